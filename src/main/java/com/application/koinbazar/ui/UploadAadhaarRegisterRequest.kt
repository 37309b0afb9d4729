/*
 * Posts a JSON string through Volley with a UTF-8 JSON content type, using the IndianKYC object's
 * sharedPref and commonclass to decide the headers. The body is encoded on each getBody call, and
 * the headers are rebuilt on each getHeaders call.
 */
package com.application.koinbazar.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class UploadAadhaarRegisterRequest(private val requestBody: String, private val kyc: IndianKYC,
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
        // sharedPref must be non-null and an_jt_status must be present, or the !! operators throw.
        // Any value other than "1" sends only "kb-type".
        if (kyc.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
            if (kyc.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                // With no stored an_ex_t, a fixed 50000 is passed to getJToken instead.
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
            headers["kb-type"] = "android"
        }
        return headers
    }
}
