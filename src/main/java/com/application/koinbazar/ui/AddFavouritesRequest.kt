/*
 * Builds a Volley POST whose body is a caller-supplied JSON string and whose headers are read on
 * each send from the fragment's sharedPref and commonclass. getHeaders always sets kb-type to
 * android and adds kb-token only when the an_jt_status preference equals "1", so the fragment's
 * sharedPref and commonclass must be set before Volley sends.
 */
package com.application.koinbazar.ui

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

public class AddFavouritesRequest(private val requestBody: String, private val fragment: MarketTradeHomeFragment, url: String,
                                  listener: Response.Listener<String>, errorListener: Response.ErrorListener)
    : StringRequest(Request.Method.POST, url, listener, errorListener) {

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        // Kotlin's toByteArray encodes as UTF-8, matching the charset declared in
        // getBodyContentType.
        return requestBody.toByteArray()
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        if (fragment.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty() && fragment.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
            // Without a stored expiry the token is requested with the default of 50000
            if (fragment.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                headers.put( "kb-token",fragment.commonclass!!.getJToken(50000))
                headers.put( "kb-type","android")
            } else {
                // A stored expiry that is not a whole number makes toInt throw
                // NumberFormatException while the headers are built.
                headers.put("kb-token", fragment.commonclass!!.getJToken(fragment.sharedPref!!.getPreferenz("an_ex_t")!!.toInt()))
                headers.put( "kb-type","android")
            }
        } else {
            headers.put( "kb-type","android")
        }
        return headers
    }
}
