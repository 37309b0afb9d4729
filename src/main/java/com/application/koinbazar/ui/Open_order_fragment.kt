/*
 * Shows the logged-in user's open orders as a paged list and lets the user cancel an order.
 * onResume and openordersOnresume reset the paging state and call OpenOrders for page 0. The
 * scroll listener and setUserVisibleHint ask for the next page while openordersList holds fewer
 * items than open_recordsTotal. Each response is merged into openordersList and de-duplicated; the
 * adapter is created on the first non-empty response and updated after that, and loadUpdate keeps
 * the scroll listener to one pending load at a time. cacelTrade posts a cancel request and then
 * reloads the list, and both requests build their headers from the same stored preferences.
 */
package com.application.koinbazar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import cafe.adriel.kbus.KBus

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.AllopenOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenorders
import com.bumptech.glide.Glide
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Paging state lives in plain fields shared by the request callbacks, the scroll listener and the
 * lifecycle methods, all of which run on the main thread.
 */
class Open_order_fragment : BaseFragment() {
    companion object {
        /**
         * Assigned in onCreateView; reading it before the first onCreateView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: Open_order_fragment
    }

    /**
     * Only read while adapterNotified is true, and that flag is set right after this field is
     * assigned, so it is never read uninitialised.
     */
    lateinit var openadapter: AllopenOrdersAdapter
    /**
     * Rebuilt from openordersList on every non-empty response, so it holds only the latest
     * de-duplicated snapshot.
     */
    lateinit var set: LinkedHashSet<AllOpenorders>
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    var mView: View? = null
    var amount: String? = null
    var volume: String? = null
    var fromPair: String? = null
    var side: String? = null
    var price: Double? = null
    var total: Double? = null
    var liq: String? = null
    var liqname: String? = null
    var lastPrice: String? = null
    var percentage: String? = null
    var price_inr: String? = null
    var price_usd: String? = null
    var coinImage: String? = null
    var pair_name: String? = null
    var updatedAt: String? = null
    var high: String? = null
    var low: String? = null
    var compress_volume: String? = null
    /**
     * Controls only whether the loader image is shown and hidden; it starts true so the first load
     * shows the loader.
     */
    var isFragmentVisible = true
    var amount_length: String? = null
    var price_length: String? = null
    /**
     * Responses are processed only while this equals "open"; with any other value the response is
     * ignored and loadUpdate is not reset.
     */
    var selected_tag: String? = "open"
    var toPair: String? = null

    var id: String? = null
    var open_tag = 0
    var pairs: String? = null
    var adapterNotified: Boolean = false
    /**
     * Page index sent to the server under the "pagesize" key: 0 for the first page, then raised by
     * one for each further page.
     */
    var open_count: Int = 0
    /**
     * Taken from the server's recordsTotal; while openordersList.size is below it, more pages are
     * requested.
     */
    var open_recordsTotal: Int = 0
    var pageSize: Int? = 10
    var completepagesize: Int? = 10
    var convertedamount: String? = null
    var convertedprice: String? = null
    var convertedtotal: String? = null
    /**
     * Gate for the scroll listener: set false when a delayed load is scheduled, and true again by
     * every response path or error.
     */
    var loadUpdate: Boolean? = true
    /**
     * The same list instance is passed to the adapter, so it is refilled in place rather than
     * replaced after creation.
     */
    var openordersList: ArrayList<AllOpenorders> = ArrayList()
    var gson: Gson? = null
    var makerFee: String? = "0.25"
    var takerFee: String? = "0.25"
    var pairfullname: String? = " "
    var favourite_status: String? = "none"

    var to_light_icon: String? = null
    var to_fullname: String? = " "
    /**
     * Reused by every OpenOrders call; onDestroy stops it and clears it so a later call creates a
     * new one.
     */
    private var openQueue: RequestQueue? = null

    /**
     * Returns the companion instance, so it fails the same way before onCreateView has run.
     */
    fun getInstance(): Open_order_fragment {
        return instance
    }


    /**
     * Same reset-and-reload as onResume but without its try/catch, so calling it before
     * onCreateView has set mView and sharedPref throws at the !! operator.
     */
    fun openordersOnresume() {
        if (sharedPref!!.getloginstatus("loginstatus") == "true") {
            mView!!.findViewById<Button>(R.id.open_order_login).visibility = View.GONE
            mView!!.findViewById<TextView>(R.id.noopenorders_login).visibility = View.GONE
            openInitScrollListener()
            openordersList.clear()
            open_count = 0
            open_tag = 0
            OpenOrders()

        } else {
            mView!!.findViewById<Button>(R.id.open_order_login).visibility = View.VISIBLE
            mView!!.findViewById<TextView>(R.id.noopenorders_login).visibility = View.VISIBLE
        }

    }

    /**
     * When the page becomes visible with a partly loaded list, it requests the next page: with 10
     * of 25 loaded, open_count goes from 0 to 1. An empty list does not trigger a load here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isFragmentVisible = true
            if (openordersList.size > 0) {
                if (openordersList.size < open_recordsTotal) {
                    Log.d("onResumeopenorderCycle", "setUserVisibleHint")
                    open_count = open_count + 1
                    OpenOrders()
                }
            }

        } else {
            isFragmentVisible = false
            Log.d("onResumeopenorderCycle", "not")

        }
    }

    /**
     * Inflates the layout and creates the helpers that OpenOrders, cacelTrade and the header
     * builders dereference with !!, so this must run before any of them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.open_order_layout, container, false)
        commonclass = Commonclass()
        sharedPref = SharedPreference(activity as Context)
        // Publishes this fragment through the companion so getInstance can return it.
        instance = this

        // A fresh list per view; any adapter made for an earlier view keeps its own list.
        openordersList = ArrayList()
        gson = Gson()
        // The login button is shown only for logged-out users; it plays a press animation and then
        // opens LoginActivity.
        mView!!.findViewById<Button>(R.id.open_order_login).setOnClickListener {
            try {
                // Any failure of the animation is ignored so the navigation below still runs.
                val loadAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_down)
                (mView!!.findViewById<Button>(R.id.open_order_login)).startAnimation(loadAnimation)
            } catch (e: java.lang.Exception) {
            }
            startActivity(Intent(activity as Context, LoginActivity::class.java))
        }

        return mView
    }
    /**
     * Every resume reloads from page 0; any exception in this block is swallowed, so a failure
     * just leaves the view as it was.
     */
    override fun onResume() {
        super.onResume()

        try {
            Log.d("onResumeopenorderCycle", "onresume")


            if (sharedPref!!.getloginstatus("loginstatus") == "true") {
                mView!!.findViewById<Button>(R.id.open_order_login).visibility = View.GONE
                mView!!.findViewById<TextView>(R.id.noopenorders_login).visibility = View.GONE
                // setOnScrollChangeListener replaces the earlier listener, so repeated resumes
                // leave only one listener in place.
                openInitScrollListener()
                // Clearing the list and resetting open_count restarts paging at page 0, which the
                // response handler treats as a first page.
                openordersList.clear()
                open_count = 0
                open_tag = 0
                OpenOrders()

            } else {
                mView!!.findViewById<Button>(R.id.open_order_login).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.noopenorders_login).visibility = View.VISIBLE
            }


        } catch (e: java.lang.Exception) {
        }
    }


