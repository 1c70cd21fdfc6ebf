/*
 * Gives every screen activity a progress spinner laid over its content, fragment swapping, and
 * access to the preference store and image loader. Content must be set through setRootView, since
 * only that puts the spinner in the window; showProgress and hideProgress only change its
 * visibility.
 */
package base

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import utils.ImageLoader
import utils.Preferences

open class BaseActivity : FragmentActivity() {
    val progressBar by lazy { ProgressBar(this).apply { visibility = View.GONE } }

    // The content with the progress indicator over it.
    fun setRootView(view: View) {
        setContentView(FrameLayout(this).apply {
            addView(view)
            addView(progressBar, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        })
    }

    fun replaceFragment(fragment: Fragment, containerId: Int) {
        // commit runs the swap later, not at once, and it throws if called after the activity has
        // saved its state.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }

    fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    fun prefs() = Preferences

    fun imageLoader(): ImageLoader = ImageLoader.getInstance()

    fun logTag(): String = javaClass.simpleName
}
