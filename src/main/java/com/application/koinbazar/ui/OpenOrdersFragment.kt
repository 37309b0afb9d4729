/*
 * Shows the logged-in user's open orders in a paged list and keeps it current from socket events.
 * A page is requested by POST with open_count as the page index. The rows land in
 * global_openordersList, which feeds openadapter. A bottom scroll bumps open_count and asks for
 * the next page, with loadUpdate allowing one pending page at a time. onResume builds a socket
 * whose URL depends on liq, and the chosen connect method sends its join event and registers the
 * "getUserOrderBookStatus" handler. That handler, like cancelTrade, removes or rewrites rows and
 * tells TradeFragment and TradeOrdersFragment, through their static instances, to refresh counts,
 * wallet and price markers.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.TradeOpenOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api.CANCEL
import com.application.koinbazar.controller.Api.OPEN_SOCKETURL
import com.application.koinbazar.controller.Api.P2P_SOCKETURL
import com.application.koinbazar.controller.Api.AllopenOrders_Pagination
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenordersModel
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.ui.MarketTradeHomeFragment.Companion.liq
import com.application.koinbazar.ui.MarketTradeHomeFragment.Companion.socket_pair
import com.application.koinbazar.ui.markettrades.fragments.TradeFragment
import com.application.koinbazar.ui.markettrades.fragments.TradeOrdersFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.thekhaeng.pushdownanim.PushDownAnim

import io.socket.client.IO
import io.socket.client.Socket

import kotlinx.android.synthetic.main.trade_open_oders.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * onCreateView stores the fragment in the companion instance, which getInstance returns. Most of
 * the String fields below are scratch slots, overwritten for each row parsed from a page or a
 * socket event, so they hold only the last value seen.
 */
class OpenOrdersFragment : BaseFragment() {
    var gson: Gson? = null
    var mView: View? = null
    var mSocket: Socket? = null
    var sharedPref: SharedPreference? = null
    var loader: Commonclass? = null
    var from_name: String? = null
    var to_name: String? = null
    var status: String? = null
    var type: String? = null
    var info_json: JSONObject? = null
    var amount: String? = null
    var remainingAmount: String? = null
    var openprice: String? = null
    var opentotal: String? = null
    var side: String? = null
    var updatedAt: String? = null
    var id: String? = null
    var pair_name: String? = null
    var partialPercentage: String? = null
    var price: Double? = null
    /**
     * Backs openadapter. tradeOpenOrders appends pages to it and clears it first when open_count
     * is 0. Socket "filled" events and successful cancels remove rows, and partial fills replace a
     * row in place.
     */
    var global_openordersList: ArrayList<AllOpenordersModel> = ArrayList()
    var adapterNotified: Boolean = false
    lateinit var jsonobj_res: JSONObject
    lateinit var data_array: JSONArray
    var m_status: String? = null
    var pairs: String? = null
    lateinit var openadapter: TradeOpenOrdersAdapter
    /**
     * Gate for the bottom-scroll listener. It goes false when a next-page load is scheduled and
     * back to true on each response path and in onResume, so reaching the bottom repeatedly queues
     * one page until a response arrives.
     */
    var loadUpdate: Boolean? = true
    /**
     * Page index sent as "pagesize". The scroll listener increments it, and it is reset to 0 on a
     * network error, on a rejected cancel and on some fill events, before the list is reloaded
     * from the first page.
     */
    var open_count: Int = 0
    /**
     * True once the error listener has reissued the request. Any successful response, or the
     * second failure, sets it back to false, so each load gets at most one extra attempt from this
     * flag.
     */
    private var openRetried = false
    /**
     * Shared by tradeOpenOrders and cancelTrade and created lazily by whichever runs first;
     * onDestroy stops it and sets it back to null.
     */
    private var requestQueue: RequestQueue? = null
    /**
     * Taken from "recordsTotal" on each non-empty page, then decremented locally for every removed
     * row so TradeFragment's count can change without a reload. Example: the server reports 12,
     * one order fills over the socket, and 11 is passed to updateOpenCount.
     */
    var open_recordsTotal: Int = 0
    var randomString: String? = null
    var user_price: String? = null
    var filledpercentage: String? = null
    lateinit var priceSet: LinkedHashSet<OrderPrice>
    lateinit var set: LinkedHashSet<AllOpenordersModel>
    var tradeOpenJson: JSONObject? = null
    lateinit var jsonobj_position: JSONObject

