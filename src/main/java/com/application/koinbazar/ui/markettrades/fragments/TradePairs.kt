/*
 * Loads and shows a trading pair's most recent trades, at most 20 rows, in a RecyclerView. It does
 * this first through a Volley POST and then through live socket pushes. MarketTradeHomeFragment's
 * static fields choose the path: liq == "2" selects liq2TradeHistryApi and liq2HistorySocket, and
 * any other value selects tradeApi and conectHistorySocket. Each HTTP response rebuilds the
 * adapter over the shared tradelist. Each socket push clears and refills that same list in place
 * and then notifies the adapter, so a socket update only appears on screen once an HTTP response
 * has created the adapter. onStart opens the socket, onStop disconnects it, and onDestroy stops
 * the request queue.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.MarketTradeAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.MarketTradepairsModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.net.URISyntaxException
import java.text.DecimalFormat
import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment reads its configuration from MarketTradeHomeFragment's static fields when its view
 * is created, so those fields must be set before this fragment is inflated.
 */
class TradePairs : BaseFragment() {
    /**
     * Shows and closes the loading dialog and supplies the token for request headers; it is
     * created in onCreateView and every request method dereferences it with !!.
     */
    var loader: Commonclass? = null
    /**
     * Replaced with a new adapter on every successful HTTP response; the socket listeners only
     * call notifyDataSetChanged on it, so it stays null until the first response arrives.
     */
    var tradepairsAdapter: MarketTradeAdapter? = null
    /**
     * Backing list shared by reference with the adapter; HTTP and socket handlers both clear and
     * refill it, so it holds at most 20 rows at any time.
     */
    var tradelist: ArrayList<MarketTradepairsModel>? = null

    var formattedtime: String? = null
    var lastResult = false
    var finalprice: String? = null
    var finalvolume: String? = null
    var finalamount: String? = null
    /**
     * Read once, when the fragment instance is constructed, not when its view is created.
     */
    val pairs: String? = MarketTradeHomeFragment.parampair
    /**
     * Pair name sent as "pair_name" in both POST bodies, with every "/" replaced by "_".
     */
    var his_pairs: String? = null
    /**
     * Precision digits taken from MarketTradeHomeFragment and spliced into a "%.Nf" format string
     * for prices; amount_length does the same for amounts.
     */
    var price_length: String? = null
    var amount_length: String? = null
    var chart_pairs: String? = null
    /**
     * Buy flag of the row being built: true only when the trade's "buy" field equals 1, false for
     * any other value.
     */
    var arrowboolean: Boolean? = null

    var priz_totalprecision: DecimalFormat? = null
    var amount_totalprecision: DecimalFormat? = null
    /**
     * Replaced by a new socket on each call to liq2HistorySocket or conectHistorySocket; onStop
     * and disconectHistorySocket act only on the latest one.
     */
    var mSocket: Socket? = null
    /**
     * Payload of the "connectroom" emit, rebuilt on each socket connect.
     */
    var tradeJson: JSONObject? = null
    var sharedPref: SharedPreference? = null
    var mview: View? = null
    var dataList: ArrayList<MarketTradepairsModel>? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * inithandler posts its reconnect loop here.
     */
    var handler: Handler = Handler()
    /**
     * The self-reposting reconnect task created by inithandler; removeHandler uses this reference
     * to cancel it.
     */
    var runnable: Runnable? = null
    /**
     * Number of rows to render, which is the trade count capped at 20.
     */
    var size: Int? = null
    var isUp: Boolean = false
    /**
     * Lazily created on the first request and shared by both HTTP methods; onDestroy stops it and
     * sets it to null, so a later request builds a fresh queue.
     */
    private var historyQueue: RequestQueue? = null
    /**
     * Guard for the single manual retry in liq2TradeHistryApi's error path; tradeRetried does the
     * same for tradeApi. Both reset to false on success or after the second failure.
     */
    private var liq2Retried = false
    private var tradeRetried = false

