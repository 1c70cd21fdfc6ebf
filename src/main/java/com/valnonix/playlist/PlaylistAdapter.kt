/*
 * Binds a list of connection models to playlist rows. Each row shows the model's name and a logo
 * that Glide loads with the given request options. A click hands the row's model to onClick, and a
 * long press calls onOther. getItemCount reads the list's size on every call, so a change to the
 * list shows only after the adapter is notified.
 */
package com.valnonix.playlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.purple.purplesdk.sdkmodels.entity_models.ConnectionInfoModel
import com.social.master.player.R

class PlaylistAdapter(
    private val context: Context,
    private val imageCache: RequestOptions,
    private val list: ArrayList<ConnectionInfoModel>,
    private val onClick: (ConnectionInfoModel) -> Unit,
    private val onOther: () -> Unit
) : RecyclerView.Adapter<PlaylistAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.imgPlaylistLogo)
        val name: TextView = view.findViewById(R.id.txtPlaylistName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = list[position]
        holder.name.text = model.name
        Glide.with(context).load(model.logoUrl).apply(imageCache).into(holder.logo)
        // Listeners are set on every bind, so a recycled row always acts on its current model.
        holder.itemView.setOnClickListener { onClick(model) }
        holder.itemView.setOnLongClickListener {
            // Returning true consumes the long press, so no click follows it.
            onOther()
            true
        }
    }

    /**
     * Counts entries whose uid equals the connection's: uids a, b, a with connection a give 2. A
     * null connection matches only entries whose uid is null.
     */
    fun countFor(connection: ConnectionInfoModel?) = list.count { it.uid == connection?.uid }
}
