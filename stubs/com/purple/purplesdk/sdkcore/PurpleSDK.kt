/*
 * Stand-in for the IPTV provider's SDK and its server, which can't be had here. The server's data
 * is the JSON file named by the system property "purple.data": devices by id, each with "active",
 * its activation "code", whether that code has "expired", a "logo" and its "playlists" (uid, name,
 * logo, and an M3U file beside the JSON), plus "epg", the EPG entries of each playlist by uid.
 * Every answer is read from that file at the time of the call.
 */
package com.purple.purplesdk.sdkcore

import com.purple.purplesdk.sdkmodels.PSError
import com.purple.purplesdk.sdkmodels.entity_models.ConnectionInfoModel
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import kotlin.random.Random

object PurpleSDK {
    private var connection: ConnectionInfoModel? = null
    private var mac: String? = null
    private var deviceId = ""
    private var pin = ""

    // Made the first time it is asked for and kept until a session is cleared with the MAC.
    val macAddress: String
        get() = mac ?: List(6) { "%02X".format(Random.nextInt(256)) }.joinToString(":").also { mac = it }

    fun getConnection() = connection

    // An unknown device is signed in with no playlists.
    fun registerDevice(deviceId: String, pin: String, appName: String) = PSRequest {
        val device = device(deviceId)?.also { check(it, pin) }
        this.deviceId = deviceId
        this.pin = pin
        ConnectionInfoModel(deviceId, appName, file(device?.optString("logo"))).also { connection = it }
    }

    fun fetchPlaylists() = PSRequest {
        val device = signedInDevice() ?: return@PSRequest emptyList<ConnectionInfoModel>()
        val playlists = playlists(device)
        if (playlists.isEmpty()) throw PSError(8, "no playlist")
        playlists.map { model(it) }
    }

    // Answers the number of channels that the playlist's M3U file lists.
    fun openPlaylist(uid: String) = PSRequest {
        val playlist = signedInDevice()?.let { playlists(it) }?.find { it.getString("uid") == uid }
            ?: throw PSError(14, "playlist deleted")
        val count = File(file(playlist.getString("m3u"))).readLines().count { it.startsWith("#EXTINF") }
        connection = model(playlist)
        count
    }

    fun fetchEpg() = PSRequest {
        val uid = connection?.uid ?: throw PSError(1, "no connection")
        val entries = data().optJSONObject("epg")?.optJSONArray(uid) ?: JSONArray()
        List(entries.length()) { entries.getJSONObject(it) }
    }

    fun logout(isClearMac: Boolean) {
        connection = null
        deviceId = ""
        pin = ""
        if (isClearMac) mac = null
    }

    private fun dataFile() = File(System.getProperty("purple.data", "")).absoluteFile

    private fun data() = JSONObject(dataFile().readText())

    private fun device(id: String) = data().getJSONObject("devices").optJSONObject(id)

    // A file named in the data, beside the JSON.
    private fun file(name: String?) = if (name.isNullOrEmpty()) "" else File(dataFile().parentFile, name).path

    private fun check(device: JSONObject, pin: String) {
        if (!device.optBoolean("active")) throw PSError(4, "device not active")
        if (device.optString("code") != pin) throw PSError(3, "wrong activation code")
    }

    // The signed-in device as the file holds it now, null when the server does not know it.
    private fun signedInDevice(): JSONObject? {
        if (connection == null) throw PSError(1, "not signed in")
        return device(deviceId)?.also {
            check(it, pin)
            if (it.optBoolean("expired")) throw PSError(15, "activation code expired")
        }
    }

    private fun playlists(device: JSONObject): List<JSONObject> {
        val list = if (device.has("playlists")) device.getJSONArray("playlists") else JSONArray()
        return List(list.length()) { list.getJSONObject(it) }
    }

    private fun model(playlist: JSONObject) =
        ConnectionInfoModel(playlist.getString("uid"), playlist.getString("name"), file(playlist.optString("logo")))
}
