/*
 * Registers the device once the first layout pass is done, then shows the returned playlists in a
 * grid and opens the dashboard when a chosen playlist has channels. `onCreate` shows progress,
 * attaches the view model observers, resolves a device id and calls `registerDevice`. A successful
 * `authResult` saves the SDK connection with the image loader and fetches playlists. The
 * `playlists` observer builds the grid, and a click calls `selectPlaylist`, whose `playlistCount`
 * either starts `DashboardActivity` or shows a message dialog. `PSError` values from `authResult`
 * or `playlistError` pick a toast or dialog, and `codeExpired` blocks further selection once set.
 */
package com.valnonix.playlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.valnonix.dashboard.DashboardActivity
import com.purple.purplesdk.sdkcore.PurpleSDK
import com.purple.purplesdk.sdkmodels.PSError
import com.purple.purplesdk.sdkmodels.entity_models.ConnectionInfoModel
import com.social.master.player.R
import base.BaseActivity
import dialog.MessageDialog
import databinding.ActivityPlaylistBinding
import dialog.ConfirmDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.DensityUtils
import utils.DeviceIdHelper
import utils.Logger
import utils.PrefKeys
import utils.Preferences
import utils.GridUtils
import kotlin.system.exitProcess

class PlayListActivity : BaseActivity() {
    private lateinit var binding: ActivityPlaylistBinding
    private var adapter: PlaylistAdapter? = null
    /**
     * The playlist last clicked in the grid. It stays null until a click, and the code 14 dialog
     * passes it to `adapter.countFor`.
     */
    private var connection: ConnectionInfoModel? = null
    /**
     * Set to true only by playlist load error code 15, and nothing here resets it. While it is
     * true, clicking a playlist shows a toast instead of calling `selectPlaylist`.
     */
    private var codeExpired = false
    private var spanCount = 1
    /**
     * Written by the grid's child-selection listener with the adapter position that last got
     * selection.
     */
    private var selectedPosition = 0
    private val viewModel: PlaylistViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaylistBinding.inflate(layoutInflater)
        setRootView(binding.root)
        Preferences.put(PrefKeys.KEY_IS_LAUNCH_PLAYLIST, true)

        binding.txtTitle.text = String.format("%s %s", resources.getString(R.string.app_name), "Playlist")
        showProgress()

