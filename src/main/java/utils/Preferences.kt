/*
 * Holds the keys and the single SharedPreferences store. init must run before any other call, or
 * the lateinit store throws.
 */
package utils

import android.content.Context
import android.content.SharedPreferences

object PrefKeys {
    const val KEY_IS_LAUNCH_PLAYLIST = "is_launch_playlist"
    const val KEY_ACTIVATION_CODE = "activation_code"
    const val KEY_NEEDS_EPG_FETCH = "needs_epg_fetch"
    const val KEY_IS_AD_FREE = "is_ad_free"
}

/** The app's one store, set up by the Application. */
object Preferences {
    private lateinit var store: SharedPreferences

    fun init(context: Context) {
        store = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
    }

    fun put(key: String, value: Any) {
        val editor = store.edit()
        // Booleans are kept as booleans and everything else as its toString, so a stored 5 is read
        // back by get as "5".
        if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value.toString())
        editor.apply()
    }

    /**
     * Reading through all returns a value of any stored type as text, so a stored false comes back
     * as "false".
     */
    fun get(key: String): String = store.all[key]?.toString() ?: ""

    var needsEpgFetch: Boolean
        get() = store.getBoolean(PrefKeys.KEY_NEEDS_EPG_FETCH, false)
        set(value) = put(PrefKeys.KEY_NEEDS_EPG_FETCH, value)

    // A purchase flag: nothing in the app buys, so it stays false.
    val isAdFree: Boolean
        get() = store.getBoolean(PrefKeys.KEY_IS_AD_FREE, false)
}
