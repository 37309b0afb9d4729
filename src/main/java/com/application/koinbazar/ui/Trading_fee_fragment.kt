/*
 * Fetches trading pair fees from the server, shows them in a recycler list and narrows the shown
 * rows with a prefix search. onCreateView inflates the layout, creates the helper objects and sets
 * up empty lists. Each onResume then sends a GET request through Volley. The response handler
 * fills spotlist and attaches a fresh Spot_Adapter; updateFilter later copies matching entries
 * into templist123 and swaps in an adapter over that copy. The view, lists and adapter live in the
 * companion object, so every instance of the fragment shares them.
 */
package com.application.koinbazar.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.AllopenOrdersAdapter
import com.application.koinbazar.Adapter.Spot_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenorders
import com.application.koinbazar.model.SpotFee
import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet

import org.json.JSONException
import org.json.JSONObject

class Trading_fee_fragment : BaseFragment() {

    /**
     * Held statically so other classes can reach this fragment's view and data through instance,
     * which is lateinit and throws if read before the first onCreateView assigns it.
     */
    companion object{
        var mView: View? = null

        lateinit var instance: Trading_fee_fragment
        var commonclass: Commonclass? = null
        /**
         * templist123 holds the subset built by updateFilter, while spotlist keeps the full server
         * list that the filter reads from.
         */
        var templist123: ArrayList<SpotFee>? = null
        var spotlist: ArrayList<SpotFee>? = null
        var spotadapter: Spot_Adapter? = null

    }

    var sharedPref: SharedPreference? = null
    var pairs: String? = null
    var amount: String? = null
    var price: Double? = null
    var total: Double? = null
    var withdraw: String? = null
    var deposit: String? = null
    var id: String? = null
    var side: String? = null
    var updatedAt: String? = null
    var selected_tag = "open"
    var open_recordsTotal = 0
    var open_count = 0
    var open_tag = 0
    var openordersList = ArrayList<AllOpenorders>()
    lateinit var openadapter: AllopenOrdersAdapter
    lateinit var set: LinkedHashSet<AllOpenorders>
    var pageSize: Int? = 10
    var completepagesize: Int? = 10
    var loadUpdate : Boolean? = true
    var isFragmentVisible: Boolean = true
    var gson: Gson? = null
    var adapterNotified = false
    var convertedamount: String? = null
    var convertedprice: String? = null
    var convertedtotal: String? = null

    fun getInstance(): Trading_fee_fragment {
        return instance
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.trading_fee_layout, container, false)
        commonclass = Commonclass()
        sharedPref = SharedPreference(activity)
        instance = this

        openordersList = ArrayList()

        gson = Gson()

        spotlist = ArrayList()
        templist123 = ArrayList<SpotFee>()


        // Only the layout manager is set here; the adapter is attached when the fee response
        // arrives in tradefeeNew.
        mView!!.findViewById<RecyclerView>(R.id.spot_recycler_latest).setLayoutManager(LinearLayoutManager(requireContext()))

