/*
 * Volley POST that sends a prebuilt JSON string and hands back the raw response string. Headers
 * are rebuilt from the activity's shared preferences on each getHeaders call. kb-type is always
 * "android", and a kb-token from commonclass.getJToken is added only under the token-status
 * preference. The token's argument comes from the stored expiry preference.
 */
package com.application.koinbazar.ui

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class FundsRegisterRequest(
    private val requestBody: String, val activity: HomeActivity, url: String,
    responseListener: Response.Listener<String?>,
    errorListener: Response.ErrorListener
) :
    StringRequest(Request.Method.POST, url, responseListener, errorListener) {
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        return requestBody.toByteArray(Charsets.UTF_8)
    }

    // The token header is sent only when token status is "1"; the expiry falls back to 50000.
    override fun getHeaders(): Map<String, String> {
        val header: MutableMap<String, String> = HashMap()

        // getPreferenz must not return null for the status key, or !! throws; an empty status
        // leaves the token out.
        if (activity.sharedPref!!.getPreferenz("an_jt_status")!!.length > 0 ) {
            if (activity.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                if (activity.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                    header["kb-token"] = activity.commonclass!!.getJToken(50000)
                    header["kb-type"] = "android"

                } else {
                    // A stored expiry that is not an integer, such as "60s", makes toInt throw
                    // NumberFormatException.
                    header["kb-token"] = activity.commonclass!!.getJToken(
                        activity.sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                    )
                    header["kb-type"] = "android"
                }
            } else {
                header["kb-type"] = "android"
            }

        } else {
            header["kb-type"] = "android"

        }
        return header
    }
}
