/*
 * Shows the user's active trade contests as a list. Each onResume posts a JSON body with the
 * stored user id and token to the contest-list endpoint through a Volley queue that the fragment
 * keeps. The response listener rebuilds the shared inprogresslist from the "acive_contests" array,
 * then either binds it to the RecyclerView with a new adapter or shows the empty-state layout.
 * onCreateView must run before any of this: it inflates mView, creates the preference and helper
 * objects and stores the fragment in the companion instance. onDestroy stops and drops the queue.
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
import com.application.koinbazar.Adapter.InprodressAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.InprogressModel
import org.json.JSONException
import org.json.JSONObject

class inprogress_trade_contest_fragment : BaseFragment() {
    /**
     * Holds the inflated layout. The response listener finds the list and empty-state views
     * through it, so it must be set before a response arrives.
     */
    var mView: View? = null
    var sharedPref: SharedPreference? = null
    var open_count = 0
    var commonclass: Commonclass? = null
    private var requestQueue: RequestQueue? = null
    /**
     * Assigned only when a response contains at least one active contest.
     */
    lateinit var inprodressAdapter: InprodressAdapter

    /**
     * Cleared and refilled on every successful response, and handed to each new adapter as its
     * data.
     */
    val inprogresslist = ArrayList<InprogressModel>()

    /**
     * Reading instance before onCreateView has assigned it throws, because the property is
     * lateinit.
     */
    fun getInstance(): inprogress_trade_contest_fragment {
        return instance
    }

    companion object {
        lateinit var instance: inprogress_trade_contest_fragment

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before onResume, so the views, preferences and helper object exist when
        // UpcomingOrders first runs.
        mView = inflater.inflate(R.layout.inprogress_trade_contest_layout, container, false)
        sharedPref = SharedPreference(activity)
        commonclass = Commonclass()


        instance = this

        return mView
    }


    override fun onResume() {
        super.onResume()
        try {
            // Called on every resume, so returning to the fragment refreshes the list. An
            // exception thrown while building or queueing the request is caught here, and the
            // screen keeps its previous contents.
            UpcomingOrders()

        } catch (ex: Exception) {}
    }





    @Throws(JSONException::class)
    fun UpcomingOrders() {
        // The loader is shown before the request; the response listener and the error listener
        // close it.
        commonclass!!.loaderViewdd(requireActivity())

        val jsonBody = JSONObject()

        // The user id and token are read from the stored preferences, so they reflect whatever was
        // saved at login.
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("device_type", "mobile")
        val requestBody = jsonBody.toString()
        val registerRequest: StringRequest = object : StringRequest(
                Method.POST, Api.TRADE_CONTEST_LIST,
                Response.Listener { response ->
                    System.out.print(response)
                    try {
                        // The loader is closed for every response, before parsing.
                        commonclass!!.clossDialogue(requireActivity())
                        val jsonObject = JSONObject(response)
                        // Any status other than "1" leaves the list and both views unchanged.
                        if (jsonObject.getString("status") == "1") {
                            val data = jsonObject.getJSONObject("data")
                            // getJSONArray throws when a key is absent, so the data object must
                            // contain both of these arrays as well as the active one. Otherwise
                            // the catch below skips the whole update.
                            data.getJSONArray("pending_contests")
                            data.getJSONArray("complete_contests")
                            val activeContests = data.getJSONArray("acive_contests")
                            // Clearing first keeps repeated resumes from adding the same contests
                            // again.
                            inprogresslist.clear()
                            for (i in 0 until activeContests.length()) {
                                val jsoncontest = activeContests.getJSONObject(i)
                                // optString does not throw when a key is missing, so a partial
                                // contest entry still produces a list row.
                                val totalRanks: String = jsoncontest.optString("total_ranks")
                                val contestName: String = jsoncontest.optString("contest_name")
                                val status: String = jsoncontest.optString("status")
                                val startDate: String = jsoncontest.optString("start_date")
                                val endDate: String = jsoncontest.optString("end_date")
                                val contestId: String = jsoncontest.optString("contest_id")
                                val pairName: String = jsoncontest.optString("pair_name")
                                val pairNameSecCurrency: String = jsoncontest.optString("pair_name_sec_currency")
                                val prizePool: String = jsoncontest.optString("prize_pool")
                                val contestImage: String = jsoncontest.optString("contest_image")
                                val joinStatus: String = jsoncontest.optString("join_status")
                                val fromCurrency: String = jsoncontest.optString("from_currency")
                                val toCurrency: String = jsoncontest.optString("to_currency")
                                inprogresslist.add(
                                    InprogressModel(
                                        pairNameSecCurrency, contestId, pairName, "pair_id",
                                        startDate, endDate, contestName, status, totalRanks,
                                        prizePool, joinStatus, contestImage, fromCurrency, toCurrency
                                    )
                                )
                            }
                            // For example, three active contests hide ll_nodata_in, show the
                            // RecyclerView and bind three rows, while an empty array shows
                            // ll_nodata_in and hides the list.
                            if (activeContests.length() > 0) {
                                mView!!.findViewById<LinearLayout>(R.id.ll_nodata_in).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.inprogressRecyclerview).visibility =
                                    View.VISIBLE

                                mView!!.findViewById<RecyclerView>(R.id.inprogressRecyclerview).layoutManager = LinearLayoutManager(
                                    requireActivity(), LinearLayoutManager.VERTICAL, false
                                )
                                // A new adapter is built on each response, wrapping the same list
                                // instance that was just refilled.
                                inprodressAdapter = InprodressAdapter(inprogresslist, requireActivity())

                                mView!!.findViewById<RecyclerView>(R.id.inprogressRecyclerview).adapter = inprodressAdapter

                            } else {
                                mView!!.findViewById<LinearLayout>(R.id.ll_nodata_in).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.inprogressRecyclerview).visibility =
                                    View.GONE
                            }
                        }
                    } catch (ex: Exception) {
                    }
                },
                Response.ErrorListener { activity?.let { commonclass!!.clossDialogue(it) } }) {

            override fun getBody(): ByteArray {


                // The JSON string is built once when the request is created. Kotlin encodes it as
                // UTF-8, which matches the declared content type.
                return requestBody.toByteArray()
            }

            // kb-token is only sent when an_jt_status is "1"; an_ex_t, if set, is passed to getJToken instead of 50000
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                // kb-type is set to "android" in every branch, so it is sent with each request.
                val mHeaders: MutableMap<String, String> = HashMap()
                val open = sharedPref!!.getPreferenz("an_jt_status")

                if (open!!.isNotEmpty() && sharedPref!!.getPreferenz("an_jt_status")!! == "1")
                {

                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()
                        ) {


                            mHeaders["kb-token"] = commonclass!!.getJToken(50000)
                            mHeaders["kb-type"] = "android"


                        } else {
                            mHeaders["kb-token"] =
                                commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!
                                    .toInt())
                            mHeaders["kb-type"] = "android"

                        }



                }
                else{
                    mHeaders["kb-type"] = "android"
                }

                return mHeaders
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // Allows one retry. The backoff multiplier of 1.0 keeps the timeout the same between
        // attempts.
        registerRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                1,
                1.0f
            )
        )
        // The request queue is created on the first call and reused until the fragment is
        // destroyed.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context)
        requestQueue!!.add(registerRequest)
    }


    override fun onDestroy() {
        // Stopping the queue halts dispatch of any request still waiting. Setting the field to
        // null makes the next UpcomingOrders call build a new queue.
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }

}
