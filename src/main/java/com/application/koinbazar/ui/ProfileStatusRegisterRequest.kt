/*
 * Sends a POST whose response Volley parses into a JSONObject for jsonResponseListener. The body
 * is the requestBody string, not the jsonRequest object given to the superclass, because getBody
 * is overridden. Headers come from SettingsActivity preferences: kb-type is always android, and
 * kb-token is added only when an_jt_status equals "1". Its value is getJToken(an_ex_t as Int), or
 * getJToken(50000) when an_ex_t is null or empty.
 */
package com.application.koinbazar.ui

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

@Suppress("ImplicitArrayToVararg")
class ProfileStatusRegisterRequest(
    private val requestBody: String,
    private val activity: SettingsActivity,
    url: String,
    jsonRequest: JSONObject,
    jsonResponseListener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Request.Method.POST, url, jsonRequest, jsonResponseListener, errorListener) {

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray? {
        // The bytes sent over the wire are this string, UTF-8 encoded, whatever jsonRequest holds.
        return requestBody.toByteArray()
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headerss = HashMap<String, String>()

        // Each !! throws NullPointerException when sharedPref or the status value is missing, and
        // an an_ex_t that is not numeric fails in toInt.
        if (SettingsActivity.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()){
            if (SettingsActivity.sharedPref!!.getPreferenz("an_jt_status")!! == "1"){
                if (SettingsActivity.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                    headerss["kb-token"] = activity.commonclass!!.getJToken(50000)
                    headerss["kb-type"] = "android"
                } else {
                    headerss["kb-token"] = activity.commonclass!!.getJToken(SettingsActivity.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                    headerss["kb-type"] = "android"
                }
            } else {
                headerss["kb-type"] = "android"
            }
        } else {
            headerss["kb-type"] = "android"
        }



        return headerss
    }

}
