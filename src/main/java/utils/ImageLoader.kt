/*
 * A process-wide holder of the current connection's logo URL, kept in memory only, plus the Glide
 * options used for logos.
 */
package utils

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.purple.purplesdk.sdkmodels.entity_models.ConnectionInfoModel

class ImageLoader private constructor() {
    private var imageUrl: String? = null

    // Keeps the connection's logo for the menu.
    fun save(connection: ConnectionInfoModel?) {
        // A null connection clears the saved URL.
        imageUrl = connection?.logoUrl
    }

    fun getImageUrl() = imageUrl

    // Logos are kept in Glide's disk cache.
    fun imageCache(): RequestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)

    companion object {
        private val instance = ImageLoader()

        fun getInstance() = instance
    }
}
