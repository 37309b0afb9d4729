/*
 * Sends a Volley POST whose body is a prebuilt JSON string and whose response reaches the listener
 * as plain text. Content type and body bytes are fixed by the overrides below, and the headers are
 * rebuilt from the owning DepositFiat_Activity each time Volley asks for them. That activity's
 * sharedPref and commonclass must therefore be set before the request goes out, since both are
 * dereferenced with !!.
 */
package com.application.koinbazar.ui

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class DepositFiatInrDetailRequest(private val requestBody: String, private val activity: DepositFiat_Activity, baseUrl: String,
                                  listener: Response.Listener<String>,
                                  errorListener: Response.ErrorListener): StringRequest(Request.Method.POST,
        baseUrl, listener, errorListener) {

    override fun getBody(): ByteArray {
        // The string is encoded as UTF-8, which matches the charset declared in the content type.
        return requestBody.toByteArray(Charsets.UTF_8)
    }
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    // The token header is only sent when the token status is "1"; its lifetime comes from "an_ex_t", or 50000 if unset
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()

        // The status must not be null; an empty status skips the token and sends only kb-type.
        if (activity.sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
            if(activity.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {

                if(!activity.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()){
                    // The stored lifetime must parse as an Int, so "3600" becomes getJToken(3600).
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

        // Every branch sets kb-type to android, and only the status "1" branch adds kb-token.
        return headers
    }


}
