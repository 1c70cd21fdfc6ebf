/*
 * Robolectric tests that drive a LeftMenuView through its public calls and read its state back by
 * resource id. The three id lists run in parallel, so one index names one item's row, icon and
 * label. The first test walks that index over every item, and the second checks the animated width
 * after expand and collapse, letting the main looper run before each check.
 */
package com.valnonix.views

import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.TextView
import com.social.master.player.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LeftMenuViewTest {
    private val context = RuntimeEnvironment.getApplication()
    private val menu = LeftMenuView(context)

    // Menu ids MENU_SEARCH to MENU_LOGOUT with their rows, icons and labels.
    private val rows = listOf(R.id.cllSearchView, R.id.cllHome, R.id.cllLiveTV, R.id.cllMoviesView, R.id.cllSeriesView,
        R.id.cllCatchUpView, R.id.cllFavouriteView, R.id.cllSportsView, R.id.cllSettingsView,
        R.id.cllNotificationView, R.id.cllLogoutView)
    private val icons = listOf(R.id.civSearch, R.id.civHome, R.id.civLiveTV, R.id.civMovies, R.id.civSeries,
        R.id.civCatchUp, R.id.civFavourite, R.id.civSports, R.id.civSettings, R.id.civNotification, R.id.civLogout)
    private val labels = listOf(R.id.txtSearchMenuLabel, R.id.txtHomeMenuLabel, R.id.txtLiveTvMenuLabel,
        R.id.txtMoviesMenuLabel, R.id.txtSeriesMenuLabel, R.id.txtCatchUpMenuLabel, R.id.txtFavouriteMenuLabel,
        R.id.txtSportsMenuLabel, R.id.txtSettingsMenuLabel, R.id.txtNotificationMenuLabel, R.id.txtLogout)

    @After
    fun tearDown() {
        // Stops the global Koin context, if one is running, so none carries over into the next
        // test.
        stopKoin()
    }

    /**
     * The result is a platform type, so an id missing from the menu's layout fails the test with a
     * null pointer at its first use.
     */
    private fun view(id: Int) = menu.findViewById<View>(id)

    @Test
    fun rowsAreSelectedHighlightedFocusableAndLabelled() {
        for (index in rows.indices) {
            // This assumes the menu ids are consecutive: index 2 selects MENU_SEARCH + 2, whose
            // row is cllLiveTV.
            menu.selectItem(LeftMenuView.MENU_SEARCH + index)
            assertEquals(listOf(rows[index]), rows.filter { view(it).isSelected })
            assertTrue(view(icons[index]).isSelected)

            menu.setChildrenFocusable(true)
            assertTrue(rows.all { view(it).isFocusable })
            // Focusable mode clears the icon's selection, yet the row's own selection must survive
            // the round trip, as checked below.
            assertFalse(view(icons[index]).isSelected)

            menu.setChildrenFocusable(false)
            assertTrue(rows.none { view(it).isFocusable })
            assertTrue(view(rows[index]).isSelected)
        }
        menu.resetItemStates()
        assertTrue(rows.none { view(it).isSelected })

        menu.setLabels()
        // The order of the string array must match the order of the labels list.
        assertEquals(context.resources.getStringArray(R.array.side_menu_items).toList(),
            labels.map { menu.findViewById<TextView>(it).text.toString() })
        menu.clearLabels()
        assertTrue(labels.all { menu.findViewById<TextView>(it).text.isEmpty() })
    }

    // At twice the base density the 64dp and 240dp widths are 128 and 480 pixels.
    @Test
    @Config(qualifiers = "xhdpi")
    fun expandAndCollapseAnimateTheWidth() {
        // The menu starts at the collapsed width of 64dp, which is 128 pixels at xhdpi.
        menu.layoutParams = LayoutParams(128, LayoutParams.MATCH_PARENT)
        menu.expandMenu(ImageView(context))
        // Robolectric's paused looper runs the width animation only as time is advanced, so one
        // second must cover the animation's whole length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(480, menu.layoutParams.width)
        assertTrue(menu.leftMenusShown)
        menu.collapseMenu(ImageView(context))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(128, menu.layoutParams.width)
        assertFalse(menu.leftMenusShown)
    }
}
