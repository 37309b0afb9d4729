/*
 * Posts a JSON string to a given URL with Volley and passes the reply, parsed as a JSONObject, to
 * the listener. The jsonBody given to JsonObjectRequest is not what is sent, since getBody returns
 * the UTF-8 bytes of reqbody. Each time Volley needs the headers, they are built from the owning
 * DepositFiat_Activity's stored preferences and its commonclass, both of which must be non-null by
 * then.
 */
package com.application.koinbazar.ui

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class DepositFiatQrRequest(private val reqbody: String, private val activity: DepositFiat_Activity, baseUrl: String,
                           jsonBody: JSONObject, listener: Response.Listener<JSONObject>,
                           errorListener: Response.ErrorListener): JsonObjectRequest(Request.Method.POST,
        baseUrl, jsonBody, listener, errorListener) {
    override fun getBody(): ByteArray {
        // UTF-8 here agrees with the charset named in getBodyContentType.
        return reqbody.toByteArray(Charsets.UTF_8)
    }
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    // The token header is only sent when the token status is "1"; its lifetime comes from "an_ex_t", or 50000 if unset
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()

        // The status is read with !!, so it must exist; an empty value sends only kb-type.
        if (activity.sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
            if(activity.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {

                if(!activity.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()){
                    // an_ex_t must hold an Int string, so "600" results in getJToken(600).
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

        // Only the status "1" branch includes kb-token, while kb-type is android in every case.
        return headers
    }



}
