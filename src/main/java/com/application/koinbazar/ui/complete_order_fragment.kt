/*
 * Shows the logged-in user's completed orders as a paged list, loaded by a JSON POST to a
 * pagination endpoint. onResume, swipe-to-refresh and completeResumecall clear the list, reset the
 * page counter to 0 and call completedOrder. The scroll listener raises complete_count and calls
 * completedOrder again when the scroll view reaches its bottom. Each response appends its page to
 * completedordersList; the first load builds the adapter and later loads pass the list to its
 * notify. loading_status is set by the request and checked by refresh and scroll, so those paths
 * do not start a second load while one is pending. Logged-out users instead see a login button
 * that opens LoginActivity.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cafe.adriel.kbus.KBus
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.AllCompletedOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenorders
import com.google.gson.Gson
import org.json.JSONObject

class complete_order_fragment : BaseFragment() {
    var sharedPref: SharedPreference? = null
    var mView : View? = null;
    var updatedAt:String? = null;
    var price: kotlin.Double? = null;
    var total: kotlin.Double? = null;
    var amount:String? = null
    var price_usd:String? = null
    var price_inr:String? = null
    var price_length:String? = null
    var amount_length:String? = null
    var side:String? = null
    var pairs:String? = null
    var id:String? = null
    var liq:String? = null
    var commonclass: Commonclass? = null
    var liqname:String? = null
    var pair_name:String? = null
    var fromPair:String? = null
    var toPair:String? = null
    var lastPrice:String? = null
    var percentage:String? = null
    var volume:String? = null
    var convertedprice:String? = null
    var convertedamount:String? = null
    var formattedDate:String? = null
    var low:String? = null
    var high:String? = null

    /**
     * The response is handled only while this equals "complete"; nothing here changes it.
     */
    var selected_tag:String?= "complete";
    var pageSize: Int? = 10;
    var completepagesize: Int? = 10;
    var orderPageSize: Int? = 10;
    var gson: Gson? = null;
    private var requestQueue: RequestQueue? = null

    /**
     * The same list instance is handed to the adapter constructor and to notify, so every clear or
     * add here acts on what they were given.
     */
    var completedordersList: ArrayList<AllOpenorders> = ArrayList();
    lateinit var complete_OrdersAdapter: AllCompletedOrdersAdapter;
    lateinit var set: LinkedHashSet<AllOpenorders>;
    /**
     * Set true when completedOrder starts. Cleared at the end of a handled response or in the
     * error listener.
     */
    var loading_status = false;
    /**
     * False until an adapter has been built. onResume and completeResumecall reset it, so they
     * build a new layout manager and adapter; swipe-refresh keeps it, so refresh reuses the
     * existing adapter.
     */
    var adapterNotified = false;
    /**
     * Gates the loader dialog, which is opened and closed only while the fragment is visible.
     */
    var isFragmentVisible = false;
    var compress_volume:String? = null
    var side_c:String? = null
    var pairs_c:String? = null
    var coinImage:String? = null
    var to_light_icon:String? = null
    var formattedDate_c:String? = null
    var convertedprice_c:String? = null
    var convertedamount_c:String? = null
    var convertedfee_c:String? = null
    var convertedtotal_c:String? = null
    var convertedtotal:String? = null

    var makerFee:String? = "0.25"
    var takerFee:String? = "0.25"
    var pairfullname:String? = " "
    var favourite_status:String? = "none"
    var to_fullname:String? = " "
    /**
     * instance holds the fragment whose onCreateView ran last. Being lateinit, reading it before
     * any onCreateView throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var instance: complete_order_fragment
    }

    override fun onDestroy() {
        super.onDestroy();
        // Stopping and nulling the queue makes the next completedOrder build a fresh one.
        requestQueue?.stop()
        requestQueue = null


    }

    override fun onStop() {
        super.onStop();
        // Removes this fragment's KBus subscriptions when it leaves the screen.
        KBus.unsubscribe(this);

    }


    /**
     * Only records visibility; completedOrder reads it to decide whether to show or close the
     * loader.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isFragmentVisible = true;
        }
        else {
            isFragmentVisible = false;
            Log.d("onResumeopenorderCycle","not")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.complete_order_layout,container,false);
        commonclass = Commonclass();
        sharedPref = SharedPreference(activity);
        instance = this;
        gson = Gson();
        completedordersList = ArrayList<AllOpenorders>();

        // Refresh reloads from page 0 only when logged in and no request is pending. The spinner
        // is hidden at once in every branch, since the loader dialog shows progress instead.
        mView!!.findViewById<SwipeRefreshLayout>(R.id.complete_swipe_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {

            override fun onRefresh() {
                if(sharedPref!!.getloginstatus("loginstatus").equals("true")) {
                    if(loading_status == false) {
                        mView!!.findViewById<Button>(R.id.complete_order_login).setVisibility(View.GONE)
                        mView!!.findViewById<TextView>(R.id.nocompleteorders_login).setVisibility(View.GONE)
                        completeInitScrollListener();
                        completedordersList.clear()
                        // Page index 0 makes the response handler replace the list, not append to
                        // it.
                        complete_count = 0;
                        open_tag = 0;
                        completedOrder();
                    }
                }
                else {
                    mView!!.findViewById<Button>(R.id.complete_order_login).setVisibility(View.VISIBLE)
                    mView!!.findViewById<TextView>(R.id.nocompleteorders_login).setVisibility(View.VISIBLE)
                }

                mView!!.findViewById<SwipeRefreshLayout>(R.id.complete_swipe_refresh).setRefreshing(false)
            }
        })
        mView!!.findViewById<Button>(R.id.complete_order_login).setOnClickListener {

            try {
                val myAnim = AnimationUtils.loadAnimation(context, R.anim.scale_down)
                mView!!.findViewById<Button>(R.id.complete_order_login).startAnimation(myAnim);
            } catch (ex: Exception) {

            }
            startActivity(Intent(activity, LoginActivity::class.java))
        };
        return mView;
    }

    fun getInstance(): complete_order_fragment {
        return instance;
    }
    /**
     * complete_recordsTotal is the server's total row count; complete_count is the zero-based page
     * index sent with each request.
     */
    var open_tag = 0;
    var complete_recordsTotal = 0;
    var complete_count = 0;

    /**
     * Same reload as completeResumecall, but any exception here, such as a null view or
     * preference, is swallowed.
     */
    override fun onResume() {
        super.onResume()

        try {
            if(sharedPref!!.getloginstatus("loginstatus").equals("true")) {
                mView!!.findViewById<Button>(R.id.complete_order_login).setVisibility(View.GONE)
                mView!!.findViewById<TextView>(R.id.nocompleteorders_login).setVisibility(View.GONE)
                completeInitScrollListener();
                adapterNotified = false;
                completedordersList.clear()
                complete_count = 0;
                open_tag = 0;
                completedOrder();
            }
            else {
                mView!!.findViewById<Button>(R.id.complete_order_login).setVisibility(View.VISIBLE)
                mView!!.findViewById<TextView>(R.id.nocompleteorders_login).setVisibility(View.VISIBLE)
            }
        }
        catch (e:Exception){

        }
    }

    /**
     * Public reload entry point with the same steps as onResume. It is not wrapped in try, so a
     * null mView or sharedPref throws to the caller.
     */
    fun completeResumecall(){
        if(sharedPref!!.getloginstatus("loginstatus").equals("true")) {
            mView!!.findViewById<Button>(R.id.complete_order_login).setVisibility(View.GONE)
            mView!!.findViewById<TextView>(R.id.nocompleteorders_login).setVisibility(View.GONE)
            completeInitScrollListener();
            adapterNotified = false;
            completedordersList.clear()
            complete_count = 0;
            open_tag = 0;
            completedOrder();
        }
        else {
            mView!!.findViewById<Button>(R.id.complete_order_login).setVisibility(View.VISIBLE)
            mView!!.findViewById<TextView>(R.id.nocompleteorders_login).setVisibility(View.VISIBLE)
        }
    }

    // Method to make a JSON object request where JSON response is expected(Pagination)
    fun completedOrder() {
        // Set before sending so the delayed scroll callback and swipe-refresh skip while this
        // request is pending.
        loading_status = true;
        val jsonBody = JSONObject();
        // The blocking loader shows only for a first, empty load, not for later pages.
        if (completedordersList.size == 0 && isFragmentVisible) {
            commonclass!!.loaderViewdd(requireContext());
        }

        completedordersList.size;
        jsonBody.put("token", sharedPref!!.getToken("token"));
        jsonBody.put("user_id", sharedPref!!.getID("loginId"));
        // The value sent under "pagesize" is the page index, not a row count.
        jsonBody.put("pagesize", complete_count);
        jsonBody.put("type", "android")
        jsonBody.put("pair_name", "");
        val requestBody = jsonBody.toString();
        val url = Api.AllcompleteOrders_Pagination;
        val stringRequest = object : StringRequest(Method.POST, url, Response.Listener { response ->

            try {
                val obj = JSONObject(response);

                // A page-0 response clears again, so rows added before a reset cannot survive into
                // the new list.
                if (complete_count == 0) {
                    completedordersList.clear();
                }
                // After a page-0 clear the list is empty, so the dialog opened for the first load
                // is closed here. Later pages leave it alone.
                if (completedordersList.size == 0 && isFragmentVisible) {
                    commonclass!!.clossDialogue(requireContext());
                }
                if (selected_tag=="complete") {

                    val data = obj.getJSONArray("data");
                    val code = obj.optString("status");

                    if (code == "true") {
                        if (data.length() > 0) {

                            // toInt throws if recordsTotal is missing or not numeric; the outer
                            // catch then only closes the dialog.
                            complete_recordsTotal = obj.optString("recordsTotal").toInt();
                            mView!!.findViewById<TextView>(R.id.nocompleteorders).visibility = View.GONE
                            mView!!.findViewById<androidx.core.widget.NestedScrollView>(R.id.completeorderslayout).visibility = View.VISIBLE



                            // optString yields an empty string for a missing key, so side_c and
                            // pairs_c are never null and the !! below cannot fail.
                            for (i in 0 until data.length()) {
                                mView!!.findViewById<androidx.core.widget.NestedScrollView>(R.id.completeorderslayout).visibility = View.VISIBLE
                                val json_objectdetail: JSONObject = data.getJSONObject(i);
                                val amount = json_objectdetail.optString("amount")
                                val price = json_objectdetail.optString("price")
                                val total = json_objectdetail.optString("total")
                                side_c = json_objectdetail.optString("type")
                                val updatedAt = json_objectdetail.optString("antime")
                                pairs_c = json_objectdetail.optString("pair_name")
                                val fee = json_objectdetail.optString("fee")
                                val tds = json_objectdetail.optString("tds_fee")

                                // Every row gets fixed status values "CLOSED" and "Completed",
                                // plus empty strings for the fields this endpoint does not supply.
                                completedordersList.add(AllOpenorders(amount, price, total, side_c!!, updatedAt, "CLOSED", "", "Completed",pairs_c!!, fee,"","",tds))


                            }
                            // For example, recordsTotal 25 with 10 rows loaded after page 0 keeps
                            // the bar visible, because more pages remain.
                            if (completedordersList.size < complete_recordsTotal) {
                                mView!!.findViewById<ProgressBar>(R.id.complete_order_progressBar).visibility = View.VISIBLE
                            }
                        } else {
                            // An empty page hides the bar. The "no orders" text appears only if
                            // nothing was loaded before, so earlier pages stay on screen.
                            mView!!.findViewById<ProgressBar>(R.id.complete_order_progressBar).visibility = View.GONE
                            if (completedordersList.size == 0) mView!!.findViewById<TextView>(R.id.nocompleteorders).visibility = View.VISIBLE
                        }
                    } else {

                        mView!!.findViewById<ProgressBar>(R.id.complete_order_progressBar).visibility = View.GONE
                    }


                    // If the list is empty, a new adapter is built even when one exists, replacing
                    // whatever the RecyclerView held.
                    if (adapterNotified && completedordersList.size > 0) {

                        complete_OrdersAdapter.notify(completedordersList);
                    }

                    else {

                        val latest_trades_layout_manager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                        mView!!.findViewById<RecyclerView>(R.id.complete_order_recyclerview).layoutManager = latest_trades_layout_manager;
                        complete_OrdersAdapter = AllCompletedOrdersAdapter(completedordersList,requireContext(),this);

                        mView!!.findViewById<RecyclerView>(R.id.complete_order_recyclerview).adapter = complete_OrdersAdapter;
                        adapterNotified = true;
                    }
                    // Reached only inside the "complete" branch, after the adapter has been
                    // updated.
                    loading_status = false;


                }


            } catch (ex: Exception) {
                // Errors while parsing or binding end here; closing the dialog is itself guarded,
                // because requireContext throws once the fragment is detached.
                try {

                    commonclass!!.clossDialogue(requireContext());
                } catch (ex: Exception) {

                }
            }
        }, Response.ErrorListener { error ->
            loading_status = false;
            // Handle Volley error
            context?.let { commonclass!!.clossDialogue(it) }
        }) {
            // Sends the JSON built above as the raw UTF-8 body.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(charset("utf-8"))
            }

            // kb-type is always "android". kb-token is added only when an_jt_status is "1". It
            // comes from getJToken with an_ex_t parsed as an Int, or 50000 when an_ex_t is null or
            // empty. The !! on an_jt_status throws if that preference is null.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>();
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz("an_ex_t")!!.length == 0) {

                            headers.put("kb-token", commonclass!!.getJToken(50000));
                            headers.put("kb-type", "android");
                        } else {
                            headers.put("kb-token", commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt()));
                            headers.put("kb-type", "android");
                        }
                    } else {
                        headers.put("kb-type", "android");
                    }
                } else {
                    headers.put("kb-type", "android");
                }


                return headers
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        // Arguments are initial timeout in ms, maximum retry count and backoff multiplier, so a
        // failed send is retried once.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                0,
                1,
                1.0f
        );

        // A single Volley request queue is created on first use and reused.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireContext().applicationContext)
        }
        requestQueue!!.add(stringRequest);
    }

    // Loads the next page when the scroll view reaches its bottom
    private fun completeInitScrollListener() {
        // Each reset calls this again; setOnScrollChangeListener replaces the earlier listener
        // rather than adding another.
        mView!!.findViewById<androidx.core.widget.NestedScrollView>(R.id.completeorderslayout).setOnScrollChangeListener(object : androidx.core.widget.NestedScrollView.OnScrollChangeListener{

            override fun onScrollChange(v: androidx.core.widget.NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                Log.d("onScrollChange",""+scrollY)


                // Fires only when the scroll offset exactly equals content height minus viewport
                // height. For example, content 2400 and viewport 1600 trigger at scrollY 800.
                if (scrollY == (v.getChildAt(0).measuredHeight - v.measuredHeight)) {
                    // The bar is shown before any check, so it appears even when the delayed
                    // callback then skips loading.
                    mView!!.findViewById<ProgressBar>(R.id.complete_order_progressBar).visibility = View.VISIBLE
                    Log.d("onScrollChange","inside"+scrollY)

                    // Waits 1 s on the current thread's looper, then checks loading_status again.
                    // With 10 of 25 rows loaded, complete_count becomes 1 and page 1 is requested;
                    // with 30 of 30 loaded, the bar is hidden instead.
                    Handler().postDelayed({
                        if(loading_status) return@postDelayed
                        if(completedordersList.size < complete_recordsTotal) {
                        ++complete_count;
                        completedOrder()
                    } else {
                            mView!!.findViewById<ProgressBar>(R.id.complete_order_progressBar).visibility = View.GONE;
                        }
                    }, 1000)

                }
            }
        });
    }
}