        // The listener removes itself on its first call, so observers are attached and
        // registration runs once. Observers are set up before `registerDevice`, so its results
        // have a listener.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                setupObservers()
                DeviceIdHelper.getDeviceId(this@PlayListActivity) { result ->
                    // Fall back to the SDK's MAC address when no device id is available
                    val deviceId = result.value.ifEmpty { PurpleSDK.macAddress }
                    // The saved activation code is sent as the pin, together with the device id
                    // and the app name.
                    val pin = Preferences.get(PrefKeys.KEY_ACTIVATION_CODE)
                    viewModel.registerDevice(deviceId, pin, resources.getString(R.string.app_name))
                }
            }
        })
    }

    override fun onBackPressed() {
        // Yes closes every activity in the task and ends the process. No only closes the dialog.
        ConfirmDialog.Builder()
            .setTitle(resources.getString(R.string.exit))
            .setMessage(resources.getString(R.string.exit_msg))
            .setPositiveButton(resources.getString(R.string.yes)) {
                Preferences.put(PrefKeys.KEY_IS_LAUNCH_PLAYLIST, true)
                finishAffinity()
                exitProcess(0)
            }
            .setNegativeButton(resources.getString(R.string.no)) {}
            .show(this)
    }

    private fun populatePlaylists(playlists: List<ConnectionInfoModel>, auto: Boolean) {
        // The adapter gets its own `ArrayList` copy of the list. The first lambda handles a
        // playlist click, and the second finishes this activity with a true result.
        adapter = PlaylistAdapter(this, imageLoader().imageCache(), ArrayList(playlists),
            { model ->
                if (codeExpired) {
                    val msg = resources.getString(R.string.code_expired)
                    DensityUtils.showToast(this@PlayListActivity, msg)
                } else {
                    showProgress()
                    connection = model
                    viewModel.selectPlaylist(model.uid)
                }
            },
            {
                DensityUtils.finishWithResult(this@PlayListActivity, true)
            }
        )


        // One column for up to four playlists and two from five on. For example, 4 playlists give
        // 1 column and 5 give 2.
        spanCount = if (playlists.size < 5) 1 else 2
        GridUtils.setupGrid(binding.vgvPlaylist, spanCount)

        binding.vgvPlaylist.visibility = View.VISIBLE
        binding.vgvPlaylist.adapter = adapter
        binding.vgvPlaylist.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                selectedPosition = position
            }
        })
        binding.vgvPlaylist.requestFocus()
    }

    private fun setupObservers() {
        // A count above zero leaves for the dashboard. Zero keeps this screen and shows a
        // cancelable `MessageDialog`.
        viewModel.playlistCount.observe(this) { count ->
            hideProgress()
            if (count > 0) {
                startActivity(Intent(this, DashboardActivity::class.java))
                // The activity finishes right after starting the dashboard. With no channels it
                // stays, so the dialog can be read and another playlist chosen.
                finish()
            } else {
                val messageDialog = MessageDialog()
                messageDialog.setCancelable(true)
                DensityUtils.showDialog(this, messageDialog, false)
            }
        }

        viewModel.authResult.observe(this) { onAuthUserResult(it) }
        viewModel.playlistError.observe(this) { onPlaylistLoadError(it) }

        // The grid is rebuilt even for an empty list. The no-playlist text is hidden first, so a
        // message from an earlier emission does not stay when playlists arrive.
        viewModel.playlists.observe(this) { playlist ->
            hideProgress()
            populatePlaylists(playlist, false)
            binding.txtNoPlaylist.visibility = View.GONE
            if (playlist.isEmpty()) {
                binding.txtNoPlaylist.text = resources.getString(R.string.you_do_not_have_any_active_playlist)
                binding.txtNoPlaylist.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The result is untyped. Null means authentication failed, a `PSError` is handled by its code,
     * and any other value counts as success.
     */
    private fun onAuthUserResult(authUserData: Any?) {
        Logger.d(logTag(), "authUserData >> $authUserData")
        if (authUserData != null) {
            if (authUserData is PSError) {
                hideProgress()
                // Error codes reported by the SDK
                when (authUserData.errorCode) {
                    14 -> {
                        ConfirmDialog.Builder()
                            .setTitle(resources.getString(R.string.alert))
                            .setMessage(resources.getString(R.string.playlist_deleted_msg))
                            .setPositiveButton(resources.getString(R.string.ok)) {
                                // `countFor` gets the last clicked playlist, which may still be
                                // null. The fallback of 0 applies only when no adapter exists yet,
                                // and the no-playlist text then appears.
                                val count = adapter?.countFor(connection) ?: 0
                                if (count <= 0) {
                                    binding.txtNoPlaylist.text = resources.getString(R.string.you_do_not_have_any_active_playlist)
                                    binding.txtNoPlaylist.visibility = View.VISIBLE
                                } else {
                                    binding.txtNoPlaylist.visibility = View.GONE
                                }
                            }
                            .show(this@PlayListActivity)
                    }

                    4 -> DensityUtils.showToast(this, R.string.error_account_no_longer_active)
                    2 -> DensityUtils.showToast(this, R.string.internal_server_error)
                    else -> {
                        val message = resources.getString(R.string.authentication_failed)
                        DensityUtils.showToast(this@PlayListActivity, message)
                    }
                }
            } else {
                // On success the connection comes from the SDK, not from the result object.
                val connection = PurpleSDK.getConnection()!!
                imageLoader().save(connection)
                viewModel.fetchPlaylists()
            }
        } else {
            hideProgress()
            DensityUtils.showToast(this@PlayListActivity, R.string.authentication_failed)
        }
    }

    /**
     * Values that are not a `PSError` only hide progress before the error is cleared.
     */
    private fun onPlaylistLoadError(error: Any?) {
        hideProgress()
        if (error is PSError) {
            // Error codes reported by the SDK
            when (error.errorCode) {
                8 -> {
                    val msg = resources.getString(R.string.no_playlist_found)
                    DensityUtils.showToast(this, msg)
                }

                15 -> {
                    codeExpired = true
                    val msg = resources.getString(R.string.code_expired)
                    DensityUtils.showToast(this, msg)
                }

                else -> {
                    val msg = resources.getString(R.string.authentication_failed)
                    DensityUtils.showToastMessage(this@PlayListActivity, msg, Toast.LENGTH_SHORT)
                }
            }
        }
        // The error is cleared after every call, whatever its type.
        viewModel.clearError()
    }
}
