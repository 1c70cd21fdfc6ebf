/*
 * A shared assertion that back opens an exit confirmation. The first dialog's negative button must
 * leave the activity running. The second dialog is checked for its message and its positive
 * button. During that click a temporary security manager turns System.exit into an exception that
 * carries the status, so the JVM survives and status 0 can be asserted. The previous manager is
 * restored in finally, even when an assertion fails.
 */
import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.security.Permission
import java.time.Duration

/** Back asks to exit: the negative button keeps the activity, the positive one ends the app with 0. */
@Suppress("DEPRECATION", "removal")
fun assertBackAsksToExit(activity: Activity) {
    val looper = shadowOf(Looper.getMainLooper())
    activity.onBackPressed()
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    looper.idle()
    assertFalse(activity.isFinishing)
    activity.onBackPressed()
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    assertEquals("Do you want to exit the app?", shadowOf(dialog).message)

    val previous = System.getSecurityManager()
    System.setSecurityManager(object : SecurityManager() {
        // Allowing every permission keeps ordinary calls, including putting the previous manager
        // back, from being refused.
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
    })
    try {
        val e = assertThrows(SecurityException::class.java) {
            // The exit may run during the click or in a task the click posts; idling inside the
            // block catches it either way.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            looper.idleFor(Duration.ofSeconds(1))
        }
        assertEquals("exit 0", e.message)
    } finally {
        System.setSecurityManager(previous)
    }
    assertTrue(activity.isFinishing)
}
