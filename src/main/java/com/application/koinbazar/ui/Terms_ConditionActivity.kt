/*
 * Shows a text page whose content comes from the server, picked by the "ntype" intent extra.
 * onCreate sets the status bar style from the stored theme and then calls Privacy. Privacy posts
 * to Api.PRIVACY and shows data[ntype] as HTML, using ntype as the title. Terms, a second GET
 * loader that reads data.cms_data.meta_description, runs only when check_status equals "0". Both
 * requests build the same headers from stored preferences. Each request shows the loader when it
 * starts and closes it on success, on a parse failure or on a network error.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import org.json.JSONObject

class Terms_ConditionActivity : AppCompatActivity() {
    var check_intent: String? = null
    /**
     * Terms() runs only when this equals "0". While it is null, equals returns false and Terms()
     * is skipped.
     */
    var check_status: String? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_terms__condition)
        commonclass = Commonclass()
        sharedPref = SharedPreference(this)
        // Dark status bar icons are used when no theme is stored or the theme is "light". Any
        // other value leaves the system UI flags untouched.
        if (sharedPref!!.getthme("theme").isNullOrEmpty()) {
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else if (sharedPref!!.getthme("theme").equals("light")) {
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
        commonclass!!.networkCheck(this)
        check_intent = intent.getStringExtra("checkintent")
        val ntype = intent.getStringExtra("ntype")
        // The ntype extra is required, because !! throws if the caller did not supply it.
        Privacy(ntype!!)
        if (check_status.equals("0")) {
            Log.d("privacytest", "Terms")
            Terms()
        }
        findViewById<ImageView>(R.id.trms_back).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this).register()
    }

    private fun Privacy(type: String) {
        commonclass!!.loaderViewdd(this)
        val jsonBody = JSONObject()
        // The body sent is always the empty object "{}".
        val requestBody = jsonBody.toString()
        val registerRequest: StringRequest = object : StringRequest(
            Method.POST, Api.PRIVACY,
            Response.Listener { response: String? ->
                print(response)
                if (response != null) {
                    try {
                        commonclass!!.clossDialogue(this)
                        val job = JSONObject(response)
                        // A type of "null" or "" leaves both the title and the content unchanged.
                        // Otherwise the type serves as both the key under "data" and the title
                        // text: a type X shows data.X rendered from HTML.
                        if (!type.equals("null") && !type.equals("")) {
                            val privacy = job.getJSONObject("data").getString(type)
                            findViewById<TextView>(R.id.set_title).text = type
                            findViewById<TextView>(R.id.content).text = Html.fromHtml(privacy)
                        }
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this)
                    }
                }
            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)

            }) {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // If an_jt_status is "1", kb-token is added. It is getJToken(50000) when an_ex_t
                // is empty and getJToken(parsed an_ex_t) otherwise. A non-numeric an_ex_t makes
                // parseInt throw. In every branch kb-type is "android". The !! requires that
                // an_jt_status is stored.
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!!
                            .equals("1")
                    ) {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            params["kb-token"] =
                                commonclass!!.getJToken(50000)
                            params["kb-type"] = "android"
                        } else {
                            params["kb-token"] = commonclass!!.getJToken(
                                Integer.parseInt(
                                    sharedPref!!.getPreferenz("an_ex_t")!!
                                )
                            )
                            params["kb-type"] = "android"
                        }
                    } else {
                        params["kb-type"] = "android"
                    }
                } else {
                    params["kb-type"] = "android"
                }
                return params
            }
        }
        // Each call creates a new request queue instead of reusing one.
        Volley.newRequestQueue(this).add(registerRequest)
    }

    private fun Terms() {
        commonclass!!.loaderViewdd(this)
        val stringRequest: StringRequest = object : StringRequest(
            Method.GET, "Api.TERMS_CONDITION",
            Response.Listener { response: String? ->
                print(response)
                try {
                    // Parsing runs before the null check. A null or malformed response, or a
                    // missing data, cms_data or meta_description entry, falls to the catch, which
                    // closes the loader and leaves the content unchanged.
                    val job = JSONObject(response)
                    val cmsdata = job.getJSONObject("data")
                    val cms_data = cmsdata.getJSONObject("cms_data")
                    val desc = cms_data.getString("meta_description")
                    if (response != null) {
                        commonclass!!.clossDialogue(this)
                    }
                    findViewById<TextView>(R.id.content).text = Html.fromHtml(desc)
                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this)
                }
            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)

            }) {
            // Uses the same header rules as the Privacy request: kb-token only when an_jt_status
            // is "1", and kb-type always.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!!
                            .equals("1")
                    ) {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            params["kb-token"] =
                                commonclass!!.getJToken(50000)
                            params["kb-type"] = "android"
                        } else {
                            params["kb-token"] = commonclass!!.getJToken(
                                Integer.parseInt(
                                    sharedPref!!.getPreferenz("an_ex_t")!!

                                )
                            )
                            params["kb-type"] = "android"
                        }
                    } else {
                        params["kb-type"] = "android"
                    }
                } else {
                    params["kb-type"] = "android"
                }
                return params
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // Same retry setup as elsewhere: an initial timeout of 0 ms with Volley's default retry
        // count and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // A new queue is created for each Terms call.
        val queue = Volley.newRequestQueue(this)
        queue.add(stringRequest)
    }
}
