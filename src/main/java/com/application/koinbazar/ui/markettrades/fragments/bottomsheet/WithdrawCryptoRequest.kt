/*
 * Volley POST of a JSON string to a withdrawal URL chosen by the caller. It builds the same
 * headers as CurrencyInfoRequest: kb-type is always android, and a kb-token comes from getJToken
 * when the stored an_jt_status is "1". That token uses an_ex_t, or 50000 when an_ex_t is missing
 * or empty.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

// POST request for a crypto withdrawal
class WithdrawCryptoRequest(
    private val requestBody: String,
    private val fragment: WithdrawBottomFragment,
    withdrawUrl: String,
    responseListener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.POST, withdrawUrl, responseListener, errorListener) {

    override fun getBody(): ByteArray {
        return requestBody.toByteArray()
    }

    /**
     * Marks the body as UTF-8 JSON, which matches the UTF-8 bytes from toByteArray.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val an_jt_status = fragment.sharedPref!!.getPreferenz("an_jt_status")!!
        // Assigned only in the "1" branch. The other branches never read it.
        val exp_t: String?
        if (an_jt_status.isNotEmpty()) {
            if (an_jt_status == "1") {
                exp_t = fragment.sharedPref!!.getPreferenz("an_ex_t")

                if (exp_t.isNullOrEmpty()) {
                    // Passes 50000 directly. This gives the same value CurrencyInfoRequest gets by
                    // storing "50000" and parsing it.
                    val jwt_token = fragment.commonclass!!.getJToken(50000)
                    headers.put("kb-token", jwt_token)
                    headers.put("kb-type", "android")
                } else {
                    // isNullOrEmpty's contract smart-casts exp_t to String here. toInt then needs
                    // a plain decimal integer such as "3600".
                    val jwt_token = fragment.commonclass!!.getJToken(exp_t.toInt())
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
