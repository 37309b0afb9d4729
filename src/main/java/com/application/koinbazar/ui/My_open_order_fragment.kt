/*
 * Shows the logged-in user's open orders a page at a time and lets a row cancel its order.
 * onResume and the swipe refresh start from page 0 through openordersOnresume, and scrolling to
 * the end queues the next page. getOpenOrdersdata posts the request and, on its answer, rebuilds
 * the shared global_openordersList and the empty, progress and list views from it. loading_status
 * stays set while a page request is out, so refresh and scroll start no second one. A cancel
 * reloads from page 0, and the page request queue lives until onDestroy stops it.
 */
package com.application.koinbazar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.OpenOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenordersModel
import org.json.JSONObject

/**
 * The user's open orders under the trade screen's "My orders" (TradeMyordersFragment, beside
 * My_complete_order_fragment): trade/get_orders_new_test a page at a time (open_count is the page
 * index), the next page when the list is scrolled to its end (OpenOrdersScrollRunnable), and a
 * row's Cancel through trade/cancel_order. The rows loaded so far are kept in
 * MarketTradeHomeFragment.global_openordersList, their count on the server in open_recordsTotal.
 */
class My_open_order_fragment : BaseFragment() {
    /**
     * The inflated layout; every view lookup goes through it, so the methods here work only after
     * onCreateView has run.
     */
    var mView: View? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Page index for the next request; every reload resets it to 0.
     */
    var open_count = 0
    var openOrdersAdapter: OpenOrdersAdapter? = null
    /**
     * True from the moment a page request is queued until its answer or its error arrives.
     */
    var loading_status = false
    /**
     * Created by the first page request and reused by later ones; onDestroy stops it and drops it.
     */
    private var openOrdersQueue: RequestQueue? = null

    companion object {
        /**
         * Set in onCreateView to the most recently created fragment; as it is lateinit, reading it
         * before any onCreateView throws.
         */
        lateinit var instance: My_open_order_fragment
    }