    /**
     * Sets up state in a fixed order: the loader and preferences first, then the precision values,
     * the lists and his_pairs, and only then the first request, because the request and its
     * response handlers read all of them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mview = inflater.inflate(R.layout.tradepairs, container, false)
        loader = Commonclass()
        sharedPref = SharedPreference(activity as Context)
        // The companion points to the most recently created instance, which getInstance returns.
        instance = this
        price_length = MarketTradeHomeFragment.price_length
        amount_length = MarketTradeHomeFragment.amount_length
        dataList = ArrayList()
        tradelist = ArrayList()

        chart_pairs = MarketTradeHomeFragment.pairs
        // For example, a chart pair "BTC/USDT" becomes "BTC_USDT"; the !! throws if
        // MarketTradeHomeFragment.pairs is null.
        his_pairs = chart_pairs!!.replace("/", "_")

        // The string "2" picks the liquidity-2 endpoint; any other value, including null, falls
        // through to tradeApi.
        if (MarketTradeHomeFragment.liq == "2") {
            liq2TradeHistryApi()
        } else {
            tradeApi()
        }

        mview!!.findViewById<LinearLayout>(R.id.tittleLayout).setOnClickListener {

        }
        // A pull-to-refresh reissues the same request that the initial load chose.
        mview!!.findViewById<SwipeRefreshLayout>(R.id.trade_his_swipe)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    if (MarketTradeHomeFragment.liq == "2") {
                        liq2TradeHistryApi()
                    } else {
                        tradeApi()
                    }
                    // The spinner is cleared right away, before the asynchronous request returns;
                    // the loader dialog shows progress instead.
                    mview!!.findViewById<SwipeRefreshLayout>(R.id.trade_his_swipe)
                        .setRefreshing(false)
                }
            })

        return mview

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Stopping the queue halts dispatch of any requests still queued; setting it to null makes the
     * next request create a new queue.
     */
    override fun onDestroy() {
        super.onDestroy()
        historyQueue?.stop()
        historyQueue = null
    }

    /**
     * Returns the companion's instance; this throws UninitializedPropertyAccessException if no
     * view of this fragment has been created yet.
     */
    fun getInstance(): TradePairs {
        return instance!!
    }

    companion object {
        lateinit var instance: TradePairs
    }

    /**
     * Builds a decimal pattern of the form "0." followed by deci zeros, by appending one "0" per
     * iteration to the builder.
     */
    fun checkDecimals(deci: Int): String {
        var decimastring: String = ""
        val stringBuilder = StringBuilder()
        for (i in 0 until deci) {
            decimastring = stringBuilder.append("0").toString()
        }

        // For example, deci = 3 gives "0.000", and deci = 0 leaves decimastring empty and returns
        // "0.".
        decimastring = "0."+decimastring
        return decimastring
    }
    // Reconnects the history socket every 18 seconds unless the app is in maintenance.
    fun inithandler(){
        try {
            // Each run disconnects the current socket. Outside maintenance it then opens a new one
            // with conectHistorySocket, never the liquidity-2 socket.
            runnable = Runnable {
                try {
                    if(MarketTradeHomeFragment.appmaintenance == "1"){

                        removeHandler()
                        mSocket!!.disconnect()

                    }else{
                        mSocket!!.disconnect()
                        conectHistorySocket()
                    }

                } catch (e: Exception) {

                    // If disconnecting throws, for example because mSocket is null, a fresh
                    // connection is opened anyway.
                    conectHistorySocket()
                }

                // The task re-posts itself after every run, which keeps the 18000 ms cycle going.
                handler.postDelayed(runnable!!, 18000)
            }
            // The first run fires 18000 ms after inithandler is called, not immediately.
            handler.postDelayed(runnable!!, 18000)
        }catch (e:Exception){

        }

    }
    /**
     * Cancels only pending posts of the current runnable; any exception is swallowed.
     */
    fun removeHandler(){
        try {
            if(runnable!= null){
                handler!!.removeCallbacks(runnable!!)
            }

        }catch (e:Exception){

        }

    }

