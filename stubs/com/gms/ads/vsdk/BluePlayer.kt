// Stand-in for the ad video player SDK, which is not rebuilt here: it holds its view and serves no ads.
package com.gms.ads.vsdk

import android.content.Context
import android.view.View

class BluePlayer(
    context: Context,
    autoPlay: Boolean,
    adTagUrl: String?,
    placement: String,
    appName: String,
    val enableAds: Boolean,
    consent: Boolean
) {
    var playerView: View? = null
    var isReleased = false

    fun initPlayer(view: View): BluePlayer {
        playerView = view
        return this
    }

    fun onRelease() {
        isReleased = true
    }
}
