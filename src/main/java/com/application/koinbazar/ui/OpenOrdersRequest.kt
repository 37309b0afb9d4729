/*
 * Posts a JSON string to fetch open orders and returns the raw reply text to the listener. Headers
 * are built on each send from the open-order fragment's sharedPref and commonclass: kb-type is
 * always android, and kb-token is added only while an_jt_status equals "1", with its expiry taken
 * from an_ex_t or the fixed default.
 */
package com.application.koinbazar.ui

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

public  class OpenOrdersRequest(private val requestBody: String,private val fragment: My_open_order_fragment , url: String?,
                                listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Request.Method.POST, url,listener,errorListener) {

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        // toByteArray uses UTF-8, agreeing with the content type declared above.
        return requestBody.toByteArray()
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String>? {
        val headers: MutableMap<String, String> = HashMap()
        if (fragment.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty() && fragment.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
            // Without a stored expiry the token is requested with the default of 50000
            if (fragment.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                headers["kb-token"] = fragment.commonclass!!.getJToken(50000)
                headers["kb-type"] = "android"
            } else {
                // toInt throws NumberFormatException if an_ex_t is not a whole number.
                headers["kb-token"] = fragment.commonclass!!.getJToken(fragment.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                headers["kb-type"] = "android"
            }
        } else {
            headers["kb-type"] = "android"
        }
        return headers
    }
}