    /**
     * removeHandler runs only when disconnect throws, such as when no socket was ever assigned.
     */
    override fun onStop() {
        super.onStop()
        try {
            mSocket!!.disconnect()
        }catch (e:Exception){
            removeHandler()
        }

    }
    /**
     * Opens the socket that matches the liq mode chosen in onCreateView. Each start creates a new
     * socket and registers its listener again.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (MarketTradeHomeFragment.liq == "2") {
                liq2HistorySocket()
            } else {
                conectHistorySocket()
            }
        }catch (e:Exception){

        }

    }
    /**
     * Disconnects only a socket that reports connected. If mSocket is null, the exception skips
     * removeHandler as well.
     */
    fun disconectHistorySocket(){
        try {
            if(mSocket!!.connected()){
                mSocket!!.disconnect()
            }
            removeHandler()
        }catch (e:Exception){

        }

    }
    /**
     * Shows the loader and posts the liquidity-2 history request. The response handler closes the
     * loader and rebuilds the list, and the error handler closes it and may retry once.
     */
    fun liq2TradeHistryApi() {
        loader!!.loaderViewdd(requireActivity())
        var jsonBody: JSONObject?
        jsonBody = JSONObject()
        jsonBody.put("pair_name", his_pairs)
        jsonBody.put("liqname", MarketTradeHomeFragment.liqname!!)
        jsonBody.put("liq", 2)

        val requestBody = jsonBody.toString()
        val url = Api.LIQ2_TRADE_HISTORY
        // This empty object only satisfies the constructor, because getBody is overridden and
        // sends requestBody instead.
        val request = JSONObject()
        val registerRequest = object : JsonObjectRequest(
            Method.POST,
            url,
            request,
            Response.Listener { response ->

                if (response != null) {

                    try {
                        // Any response clears the retry guard, so a later error gets its own
                        // retry.
                        liq2Retried = false
                        loader!!.clossDialogue(requireContext())
                        // The result is discarded; a missing responseCode throws JSONException,
                        // which jumps to the outer catch and skips rebuilding the adapter.
                        response.getString("responseCode")
                        try {
                               val data = response.getJSONArray("data")
                                if (data.length() > 0) {
                                    // Caps the rows at 20: for example, 35 trades give size = 20
                                    // and 7 trades give 7. Only the first size entries of the
                                    // array are read.
                                    if (data.length() > 20) {
                                        size = 20
                                    } else {
                                        size = data.length()
                                    }
                                    if (data.length() > 0) {
                                        view!!.findViewById<TextView>(R.id.nopairs)
                                            .setVisibility(View.GONE)
                                        view!!.findViewById<ImageView>(R.id.nopairsimj)
                                            .setVisibility(View.GONE)
                                        // The list is cleared only when new data exists, so it
                                        // never mixes old and new rows.
                                        tradelist!!.clear()
                                        for (i in 0 until size!!) {

                                            val price = data.getJSONObject(i).optString("price")
                                            formattedtime = data.getJSONObject(i).optString("datetime")
                                            val quantity = data.getJSONObject(i).optString("amount")
                                            // getInt throws if "buy" is missing or not numeric;
                                            // the inner catch then leaves a partly filled list.
                                            if (data.getJSONObject(i).getInt("buy") == 1) {
                                                arrowboolean = true
                                            } else {
                                                arrowboolean = false
                                            }
                                            finalprice = String.format("%." + price_length + "f", java.lang.Double.valueOf(price.toDouble()))

                                            finalamount = String.format("%." + amount_length + "f", java.lang.Double.valueOf(quantity.toDouble()))

                                            tradelist!!.add(
                                                MarketTradepairsModel(
                                                    formattedtime!!,
                                                    finalprice!!,
                                                    finalamount!!,
                                                    arrowboolean!!
                                                )
                                            )
                                        }
                                    }
                                } else {
                                    // An empty array only shows the placeholder views. tradelist
                                    // keeps its previous rows, and they are rebound below.
                                    view!!.findViewById<TextView>(R.id.nopairs)
                                        .setVisibility(View.VISIBLE)
                                    view!!.findViewById<ImageView>(R.id.nopairsimj)
                                        .setVisibility(View.VISIBLE)
                                }

                        } catch (e: Exception) {
                            // Parse errors close the dialog through mcontext, and execution
                            // continues to the adapter rebuild with whatever rows were added.
                            loader!!.clossDialogue(mcontext!!)
                        }
                        // A new layout manager and adapter are installed on each response; the
                        // adapter wraps tradelist itself, so the socket listeners can later
                        // refresh it in place.
                        val layoutManager1 =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        mview!!.findViewById<RecyclerView>(R.id.tradepair_recyclerview).setLayoutManager(layoutManager1)
                        tradepairsAdapter =
                            MarketTradeAdapter(tradelist!!, requireContext())
                        mview!!.findViewById<RecyclerView>(R.id.tradepair_recyclerview).setAdapter(tradepairsAdapter)

                        tradepairsAdapter!!.notifyDataSetChanged()

                    } catch (e: Exception) {
                        // Reached when responseCode is missing or a view or context call throws;
                        // the dialog is closed and the list stays as it was.
                        loader!!.clossDialogue(mcontext!!)
                    }
                }

            },
            Response.ErrorListener { volleyError ->
                try {
                    loader!!.clossDialogue(mcontext!!)
                    // A Volley error issues the same request again once. A second failure stops.
                    if (!liq2Retried) {
                        liq2Retried = true
                        liq2TradeHistryApi()
                    } else {
                        liq2Retried = false
                    }
                } catch (e: Exception) {

                }

            }) {
            // Sends the JSON body built above instead of the empty request object.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            // Always sets kb-type to "android". kb-token is added only when the stored
            // an_jt_status is "1"; its !! throws if that preference is null.
            override fun getHeaders(): HashMap<String, String> {
                val headers = HashMap<String, String>()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0 && sharedPref!!.getPreferenz(
                        "an_jt_status"
                    )!! == "1"
                ) {
                    if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                            "an_ex_t"
                        )!!.length == 0
                    ) {
                        // When an_ex_t is null or empty, getJToken is given 50000; otherwise it is
                        // given the stored an_ex_t parsed as an Int, which throws on a non-numeric
                        // value.
                        headers["kb-token"] = loader!!.getJToken(50000)
                        headers["kb-type"] = "android"
                    } else {
                        headers["kb-token"] =
                            loader!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                        headers["kb-type"] = "android"
                    }
                } else {
                    headers["kb-type"] = "android"
                }
                return headers
            }
        }
        // Volley's DefaultRetryPolicy with an initial timeout of 0 ms, a maximum of one retry and
        // a backoff multiplier of 1.0; Volley's own retry runs before the ErrorListener's manual
        // retry.
        registerRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1.0f))
        // Every call shares one request queue, created from mcontext on first use.
        if (historyQueue == null) {
            historyQueue = Volley.newRequestQueue(mcontext)
        }
        historyQueue!!.add(registerRequest)
    }
    /**
     * Same flow as liq2TradeHistryApi, but it posts to TRADE_HISTORY with only pair_name and liq,
     * and it uses tradeRetried as its retry guard.
     */
    fun tradeApi() {
        loader!!.loaderViewdd(requireActivity())
        var jsonBody: JSONObject?
        jsonBody = JSONObject()
        jsonBody.put("pair_name", his_pairs)
        // liq is parsed to Int here; a null or non-numeric value throws before the loader can be
        // closed or the request queued.
        jsonBody.put("liq", MarketTradeHomeFragment.liq!!.toInt())

        val requestBody = jsonBody.toString()
        val  url = Api.TRADE_HISTORY
        val request = JSONObject()
        val registerRequest = object : JsonObjectRequest(
            Method.POST,
            url,
            request,
            Response.Listener { response ->
                print(response)
                if (response != null) {

                    try {
                        tradeRetried = false
                        loader!!.clossDialogue(requireContext())
                        // A missing responseCode skips both the row update and the adapter
                        // rebuild.
                        response.getString("responseCode")
                        try {
                            val data = response.getJSONArray("data")
                            // Trades beyond the first 20 are ignored, and rows keep the order of
                            // the server array.
                            if (data.length() > 0) {
                                if (data.length() > 20) {
                                    size = 20
                                } else {
                                    size = data.length()
                                }
                                if (data.length() > 0) {
                                    view!!.findViewById<TextView>(R.id.nopairs)
                                        .setVisibility(View.GONE)
                                    view!!.findViewById<ImageView>(R.id.nopairsimj)
                                        .setVisibility(View.GONE)
                                    tradelist!!.clear()
                                    for (i in 0 until size!!) {

                                        val price = data.getJSONObject(i).optString("price")
                                        formattedtime = data.getJSONObject(i).optString("datetime")
                                        val quantity = data.getJSONObject(i).optString("amount")
                                        if (data.getJSONObject(i).getInt("buy") == 1) {
                                            arrowboolean = true
                                        } else {
                                            arrowboolean = false
                                        }
                                        finalprice = String.format("%." + price_length + "f", java.lang.Double.valueOf(price.toDouble()))

                                        finalamount = String.format("%." + amount_length + "f", java.lang.Double.valueOf(quantity.toDouble()))

                                        tradelist!!.add(
                                            MarketTradepairsModel(
                                                formattedtime!!,
                                                finalprice!!,
                                                finalamount!!,
                                                arrowboolean!!
                                            )
                                        )
                                    }
                                }
                            } else {
                                // With no trades, the placeholder is shown, but stale rows from an
                                // earlier load stay in tradelist and are rebound.
                                view!!.findViewById<TextView>(R.id.nopairs)
                                    .setVisibility(View.VISIBLE)
                                view!!.findViewById<ImageView>(R.id.nopairsimj)
                                    .setVisibility(View.VISIBLE)
                            }

                        } catch (e: Exception) {
                            // Closes the loader after a parse failure; the rows added before the
                            // failure are still shown.
                            loader!!.clossDialogue(mcontext!!)
                        }
                        val layoutManager1 =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        mview!!.findViewById<RecyclerView>(R.id.tradepair_recyclerview).setLayoutManager(layoutManager1)
                        // Recreates the adapter each time, so the socket handlers'
                        // notifyDataSetChanged calls target this latest instance.
                        tradepairsAdapter =
                            MarketTradeAdapter(tradelist!!, requireContext())
                        mview!!.findViewById<RecyclerView>(R.id.tradepair_recyclerview).setAdapter(tradepairsAdapter)

                        tradepairsAdapter!!.notifyDataSetChanged()

                    } catch (e: Exception) {
                        loader!!.clossDialogue(mcontext!!)
                    }
                }

            },
            Response.ErrorListener { volleyError ->
                try {
                    // A failed request closes the loader dialog and is reissued once. A second
                    // failure stops.
                    loader!!.clossDialogue(mcontext!!)
                    if (!tradeRetried) {
                        tradeRetried = true
                        tradeApi()
                    } else {
                        tradeRetried = false
                    }
                }catch (e:Exception){

                }

            }) {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            // Builds the same kb-token and kb-type headers as liq2TradeHistryApi, from the same
            // preferences.
            override fun getHeaders(): HashMap<String, String> {
                val headers = HashMap<String, String>()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0 && sharedPref!!.getPreferenz(
                        "an_jt_status"
                    )!! == "1"
                ) {
                    if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                            "an_ex_t"
                        )!!.length == 0
                    ) {
                        headers["kb-token"] = loader!!.getJToken(50000)
                        headers["kb-type"] = "android"
                    } else {
                        headers["kb-token"] =
                            loader!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                        headers["kb-type"] = "android"
                    }
                } else {
                    headers["kb-type"] = "android"
                }
                return headers
            }
        }
        registerRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1.0f))
        // Uses the same queue as liq2TradeHistryApi, so stopping it in onDestroy halts both kinds
        // of request.
        if (historyQueue == null) {
            historyQueue = Volley.newRequestQueue(mcontext)
        }
        historyQueue!!.add(registerRequest)

    }

    /**
     * Opens a socket for liquidity-2 trade history and joins a room keyed by
     * MarketTradeHomeFragment.socket_pair. Later "lpemittradehistoryBin" pushes replace the shown
     * rows.
     */
    @Throws(URISyntaxException::class, JSONException::class)
    fun liq2HistorySocket() {
        val options = IO.Options()
        // The client retries a dropped connection up to 5 times, and only over the websocket
        // transport.
        options.reconnection = true
        options.reconnectionAttempts = 5
        options.transports = arrayOf("websocket")
        // A local alphabet of 62 characters for the random token; it shadows the dataList field.
        val dataList: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // Overwrites mSocket, so earlier sockets are no longer reachable through this field.
        mSocket = IO.socket(Api.P2P_SOCKETURL, options)
        mSocket!!.connect()
        tradeJson = JSONObject()
        // Random 18-character device token for the socket room.
        val randomString = (1..18)
            .map { dataList.random() }
            .joinToString("")
        tradeJson!!.put("datakey", MarketTradeHomeFragment.socket_pair)
        tradeJson!!.put("devicetkn", randomString)
        tradeJson!!.put("from", "android")
        if (mSocket != null) {
            // The join is emitted right after connect(); the socket.io client buffers emits until
            // the connection opens.
            mSocket!!.emit("connectroom", tradeJson)
        }
        if (mSocket != null) {
            // Listener callbacks arrive on the socket's thread, so every UI change is posted to
            // the main thread below.
            mSocket!!.on(
                "lpemittradehistoryBin",
                Emitter.Listener {

                    // Pushes that arrive while the fragment is detached are dropped, because
                    // requireActivity would throw.
                    if (this.activity != null) {
                        requireActivity().runOnUiThread {
                            try {
                                // it[0] is the first argument of the event; a payload that is not
                                // a JSONObject throws ClassCastException, which the outer catch
                                // swallows.
                                if (it[0] != null) {
                                    // The inner val data below shadows this object with its "data"
                                    // array.
                                    val data = it[0] as JSONObject
                                    data.getString("responseCode")
                                    try {
                                            val data = data.getJSONArray("data")
                                            if (data.length() > 0) {
                                                if (data.length() > 20) {
                                                    size = 20
                                                } else {
                                                    size = data.length()
                                                }
                                                if (data.length() > 0) {
                                                    view!!.findViewById<TextView>(R.id.nopairs)
                                                        .setVisibility(View.GONE)
                                                    view!!.findViewById<ImageView>(R.id.nopairsimj)
                                                        .setVisibility(View.GONE)
                                                    // Clears the list the adapter holds and refills it
                                                    // in place, using the same 20-row cap and formatting
                                                    // as the HTTP paths.
                                                    tradelist!!.clear()
                                                    for (i in 0 until size!!) {

                                                        val price =
                                                            data.getJSONObject(i).optString("price")
                                                        formattedtime =
                                                            data.getJSONObject(i).optString("datetime")
                                                        val quantity =
                                                            data.getJSONObject(i).optString("amount")
                                                        val buy =
                                                            data.getJSONObject(i).getInt("buy")
                                                        // Uses the same precision strings as the HTTP
                                                        // responses, so pushed rows and fetched rows look
                                                        // the same.
                                                        finalprice = String.format(
                                                            "%." + price_length + "f",
                                                            java.lang.Double.valueOf(
                                                                price.toDouble()
                                                            )
                                                        )
                                                        finalamount = String.format(
                                                            "%." + amount_length + "f",
                                                            java.lang.Double.valueOf(
                                                                quantity.toDouble()
                                                            )
                                                        )


                                                        // A "buy" value of 1 marks the row as a buy; any
                                                        // other integer marks it as not a buy.
                                                        if (buy == 1) {
                                                            arrowboolean = true
                                                        } else {
                                                            arrowboolean = false
                                                        }
                                                        tradelist!!.add(
                                                            MarketTradepairsModel(
                                                                formattedtime!!,
                                                                finalprice!!,
                                                                finalamount!!,
                                                                arrowboolean!!
                                                            )
                                                        )
                                                    }
                                                }
                                            } else {
                                                view!!.findViewById<TextView>(R.id.nopairs)
                                                    .setVisibility(View.VISIBLE)
                                                view!!.findViewById<ImageView>(R.id.nopairsimj)
                                                    .setVisibility(View.VISIBLE)
                                            }

                                    } catch (e: Exception) {

                                    }
                                    // If no HTTP response has created the adapter yet, this !!
                                    // throws into the outer catch; the list is still updated and
                                    // shows once an adapter binds to it.
                                    tradepairsAdapter!!.notifyDataSetChanged()
                                }
                            } catch (e: Exception) {

                            }
                        }
                    }

                })
        }
    }
    /**
     * Same as liq2HistorySocket, but it listens for "emittradehistoryBin"; onStart and
     * inithandler's reconnect loop both call it.
     */
    fun conectHistorySocket(){
        val options = IO.Options()
        options.reconnection = true
        options.reconnectionAttempts = 5
        options.transports = arrayOf("websocket")
        val dataList: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        // Each call builds a new socket with the same options and overwrites mSocket.
        mSocket = IO.socket(Api.P2P_SOCKETURL, options)
        mSocket!!.connect()
        tradeJson = JSONObject()
        // Random 18-character device token for the socket room.
        val randomString = (1..18)
            .map { dataList.random() }
            .joinToString("")
        tradeJson!!.put("datakey", MarketTradeHomeFragment.socket_pair)
        tradeJson!!.put("devicetkn", randomString)
        tradeJson!!.put("from", "android")
        if (mSocket != null) {
            // Joins the room for MarketTradeHomeFragment.socket_pair, using a new random devicetkn
            // on every connect.
            mSocket!!.emit("connectroom", tradeJson)
        }
        if (mSocket != null) {
            // Registered on the new socket only, so each reconnect attaches one listener to the
            // fresh instance.
            mSocket!!.on(
                "emittradehistoryBin",
                Emitter.Listener {

                    // Skips updates while detached, and it runs the list rebuild on the UI thread
                    // because RecyclerView changes must happen there.
                    if (this.activity != null) {
                        requireActivity().runOnUiThread {
                            try {
                                if (it[0] != null) {
                                    val data = it[0] as JSONObject
                                    data.getString("responseCode")
                                    try {
                                            val data = data.getJSONArray("data")
                                            if (data.length() > 0) {
                                                if (data.length() > 20) {
                                                    size = 20
                                                } else {
                                                    size = data.length()
                                                }
                                                if (data.length() > 0) {
                                                    view!!.findViewById<TextView>(R.id.nopairs)
                                                        .setVisibility(View.GONE)
                                                    view!!.findViewById<ImageView>(R.id.nopairsimj)
                                                        .setVisibility(View.GONE)
                                                    tradelist!!.clear()
                                                    for (i in 0 until size!!) {

                                                        val price =
                                                            data.getJSONObject(i)
                                                                .optString("price")
                                                        formattedtime =
                                                            data.getJSONObject(i)
                                                                .optString("datetime")
                                                        val quantity =
                                                            data.getJSONObject(i)
                                                                .optString("amount")
                                                        val buy =
                                                            data.getJSONObject(i)
                                                                .getInt("buy")
                                                        finalprice =
                                                            String.format(
                                                                "%." + price_length + "f",
                                                                java.lang.Double.valueOf(
                                                                    price.toDouble()
                                                                )
                                                            )
                                                        finalamount =
                                                            String.format(
                                                                "%." + amount_length + "f",
                                                                java.lang.Double.valueOf(
                                                                    quantity.toDouble()
                                                                )
                                                            )


                                                        if (buy == 1) {
                                                            arrowboolean = true
                                                        } else {
                                                            arrowboolean = false
                                                        }
                                                        tradelist!!.add(
                                                            MarketTradepairsModel(
                                                                formattedtime!!,
                                                                finalprice!!,
                                                                finalamount!!,
                                                                arrowboolean!!
                                                            )
                                                        )
                                                    }
                                                }
                                            } else {
                                                view!!.findViewById<TextView>(R.id.nopairs)
                                                    .setVisibility(View.VISIBLE)
                                                view!!.findViewById<ImageView>(R.id.nopairsimj)
                                                    .setVisibility(View.VISIBLE)
                                            }

                                    } catch (e: Exception) {

                                    }
                                    // The socket handler refreshes the existing adapter without
                                    // recreating it; a null adapter throws into the swallowed
                                    // catch.
                                    tradepairsAdapter!!.notifyDataSetChanged()
                                }
                            }catch (e:Exception){

                            }
                        }
                    }

                })
        }

    }

    /**
     * A background task whose result is the number of string arguments passed to execute.
     */
    inner class MyAsyncTask : AsyncTask<String, Int, Int>() {
        /**
         * Runs off the main thread and returns the argument count; for example, execute("a", "b")
         * yields 2.
         */
        override fun doInBackground(vararg params: String): Int {
            return params.size
        }
    }
}
