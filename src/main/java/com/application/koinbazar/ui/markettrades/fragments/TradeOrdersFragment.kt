/*
 * Shows a trading pair's order book as two lists, buy levels and sell levels, and keeps it current
 * over a Socket.IO connection. A mode string "0", "1" or "2" from MarketTradeHomeFragment selects
 * three things: the socket URL, the HTTP call that fills the book first, and the socket method
 * that joins a room and listens for book events. onResume runs that sequence, and onStop
 * disconnects. The handlers that receive whole bids and asks arrays format volumes with
 * price_length and prices with amount_length, keep at most 20 rows per side, and record the
 * largest price for the adapters before building or notifying the two RecyclerView adapters. Some
 * of them also copy rows into TradeFragment.instance when the advancetrade switch is "1". The
 * handlers share mutable fields: the row lists, loading_status, which keeps the loader dialog from
 * reopening after the first data, api_status, and hit_limit, the retry counter for failed HTTP
 * calls.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import io.socket.client.IO
import io.socket.client.Socket
import java.io.UnsupportedEncodingException
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale
import java.util.LinkedHashSet
import kotlin.random.Random
import kotlinx.android.synthetic.main.tradeordersfragment.trades_orders_recy
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the position callbacks of both row adapters. The fragment passes itself as the
 * listener to every adapter it builds, so a tap on a buy row arrives in getCliqPosition and a tap
 * on a sell row arrives in getCliPosition.
 */
class TradeOrdersFragment : BaseFragment(), TradeOrdersAdapter.getPosition, TradeSellOrdersAdapter.getPosition {

    /**
     * Read once, when the fragment object is constructed, from MarketTradeHomeFragment.parampair,
     * so a later change there is not seen here. getMarketdepthview appends it to the chart URL.
     */
    var orderpairs:String?= MarketTradeHomeFragment.parampair
    /**
     * Index of the last tapped buy row, set by getCliqPosition. list_Position below holds the same
     * for sell rows and is set by getCliPosition.
     */
    var listPosition: Int?=null
    var list_Position: Int?=null
    /**
     * Formatted strings of the row being parsed: convertedprice and convertedvolume for a buy
     * level, and the ...sell pair for a sell level. They are fields rather than locals, so every
     * parse loop overwrites them row by row, and they end up holding the last row handled.
     */
    var convertedprice: String = ""
    var convertedpricesell: String = ""
    var selprogresprice: String = ""
    /**
     * Numeric prices of the rows just parsed, one entry per row. The handlers clear these lists
     * before refilling them and take maxOrNull of them as maxbuy or maxsell. The trade_ variants
     * are filled only by handleOrderbookResponse, with the rows it copies.
     */
    var buyamplitudes: ArrayList<Double>? = null
    var trade_buyamplitudes: ArrayList<Double>? = null
    var sellamplitudes: ArrayList<Double>? = null
    var trade_sellamplitudes: ArrayList<Double>? = null
    /**
     * Only initialised in onCreateView. getOpenOrdersdata keeps the open-order prices in
     * MarketTradeHomeFragment.user_order_pricelist instead.
     */
    var user_order_pricelist: ArrayList<OrderPrice>? = null
    /**
     * Opens the loading dialog through loaderViewdd and closes it through clossDialogue. Both
     * calls are gated by loading_status, so after the first data the dialog stays closed on later
     * reloads.
     */
    var loader: Commonclass? = null
    var mView: View? = null
    var volley: Volley? = null
    var convertedvolume: String? = null
    var convertedvolumesell: String? = null
    var maxbuy: String? = null
    var maxsell: String? = null
    /**
     * The runnable built in inithandler re-posts itself on this handler, and removeHandler cancels
     * it. handler has to be assigned before inithandler runs.
     */
    var handler: Handler? = null
    var runnable: Runnable? = null
    /**
     * Rows that the buy and sell adapters display, at most 20 after a full parse. They are cleared
     * and refilled in place on every full message, and onDestroy clears them. tradeBuylist and
     * tradeSelllist receive the copies of the first rows made by handleOrderbookResponse.
     */
    var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = null
    var tradeBuylist: ArrayList<TradeorderBuyModel>? = null
    var tradeorderSelllist: ArrayList<TradeorderSellModel>? = null
    var tradeSelllist: ArrayList<TradeorderSellModel>? = null
    /**
     * Assigned in onCreateView. getMarketdepthview and setupWebView read it, so they must not run
     * before the view is inflated, or the lateinit access throws.
     */
    private lateinit var webView: WebView
    var marketTradeAdapterbuy: TradeOrdersAdapter? = null
    var marketTradeAdaptersell: TradeSellOrdersAdapter? = null
    /**
     * Created in onResume for the current mode. The connect methods, bookConnection and the stop
     * paths all act on whichever socket it holds at the time they run.
     */
    var mSocket: Socket? = null
    /**
     * Room-join payload built by conectSocket and liq2Socket. p2pSocket builds p2pjsonBody the
     * same way.
     */
    var jsonBody: JSONObject? = null
    /**
     * Decimal counts as strings, copied from MarketTradeHomeFragment in onCreateView. "0" rounds
     * the value to a whole number. Any other value is spliced into a "%.<n>f" pattern, so a
     * non-numeric or null value makes String.format throw, and the surrounding catch drops that
     * message.
     */
    var price_length: String? = null
    var amount_length: String? = null
    var priz_totalprecision: DecimalFormat? = null
    var amount_totalprecision: DecimalFormat? = null
    /**
     * Number of rows taken from bids and asks: the array length, capped at 20. For example, 35
     * bids give 20 and 6 bids give 6.
     */
    var bid_size: Int? = null
    var ask_size: Int? = null
    /**
     * Last parsed bids and asks arrays. Each element is itself an array whose index 0 is read as
     * the volume and whose index 1 is read as the price.
     */
    var bidsArr: JSONArray? = null
    var asksArr: JSONArray? = null
    var buyvolume: String? = null
    var buyprice: String? = null
    var sellprice: String? = null
    var sellvolume: String? = null
    var sharedPref: SharedPreference? = null
    /**
     * Mode copied from MarketTradeHomeFragment.liq in onCreateView. onResume's URL choice and the
     * refresh listener branch on the live MarketTradeHomeFragment value, while the socket connect
     * calls, the timers and bookConnection branch on this copy.
     */
    var liq: String? = null
    /**
     * Set during an l2update pass while the current price level is searched for in the list.
     */
    var found: Boolean = false
    /**
     * Regenerated by each connect method before it joins a room. It is sent as devicetkn and read
     * by preferences.device_id for the liq2OrderBook header.
     */
    var randomString: String? = null
    var p2pjsonBody: JSONObject? = null
    /**
     * "0" until the first match-engine message is handled, then "1".
     */
    var counter: String = "0"
    var user_price: String? = null
    var gson: Gson? = null
    /**
     * Shared retry counter for the HTTP error handlers: "1" allows a retry and moves to "2", "2"
     * allows one more and moves to "3", and "3" gives up with a toast. Every socket book message
     * sets it to "3", so once live data has arrived no further HTTP retries are made.
     */
    var hit_limit: String = "1"
    /**
     * Looked up in the activity's view tree by a numeric id rather than through R. It is null if
     * no view carries that id.
     */
    var marketPrice: TextView? = null
    /**
     * Becomes true at the first data that reaches a handler. Loader calls check it first, so only
     * the initial load shows or closes the dialog.
     */
    var loading_status: Boolean = false
    /**
     * Set to true after a full render. updateOrderBooks and showOrderBook then notify the existing
     * adapters instead of building new ones.
     */
    var api_status: Boolean = false
    /**
     * Assigned only in getOpenOrdersdata when the response has rows. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var priceSet: LinkedHashSet<OrderPrice>
    private var sellorders = mutableListOf<SellOrderbookModel>()

    private var buyorders = mutableListOf<OrderBookModel>()

    // The liquidity provider's book (liq2OrderBook), a side each.
    var buy_initial_order_book = ArrayList<SingleOrder>()
    var sell_initial_order_book = ArrayList<SingleOrder>()

    /**
     * What liq2OrderBook's headers name: auth_code, the log-in's token, and device_id, the device
     * token that the book's socket joins its room with.
     */
    private val preferences get() = object {
        // preferences is a getter, so every read builds a fresh object. getHeaders therefore sees
        // the token and randomString current when the request is sent, and orEmpty turns a null
        // into an empty string.
        val auth_code = sharedPref!!.getToken("token").orEmpty()
        val device_id = randomString.orEmpty()
    }

    companion object{
        /**
         * Set in onCreateView to the most recently created fragment. Reading it before any
         * onCreateView throws, and after a second instance is created it no longer points to the
         * first one.
         */
        lateinit var instance: TradeOrdersFragment
        /**
         * Price and side ("buy" or "sell") of the last tapped row, written by the two row
         * callbacks. Kept in the companion, so the values outlive the fragment instance.
         */
        var adapter_price: String? = "0"
        var adapter_type: String? = null
        // One Volley request queue, created on first use and shared by every call.
        private var requestQueue: RequestQueue? = null

        /**
         * Filled by the lpemitorderbooks listener in liq2Socket and cleared at the start of each
         * message, so they hold only the latest message. Being in the companion, they are shared
         * by every instance.
         */
        private val buypricelist = ArrayList<String>()
        private val sellpricelist = ArrayList<String>()
        private val qtybuylist = ArrayList<String>()
        private val qtyselllist = ArrayList<String>()

        /**
         * Orders buy rows by volume, largest first, because o2 is compared before o1: volumes "3"
         * and "7" sort as 7 then 3. A volume that does not parse as a Double throws
         * NumberFormatException.
         */
        private fun compareBuyVolume(
            o1: TradeorderBuyModel,
            o2: TradeorderBuyModel
        ): Int {
            return java.lang.Double.compare(
                o2.orderbuyvolume.toDouble(),
                o1.orderbuyvolume.toDouble()
            )
        }

        /**
         * Orders sell rows by volume, smallest first: volumes "7" and "3" sort as 3 then 7.
         */
        private fun compareSellVolume(
            o1: TradeorderSellModel,
            o2: TradeorderSellModel
        ): Int {
            return java.lang.Double.compare(
                o1.ordersellvolume.toDouble(),
                o2.ordersellvolume.toDouble()
            )
        }


        /**
         * Same ascending comparison as compareSellVolume.
         */
        private fun compareSellVolumeAlt(
            o1: TradeorderSellModel,
            o2: TradeorderSellModel
        ): Int {
            return java.lang.Double.compare(
                o1.ordersellvolume.toDouble(),
                o2.ordersellvolume.toDouble()
            )
        }

        private fun onCreateViewClick(view: View?) {
        }
    }

    /**
     * Returns the companion's instance, which is the fragment that ran onCreateView last and is
     * not necessarily the receiver.
     */
    fun getInstance(): TradeOrdersFragment {
        return instance
    }

    /**
     * Disconnects only when connected. Unlike onStop it does not call off(), so handlers
     * registered on the socket stay attached. A null socket throws inside the try and is ignored.
     */
    fun disconectOrderBookSocket() {
        try {
            if (mSocket!!.connected())
            {
                mSocket!!.disconnect()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Order matters here: instance, sharedPref and every row list are created before any socket or
     * HTTP callback can write to them, and the depth WebView is bound so that getMarketdepthview
     * can use it later.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.tradeordersfragment, container, false)
        marketPrice = requireActivity().findViewById(2131362022)
        gson = Gson()
        loader = Commonclass()
        sharedPref = SharedPreference(activity as Context)
        instance = this
        price_length = MarketTradeHomeFragment.price_length
        amount_length = MarketTradeHomeFragment.amount_length
        liq = MarketTradeHomeFragment.liq
        tradeorderBuylist = ArrayList()
        tradeBuylist = ArrayList()
        tradeorderSelllist = ArrayList()
        tradeSelllist = ArrayList()
        buyamplitudes = ArrayList()
        trade_buyamplitudes = ArrayList()
        sellamplitudes = ArrayList()
        trade_sellamplitudes = ArrayList()
        user_order_pricelist = ArrayList()
        volley = Volley()
        // Binds the lateinit webView. It is declared non-null, so a layout without marketdepthview
        // would fail here.
        webView = mView!!.findViewById(R.id.marketdepthview)

        // Set up orders view click listener
        mView!!.findViewById<LinearLayout>(R.id.ordersview)
            .setOnClickListener { }
            
        // Set up refresh listener
        mView!!.findViewById<SwipeRefreshLayout>(R.id.orberbook_swipe)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                // Reloads the book for the live mode: "1" calls setBuyPriceData, "0" calls
                // p2p_orderbook_api, "2" calls liq2OrderBook. A null or other mode matches no
                // branch and only clears the spinner.
                override fun onRefresh() {
                    if(MarketTradeHomeFragment.liq.equals("1")) {
                        setBuyPriceData()
                    }
                    if(MarketTradeHomeFragment.liq.equals("0")) {
                        p2p_orderbook_api()
                    }
                    if(MarketTradeHomeFragment.liq.equals("2")) {
                        liq2OrderBook()
                    }
                    // The refreshing flag is cleared straight after the request is queued, not
                    // when the response arrives.
                    mView!!.findViewById<SwipeRefreshLayout>(R.id.orberbook_swipe)
                        .setRefreshing(false)
                }
            })
            
