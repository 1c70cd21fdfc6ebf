/*
 * Hosts the TV dashboard, where a left menu chooses which screen fragment fills browseFrameLayout
 * and the DPAD and back keys open and close that menu. savedFocusView is shared state: it is saved
 * before the menu expands and restored when the menu collapses or an item is handled, falling back
 * to menuFocusView. Player setup waits 10 seconds after each resume and is cancelled, and the
 * player released, on stop. Resume also starts a one-shot EPG fetch when the preference flag asks
 * for it.
 */
package com.valnonix.dashboard

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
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
import com.gms.ads.vsdk.BluePlayer
import com.purple.purplesdk.sdkcore.PurpleSDK
import com.social.master.player.R
import base.BaseActivity
import base.LeftEdgeFragment
import databinding.ActivityDashboardBinding
import dialog.ConfirmDialog
import utils.BackHandlingFragment
import utils.PrefKeys
import utils.Preferences
import utils.clearSession
import utils.showMessage
import com.valnonix.AppConfig
import kotlin.system.exitProcess

class DashboardActivity : BaseActivity(), LeftMenuView.OnMenuItemClickListener {

    // View binding for the dashboard layout
    private lateinit var binding: ActivityDashboardBinding
    /**
     * Stays null until initPlayerTask runs; onStop calls onRelease on it.
     */
    private var bluePlayer: BluePlayer? = null
    /**
     * Bound to the main looper so initPlayerTask runs on the UI thread, where the binding views
     * can be touched.
     */
    private var handler = Handler(Looper.getMainLooper())

    // Delayed task to initialize the BluePlayer
    private val initPlayerTask = Runnable {
        initBluePlayer()
    }