    fun getInstance(): My_open_order_fragment {
        return instance
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.open_my_order_layout, container, false)
        commonclass = Commonclass()
        sharedPref = SharedPreference(activity as Context)
        instance = this
        mView!!.findViewById<SwipeRefreshLayout>(R.id.open_swipe_refresh_lay).setOnRefreshListener {
            // A refresh while a page is still loading is ignored, and the indicator is cleared at
            // once either way, not when the data arrives.
            if (!loading_status) openordersOnresume()
            mView!!.findViewById<SwipeRefreshLayout>(R.id.open_swipe_refresh_lay).isRefreshing = false
        }
        mView!!.findViewById<Button>(R.id.open_my_order_login).setOnClickListener {
            startActivity(Intent(activity as Context, LoginActivity::class.java))
        }
        // The next page when the list is scrolled to its end, after the same one-second pause as the
        // completed orders.
        mView!!.findViewById<NestedScrollView>(R.id.open_nested_lay).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight && !loading_status) {
                    // The condition holds only at the very bottom: with a 2400 px child in a 1600
                    // px view, only at scrollY 800, and only while no page is loading.
                    Handler().postDelayed(OpenOrdersScrollRunnable(this), 1000)
                }
            })
        return mView
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads from the first page.
        openordersOnresume()
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers, so requests still waiting in it are not processed.
        openOrdersQueue?.stop()
        openOrdersQueue = null
        super.onDestroy()
    }

    /** Logged in: the orders again from the first page; logged out: the way to log in. */
    fun openordersOnresume() {
        // The user counts as logged in only when the stored status is exactly the string "true";
        // anything else, null included, shows the login button and its message.
        val loggedIn = sharedPref!!.getloginstatus("loginstatus") == "true"
        mView!!.findViewById<Button>(R.id.open_my_order_login).visibility = if (loggedIn) View.GONE else View.VISIBLE
        mView!!.findViewById<TextView>(R.id.nomyopenorders_login).visibility = if (loggedIn) View.GONE else View.VISIBLE
        if (loggedIn) {
            open_count = 0
            getOpenOrdersdata(open_count)
        }
    }

    /** Page [page] of the open orders; page 0 replaces the rows, a later one adds to them. */
    fun getOpenOrdersdata(page: Int) {
        // Held until the listener or the error listener below runs, which blocks refresh and
        // scroll loads in between.
        loading_status = true
        val jsonObject = JSONObject()
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        // The page index goes out under the key pagesize, so page 2 sends 2.
        jsonObject.put("pagesize", page)
        jsonObject.put("type", "android")
        jsonObject.put("pair_name", "")
        val request = OpenOrdersRequest(jsonObject.toString(), this, Api.AllopenOrders_Pagination, Response.Listener { response ->
            loading_status = false
            try {
                // A body without a data array throws here, and the catch below leaves the list and
                // the views as they were.
                val json = JSONObject(response)
                val data = json.getJSONArray("data")
                val list = MarketTradeHomeFragment.global_openordersList
                // Page 0 clears the shared list before the status is checked, so a page-0 answer
                // whose status is not "true" leaves the list empty and shows the no-orders text.
                if (page == 0) list.clear()
                if (json.optString("status") == "true") {
                    // The total is taken only from an answer with rows, so an empty later page
                    // keeps the previous total.
                    if (data.length() > 0) MarketTradeHomeFragment.open_recordsTotal = json.optString("recordsTotal").toInt()
                    for (i in 0 until data.length()) {
                        val order = data.getJSONObject(i)
                        list.add(AllOpenordersModel(order.optString("remainingAmount"), order.optString("amount"),
                            order.optString("price"), order.optString("total"), order.optString("type"),
                            order.optString("antime"), "Cancel", order.optString("trade_id"), "OpenOrders",
                            order.optString("pair_name"), "", "", "", "0", order.optString("filledpercentage")))
                    }
                    // drop duplicate orders while keeping their order
                    val set = LinkedHashSet(list)
                    // LinkedHashSet keeps the first of equal entries in insertion order;
                    // AllOpenordersModel's equality decides which entries count as equal.
                    list.clear()
                    list.addAll(set)
                }
                // An empty list also resets the total, so the progress bar below hides.
                if (list.isEmpty()) MarketTradeHomeFragment.open_recordsTotal = 0
                mView!!.findViewById<TextView>(R.id.nomyopenorders).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                // The progress bar stays while fewer rows are loaded than the server's total: 20
                // of 45 shows it, 45 of 45 hides it.
                mView!!.findViewById<ProgressBar>(R.id.open_my_order_progressBar).visibility =
                    if (list.size < MarketTradeHomeFragment.open_recordsTotal) View.VISIBLE else View.GONE
                // The adapter is built once over the shared list and attached with its layout
                // manager; later pages and reloads only hand it the list again.
                if (openOrdersAdapter == null) {
                    openOrdersAdapter = OpenOrdersAdapter(list, requireContext(), this)
                    mView!!.findViewById<RecyclerView>(R.id.open_my_order_recyclerview).layoutManager = LinearLayoutManager(context)
                    mView!!.findViewById<RecyclerView>(R.id.open_my_order_recyclerview).adapter = openOrdersAdapter
                } else {
                    openOrdersAdapter!!.notify(list)
                }
            } catch (e: Exception) {
            }
        }, Response.ErrorListener { loading_status = false })
        // An initial timeout of 0 ms, at most one retry and a backoff multiplier of 1, the same
        // policy the cancel request uses.
        request.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        if (openOrdersQueue == null) openOrdersQueue = Volley.newRequestQueue(context)
        openOrdersQueue!!.add(request)
    }

    /** Cancels the order [id] (of the pair [pairs], "BTC/INR"); the list is loaded again from its first page. */
    fun cacelTrade(id: String, type: String, pairs: String, to_name: String, from_name: String) {
        // Both the answer and the error listener close this loader.
        commonclass!!.loaderViewdd(requireContext())
        val jsonObject = JSONObject()
        jsonObject.put("trade_id", id)
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("token", sharedPref!!.getToken("token"))
        // The pair goes out as from_name and to_name joined by an underscore: "BTC" and "INR" give
        // "BTC_INR".
        jsonObject.put("pair_name", "${from_name}_$to_name")
        val request = CancelTradeRequest(jsonObject.toString(), this, Api.CANCEL, JSONObject(), Response.Listener { response ->
            commonclass!!.clossDialogue(requireContext())
            Toast.makeText(context, response!!.optString("message"), Toast.LENGTH_LONG).show()
            // Whatever the message says, the list reloads from the first page.
            open_count = 0
            getOpenOrdersdata(open_count)
        }, Response.ErrorListener { commonclass!!.clossDialogue(requireContext()) })
        request.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        // Each cancel gets a new queue of its own rather than openOrdersQueue, so onDestroy does
        // not stop it.
        Volley.newRequestQueue(context).add(request)
    }
}
