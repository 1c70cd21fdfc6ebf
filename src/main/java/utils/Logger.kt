/*
 * A thin wrapper that writes debug messages to Logcat under a tag.
 */
package utils

import android.util.Log

object Logger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
