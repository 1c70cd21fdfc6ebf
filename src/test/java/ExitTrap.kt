import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.robolectric.Shadows.shadowOf
import java.security.Permission
import java.time.Duration

/** Runs [action] and the main looper, and checks that the app asked to exit with 0. */
@Suppress("DEPRECATION", "removal")
fun assertExits(action: () -> Unit) {
    val previous = System.getSecurityManager()
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
    })
    try {
        val e = assertThrows(SecurityException::class.java) {
            action()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertEquals("exit 0", e.message)
    } finally {
        System.setSecurityManager(previous)
    }
}