    /**
     * Posts one page request. The response fills openordersList, and either refreshes or creates
     * the adapter, or shows the no-data view.
     */
    fun OpenOrders() {

        var jsonObject = JSONObject()
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        // open_count is sent under "pagesize", so this key carries the page index and not a page
        // length.
        jsonObject.put("pagesize", open_count)
        jsonObject.put("type", "android")
        jsonObject.put("pair_name", "")

        // The animated loader is shown only while the page is marked visible; the response hides
        // it under the same check.
        if (isFragmentVisible) {
            mView!!.findViewById<ImageView>(R.id.open_order_loader).visibility = View.VISIBLE

          // Glide loads the drawable into the loader ImageView; the returned target is not used.
          val Builder = Glide.with(requireActivity()).load(R.drawable.koin_loading_final_02)
                .into(mView!!.findViewById(R.id.open_order_loader));

        }
        // The body is serialised now; getBody returns these bytes, so field changes made after
        // this call do not affect this request.
        val requestBody = jsonObject.toString()


        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, Api.AllopenOrders_Pagination,
            Response.Listener { response: String? ->
                try {
                    // A null or non-JSON response throws here and goes to the catch block, which
                    // hides the loader and re-arms loadUpdate.
                    val jsonObj = JSONObject(response!!)
                    if (isFragmentVisible) {
                        mView!!.findViewById<ImageView>(R.id.open_order_loader).visibility = View.GONE
                    }
                    if (selected_tag.equals("open")) {
                        // Page 0 always starts from an empty list. This matters after a successful
                        // cancel, which resets open_count without clearing the list.
                        if (open_count == 0) {
                            openordersList.clear()
                        }
                        // getJSONArray throws if "data" is missing, so such a response takes the
                        // catch path.
                        var finalJsonArray = jsonObj.getJSONArray("data");
                        var status = jsonObj.optString("status")
                        // status is compared as the string "true"; any other value leaves the list
                        // unchanged and only hides the progress bar.
                        if (status.equals("true")) {
                            if (finalJsonArray.length() > 0) {
                                var record = jsonObj.optString("recordsTotal");
                                // A missing or non-numeric recordsTotal makes toInt throw, which
                                // takes the catch path after the list was possibly cleared.
                                open_recordsTotal = record.toInt()
                                mView!!.findViewById<RecyclerView>(R.id.open_order_recyclerview).visibility = View.VISIBLE
                                mView!!.findViewById<TextView>(R.id.fundopen_nodata).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.open_order_recyclerview).visibility = View.VISIBLE
                                for (i in 0 until finalJsonArray.length()) {
                                    val orderData = finalJsonArray.getJSONObject(i)
                                    // For partly filled orders the remaining amount is shown
                                    // instead of the original amount.
                                    if (orderData.optString("status").equals("partially")) {
                                        amount = orderData.optString("remainingAmount")
                                    } else {
                                        amount = orderData.optString("amount")
                                    }
                                    // These fields are overwritten for each element, so after the
                                    // loop they hold the values of the last order in the page.
                                    id = orderData.optString("trade_id")
                                    side = orderData.optString("type")
                                    updatedAt = orderData.optString("antime")

                                    pairs = orderData.optString("pair_name")

                                    openordersList.add(
                                        AllOpenorders(
                                            amount!!,
                                            orderData.optString("price"),
                                            orderData.optString("total"),
                                            side!!,
                                            updatedAt!!,
                                            "Cancel",
                                            id!!,
                                            "OpenOrders",
                                            pairs!!,
                                            "", "", "", "0",
                                        )
                                    );

                                }


                                // Drops duplicate orders while keeping their order
                                set = LinkedHashSet(openordersList)
                                // Refilling the same ArrayList instance keeps the adapter, which
                                // holds this list, pointed at current data.
                                openordersList.clear()
                                openordersList.addAll(set)
                                // The bar stays visible while more records remain; the scroll
                                // listener hides it once nothing is left to load.
                                if (openordersList.size<open_recordsTotal){
                                    mView!!.findViewById<ProgressBar>(R.id.open_order_progressBar).visibility = View.VISIBLE
                                }

                                // After the first non-empty page, existing adapter is updated
                                // instead of being rebuilt.
                                if (adapterNotified) {

                                    Log.d("tradeOpenOrders", "size"+openordersList.size)

                                    // More than 10 items calls notifyLatest, and 10 or fewer calls
                                    // notify: with 15 merged orders notifyLatest runs, with 8
                                    // notify runs.
                                    if ((openordersList.size > 10)) {
                                        openadapter.notifyLatest(openordersList)
                                    } else {
                                        openadapter.notify(openordersList)

                                    }

                                }
                                else {

                                    // Created once, with openordersList and this fragment;
                                    // adapterNotified then routes later pages to the update
                                    // branch.
                                    openadapter =
                                        AllopenOrdersAdapter(
                                            openordersList,
                                            requireContext(),
                                            this
                                        )
                                    mView!!.findViewById<RecyclerView>(R.id.open_order_recyclerview).setAdapter(openadapter)
                                    adapterNotified = true

                                }

                                // Re-arms the scroll listener so the next bottom scroll can
                                // schedule another page.
                                loadUpdate = true


                            } else {
                                // Any page that returns an empty array takes this branch,
                                // including a later page, and it hides the list and shows the
                                // no-data text.
                                mView!!.findViewById<ProgressBar>(R.id.open_order_progressBar).visibility = View.GONE
                                mView!!.findViewById<TextView>(R.id.noopenorders_login).visibility = View.GONE
                                mView!!.findViewById<TextView>(R.id.fundopen_nodata).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.open_order_recyclerview).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.open_order_recyclerview).visibility = View.GONE
                                loadUpdate = true

                            }
                        } else {
                            // A status other than "true" keeps the current list and only re-arms
                            // loading.
                            loadUpdate = true
                            mView!!.findViewById<ProgressBar>(R.id.open_order_progressBar).visibility = View.GONE
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // The catch path hides the loader even if the page is not visible.
                    loadUpdate = true
                    mView!!.findViewById<ImageView>(R.id.open_order_loader).visibility = View.GONE
                }
            },
            Response.ErrorListener { error: VolleyError? ->
                mView!!.findViewById<ImageView>(R.id.open_order_loader).visibility = View.GONE
                // A network or server error keeps the current list and re-arms the scroll
                // listener.
                loadUpdate = true
            }) {
            // Sends the JSON prepared above, because StringRequest has no body of its own.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            // kb-type is always "android". kb-token is added only when "an_jt_status" equals "1":
            // its argument is 50000 when "an_ex_t" is null or empty, else "an_ex_t" as an Int. A
            // null "an_jt_status" throws at !!, and a non-numeric "an_ex_t" throws at toInt.
            override fun getHeaders(): MutableMap<String, String>? {
                val headers: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")) {
                        if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                                "an_ex_t"
                            )!!.isEmpty()
                        ) {
                            headers["kb-token"] =
                                commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        } else {
                            headers["kb-token"] = commonclass!!.getJToken(
                                sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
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

            // Declares the body as UTF-8 JSON to match getBody.
            override fun getBodyContentType(): String {
                return "application/json" + "; charset=utf-8"
            }

        }



        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        // The RequestQueue is created on the first call and reused afterwards.
        if (openQueue == null) {
            // The queue is bound to the current context and lives until onDestroy stops it.
            openQueue = Volley.newRequestQueue(context)
        }
        // Responses are delivered on the main thread, so the callbacks may touch mView directly.
        openQueue!!.add(stringRequest)
    }

    /**
     * Loads the next page when the NestedScrollView reaches its bottom. With content 2400 px tall
     * in a 1600 px viewport, it fires at scrollY 800.
     */
    private fun openInitScrollListener() {
        mView!!.findViewById<NestedScrollView>(R.id.openorderslayout).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> // on scroll change we are checking when users scroll as bottom.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {

                    // in this condition we are checking if
                    // our user is at last position of our items.
                    if (loadUpdate == true) {
                        // Shows the bar and closes the gate at once, so further bottom events are
                        // ignored until a response arrives.
                        mView!!.findViewById<ProgressBar>(R.id.open_order_progressBar).visibility = View.VISIBLE
                        loadUpdate = false
                        // Handler() uses the current thread's looper, here the main thread, and
                        // waits 1000 ms before deciding whether to load.
                        Handler().postDelayed({

                            // With 20 of 25 records loaded, open_count goes from 1 to 2 and the
                            // next page is requested. When all are loaded, loadUpdate stays false,
                            // so later bottom scrolls schedule nothing until a reset reload sets
                            // it true.
                            if ((openordersList.size < open_recordsTotal)) {
                                open_count = open_count + 1
                                OpenOrders()
                            } else {
                                mView!!.findViewById<ProgressBar>(R.id.open_order_progressBar).visibility = View.GONE
                            }
                        }, 1000)
                    }
                }
            })
    }

    /**
     * Cancels one order, then reloads the list. The holder's cancel button is enabled again when a
     * response arrives.
     */
    fun cacelTrade(id: String, type: String, pair: String, holder: AllopenOrdersAdapter.ViewHolder) {
        // Opens a loading dialog that each response and error path closes.
        commonclass!!.loaderViewdd(requireContext())
        // Slashes in the pair become underscores: "BTC/INR" is sent as "BTC_INR".
        val pairName = pair.replace("/", "_")
        val jsonObject = JSONObject()
        jsonObject.put("trade_id", id)
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("pair_name", pairName)
        val requestBody = jsonObject.toString()
        Log.d("cacelTrade", "trade_id=" + id)

        // The empty JSONObject passed here is not what is sent: getBody below returns requestBody.
        val request: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, Api.CANCEL, JSONObject(),
            Response.Listener { response: JSONObject? ->
                print(response)
                // A null response skips all handling, including closing the dialog.
                if (response != null) {
                    try {
                        Log.d("cacelTrade", response.toString())
                        commonclass!!.clossDialogue(requireContext())
                        holder.cancel.isEnabled = true
                        val status = response.optString("status")
                        response.optString("responseCode")
                        val message = response.optString("message")
                        // On success open_count is reset to 0, so the reload replaces the list. On
                        // failure the current page index is fetched again and merged into the
                        // existing list.
                        if (status.equals("true")) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            open_count = 0
                            OpenOrders()
                        } else {
                            OpenOrders()
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        }
                    } catch (e: java.lang.Exception) {
                        commonclass!!.clossDialogue(requireContext())
                        Log.d("cacelTrade", "catch")
                    }
                }
            },
            Response.ErrorListener { error: VolleyError? ->
                Log.d("cacelTrade", error.toString())
                // On a network error the dialog is closed and the list is not reloaded.
                commonclass!!.clossDialogue(requireContext())
            }) {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            // Builds headers with the same rules as OpenOrders.getHeaders, so both requests send
            // the same kb-type and kb-token.
            override fun getHeaders(): MutableMap<String, String>? {
                val headers: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")) {
                        if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                                "an_ex_t"
                            )!!.isEmpty()
                        ) {
                            headers["kb-token"] =
                                commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        } else {
                            headers["kb-token"] = commonclass!!.getJToken(
                                sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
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

        // Same timeout and retry settings as the page request.
        request.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // This uses a new queue per cancel request.
        Volley.newRequestQueue(context).add(request)
    }

    /**
     * Stops pending page requests and drops the queue, so an OpenOrders call after this builds a
     * new one.
     */
    override fun onDestroy() {
        openQueue?.stop()
        openQueue = null
        super.onDestroy()
    }

    /**
     * Removes this fragment's KBus subscriptions each time it stops.
     */
    override fun onStop() {
        super.onStop()
        KBus.unsubscribe(this)
    }
}
