package com.application.koinbazar.ui

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.application.koinbazar.controller.Api

import org.json.JSONObject

/**
 * GET request for pairs, to Api.SEARCH.
 */
internal class PairsRequest(
    params: JSONObject,
    listener: Response.Listener<JSONObject?>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(
    Request.Method.GET, Api.SEARCH, params, listener, errorListener
){
}
