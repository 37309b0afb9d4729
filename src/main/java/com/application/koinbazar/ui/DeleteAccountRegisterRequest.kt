/*
 * Builds a Volley POST string request that sends a JSON body given by the caller and takes its
 * headers from SettingsActivity's shared preferences. getHeaders always sets kb-type to android.
 * It adds kb-token only when an_jt_status is "1", from getJToken with an_ex_t as the argument, or
 * 50000 when an_ex_t is null or empty.
 */
package com.application.koinbazar.ui

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

@Suppress("ImplicitArrayToVararg")
class DeleteAccountRegisterRequest(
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
        // toByteArray encodes as UTF-8, which matches the charset declared in getBodyContentType.
        return requestBody.toByteArray()
    }

    override fun getHeaders(): MutableMap<String, String> {

        val headers = HashMap<String, String>()
        // The !! operators throw if sharedPref or the an_jt_status value is null. A non-numeric
        // an_ex_t makes toInt throw NumberFormatException.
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
