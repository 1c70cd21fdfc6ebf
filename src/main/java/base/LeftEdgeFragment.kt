/*
 * Base for dashboard screens that share one layout: the title comes from a string array, and the
 * position of the focus decides who handles back. isAtLeftEdge answers from the current focus, and
 * onBackPressed uses it so that the host acts only when the screen declines.
 */
package base

import android.os.Bundle
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.social.master.player.R
import utils.BackHandlingFragment

/**
 * A dashboard screen: shows its title, entry [titleIndex] of side_menu_items, in the shared layout.
 */
abstract class LeftEdgeFragment(private val titleIndex: Int) : Fragment(R.layout.fragment_screen),
    BackHandlingFragment {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // titleIndex must fall inside side_menu_items, or this throws when the view is created.
        view.findViewById<TextView>(R.id.txtScreenTitle).text =
            resources.getStringArray(R.array.side_menu_items)[titleIndex]
    }

    /**
     * True when the focus is outside this screen or nothing focusable inside lies left of it.
     */
    fun isAtLeftEdge(): Boolean {
        val root = view as? ViewGroup ?: return true
        val focused = root.findFocus() ?: return true
        return FocusFinder.getInstance().findNextFocus(root, focused, View.FOCUS_LEFT) == null
    }

    // Away from the left edge, back moves the focus to the screen's first view and is consumed.
    override fun onBackPressed(): Boolean {
        if (isAtLeftEdge()) return false
        view?.requestFocus()
        return true
    }
}
