/*
 * A collapsible side navigation menu built on a ScrollView: it inflates a layout of eleven rows,
 * each with an icon and a label, and reports row clicks to a listener as integer MENU_ codes.
 * expandMenu shows the overlay, widens the view to the maximum dimension and, after a short delay,
 * fills in labels, makes rows focusable and focuses the current row; collapseMenu hides the
 * overlay, narrows the view and at once clears labels and focusability. The chosen row lives in
 * currentSelected and is shown through each row's selected state. leftMenusShown is shared by
 * expand, collapse and the delayed runnable, so a collapse during the delay cancels the label and
 * focus step. Every constructor runs setupMenuUI first, because the other methods read views it
 * assigns.
 */
package com.valnonix.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.social.master.player.R
import utils.ImageLoader
import utils.toPx

class LeftMenuView : ScrollView {

    /**
     * Row codes 11 to 21 are what the listener receives and what currentSelected holds; MENU_NONE
     * (-1) matches no branch of any when block, so highlighting, focusing and deselecting do
     * nothing for it.
     */
    companion object {
        const val MENU_SEARCH = 11
        const val MENU_HOME = 12
        const val MENU_LIVE_TV = 13
        const val MENU_MOVIES = 14
        const val MENU_SERIES = 15
        const val MENU_CATCH_UP = 16
        const val MENU_FAVOURITE = 17
        const val MENU_SPORTS = 18
        const val MENU_SETTINGS = 19
        const val MENU_NOTIFICATION = 20
        const val MENU_LOGOUT = 21

        const val MENU_NONE = -1

        /**
         * Width animation length in milliseconds.
         */
        private const val ANIMATION_DURATION = 100L

        /**
         * Same 100 ms as the animation, so the delayed label and focus step runs about when the
         * widening ends.
         */
        private const val POST_DELAY = 100L

    }

    /**
     * Computed once, on first access, from the menu_width_max dimension passed through toPx; it is
     * the end width of expandMenu's animation.
     */
    private val maxExpandWidth by lazy {
        context.toPx(resources.getDimension(R.dimen.menu_width_max))
    }
    /**
     * End width of collapseMenu's animation, computed lazily the same way from menu_width_min.
     */
    private val minExpandWidth by lazy {
        context.toPx(resources.getDimension(R.dimen.menu_width_min))
    }

    /**
     * Filled in setupMenuUI; setLabels reads indexes 0 to 10, so the string array needs at least
     * eleven entries, or it throws ArrayIndexOutOfBoundsException.
     */
    private var menuItems: Array<String> = emptyArray()

    /**
     * All row, icon and label views are assigned in setupMenuUI; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchView: View
    private lateinit var searchIcon: ImageView
    private lateinit var searchLabel: TextView
    private lateinit var homeView: View
    private lateinit var homeIcon: ImageView
    private lateinit var homeLabel: TextView
    private lateinit var liveTvView: View
    private lateinit var liveTvIcon: ImageView
    private lateinit var liveTvLabel: TextView
    private lateinit var moviesView: View
    private lateinit var moviesIcon: ImageView
    private lateinit var moviesLabel: TextView
    private lateinit var seriesView: View
    private lateinit var seriesIcon: ImageView
    private lateinit var seriesLabel: TextView
    private lateinit var catchUpView: View
    private lateinit var catchUpIcon: ImageView
    private lateinit var catchUpLabel: TextView
    private lateinit var favouriteView: View
    private lateinit var favouriteIcon: ImageView
    private lateinit var favouriteLabel: TextView
    private lateinit var sportsView: View
    private lateinit var sportsIcon: ImageView
    private lateinit var sportsLabel: TextView
    private lateinit var notificationView: View
    private lateinit var notificationIcon: ImageView
    private lateinit var notificationLabel: TextView
    private lateinit var logoutView: View
    private lateinit var logoutIcon: ImageView
    private lateinit var logoutLabel: TextView
    private lateinit var settingsView: View
    private lateinit var settingsIcon: ImageView
    private lateinit var settingsLabel: TextView

    /**
     * Receives the MENU_ code of a clicked row; while null, clicks do nothing.
     */
    var menuItemClick: OnMenuItemClickListener? = null

    /**
     * True from expandMenu until collapseMenu or setupDefaultMenu; the delayed runnable in
     * expandedUi checks it.
     */
    var leftMenusShown = false

    /**
     * Drives highlightCurrentItem, requestCurrentFocus and deselectCurrentItem; change it through
     * selectItem so the old row is cleared.
     */
    var currentSelected = MENU_NONE

