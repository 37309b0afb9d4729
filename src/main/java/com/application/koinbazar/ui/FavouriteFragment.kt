/*
 * Sends a POST to Api.ADDFAV each time the fragment's view is created, with headers chosen from
 * stored preferences. The listener parses the response as JSON and catches any exception without
 * acting on it. The error listener is empty too, so the inflated layout is returned unchanged
 * either way. The Volley queue is made on the first request, kept in requestQueue for later ones,
 * and stopped and dropped in onDestroy.
 */
package com.application.koinbazar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import java.util.HashMap
import org.json.JSONObject

class FavouriteFragment : BaseFragment() {
    lateinit var sharedPref: SharedPreference
    lateinit var commonclass: Commonclass
    /**
     * Null until the first request; onDestroy sets it back to null.
     */
    private var requestQueue: RequestQueue? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.favourite_fragment, container, false)
        // Both the preferences and, later, the request queue are built from mcontext.
        sharedPref = SharedPreference(mcontext)
        commonclass = Commonclass()
        getFavourites()
        return view
    }

    fun getFavourites() {
        val url = Api.ADDFAV
        val stringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener<String> { response ->
                try {
                    if (response != null) {
                        var jsonObject = JSONObject(response)



                    }
                } catch (e: Exception) {

                }
            }, Response.ErrorListener {


            }) {

            override fun getHeaders(): Map<String, String> {
                val billingParams = HashMap<String, String>()
                // The !! throws if an_jt_status is not stored. kb-type is android in every branch,
                // and kb-token is added only when an_jt_status equals "1".
                if (sharedPref.getPreferenz("an_jt_status")!!.length > 0) {

                    if (sharedPref.getPreferenz("an_jt_status")!!.equals("1")) {

                        // With no stored an_ex_t the token comes from getJToken(50000). Otherwise
                        // the stored value is parsed as an Int and passed instead, so "3600" gives
                        // getJToken(3600); a non-numeric value makes toInt throw.
                        if (sharedPref.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            billingParams.put("kb-token", commonclass.getJToken(50000));
                            billingParams.put("kb-type", "android");
                        }
                        else {
                            billingParams.put(
                                "kb-token",
                                commonclass.getJToken(sharedPref.getPreferenz("an_ex_t")!!.toInt())
                            )
                            billingParams.put("kb-type", "android");
                        }
                    } else {
                        billingParams.put("kb-type", "android");
                    }
                }
                else {
                    billingParams.put("kb-type", "android");

                }
                return billingParams;
            }

            // Declares the request body as JSON in UTF-8.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // Sets an initial timeout of 0 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // The request queue is created once and reused until the fragment is destroyed.
        val queue = requestQueue ?: Volley.newRequestQueue(mcontext).also { requestQueue = it }
        queue.add(stringRequest)
    }

    /**
     * Stopping the queue halts its dispatchers. Clearing the field means any later getFavourites
     * call builds a new queue.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }
}
