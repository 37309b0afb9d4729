/*
 * Sends requestBody as a UTF-8 JSON POST and expects a JSONObject back through Volley. The
 * constructor's request object is still passed to the base class, but the overridden getBody sends
 * requestBody instead.
 */
package com.application.koinbazar.ui.markettrades.fragments

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import java.util.HashMap

import org.json.JSONObject

internal class P2pOrderbookApiRegisterRequest(private val url: String, private val requestBody: String, private val fragment: TradeFragment, request: JSONObject?, responseListener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?) : JsonObjectRequest(com.android.volley.Request.Method.POST, url, request, responseListener, errorListener) {
    override fun getBody(): ByteArray {
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }



    override fun getHeaders(): HashMap<String, String> {
        val headers = HashMap<String, String>()
        // Only an exact "1" in the status preference leads to a kb-token header; any other value
        // leaves just kb-type.
        if (fragment.sharedPref!!.getPreferenz("an_jt_status")!!.length > 0 && fragment.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {

            if (fragment.sharedPref!!.getPreferenz("an_ex_t") == null || !(fragment.sharedPref!!.getPreferenz("an_ex_t")!!.length  > 0)) {
                // Example: an empty stored value takes this branch and calls getJToken(50000).
                headers["kb-token"] =  fragment.commonclass!!.getJToken(50000)
                headers["kb-type"] = "android"
            } else {
                headers["kb-token"] =  fragment.commonclass!!.getJToken(fragment.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                headers["kb-type"] = "android"
            }

        } else {
            headers["kb-type"] = "android"
        }

        // kb-type is set on every branch, so the map is never empty.
        return headers
    }


}
