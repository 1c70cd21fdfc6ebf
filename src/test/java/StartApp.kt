/*
 * Launches whichever activity the manifest names as launcher, as Android would, then prints the
 * screen's class, every visible non-empty text in the window and the latest toast. purple.data
 * defaults to a sample file, and device.id defaults to a fixed id that is written as ANDROID_ID
 * before launch. Koin is stopped after the run because the application starts it each time, and a
 * second start in one JVM fails.
 */
import android.app.Activity
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Starts the app as Android does, outside the test run: mvn -q test -Dtest=StartApp
 * The device id is the system property device.id and the provider's data the file purple.data.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        if (System.getProperty("purple.data") == null) System.setProperty("purple.data", "stubs/sample/provider.json")
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, System.getProperty("device.id", "living-room-tv"))
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // Idling a second lets posted callbacks fill the screen before it is printed.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(1))
        println("Screen: ${activity.javaClass.name}")
        printTexts(activity.window.decorView)
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
    }

    private fun printTexts(view: View) {
        // isShown is false for hidden views and for anything under a hidden parent, so those
        // subtrees are skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
