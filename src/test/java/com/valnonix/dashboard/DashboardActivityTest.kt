/*
 * Drives DashboardActivity under Robolectric through its left menu, D-pad keys, back presses,
 * logout and delayed player. The controller is lazy, so a test can change preferences or system
 * properties before the activity exists. First use of the controller builds the activity through
 * resume and idles one second. The key and click helpers also idle a second, so posted work
 * settles before anything is asserted. stopKoin after each test lets the next test's application
 * start Koin again.
 */
package com.valnonix.dashboard

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import assertBackAsksToExit
import com.gms.ads.vsdk.BluePlayer
import com.purple.purplesdk.sdkcore.PurpleSDK
import com.social.master.player.R
import com.valnonix.dashboard.catchup.CatchUpFragment
import com.valnonix.dashboard.favorite.FavoriteFragment
import com.valnonix.dashboard.home.HomeFragment
import com.valnonix.dashboard.livetv.LiveTVFragment
import com.valnonix.dashboard.movies.MoviesFragment
import com.valnonix.dashboard.notification.NotificationFragment
import com.valnonix.dashboard.series.SeriesFragment
import com.valnonix.search.SearchFragment
import com.valnonix.settings.SettingFragment
import com.valnonix.sportsguide.SportsGuideFragment
import com.valnonix.views.LeftMenuView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import utils.PrefKeys
import utils.Preferences
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {
    /**
     * setup runs create, start and resume, and the extra second counts toward the player timing in
     * the tests below.
     */
    private val controller by lazy { Robolectric.buildActivity(DashboardActivity::class.java).setup().also { idle(1) } }
    private val activity by lazy { controller.get() }
    private val menu by lazy { activity.findViewById<LeftMenuView>(R.id.leftMenu) }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Advances the main looper's clock and runs every task that falls due in that span, which is
     * how delayed work is stepped.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * The fragment in browseFrameLayout is the screen on show, and the !! fails the test when none
     * is shown.
     */
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.browseFrameLayout)!!

    private fun key(code: Int) {
        // Only a down event is sent, and the assertions rely on the activity acting on it.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        idle(1)
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle(1)
    }

    // Puts the focus on a view right of the screen's title, away from its left edge.
    private fun focusAwayFromLeftEdge() {
        val right = TextView(activity).apply { isFocusable = true; text = "right" }
        (screen().view as ViewGroup).addView(right)
        // Idling lets layout run first, since FocusFinder compares laid-out positions and before
        // layout every view sits at the same place.
        idle(1)
        right.requestFocus()
    }

    /**
     * Reads the private bluePlayer field by reflection; it stays null until the activity makes the
     * player.
     */
    private fun player() = DashboardActivity::class.java.getDeclaredField("bluePlayer")
        .apply { isAccessible = true }.get(activity) as BluePlayer?

    @Test
    fun startShowsHomeWithCollapsedMenu() {
        assertTrue(screen() is HomeFragment)
        assertFalse(menu.leftMenusShown)
        assertEquals(LeftMenuView.MENU_HOME, menu.currentSelected)
        assertTrue(activity.findViewById<View>(R.id.cllHome).isSelected)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bluePlayerView).visibility)
        // Preferences.get returns the stored Boolean as text, so this shows that the dashboard has
        // written the flag as false.
        assertEquals("false", Preferences.get(PrefKeys.KEY_IS_LAUNCH_PLAYLIST))
    }

    @Test
    fun dpadLeftAtLeftEdgeExpandsMenuAndRightCollapsesIt() {
        // At start the focus is at the screen's left edge, so the key expands the menu: labels
        // appear, rows become focusable, Home takes focus and transView shows.
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(menu.leftMenusShown)
        assertEquals("Home", activity.findViewById<TextView>(R.id.txtHomeMenuLabel).text)
        assertTrue(activity.findViewById<View>(R.id.cllSearchView).isFocusable)
        assertTrue(activity.findViewById<View>(R.id.cllHome).isFocused)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.transView).visibility)

        // Right collapses the menu again: labels are emptied, rows can no longer take focus and
        // transView is hidden.
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertFalse(menu.leftMenusShown)
        assertEquals("", activity.findViewById<TextView>(R.id.txtHomeMenuLabel).text)
        assertFalse(activity.findViewById<View>(R.id.cllSearchView).isFocusable)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.transView).visibility)

        focusAwayFromLeftEdge()
        // Away from the left edge the key is left to the screen, and the menu stays closed.
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertFalse(menu.leftMenusShown)
    }

    @Test
    fun menuItemsShowTheirScreens() {
        val screens = listOf(
            R.id.cllSearchView to SearchFragment::class, R.id.cllLiveTV to LiveTVFragment::class,
            R.id.cllMoviesView to MoviesFragment::class, R.id.cllSeriesView to SeriesFragment::class,
            R.id.cllCatchUpView to CatchUpFragment::class, R.id.cllFavouriteView to FavoriteFragment::class,
            R.id.cllSportsView to SportsGuideFragment::class, R.id.cllSettingsView to SettingFragment::class,
            R.id.cllNotificationView to NotificationFragment::class, R.id.cllHome to HomeFragment::class
        )
        // performClick works on a row even while the menu is collapsed. Home comes last, so the
        // title check reads side_menu_items entry 1.
        for ((row, type) in screens) {
            click(row)
            assertEquals(type, screen()::class)
        }
        assertEquals("Home", screen().requireView().findViewById<TextView>(R.id.txtScreenTitle).text)
    }

    @Test
    fun choosingTheCurrentItemOnlyCollapsesAndAnUnknownIdShowsMessage() {
        val home = screen()
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        click(R.id.cllHome)
        assertFalse(menu.leftMenusShown)
        // assertSame shows that choosing the current row did not replace the shown fragment.
        assertSame(home, screen())

        // 99 matches no menu row, so the fallback toast is expected.
        activity.onMenuItemClick(99)
        idle(1)
        assertEquals("Not implemented yet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutClearsSessionWithMacAndFinishes() {
        // The SDK reads its data from this property, so it must be set before the registration
        // below.
        System.setProperty("purple.data", "stubs/sample/provider.json")
        val mac = PurpleSDK.macAddress
        // Registering before the lazy activity is built gives the session a connection for logout
        // to clear.
        PurpleSDK.registerDevice("tv-new", "", "app").execute()
        click(R.id.cllLogoutView)
        assertNull(PurpleSDK.getConnection())
        // A changed MAC shows that logout also cleared the stored MAC address.
        assertNotEquals(mac, PurpleSDK.macAddress)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backGoesToScreenThenMenuThenHomeThenExit() {
        click(R.id.cllMoviesView)
        focusAwayFromLeftEdge()
        // Focus is away from the edge, so the screen consumes back and moves the focus to its
        // title.
        activity.onBackPressed()
        assertFalse(menu.leftMenusShown)
        assertTrue(screen().requireView().findViewById<View>(R.id.txtScreenTitle).isFocused)

        // Now that the focus is at the left edge, back opens the menu instead.
        activity.onBackPressed()
        assertTrue(menu.leftMenusShown)
        // With the menu open, back returns to the home screen.
        activity.onBackPressed()
        idle(1)
        assertTrue(screen() is HomeFragment)

        // One more back is pressed here; the shared check then presses back itself and expects the
        // exit dialog.
        activity.onBackPressed()
        idle(1)
        assertBackAsksToExit(activity)
    }

    @Test
    fun epgFlagIsClearedOnResume() {
        Preferences.needsEpgFetch = true
        // Touching the controller builds and resumes the activity, which must clear the flag set
        // just above.
        controller
        assertFalse(Preferences.needsEpgFetch)
    }

    @Test
    fun playerIsMadeAfterTenSecondsAndReleasedOnStop() {
        controller
        // Creation already idled 1 second, so 8 more reach 9 seconds with no player, and one more
        // second reaches 10.
        idle(8)
        assertNull(player())
        idle(1)
        val player = player()!!
        assertSame(activity.findViewById<View>(R.id.bluePlayerView), player.playerView)
        assertTrue(player.enableAds)
        // Pausing and stopping must release the player that was made at 10 seconds.
        controller.pause().stop()
        assertTrue(player.isReleased)
    }

    @Test
    fun stopWithinTenSecondsMakesNoPlayer() {
        controller
        // One second from creation plus 7 stops the activity at 8 seconds. Idling 10 more passes
        // the 10-second mark, and no player may appear.
        idle(7)
        controller.pause().stop()
        idle(10)
        assertNull(player())
    }
}