    // Holds the currently focused view before menu interaction
    private var savedFocusView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setRootView(binding.root)
        showHomeScreen()
    }

    override fun onResume() {
        super.onResume()
        // Removing the pending task first keeps only one timer alive: resuming at 0s and again at
        // 4s initialises the player once, at 14s.
        handler.removeCallbacks(initPlayerTask)
        handler.postDelayed(initPlayerTask, 10000)

        // The flag is cleared before the request, so one set flag gives one fetch whatever the
        // outcome; the empty callbacks ignore the result.
        if (prefs().needsEpgFetch) {
            prefs().needsEpgFetch = false
            PurpleSDK.fetchEpg()
                .onResponse { }
                .onError { }
                .execute()
        }
    }

    override fun onStop() {
        // Cancelling here stops a player from being built while the activity is stopped, e.g. when
        // it stops 6s after resume.
        handler.removeCallbacks(initPlayerTask)
        bluePlayer?.onRelease()
        super.onStop()
    }

    /**
     * Initializes the BluePlayer with custom settings.
     */
    private fun initBluePlayer() {
        val packageName = resources.getString(R.string.app_name)
        // Ads are enabled exactly when the user is not ad-free.
        val enableAds = !prefs().isAdFree
        val consent = AppConfig.AD_CONSENT

        val player = BluePlayer(
            this,
            true,
            null,
            "nio",
            packageName,
            enableAds,
            consent
        )
        // Keeps the value returned by initPlayer, which is bound to bluePlayerView, not the
        // constructed object itself.
        bluePlayer = player.initPlayer(binding.bluePlayerView)
    }

    /**
     * Handles selection from the left menu.
     */
    override fun onMenuItemClick(menuId: Int) {
        // Re-selecting the current item only closes the menu and restores focus; the screen
        // fragment is not replaced.
        if (binding.leftMenu.currentSelected == menuId) {
            binding.leftMenu.collapseMenu(binding.imgMenuHeaderLogo)
            val focusView = savedFocusView ?: binding.menuFocusView
            focusView.requestFocus()
            savedFocusView = null
            return
        }

        // Selection is updated at once, so a second click on the same item within the 100ms delay
        // counts as a re-select.
        binding.leftMenu.currentSelected = menuId
        binding.leftMenu.collapseMenu(binding.imgMenuHeaderLogo)

        // Slight delay before handling the menu item
        binding.root.postDelayed({ handleMenuItem(menuId) }, 100)
    }

    /**
     * Menu ids map to screens; MENU_LOGOUT clears the session and finishes. Any other id only shows
     * a message, and focus is restored in every case.
     */
    private fun handleMenuItem(id: Int) {
        when (id) {
            LeftMenuView.MENU_HOME -> replaceFragment(HomeFragment.newInstance(), R.id.browseFrameLayout)
            LeftMenuView.MENU_LIVE_TV -> replaceFragment(LiveTVFragment.newInstance(), R.id.browseFrameLayout)
            LeftMenuView.MENU_MOVIES -> replaceFragment(MoviesFragment.newInstance(), R.id.browseFrameLayout)
            LeftMenuView.MENU_SERIES -> replaceFragment(SeriesFragment.newInstance(), R.id.browseFrameLayout)
            LeftMenuView.MENU_CATCH_UP -> replaceFragment(CatchUpFragment.newInstance(), R.id.browseFrameLayout)
            LeftMenuView.MENU_FAVOURITE -> replaceFragment(FavoriteFragment.newInstance(), R.id.browseFrameLayout)
            LeftMenuView.MENU_SPORTS -> replaceFragment(SportsGuideFragment(), R.id.browseFrameLayout)
            LeftMenuView.MENU_NOTIFICATION -> replaceFragment(NotificationFragment.newInstance(), R.id.browseFrameLayout)
            LeftMenuView.MENU_SEARCH -> replaceFragment(SearchFragment(), R.id.browseFrameLayout)
            LeftMenuView.MENU_SETTINGS -> replaceFragment(SettingFragment.newInstance(), R.id.browseFrameLayout)
            LeftMenuView.MENU_LOGOUT -> {
                // Logout clears the session, including the MAC, and finishes; the focus restore
                // below still runs afterwards.
                clearSession(isUserCancel = false, isClearMac = true)
                finish()
            }
            else -> showMessage(getString(R.string.not_implemented_yet))
        }

        // Clearing savedFocusView after use stops a stale view from being focused on a later
        // collapse.
        val focusView = savedFocusView ?: binding.menuFocusView
        focusView.requestFocus()
        savedFocusView = null
    }

    // Shows the common home screen
    private fun showHomeScreen() {
        // Reset on every dashboard start so the launch-playlist flag does not carry over.
        Preferences.put(PrefKeys.KEY_IS_LAUNCH_PLAYLIST, false)

        binding.bluePlayerView.visibility = View.VISIBLE
        binding.leftMenu.setOverlayView(binding.transView)
        binding.leftMenu.menuItemClick = this
        // Back handling also relies on MENU_HOME meaning home.
        binding.leftMenu.setupDefaultMenu(LeftMenuView.MENU_HOME)
        replaceFragment(HomeFragment.newInstance(), R.id.browseFrameLayout)
        // menuFocusView is the same fallback target used whenever no focus was saved.
        binding.menuFocusView.requestFocus()
    }

    // Collapses the left menu and restores focus
    private fun collapseLeftMenu(): Boolean {
        val focusView = savedFocusView ?: binding.menuFocusView
        focusView.requestFocus()
        savedFocusView = null

        binding.leftMenu.collapseMenu(binding.imgMenuHeaderLogo)
        // Returning true consumes the key so the fragment does not also move focus.
        return true
    }

    // Saves the currently focused view (to restore later)
    fun saveCurrentFocus() {
        // currentFocus may be null; restoring then falls back to menuFocusView.
        savedFocusView = currentFocus
    }

    // TV keypress listener for DPAD left/right remote events
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
            binding.leftMenu.leftMenusShown
        ) {
            return collapseLeftMenu()
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT &&
            !binding.leftMenu.leftMenusShown
        ) {
            // Only the last fragment is asked; if it is not at its left edge, LEFT goes to super
            // so navigation inside the screen still works.
            val current = supportFragmentManager.fragments.lastOrNull()
            if (current is LeftEdgeFragment && current.isAtLeftEdge()) {
                saveCurrentFocus()
                binding.leftMenu.expandMenu(binding.imgMenuHeaderLogo)
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    // Handle Android back button press
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Let the first back-handling fragment consume the press if it is visible
        val activeFragment = supportFragmentManager.fragments
            .firstOrNull { it is BackHandlingFragment }

        // Only the first BackHandlingFragment is asked, and it consumes the press only when it is
        // visible and its onBackPressed returns true.
        val handled = activeFragment != null && activeFragment.isVisible &&
            ((activeFragment as? BackHandlingFragment)?.onBackPressed() ?: false)

        if (handled) return

        // Back escalates: a closed menu opens, an open menu on another screen goes home, and an
        // open menu on home asks to exit.
        if (binding.leftMenu.leftMenusShown) {
            if (binding.leftMenu.currentSelected != LeftMenuView.MENU_HOME) {
                // Routed through onMenuItemClick so the selection update, collapse and 100ms delay
                // apply as for a click.
                onMenuItemClick(LeftMenuView.MENU_HOME)
            } else {
                // Show confirmation dialog to exit
                ConfirmDialog.Builder()
                    .setTitle(getString(R.string.exit))
                    .setMessage(getString(R.string.exit_msg))
                    .setPositiveButton(getString(R.string.ok)) {
                        finish()
                        // Ends the whole process after finishing, rather than leaving it in the
                        // background.
                        exitProcess(0)
                    }
                    .setNegativeButton(getString(R.string.cancel)) { }
                    .setCancelable(true)
                    .show(this)
            }
        } else {
            // Focus is saved before expanding so closing the menu returns to the same item.
            saveCurrentFocus()
            binding.leftMenu.expandMenu(binding.imgMenuHeaderLogo)
        }
    }
}
