/*
 * Volley POST whose body is the raw reqBody string in UTF-8 rather than anything built from
 * jsonRequest; the reply is parsed as a JSONObject.
 */
package com.application.koinbazar.ui

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class ChangeDefaultCurrencyRequest(
  val reqBody: String,
  url: String?,
  jsonRequest: JSONObject?,
  listener: Response.Listener<JSONObject>?,
  errorListener: Response.ErrorListener?
) : JsonObjectRequest(
  Request.Method.POST, url, jsonRequest, listener, errorListener
) {
  override fun getBody(): ByteArray {
    return reqBody.toByteArray(charset("utf-8"))
  }
}
