/*
 * Wraps a prepared JSON string in a Volley POST and adds a "kb-token" header only when the stored
 * an_jt_status flag is "1". The header choice depends on preferences reached through IndianKYC,
 * which must be non-null whenever the request is sent.
 */
package com.application.koinbazar.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class UploadPanRegisterRequest(private val requestBody: String, private val kyc: IndianKYC,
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
        if (kyc.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
            if (kyc.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                // A null or empty an_ex_t falls back to 50000. A value such as "120" passes 120 to
                // getJToken.
                if (kyc.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                    headers["kb-token"] = kyc.commonclass!!.getJToken(50000)
                    headers["kb-type"] = "android"
                } else {
                    headers["kb-token"] = kyc.commonclass!!
                        .getJToken(kyc.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                    headers["kb-type"] = "android"
                }
            } else {
                headers["kb-type"] = "android"
            }
        } else {
            // An empty an_jt_status sends the request with only "kb-type".
            headers["kb-type"] = "android"
        }
        return headers
    }
}