        return mView

    }




    override fun onResume() {
        super.onResume()

        // Any exception thrown while building or queuing the request is caught here, so the resume
        // goes on without a fee refresh.
        try {
            Log.d("onResumeopenorderCycle", "onresume")
                tradefeeNew()

        } catch (e: Exception) {

        }

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onStop() {
        super.onStop()

    }

    private fun tradefeeNew() {

        // The context is captured once, so the loader shown here and the one closed in each
        // callback use the same context.
        val ctx = requireContext()
        // The loader is closed in the success branch, in the JSONException branch and in the
        // Volley error listener.
        commonclass!!.loaderViewdd(ctx)


        val url = Api.TRADEFEE


        val postResult = object : StringRequest(Method.GET, url, Response.Listener { response ->

            try {
                // Expects a JSON object whose "data" object holds a "pair_details" array;
                // getJSONObject and getJSONArray throw JSONException if either is missing, and the
                // catch below handles that.
                val jsonObject = JSONObject(response)

                val innerdata = jsonObject.getJSONObject("data")

                val list = innerdata.getJSONArray("pair_details")

                // Rebuild the list so a repeated resume does not append duplicates
                spotlist!!.clear()

                // optString returns an empty string for an absent field, so a partial entry still
                // gives a SpotFee row; a pair object without "status", for example, gets status
                // "".
                for (i in 0 until list.length()) {

                    val array1 = list.getJSONObject(i)


                    val pairs = array1.optString("pair_name")
                    val minAmount = array1.optString("min_amount")
                    val makerFee = array1.optString("maker_fee")
                    val takerFee = array1.optString("taker_fee")
                    val status = array1.optString("status")

                    spotlist!!.add(SpotFee(pairs,minAmount,makerFee,takerFee,status))
                }
                // A new adapter over spotlist replaces whatever adapter was set, including a
                // filtered one from updateFilter, so a refresh shows the full list again.
                spotadapter = Spot_Adapter(spotlist!!, ctx)

                mView!!.findViewById<RecyclerView>(R.id.spot_recycler_latest).setAdapter(spotadapter)



                if (response != null) {

                    commonclass!!.clossDialogue(ctx)

                }



            }catch (e: JSONException) {
                e.printStackTrace()
                commonclass!!.clossDialogue(ctx)
            }

        }, Response.ErrorListener { mError ->
            mError.printStackTrace()
            commonclass!!.clossDialogue(ctx)
        }) {
            // Volley calls this when it sends the request; kb-type is set to "android" on every
            // branch.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()

                // The token header is only sent when the stored JWT status flag is "1"
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status") == "1") {
                        // Without a stored "an_ex_t" value getJToken receives 50000; otherwise it
                        // receives that value parsed with Integer.parseInt, which throws
                        // NumberFormatException on non-numeric text.
                        if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                                "an_ex_t"
                            )!!.length == 0
                        ) {
                            headers["kb-token"] =
                                commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        } else {
                            headers["kb-token"] =
                                commonclass!!.getJToken(
                                    Integer.parseInt(
                                        sharedPref!!.getPreferenz(
                                            "an_ex_t"
                                        )!!
                                    )
                                )

                            headers["kb-type"] = "android"

                        }
                    } else {
                        headers["kb-type"] = "android"
                    }
                } else {
                    headers["kb-type"] = "android"
                }

                return headers
            }

        }


        // A new request queue is built for each call. Volley runs the request off the main thread
        // and delivers both listeners on the main thread.
        val queue = Volley.newRequestQueue(requireContext())


        queue.add(postResult)

    }

    /**
     * An empty content string keeps every entry; any other text keeps only fees whose market
     * starts with it, ignoring case. For example, "bt" keeps "BTC/USDT" but not "ETH/BTC". Until a
     * fee request has filled spotlist, the filter matches nothing and shows the no-data view.
     */
    fun updateFilter(content: String, activity: FeesActivity) {

        // Cleared first so repeated calls do not stack results from earlier searches.
        templist123!!.clear()

        for (fee in spotlist!!) {

            if (!content.equals("")){

                if (fee.market.toLowerCase().startsWith(content.toLowerCase()) || fee.market.toLowerCase().startsWith(content.toLowerCase())) {
                    mView!!.findViewById<LinearLayout>(R.id.no_data_search_trading).setVisibility(View.GONE)
                    templist123!!.add(fee)
                }

            }else{
                templist123!!.add(fee)
            }
        }
        // The no-data layout is shown only when nothing matched and is hidden otherwise.
        if ((templist123!!.size) > 0) {
            mView!!.findViewById<LinearLayout>(R.id.no_data_search_trading).setVisibility(View.GONE)
        } else {
            mView!!.findViewById<LinearLayout>(R.id.no_data_search_trading).setVisibility(View.VISIBLE)
        }



        // The adapter is built with the activity as its context, and the list scrolls back to the
        // top so the first match is visible.
        spotadapter = Spot_Adapter(templist123!!, activity)




        mView!!.findViewById<RecyclerView>(R.id.spot_recycler_latest).setAdapter(spotadapter)

        spotadapter!!.notifyDataSetChanged()

        mView!!.findViewById<RecyclerView>(R.id.spot_recycler_latest).smoothScrollToPosition(0)

    }



}
