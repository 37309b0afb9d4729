/*
 * Sends a POST whose body is a prebuilt JSON string, encoded as UTF-8, and builds its headers from
 * the preferences of the IndianKYC_Old screen passed in. The answer and any error go to the Volley
 * listeners given to the constructor.
 */
package com.application.koinbazar.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.nio.charset.StandardCharsets

internal class UploadSelfieRegisterRequest_Old(
    private val requestBody: String,
    private val screen: IndianKYC_Old?,
    url: String?,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) : StringRequest(
    Method.POST,
    url,
    listener,
    errorListener
) {
    override fun getBody(): ByteArray? {
        return requestBody.toByteArray(StandardCharsets.UTF_8)
    }

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap<String, String>()
        // kb-type is always "android"; kb-token is added only when an_jt_status holds exactly "1".
        if (screen!!.sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
            if (screen.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                // With no an_ex_t stored, or an empty one, the token is asked for with 50000;
                // otherwise an_ex_t is parsed as an Int, so "3600" gives getJToken(3600).
                if (screen.sharedPref!!.getPreferenz("an_ex_t") == null || screen.sharedPref!!.getPreferenz(
                        "an_ex_t"
                    )!!.length == 0
                ) {
                    headers["kb-token"] =
                        screen.commonclass!!.getJToken(50000)
                    headers["kb-type"] = "android"
                } else {
                    headers["kb-token"] =
                        screen.commonclass!!.getJToken(
                            screen.sharedPref!!.getPreferenz("an_ex_t")!!
                                .toInt()
                        )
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
     * Marks the body as JSON, so the server reads getBody's bytes as such.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
