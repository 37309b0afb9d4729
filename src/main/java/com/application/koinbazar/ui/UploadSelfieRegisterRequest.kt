/*
 * Sends a JSON payload string as a POST through Volley, declaring a UTF-8 JSON content type and
 * encoding the string the same way. The headers always include "kb-type". A token is added from
 * commonclass.getJToken only when IndianKYC's stored an_jt_status is "1".
 */
package com.application.koinbazar.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class UploadSelfieRegisterRequest(private val requestBody: String, private val kyc: IndianKYC,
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
        // A null an_jt_status throws at this !! rather than taking the else branch.
        if (kyc.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
            if (kyc.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                // The argument passed to getJToken is the stored an_ex_t parsed as an integer, or
                // 50000 when an_ex_t is unset or empty.
                if (kyc.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                    headers["kb-token"] = kyc.commonclass!!.getJToken(50000)
                    headers["kb-type"] = "android"
                } else {
                    headers["kb-token"] = kyc.commonclass!!
                        .getJToken(kyc.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                    headers["kb-type"] = "android"
                }
            } else {
                // Covers any non-empty status other than "1", such as "0".
                headers["kb-type"] = "android"
            }
        } else {
            headers["kb-type"] = "android"
        }
        return headers
    }
}
