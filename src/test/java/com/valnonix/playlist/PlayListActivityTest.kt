/*
 * Drives PlayListActivity, the launcher, against provider data files kept in test resources.
 * launch sets the purple.data property, writes the device id to ANDROID_ID and stores the
 * activation code before building the activity, so sign-in reads all three. It then idles a second
 * for the SDK's callbacks. Device ids pick cases in those files, and results are read from grid
 * rows, the empty-list text, the progress bar and the latest toast. A test may start several
 * activities, and toast() reports the most recent toast.
 */
package com.valnonix.playlist

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.leanback.widget.VerticalGridView
import assertBackAsksToExit
import com.purple.purplesdk.sdkcore.PurpleSDK
import com.social.master.player.R
import com.valnonix.PlayerApp
import com.valnonix.dashboard.DashboardActivity
import dialog.MessageDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import utils.ImageLoader
import utils.PrefKeys
import utils.Preferences
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayListActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Turns a resource under /provider into a file path, and the !! fails the test if that file is
     * absent.
     */
    private fun data(name: String) = javaClass.getResource("/provider/$name")!!.path

    private fun launch(deviceId: String, code: String = "1234", file: String = data("data.json")):
        ActivityController<PlayListActivity> {
        // System properties last for the whole JVM, so every launch sets this one again.
        System.setProperty("purple.data", file)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, deviceId)
        // put stores the code as text before the activity exists.
        Preferences.put(PrefKeys.KEY_ACTIVATION_CODE, code)
        return Robolectric.buildActivity(PlayListActivity::class.java).setup().also { idle() }
    }

    private fun start(deviceId: String, code: String = "1234", file: String = data("data.json")) =
        launch(deviceId, code, file).get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun row(activity: Activity, position: Int) =
        activity.findViewById<VerticalGridView>(R.id.vgvPlaylist).getChildAt(position)

    private fun noPlaylist(activity: Activity) = activity.findViewById<View>(R.id.txtNoPlaylist)

    @Test
    fun startOpensTitledScreenWithProgress() {
        assertTrue(app is PlayerApp)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(PlayListActivity::class.java.name, launcher.component!!.className)
        // Only create runs, and the asserts read the state right after it, while the progress bar
        // is up.
        val activity = Robolectric.buildActivity(PlayListActivity::class.java, launcher).create().get()
        assertEquals("Valnonix TV Playlist", activity.findViewById<android.widget.TextView>(R.id.txtTitle).text)
        assertEquals(View.VISIBLE, activity.progressBar.visibility)
        // Preferences.get returns the stored Boolean as text; the dashboard test expects the
        // dashboard to write it as false later.
        assertEquals("true", Preferences.get(PrefKeys.KEY_IS_LAUNCH_PLAYLIST))
    }

    @Test
    fun signInListsPlaylistsAndKeepsTheConnectionLogo() {
        val activity = start("tv-2")
        assertEquals(2, activity.findViewById<VerticalGridView>(R.id.vgvPlaylist).adapter!!.itemCount)
        assertEquals(View.GONE, activity.progressBar.visibility)
        assertEquals(View.GONE, noPlaylist(activity).visibility)
        // The saved logo URL comes from the signed-in connection and points inside the provider
        // resources.
        assertTrue(ImageLoader.getInstance().getImageUrl()!!.endsWith("provider/logo.png"))
    }

    @Test
    fun deviceWithoutIdSignsInWithMacAndHasNoActivePlaylist() {
        // With an empty ANDROID_ID, the connection's uid must equal the SDK's MAC address. With no
        // playlists, the empty-list text shows.
        val activity = start("")
        assertEquals(PurpleSDK.macAddress, PurpleSDK.getConnection()!!.uid)
        assertEquals(View.VISIBLE, noPlaylist(activity).visibility)
        assertEquals("You do not have any active playlist", (noPlaylist(activity) as android.widget.TextView).text)
    }

    @Test
    fun refusedSignInsGiveTheirMessages() {
        // Each start is a fresh activity, and the toast checked is the one its sign-in raised.
        start("tv-off")
        assertEquals("Your account is no longer active", toast())
        start("tv-2", code = "9999")
        assertEquals("Authentication failed", toast())
        // A file path that does not exist yields the server-error message.
        start("tv-2", file = data("data.json") + ".missing")
        assertEquals("Internal server error", toast())
    }

    @Test
    fun loadErrorsGiveTheirMessages() {
        // These ids fail at the playlist-load stage, each with its own message.
        start("tv-none")
        assertEquals("No playlist found", toast())
        start("tv-bad")
        assertEquals("Authentication failed", toast())
        start("tv-old")
        assertEquals("Your activation code has expired", toast())
    }

    @Test
    fun expiredCodeBlocksChoosing() {
        val controller = launch("tv-5")
        // Swapping the data before recreate makes the new activity sign in against the changed
        // file.
        System.setProperty("purple.data", data("changed.json"))
        controller.recreate()
        idle()
        assertEquals("Your activation code has expired", toast())
        // Resetting the toasts makes the next check see only a toast raised by the click, not the
        // earlier one.
        ShadowToast.reset()
        row(controller.get(), 0).performClick()
        idle()
        assertEquals("Your activation code has expired", toast())
        // No activity is started, so choosing stays blocked while the code is expired.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun gridHasOneColumnUnderFivePlaylistsAndTwoFromFive() {
        val two = start("tv-2")
        // With 2 playlists, row 1 lies below row 0, which means one column. With 5, rows 0 and 1
        // share a top, which means two columns.
        assertTrue(row(two, 1).top > row(two, 0).top)
        val five = start("tv-5")
        assertEquals(row(five, 0).top, row(five, 1).top)
    }

    @Test
    fun choosingPlaylistWithChannelsStartsDashboard() {
        val activity = start("tv-2")
        row(activity, 0).performClick()
        idle()
        // nextStartedActivity is the intent the activity tried to start, and Robolectric does not
        // launch it.
        assertEquals(DashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // Opening a playlist that has channels sets the EPG flag before the dashboard starts.
        assertTrue(Preferences.needsEpgFetch)
    }

    @Test
    fun choosingPlaylistWithoutChannelsShowsMessage() {
        val activity = start("tv-2")
        row(activity, 1).performClick()
        idle()
        // single() fails unless exactly one MessageDialog was added.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
        assertTrue(dialog.dialog!!.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun deletedPlaylistShowsAlertAndOkCountsWhatTheListHolds() {
        val activity = start("tv-2")
        // Changing the data after the list has loaded makes the chosen playlist disappear from the
        // provider's side.
        System.setProperty("purple.data", data("changed.json"))
        row(activity, 0).performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("This playlist has been deleted", shadowOf(dialog).message)
        // The test forces the empty text visible, so OK must recompute it from the list, which
        // still holds rows, and hide it.
        noPlaylist(activity).visibility = View.VISIBLE
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.GONE, noPlaylist(activity).visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun longPressFinishesWithResult() {
        val activity = start("tv-2")
        // A long press finishes the activity at once with RESULT_OK, with no idling needed.
        row(activity, 0).performLongClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun backAsksToExit() {
        // Runs the shared back-and-exit assertions on a signed-in screen.
        assertBackAsksToExit(start("tv-2"))
    }
}
