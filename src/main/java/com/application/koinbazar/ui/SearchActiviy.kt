/*
 * Opens the search screen and at once sends one GET to the pairs endpoint through PairsRequest,
 * using empty JSON params and a new Volley queue. The reply is only printed to standard output,
 * and errors are dropped.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.model.SamplePair

import java.util.ArrayList

import org.json.JSONObject

class SearchActiviy : AppCompatActivity() {
    var searchlist: ArrayList<SamplePair>?= null
    var searchlists: ArrayList<String>?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_search_activiy)
        getPairs()
    }

    fun getPairs() {
        searchlist = ArrayList()
        val params = JSONObject()
        val request =
            PairsRequest(params, Response.Listener {
                System.out.print(it)
            }, Response.ErrorListener { })
        // DefaultRetryPolicy takes the initial timeout in milliseconds, the retry count and the
        // backoff multiplier, so this allows one retry with Volley's default backoff.
        request.setRetryPolicy(DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        val queue = Volley.newRequestQueue(this)
        queue.add(request)
    }
}
