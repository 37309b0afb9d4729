/*
 * Shows the completed trade contests for the logged-in user and fetches them again from the server
 * each time the fragment resumes. onCreateView inflates the layout, creates the preference and
 * helper objects and stores the fragment in the companion instance. onResume then calls
 * UpcomingOrders, which shows a loader and posts the user id and token as JSON. When the reply has
 * status "1", it rebuilds completedlist and switches between the recycler and the no-data layout.
 * sharedPref and commonclass must be set by onCreateView before UpcomingOrders runs, since it
 * dereferences both with !!.
 */
package com.application.koinbazar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.android.volley.toolbox.StringRequest
import com.application.koinbazar.Adapter.CompletedAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.CompletedModel
import org.json.JSONObject

class completed_trade_contest_fragment : BaseFragment() {
    var mView: View? = null
    /**
     * Holds the parsed contests. It is cleared and refilled on each successful response, then
     * passed to a new CompletedAdapter.
     */
    val completedlist = arrayListOf<CompletedModel>()
    lateinit var completedAdapter: CompletedAdapter
    var sharedPref: SharedPreference? = null
    var open_count = 0
    var commonclass: Commonclass? = null
    private var requestQueue: RequestQueue? = null

    companion object {
        /**
         * Set in onCreateView. Because it is lateinit, reading it before any fragment has created
         * its view throws.
         */
        lateinit var instance: completed_trade_contest_fragment
    }

    /**
     * Returns the fragment whose onCreateView ran most recently, not necessarily the one this is
     * called on.
     */
    fun getInstance(): completed_trade_contest_fragment {
        return instance
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.completed_trade_contest_layout, container, false)
        sharedPref = SharedPreference(activity)
        commonclass = Commonclass()
        instance = this
        return mView
    }

    override fun onResume() {
        super.onResume()
        // Any exception thrown while building or queuing the request is swallowed, so the current
        // list stays on screen.
        try {
            UpcomingOrders()
        } catch (e:Exception){

        }
    }



    fun UpcomingOrders() {
        commonclass!!.loaderViewdd(requireActivity())
        val url_ = Api.TRADE_CONTEST_LIST
        val params = JSONObject()

        // The body is sent as raw JSON through getBody below, so Volley's form parameters are not
        // used.
        params.put("user_id", sharedPref!!.getID("loginId"))
        params.put("token", sharedPref!!.getToken("token"))
        params.put("device_type", "mobile")
        val postData = params.toString()

        val stringRequest = object : StringRequest(Method.POST, url_,
            Response.Listener { response ->
                print(response)
                try {
                    // The loader is closed before parsing, so a malformed response still dismisses
                    // it. If the fragment is detached, requireActivity throws first, the catch
                    // absorbs it, and the loader is not closed here.
                    commonclass!!.clossDialogue(requireActivity())
                    val jsonObj = JSONObject(response)
                    if (jsonObj.getString("status") == "1") {
                        val dataObj = jsonObj.getJSONObject("data")
                        // The pending and active arrays are read but not kept. getJSONArray throws
                        // if any of the three keys is missing, and the catch then leaves the list
                        // and the views unchanged.
                        dataObj.getJSONArray("pending_contests")
                        val completed_contests = dataObj.getJSONArray("complete_contests")
                        dataObj.getJSONArray("acive_contests")
                        // Cleared only after all three arrays are found, so a failed parse keeps
                        // the previous entries.
                        completedlist.clear()

                        // optString does not throw on a missing field, so a contest with absent
                        // keys is still added to the list.
                        for (i in 0 until completed_contests.length()) {
                            val jsonObj = completed_contests.getJSONObject(i)
                            jsonObj.optString("contest_id")
                            val pairId = jsonObj.optString("pair_id")
                            val totalranks = jsonObj.optString("total_ranks")
                            jsonObj.optString("date")
                            val contestName = jsonObj.optString("contest_name")
                            val status = jsonObj.optString("status")
                            val start_date = jsonObj.optString("start_date")
                            val pair_name_sec_currency = jsonObj.optString("pair_name_sec_currency")
                            val end_date = jsonObj.optString("end_date")
                            val contest_id = jsonObj.optString("contest_id")
                            val pair_name = jsonObj.optString("pair_name")
                            val prize_pool = jsonObj.optString("prize_pool")
                            val contest_image = jsonObj.optString("contest_image")
                            val join_status = jsonObj.optString("join_status")
                            val from_Currency = jsonObj.optString("from_currency")
                            val to_Currency = jsonObj.optString("to_currency")
                            completedlist.add(
                                CompletedModel(
                                    pair_name_sec_currency,
                                    contest_id,
                                    pair_name,
                                    pairId,
                                    start_date,
                                    end_date,
                                    contestName,
                                    status,
                                    totalranks,
                                    prize_pool,
                                    join_status, contest_image, from_Currency, to_Currency
                                )
                            )
                        }
                        // With an empty complete_contests array, ll_nodata_comp is shown and the
                        // recycler is hidden. With one or more entries, the recycler gets a new
                        // vertical layout manager and a new adapter on every response.
                        if (completed_contests!!.length() > 0) {
                            mView!!.findViewById<LinearLayout>(R.id.ll_nodata_comp).setVisibility(View.GONE)
                            mView!!.findViewById<RecyclerView>(R.id.completedRecyclerview).setVisibility(View.VISIBLE)
                            mView!!.findViewById<RecyclerView>(R.id.completedRecyclerview).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                            completedAdapter = CompletedAdapter(completedlist, requireActivity())
                            mView!!.findViewById<RecyclerView>(R.id.completedRecyclerview).adapter = completedAdapter
                        } else {
                            mView!!.findViewById<LinearLayout>(R.id.ll_nodata_comp).setVisibility(View.VISIBLE)
                            mView!!.findViewById<RecyclerView>(R.id.completedRecyclerview).setVisibility(View.GONE)
                        }
                    }
                } catch (e: Exception) {
                }
            }, Response.ErrorListener { error ->
                activity?.let { commonclass!!.clossDialogue(it) }
            }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return postData.toByteArray(Charsets.UTF_8)
            }

            // Adds the kb-token header when token use is enabled in preferences
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val map: MutableMap<String, String> = HashMap()
                // kb-type is always "android", while kb-token is added only when an_jt_status is
                // exactly "1". The status preference must be non-null, because !! throws
                // otherwise.
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        // When no an_ex_t is stored, the token is built from 50000. Otherwise the
                        // stored value is parsed with toInt, so a non-numeric value throws here.
                        if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz("an_ex_t")!!.isEmpty()) {
                            map["kb-token"] = commonclass!!.getJToken(50000)
                            map["kb-type"] = "android"
                        } else {
                            map["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                            map["kb-type"] = "android"
                        }
                    }else{
                        map["kb-type"] = "android"
                    }
                }else{
                    map["kb-type"] = "android"
                }
                return map
            }

        }
        // Sets an initial timeout of 0 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // The request queue is created on the first call and reused until the fragment is
        // destroyed.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context)
        requestQueue!!.add(stringRequest)
    }

    /**
     * Stopping the queue and setting it to null means a later UpcomingOrders call on this instance
     * creates a new queue.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }
}
