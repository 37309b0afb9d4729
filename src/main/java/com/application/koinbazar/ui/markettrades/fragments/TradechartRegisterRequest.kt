/*
 * Volley string request sent with the GET method to the given URL; the response and any error go
 * to the listeners passed in.
 */
package com.application.koinbazar.ui.markettrades.fragments

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.util.HashMap
import kotlin.text.Charsets

class TradechartRegisterRequest(
    private val requestBody: String, url: String, listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) :
    StringRequest(Method.GET, url, listener, errorListener) {

    /**
     * Builds a new empty map on each call, so no extra headers are added.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        return headers
    }

    /**
     * Encodes the stored request text as UTF-8 each time Volley asks for the body.
     */
    override fun getBody(): ByteArray {
        return requestBody.toByteArray(Charsets.UTF_8)
    }


}
