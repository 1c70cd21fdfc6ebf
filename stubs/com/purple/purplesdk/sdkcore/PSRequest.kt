// Stand-in for the IPTV provider's SDK (see PurpleSDK): a call that runs on execute().
package com.purple.purplesdk.sdkcore

import com.purple.purplesdk.sdkmodels.PSError
import org.json.JSONException
import java.io.IOException

class PSRequest<T>(private val call: () -> T) {
    private var onResponse: (T) -> Unit = {}
    private var onError: (PSError) -> Unit = {}

    fun onResponse(block: (T) -> Unit) = apply { onResponse = block }

    fun onError(block: (PSError) -> Unit) = apply { onError = block }

    // A data file that can't be read is the server's internal error, 2.
    fun execute() {
        val result = try {
            call()
        } catch (e: PSError) {
            return onError(e)
        } catch (e: IOException) {
            return onError(PSError(2, e.toString()))
        } catch (e: JSONException) {
            return onError(PSError(2, e.toString()))
        }
        onResponse(result)
    }
}
