/*
 * Shows the user's referral ID and link with a copy button, plus two tabbed lists: referred
 * friends with their commission and status, and commissions earned from their trades. onCreate
 * sets up the tabs, starts both requests at once and wires the copy button. The tab headers only
 * swap which of two layouts is visible and recolor two indicator views, so switching tabs never
 * reloads data. refer and referTrade share one shape: a fixed paging JSON body, a Bearer token
 * header from SharedPreference, and a listener that parses the response's content array into a
 * list field and then attaches a new adapter to that tab's RecyclerView.
 */
package com.application.koinbazar.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.ReferHistoryAdapter
import com.application.koinbazar.Adapter.ReferTradeAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.ReferalHistoryModel
import com.application.koinbazar.model.ReferalTradeModel

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class ReferalHistoryActivity : AppCompatActivity() {
    /**
     * Backing lists for the two adapters; they are created empty in onCreate and only appended to
     * by the response listeners, so they stay null until onCreate runs.
     */
    var refer_list: ArrayList<ReferalHistoryModel>? = null
    var refer_trade: ArrayList<ReferalTradeModel>? = null
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    var ref_adapter: ReferHistoryAdapter? = null
    var trade_adapter: ReferTradeAdapter? = null
    var id : String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_referal_history)
        commonclass = Commonclass()
        sharedPref = SharedPreference(this@ReferalHistoryActivity)
        refer_list = ArrayList()
        refer_trade = ArrayList()
        val vi1 = findViewById<View>(R.id.vi_1)
        val vi2 = findViewById<View>(R.id.vi_2)
        val ref_comm = findViewById<TextView>(R.id.ref_com_hd_txt)
        val ref_trade = findViewById<TextView>(R.id.ref_trade_txt)
        // This starting state matches what the first header's click handler sets: green under the
        // friends header and the friends layout visible.
        vi1.setBackgroundColor(resources.getColor(R.color.green))
        vi2.setBackgroundColor(resources.getColor(R.color.grey))
        findViewById<ConstraintLayout>(R.id.refer_com_lay).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.refer_trade_com_lay).visibility = View.GONE
        // Both requests start here, so the trade list loads while its tab is still hidden.
        refer()
        referTrade()
        ref_comm.setOnClickListener {
            vi1.setBackgroundColor(resources.getColor(R.color.green))
            vi2.setBackgroundColor(resources.getColor(R.color.grey))
            findViewById<ConstraintLayout>(R.id.refer_com_lay).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.refer_trade_com_lay).visibility = View.GONE
        }
        ref_trade.setOnClickListener {
            vi1.setBackgroundColor(resources.getColor(R.color.grey))
            vi2.setBackgroundColor(resources.getColor(R.color.green))
            findViewById<ConstraintLayout>(R.id.refer_com_lay).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.refer_trade_com_lay).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.ref_id_tit).setText("Referral ID: ${ReferralLinkActivity.referid}")
        // The link is Api.REFERLINK with the referral ID appended; copyText reads this TextView,
        // so whatever is set here is exactly what gets copied.
        findViewById<TextView>(R.id.linktext).setText("${Api.REFERLINK}${ReferralLinkActivity.referid}")
        findViewById<ImageView>(R.id.copy_refer).setOnClickListener {
            copyText()
        }
    }
    fun copyText() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("note_copy", findViewById<TextView>(R.id.linktext).getText().toString())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this@ReferalHistoryActivity, "Text copied to clipboard", Toast.LENGTH_LONG).show()
    }
    fun refer(){
        val jsonObject = JSONObject()
        // Every value goes out as a JSON string, for example "pageSize":"10", not a number;
        // pageNum stays 0 with no paging loop, so only the first page the server returns is shown.
        jsonObject.put("pageNum", "0")
        jsonObject.put("pageSize", "10")
        jsonObject.put("search", "")
        jsonObject.put("sortBy", "1")
        jsonObject.put("sortOrder", "desc")
        jsonObject.put("searchCol", "")
        jsonObject.put("searchVal", "")
        val requestBody = jsonObject.toString()
        val jsonParams = JSONObject()
        // jsonParams is empty, but getBody below is overridden, so Volley sends the paging JSON
        // held in requestBody instead.
        val request = object : JsonObjectRequest(
            Method.POST, Api.REFERRAL_FRIENDS, jsonParams,
            Response.Listener<JSONObject> { response ->
                print(response)
                // optJSONArray returns null if "content" is missing or is not an array, and then
                // nothing is parsed.
                val tokenObj: JSONArray? = response!!.optJSONArray("content")

                if (tokenObj != null) {
                    // The dialog is closed once a content array arrives, before parsing, so a
                    // parse failure later still leaves it closed.
                    commonclass!!.clossDialogue(this@ReferalHistoryActivity)
                    try {
                        for (i in 0 until tokenObj.length()) {
                            val ob1: JSONObject = tokenObj.getJSONObject(i)
                            // getString throws if a key is absent and the catch below ends the
                            // loop; if the third row lacks commission, two rows are added but no
                            // adapter is attached, so the list is not shown.
                            val email = ob1.getString("email")
                            val status = ob1.getString("status")
                            val commission = ob1.getString("commission")
                            val date = ob1.getString("updatedAt")
                            // Arguments follow the ReferalHistoryModel constructor order (email,
                            // date, commission, status, then an empty string), which differs from
                            // the trade model's order.
                            refer_list!!.add(ReferalHistoryModel(email,date,commission,status,""))
                        }
                        // The adapter wraps refer_list itself, so rows appended to that list later
                        // belong to the same data it shows.
                        ref_adapter = ReferHistoryAdapter(refer_list!!, this@ReferalHistoryActivity)
                        findViewById<RecyclerView>(R.id.ref_recycl).layoutManager = LinearLayoutManager(this@ReferalHistoryActivity)
                        findViewById<RecyclerView>(R.id.ref_recycl).adapter = ref_adapter
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this@ReferalHistoryActivity)
                    }

                }
            },
            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this@ReferalHistoryActivity)
            }) {

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }


            @Throws(AuthFailureError::class)
            override fun getBody(): ByteArray? {
                // The requestBody on the right side is the captured outer string, because the
                // local val is not in scope until its own declaration ends.
                val requestBody = requestBody.toByteArray(Charsets.UTF_8)
                return requestBody
            }


            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                // The token is read when Volley asks for headers, not when the request is built.
                headers["Authorization"] = "Bearer " + sharedPref!!.getToken("token").toString()
                return headers
            }

        }
        // The arguments are an initial timeout of 0 ms, Volley's default retry count and a backoff
        // multiplier of 1, so the timeout does not grow between retries.
        request.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f
        )
        // Each call builds its own request queue rather than sharing one.
        val requestQueue = Volley.newRequestQueue(this)

        requestQueue.add(request)
    }
    /**
     * Same flow as refer, but it posts to Api.REFERRAL_COMMISION and reads commissionKBC and
     * commissionUSDT for each row.
     */
    fun referTrade(){
        val jsonObject = JSONObject()
        jsonObject.put("pageNum", "0")
        jsonObject.put("pageSize", "10")
        jsonObject.put("search", "")
        jsonObject.put("sortBy", "1")
        jsonObject.put("sortOrder", "desc")
        jsonObject.put("searchCol", "")
        jsonObject.put("searchVal", "")
        val requestBody = jsonObject.toString()
        val jsonParams = JSONObject()
        val request = object : JsonObjectRequest(
            Method.POST, Api.REFERRAL_COMMISION, jsonParams,
            Response.Listener<JSONObject> { response ->
                print(response)
                // As in refer, a missing or non-array content field means nothing is parsed and
                // the dialog is not closed here.
                val tokenObj: JSONArray? = response!!.optJSONArray("content")

                if (tokenObj != null) {
                    commonclass!!.clossDialogue(this@ReferalHistoryActivity)
                    try {
                        for (i in 0 until tokenObj.length()) {
                            val ob1: JSONObject = tokenObj.getJSONObject(i)
                            val email = ob1.getString("email")
                            val kbc = ob1.getString("commissionKBC")
                            val trade = ob1.getString("commissionUSDT")
                            val date = ob1.getString("updatedAt")
                            // ReferalTradeModel takes date first and then email, the reverse of
                            // the history model, so swapping these moves values into the wrong
                            // columns.
                            refer_trade!!.add(ReferalTradeModel(date,email,kbc,trade,""))
                        }
                        // The adapter and layout manager are attached only after the whole array
                        // parses, so a bad row leaves the trade RecyclerView without an adapter.
                        trade_adapter = ReferTradeAdapter(refer_trade!!, this@ReferalHistoryActivity)
                        findViewById<RecyclerView>(R.id.ref_trade_recycl).layoutManager = LinearLayoutManager(this@ReferalHistoryActivity)
                        findViewById<RecyclerView>(R.id.ref_trade_recycl).adapter = trade_adapter
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this@ReferalHistoryActivity)
                    }

                }
            },
            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this@ReferalHistoryActivity)
            }) {

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }


            @Throws(AuthFailureError::class)
            override fun getBody(): ByteArray? {
                // As in refer, this resolves to the outer paging string, which is sent as UTF-8
                // bytes.
                val requestBody = requestBody.toByteArray(Charsets.UTF_8)
                return requestBody
            }


            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Authorization"] = "Bearer " + sharedPref!!.getToken("token").toString()
                return headers
            }

        }
        // Same retry settings as the friends request: a 0 ms initial timeout, the default retry
        // count and no backoff growth.
        request.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f
        )
        val requestQueue = Volley.newRequestQueue(this)

        requestQueue.add(request)
    }
}
