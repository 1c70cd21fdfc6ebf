/*
 * Bridges three SDK calls to LiveData that a screen observes: sign-in, the playlist fetch and
 * opening a playlist. Each call builds an SDK request, attaches a result handler and an error
 * handler, then runs it, and the outcome lands in the matching LiveData. Errors from sign-in and
 * from opening a playlist both go to authResult, while fetch errors have their own field.
 */
package com.valnonix.playlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.purple.purplesdk.sdkcore.PurpleSDK
import com.purple.purplesdk.sdkmodels.PSError
import com.purple.purplesdk.sdkmodels.entity_models.ConnectionInfoModel
import utils.Preferences

class PlaylistViewModel : ViewModel() {
    val playlistCount = MutableLiveData<Int>()

    // The SDK's answer to the sign-in, or a PSError.
    val authResult = MutableLiveData<Any?>()
    val playlistError = MutableLiveData<PSError?>()
    val playlists = MutableLiveData<List<ConnectionInfoModel>>()

    fun registerDevice(deviceId: String, pin: String, appName: String) {
        PurpleSDK.registerDevice(deviceId, pin, appName)
            .onResponse { authResult.value = it }
            .onError { authResult.value = it }
            .execute()
    }

    fun fetchPlaylists() {
        PurpleSDK.fetchPlaylists()
            .onResponse { playlists.value = it }
            .onError { playlistError.value = it }
            .execute()
    }

    // A playlist with channels needs its EPG, which the dashboard fetches on resume.
    fun selectPlaylist(uid: String) {
        PurpleSDK.openPlaylist(uid)
            .onResponse { count ->
                if (count > 0) Preferences.needsEpgFetch = true
                playlistCount.value = count
            }
            .onError { authResult.value = it }
            .execute()
    }

    // The screen clears after every value, null too: clearing only a set error ends that loop.
    fun clearError() {
        if (playlistError.value != null) playlistError.value = null
    }
}
