/*
 * Defines a Volley POST request for the KYC screen. It sends a prebuilt JSON string as its body
 * and parses the reply as a JSONObject, with headers chosen from the calling activity's stored
 * preferences.
 */
package com.application.koinbazar.ui

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class KYC_MGetprofileRegisterRequest(
    private val requestBody: String,
    private val activity: KYC_VerificationActivity,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(Method.POST, url, jsonRequest, listener, errorListener) {
    /**
     * Reads the activity's sharedPref and commonclass, so both must be assigned before the request
     * is queued. kb-type is always "android". kb-token is added only when an_jt_status is "1",
     * from an_ex_t as an Int, or from 50000 when an_ex_t is empty.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        val asd = activity.sharedPref!!.getPreferenz("an_jt_status")!!
        if (asd.isNotEmpty()) {
            if (activity.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                val aa = activity.sharedPref!!.getPreferenz("an_ex_t")
                if (aa.isNullOrEmpty()) {
                    headers["kb-token"] =
                        activity.commonclass!!.getJToken(50000)
                    headers["kb-type"] = "android"

                } else {
                    headers["kb-token"] =
                        activity.commonclass!!.getJToken(activity.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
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

    /**
     * Overriding this sends requestBody instead of a serialization of jsonRequest.
     */
    override fun getBody(): ByteArray {
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
