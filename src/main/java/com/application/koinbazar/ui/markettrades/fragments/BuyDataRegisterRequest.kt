/*
 * Sends a stored JSON string as a Volley POST and delivers the response as plain text. The body
 * and its content type are fixed at construction. The headers are rebuilt from the fragment's
 * shared preferences each time Volley asks for them.
 */
package com.application.koinbazar.ui.markettrades.fragments

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.util.HashMap

internal class BuyDataRegisterRequest(private val requestBody: String, private val fragment: TradeFragment, url: String, listener: Response.Listener<String?>, errorListener: Response.ErrorListener) : StringRequest(com.android.volley.Request.Method.POST, url, listener, errorListener) {
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()

        // A token is added only when the status preference equals "1"; if that preference is null,
        // the !! throws.
        if (fragment.sharedPref!!.getPreferenz("an_jt_status")!!.length > 0 && fragment.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {

            if (fragment.sharedPref!!.getPreferenz("an_ex_t") == null || !(fragment.sharedPref!!.getPreferenz("an_ex_t")!!.length  > 0)) {
                // When the stored value is missing or empty, 50000 is passed to getJToken.
                params["kb-token"] = fragment.commonclass!!.getJToken(50000)
                params["kb-type"] = "android"
            } else {

                params["kb-token"] = fragment.commonclass!!.getJToken(fragment.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                params["kb-type"] = "android"
            }

        } else {
            params["kb-type"] = "android"
        }

        return params
    }


}
