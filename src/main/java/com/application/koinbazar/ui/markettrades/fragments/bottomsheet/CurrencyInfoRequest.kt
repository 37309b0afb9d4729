/*
 * Volley POST that sends a prepared string body to the currency info endpoint. Headers come from
 * stored preferences: kb-type is always android, and kb-token is added only when an_jt_status is
 * "1". The token comes from the fragment's commonclass.getJToken, using the stored an_ex_t value
 * or 50000 when that value is missing or empty.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.application.koinbazar.controller.Api

// POST request for currency info

open class CurrencyInfoRequest(private val requestBody: String, private val fragment: WithdrawBottomFragment,
                          responseListener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Method.POST, Api.GET_CURRENCY_INFO, responseListener, errorListener) {

    /**
     * Kotlin's toByteArray encodes as UTF-8. The content type is left at Volley's default
     * form-encoded type.
     */
    override fun getBody(): ByteArray {
        return requestBody.toByteArray()
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val an_jt_status = fragment.sharedPref!!.getPreferenz("an_jt_status")!!
        if (an_jt_status.isNotEmpty()) {
            // Only the exact value "1" adds a token. Any other value, like an empty one, sends
            // kb-type alone.
            if (an_jt_status == "1") {
                var exp_t = fragment.sharedPref!!.getPreferenz("an_ex_t")

                // When no expiry is stored, 50000 is used. The string is parsed back with toInt.
                if (exp_t.isNullOrEmpty()) {
                    exp_t = "50000"
                    var jwt_token = fragment.commonclass!!.getJToken(exp_t.toInt())
                    headers.put("kb-token", jwt_token)
                    headers.put("kb-type","android")
                } else {
                    // The stored value goes through toInt, so it must be a plain decimal integer
                    // string such as "3600".
                    var jwt_token = fragment.commonclass!!.getJToken(exp_t.toInt())
                    headers.put("kb-token", jwt_token)
                    headers.put("kb-type", "android")
                }
            } else {
                headers.put("kb-type", "android")
            }
        } else {
            headers.put("kb-type", "android")
        }
        return headers
    }
}
