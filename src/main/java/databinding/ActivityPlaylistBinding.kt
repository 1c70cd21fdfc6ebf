/*
 * Inflates the playlist screen layout with no parent and holds its title, playlist grid and
 * empty-list text. Only inflate can build one, and each view is found once.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import com.social.master.player.R

class ActivityPlaylistBinding private constructor(val root: View) {
    val txtTitle: TextView = root.findViewById(R.id.txtTitle)
    val vgvPlaylist: VerticalGridView = root.findViewById(R.id.vgvPlaylist)
    val txtNoPlaylist: TextView = root.findViewById(R.id.txtNoPlaylist)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityPlaylistBinding(inflater.inflate(R.layout.activity_playlist, null, false))
    }
}
