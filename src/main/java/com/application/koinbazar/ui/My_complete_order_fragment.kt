/*
 * Shows the signed-in user's completed orders as a paged list fetched from the server with Volley
 * POST requests. onResume and pull-to-refresh reset the paging state (the list, the page index and
 * the adapter flag) and then request the first page. completeInitScrollListener requests the next
 * page each time the outer NestedScrollView reaches its bottom while fewer rows than recordsTotal
 * are loaded. completedOrder appends each reply's rows to completedordersList and either builds
 * the adapter or notifies it, and loading_status keeps a second page request from starting while
 * one is in flight. When the login status is not "true", the fragment shows the login button and
 * prompt instead of loading.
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
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cafe.adriel.kbus.KBus
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.AllCompletedMyOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenorders
import com.google.gson.Gson
import kotlinx.android.synthetic.main.complete_my_order_layout.view.*
import org.json.JSONObject

class My_complete_order_fragment : BaseFragment() {

    /**
     * False after each reset, so the next successful reply creates and attaches a new adapter;
     * true afterwards, so later pages call notify on the existing one.
     */
    var adapterNotified: Boolean = false
    lateinit var complete_OrdersAdapter: AllCompletedMyOrdersAdapter
    var mView: View? = null
    lateinit var set: LinkedHashSet<AllOpenorders>
    /**
     * completedOrder parses the reply only while this is "complete".
     */
    var selected_tag: String? = "complete"
    var pageSize: Int? = 10
    var completepagesize = pageSize
    /**
     * Holds the rows from every page loaded since the last reset, in arrival order; this same list
     * is handed to the adapter.
     */
    var completedordersList: ArrayList<AllOpenorders> = ArrayList()
    /**
     * True from the start of completedOrder until its reply or error is handled; refresh and the
     * delayed scroll callback start no request while it is set.
     */
    var loading_status = false
    /**
     * Zero-based page index sent as "pagesize". It is reset to 0 on refresh and resume, raised by
     * the scroll listener, and stepped back by the error listener.
     */
    var complete_count = 0
    /**
     * Server recordsTotal from the last non-empty page; paging continues while fewer rows than
     * this are loaded.
     */
    var complete_recordsTotal: Int = 0
    var sharedPref: SharedPreference? = null
    var gson: Gson? = null
    var side: String? = null
    var pairs: String? = null
    var side_c: String? = null
    var pairs_c: String? = null
    var amount: String? = null
    var commonclass: Commonclass? = null
    var volume: String? = null
    var price: Double? = null
    var total: Double? = null
    var convertedprice: String? = null
    var convertedamount: String? = null
    var convertedtotal: String? = null
    var makerFee: String? = "0.25"
    var takerFee: String? = "0.25"
    var updatedAt: String? = null
    var percentage: String? = null
    var lastPrice: String? = null
    var coinImage: String? = null
    var id: String? = null
    var pairfullname = " "
    var pair_name: String? = null
    var fromPair: String? = null
    var toPair: String? = null
    var to_fullname = " "
    var price_usd: String? = null
    var price_inr: String? = null
    var to_light_icon: String? = null
    var high: String? = null
    var low: String? = null
    var liq: String? = null
    var liqname: String? = null
    var compress_volume: String? = null
    var open_tag = 0
    var amount_length :String ?= null
    var price_length : String ?= null
    var favourite_status = "none"
    /**
     * Set by setUserVisibleHint; completedOrder opens and closes the loader dialog only while this
     * is true.
     */
    var isFragmentVisible: Boolean = false
    /**
     * Created lazily in completedOrder and dropped in onDestroy.
     */
    private var requestQueue: RequestQueue? = null

    companion object {
        /**
         * Holds the fragment last built by onCreateView; reading it before any onCreateView has
         * run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: My_complete_order_fragment
    }

    /**
     * Returns the shared companion instance, which is the last fragment created and not
     * necessarily this object.
     */
    fun getInstance(): My_complete_order_fragment {
        return instance
    }

    /**
     * Only records visibility; it starts no loading by itself.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isFragmentVisible = true
            Log.d("setUserVisibleHintZX", "true")
        } else {
            Log.d("setUserVisibleHintZX", "false")
            isFragmentVisible = false
            Log.d("onResumeCompleteCycle", "not")
        }
    }
    /**
     * Inflates the layout, creates the helpers, sets the shared instance, and wires the
     * pull-to-refresh and login button; the first load is left to onResume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.complete_my_order_layout, container, false)
        commonclass = Commonclass()
        sharedPref= SharedPreference(activity as Context)
        instance = this
        gson = Gson()
        completedordersList = ArrayList()
        mView!!.complete_swipe_refresh_lay.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // With no request in flight, a refresh clears the rows and paging state and
                // fetches page 0; while a request is running the gesture is ignored.
                if (sharedPref!!.getloginstatus("loginstatus") == "true") {
                    if (!loading_status) {
                        mView!!.complete_my_order_login.visibility = View.GONE
                        mView!!.nomycompleteorders_login.visibility = View.GONE
                        completeInitScrollListener()
                        completedordersList.clear()
                        complete_count = 0
                        open_tag = 0
                        adapterNotified = false
                        completedOrder()
                    }
                } else {
                    mView!!.complete_my_order_login.visibility = View.VISIBLE
                    mView!!.nomycompleteorders_login.visibility = View.VISIBLE
                }
                // The swipe spinner stops at once; loading progress is shown by the loader dialog
                // and the progress bar instead.
                mView!!.complete_swipe_refresh_lay.isRefreshing = false
            }
        })


        // Plays the scale_down animation, ignoring any failure to load it, then opens
        // LoginActivity.
        mView!!.complete_my_order_login.setOnClickListener {
            try {
                mView!!.complete_my_order_login.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.scale_down
                    )
                )
            } catch (e: Exception) {
            }
            startActivity(Intent(activity as Context, LoginActivity::class.java))
        }
        return mView
    }


    /**
     * Runs the same reset as pull-to-refresh on every resume, but without the loading_status
     * check, so returning to the screen always requests page 0 again; any exception is swallowed.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (sharedPref!!.getloginstatus("loginstatus") == "true") {
                mView!!.complete_my_order_login.visibility = View.GONE
                mView!!.nomycompleteorders_login.visibility = View.GONE
                completeInitScrollListener()
                adapterNotified = false
                completedordersList.clear()
                complete_count = 0
                open_tag=0
                completedOrder()
            } else {
                mView!!.complete_my_order_login.visibility = View.VISIBLE
                mView!!.nomycompleteorders_login.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Posts one page request and handles its reply. Example: after a reset complete_count is 0,
     * the loader shows if the fragment is visible, and the reply's rows replace the list; after
     * two bottom hits complete_count is 2 and that page's rows are appended.
     */
    fun completedOrder() {
        loading_status = true
        val jsonBody = JSONObject()
        var lastposition = completedordersList.size
        if (completedordersList.size == 0 && isFragmentVisible) {
            commonclass!!.loaderViewdd(requireContext())
        }
        // The body carries the stored token and user id, the page index under "pagesize", and the
        // client type.
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("pagesize", complete_count)
        jsonBody.put("type", "android")
        jsonBody.put("pair_name", "")
        val requestBody: String = jsonBody.toString()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Api.AllcompleteOrders_Pagination
            ,
            Response.Listener { response ->
                try {
                    val jsonBody = JSONObject(response)
                    // Uses the same condition that opened the loader, so the dialog shown for an
                    // empty list is closed.
                    if (completedordersList.size == 0 && isFragmentVisible) {
                        commonclass!!.clossDialogue(requireContext())
                    }
                    // For page 0, any rows appended since the reset are dropped so the first page
                    // is not shown twice.
                    if (complete_count == 0) {
                        completedordersList.clear()
                    }
                    if (selected_tag == "complete") {
                        // data is read before status is checked, so a reply without it throws into
                        // the catch.
                        val jsonArray = jsonBody.getJSONArray("data")
                        if (jsonBody.optString("status").equals("true")) {
                            if (jsonArray.length() > 0) {
                                val recordsTotal =
                                    jsonBody.optString("recordsTotal")
                                // recordsTotal is read as a string and parsed; a missing or
                                // non-numeric value throws here and falls into the catch, which
                                // closes the dialog and clears loading_status.
                                complete_recordsTotal = recordsTotal.toInt()
                                mView!!.completed_nested_lay.visibility = View.VISIBLE
                                mView!!.nomycompleteorders.visibility = View.GONE
                                // Each entry becomes one row. optString yields an empty string for
                                // a missing key, so the !! on side_c and pairs_c does not throw;
                                // both fields keep the last row's values.
                                for (i in 0 until jsonArray.length()) {
                                    mView!!.completed_nested_lay.visibility = View.VISIBLE
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val amount = jsonObject.optString("amount")
                                    val price = jsonObject.optString("price")
                                    val total = jsonObject.optString("total")
                                    side_c = jsonObject.optString("type")
                                    val time = jsonObject.optString("antime")
                                    pairs_c = jsonObject.optString("pair_name")
                                    val fee = jsonObject.optString("fee")
                                    val tdsfee = jsonObject.optString("tds_fee")
                                    completedordersList.add(
                                        AllOpenorders(
                                            amount,
                                            price,
                                            total,
                                                side_c!!,
                                            time,
                                            "CLOSED",
                                            "",
                                            "Completed",
                                            pairs_c!!,
                                            fee,
                                            "",
                                            "",
                                                tdsfee,

                                        )
                                    )
                                }
                                // Example: recordsTotal 25 with 20 rows loaded keeps the progress
                                // bar visible for the next page.
                                if (completedordersList.size < complete_recordsTotal) {
                                    mView!!.complete_my_order_progressBar.visibility = View.VISIBLE
                                }
                            } else {
                                // An empty data array hides the progress bar and shows the
                                // no-orders view.
                                mView!!.complete_my_order_progressBar.visibility = View.GONE
                                mView!!.nomycompleteorders.visibility = View.VISIBLE
                            }
                        }
                        if (adapterNotified) {
                            complete_OrdersAdapter.notify(completedordersList)
                        } else {
                            complete_OrdersAdapter = AllCompletedMyOrdersAdapter(
                                completedordersList, requireContext(), this
                            )
                            mView!!.complete_my_order_recyclerview.adapter =
                                complete_OrdersAdapter
                            // Nested scrolling is turned off on the RecyclerView so the enclosing
                            // NestedScrollView scrolls the whole list, and its bottom check drives
                            // paging.
                            ViewCompat.setNestedScrollingEnabled(mView!!.complete_my_order_recyclerview, false)
                            mView!!.complete_my_order_recyclerview.isNestedScrollingEnabled = false
                            adapterNotified = true
                        }
                        // Cleared here when selected_tag is "complete"; the catch below clears it
                        // when parsing fails.
                        loading_status = false
                    }
                } catch (e: Exception) {
                    // Any parse or view failure clears the in-flight flag and tries to close the
                    // loader, ignoring a second failure such as a detached fragment.
                    loading_status = false
                    try {
                        commonclass!!.clossDialogue(requireContext())
                    } catch (ex: Exception) {
                    }
                }
            }, Response.ErrorListener {
                // jsonBody here is the request body, so the page index is rolled back only if it
                // still equals the page that failed. Example: page 3 fails, complete_count drops
                // to 2, and the next bottom hit asks for page 3 again.
                loading_status = false
                if (complete_count > 0 && complete_count == jsonBody.optInt("pagesize")) complete_count -= 1
                // The dialog is closed only while the fragment is still attached.
                context?.let { commonclass!!.clossDialogue(it) }
            }) {
            // Sends requestBody as UTF-8 JSON.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            // Always sends kb-type "android". It adds kb-token only when an_jt_status is "1",
            // built by getJToken from an_ex_t parsed as an Int, or from 50000 when an_ex_t is null
            // or empty.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")) {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            headers["kb-token"] = commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        } else {
                            headers["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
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
        // Initial timeout of 0 ms, at most one retry, backoff multiplier 1.
        stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        // One request queue is created on first use and reused for later calls.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireContext().applicationContext)
        requestQueue!!.add(stringRequest)
    }
    /**
     * The setter replaces any earlier listener on completed_nested_lay, so calling this on each
     * refresh and resume leaves a single active listener.
     */
    private fun completeInitScrollListener() {
        mView!!.completed_nested_lay.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Reached the bottom: load the next page if more records remain
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    // The bottom is where scrollY equals the child's height minus the view's
                    // height, for example 2000 - 800 = 1200. The progress bar shows there before
                    // the check for more rows.
                    mView!!.complete_my_order_progressBar.visibility = View.VISIBLE
                    // Every bottom hit posts its own delayed callback; a callback that runs while
                    // a page request is in flight does nothing.
                    val handler = Handler()
                    handler.postDelayed({
                        if (loading_status) return@postDelayed
                        // Example: with 20 of 25 rows loaded, complete_count rises from 1 to 2 and
                        // that page is requested; with 25 of 25 the bar is hidden.
                        if (completedordersList.size < complete_recordsTotal) {
                            complete_count += 1
                            completedOrder()
                        } else {
                            mView!!.complete_my_order_progressBar.visibility = View.GONE
                        }
                    }, 1000)
                }
            }
        })
    }

    /**
     * Removes any KBus subscriptions held by this fragment whenever it stops.
     */
    override fun onStop() {
        super.onStop()
        KBus.unsubscribe(this)
    }

    /**
     * Stops the queue and drops it, so a later completedOrder builds a new queue.
     */
    override fun onDestroy() {
        super.onDestroy()
        requestQueue?.stop()
        requestQueue = null
    }
}
