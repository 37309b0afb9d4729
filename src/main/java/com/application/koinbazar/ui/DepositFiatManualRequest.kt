/*
 * Sends a Volley POST to a given URL and delivers the reply to the listener as a JSONObject parsed
 * by JsonObjectRequest. Because getBody is overridden, the bytes sent are the UTF-8 form of
 * reqbody, not the jsonBody handed to the parent constructor. Headers are read from the owning
 * DepositFiat_Activity's sharedPref and commonclass when Volley builds the request, so stored
 * values at send time decide whether a token is attached.
 */
package com.application.koinbazar.ui

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class DepositFiatManualRequest(private val reqbody: String, private val activity: DepositFiat_Activity, baseUrl: String,
                               jsonBody: JSONObject, listener: Response.Listener<JSONObject>,
                               errorListener: Response.ErrorListener): JsonObjectRequest(Request.Method.POST,
        baseUrl, jsonBody, listener, errorListener) {
    override fun getBody(): ByteArray {
        // The encoding matches the utf-8 charset in the content type below.
        return reqbody.toByteArray(Charsets.UTF_8)
    }
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    // The token header is only sent when the token status is "1"; its lifetime comes from "an_ex_t", or 50000 if unset
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()

        // A null status throws here; an empty one falls through to the else branch with no token.
        if (activity.sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
            if(activity.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {

                if(!activity.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()){
                    // The an_ex_t value must parse as an Int, for example "120" gives
                    // getJToken(120).
                    headers["kb-token"] = activity.commonclass!!.getJToken(activity.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                    headers["kb-type"] = "android"
                }else{
                    headers["kb-token"] = activity.commonclass!!.getJToken(50000)
                    headers["kb-type"] = "android"
                }

            } else {
                headers["kb-type"] = "android"
            }

        } else {
            headers["kb-type"] = "android"
        }

        // kb-type is android on all three paths; kb-token exists only when the status equals "1".
        return headers
    }

}