    private var menuContext: Context? = null

    /**
     * Optional; expandMenu shows it and collapseMenu hides it, and the safe calls skip it if
     * setOverlayView was never called.
     */
    private var overlayView: View? =  null

    constructor(context: Context) : super(context) {
        setupMenuUI(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupMenuUI(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupMenuUI(context)
    }

    /**
     * The ScrollView itself is made non-focusable so focus goes to the rows; inflating with
     * attachToRoot true makes the layout root child 0, which setChildrenFocusable casts to
     * LinearLayout.
     */
    private fun setupMenuUI(context: Context) {
        isFocusable = false
        this.menuContext = context
        menuItems = resources.getStringArray(R.array.side_menu_items)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.menu_layout, this, true)

        searchView = findViewById(R.id.cllSearchView)
        homeView = findViewById(R.id.cllHome)
        liveTvView = findViewById(R.id.cllLiveTV)
        moviesView = findViewById(R.id.cllMoviesView)
        seriesView = findViewById(R.id.cllSeriesView)
        catchUpView = findViewById(R.id.cllCatchUpView)
        favouriteView = findViewById(R.id.cllFavouriteView)
        sportsView = findViewById(R.id.cllSportsView)
        notificationView = findViewById(R.id.cllNotificationView)
        logoutView = findViewById(R.id.cllLogoutView)
        settingsView = findViewById(R.id.cllSettingsView)

        searchIcon = findViewById(R.id.civSearch)
        homeIcon = findViewById(R.id.civHome)
        liveTvIcon = findViewById(R.id.civLiveTV)
        moviesIcon = findViewById(R.id.civMovies)
        settingsIcon = findViewById(R.id.civSettings)
        seriesIcon = findViewById(R.id.civSeries)
        catchUpIcon = findViewById(R.id.civCatchUp)
        favouriteIcon = findViewById(R.id.civFavourite)
        sportsIcon = findViewById(R.id.civSports)
        notificationIcon = findViewById(R.id.civNotification)
        logoutIcon = findViewById(R.id.civLogout)

        searchLabel = findViewById(R.id.txtSearchMenuLabel)
        homeLabel = findViewById(R.id.txtHomeMenuLabel)
        settingsLabel = findViewById(R.id.txtSettingsMenuLabel)
        liveTvLabel = findViewById(R.id.txtLiveTvMenuLabel)
        moviesLabel = findViewById(R.id.txtMoviesMenuLabel)
        seriesLabel = findViewById(R.id.txtSeriesMenuLabel)
        catchUpLabel = findViewById(R.id.txtCatchUpMenuLabel)
        favouriteLabel = findViewById(R.id.txtFavouriteMenuLabel)
        sportsLabel = findViewById(R.id.txtSportsMenuLabel)
        notificationLabel = findViewById(R.id.txtNotificationMenuLabel)
        logoutLabel = findViewById(R.id.txtLogout)

        // A click only reports its code; it does not change currentSelected, so the listener must
        // call selectItem to move the highlight.
        searchView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_SEARCH)
        }