        return mView
    }

    /**
     * Fetches the user's open-order prices on every start. The success path notifies both adapters
     * with !!, so if they do not exist yet the exception is caught and logged, and the dot resets
     * after it are skipped.
     */
    override fun onStart() {
        super.onStart()


        getOpenOrdersdata()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        }

    /**
     * Disconnects and calls off(), which removes every listener, so the connect method run by
     * onResume registers a fresh set instead of stacking duplicates. A null socket throws inside
     * the try and is ignored.
     */
    override fun onStop() {
        super.onStop()

        try {
            // Marks the "Tradeordersfragment" chart entry as "destroyed" here and in onDestroy. No
            // other value is written to that entry in this class.
            sharedPref!!.setChart("Tradeordersfragment","destroyed")
            if(mSocket!!.connected()){
                mSocket!!.disconnect()
                mSocket!!.off()
            }
           }catch (e:Exception){}

    }

    /**
     * Empties the four row lists. The adapters built over them show nothing if they redraw
     * afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()

        tradeBuylist!!.clear()
        tradeorderBuylist!!.clear()
        tradeSelllist!!.clear()
        tradeorderSelllist!!.clear()

        sharedPref!!.setChart("Tradeordersfragment","destroyed")



    }

    override fun onPause() {
        super.onPause()


    }
    /**
     * Two branches run in sequence. First, the live MarketTradeHomeFragment.liq picks the socket
     * URL and fires the initial HTTP load. Then the stored liq picks the connect method. If
     * neither mode matches, mSocket keeps its old value, or is null and throws into the catch.
     */
    override fun onResume() {
        super.onResume()



        try {

            // Lets the client retry a dropped connection up to 5 times. The transport is limited
            // to WebSocket, so no HTTP long-polling is tried.
            val options = IO.Options()
            options.reconnection = true
            options.reconnectionAttempts = 5
            options.transports = arrayOf("websocket")


            // Mode "1" uses P2P_SOCKETURL and setBuyPriceData, mode "0" uses L2UPDATE_SOCKET and
            // p2p_orderbook_api, and mode "2" uses P2P_SOCKETURL and liq2OrderBook.
            val socket_url= MarketTradeHomeFragment.liq


            if(socket_url=="1"){
                mSocket = IO.socket(Api.P2P_SOCKETURL, options)

                setBuyPriceData()
            }

                    if(socket_url=="0"){
                mSocket = IO.socket(Api.L2UPDATE_SOCKET, options)

                p2p_orderbook_api()
            }

                    if(socket_url=="2"){
                mSocket = IO.socket(Api.P2P_SOCKETURL, options)

                liq2OrderBook()
            }

            // Clears the socket before the connect method calls connect(), so handlers from an
            // earlier connection are removed first.
            if(mSocket!!.connected()){
                mSocket!!.disconnect()
                mSocket!!.off()
            }

            // The three connect methods differ in the event they emit and the book event they
            // listen for: p2pSocket uses l2connection and emitorderbookMatchengine, conectSocket
            // uses connectroom and emitorderbooks, and liq2Socket uses connectroom and
            // lpemitorderbooks.
            if(liq=="0"){
                p2pSocket()
            }
            if(liq=="1"){
                conectSocket()
            }
            if(liq=="2"){
                liq2Socket()
            }

        }catch (e: Exception){}

    }

    /**
     * Reconnects for modes "1" and "0" only; mode "2" has no branch. If disconnect throws, for
     * example on a null socket, the catch still runs the mode's connect method.
     */
    fun startHandler() {
        try {
            mSocket!!.disconnect()
           if(liq=="1"){ conectSocket()}
            if(liq=="0"){p2pSocket()}
        }catch (e:Exception){if(liq=="1"){ conectSocket()}
            if(liq=="0"){p2pSocket()}}
    }

    /**
     * Schedules a reconnect loop on handler. handler must already be assigned, or the !! throws
     * inside the try and nothing is posted.
     */
    fun inithandler() {

        try {

            // Each run disconnects and reconnects through the mode's method and then re-posts
            // itself. When MarketTradeHomeFragment.appmaintenance is "1", it cancels pending
            // callbacks and disconnects instead of reconnecting.
            runnable = Runnable {

                   try {
                       if(MarketTradeHomeFragment.appmaintenance=="1"){
                           removeHandler()
                           mSocket!!.disconnect()
                       }else{
                           mSocket!!.disconnect()
                           if(liq=="1"){ conectSocket()}
                           if(liq=="0"){p2pSocket()}
                       }


                    }catch (e: Exception){

                        if(liq=="1"){ conectSocket()}
                        if(liq=="0"){p2pSocket()}

                    }

                // The repeat interval depends on the mode: 36900 ms for "1" and 26900 ms for "0".
                // Other modes are not re-posted.
                if(liq=="1"){ handler!!.postDelayed(runnable!!, 36900L) }
                if(liq=="0"){ handler!!.postDelayed(runnable!!, 26900L) }
            }

            // The first run comes 2000 ms after scheduling, for either mode.
            if(liq=="1"){
                handler!!.postDelayed(runnable!!, 2000L)
            }
            if(liq=="0"){
                handler!!.postDelayed(runnable!!, 2000L)
            }


        }catch (e: Exception){}
    }

    /**
     * Cancels the pending reconnect run. With no runnable built yet, it does nothing.
     */
    fun removeHandler() {
        try {

            if (runnable != null) handler!!.removeCallbacks(runnable!!)

        }catch (e: Exception){}
    }



    /**
     * Only installs the two toggle listeners; the caller must invoke it for the buttons to work.
     * Tapping marketdepth hides the lists and loads the chart again each time, and tapping
     * allorders restores the lists.
     */
    fun viewMarketdepth(){
        mView!!.findViewById<LinearLayout>(R.id.marketdepth).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.ordersview).visibility=View.GONE
            mView!!.findViewById<LinearLayout>(R.id.marketdepth).visibility=View.GONE
            mView!!.findViewById<LinearLayout>(R.id.allorders).visibility=View.VISIBLE
            mView!!.findViewById<WebView>(R.id.marketdepthview).visibility=View.VISIBLE
            getMarketdepthview()

        }

        mView!!.findViewById<LinearLayout>(R.id.allorders).setOnClickListener {
            mView!!.findViewById<LinearLayout>(R.id.ordersview).visibility=View.VISIBLE
            mView!!.findViewById<WebView>(R.id.marketdepthview).visibility=View.GONE
            mView!!.findViewById<LinearLayout>(R.id.marketdepth).visibility=View.VISIBLE
            mView!!.findViewById<LinearLayout>(R.id.allorders).visibility=View.GONE

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // With a WebViewClient set, links inside the page open in this WebView instead of being
        // handed to another app.
        val webViewClient = object : WebViewClient() {}
        webView.webViewClient = webViewClient
        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "utf-8"

    }

    /**
     * Applies the settings first, then installs the client, then loads the chart URL built from
     * Api.TRADECHART and orderpairs. Each call repeats all three steps.
     */
    fun getMarketdepthview(){
        val setting : WebSettings = webView.settings
        setting.javaScriptEnabled = true
        setting.cacheMode = WebSettings.LOAD_DEFAULT
        //When false, the WebView will not use any support zoom controls
        setting.setSupportZoom(false)
        //Whether the WebView should use its builtin zoom mechanisms.
        setting.builtInZoomControls = false
        //Whether the zoom mechanisms built into WebView are displayed
        setting.displayZoomControls = false
        setting.blockNetworkImage = false
        //是否应该加载图像资源。
        setting.loadsImagesAutomatically = true
        // The safe browsing setter exists from API 26 (Android O) onward, so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setting.safeBrowsingEnabled = true
        }
        // Wide viewport together with overview mode fits the page width to the screen.
        setting.useWideViewPort = true
        //Whether the WebView loads a page with an overview mode.
        setting.loadWithOverviewMode = true
        setting.javaScriptCanOpenWindowsAutomatically = true
        //When false, DOM storage API is disabled.
        setting.domStorageEnabled = true
        //窗口及JS回调onJsAlert/onJsConfirm的支持；
        //onCreateWindow/onCloseWindow支持, javascript's window.open()
        setting.setSupportMultipleWindows(true)
        setting.loadWithOverviewMode = true
        setting.allowContentAccess = true
        setting.setGeolocationEnabled(true)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)


        // setupWebView enables JavaScript again and sets UTF-8 as the default text encoding.
        setupWebView()
        webView.loadUrl(Api.TRADECHART+orderpairs)



    }

    /**
     * Joins the room for mode "2" and listens for lpemitorderbooks. The data is stored only in the
     * companion price and quantity lists and is not rendered into the RecyclerViews here.
     */
    fun liq2Socket(){
        try{

            // 18-character alphanumeric token sent as the device token
            val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            randomString = (1..18)
                .map { allowedChars.random() }
                .joinToString("")


            // The room join is emitted right after connect(). The Socket.IO client buffers emits
            // made before the connection opens and sends them once it is up.
            mSocket!!.connect()
            jsonBody = JSONObject()
            jsonBody!!.put("datakey", MarketTradeHomeFragment.socket_pair)
            jsonBody!!.put("devicetkn", randomString)
            jsonBody!!.put("from", "android")
            // The payload carries socket_pair as datakey, the new random token and the platform
            // name.
            mSocket?.emit("connectroom",jsonBody)

            // Registers the lifecycle handlers, which on reconnect or failure call this method
            // again.
            bookConnection()

        mSocket?.on("lpemitorderbooks") { args ->
                if (activity != null) {
                    // Socket listeners run off the main thread, so the work is posted with
                    // runOnUiThread. The activity check skips messages that arrive after the
                    // fragment is detached.
                    requireActivity().runOnUiThread{


                        // The book arrives as the second argument of the event.
                        val data = args[1] as JSONObject


                        try {

                            // Clearing all four lists first means each message replaces the
                            // previous one rather than appending to it.
                            buypricelist.clear()
                            sellpricelist.clear()
                            qtybuylist.clear()
                            qtyselllist.clear()

                            val array: JSONArray = data["buyprice"] as JSONArray
                           for (i in 0 until array.length()){
                               buypricelist.add(array[i].toString())
                           }

                            // Has its own try, so a message without sellprice still keeps the buy
                            // prices already added, while the sell and quantity lists stay empty.
                            try {

                            val array1: JSONArray = data["sellprice"] as JSONArray
                            for (i in 0 until array1.length()){
                                sellpricelist.add(array1[i].toString())
                            }

                            val array2: JSONArray = data["qtybuy"] as JSONArray
                            for (i in 0 until array2.length()){
                                qtybuylist.add(array2[i].toString())
                            }
                                val array3: JSONArray = data["qtysell"] as JSONArray
                            for (i in 0 until array3.length()){
                                qtyselllist.add(array3[i].toString())
                            }

                            }catch (e:Exception){}



                        }catch (e:Exception){}


                    }
                }
            }



        }catch (e: Exception){}
    }

    // Rebuilds the buy and sell order books (at most 20 levels per side) from a socket
    // message and refreshes their lists; with advanced trade on, TradeFragment gets a copy too.
    private fun updateOrderBooks(
        os: Array<Any?>,
        fragment: TradeOrdersFragment
    ) {
        // os[0] must be a JSONObject with status "1". Any other status leaves the lists untouched,
        // and a cast or JSON error ends in the empty catch.
        try {
            if (os[0] != null) {
                if ((os[0] as JSONObject).optString("status") == "1") {
                    // A live message stops any HTTP retry chain by moving hit_limit to its final
                    // value.
                    fragment.hit_limit = "3"
                    // The loader is closed only while no data has arrived; loading_status then
                    // keeps it closed.
                    if (!fragment.loading_status) {
                        fragment.loader!!.clossDialogue(fragment.requireActivity())
                    }
                    fragment.loading_status = true
                    // A missing data, bids or asks key throws JSONException and the message is
                    // dropped.
                    val dataObj = (os[0] as JSONObject).getJSONObject("data")
                    fragment.bidsArr = dataObj.getJSONArray("bids")
                    fragment.asksArr = dataObj.getJSONArray("asks")

                    // Both sides are rebuilt when at least one side has rows. The case where both
                    // are empty goes to the reconnect branch at the end.
                    if (fragment.bidsArr!!.length() > 0 ||
                        fragment.asksArr!!.length() > 0
                    ) {
                        fragment.tradeorderBuylist!!.clear()
                        fragment.buyamplitudes!!.clear()

                        if (fragment.bidsArr!!.length() > 0) {
                            // TradeFragment's buy rows are cleared only when this message has
                            // bids, so with no bids its previous rows stay.
                            if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                TradeFragment.instance.tradeorderBuylist!!.clear()
                                TradeFragment.instance.buyamplitudes!!
                                    .clear()
                            }




                            // Caps the side at 20 rows: 50 bids give 20 loop passes.
                            fragment.bid_size =
                                if (fragment.bidsArr!!.length() < 20) fragment.bidsArr!!.length() else 20
                            for (i in 0 until fragment.bid_size!!) {
                                val buyitems = fragment.bidsArr!!.getJSONArray(i)
                                fragment.buyvolume = buyitems.optString(0)
                                fragment.buyprice = buyitems.optString(1)

                                // Volume precision comes from price_length. With "4", the value
                                // "0.5" becomes "0.5000"; with "0", Math.round turns "12.4" into
                                // "12".
                                fragment.convertedvolume = if (fragment.price_length == "0") {
                                    Math.round(fragment.buyvolume!!.toDouble()).toString()
                                } else {
                                    java.lang.String.format(
                                        Locale.US,
                                        "%." + fragment.price_length + "f",
                                        fragment.buyvolume!!.toDouble()
                                    )
                                }

                                // Price precision comes from amount_length, for example "%.3f"
                                // turns 3.14159 into "3.142".
                                fragment.convertedprice = if (fragment.amount_length == "0") {
                                    Math.round(fragment.buyprice!!.toDouble()).toString()
                                } else {
                                    java.lang.String.format(
                                        Locale.US,
                                        "%." + fragment.amount_length + "f",
                                        fragment.buyprice!!.toDouble()
                                    )
                                }



                                fragment.tradeorderBuylist!!.add(
                                    TradeorderBuyModel(
                                        fragment.convertedvolume!!,
                                        fragment.convertedprice
                                    )
                                )

                                // The advanced-trade copy gets every row when there are 8 or fewer
                                // levels and only the first 7 when there are more. For example, 8
                                // bids copy 8 rows, while 9 or 20 bids copy 7.
                                if (fragment.bid_size!! > 8) {
                                    if (i < 7) {
                                        if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                            TradeFragment.instance
                                                .tradeorderBuylist!!.add(
                                                    TradeorderBuyModel(
                                                        fragment.convertedvolume!!,
                                                        fragment.convertedprice
                                                    )
                                                )

                                            TradeFragment.instance
                                                .buyamplitudes!!
                                                .add(fragment.convertedprice!!.toDouble())

                                        }
                                    }
                                } else {
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .tradeorderBuylist!!.add(
                                                TradeorderBuyModel(
                                                    fragment.convertedvolume!!,
                                                    fragment.convertedprice
                                                )
                                            )

                                        TradeFragment.instance
                                            .buyamplitudes!!
                                            .add(fragment.convertedprice.toDouble())
                                    }
                                }
                                // The local amplitude list always gets every row, so maxbuy covers
                                // all shown levels, not only the copied ones.
                                fragment.buyamplitudes
                                    ?.add(fragment.convertedprice.toDouble())

                            }
                            fragment.maxbuy = fragment.buyamplitudes
                                ?.maxOrNull().toString()
                        }


                        // The sell lists are cleared even when asks is empty, so the sell side is
                        // reset on every accepted message.
                        fragment.tradeorderSelllist!!.clear()
                        fragment.sellamplitudes!!.clear()



                        // TradeFragment's sell lists are not cleared in this method before rows
                        // are added to them.
                        if (fragment.asksArr!!.length() > 0) {

                            fragment.ask_size =
                                if (fragment.asksArr!!.length() < 20) fragment.asksArr!!.length() else 20
                            for (i in 0 until fragment.ask_size!!) {
                                val sellitems = fragment.asksArr!!.getJSONArray(i)
                                // Sell rows use the same layout as buy rows: index 1 is the price
                                // and index 0 is the volume.
                                fragment.sellprice = sellitems.optString(1)
                                fragment.sellvolume = sellitems.optString(0)


                                fragment.convertedvolumesell =
                                    if (fragment.price_length == "0") {
                                        Math.round(fragment.sellvolume!!.toDouble()).toString()
                                    } else {
                                        java.lang.String.format(
                                            Locale.US,
                                            "%." + fragment.price_length + "f",
                                            fragment.sellvolume!!.toDouble()
                                        )
                                    }
                                fragment.convertedpricesell =
                                    if (fragment.amount_length == "0") {
                                        Math.round(fragment.sellprice!!.toDouble()).toString()
                                    } else {
                                        java.lang.String.format(
                                            Locale.US,
                                            "%." + fragment.amount_length + "f",
                                            fragment.sellprice!!.toDouble()
                                        )
                                    }






                                fragment.tradeorderSelllist!!.add(
                                    TradeorderSellModel(
                                        fragment.convertedvolumesell!!,
                                        fragment.convertedpricesell
                                    )
                                )
                                // Same rule as the buy side: more than 8 asks copy only indices 0
                                // to 6.
                                if (fragment.ask_size!! > 8) {
                                    if (i < 7) {
                                        if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                            TradeFragment.instance
                                                .tradeorderSelllist!!.add(
                                                    TradeorderSellModel(
                                                        fragment.convertedvolumesell!!,
                                                        fragment.convertedpricesell
                                                    )
                                                )

                                            TradeFragment.instance
                                                .sellamplitudes!!
                                                .add(fragment.convertedpricesell.toDouble())
                                        }
                                    }
                                } else {
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .tradeorderSelllist!!.add(
                                                TradeorderSellModel(
                                                    fragment.convertedvolumesell!!,
                                                    fragment.convertedpricesell
                                                )
                                            )

                                        TradeFragment.instance
                                            .sellamplitudes!!
                                            .add(fragment.convertedpricesell.toDouble())
                                    }
                                }
                                fragment.sellamplitudes
                                    ?.add(fragment.convertedpricesell.toDouble())

                            }
                            // Computed only when asks is non-empty, so with no asks maxsell keeps
                            // its earlier value.
                            fragment.maxsell = fragment.sellamplitudes
                                ?.maxOrNull().toString()

                            fragment.tradeorderBuylist!!.sortedWith(Comparator<TradeorderBuyModel> { lhs, rhs ->
                                compareValues(
                                    rhs!!.orderbuyvolume,
                                    lhs.orderbuyvolume
                                )
                            })

                        }


                        // Buy side rendering. A single bid always gets a new adapter. With more
                        // bids, the existing adapter is notified once api_status is true;
                        // otherwise a new adapter is built.
                        if (fragment.bidsArr!!.length() > 0) {
                            if (fragment.bidsArr!!.length() == 1) {
                                fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview)
                                    .layoutManager = LinearLayoutManager(
                                    fragment.context,
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )
                                // The adapter is built from tradeorderBuylist and maxbuy. maxbuy
                                // must parse as a Double here, or the exception ends the message.
                                fragment.marketTradeAdapterbuy =
                                    TradeOrdersAdapter(
                                        fragment.tradeorderBuylist!!,
                                        fragment.maxbuy!!.toDouble(),
                                        fragment,
                                        fragment.requireContext(),
                                        "buy"
                                    )
                                fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter =
                                    fragment.marketTradeAdapterbuy

                                if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                    TradeFragment.instance
                                        .notifyAdapters()
                                }
                            } else {
                                // After the first full render, only notifyDataSetChanged runs, so
                                // the layout manager and adapter set earlier are reused.
                                if (fragment.api_status && fragment.marketTradeAdapterbuy != null) {
                                    fragment.marketTradeAdapterbuy!!
                                        .notifyDataSetChanged()
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .notifyAdapters()
                                    }
                                } else {
                                    fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview)
                                        .layoutManager = LinearLayoutManager(
                                        fragment.context,
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                                    fragment.marketTradeAdapterbuy =
                                        TradeOrdersAdapter(
                                            fragment.tradeorderBuylist!!,
                                            fragment.maxbuy!!.toDouble(),
                                            fragment,
                                            fragment.requireContext(),
                                            "buy"
                                        )
                                    fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter =
                                        fragment.marketTradeAdapterbuy

                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .notifyAdapters()
                                    }
                                }
                            }

                            // The empty-state text and the list are toggled together, so only one
                            // of them is visible.
                            fragment.mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility =
                                View.GONE
                            fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility =
                                View.VISIBLE
                        } else {
                            fragment.mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility =
                                View.VISIBLE
                            fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility =
                                View.GONE
                        }

                        // The sell side follows the same single-row, reuse and build rules as the
                        // buy side.
                        if (fragment.asksArr!!.length() > 0) {
                            if (fragment.asksArr!!.length() == 1) {
                                fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview)
                                    .layoutManager =
                                    LinearLayoutManager(
                                        fragment.context,
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                                fragment.marketTradeAdaptersell =
                                    TradeSellOrdersAdapter(
                                        fragment.tradeorderSelllist!!,
                                        fragment.maxsell!!.toDouble(),
                                        fragment,
                                        fragment.requireContext(),
                                        "sell"
                                    )
                                fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter =
                                    fragment.marketTradeAdaptersell

                                if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                    TradeFragment.instance
                                        .notifyAdapters()
                                }
                            } else {


                                if (fragment.api_status && fragment.marketTradeAdaptersell != null) {
                                    fragment.marketTradeAdaptersell!!
                                        .notifyDataSetChanged()
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .notifyAdapters()
                                    }
                                } else {
                                    fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview)
                                        .layoutManager =
                                        LinearLayoutManager(
                                            fragment.context,
                                            LinearLayoutManager.VERTICAL,
                                            false
                                        )
                                    fragment.marketTradeAdaptersell =
                                        TradeSellOrdersAdapter(
                                            fragment.tradeorderSelllist!!,
                                            fragment.maxsell!!.toDouble(),
                                            fragment,
                                            fragment.requireContext(),
                                            "sell"
                                        )
                                    fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter =
                                        fragment.marketTradeAdaptersell
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .notifyAdapters()
                                    }
                                }
                            }


                            fragment.mView!!.findViewById<TextView>(R.id.tv_nosell).visibility =
                                View.GONE
                            fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                                View.VISIBLE
                        } else {
                            fragment.mView!!.findViewById<TextView>(R.id.tv_nosell).visibility =
                                View.VISIBLE
                            fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                                View.GONE
                        }
                    } else {
                        // Both sides empty: reconnect through the other socket
                        fragment.mSocket!!.disconnect()
                        fragment.liq2Socket()
                        return
                    }
                    // Marks the first complete render. Later messages with more than one level per
                    // side then reuse the adapters.
                    fragment.api_status = true
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Mode "1" connection: joins the room with connectroom and renders each emitorderbooks message
     * through updateOrderBooks.
     */
    fun conectSocket() {
        try {
            // Random 18-character alphanumeric token sent as "devicetkn"
            val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            randomString = List(18) { charPool.random() }
                .joinToString("")
            // connect() is called before the room join is emitted. The client buffers the emit
            // until the connection is open.
            mSocket!!.connect()
            jsonBody = JSONObject()
            jsonBody!!.put("datakey", MarketTradeHomeFragment.socket_pair)
            jsonBody!!.put("devicetkn", randomString)
            jsonBody!!.put("from", "android")
            if (mSocket != null) {
                mSocket!!.emit("connectroom", jsonBody)
            }
            // Installs the reconnect and failure handlers that call back into this method for mode
            // "1".
            bookConnection()

            if (mSocket != null) {
                // Every call adds a listener for this event. The paths that reconnect call off()
                // first, which removes the earlier one.
                mSocket!!.on("emitorderbooks") { os ->
                    if (activity != null) {
                        // Moves rendering onto the main thread, since views are changed there.
                        requireActivity().runOnUiThread {
                            try {
                                updateOrderBooks(os, this@TradeOrdersFragment)
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    }}
            }
        } catch (e: java.lang.Exception) {
        }
    }

    // Handles an order book payload from the socket: fills the buy and sell lists,
    // updates the adapters and toggles the empty-state views.
    private fun showOrderBook(os: Array<out Any?>) {
                // Unlike updateOrderBooks, it does not check a status field. Any payload whose
                // data contains bids and asks is rendered.
                try {
                    if (os[0] != null) {
                        val `object` = os[0] as JSONObject

                                // A live message ends any HTTP retry chain.
                                hit_limit = "3"


                        if (!loading_status) {
                            loader!!.clossDialogue(requireActivity())
                        }
                        loading_status = true

                        // A payload without data, bids or asks throws and is dropped by the outer
                        // catch.
                        val jobj = `object`.getJSONObject("data")
                        bidsArr = jobj!!.getJSONArray("bids")
                        asksArr = jobj.getJSONArray("asks")

                        // At least one non-empty side triggers a rebuild. Both sides empty goes to
                        // the reconnect at the end.
                        if (bidsArr!!.length() > 0||asksArr!!.length()>0) {


                            tradeorderBuylist!!.clear()
                            buyamplitudes!!.clear()
                            if (bidsArr!!.length() > 0) {

                                // TradeFragment's buy rows are reset only when advanced trade is
                                // on and bids exist.
                                if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                    TradeFragment.instance.tradeorderBuylist!!.clear()
                                    TradeFragment.instance.buyamplitudes!!.clear()
                                }
                                // The buy side is capped at 20 rows.
                                if (bidsArr!!.length() < 20) {
                                    bid_size = bidsArr!!.length()
                                } else {
                                    bid_size = 20
                                }


                                for (i in 0 until bid_size!!) {


                                    val `object1` = bidsArr!!.getJSONArray(i)
                                    buyvolume = `object1`.optString(0)
                                    buyprice = `object1`.optString(1)

                                    // Index 0 is formatted with price_length and index 1 with
                                    // amount_length. A length of "0" rounds half up through
                                    // Math.round, so "12.5" becomes "13". Any other value builds
                                    // "%.<n>f": with n = 2, 0.12345 becomes "0.12". String.format
                                    // uses Locale.US, so the decimal separator is always a point.
                                    if (price_length == "0") {
                                        convertedvolume =
                                            Math.round(buyvolume!!.toDouble()).toString()
                                    } else {
                                        val format = "%." + price_length + "f"
                                        convertedvolume =
                                            String.format(Locale.US, format, buyvolume!!.toDouble())
                                    }

                                    if (amount_length == "0") {
                                        convertedprice =
                                            Math.round(buyprice!!.toDouble()).toString()
                                    } else {
                                        val format = "%." + amount_length + "f"
                                        convertedprice =
                                            String.format(Locale.US, format, buyprice!!.toDouble())
                                    }

                                    tradeorderBuylist!!.add(
                                        TradeorderBuyModel(
                                            convertedvolume!!,
                                            convertedprice
                                        )
                                    )
                                    // The TradeFragment copy follows the same 8 and 7 rule: 9 or
                                    // more levels copy the first 7, and 8 or fewer copy all of
                                    // them.
                                    if (bid_size!! > 8) {
                                        if (i < 7) {
                                            if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                                                TradeFragment.instance.tradeorderBuylist!!.add(
                                                    TradeorderBuyModel(
                                                        convertedvolume!!,
                                                        convertedprice

                                                    )
                                                )

                                                TradeFragment.instance.buyamplitudes!!.add(
                                                    convertedprice.toDouble()

                                                )
                                            }

                                        }
                                    } else {
                                        if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                                            TradeFragment.instance.tradeorderBuylist!!.add(
                                                TradeorderBuyModel(
                                                    convertedvolume!!,
                                                    convertedprice

                                                )
                                            )
                                            TradeFragment.instance.buyamplitudes!!.add(
                                                convertedprice.toDouble()

                                            )
                                        }
                                    }
                                    // Every parsed price goes into buyamplitudes, and maxbuy is
                                    // taken from it.
                                    buyamplitudes?.add(convertedprice.toDouble())


                                }

                                maxbuy = buyamplitudes?.maxOrNull().toString()
                            }



                            //--------------------------market_sell_orders--------------------------//
                            tradeorderSelllist!!.clear()
                            sellamplitudes!!.clear()
                            // The sell block mirrors the buy block, with asks capped at 20.
                            if (asksArr!!.length() > 0) {
                                if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                    TradeFragment.instance.tradeorderSelllist!!.clear()
                                    TradeFragment.instance.sellamplitudes!!.clear()
                                }

                                if (asksArr!!.length() < 20) {
                                    ask_size = asksArr!!.length()
                                } else {
                                    ask_size = 20
                                }

                                for (i in 0 until ask_size!!) {

                                    val `object2` = asksArr!!.getJSONArray(i)

                                    sellprice = `object2`.optString(1)
                                    sellvolume = `object2`.optString(0)


                                    if (price_length == "0") {
                                        convertedvolumesell =
                                            Math.round(sellvolume!!.toDouble()).toString()
                                    } else {
                                        val format = "%." + price_length + "f"
                                        convertedvolumesell =
                                            String.format(
                                                Locale.US,
                                                format,
                                                sellvolume!!.toDouble()
                                            )
                                    }

                                    if (amount_length == "0") {
                                        convertedpricesell =
                                            Math.round(sellprice!!.toDouble()).toString()
                                    } else {
                                        val format = "%." + amount_length + "f"
                                        convertedpricesell =
                                            String.format(
                                                Locale.US,
                                                format,
                                                sellprice!!.toDouble()
                                            )
                                    }
                                    tradeorderSelllist!!.add(
                                        TradeorderSellModel(
                                            convertedvolumesell!!,
                                            convertedpricesell
                                        )
                                    )
                                    // More than 8 asks copy only rows 0 to 6 to TradeFragment.
                                    if (ask_size!! > 8) {
                                        if (i < 7) {

                                            if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                                TradeFragment.instance.tradeorderSelllist!!.add(
                                                    TradeorderSellModel(
                                                        convertedvolumesell!!,
                                                        convertedpricesell

                                                    )
                                                )

                                                TradeFragment.instance.sellamplitudes!!.add(
                                                    convertedpricesell.toDouble()
                                                )
                                            }

                                        }
                                    } else {

                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.instance.tradeorderSelllist!!.add(
                                                TradeorderSellModel(
                                                    convertedvolumesell!!,
                                                    convertedpricesell

                                                )
                                            )

                                            TradeFragment.instance.sellamplitudes!!.add(
                                                convertedpricesell.toDouble()
                                            )

                                        }

                                    }
                                    sellamplitudes?.add(
                                        convertedpricesell.toDouble()
                                    )

                                }

                                maxsell = sellamplitudes?.maxOrNull().toString()

                                tradeorderBuylist!!.sortedWith(Comparator { order1, order2 -> compareValues(order2.orderbuyvolume, order1.orderbuyvolume) }
                                )

                            }
                            //--------------------------market_buy_orders--------------------------//


                            if (bidsArr!!.length() > 0) {

                                // A single bid rebuilds the adapter on every message.
                                if (bidsArr!!.length() == 1) {
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager =
                                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdapterbuy =
                                        TradeOrdersAdapter(
                                            tradeorderBuylist!!,
                                            maxbuy!!.toDouble(),
                                            this,
                                            requireContext(), "buy"
                                        )
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                    if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                        TradeFragment.instance.notifyAdapters()
                                    }

                                } else {
                                    // Builds a new adapter before the first full render or when
                                    // none exists; afterwards it only notifies the current one.
                                    if (!api_status || marketTradeAdapterbuy == null) {
                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager =
                                            LinearLayoutManager(
                                                context,
                                                LinearLayoutManager.VERTICAL,
                                                false
                                            )
                                        marketTradeAdapterbuy =
                                            TradeOrdersAdapter(
                                                tradeorderBuylist!!,
                                                maxbuy!!.toDouble(),
                                                this,
                                                requireContext(), "buy"
                                            )
                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.instance.notifyAdapters()
                                        }
                                    } else {

                                        marketTradeAdapterbuy!!.notifyDataSetChanged()
                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.instance.notifyAdapters()
                                        }
                                    }

                                }

                                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE


                            } else {
                                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.GONE

                            }

                            // The sell side uses the same single-row and reuse rules.
                            if (asksArr!!.length() > 0) {


                                if (asksArr!!.length() == 1) {
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager =
                                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdaptersell =
                                        TradeSellOrdersAdapter(
                                            tradeorderSelllist!!,
                                            maxsell!!.toDouble(),
                                            this,
                                            requireContext(), "sell"
                                        )
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell

                                    if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                        TradeFragment.instance.notifyAdapters()
                                    }


                                } else {
                                    if (!api_status || marketTradeAdaptersell == null) {
                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager =
                                            LinearLayoutManager(
                                                context,
                                                LinearLayoutManager.VERTICAL,
                                                false
                                            )
                                        marketTradeAdaptersell =
                                            TradeSellOrdersAdapter(
                                                tradeorderSelllist!!,
                                                maxsell!!.toDouble(),
                                                this,
                                                requireContext(), "sell"
                                            )
                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.instance.notifyAdapters()
                                        }
                                    } else {

                                        marketTradeAdaptersell!!.notifyDataSetChanged()

                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.instance.notifyAdapters()
                                        }
                                    }
                                }

                                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE


                            } else {
                                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.GONE
                            }
                            // Set only after a non-empty render, so the next message with several
                            // levels reuses the adapters.
                            api_status = true

                        } else {

                            // When both sides are empty, the socket is dropped and mode "1" is
                            // joined again with a new token.
                            mSocket!!.disconnect()
                            conectSocket()

                        }
                    }




                } catch (e: Exception) {
                }

    }

    /**
     * Loads mode "2"'s provider book over HTTP and shows its buy side in trades_orders_recy. Each
     * call repeats the whole request.
     */
    fun liq2OrderBook() {
        // The loader opens only before the first data arrives.
        if (!loading_status) loader!!.loaderViewdd(mcontext!!)
        // Lock the order book tab and unlock the other tabs while the request runs
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.order_cons)!!.isClickable =
            false
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.charts)!!.isClickable =
            true
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.trade)!!.isClickable =
            true
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.buysell_cons)!!.isClickable =
            true
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.myoders)!!.isClickable =
            true

        // Body fields: the pair with "/" replaced by "_" (so "BTC/USDT" becomes "BTC_USDT"), the
        // provider name, the mode "2" and the platform. pairs and liqname must be non-null, or the
        // !! throws before the request is built.
        val jsonBody = JSONObject()
        jsonBody.put("pair", MarketTradeHomeFragment.pairs!!.replace("/", "_"))
        jsonBody.put("liqname", MarketTradeHomeFragment.liqname!!)
        jsonBody.put("liq", "2")
        jsonBody.put("from", "android")
        val requestBody = jsonBody.toString()
        // With a non-null JSONObject and no method argument, Volley sends a POST. getBody below
        // replaces the empty object with the prepared body.
        val registerRequest: JsonObjectRequest = object : JsonObjectRequest(
            Api.LIQ2_ORDER_BOOK,
            JSONObject(),
            Response.Listener { response ->
                try {
                    // A false or missing status skips parsing; the finally block still runs.
                    if (response.getBoolean("status")) {
                        Log.i("getprice", "liq2OrderBook: "+response.toString())
                        // Both books are cleared first, so each response replaces the previous
                        // levels.
                        sell_initial_order_book.clear()
                        buy_initial_order_book.clear()
                        // "buy" is an object keyed "0", "1", and so on. Each key i up to length
                        // minus 1 is read in turn, so a gap in the numbering throws and ends
                        // parsing at that point.
                        for (i in 0 until response.getJSONObject("buy").length()) {
                            val item =
                                response.getJSONObject("buy").getJSONArray(i.toString())
                            // Each level array is read as [price, amount, total] at indices 0, 1
                            // and 2, kept as strings.
                            val sing_order_book = SingleOrder()
                            sing_order_book.mPrive = item[0].toString()
                            sing_order_book.mAmount = item[1].toString()
                            sing_order_book.mTotal = item[2].toString()
                            buy_initial_order_book.add(sing_order_book)
                        }
                        // The sell book is parsed the same way as the buy book.
                        for (i in 0 until response.getJSONObject("sell").length()) {
                            val item =
                                response.getJSONObject("sell").getJSONArray(i.toString())
                            val sing_order_book = SingleOrder()
                            sing_order_book.mPrive = item[0].toString()
                            sing_order_book.mAmount = item[1].toString()
                            sing_order_book.mTotal = item[2].toString()
                            sell_initial_order_book.add(sing_order_book)
                        }

                        // The adapter's last argument comes from the margin type with "LIQT"
                        // removed. "LIQT0" and "isolated" pass an empty string, while for example
                        // "LIQT5" passes "5".
                        val ordersAdapter: TradeOrdersAdapter
                        if (MarketTradesHomeActivity.hbMargin_Types.replace("LIQT", "") == "0" ||
                            MarketTradesHomeActivity.hbMargin_Types == "isolated"
                        ) ordersAdapter =
                            TradeOrdersAdapter(
                                mcontext!!, buy_initial_order_book, this,
                                this, ""
                            )
                        else {
                            val liqt = MarketTradesHomeActivity.hbMargin_Types.replace("LIQT", "")
                            ordersAdapter =
                                TradeOrdersAdapter(
                                    mcontext!!, buy_initial_order_book, this,
                                    this, liqt
                                )
                        }
                        // The synthetic property looks up the view in the fragment's current
                        // layout. If the view is gone when the response arrives, the lookup throws
                        // and the catch ignores it.
                        trades_orders_recy.adapter = ordersAdapter

                    }
                } catch (e: Exception) {
                } finally {
                    // Runs after success and after a parse failure alike: the loader is closed and
                    // every tab becomes clickable again, including order_cons.
                    if (!loading_status) loader!!.clossDialogue(mcontext!!)
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.order_cons
                    )!!.isClickable =
                        true
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.charts
                    )!!.isClickable =
                        true
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.trade
                    )!!.isClickable =
                        true
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.buysell_cons
                    )!!.isClickable =
                        true
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.myoders
                    )!!.isClickable =
                        true

                }
            },
            Response.ErrorListener {
                // On a network error only the loader is closed. The tabs locked at the start are
                // not unlocked here.
                if (!loading_status) loader!!.clossDialogue(mcontext!!)
            }) {
            // Sends the prepared JSON string as the request body in UTF-8.
            override fun getBody(): ByteArray? {
                return try {
                    requestBody?.toByteArray()
                } catch (uee: UnsupportedEncodingException) {
                    null
                }

            }

            // Returns an empty map. Since getBody is overridden, the body is not built from
            // params.
            override fun getParams(): MutableMap<String, String> {
                val params2: MutableMap<String, String> =
                    HashMap()
                return params2
            }

            // Read through the preferences getter at send time, so the headers carry the current
            // token and the current randomString.
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["auth_code"] = preferences.auth_code
                params["device_id"] = preferences.device_id
                return params
            }
        }

        // Volley's default timeout is passed to DefaultRetryPolicy with one retry and a backoff multiplier
        // of 1.0, so a retry gets the same timeout as the first attempt.
        val socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
        val policy: RetryPolicy =
            DefaultRetryPolicy(socketTimeout, 1, 1.0f)
        registerRequest.retryPolicy = policy
        // Builds a new request queue on every call instead of the companion's shared queue; the
        // local name shadows the shared one.
        val requestQueue = Volley.newRequestQueue(mcontext)
        requestQueue.add(registerRequest)

    }

    // Reads an order book response and refreshes the buy and sell lists and adapters
    private fun handleOrderBook(orderBook: JSONObject?) {
    // A null orderBook or a missing data object throws at the !! and goes to the catch below.
    try{

        // Only status "1" is handled; anything else leaves the lists as they are.
        if (orderBook!!.optString("status") == "1") {


            val dataObj = orderBook.optJSONObject("data")

            // The order_load flag is written before the arrays are checked, so it is set even when
            // both sides are empty.
            sharedPref!!.setChart("order_load", "load")

            bidsArr = dataObj!!.optJSONArray("bids")
            asksArr = dataObj.optJSONArray("asks")
            // When both sides are empty nothing else happens: the loader stays as it was and the
            // lists keep their old rows.
            if (bidsArr!!.length() > 0 || asksArr!!.length() > 0) {

                if (!loading_status) loader!!.clossDialogue(mcontext!!)

                // api_status and loading_status are both set before parsing starts, so a failure
                // later in this method still leaves them true.
                api_status = true
                loading_status = true
                tradeorderBuylist!!.clear()
                buyamplitudes!!.clear()
                if (bidsArr!!.length() > 0) {
                    if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                        TradeFragment.instance.tradeorderBuylist!!.clear()
                        TradeFragment.instance.buyamplitudes!!.clear()
                    }

                    // at most 20 rows are shown
                    bid_size = if (bidsArr!!.length() < 20) bidsArr!!.length() else 20
                    for (i in 0 until bid_size!!) {
                        val animalsArray: JSONArray = bidsArr!!.getJSONArray(i)
                        buyvolume = animalsArray.optString(0)
                        buyprice = animalsArray.optString(1)

                        if (price_length == "0") {
                            convertedvolume = Math.round(buyvolume!!.toDouble()).toString()
                        } else {
                            convertedvolume = String.format(Locale.US, "%." + price_length + "f", buyvolume!!.toDouble())
                        }
                        if (amount_length == "0") {
                            convertedprice = Math.round(buyprice!!.toDouble()).toString()
                        } else {
                            convertedprice = String.format(Locale.US, "%." + amount_length + "f", buyprice!!.toDouble())
                        }
                        tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                        // Advanced trade copy: all rows for 8 or fewer bids, only the first 7 for
                        // more.
                        if (bid_size!! > 8) {
                            if (i < 7) {
                                if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                                    TradeFragment.instance.tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                                    TradeFragment.instance.buyamplitudes!!.add(convertedprice.toDouble())
                                }
                            }
                        } else {
                            if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                                TradeFragment.instance.tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                                TradeFragment.instance.buyamplitudes!!.add(convertedprice.toDouble())
                            }
                        }


                        buyamplitudes?.add(convertedprice.toDouble())
                    }
                    maxbuy = buyamplitudes?.maxOrNull().toString()
                }

                tradeorderSelllist!!.clear()
                sellamplitudes!!.clear()
                // trade_sellamplitudes is cleared here, though this method does not fill it.
                trade_sellamplitudes!!.clear()
                if (asksArr!!.length() > 0) {
                    if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                        TradeFragment.instance.tradeorderSelllist!!.clear()
                        TradeFragment.instance.sellamplitudes!!.clear()
                    }
                    ask_size = if (asksArr!!.length() < 20) asksArr!!.length() else 20
                    for (i in 0 until ask_size!!) {
                        val animalsArray1 = asksArr!!.getJSONArray(i)
                        sellprice = animalsArray1.optString(1)
                        sellvolume = animalsArray1.optString(0)

                        if (price_length == "0") {
                            convertedvolumesell = Math.round(sellvolume!!.toDouble()).toString()
                        } else {
                            convertedvolumesell = String.format(Locale.US, "%." + price_length + "f",sellvolume!!.toDouble())
                        }
                        if (amount_length == "0") {
                            convertedpricesell = Math.round(sellprice!!.toDouble()).toString()
                        } else {
                            convertedpricesell = String.format(Locale.US, "%." + amount_length + "f",sellprice!!.toDouble())
                        }
                        tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))

                        if (ask_size!! > 8) {
                            if (i < 7) {
                                if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                                    TradeFragment.instance.tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                                    TradeFragment.instance.sellamplitudes!!.add(convertedpricesell.toDouble())
                                }

                            }
                        } else {
                            if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                                TradeFragment.instance.tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                                TradeFragment.instance.sellamplitudes!!.add(convertedpricesell.toDouble())
                            }
                        }

                        tradeSelllist!!.reversed()
                        sellamplitudes?.add(convertedpricesell.toDouble())
                    }
                    maxsell = sellamplitudes?.maxOrNull().toString()
                    tradeorderBuylist!!.sortedWith(Comparator { lhs, rhs -> compareValues(rhs.orderbuyvolume, lhs.orderbuyvolume) })
                }




                // Builds new adapters on every call rather than notifying existing ones, and sets
                // a fresh layout manager each time.
                if (bidsArr!!.length() > 0) {
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!, maxbuy!!.toDouble(), this@TradeOrdersFragment,requireContext(), "buy")
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                    if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                        TradeFragment.instance.notifyAdapters()
                    }
                } else {
                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.GONE
                }


                // The sell list is rendered the same way, and TradeFragment is notified only when
                // advanced trade is on.
                if (asksArr!!.length() > 0) {
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!, maxsell!!.toDouble(), this@TradeOrdersFragment,requireContext(), "sell")
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE
                    if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                        TradeFragment.instance.notifyAdapters()
                    }

                } else {
                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.GONE
                }
            }
        }}
        catch (e:Exception){
            // A response that fails midway leaves the lists cleared or part filled, so both
            // adapters redraw them as they stand.
            marketTradeAdapterbuy?.notifyDataSetChanged()
            marketTradeAdaptersell?.notifyDataSetChanged()
        }
    }

    // Error handling of liq2OrderBook: retries the request twice more, then closes the loader
    private fun liq2OrderBookError(e: VolleyError) {
        // hit_limit is shared with the other retry path, and socket messages set it to "3". Once
        // live data has arrived, a failure goes straight to the toast.
        try {
            // Trace: "1" becomes "2" and the request is retried, "2" becomes "3" and it is retried
            // once more, and "3" closes the loader and shows a toast.
            if (hit_limit == "1") {
                hit_limit = "2"
                liq2OrderBook()
            } else if (hit_limit == "2") {
                hit_limit = "3"
                liq2OrderBook()
            } else {
                loader!!.clossDialogue(requireActivity())
                Toast.makeText(
                    requireActivity(), "Connection in progress", Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e1: Exception) {
        }
    }

    /**
     * Mode "1" load: fetches the order book and shows only the top buy price and the bottom sell
     * price as labels. A network error falls back to liq2OrderBook.
     */
    fun setBuyPriceData() {
        if (!loading_status) {
            loader!!.loaderViewdd(mcontext!!)
        }
        // Uses non-null calls on the parent view, so a missing view throws before the request is
        // built. order_cons is locked while the other tabs are made clickable.
        val otcbuy = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.order_cons)!!
        otcbuy.isClickable = false
        val charts = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.charts)!!
        charts.isClickable = true
        val trade = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.trade)!!
        trade.isClickable = true
        val buysell = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.buysell_cons)!!
        buysell.isClickable = true
        val myorders = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.myoders)!!
        myorders.isClickable = true
        // The body carries the pair, with "/" replaced by "_", under pair_name, plus the platform
        // name.
        val params1 = JSONObject()
        params1.put("pair_name", MarketTradeHomeFragment.pairs!!.replace("/", "_"))
        params1.put("from", "android")
        val body: String = params1.toString()
        // Volley sends a POST because a JSONObject is passed. The overrides below set the content
        // type and the actual body.
        val jobReq = object : JsonObjectRequest(
            Api.ORDER_BOOK,
            JSONObject(),
            Response.Listener { response ->
                if (!loading_status) {
                    loader!!.clossDialogue(requireActivity())
                }
                // Set on any response, so the loader will not open again even if this response
                // carries an error code.
                loading_status = true
                try {
                    // The buy and sell price labels of the book's layout.
                    val buyprice = mView!!.findViewById<TextView>(R.id.buyprice)
                    val sellprice = mView!!.findViewById<TextView>(R.id.sellprice)

                    // Only a response_code of "700" is treated as success. Any other code checks
                    // logout_status.
                    if (response.getString("response_code") == "700") {
                        val obj = response.getJSONObject("response_data")
                        if (obj.length() > 0) {
                            // A missing buy or sell array throws, and the catch shows the
                            // "Connection limit exceed" toast.
                            var buyObj = obj.getJSONArray("buy")
                            var sellObj = obj.getJSONArray("sell")
                            if (buyObj.length() > 0) {
                                // Re-parses the first buy entry from its string form and reads its
                                // price field.
                                val data = buyObj.getJSONObject(0).toString()
                                val price = JSONObject(data).getString("price")
                                // $price is a Kotlin template, so a price "12.5" shows as "Buy
                                // Price: 12.5". In the "$0.00" fallback the dollar sign is
                                // followed by a digit and stays literal.
                                buyprice.text = "Buy Price: $price"
                            } else {
                                buyprice.text = "Buy Price: $0.00"
                            }
                            if (sellObj.length() > 0) {

                                // The sell label uses the last entry of the sell array, while the
                                // buy label uses the first entry of the buy array.
                                val data = sellObj.getJSONObject(sellObj.length() - 1).toString()
                                val price = JSONObject(data).getString("price")
                                sellprice.text = "Sell Price: $price"
                            } else {
                                sellprice.text = "Sell Price: $ 0.00"
                            }

                        }
                    } else {
                        // getBoolean throws when logout_status is absent, which leads to the toast
                        // in the catch.
                        if (response.getBoolean("logout_status")) {
                            Toast.makeText(
                                requireActivity(),
                                "Session is expired",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Shows the expiry toast first, then runs logoutUser on a new Session
                            // for the activity.
                            Commonclass.Session(requireActivity()).logoutUser()

                        }
                    }
                } catch (e: Exception) {
                    // Any parse failure, including a missing field, lands here and shows this
                    // toast.
                    Toast.makeText(
                        requireActivity(), "Connection limit exceed", Toast.LENGTH_SHORT
                    ).show()
                }
            },
            Response.ErrorListener { erroe: VolleyError ->
                liq2OrderBook()
            }) {
            // Declares the body as UTF-8 JSON to match the string sent by getBody.
            override fun getBodyContentType(): String = "application/json; charset=utf-8"

            // Sends the prepared request parameters as the body
            override fun getBody(): ByteArray = body.toByteArray()
        }

        // Timeout of 0 with one retry and a backoff multiplier of 1.
        jobReq.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                1,
                1.0f
            )
        )
        // A single request queue is created once and shared by every call.
        if (requestQueue == null) {
            // Built on the application context, so the shared queue does not hold on to the
            // fragment's activity.
            requestQueue = Volley.newRequestQueue(mcontext!!.applicationContext)
        }
        requestQueue!!.add(jobReq)
    }

    // Fills the buy and sell order lists (at most 20 entries each) from the bids and asks of the response
    fun setBuyPriceData(activity:Context,i:Int, response: JSONObject?) {
        // Renders a bids and asks payload from its data object. A missing data object throws at
        // the !! and is ignored by the catch.
        try {
            val jsonObject=response!!.optJSONObject("data")
            sharedPref!!.setChart("order_load","load")
                bidsArr=jsonObject!!.optJSONArray("bids")
                asksArr=jsonObject.optJSONArray("asks")

            // When both sides are empty it returns at once, so the loader, the flags and the lists
            // keep their previous state.
            if (bidsArr!!.length() > 0 || asksArr!!.length() > 0) {
                if(!loading_status){
                    loader!!.clossDialogue(mcontext!!)
                }
                api_status=true
                loading_status=true
            }else{
                return
            }

            tradeorderBuylist!!.clear()
            buyamplitudes!!.clear()
            if (bidsArr!!.length() > 0) {
                // Clears TradeFragment's buy rows only when advanced trade is on and bids exist.
                if(sharedPref!!.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                    TradeFragment.instance.tradeorderBuylist!!.clear()
                    TradeFragment.instance.buyamplitudes!!.clear()
                }
                if (bidsArr!!.length() < 20) {
                    bid_size = bidsArr!!.length()
                } else {
                    bid_size = 20
                }

                for (y in 0 until bid_size!!) {
                    val temp = bidsArr!!.getJSONArray(y)
                    buyvolume = temp.optString(0)
                    buyprice = temp.optString(1)

                    if(price_length.equals("0")) {
                        convertedvolume = Math.round(buyvolume!!.toDouble()).toString()
                    }else{
                        convertedvolume = String.format(Locale.US, "%."+price_length+"f",java.lang.Double.parseDouble(buyvolume!!))
                    }

                    if(amount_length.equals("0")) {
                        convertedprice = Math.round(buyprice!!.toDouble()).toString()
                    }else{
                        convertedprice = String.format(Locale.US, "%."+amount_length+"f",java.lang.Double.parseDouble(buyprice!!))
                    }


                    tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                    // Copies rows to TradeFragment: all of them for 8 or fewer bids, only the
                    // first 7 for more.
                    if(bid_size!!> 8){
                        if(y<7){
                            if(sharedPref!!.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                                TradeFragment.instance.tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                                TradeFragment.instance.buyamplitudes!!.add(convertedprice!!.toDouble())
                            }

                        }
                    }else{
                        if(sharedPref!!.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                            TradeFragment.instance.tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                            TradeFragment.instance.buyamplitudes!!.add(convertedprice!!.toDouble())
                        }

                    }

                    buyamplitudes?.add(convertedprice!!.toDouble())
                }
                maxbuy = buyamplitudes?.maxOrNull().toString()


            }

            tradeorderSelllist!!.clear()
            sellamplitudes!!.clear()
                trade_sellamplitudes!!.clear()
            if (asksArr!!.length() > 0) {
                if(sharedPref!!.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                    TradeFragment.instance.tradeorderSelllist!!.clear()
                    TradeFragment.instance.sellamplitudes!!.clear()
                }
                if (asksArr!!.length() < 20) {
                    ask_size = asksArr!!.length()
                } else {
                    ask_size = 20
                }
                for (f in 0 until ask_size!!) {
                    val temp = asksArr!!.getJSONArray(f)
                    sellprice = temp.optString(1)
                    sellvolume = temp.optString(0)

                    if(price_length.equals("0")) {
                        convertedvolumesell = Math.round(sellvolume!!.toDouble()).toString()
                    }else{
                        convertedvolumesell = String.format(Locale.US, "%."+price_length+"f",java.lang.Double.parseDouble(sellvolume!!))
                    }

                    if(amount_length.equals("0")) {
                        convertedpricesell = Math.round(sellprice!!.toDouble()).toString()
                    }else{
                        convertedpricesell = String.format(Locale.US, "%."+amount_length+"f",java.lang.Double.parseDouble(sellprice!!))
                    }

                    tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                    // The sell side copies only the first 7 rows to TradeFragment when there are
                    // more than 8. With 8 or fewer, every row is copied.
                    if(ask_size!! > 8){
                        if(f < 7){
                            if(sharedPref!!.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                                TradeFragment.instance.tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                                TradeFragment.instance.sellamplitudes!!.add(convertedpricesell!!.toDouble())
                            }

                        }
                    }else {
                        if(sharedPref!!.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                            TradeFragment.instance.tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                            TradeFragment.instance.sellamplitudes!!.add(convertedpricesell!!.toDouble())
                        }

                    }
                    tradeSelllist!!.reversed()
                    sellamplitudes?.add(convertedpricesell!!.toDouble())
                }
                maxsell = sellamplitudes?.maxOrNull().toString()

                tradeorderBuylist!!.sortedByDescending { it.orderbuyvolume }
            }

            // New adapters are built on every call. TradeFragment is notified once per side when
            // advanced trade is on.
            if (bidsArr!!.length() > 0) {
                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // maxbuy was set in the bids branch above, so the let block receives its parsed
                // value and builds the adapter from it.
                marketTradeAdapterbuy =
                    maxbuy?.toDouble()?.let { it ->
                        TradeOrdersAdapter(
                            tradeorderBuylist!!,
                            it.toDouble(), this, requireContext(),"buy"
                        )
                    }!!
                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter =
                    marketTradeAdapterbuy
                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility =
                    View.VISIBLE
                if(sharedPref!!.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                    TradeFragment.instance.notifyAdapters()
                }
            } else {
                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility =
                    View.GONE
            }

            if (asksArr!!.length() > 0) {
                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                marketTradeAdaptersell =
                    maxsell?.toDouble()?.let { it ->
                        TradeSellOrdersAdapter(
                            tradeorderSelllist!!,
                            it.toDouble(), this, requireContext(),"sell"
                        )
                    }!!
                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter =
                    marketTradeAdaptersell
                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                    View.VISIBLE
                if(sharedPref!!.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                    TradeFragment.instance.notifyAdapters()
                }
            } else {
                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                    View.GONE
            }

        } catch (e: Exception) {

        }

    }

    /**
     * Mode "0" load: posts the pair and closes the loader when the response arrives. The response
     * body itself is not read here.
     */
    fun p2p_orderbook_api()
    {

        // Locks order_cons and makes the other tabs clickable while the request runs. A missing
        // parent view throws before the request is sent.
        MarketTradeHomeFragment.instance.instance.view!!.findViewById<ConstraintLayout>(R.id.order_cons)!!.isClickable = false

        MarketTradeHomeFragment.instance.instance.view!!.findViewById<ConstraintLayout>(R.id.charts)!!.isClickable = true

        MarketTradeHomeFragment.instance.instance.view!!.findViewById<ConstraintLayout>(R.id.trade)!!.isClickable = true

        MarketTradeHomeFragment.instance.instance.view!!.findViewById<ConstraintLayout>(R.id.myoders)!!.isClickable = true


        // The body holds the pair with "/" replaced by "_" and the platform name.
        val bodyParams = JSONObject().apply {
            put("pair",MarketTradeHomeFragment.pairs!!.replace("/","_"))
            put("from","android")
        }.toString()

        // The loader opens only before the first data has arrived.
        if (!loading_status)
        {
            loader!!.loaderViewdd(mcontext!!)
        }

        val url = Api.p2p_ORDER_BOOK

        // A POST whose real body comes from the getBody override below.
        val registerRequest = object : JsonObjectRequest(
            Request.Method.POST,url,
            JSONObject(),
            Response.Listener { response ->
                try {
                    if (!loading_status)
                    {
                        loader!!.clossDialogue(requireActivity())
                    }

                    // Stops early once the fragment manager has saved its state. If the fragment
                    // is detached, reading parentFragmentManager throws and the catch ignores it.
                    if (parentFragmentManager.isStateSaved) {
                        return@Listener
                    }
                }
                catch (e:Exception){

                }

            }, Response.ErrorListener {
                // runCatching drops the exception that requireActivity raises when the fragment is
                // no longer attached.
                runCatching {
                    if (!loading_status)
                    {
                        loader!!.clossDialogue(requireActivity())
                    }

                }
            }) {
            // sends the pair body instead of the empty JSON object
            override fun getBody(): ByteArray = bodyParams.toByteArray()
        }
        // Timeout of 0, with Volley's default retry count and backoff multiplier.
        registerRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Each call creates its own request queue rather than using the shared companion one.
        val requestQueue = Volley.newRequestQueue(mcontext)
        requestQueue.add(registerRequest)
    }

    private fun handleOrderbookResponse(
        response: JSONObject?
    ) {

        // Renders a payload into this fragment's lists. The copies of the first rows go to
        // tradeBuylist and tradeSelllist rather than to TradeFragment.
        try {
            val jobjData = response!!.optJSONObject("data")!!
            sharedPref!!.setChart("order_load", "load")
            // bids is read with getJSONArray, which throws when the key is missing. asks is read
            // with optJSONArray, which gives null, and the first asksArr!! reached then throws.
            // Both cases end in the catch.
            bidsArr = jobjData.getJSONArray("bids")
            asksArr = jobjData.optJSONArray("asks")
            if (bidsArr!!.length() > 0 || asksArr!!.length() > 0) {

                if (jobjData != null && loading_status == false)
                    loader!!.clossDialogue(mcontext!!)
                loading_status = true

//              Buy  table
                tradeorderBuylist!!.clear()
                buyamplitudes!!.clear()

                // Bids are capped at 20 rows.
                if (bidsArr!!.length() > 0) {
                    bid_size = if (bidsArr!!.length() < 20) {
                        bidsArr!!.length()
                    } else {
                        20
                    }

                    for (i in 0 until bid_size!!) {
                        val jobjBids = bidsArr!!.getJSONArray(i)
                        buyvolume = jobjBids.optString(0)
                        buyprice = jobjBids.optString(1)

                        if (price_length.equals("0"))
                            convertedvolume = Math.round(buyvolume!!.toDouble()).toString()
                        else
                            convertedvolume =
                                String.format(Locale.US, "%." + price_length + "f", buyvolume!!.toDouble())

                        if (amount_length.equals("0"))
                            convertedprice = Math.round(buyprice!!.toDouble()).toString()
                        else
                            convertedprice =
                                String.format(Locale.US, "%." + amount_length + "f", buyprice!!.toDouble())

                        tradeorderBuylist!!.add(
                            TradeorderBuyModel(
                                convertedvolume!!,
                                convertedprice
                            )
                        )
                        // Copies rows to tradeBuylist and trade_buyamplitudes whatever the
                        // advancetrade setting: all rows for 8 or fewer bids, the first 7 for
                        // more.
                        if (bid_size!! > 8) {
                            if (i < 7) {
                                tradeBuylist!!.add(
                                    TradeorderBuyModel(
                                        convertedvolume!!,
                                        convertedprice
                                    )
                                )
                                trade_buyamplitudes!!.add(convertedprice!!.toDouble())
                            }
                        } else {
                            tradeBuylist!!.add(
                                TradeorderBuyModel(
                                    convertedvolume!!,
                                    convertedprice
                                )
                            )
                            trade_buyamplitudes!!.add(convertedprice!!.toDouble())
                        }
                        buyamplitudes?.add(convertedprice!!.toDouble())
                    }

                    maxbuy = "${buyamplitudes?.maxOrNull()}"
                }

//              sell  table

                tradeorderSelllist!!.clear()
                sellamplitudes!!.clear()
                trade_sellamplitudes!!.clear()

                if (asksArr!!.length() > 0) {
                    ask_size = if (asksArr!!.length() < 20) {
                        asksArr!!.length()
                    } else {
                        20
                    }
                    for (j in 0 until ask_size!!) {

                        val jobjAsks = asksArr!!.getJSONArray(j)
                        sellprice = jobjAsks.optString(1)
                        sellvolume = jobjAsks.optString(0)

                        if (price_length.equals("0"))
                            convertedvolumesell = Math.round(sellvolume!!.toDouble()).toString()
                        else
                            convertedvolumesell =
                                String.format(Locale.US, "%." + price_length + "f", sellvolume!!.toDouble())

                        if (amount_length.equals("0"))
                            convertedpricesell = Math.round(sellprice!!.toDouble()).toString()
                        else
                            convertedpricesell =
                                String.format(Locale.US, "%." + amount_length + "f", sellprice!!.toDouble())

                        tradeorderSelllist!!.add(
                            TradeorderSellModel(
                                convertedvolumesell!!,
                                convertedpricesell
                            )
                        )
                        // The sell copy follows the same rule into tradeSelllist and
                        // trade_sellamplitudes.
                        if (ask_size!! > 8) {
                            if (j < 7) {
                                tradeSelllist!!.add(
                                    TradeorderSellModel(
                                        convertedvolumesell!!,
                                        convertedpricesell
                                    )
                                )
                                trade_sellamplitudes!!.add(convertedpricesell!!.toDouble())
                            }
                        } else {
                            tradeSelllist!!.add(
                                TradeorderSellModel(
                                    convertedvolumesell!!,
                                    convertedpricesell
                                )
                            )
                            trade_sellamplitudes!!.add(convertedpricesell!!.toDouble())
                        }


                        tradeSelllist!!.reversed()
                        sellamplitudes?.add(convertedpricesell!!.toDouble())
                    }

                    maxsell = "${sellamplitudes?.maxOrNull()}"

                    tradeorderBuylist!!.sortedWith(object : Comparator<TradeorderBuyModel> {
                        override fun compare(
                            o1: TradeorderBuyModel,
                            o2: TradeorderBuyModel
                        ): Int {

                            return compareValues(
                                o2.orderbuyvolume,
                                o1.orderbuyvolume
                            )
                        }

                    })
                }

                // Always builds new adapters, and never notifies TradeFragment.
                if (bidsArr!!.length() > 0) {
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    marketTradeAdapterbuy = TradeOrdersAdapter(
                        tradeorderBuylist!!,
                        maxbuy!!.toDouble(),
                        this,
                        requireContext(),
                        "buy"
                    )
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter =
                        marketTradeAdapterbuy
                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                } else {
                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.GONE
                }


                if (asksArr!!.length() > 0) {
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    marketTradeAdaptersell = TradeSellOrdersAdapter(
                        tradeorderSelllist!!,
                        maxsell!!.toDouble(),
                        this,
                        requireContext(),
                        "sell"
                    )
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter =
                        marketTradeAdaptersell
                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                        View.VISIBLE
                } else {
                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                        View.GONE
                }

            }


        } catch (e: Exception) {
            // Closes the loader on any failure, even when it was already closed after the first
            // data.
            loader!!.clossDialogue(mcontext!!)
        }
    }

    /**
     * A buy-row tap records the position, price and side "buy", and raises
     * MarketTradeHomeFragment's is_price_changed flag.
     */
    override fun getCliqPosition(position: Int, view: View?, price: String?) {
        MarketTradeHomeFragment.is_price_changed = true
        listPosition = position
        adapter_price = price
        adapter_type = "buy"
    }

    /**
     * A sell-row tap does the same with list_Position and side "sell".
     */
    override fun getCliPosition(position: Int, view: View, price: String) {
        MarketTradeHomeFragment.is_price_changed = true
        list_Position = position
        adapter_price = price

        adapter_type = "sell"
    }

    // Retries the order-book request up to two more times before giving up.
    private fun p2pOrderbookApiError(fragment: TradeOrdersFragment, error: VolleyError) {

        // Shares hit_limit with liq2OrderBookError and the socket handlers, so at most two retries
        // follow an initial failure, and none once a socket message has arrived.
        try {
            // Trace: "1" becomes "2" and retries, "2" becomes "3" and retries, and "3" closes the
            // loader and shows the toast.
            if(fragment.hit_limit == "1") {
                fragment.hit_limit = "2"
                fragment.p2p_orderbook_api()
            }else if(fragment.hit_limit == "2"){
                fragment.hit_limit = "3"
                fragment.p2p_orderbook_api()
            }else {
                fragment.loader!!.clossDialogue(fragment.requireActivity())
                Toast.makeText(fragment.requireActivity(), "Connection in progress", Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: Exception) {

        }
    }




    /**
     * Mode "0" connection: joins with l2connection and hands each emitorderbookMatchengine message
     * to onOrderBookMessage.
     */
    fun p2pSocket() {

        try{
            if (counter == "0" ){
            }

            val charPool : List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
             // Passing Random explicitly picks from the same default source as charPool.random()
             // with no argument.
             randomString = List(18) { charPool.random(Random) }
                .joinToString("");
            mSocket!!.connect()
            p2pjsonBody = JSONObject()
            p2pjsonBody!!.put("datakey",MarketTradeHomeFragment.socket_pair);
            p2pjsonBody!!.put("devicetkn",randomString);
            p2pjsonBody!!.put("from","android");
            // The join is emitted right after connect(). The client buffers it until the
            // connection opens.
            mSocket?.emit("l2connection",p2pjsonBody)
            bookConnection()


            // Listeners run off the main thread, so onOrderBookMessage is posted to the UI thread.
            mSocket?.on("emitorderbookMatchengine") { os ->
                if (activity != null) {
                    requireActivity().runOnUiThread {
                        onOrderBookMessage(os)
                    }
                }
            }


        }catch (e:Exception){

        }

    }

    // Handles one order book socket message: a full "snapshot" or incremental "l2update" changes.
    private fun onOrderBookMessage(os: Array<Any?>) {

        // A message whose first argument is null is ignored. A missing type or data key throws and
        // is dropped by the catch.
        try {
            if (os[0] != null) {
                // A live message ends any HTTP retry chain.
                hit_limit="3"
                val obj: JSONObject = os[0] as JSONObject
                counter.equals("0")
                if (!loading_status) {
                    loader!!.clossDialogue(requireActivity())
                }
                loading_status = true
                // Marks that at least one match-engine message has been handled.
                counter = "1"
                // A "snapshot" replaces both sides. An "l2update" patches the current lists level
                // by level.
                if (obj.getString("type").equals("snapshot") == true) {
                    val data: JSONObject = obj.getJSONObject("data")
                    this.bidsArr = data.getJSONArray("bids")
                    tradeorderBuylist!!.clear()
                    buyamplitudes!!.clear()
                    if (bidsArr!!.length() > 0) {
                        if (bidsArr!!.length() < 20){
                            bid_size = this.bidsArr!!.length()
                        }else{
                            bid_size = 20

                        }

                        // The snapshot keeps at most 20 levels per side and fills only this
                        // fragment's lists; nothing is copied to TradeFragment.
                        for (i in 0..bid_size!! - 1) {
                            val eachObject = this.bidsArr!!.getJSONArray(i)
                            buyvolume = eachObject.optString(0)
                            buyprice = eachObject.optString(1)
                            if (price_length == "0"){
                                convertedvolume =
                                    Math.round(buyvolume!!.toDouble()).toString()
                            }else{
                                convertedvolume = String.format(Locale.US, "%.${price_length}f", buyvolume!!.toDouble())
                            }
                            if (amount_length == "0"){
                                convertedprice =
                                    Math.round(buyprice!!.toDouble()).toString()
                            }else{
                                convertedprice = String.format(Locale.US, "%.${amount_length}f", buyprice!!.toDouble())
                            }
                            tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!,convertedprice))
                            buyamplitudes?.add(convertedprice!!.toDouble())
                        }
                        maxbuy=buyamplitudes?.maxOrNull().toString()
                    }
                        // The sell side is cleared and refilled from the same data object, even
                        // when the snapshot has no bids.
                        tradeorderSelllist!!.clear()
                        sellamplitudes!!.clear()
                        asksArr = data.getJSONArray("asks")
                        if (asksArr!!.length() > 0) {
                            if (asksArr!!.length() < 20){
                                ask_size = this.asksArr!!.length()
                            }else{
                                ask_size = 20
                            }

                            for (i in 0..ask_size!! - 1) {
                                val eachObject = this.asksArr!!.getJSONArray(i)
                                sellprice = eachObject.optString(1)
                                sellvolume = eachObject.optString(0)
                                if (price_length == "0"){
                                    convertedvolumesell =
                                        Math.round(sellvolume!!.toDouble()).toString()
                                }else{
                                    convertedvolumesell = String.format(Locale.US, "%.${price_length}f", sellvolume!!.toDouble())
                                }

                                if (amount_length == "0"){
                                    convertedpricesell =
                                        Math.round(sellprice!!.toDouble()).toString()
                                }else{
                                    convertedpricesell = String.format(Locale.US, "%.${amount_length}f", sellprice!!.toDouble())
                                }
                                tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                                sellamplitudes?.add(convertedpricesell!!.toDouble())
                            }
                            maxsell = sellamplitudes?.maxOrNull().toString()
                            tradeorderBuylist!!.sortedWith(Comparator { t, t2 -> compareValues(t2.orderbuyvolume,t.orderbuyvolume) })

                        }

                        // Both adapters are rebuilt on every snapshot. The single-row and
                        // multi-row branches do the same work.
                        if (bidsArr!!.length() != 0 || asksArr!!.length() != 0) {
                            if (bidsArr!!.length() > 0) {
                                if (bidsArr!!.length() == 1) {
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!,maxbuy!!.toDouble(),this,requireContext(), "buy")
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                } else {
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!,maxbuy!!.toDouble(),this,requireContext(), "buy")
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                }
                                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                            } else {
                                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.GONE
                            }
                            if (asksArr!!.length() > 0) {
                                if (asksArr!!.length() == 1) {
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!,maxsell!!.toDouble(),this,requireContext(), "sell")
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                } else {
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!,maxsell!!.toDouble(),this,requireContext(), "sell")
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                }
                                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE
                            } else {
                                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.GONE
                            }

                        }

                } else if (obj.getString("type").equals("l2update") == true) {
                    // An update that arrives before any snapshot has filled the lists triggers the
                    // HTTP load, and its changes are discarded.
                    if (tradeorderBuylist!!.isEmpty() && tradeorderSelllist!!.isEmpty()){
                        p2p_orderbook_api()
                        return
                    }
                    found=false
                    // Each change is an array of [side, price, quantity], read as strings.
                    val jsonarry = obj.getJSONObject("data").getJSONArray("changes")
                    for (i in 0..jsonarry.length() - 1) {
                        val eachObject = jsonarry.getJSONArray(i)
                        val orderSide = eachObject.getString(0)
                        val orderPrice = eachObject.getString(1)
                        val orderQuantity = eachObject.getString(2)
                        // Levels are matched by string equality of the formatted value. With
                        // price_length "2", a change price "100.5" becomes "100.50" and matches
                        // only a row whose first field is exactly "100.50".
                        val priceorder=String.format(Locale.US, "%.${price_length}f",orderPrice.toDouble())
                        val amountorder=String.format(Locale.US, "%.${amount_length}f",orderQuantity.toDouble())
                        // The buy side keeps levels in descending numeric order, and a quantity of
                        // 0 removes a level.
                        if (orderSide.equals("buy")) {
                            // On an empty buy list, a non-zero change becomes the first row and
                            // gets a new adapter.
                            if (tradeorderBuylist!!.size==0){
                                if (amountorder.toDouble()!=0.00){
                                    tradeorderBuylist!!.add(TradeorderBuyModel(priceorder,amountorder))
                                    buyamplitudes?.add(priceorder.toDouble())
                                    maxbuy=buyamplitudes?.maxOrNull().toString()
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                                    marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!,maxbuy!!.toDouble(),this,requireContext(),"buy")
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                }
                            }else {
                                // The index range is fixed when the loop starts, so a row added
                                // during the pass is reached only if it sorts into an index the
                                // loop has not visited yet.
                                for (j in 0..tradeorderBuylist!!.size-1){
                                    if (tradeorderBuylist!![j].orderbuyvolume == priceorder){
                                        // A zero quantity removes the matched level. When that
                                        // empties the side, the full book is reloaded over HTTP.
                                        if (amountorder.toDouble() == 0.00) {
                                            tradeorderBuylist!!.removeAt(j)
                                            marketTradeAdapterbuy!!.notifyDataSetChanged()
                                            if (tradeorderBuylist!!.size == 0) {
                                                p2p_orderbook_api()
                                                break
                                            }
                                            break
                                        } else {
                                            // A non-zero quantity replaces the matched row in
                                            // place.
                                            tradeorderBuylist!![j]= TradeorderBuyModel(priceorder,amountorder)
                                            marketTradeAdapterbuy!!.notifyDataSetChanged()
                                        }
                                    }else if (amountorder.toDouble()!=0.00){
                                        if (tradeorderBuylist!![j].orderbuyvolume != priceorder) {
                                            found=false
                                            // Searches the whole list for the price before
                                            // inserting, so a level is added at most once.
                                            for (k in 0..tradeorderBuylist!!.size-1)
                                                if (tradeorderBuylist!![k].orderbuyvolume == priceorder){
                                                    found=true
                                                    break
                                                }
                                            if (!found){
                                                if (amountorder.toDouble() == 0.00) {
                                                    tradeorderBuylist!!.removeAt(j)
                                                    marketTradeAdapterbuy!!.notifyDataSetChanged()
                                                    if (tradeorderBuylist!!.size == 0) {
                                                        p2p_orderbook_api()
                                                        break
                                                    }
                                                    break
                                                } else {
                                                    // Trace: rows "101.00" and "100.00" with change
                                                    // ["buy","100.50","2"]. At j = 0 there is no match,
                                                    // so the row is added and sorted to "101.00",
                                                    // "100.50", "100.00". At j = 1 the new row matches
                                                    // and is replaced with the same values.
                                                    tradeorderBuylist!!.add(TradeorderBuyModel(priceorder,amountorder))
                                                    // Sorts by the numeric value of the first field,
                                                    // largest first.
                                                    tradeorderBuylist!!.sortWith { tradeorderBuylist, t1 -> compareValues(t1.orderbuyvolume!!.toDouble(),tradeorderBuylist.orderbuyvolume!!.toDouble()) }
                                                    // When the new level is the only row, the side is
                                                    // shown and a new adapter is built. Otherwise the
                                                    // existing adapter is notified.
                                                    if (tradeorderBuylist!!.size == 1){
                                                        buyamplitudes?.add(priceorder.toDouble())
                                                        maxbuy=buyamplitudes?.maxOrNull().toString()
                                                        mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                                        marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!,maxbuy!!.toDouble(),this,requireContext(),"sell")
                                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                                    }else{
                                                        marketTradeAdapterbuy!!.notifyDataSetChanged()
                                                    }
                                                    found=false
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }
                        // The sell side follows the same steps but keeps levels in ascending
                        // order, for example "99.50" before "100.00".
                        if (orderSide.equals("sell")) {
                            if (tradeorderSelllist!!.size==0){
                                if (amountorder.toDouble()!=0.00){
                                    tradeorderSelllist!!.add(TradeorderSellModel(priceorder,amountorder))
                                    // Ascending numeric order by the first field.
                                    tradeorderSelllist!!.sortWith { tradeorderSelllist, t1 -> compareValues(tradeorderSelllist.ordersellvolume!!.toDouble(),t1.ordersellvolume!!.toDouble()) }
                                    sellamplitudes?.add(amountorder.toDouble())
                                    maxsell=sellamplitudes?.maxOrNull().toString()
                                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!,maxsell!!.toDouble(),this,requireContext(),"sell")
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                }
                            }else {
                                // Match, replace, remove and insert work as on the buy side.
                                for (j in 0..tradeorderSelllist!!.size-1){
                                    if (tradeorderSelllist!![j].ordersellvolume == priceorder){
                                        if (amountorder.toDouble() == 0.00) {
                                            tradeorderSelllist!!.removeAt(j)
                                            marketTradeAdaptersell!!.notifyDataSetChanged()
                                            if (tradeorderSelllist!!.size == 0) {
                                                p2p_orderbook_api()
                                                break
                                            }
                                            break
                                        } else {
                                            tradeorderSelllist!![j]= TradeorderSellModel(priceorder,amountorder)
                                            marketTradeAdaptersell!!.notifyDataSetChanged()
                                        }
                                    }else if (amountorder.toDouble()!=0.00){
                                        if (tradeorderSelllist!![j].ordersellvolume != priceorder) {
                                            found=false
                                            for (k in 0..tradeorderSelllist!!.size-1)
                                                if (tradeorderSelllist!![k].ordersellvolume == priceorder){
                                                    found=true
                                                    break
                                                }
                                            if (!found){
                                                if (amountorder.toDouble() == 0.00) {
                                                    tradeorderSelllist!!.removeAt(j)
                                                    if (tradeorderSelllist!!.size == 0) {
                                                        p2p_orderbook_api()
                                                    }
                                                    marketTradeAdaptersell!!.notifyDataSetChanged()
                                                    break
                                                } else {
                                                    tradeorderSelllist!!.add(TradeorderSellModel(priceorder,amountorder))
                                                    // Keeps the sell list in ascending order after each
                                                    // insert.
                                                    tradeorderSelllist!!.sortWith { tradeorderSelllist, t1 -> compareValues(tradeorderSelllist.ordersellvolume!!.toDouble(),t1.ordersellvolume!!.toDouble()) }
                                                    if (tradeorderSelllist!!.size == 1){
                                                        mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE
                                                        sellamplitudes?.add(amountorder.toDouble())
                                                        maxsell=sellamplitudes?.maxOrNull().toString()
                                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                                        marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!,maxsell!!.toDouble(),this,requireContext(),"sell")
                                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                                    }else{
                                                        marketTradeAdaptersell!!.notifyDataSetChanged()
                                                    }
                                                    found=false
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * Both adapters are dereferenced with !!, so this throws if either side has not been rendered
     * yet.
     */
    fun notifyAdapters() {
        marketTradeAdapterbuy!!.notifyDataSetChanged()
        marketTradeAdaptersell!!.notifyDataSetChanged()
    }

    /**
     * Fetches the user's open-order prices for the pair, removes duplicates, saves them as JSON in
     * shared preferences and redraws the lists, then resets the buy and sell dot markers.
     */
    fun getOpenOrdersdata() {
        val jsonObject = JSONObject()
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("pair_name", MarketTradeHomeFragment.socket_pair)
        val requestBody: String = jsonObject.toString()
        // A POST whose JSON body carries the token, the user id and socket_pair.
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, Api.ORDERPRICES,
            Response.Listener { response ->
                MarketTradeHomeFragment.user_order_pricelist.clear()
                try {
                    // The shared list is cleared before this point, so a response that fails to
                    // parse leaves it empty.
                    val responsedata: JSONObject = JSONObject(response)
                    val jsonArray: JSONArray = responsedata.getJSONArray("data")
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val objects = jsonArray.getJSONObject(i)
                            // String.format here uses the default locale, so the decimal separator
                            // follows the device setting. Each price is formatted with
                            // price_length decimals.
                            user_price = String.format("%." + price_length + "f", objects.getString("Price").toDouble())
                            val user_type = objects.getString("Type")
                            MarketTradeHomeFragment.user_order_pricelist.add(
                                OrderPrice(
                                    user_price!!,
                                    user_type
                                )
                            )
                        }

                        // remove duplicate prices, keeping their order
                        priceSet = LinkedHashSet<OrderPrice>(MarketTradeHomeFragment.user_order_pricelist)
                        // Duplicates are removed only as far as OrderPrice's equals treats entries
                        // as equal. The first occurrence of each keeps its place.
                        MarketTradeHomeFragment.user_order_pricelist.clear()
                        MarketTradeHomeFragment.user_order_pricelist.addAll(priceSet)
                        // The de-duplicated list is stored as JSON under "userorders".
                        val json: String = gson!!.toJson(MarketTradeHomeFragment.user_order_pricelist)
                        sharedPref!!.setChart("userorders", json)
                        // Both adapters must already exist. If either is null, the exception goes
                        // to the catch, which logs it and skips the dot resets below.
                        marketTradeAdapterbuy!!.notifyDataSetChanged()
                        if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                            TradeFragment.instance.notifyAdapters()
                        }
                        marketTradeAdaptersell!!.notifyDataSetChanged()
                        if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                            TradeFragment.instance.notifyAdapters()
                        }
                    } else {
                        MarketTradeHomeFragment.user_order_pricelist.clear()
                        val json: String = gson!!.toJson(MarketTradeHomeFragment.user_order_pricelist)
                        sharedPref!!.setChart("userorders", json)
                        if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                            TradeFragment.instance.notifyAdapters()
                        }
                    }

                    // Runs after both branches, so the dot markers are reset whether or not the
                    // user has open orders.
                    MarketTradeHomeFragment.user_sell_dot = "0"
                    MarketTradeHomeFragment.user_buy_dot = "0"
                    sharedPref!!.setPriceDot("buy_dot", "")
                    sharedPref!!.setPriceDot("sell_dot", "")

                } catch (e: Exception) {
                    Log.e("getOpenOrdersdata", "Failed to parse order prices", e)
                }
            }, Response.ErrorListener { error ->
                Log.e("getOpenOrdersdata", "Order prices request failed", error)

            }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            // Sends the JSON string encoded as UTF-8.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
        }
        // A timeout of 0 with the default retry count and backoff multiplier; any failure reaches
        // the error listener, which logs it.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // A single Volley request queue is created on first use and shared by later calls.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context!!.applicationContext)
        // The shared queue is created from context!!, which throws if the fragment is detached.
        requestQueue!!.add(stringRequest)
    }

    /**
     * Registers logging and recovery handlers on the current socket. Reconnect and failure events
     * tear the socket down and rejoin through the mode's connect method.
     */
    fun bookConnection() {
        try {
            // The "bookConnection" event only logs.
            mSocket?.on("bookConnection") {
                Log.d("bookConnection", "connecting")
            }

            // Socket connection success
            mSocket?.on("connect") {
                Log.d("bookConnection", "connected")
            }

            // Socket reconnection success
            mSocket?.on("reconnect") {
                // Disconnects and calls off(), which also removes these handlers. The mode's
                // connect method then creates a new token, joins the room again and calls
                // bookConnection to register everything afresh.
                Log.d("bookConnection", "reconnect")

                mSocket!!.disconnect()
                mSocket!!.off()
                if (liq == "0") {
                    p2pSocket()
                }
                if (liq == "1") {
                    conectSocket()
                }
                if (liq == "2") {
                    liq2Socket()
                }
            }
            // Handled like reconnect: a full teardown, then a fresh join for the current mode.
            mSocket?.on("reconnecting") { args: Array<Any?> ->
                Log.d("bookConnection", "reconnecting")
                mSocket!!.disconnect()
                mSocket!!.off()
                if (liq == "0") {
                    p2pSocket()
                }
                if (liq == "1") {
                    conectSocket()
                }
                if (liq == "2") {
                    liq2Socket()
                }
            }
            // Socket connection error
            mSocket?.on("connect_failed") { args: Array<Any?> ->
                Log.d("bookConnection", "connect_failed")
                // Recovery is the same as for reconnect, through the mode's connect method.
                mSocket!!.disconnect()
                mSocket!!.off()
                if (liq == "0") {
                    p2pSocket()
                }
                if (liq == "1") {
                    conectSocket()
                }
                if (liq == "2") {
                    liq2Socket()
                }
            }

            // Socket re-connection error
            mSocket?.on("reconnect_failed") { args: Array<Any?> ->
                Log.d("bookConnection", "reconnect_failed")
                // A failed reconnection is handled the same way.
                mSocket!!.disconnect()
                mSocket!!.off()
                if (liq == "0") {
                    p2pSocket()
                }
                if (liq == "1") {
                    conectSocket()
                }
                if (liq == "2") {
                    liq2Socket()
                }
            }

            // Socket disconnection
            mSocket?.on("disconnect") {
                // A disconnect is only logged; the recovery paths are triggered by the other
                // events.
                Log.d("bookConnection", "disconnect")

            }
        } catch (e: Exception) {

        }
    }

    /**
     * doInBackground returns how many strings were passed to execute, for example 2 for
     * execute("a", "b").
     */
    inner class MyAsyncTask : AsyncTask<String?, Int?, Int>() {


        override fun doInBackground(vararg params: String?): Int {
            return params.size
        }

    }

}



/**
 * Gson model with buy and sell lists and a status. Every field has a default value, so Kotlin
 * gives the class a no-argument constructor, and keys absent from the JSON stay null.
 */
data class responseClass(

    @SerializedName("buy") val buy: List<OrderBookModel>? = null,
    @SerializedName("sell") val sell: List<SellOrderbookModel>? = null,
    @SerializedName("status") val status: Int? = null

    )

/**
 * One buy level as strings under the JSON keys amount, buyprice and total.
 */
data class OrderBookModel(

    @SerializedName("amount") val amount: String? = null,
    @SerializedName("buyprice") val buyprice: String? = null,
    @SerializedName("total") val total: String? = null

)

/**
 * One sell level, the same as OrderBookModel except that the price key is sellprice.
 */
data class SellOrderbookModel(

    @SerializedName("amount") val amount: String? = null,
    @SerializedName("sellprice") val sellprice: String? = null,
    @SerializedName("total") val total: String? = null

)

/** A level of the liquidity provider's book (trade/lp_orderbook): its price, amount and total. */
class SingleOrder {
    /**
     * Filled from indices 0, 1 and 2 of each level array in liq2OrderBook. The values are kept as
     * strings and are not parsed.
     */
    var mPrive = ""
    var mAmount = ""
    var mTotal = ""
}

/** The trade screen's activity, under the name that liq2OrderBook reads its margin type from. */
typealias MarketTradesHomeActivity = com.application.koinbazar.ui.markettrades.activity.MarketTradeHomepage
