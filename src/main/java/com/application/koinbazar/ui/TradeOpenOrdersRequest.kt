/*
 * Posts a JSON string body through Volley and hands the raw string reply to the given listeners.
 * getBody encodes the prebuilt requestBody as UTF-8, and getBodyContentType labels it as JSON.
 * Headers come from the fragment's sharedPref and loader: kb-type is always "android", and
 * kb-token is added only when the "an_jt_status" preference equals "1".
 */
package com.application.koinbazar.ui

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class TradeOpenOrdersRequest(
    private val requestBody: String,
    private val fragment: OpenOrdersFragment,
    url: String,
    responseListener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Request.Method.POST, url, responseListener, errorListener) {
    override fun getBody(): ByteArray {
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        // The !! calls throw if sharedPref, the preference or loader is null. Any status other
        // than "1", including an empty one, leaves only kb-type.
        if (fragment.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
            if (fragment.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                // An unset or empty "an_ex_t" falls back to getJToken(50000). Otherwise, "120" for
                // example becomes getJToken(120), and non-numeric text makes toInt() throw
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
