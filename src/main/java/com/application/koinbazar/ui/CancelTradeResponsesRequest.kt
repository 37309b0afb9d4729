/*
 * Sends a Volley POST whose body is the prebuilt requestBody string in UTF-8, while jsonBody is
 * only handed to the JsonObjectRequest constructor. The reply reaches the listeners as a
 * JSONObject. Headers are built from the fragment's sharedPref and loader: kb-type is always
 * "android", and kb-token is added only when the "an_jt_status" preference equals "1".
 */
package com.application.koinbazar.ui

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class CancelTradeResponsesRequest(
    private val requestBody: String,
    private val fragment: OpenOrdersFragment,
    url: String,
    jsonBody: JSONObject,
    responseListener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Request.Method.POST, url, jsonBody, responseListener, errorListener) {
    /**
     * The body sent is requestBody, not the jsonBody passed to the parent constructor.
     */
    override fun getBody(): ByteArray {
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        // The !! calls throw if sharedPref, the preference or loader is null. Any status other
        // than "1", including an empty one, yields only the kb-type header.
        if (fragment.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
            if (fragment.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                // An unset or empty "an_ex_t" falls back to getJToken(50000). Otherwise its text
                // goes through toInt(), so "300" gives getJToken(300) and non-numeric text throws
                // NumberFormatException.
                if (fragment.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                    params["kb-token"] =
                        fragment.loader!!.getJToken(50000)
                    params["kb-type"] = "android"
                } else {
                    params["kb-token"] = fragment.loader!!.getJToken(
                        fragment.sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                    )
                    params["kb-type"] = "android"
                }
            } else {
                params["kb-type"] = "android"
            }
        } else {
            params["kb-type"] = "android"
        }
        return params
    }
}
