/*
 * Sends a POST that cancels a trade and hands the parsed JSONObject reply to the listener. Because
 * getBody is overridden, the requestBody string is what goes out, not the jsonObject passed to the
 * JsonObjectRequest constructor, while the content type stays JsonRequest's JSON default.
 * getHeaders reads the open-order fragment's sharedPref and commonclass on each send, always
 * setting kb-type and adding kb-token only when an_jt_status is "1".
 */
package com.application.koinbazar.ui

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

public  class CancelTradeRequest(private val requestBody: String,private val fragment: My_open_order_fragment , url: String?,
                                 jsonObject: JSONObject?, listener: Response.Listener<JSONObject?>,
                                 errorListener: Response.ErrorListener) : JsonObjectRequest(Request.Method.POST, url, jsonObject,listener,errorListener) {

        override fun getBody(): ByteArray {
          // Encoded as UTF-8, the default charset of Kotlin's toByteArray.
          return requestBody.toByteArray()
        }
        @Throws(AuthFailureError::class)
        override fun getHeaders(): Map<String, String>? {
            val headers: MutableMap<String, String> = HashMap()
            if (fragment.sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty() && fragment.sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                // Without a stored expiry the token is requested with the default of 50000
                if (fragment.sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                    headers["kb-token"] = fragment.commonclass!!.getJToken(50000)
                    headers["kb-type"] = "android"
                } else {
                    // A non-numeric an_ex_t makes toInt throw NumberFormatException here.
                    headers["kb-token"] = fragment.commonclass!!.getJToken(fragment.sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                    headers["kb-type"] = "android"
                }
            } else {
                headers["kb-type"] = "android"
            }
            return headers
        }
    }
