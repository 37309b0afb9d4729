/*
 * Sends a caller-built JSON string as the UTF-8 body of a Volley POST, with headers built from
 * preferences held by the IndianKYC object. Volley reads getHeaders when the request runs, so the
 * token reflects stored values at send time, not at construction.
 */
package com.application.koinbazar.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class KycInfoRegisterRequest(private val requestBody: String, private val kyc: IndianKYC,
                          url: String?, listener: Response.Listener<String>?,errorListener: Response.ErrorListener?) :
    StringRequest(Method.POST, url, listener, errorListener) {

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> =HashMap()
        // The "kb-type" header is "android" on every branch. "kb-token" is added only when
        // an_jt_status equals "1", and a null an_jt_status throws here.
        if (kyc.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
            if (kyc.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                if (kyc.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                    headers["kb-token"] = kyc.commonclass!!.getJToken(50000)
                    headers["kb-type"] = "android"
                } else {
                    // A stored an_ex_t of "3600" becomes getJToken(3600); text that is not an
                    // integer throws NumberFormatException.
                    headers["kb-token"] = kyc.commonclass!!
                        .getJToken(kyc.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                    headers["kb-type"] = "android"
                }
            } else {
                headers["kb-type"] = "android"
            }
        } else {
            headers["kb-type"] = "android"
        }
        return headers
    }
}