        homeView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_HOME)
        }

        liveTvView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_LIVE_TV)
        }

        moviesView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_MOVIES)
        }

        seriesView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_SERIES)
        }

        catchUpView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_CATCH_UP)
        }

        favouriteView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_FAVOURITE)
        }

        sportsView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_SPORTS)
        }

        notificationView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_NOTIFICATION)
        }

        logoutView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_LOGOUT)
        }

        settingsView.setOnClickListener {
            menuItemClick?.onMenuItemClick(MENU_SETTINGS)
        }
    }

    fun setOverlayView(overlayView: View) {
        this.overlayView = overlayView
    }

    /**
     * leftMenusShown is set before expandedUi so the delayed runnable sees true; the animation
     * starts at measuredWidth, so an interrupted collapse widens from its current size, e.g. 80 to
     * 300 px over 100 ms. The logo then loads the URL from ImageLoader through Glide.
     */
    fun expandMenu(logoView: ImageView) {
        overlayView?.isVisible = true
        leftMenusShown = true
        val widthAnimator = ValueAnimator.ofInt(measuredWidth, maxExpandWidth)
        expandedUi()
        animateViewWidth(this, widthAnimator)
        Glide.with(logoView).load(ImageLoader.getInstance().getImageUrl()).into(logoView)
    }

    /**
     * Unlike expandMenu, labels and focusability are removed at once through hideUi, before the
     * narrowing starts; the logo goes back to the launcher icon.
     */
    fun collapseMenu(logoView: ImageView) {
        overlayView?.isVisible = false
        leftMenusShown = false
        val widthAnimator = ValueAnimator.ofInt(measuredWidth, minExpandWidth)
        hideUi()
        animateViewWidth(this, widthAnimator)
        Glide.with(logoView).load(R.mipmap.ic_launcher).into(logoView)
    }

    /**
     * On each frame the animated Int is written to layoutParams.width, and requestLayout makes the
     * new width take effect; the accelerate interpolator starts slow and speeds up toward the end.
     */
    fun animateViewWidth(view: View, widthAnimator: ValueAnimator) {
        widthAnimator.addUpdateListener { animation ->
            view.layoutParams.width = animation.animatedValue as Int
            view.requestLayout()
        }
        widthAnimator.interpolator = AccelerateInterpolator()
        widthAnimator.duration = ANIMATION_DURATION
        widthAnimator.start()
    }

    /**
     * Reset comes first so the old row loses its highlight; then the new code is stored and only
     * its row is selected.
     */
    fun selectItem(menu: Int) {
        resetItemStates()
        currentSelected = menu
        highlightCurrentItem()
    }

    /**
     * Clears the selected state of the current row's icon, not of the row view; with MENU_NONE
     * nothing changes.
     */
    fun deselectCurrentItem() {
        when (currentSelected) {
            MENU_SEARCH -> searchIcon.isSelected = false
            MENU_HOME -> homeIcon.isSelected = false
            MENU_LIVE_TV -> liveTvIcon.isSelected = false
            MENU_MOVIES -> moviesIcon.isSelected = false
            MENU_SERIES -> seriesIcon.isSelected = false
            MENU_CATCH_UP -> catchUpIcon.isSelected = false
            MENU_FAVOURITE -> favouriteIcon.isSelected = false
            MENU_SPORTS -> sportsIcon.isSelected = false
            MENU_SETTINGS -> settingsIcon.isSelected = false
            MENU_NOTIFICATION -> notificationIcon.isSelected = false
            MENU_LOGOUT -> logoutIcon.isSelected = false
        }
    }

    /**
     * Child 0 must be a LinearLayout, or the cast throws ClassCastException. When turning
     * focusability off, each row is unselected and then highlightCurrentItem runs again, so even
     * when the loop reaches the current row after it was highlighted, that row ends up selected.
     */
    fun setChildrenFocusable(focusable: Boolean) {
        val linearLayoutChild = getChildAt(0) as LinearLayout
        for (i in 0 until linearLayoutChild.childCount) {
            val menuItem = linearLayoutChild.getChildAt(i)
            menuItem.isFocusable = focusable
            menuItem.isFocusableInTouchMode = focusable

            if (focusable) {
                menuItem.setBackgroundColor(Color.TRANSPARENT)
                // The hover drawable replaces the transparent color set just before, so focused
                // rows show that drawable's look.
                menuItem.background = ContextCompat.getDrawable(menuItem.context, R.drawable.drawable_menu_hover)
                deselectCurrentItem()
            } else {
                menuItem.isSelected = false
                menuItem.clearFocus()
                highlightCurrentItem()
            }
        }
    }

    /**
     * Only succeeds once rows are focusable, which is why expandedUi calls
     * setChildrenFocusable(true) first; with MENU_NONE no row is focused.
     */
    fun requestCurrentFocus() {
        when (currentSelected) {
            MENU_SEARCH -> {
                searchView.requestFocus()
            }

            MENU_HOME -> {
                homeView.requestFocus()
            }

            MENU_LIVE_TV -> {
                liveTvView.requestFocus()
            }

            MENU_MOVIES -> {
                moviesView.requestFocus()
            }

            MENU_SERIES -> {
                seriesView.requestFocus()
            }

            MENU_CATCH_UP -> {
                catchUpView.requestFocus()
            }

            MENU_FAVOURITE -> {
                favouriteView.requestFocus()
            }

            MENU_SPORTS -> {
                sportsView.requestFocus()
            }

            MENU_SETTINGS -> {
                settingsView.requestFocus()
            }

            MENU_NOTIFICATION -> {
                notificationView.requestFocus()
            }

            MENU_LOGOUT -> {
                logoutView.requestFocus()
            }
        }
    }

    /**
     * Sets the starting row and marks the menu collapsed without animating or clearing other rows,
     * so it suits a fresh menu.
     */
    fun setupDefaultMenu(menu: Int) {
        currentSelected = menu
        leftMenusShown = false
        highlightCurrentItem()
    }

    /**
     * Only sets selected on the current row and never clears the others; callers that move the
     * selection reset first, as selectItem does.
     */
    fun highlightCurrentItem() {
        when (currentSelected) {
            MENU_SEARCH -> {
                searchView.isSelected = true
            }

            MENU_HOME -> {
                homeView.isSelected = true
            }

            MENU_LIVE_TV -> {
                liveTvView.isSelected = true
            }

            MENU_MOVIES -> {
                moviesView.isSelected = true
            }

            MENU_SERIES -> {
                seriesView.isSelected = true
            }

            MENU_CATCH_UP -> {
                catchUpView.isSelected = true
            }

            MENU_FAVOURITE -> {
                favouriteView.isSelected = true
            }

            MENU_SPORTS -> {
                sportsView.isSelected = true
            }

            MENU_SETTINGS -> {
                settingsView.isSelected = true
            }

            MENU_NOTIFICATION -> {
                notificationView.isSelected = true
            }

            MENU_LOGOUT -> {
                logoutView.isSelected = true
            }
        }
    }

    /**
     * Setting a transparent background also replaces any hover drawable put on the rows by
     * setChildrenFocusable(true).
     */
    fun resetItemStates() {
        searchView.isSelected = false
        homeView.isSelected = false
        liveTvView.isSelected = false
        moviesView.isSelected = false
        seriesView.isSelected = false
        catchUpView.isSelected = false
        favouriteView.isSelected = false
        sportsView.isSelected = false
        notificationView.isSelected = false
        logoutView.isSelected = false
        settingsView.isSelected = false
        searchView.setBackgroundColor(Color.TRANSPARENT)
        homeView.setBackgroundColor(Color.TRANSPARENT)
        liveTvView.setBackgroundColor(Color.TRANSPARENT)
        moviesView.setBackgroundColor(Color.TRANSPARENT)
        seriesView.setBackgroundColor(Color.TRANSPARENT)
        catchUpView.setBackgroundColor(Color.TRANSPARENT)
        favouriteView.setBackgroundColor(Color.TRANSPARENT)
        sportsView.setBackgroundColor(Color.TRANSPARENT)
        notificationView.setBackgroundColor(Color.TRANSPARENT)
        logoutView.setBackgroundColor(Color.TRANSPARENT)
        settingsView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Empty text leaves only the icons showing content while the menu is narrow.
     */
    fun clearLabels() {
        searchLabel.text = ""
        homeLabel.text = ""
        liveTvLabel.text = ""
        moviesLabel.text = ""
        settingsLabel.text = ""
        seriesLabel.text = ""
        catchUpLabel.text = ""
        favouriteLabel.text = ""
        sportsLabel.text = ""
        notificationLabel.text = ""
        logoutLabel.text = ""
    }

    /**
     * Index equals the code minus 11, e.g. MENU_SETTINGS 19 reads menuItems[8] and MENU_LOGOUT 21
     * reads menuItems[10].
     */
    fun setLabels() {
        searchLabel.text = menuItems[0]
        homeLabel.text = menuItems[1]
        liveTvLabel.text = menuItems[2]
        moviesLabel.text = menuItems[3]
        seriesLabel.text = menuItems[4]
        catchUpLabel.text = menuItems[5]
        favouriteLabel.text = menuItems[6]
        sportsLabel.text = menuItems[7]
        settingsLabel.text = menuItems[8]
        notificationLabel.text = menuItems[9]
        logoutLabel.text = menuItems[10]
    }

    /**
     * Runs at once from collapseMenu; clearing labels first keeps text from showing while the
     * width shrinks.
     */
    fun hideUi() {
        clearLabels()
        setChildrenFocusable(false)
    }

    /**
     * Called by expandMenu before the animation starts; the runnable is posted to this view and
     * runs on the UI thread.
     */
    fun expandedUi() {
        // Delayed so text and focus appear once the menu has mostly widened. Requesting focus
        // comes after the rows are made focusable, or it would fail. A collapse within the delay
        // wins.
        postDelayed({
            if (leftMenusShown) {
                setLabels()
                setChildrenFocusable(true)
                requestCurrentFocus()
            }
        }, POST_DELAY)
    }

    /**
     * Receives one of the MENU_ codes from the row click handlers.
     */
    interface OnMenuItemClickListener {
        fun onMenuItemClick(clickedItem: Int)
    }

}
