/*
 * Reads ANDROID_ID and hands it to the callback, wrapped in a Result, before getDeviceId returns.
 */
package utils

import android.app.Activity
import android.provider.Settings

object DeviceIdHelper {
    class Result(val value: String)

    // The id Android gives the device, empty when it has none.
    fun getDeviceId(activity: Activity, callback: (Result) -> Unit) {
        callback(Result(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""))
    }
}
