/*
 * Activity and Context helpers for ending a session, showing short toasts and turning a dimension
 * into whole pixels.
 */
package utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.purple.purplesdk.sdkcore.PurpleSDK

// Ends the provider session and forgets what it stored; isClearMac also forgets its MAC address.
fun Activity.clearSession(isUserCancel: Boolean, isClearMac: Boolean) {
    PurpleSDK.logout(isClearMac)
    ImageLoader.getInstance().save(null)
    // The flag is cleared so that no EPG fetch stays pending for the session that just ended.
    Preferences.needsEpgFetch = false
}

fun Context.showMessage(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

// A size that Resources.getDimension gives is already scaled by the density: this only makes whole
// pixels of it.
fun Context.toPx(value: Float): Int = value.toInt()
