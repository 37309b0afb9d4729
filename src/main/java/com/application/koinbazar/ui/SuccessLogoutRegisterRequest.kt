/*
 * Volley POST string request that sends a caller-built JSON body and reads its headers from
 * SettingsActivity.sharedPref. Every call to getHeaders sets kb-type to android. A kb-token from
 * activity.commonclass.getJToken is added only when an_jt_status is "1". That call gets the
 * an_ex_t preference as an Int, or 50000 when an_ex_t is null or empty.
 */
package com.application.koinbazar.ui

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

@Suppress("ImplicitArrayToVararg")
class SuccessLogoutRegisterRequest(
    private val requestBody: String,
    private val activity: SettingsActivity,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(
    Request.Method.POST, url, listener, errorListener
) {
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray? {
        // Encoded as UTF-8, the charset named in getBodyContentType.
        return requestBody.toByteArray()
    }

    override fun getHeaders(): MutableMap<String, String> {

        val headers = HashMap<String, String>()
        // A null sharedPref or null an_jt_status throws here through !!. An an_ex_t that is not an
        // integer throws NumberFormatException in toInt below.
        if (SettingsActivity.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
            if (SettingsActivity.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                if (SettingsActivity.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                    headers["kb-token"] = activity.commonclass!!.getJToken(50000)
                    headers["kb-type"] = "android"
                } else {
                    headers["kb-token"] = activity.commonclass!!.getJToken(SettingsActivity.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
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