    /**
     * Returns the companion's lateinit instance. Calling it before any onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    fun getInstance(): OpenOrdersFragment {
        return instance
    }
    var trade_id: String? = null
    var filledAmount: String? = null

    /**
     * The order matters. The view is inflated before initUI attaches the adapter to the recycler
     * inside mView, and sharedPref is set before the login check reads it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.trade_open_oders, container, false)
        loader = Commonclass()
        sharedPref = SharedPreference(activity as Context)
        initUI()
        instance = this
        gson = Gson()
        openInitScrollListener()
        // Login status is stored as the string "true". Any other value shows the login prompt
        // instead of the recycler and sends no request.
        if (sharedPref!!.getloginstatus("loginstatus") == "true") {
            // The list is emptied and the page index reset so the first response is handled as
            // page 0 and replaces rather than appends.
            global_openordersList.clear()
            open_count = 0

            tradeOpenOrders()
            mView!!.open_login_cons.visibility = View.GONE
            mView!!.trade_open_recycler.visibility = View.VISIBLE
        } else {
            mView!!.open_login_cons.visibility = View.VISIBLE
            mView!!.trade_open_recycler.visibility = View.GONE
        }

        // Gives the login button a press animation with 10 ms push and release; a tap opens
        // LoginActivity.
        PushDownAnim.setPushDownAnimTo(mView!!.open_login_btn)
            .setScale(1, 15f)
            .setDurationPush(10L)
            .setDurationRelease(10L)
            .setOnClickListener {
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }

        return mView
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * When logged in, the socket is disconnected and all its listeners removed, so no order events
     * reach a stopped fragment. onResume builds the socket again. If mSocket was never created,
     * the resulting exception is swallowed.
     */
    override fun onStop() {
        super.onStop()
        try {
            if (sharedPref!!.getloginstatus("loginstatus") == "true") {
                mSocket!!.disconnect()
                mSocket!!.off()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The touch and click listeners are set here, after onCreateView, because they need mView and
     * sharedPref, which onCreateView has already filled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (sharedPref!!.getloginstatus("loginstatus") == "true") {
            // ACTION_UP is turned into performClick so the recycler's click listener, which hides
            // the keyboard, runs on a tap. Every other action returns false, which leaves the
            // event to the recycler's own handling.
            mView!!.trade_open_recycler.setOnTouchListener { view, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> view.performClick()
                    else -> false
                }
            }
        }

        mView!!.trade_open_recycler.setOnClickListener {
            hideSoftKeyboard(requireActivity(), mView!!)
        }
        mView!!.open_constra.setOnClickListener {
            hideSoftKeyboard(requireActivity(), mView!!)
        }
        // Giving the overlay a click listener makes it clickable. While it is visible during a
        // page load it takes taps meant for the views beneath it, and the listener itself only
        // logs.
        mView!!.full_layout.setOnClickListener {
            Log.d("FullClick", "onViewCreated: ")
        }
    }

    /**
     * Connects the socket that onResume created and sends "giveUserBalance" with the pair and user
     * id. It then registers the connection-state handlers and the order-status handler. A status
     * payload with fields updates rows matched on trade_id and type. A "filled" row is removed and
     * the count lowered, and any other status gets its remaining amount and fill percentage
     * rewritten. An empty payload means no open orders and clears the user's price markers.
     */
    fun connectliqOpenSocket(){
        try {
            mSocket!!.connect()

            tradeOpenJson = JSONObject()
            tradeOpenJson!!.put("pair", socket_pair)
            tradeOpenJson!!.put("user_id", sharedPref!!.getID("loginId"))
            mSocket?.emit("giveUserBalance", tradeOpenJson)

            listenOpenConnection()

            // The handler runs on the socket's thread, so view and adapter work is posted to the
            // UI thread. The activity null check keeps requireActivity from throwing once the
            // fragment is detached.
            mSocket?.on("getUserOrderBookStatus") {
                if (activity != null) {
                    requireActivity().runOnUiThread {
                        try {
                            if (it[0] != null) {
                                // The first event argument is cast to JSONObject. Any other type
                                // throws, the catch below swallows it, and the event changes
                                // nothing.
                                val myobj = it[0] as JSONObject
                                if(myobj.length()>0){
                                    mView!!.trade_nodata.visibility = View.GONE
                                    mView!!.trade_open_recycler.visibility = View.VISIBLE
                                    val lenth: Int = myobj.length()
                                    var i = 0
                                    while (i < lenth) {
                                        i += 1
                                        filledAmount = myobj.optString("filledAmount")
                                        remainingAmount = myobj.optString("remainingAmount")
                                        pair_name = myobj.optString("pair_name")
                                        status = myobj.optString("status")
                                        trade_id = myobj.optString("trade_id")
                                        type = myobj.optString("type")
                                        filledpercentage = myobj.optString("filledpercentage")

                                        // pair_name is split on "/" into from_name and to_name. A
                                        // value without "/" makes pairs[1] throw, the catch
                                        // swallows it, and the event is dropped.
                                        val pairs = pair_name!!.split("/")
                                        from_name = pairs[0]
                                        to_name = pairs[1]
                                        var position = 0
                                        var i1 = 0
                                        val global_openordersList_size: Int = global_openordersList.size
                                        while (i1 < global_openordersList_size) {
                                            position = i1
                                            i1 += 1
                                            // A row matches only when both its id equals trade_id
                                            // and its ordertype equals the event's type.
                                            if(trade_id==global_openordersList[position].id && type==global_openordersList[position].ordertype){
                                                // A filled order leaves the list. The total is
                                                // lowered and passed to TradeFragment, and
                                                // TradeFragment's order data and wallet are
                                                // refreshed.
                                                if(status=="filled"){
                                                    global_openordersList.removeAt(position)
                                                    openadapter.notify(global_openordersList)
                                                    open_recordsTotal--
                                                    TradeFragment.instance.updateOpenCount(open_recordsTotal)
                                                    TradeFragment.instance.getOpenOrdersdata()
                                                    // If more than five rows remain after the removal,
                                                    // the list is reloaded from page 0. Example: 7 rows,
                                                    // one fills, 6 remain, so the list is cleared and
                                                    // page 0 requested.
                                                    if(global_openordersList.size>5){
                                                        global_openordersList.clear()
                                                        open_count = 0
                                                        tradeOpenOrders()
                                                    }
                                                    TradeFragment.instance.getInstance().tradeWallet_Api()
                                                    TradeFragment.instance.getInstance().tradeWallet_Socket()
                                                }else{
                                                    // The new model keeps every value of the old row
                                                    // except the first, which becomes the event's
                                                    // remainingAmount, and the last, which becomes its
                                                    // filledpercentage.
                                                    global_openordersList[position] = AllOpenordersModel(
                                                        remainingAmount!!,
                                                        global_openordersList[position].amount,
                                                        global_openordersList[position].price,
                                                        global_openordersList[position].total,
                                                        global_openordersList[position].ordertype,
                                                        global_openordersList[position].time,
                                                        global_openordersList[position].status,
                                                        global_openordersList[position].id,
                                                        global_openordersList[position].type,
                                                        global_openordersList[position].pairs,
                                                        global_openordersList[position].fees,
                                                        global_openordersList[position].stopprice,
                                                        global_openordersList[position].feeSymbol,
                                                        global_openordersList[position].tds_fee,
                                                        filledpercentage!!)
                                                    openadapter.notify(global_openordersList)
                                                    TradeFragment.instance.getInstance().tradeWallet_Api()
                                                    TradeFragment.instance.getInstance().tradeWallet_Socket()
                                                }
                                            }
                                        }
                                    }
                                    // Once the event is processed, an emptied list switches the
                                    // screen to the no-data view.
                                    if(global_openordersList.size==0){
                                        mView!!.trade_nodata.visibility = View.VISIBLE
                                        mView!!.trade_open_recycler.visibility = View.GONE
                                    }
                                }else
                                {
                                    // An empty payload resets both price-dot markers to "0" and
                                    // blanks the stored buy and sell dots. The "userorders" chart
                                    // entry ends up as Gson's JSON for the now-empty price list,
                                    // "[]".
                                    mView!!.trade_nodata.visibility = View.VISIBLE
                                    mView!!.trade_open_recycler.visibility = View.GONE

                                    MarketTradeHomeFragment.user_sell_dot = "0"
                                    MarketTradeHomeFragment.user_buy_dot = "0"
                                    sharedPref!!.setPriceDot("buy_dot","")
                                    sharedPref!!.setPriceDot("sell_dot","")
                                    MarketTradeHomeFragment.user_order_pricelist.clear()
                                    sharedPref!!.setChart("userorders", "")
                                    val priceJsonArray = gson!!.toJson(MarketTradeHomeFragment.user_order_pricelist)
                                    sharedPref!!.setChart("userorders", priceJsonArray)
                                    // TradeOrdersFragment.instance is touched only when the stored
                                    // "Tradeordersfragment" flag reads "loaded", while
                                    // TradeFragment.instance is notified in every case.
                                    if(sharedPref!!.getChart("Tradeordersfragment")=="loaded") {
                                        TradeOrdersFragment.instance.notifyAdapters()
                                    }
                                    TradeFragment.instance.notifyAdapters()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        catch (e:Exception){
        }
    }

    /**
     * Follows the same steps as connectliqOpenSocket but sends "p2pconnection" as its join event.
     * The reload rule after a fill also differs.
     */
    fun connectp2pOpenSocket(){
        try {
            mSocket!!.connect()

            tradeOpenJson = JSONObject()
            tradeOpenJson!!.put("pair", socket_pair)
            tradeOpenJson!!.put("user_id", sharedPref!!.getID("loginId"))
            mSocket?.emit("p2pconnection", tradeOpenJson)
            listenOpenConnection()

            mSocket?.on("getUserOrderBookStatus") {
                if (activity != null) {
                    requireActivity().runOnUiThread {
                        try {
                            if (it[0] != null) {
                                val myobj = it[0] as JSONObject
                                if(myobj.length()>0){
                                    mView!!.trade_nodata.visibility = View.GONE
                                    mView!!.trade_open_recycler.visibility = View.VISIBLE
                                    val lenth: Int = myobj.length()
                                    var i = 0
                                    while (i < lenth) {
                                        i += 1
                                        filledAmount = myobj.optString("filledAmount")
                                        remainingAmount = myobj.optString("remainingAmount")
                                        pair_name = myobj.optString("pair_name")
                                        status = myobj.optString("status")
                                        trade_id = myobj.optString("trade_id")
                                        type = myobj.optString("type")
                                        filledpercentage = myobj.optString("filledpercentage")

                                        val pairs = pair_name!!.split("/")
                                        from_name = pairs[0]
                                        to_name = pairs[1]
                                        var position = 0
                                        var i1 = 0
                                        val global_openordersList_size: Int = global_openordersList.size
                                        while (i1 < global_openordersList_size) {
                                            position = i1
                                            i1 += 1
                                            if(trade_id==global_openordersList[position].id && type==global_openordersList[position].ordertype){
                                                if(status=="filled"){
                                                    global_openordersList.removeAt(position)
                                                    openadapter.notify(global_openordersList)
                                                    open_recordsTotal--
                                                    TradeFragment.instance.updateOpenCount(open_recordsTotal)
                                                    TradeFragment.instance.getOpenOrdersdata()
                                                    // Here the list is reloaded from page 0 when fewer
                                                    // than five rows remain after a fill. Example: 5
                                                    // rows, one fills, 4 remain, so the list is cleared
                                                    // and page 0 requested.
                                                    if(global_openordersList.size<5){
                                                        global_openordersList.clear()
                                                        open_count = 0
                                                        tradeOpenOrders()
                                                    }
                                                    TradeFragment.instance.getInstance().tradeWallet_Api()
                                                    TradeFragment.instance.getInstance().tradeWallet_Socket()
                                                }else{
                                                    global_openordersList[position] = AllOpenordersModel(
                                                        remainingAmount!!,
                                                        global_openordersList[position].amount,
                                                        global_openordersList[position].price,
                                                        global_openordersList[position].total,
                                                        global_openordersList[position].ordertype,
                                                        global_openordersList[position].time,
                                                        global_openordersList[position].status,
                                                        global_openordersList[position].id,
                                                        global_openordersList[position].type,
                                                        global_openordersList[position].pairs,
                                                        global_openordersList[position].fees,
                                                        global_openordersList[position].stopprice,
                                                        global_openordersList[position].feeSymbol,
                                                        global_openordersList[position].tds_fee,
                                                        filledpercentage!!)
                                                    openadapter.notify(global_openordersList)
                                                    TradeFragment.instance.getInstance().tradeWallet_Api()
                                                    TradeFragment.instance.getInstance().tradeWallet_Socket()
                                                }
                                            }
                                        }
                                    }
                                    if(global_openordersList.size==0){
                                        mView!!.trade_nodata.visibility = View.VISIBLE
                                        mView!!.trade_open_recycler.visibility = View.GONE
                                    }
                                }else
                                {
                                    mView!!.trade_nodata.visibility = View.VISIBLE
                                    mView!!.trade_open_recycler.visibility = View.GONE

                                    MarketTradeHomeFragment.user_sell_dot = "0"
                                    MarketTradeHomeFragment.user_buy_dot = "0"
                                    sharedPref!!.setPriceDot("buy_dot","")
                                    sharedPref!!.setPriceDot("sell_dot","")
                                    MarketTradeHomeFragment.user_order_pricelist.clear()
                                    sharedPref!!.setChart("userorders", "")
                                    val priceJsonArray = gson!!.toJson(MarketTradeHomeFragment.user_order_pricelist)
                                    sharedPref!!.setChart("userorders", priceJsonArray)
                                    if(sharedPref!!.getChart("Tradeordersfragment")=="loaded") {
                                        TradeOrdersFragment.instance.notifyAdapters()
                                    }
                                    TradeFragment.instance.notifyAdapters()
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        catch (e:Exception){
        }
    }

    /**
     * With an empty list it shows the no-data view and empties the shared price list. It also
     * writes "[]" to the "userorders" chart entry, resets the buy and sell dots, then asks
     * TradeOrdersFragment (when flagged "loaded") and TradeFragment to redraw. With rows present
     * it only redraws openadapter. Exceptions are swallowed.
     */
    fun notifyAdapter(){
        try{
        if(global_openordersList.size==0) {
            mView!!.trade_nodata.visibility = View.VISIBLE
            mView!!.trade_open_recycler.visibility = View.GONE
            MarketTradeHomeFragment.user_order_pricelist.clear()
            val priceJsonArray = gson!!.toJson(MarketTradeHomeFragment.user_order_pricelist)
            sharedPref!!.setChart("userorders", priceJsonArray)
            MarketTradeHomeFragment.user_sell_dot = "0"
            MarketTradeHomeFragment.user_buy_dot = "0"
            sharedPref!!.setPriceDot("buy_dot","")
            sharedPref!!.setPriceDot("sell_dot","")

            if(sharedPref!!.getChart("Tradeordersfragment")=="loaded") {
                TradeOrdersFragment.instance.notifyAdapters()
            }

            TradeFragment.instance.notifyAdapters()
        } else{
            openadapter.notifyDataSetChanged()
        }
        }
        catch (e:Exception){
        }
    }

    /**
     * Sends one page request for the page in open_count, so callers set open_count first: 0 for a
     * reload, or incremented by the scroll listener. A successful response appends the parsed rows
     * and removes duplicates. It then hands the page length to load_Api_data and pushes
     * open_recordsTotal to TradeFragment.
     */
    fun tradeOpenOrders() {
        // The scroll container and overlay block input while a page loads. Every success path
        // re-enables them. The error path issues the request once more, then re-enables them.
        mView!!.open_constra.isEnabled = false
        mView!!.open_constra.isClickable = false
        mView!!.full_layout.visibility = View.VISIBLE
        mView!!.open_loader.visibility = View.VISIBLE
        try {
            // Plays the loading animation with disk and memory caching turned off. If the activity
            // is gone, requireActivity throws and the loader image is simply not set.
            Glide.with(requireActivity()).load(R.drawable.koin_loading_final_02)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).into(mView!!.open_loader)
        } catch (e: Exception) {

        }
        val jsonObject = JSONObject()
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        // "pagesize" carries open_count: 0 on the first request, 1 after the first bottom scroll,
        // and so on.
        jsonObject.put("pagesize", open_count)
        jsonObject.put("type", "android")
        jsonObject.put("pair_name", "")

        val str_req = jsonObject.toString()

        val api = AllopenOrders_Pagination

        // Volley's StringRequest is used, with getBody and getBodyContentType overridden to send
        // the JSON string built above.
        val registerRequest = object : StringRequest(Request.Method.POST, api, Response.Listener<String> {
            openRetried = false
            // A response to page 0 replaces the list instead of adding to it.
            if (open_count == 0)
                global_openordersList.clear()

            mView!!.open_loader.visibility= View.GONE
            // getJSONArray needs a "data" array in the response. The status is read with
            // optString, so a missing status counts as not "true".
            jsonobj_res = JSONObject(it)
            data_array = jsonobj_res.getJSONArray("data")
            m_status = jsonobj_res.optString("status")
            println("------Size--->" + data_array.length())
            if (m_status == "true") {

                // If more rows are already held than this page returned, the paging spinner is
                // shown. Example: 20 rows held and a 10-row page makes it visible.
                if (global_openordersList.size > data_array.length())
                {
                    mView!!.open_progress.visibility = View.VISIBLE
                }
                // TradeFragment reloads its own order data only on the first page, not on each
                // later page.
                if (open_count == 0) {
                    TradeFragment.instance.getInstance().getOpenOrdersdata()
                }
                if (data_array.length() > 0) {
                    // recordsTotal goes through optString and toInt. A missing or non-numeric
                    // value throws NumberFormatException.
                    val recordsTotal = jsonobj_res.optString("recordsTotal")
                    open_recordsTotal = recordsTotal.toInt()
                    mView!!.trade_nodata.visibility = View.GONE
                    mView!!.trade_open_recycler.visibility = View.VISIBLE

                    var i = 0
                    val lenth: Int = data_array.length()
                    // The counter is raised before use, so getJSONObject(i - 1) walks indices 0 to
                    // length - 1.
                    while (i < lenth) {
                        i += 1
                        jsonobj_position = data_array.getJSONObject(i - 1)

                        amount = jsonobj_position.optString("amount")
                        remainingAmount = jsonobj_position.optString("remainingAmount")
                        openprice = jsonobj_position.optString("price")
                        id = jsonobj_position.optString("trade_id")
                        partialPercentage = jsonobj_position.optString("filledpercentage")
                        opentotal = jsonobj_position.optString("total")
                        side = jsonobj_position.optString("type")
                        updatedAt = jsonobj_position.optString("antime")
                        pairs = jsonobj_position.optString("pair_name")

                        // Response "type" becomes ordertype and "antime" the time. The status
                        // column is fixed to "Cancel" and the type to "OpenOrders"; fees,
                        // stopprice and feeSymbol are empty and tds_fee is "0".
                        global_openordersList.add(
                            AllOpenordersModel(
                                remainingAmount!!,
                                amount!!,
                                openprice!!,
                                opentotal!!,
                                side!!,
                                updatedAt!!,
                                "Cancel",
                                id!!,
                                        "OpenOrders",
                                pairs!!,
                                "",
                                "",
                                "",
                                "0",
                                partialPercentage!!))

                    }

                    // drop duplicate orders while keeping their order
                    set = LinkedHashSet(global_openordersList)
                    // Which rows count as duplicates depends on AllOpenordersModel's equals and
                    // hashCode.
                    global_openordersList.clear()
                    global_openordersList.addAll(set)

                    mView!!.open_constra.isEnabled = true
                    mView!!.open_constra.isClickable = true
                    mView!!.full_layout.visibility = View.GONE
                    loadUpdate = true
                } else {
                    loadUpdate = true
                    mView!!.open_progress.visibility = View.GONE
                    // Only an empty list means no open orders; a later page that comes back
                    // empty leaves the rows and the count already loaded.
                    if (global_openordersList.size == 0) {
                        mView!!.trade_nodata.visibility = View.VISIBLE
                        mView!!.trade_open_recycler.visibility = View.GONE
                        TradeFragment.instance.getInstance().updateOpenCount(0)
                        open_recordsTotal = 0
                    }
                    mView!!.open_constra.isEnabled = true
                    mView!!.open_constra.isClickable = true
                    mView!!.full_layout.visibility = View.GONE
                }

                // Runs on both the data and the empty branch. A zero length routes to
                // notifyAdapter, which clears the user's price markers when the list is empty
                // and otherwise only redraws the rows already loaded.
                load_Api_data(data_array.length())
                // Runs after every response with status "true", including an empty later page,
                // which reports the previously stored total.
                TradeFragment.instance.getInstance().updateOpenCount(open_recordsTotal)

                // Nested scrolling is off on the recycler, so scrolling goes through the enclosing
                // open_constra, whose listener triggers paging.
                ViewCompat.setNestedScrollingEnabled(mView!!.trade_open_recycler, false)
            } else {
                mView!!.open_constra.isEnabled = true
                mView!!.open_constra.isClickable = true
                mView!!.full_layout.visibility = View.GONE
                mView!!.open_progress.visibility = View.GONE
                loadUpdate = true
            }

        }, Response.ErrorListener {
            // On a network error the list is reset to page 0 and the request is sent again once;
            // a second failure stops and gives the screen back, showing the emptied list.
            mView!!.open_loader.visibility= View.GONE
            global_openordersList.clear()
            open_count = 0
            if (!openRetried) {
                openRetried = true
                tradeOpenOrders()
            } else {
                openRetried = false
                mView!!.open_constra.isEnabled = true
                mView!!.open_constra.isClickable = true
                mView!!.full_layout.visibility = View.GONE
                notifyAdapter()
            }
            loadUpdate = true
        }) {
            // The body is declared as UTF-8 JSON to match the bytes getBody returns.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return str_req.toByteArray(Charsets.UTF_8)
            }
        }
        // Volley gets an initial timeout of 0 ms, one retry and a backoff multiplier of 1.
        // Together with openRetried, a failing page can be attempted up to four times before the
        // screen is given back.
        registerRequest.retryPolicy = DefaultRetryPolicy(
                0,
                1,
                1f
        )
        if (getContext() != null) {
            // The request queue is created on the first call and reused until the fragment is
            // destroyed. Nothing is sent once the fragment is detached and the context is null.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getContext())
            requestQueue!!.add(registerRequest)
        }
    }

    /**
     * Takes the length of the page just parsed. A positive length passes the whole list to the
     * adapter's notify, and zero falls through to notifyAdapter.
     */
    fun load_Api_data(length: Int) {
        CoroutineScope(Dispatchers.Main).launch {

            withContext(Dispatchers.Main) {
                // refresh the list with the orders loaded so far
                if (length > 0) {
                    openadapter.notify(global_openordersList)
                } else {
                    notifyAdapter()
                }
            }

        }

    }

    /**
     * The adapter gets this fragment as well as the context. It has to run after inflation and
     * while attached, because requireContext throws otherwise.
     */
    fun initUI() {
        openadapter = TradeOpenOrdersAdapter(requireContext(), this)
        mView!!.trade_open_recycler.adapter = openadapter
    }


    override fun onLowMemory() {
        super.onLowMemory()
        CoroutineScope(SupervisorJob() + Dispatchers.Main).cancel()
    }

    /**
     * Shows a loading dialog and posts the cancel with the pair's "/" replaced by "_" (for example
     * "ABC/XYZ" becomes "ABC_XYZ"), plus MarketTradeHomeFragment.liq. On status "true" it
     * refreshes TradeFragment's orders and wallet. It then removes the first row whose id matches,
     * matching on id only, and lowers the count. Any other status reloads the list from page 0.
     */
    fun cancelTrade(id: String, type: String, pair: String, to_name: String, from_name: String) {
        loader!!.loaderViewdd(requireContext())
        val formattedPair = pair.replace("/", "_")
        val jsonObject = JSONObject()
        jsonObject.put("trade_id", id)
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("pair_name", formattedPair)
        jsonObject.put("liq_type", MarketTradeHomeFragment.liq)
        val str_req = jsonObject.toString()
        val url = CANCEL
        // The request is built with an empty JSON object, but getBody is overridden, so the body
        // actually sent is str_req. The content type stays the JSON default of JsonObjectRequest.
        val jsonObject16 = JSONObject()

        val requestresponses = object : JsonObjectRequest(Request.Method.POST, url, jsonObject16, Response.Listener<JSONObject> {
            if (it != null) {
                try {
                    loader!!.clossDialogue(requireContext())
                    val status = it.optString("status")
                    // getString throws when "responseCode" is missing. The catch then only closes
                    // the dialog and skips the toast and the list update.
                    val ResponseCode = it.getString("responseCode")
                    val msg = it.optString("message")

                    if (status == "true") {
                        Toast.makeText(
                            getContext(),
                            "" + msg,
                            Toast.LENGTH_LONG
                        )
                            .show()

                        TradeFragment.instance.getOpenOrdersdata()
                        TradeFragment.instance.getInstance().tradeWallet_Api()
                        TradeFragment.instance.getInstance().tradeWallet_Socket()

                        // The loop stops at the first match. The removal therefore never shifts an
                        // index that the loop goes on to read.
                        var i = 0
                        val lenth: Int = global_openordersList.size
                        while (i < lenth) {
                            i += 1
                            var position = i - 1
                            if (id == global_openordersList[position].id) {
                                global_openordersList.removeAt(position)
                                openadapter.notify(global_openordersList)
                                open_recordsTotal--
                                TradeFragment.instance.updateOpenCount(open_recordsTotal)
                                // The no-data view is shown only when both the loaded list and the
                                // server-side total have reached zero.
                                if (global_openordersList.size == 0 && open_recordsTotal == 0) {
                                    mView!!.open_progress.visibility = View.GONE
                                    mView!!.trade_nodata.visibility = View.VISIBLE
                                    mView!!.trade_open_recycler.visibility = View.GONE
                                }
                                break
                            }
                        }

                        println("Size----->" + global_openordersList.size)
                        // If the last loaded row was cancelled but the server still reports
                        // orders, the page at the current open_count is requested again. Example:
                        // 1 row held with a total of 5; after the cancel 0 rows remain with a
                        // total of 4, so a reload starts.
                        if (global_openordersList.size == 0 && open_recordsTotal > 0) {
                            adapterNotified = false
                            tradeOpenOrders()
                        } else{
                            openadapter.notifyLatest(global_openordersList)
                        }
                    } else {
                        // A rejected cancel resets to page 0 and reloads the whole list, then
                        // shows the server's message.
                        global_openordersList.clear()
                        adapterNotified = false
                        open_count = 0
                        tradeOpenOrders()
                        Toast.makeText(
                            getContext(),
                            "" + msg,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                } catch (e: Exception) {
                    loader!!.clossDialogue(requireContext())
                }
            }
        }, Response.ErrorListener {
            // On a network error only the dialog is closed. The row stays in the list.
            loader!!.clossDialogue(requireContext())
        }) {
            override fun getBody(): ByteArray {
                return str_req.toByteArray(Charsets.UTF_8)
            }
        }
        // Uses the same retry policy as the page request. The shared queue is created here when no
        // page load has created it yet.
        requestresponses.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getContext())
        requestQueue!!.add(requestresponses)
    }

    /**
     * Hides the keyboard using the application window token of the given view, so any view in the
     * window will do.
     */
    fun hideSoftKeyboard(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.applicationWindowToken, 0)
    }

    /**
     * The bottom is detected by exact equality of scrollY with the content height minus the
     * viewport height. Example: 3000 px of content in a 1200 px viewport triggers at scrollY 1800.
     * The next page is requested one second later, and only when loadUpdate allows it.
     */
    private fun openInitScrollListener() {
        mView!!.open_constra.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                Log.i("openInitScrollListener", "BOTTOM SCROLL")
                if (loadUpdate == true) {
                    mView!!.open_progress.visibility = View.VISIBLE
                    loadUpdate = false
                    // load the next page of open orders
                    Handler().postDelayed({
                        open_count++
                        tradeOpenOrders()
                    }, 1000)
                }
            }
        })
    }

    /**
     * Adds logging handlers for the connection states. On "reconnecting", "connect_failed" and
     * "reconnect_failed" it disconnects, removes all listeners and reconnects: liq "0" uses
     * connectp2pOpenSocket and any other value connectliqOpenSocket. The connect methods call this
     * again, and because off() runs first, the handlers are not stacked.
     */
    fun listenOpenConnection(){

        mSocket?.on("connecting") {
            Log.d("listenOpenConnection", "connecting")
        }
        mSocket?.on("connect") {
            Log.d("listenOpenConnection", "connected")
        }
        mSocket?.on("reconnect") {
            Log.d("listenOpenConnection", "reconnect")
        }
        mSocket?.on("reconnecting") {
            Log.d("listenOpenConnection", "reconnecting")
            mSocket!!.disconnect()
            mSocket!!.off()
            if(liq=="1") {
                connectliqOpenSocket()
            }else if(liq=="0") {
                connectp2pOpenSocket()
            }else{
                connectliqOpenSocket()
            }
        }
        mSocket?.on("connect_failed") {
            Log.d("listenOpenConnection", "connect_failed")
            mSocket!!.disconnect()
            mSocket!!.off()
            if(liq=="1") {
                connectliqOpenSocket()
            }else if(liq=="0") {
                connectp2pOpenSocket()
            }else{
                connectliqOpenSocket()
            }
        }
        mSocket?.on("reconnect_failed") {
            Log.d("listenOpenConnection", "reconnect_failed")
            mSocket!!.disconnect()
            mSocket!!.off()
            if(liq=="1") {
                connectliqOpenSocket()
            }else if(liq=="0") {
                connectp2pOpenSocket()
            }else{
                connectliqOpenSocket()
            }
        }
        mSocket?.on("disconnect") {
            Log.d("listenOpenConnection", "disconnect")
        }

    }

    /**
     * A new socket is built on each resume with reconnection on and only the websocket transport.
     * liq "0" picks OPEN_SOCKETURL and any other value P2P_SOCKETURL. Clearing loadUpdate here
     * lets a bottom scroll load a page even if a stop left it false.
     */
    override fun onResume() {
        super.onResume()

        try {
            if (sharedPref!!.getloginstatus("loginstatus") == "true") {
                loadUpdate = true
                val opts = IO.Options()
                opts.reconnection=true
                opts.transports = arrayOf("websocket")
                if(liq=="1"){
                    mSocket = IO.socket(P2P_SOCKETURL,opts)
                }else if(liq=="0"){
                    mSocket = IO.socket(OPEN_SOCKETURL,opts)
                }else {
                    mSocket = IO.socket(P2P_SOCKETURL,opts)
                }

                // If the returned socket is already connected, it is disconnected and its
                // listeners removed first, so the connect method below starts with no handlers.
                if(mSocket!!.connected()){
                    mSocket!!.disconnect()
                    mSocket!!.off()
                }

                if(liq=="1"){
                    connectliqOpenSocket()
                }else if(liq=="0"){
                    connectp2pOpenSocket()
                }else{
                    connectliqOpenSocket()
                }
            }
        }
        catch (e:Exception)
        {
        }
    }

    /**
     * Stops the queue's dispatchers and drops the reference. tradeOpenOrders and cancelTrade
     * create a new queue if called again.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    /**
     * Set in onCreateView, so it refers to whichever fragment most recently created its view.
     */
    companion object {
        lateinit var instance: OpenOrdersFragment
    }

}
