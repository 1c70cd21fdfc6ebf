/*
 * Lets a fragment claim back presses before its host acts on them.
 */
package utils

interface BackHandlingFragment {
    // True when the screen consumed the press.
    fun onBackPressed(): Boolean
}
