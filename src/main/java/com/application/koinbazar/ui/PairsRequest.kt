package com.application.koinbazar.ui

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

/**
 * GET request for pairs; the URL is the literal string "Api.SEARCH", not a constant lookup.
 */
internal class PairsRequest(
    params: JSONObject,
    listener: Response.Listener<JSONObject?>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(
    Request.Method.GET, "Api.SEARCH", params, listener, errorListener
){
}
