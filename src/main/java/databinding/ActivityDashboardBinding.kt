/*
 * Inflates the dashboard layout and looks up its views once, so callers use fields instead of
 * repeated lookups. Because it is inflated with no parent, the caller must attach the root, and a
 * missing id fails at construction.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.social.master.player.R
import com.valnonix.views.LeftMenuView

class ActivityDashboardBinding private constructor(val root: View) {
    val bluePlayerView: View = root.findViewById(R.id.bluePlayerView)
    val leftMenu: LeftMenuView = root.findViewById(R.id.leftMenu)
    val imgMenuHeaderLogo: ImageView = root.findViewById(R.id.imgMenuHeaderLogo)
    val menuFocusView: View = root.findViewById(R.id.menuFocusView)
    val transView: View = root.findViewById(R.id.transView)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityDashboardBinding(inflater.inflate(R.layout.activity_dashboard, null, false))
    }
}
