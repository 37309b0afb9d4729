/*
 * Shows the user's support tickets as a list and reloads them every time the screen comes to the
 * foreground. onResume calls showTickets, which shows a loader, empties ticketlist and posts a
 * fixed paging and sort request with a bearer token. The response listener turns each returned
 * item into a TicketModel and attaches a fresh TicketAdapter to the RecyclerView. The add button
 * opens SupportTicket, and coming back from it triggers another load through onResume. One Volley
 * queue is created on the first load and is stopped and dropped in onDestroy.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.TicketAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.TicketModel
import org.json.JSONObject

class SupportTicketListing : AppCompatActivity() {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Filled only by the response listener in showTickets. It is cleared at the start of every
     * load, so reloading on each resume does not append duplicates.
     */
    val ticketlist = ArrayList<TicketModel>()
    /**
     * Stays null until the first showTickets call, and onDestroy sets it back to null.
     */
    private var requestQueue: RequestQueue? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_support_ticket_listing)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        findViewById<ImageView>(R.id.settingsback).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.add_ticket).setOnClickListener {
            val intent = Intent(this, SupportTicket::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on the first display as well as after returning from SupportTicket, so a newly
        // added ticket shows up without any extra call.
        showTickets()
        commonclass!!.networkCheck(this).register()
    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are no longer processed
        // once the activity is gone.
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }
    fun showTickets(){
        commonclass!!.loaderViewdd(this)
        ticketlist.clear()
        val jsonBody = JSONObject()
        // Asks for page 0 with a page size of 10, sorted by updatedAt newest first, with every
        // search field empty.
        jsonBody.put("pageNum", 0)
        jsonBody.put("pageSize", 10)
        jsonBody.put("search", "")
        jsonBody.put("sortBy", "updatedAt")
        jsonBody.put("sortOrder", "desc")
        jsonBody.put("searchCol", "")
        jsonBody.put("searchVal", "")
        val requestBody = jsonBody.toString()
        // The empty JSONObject passed here is not what gets sent, because getBody below returns
        // requestBody instead.
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST, Api.TICKET_LISTING, JSONObject(),
            Response.Listener { p0 ->
                print(p0)
                if(p0!=null){
                    commonclass!!.clossDialogue(this)

                    // The response must hold a "content" array. A length of 0 shows the nodata
                    // label, and any other length hides it.
                    val jsonArray = p0.getJSONArray("content")
                    if (jsonArray.length() < 1) {
                        findViewById<TextView>(R.id.nodata).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.nodata).visibility =
                            View.GONE
                    }
                    jsonArray?.let {
                        for (i in 0 until jsonArray.length()) {

                            val jsonObject = jsonArray.getJSONObject(i)
                            val sub=jsonObject.getString("subject")
                            val time=jsonObject.getString("updatedAt")
                            val ticketnumber=jsonObject.getString("referenceNo")
                            val description=jsonObject.getString("description")
                            // The integer status is stored as text, so 2 becomes "2". Note that it
                            // is passed to TicketModel before description.
                            val status=jsonObject.getInt("status").toString()
                            val ticketobj=TicketModel(sub,time,ticketnumber, status,description,
                            )
                            ticketlist.add(ticketobj)
                        }
                        // The layout manager and adapter are rebuilt on every successful response
                        // rather than reused.
                        findViewById<RecyclerView>(R.id.ticket_recycler).layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
                        val adapter=TicketAdapter(ticketlist,this)
                        findViewById<RecyclerView>(R.id.ticket_recycler).adapter=adapter
                    }
                }

            },
            Response.ErrorListener {
                // On a network or server error only the loader is closed. ticketlist stays cleared
                // and the nodata label keeps its previous visibility.
                commonclass!!.clossDialogue(this)

            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The token is read from shared preferences under the key "token" for every
                // request.
                params["Authorization"] = "Bearer " + sharedPref!!.getToken("token")
                return params
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }
        }
        // Sets an initial timeout of 0 ms together with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // One request queue is created on the first load and shared across later loads.
        val queue = requestQueue ?: Volley.newRequestQueue(this).also { requestQueue = it }
        queue.add(jsonObjectRequest)
    }
}
