/*
 * Fetches a content list with a POST to Api.PRIVACY and shows the key names of the returned "data"
 * object in a RecyclerView through CmsAdapter. onCreate sets the layout and status bar, then calls
 * Privacy. Privacy calls loaderViewdd before sending and clossDialogue in each handled outcome.
 * The request body is an empty JSON object, and getHeaders adds a kb-token only when the stored
 * JWT status allows it.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.CmsAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.cmslistModel
import android.widget.ImageView
import org.json.JSONObject

class AboutusActivity : AppCompatActivity() {
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    /**
     * Cleared at the start of every Privacy call, so a repeated call does not stack rows from an
     * earlier response.
     */
    var cmslist: MutableList<cmslistModel> = mutableListOf<cmslistModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.aboutus_layout)
        commonclass = Commonclass()
        sharedPref = SharedPreference(this)
        commonclass!!.networkCheck(this)
        // The light status bar flag is set when the stored theme is "light" or when no theme is
        // stored; any other non-empty value keeps the window's default flags.
        if (sharedPref!!.getthme("theme") != null && sharedPref!!.getthme("theme")!!.isNotEmpty()) {
            if (sharedPref!!.getthme("theme").equals("light")) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        Privacy()
        findViewById<ImageView>(R.id.verifyback).setOnClickListener {
            overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
            finish()
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
        finish()
    }
    private fun Privacy() {
        commonclass!!.loaderViewdd(this)
        cmslist.clear()
        // Serializes to "{}", which getBody sends as the POST body.
        val requestBody = JSONObject().toString()
        val url = Api.PRIVACY
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url,
                { response ->
                    if (response != null) {
                        try {
                            commonclass!!.clossDialogue(this)
                            val jsonObject = JSONObject(response)
                            val data = jsonObject.getJSONObject("data")
                            // Only the key names are used; the values stored under them are
                            // ignored.
                            val list = data.keys()
                            while (list.hasNext()) {
                                val k = list.next()
                                // Each key except "fees" becomes a row with the fixed second value
                                // "test"; for data {"about":…,"fees":…,"terms":…} the list gets
                                // two rows, about and terms.
                                if (k != "fees") cmslist.add(cmslistModel(k, "test"))
                            }
                            // The RecyclerView gets its layout manager and adapter only after a
                            // successful parse, so after a parse failure it has no adapter.
                            findViewById<RecyclerView>(R.id.mCms_rel).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                            val walletAdapter = CmsAdapter(cmslist, this)
                            findViewById<RecyclerView>(R.id.mCms_rel).adapter = walletAdapter
                        } catch (e: java.lang.Exception) {
                            commonclass!!.clossDialogue(this)
                        }
                    }
                },
                Response.ErrorListener {
                    commonclass!!.clossDialogue(this)
                }
        ) {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }

            // kb-token is only sent when JWT status is "1"
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = mutableMapOf<String, String>()
                val jwttype = sharedPref!!.getPreferenz("an_jt_status")
                // jwttype must be non-null or the !! throws, and "an_ex_t" must parse as an Int or
                // toInt throws NumberFormatException. With status "1", a missing or empty
                // "an_ex_t" gives getJToken(50000), while "3600" gives getJToken(3600); every
                // branch sets kb-type to "android".
                if (jwttype!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        val token = sharedPref!!.getPreferenz("an_ex_t")
                        if (token == null || token.isEmpty()) {
                            val token = commonclass!!.getJToken(50000)
                            headers.put("kb-token", token!!)
                            headers.put("kb-type", "android")
                        } else {
                            val tolalexpsire: Int = sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                            val token = commonclass!!.getJToken(tolalexpsire)
                            headers.put("kb-token", token!!)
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
        // Zero initial timeout in milliseconds, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // A new RequestQueue is created for each Privacy call rather than shared.
        Volley.newRequestQueue(this).add(stringRequest)
    }
}
