/*
 * Fetches the user's trade contests from the server each time the fragment resumes, and shows the
 * pending ones in a vertical list or, when there are none, a no-data panel. onCreateView must run
 * first, because it inflates the view and creates the preference and helper objects that
 * UpcomingOrders and its listener use. UpcomingOrders shows a loader and posts the user id, token
 * and device type as JSON. Its response listener then rebuilds upcominglist and attaches a fresh
 * adapter. The Volley queue is kept in sharedQueue across calls and stopped in onDestroy.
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
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.UpcomingAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.UpcomingModel
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

class open_trade_contest_fragment : BaseFragment() {
    /**
     * Null until onCreateView inflates the layout; the response listener dereferences it with !!,
     * so it relies on the view still existing when the reply arrives.
     */
    var mView: View? = null
    var sharedPref: SharedPreference? = null
    var open_count = 0
    /**
     * Assigned only when a reply contains at least one pending contest, so reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var upcomingAdapter: UpcomingAdapter
    var commonclass: Commonclass? = null
    private var sharedQueue: RequestQueue? = null

    /**
     * The same list instance is cleared and refilled in place on every successful reply and handed
     * to each new adapter.
     */
    val upcominglist: ArrayList<UpcomingModel> = ArrayList<UpcomingModel>()

    companion object{
        // Points at the fragment whose onCreateView ran last; reading it before any onCreateView
        // has run throws UninitializedPropertyAccessException.
        lateinit var instance: open_trade_contest_fragment

    }
    fun getInstance() :open_trade_contest_fragment{
        return  instance
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.open_trade_contest_layout, container, false)

        sharedPref = SharedPreference(activity)

        commonclass = Commonclass()
        // Publishes this fragment through the companion so that getInstance can return it.
        instance=this

        return mView


    }

    /**
     * Refreshes the list on every resume, including a return from another screen; any exception
     * thrown while building the request is swallowed here.
     */
    override fun onResume() {
        super.onResume()
        try {
            UpcomingOrders()

        } catch (e: Exception) {

        }
    }

    fun UpcomingOrders() {
        // The loader is closed on any reply with a status or on a network error; a parse exception
        // before the status is read leaves it open.
        commonclass!!.loaderViewdd(requireActivity())
        // One RequestQueue is created on the first call and shared by later calls.
        val requestQueue: RequestQueue =
            sharedQueue ?: Volley.newRequestQueue(context).also { sharedQueue = it }
        // The body carries the stored login id and token plus a fixed device_type of "mobile",
        // serialised once and returned by getBody on each send.
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("device_type", "mobile")
        val requestBody = jsonBody.toString()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Api.TRADE_CONTEST_LIST,
            Response.Listener { response ->
                print(response)
                try {
                    val jsonObject = JSONObject(response)
                    // getString throws when "status" is absent, so such a reply goes straight to
                    // the catch block and never reaches the loader-closing call below.
                    val status = jsonObject.getString("status")
                    commonclass!!.clossDialogue(requireActivity())
                    // Only status "1" touches the UI; any other status closes the loader and
                    // leaves the list and no-data panel as they were.
                    if (status == "1") {
                        val dataObject = jsonObject.getJSONObject("data")
                        val array_pending_contests:JSONArray
                        val array_complete_contests:JSONArray
                         // getJSONArray throws if any of these keys is missing, and the
                         // surrounding catch then silently skips the whole refresh.
                         array_pending_contests = dataObject.getJSONArray("pending_contests")
                         array_complete_contests = dataObject.getJSONArray("complete_contests")
                        val array_active_contests = dataObject.getJSONArray("acive_contests")
                        // Clearing before the loop keeps repeated resumes from appending
                        // duplicates of the same contests.
                        upcominglist.clear()
                        for (i in 0 until array_pending_contests.length()) {
                            val jsonObject1 = array_pending_contests.getJSONObject(i)
                            val id = jsonObject1.optString("id")
                            val pairId = jsonObject1.optString("pair_id")
                            val totalRanks = jsonObject1.optString("total_ranks")
                            val date = jsonObject1.optString("date")
                            val contestName = jsonObject1.optString("contest_name")
                            val date_status = jsonObject1.optString("status")
                            val startDate = jsonObject1.optString("start_date")
                            val pairCurrencyName = jsonObject1.optString("pair_name_sec_currency")
                            val endDate = jsonObject1.optString("end_date")
                            val contestId = jsonObject1.optString("contest_id")
                            val pairName = jsonObject1.optString("pair_name")
                            val prizePool = jsonObject1.optString("prize_pool")
                            val contest_image = jsonObject1.optString("contest_image")
                            val join_status = jsonObject1.optString("join_status")
                            val from_currency_image = jsonObject1.optString("from_currency")
                            val to_currency_image = jsonObject1.optString("to_currency")

                            // Arguments are positional, so their order must match UpcomingModel's
                            // constructor; for example, pair_name_sec_currency goes first and
                            // contest_id second. optString yields an empty string for any absent
                            // field.
                            upcominglist.add(
                                UpcomingModel(
                                    pairCurrencyName,
                                    contestId,
                                    pairName,
                                    pairId,
                                    startDate,
                                    endDate,
                                    contestName,
                                    date_status,
                                    totalRanks,
                                    prizePool,
                                    join_status,
                                    contest_image,
                                    from_currency_image,
                                    to_currency_image
                                )
                            )
                        }

                        // Based on the pending array's length, which equals the list size just
                        // built: 3 pending contests show the list, 0 shows ll_nodata.
                        if (array_pending_contests.length() > 0) {
                            mView!!.findViewById<LinearLayout>(R.id.ll_nodata).visibility =
                                View.GONE
                            mView!!.findViewById<RecyclerView>(R.id.upcomingRecyclerview).visibility =
                                View.VISIBLE
                            mView!!.findViewById<RecyclerView>(R.id.upcomingRecyclerview)
                                .setLayoutManager(
                                    LinearLayoutManager(
                                        requireActivity(),
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                                )
                            // A new adapter and layout manager are set on each reply rather than
                            // the old adapter being notified of the change.
                            upcomingAdapter = UpcomingAdapter(upcominglist, requireActivity())
                            mView!!.findViewById<RecyclerView>(R.id.upcomingRecyclerview)
                                .setAdapter(upcomingAdapter)
                        } else {
                            mView!!.findViewById<LinearLayout>(R.id.ll_nodata).visibility =
                                View.VISIBLE
                            mView!!.findViewById<RecyclerView>(R.id.upcomingRecyclerview).visibility =
                                View.GONE
                        }
                    }
                } catch (e: Exception) {
                }
            },
            Response.ErrorListener { activity?.let { commonclass!!.clossDialogue(it) } }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            // Sends a generated token header only when token auth is enabled in preferences
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> =
                    HashMap()
                // kb-type is always "android". kb-token is added only when an_jt_status equals
                // "1".
                if (sharedPref!!.getPreferenz("an_jt_status")!!
                        .isNotEmpty() && sharedPref!!.getPreferenz("an_jt_status") == "1"
                ) {
                    // With no an_ex_t stored, getJToken gets a fixed 50000. Otherwise it gets the
                    // stored text parsed as an Int, so "30000" becomes getJToken(30000);
                    // non-numeric text throws NumberFormatException.
                    if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                        params["kb-token"] = commonclass!!.getJToken(50000)
                        params["kb-type"] = "android"
                    } else {
                        params["kb-token"] = commonclass!!.getJToken(
                            sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                        )
                        params["kb-type"] = "android"
                    }
                } else {
                    params["kb-type"] = "android"
                }
                return params
            }
        }
        // A 0 ms initial timeout is set; Volley's HttpURLConnection stack passes it on as the
        // connect and read timeout, where 0 means no limit.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        requestQueue.add(stringRequest)
    }



    /**
     * Stopping and clearing the queue means a later UpcomingOrders call on this object creates a
     * new one.
     */
    override fun onDestroy() {
        sharedQueue?.stop()
        sharedQueue = null
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }

}
