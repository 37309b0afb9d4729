/*
 * Loads the user's activity log with a POST to Api.ACTIVITY_LOG and lists each entry's createdAt,
 * ipAddress and status in a RecyclerView through ActivityLog_Adapter. onCreate sets the layout and
 * status bar, wires the back arrow and calls LogloadingAPI once. onResume registers the network
 * check again each time the activity returns to the foreground. LogloadingAPI builds the body from
 * the stored login id and token plus fixed paging values, and getHeaders adds kb-token depending
 * on the stored JWT status. loaderViewdd is called before sending and clossDialogue in each
 * handled outcome.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.ActivityLog_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.activitylog
import org.json.JSONArray
import org.json.JSONObject

class ActivityLogs : AppCompatActivity() {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_logs)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        // The light status bar flag is set when the stored theme is "light" or absent; any other
        // stored value keeps the default flags.
        if (sharedPref!!.getthme("theme") != null && sharedPref!!.getthme("theme")!!.isNotEmpty()) {
            if (sharedPref!!.getthme("theme").equals("light")) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        findViewById<ImageView>(R.id.log_back).setOnClickListener{
            overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
            finish()
        }
        LogloadingAPI()

    }

    override fun onResume() {
        super.onResume()
        // onCreate also calls networkCheck but does not use its result; here register() is called
        // on what it returns, on every resume.
        commonclass!!.networkCheck(this).register()
    }
    private fun LogloadingAPI() {
        commonclass!!.loaderViewdd(this)
        val jsObj = JSONObject()
        jsObj.put("user_id", sharedPref!!.getID("loginId"))
        jsObj.put("token", sharedPref!!.getToken("token"))
        // Paging values are sent as strings: page "0", size "50", sorted "desc" and with an empty
        // search, so the request asks for the first page of 50 rows.
        jsObj.put("pagenumber", "0")
        jsObj.put("pageSize", "50")
        jsObj.put("search", "")
        jsObj.put("sortBy", "desc")
        val requestBody = jsObj.toString()
        // A fresh local list for each call, so nothing has to be cleared before rows are added.
        val loglist: ArrayList<activitylog> = ArrayList()
        val url = Api.ACTIVITY_LOG
        val jsonObjectRequest: JsonObjectRequest =
            object : JsonObjectRequest(Method.POST, url, JSONObject(), Response.Listener { response ->
                if (response != null) {
                    commonclass!!.clossDialogue(this)
                    // optJSONArray yields null if "data" is missing or is not an array, and then
                    // no rows are added.
                    val mdata: JSONArray? = response.optJSONArray("data")
                    if (mdata != null) {
                        for (a in 0 until mdata.length()) {
                            // optString returns an empty string for a missing key, so an entry
                            // that lacks a field still yields a row with that field blank.
                            val date = mdata.getJSONObject(a).optString("createdAt")
                            val ip = mdata.getJSONObject(a).optString("ipAddress")
                            val status = mdata.getJSONObject(a).optString("status")
                            loglist.add(activitylog(date, ip, status))
                        }
                    }
                }
                // This setup also runs when the response is null or has no "data" array, and the
                // list is then shown with zero rows.
                findViewById<RecyclerView>(R.id.activitylog_recycler).layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                val activityadapter = ActivityLog_Adapter(loglist, this)
                findViewById<RecyclerView>(R.id.activitylog_recycler).adapter = activityadapter
            }, Response.ErrorListener {
                // On error the RecyclerView is left without an adapter.
                commonclass!!.clossDialogue(this)
            }) {
                // kb-token is only sent when JWT status is "1"
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = mutableMapOf<String, String>()
                    val jwttype = sharedPref!!.getPreferenz("an_jt_status")
                    // jwttype must be non-null for the !! to pass. With status "1", a missing or
                    // empty "an_ex_t" gives getJToken(50000), while "900" gives getJToken(900); a
                    // non-numeric value throws NumberFormatException from toInt. Every branch sets
                    // kb-type to "android".
                    if (jwttype!!.isNotEmpty()) {
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            val token = sharedPref!!.getPreferenz("an_ex_t")
                            if (token == null || token.isEmpty()) {
                                val token = commonclass!!.getJToken(50000)
                                headers.put("kb-token", token!!)
                                headers.put("kb-type", "android")

                            } else {
                                val tolalexpsire: Int =
                                    sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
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

                override fun getBody(): ByteArray {
                    // Kotlin's toByteArray encodes with UTF-8, which matches the charset declared
                    // in getBodyContentType.
                    return requestBody.toByteArray()
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
        // Each LogloadingAPI call creates its own RequestQueue.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(jsonObjectRequest)
    }
}
