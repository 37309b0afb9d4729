/*
 * Connects to a Socket.IO order-book feed chosen by the liquidity mode in
 * MarketTradeHomeFragment.liq, and switches the layout between an order list and a WebView depth
 * chart. onResume builds the socket options, picks the URL and first loader for mode "0", "1" or
 * "2", and then calls that mode's connect routine. onStop disconnects and strips listeners, so the
 * cycle restarts on the next resume. For mode "2", each "lpemitorderbooks" event refills the four
 * companion price and quantity lists. inithandler and removeHandler start and cancel a timed
 * reconnect loop for modes "0" and "1".
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject

class TradeOrdersFragment : BaseFragment(),
    TradeOrdersAdapter.getPosition,
    TradeSellOrdersAdapter.getPosition{

    private var mView: View? = null
    /**
     * These four lists are only cleared in onDestroy, and only when they are non-null.
     */
    private var tradeBuylist: ArrayList<TradeorderBuyModel>? = null
    private var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = null
    private var tradeSelllist: ArrayList<TradeorderSellModel>? = null
    private var tradeorderSelllist: ArrayList<TradeorderSellModel>? = null

    private var mSocket: Socket? = null

    private var handler: Handler? = null
    private var runnable: Runnable? = null
    private var randomString: String?=null

    private var jsonBody: JSONObject? = null

    private var liq: String?=null


    private lateinit var webView: WebView
    /**
     * Read once when the fragment is constructed, so a later change to
     * MarketTradeHomeFragment.parampair is not seen here; getMarketdepthview appends it to the
     * chart URL.
     */
    private var orderpairs=MarketTradeHomeFragment.parampair

    private var sharedPref: SharedPreference?=null

    /**
     * Companion fields belong to the class, not to an instance, so every TradeOrdersFragment
     * shares them and they outlive a recreated fragment.
     */
    companion object {
        var adapter_type: String? =""
        var adapter_price: String? =""

        /**
         * Filled by the liq2Socket listener: each event clears all four and refills them from that
         * event's arrays.
         */
        private val buypricelist = ArrayList<String>()
        private val sellpricelist = ArrayList<String>()
        private val qtybuylist = ArrayList<String>()
        private val qtyselllist = ArrayList<String>()

        lateinit var instance: TradeOrdersFragment


    }


    override fun onStart() {
        super.onStart()


        // Runs each time the fragment becomes visible, before onResume sets up the socket.
        getOpenOrdersdata()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
        // webView is lateinit, so setupWebView and getMarketdepthview may only run after this
        // assignment.
        webView = view.findViewById(R.id.marketdepthview)

        }

    override fun onStop() {
        super.onStop()

        try {
            sharedPref?.setChart("Tradeordersfragment","destroyed")
            // If onResume created no socket because liq was not "0", "1" or "2", mSocket!! throws
            // and the empty catch skips the disconnect.
            if(mSocket!!.connected()){
                mSocket!!.disconnect()
                // Removing every listener after disconnecting stops handlers from piling up when
                // the next onResume registers them again.
                mSocket!!.off()
            }
           }catch (e:Exception){}

    }

    override fun onDestroy() {
        super.onDestroy()

        // These calls are skipped for lists that were never created.
        tradeBuylist?.clear()
        tradeorderBuylist?.clear()
        tradeSelllist?.clear()
        tradeorderSelllist?.clear()

        sharedPref?.setChart("Tradeordersfragment","destroyed")



    }

    override fun onPause() {
        super.onPause()


    }
    override fun onResume() {
        super.onResume()



        try {

            // Reconnects at most five times and uses only the websocket transport, with no polling
            // fallback.
            val options = IO.Options()
            options.reconnection = true
            options.reconnectionAttempts = 5
            options.transports = arrayOf("websocket")


            // Mode is re-read on every resume. "0" uses L2UPDATE_SOCKET with p2p_orderbook_api,
            // "1" uses P2P_SOCKETURL with setBuyPriceData, and "2" uses P2P_SOCKETURL with
            // liq2OrderBook.
            val socket_url= MarketTradeHomeFragment.liq
            liq = socket_url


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

            // If the socket returned for this URL is already connected, it is reset here before
            // the mode routine below connects it again.
            if(mSocket!!.connected()){
                mSocket!!.disconnect()
                mSocket!!.off()
            }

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
     * Disconnects, then reconnects through the routine for mode "0" or "1". It also reconnects
     * when the disconnect throws. Mode "2" is not reconnected here.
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
     * The first run is posted 2 s after this call, and only for liq "0" or "1". Any other mode
     * builds the runnable but never posts it.
     */
    fun inithandler() {

        try {

            runnable = Runnable {

                   try {
                       // In maintenance mode the repeat is cancelled, and the lines at the
                       // end of this runnable do not post it again.
                       if(MarketTradeHomeFragment.appmaintenance=="1"){
                           removeHandler()
                           mSocket!!.disconnect()
                       }else{
                           mSocket!!.disconnect()
                           if(liq=="1"){ conectSocket()}
                           if(liq=="0"){p2pSocket()}
                       }


                    }catch (e: Exception){

                        // A disconnect that throws, for example when mSocket is null, still leads
                        // to a reconnect attempt.
                        if(liq=="1"){ conectSocket()}
                        if(liq=="0"){p2pSocket()}

                    }

                // The runnable posts itself again, so the cycle repeats every 36.9 s for liq "1"
                // and 26.9 s for liq "0" until removeHandler() is called or maintenance mode is
                // on; for any other liq it runs once.
                if(liq=="1" && MarketTradeHomeFragment.appmaintenance!="1"){ handler!!.postDelayed(runnable!!, 36900L) }
                if(liq=="0" && MarketTradeHomeFragment.appmaintenance!="1"){ handler!!.postDelayed(runnable!!, 26900L) }
            }

            if(liq=="1"){
                handler!!.postDelayed(runnable!!, 2000L)
            }
            if(liq=="0"){
                handler!!.postDelayed(runnable!!, 2000L)
            }


        }catch (e: Exception){}
    }

    /**
     * Cancels any pending run of the reconnect runnable, and does nothing if inithandler never
     * built one.
     */
    fun removeHandler() {
        try {

            if (runnable != null) handler!!.removeCallbacks(runnable!!)

        }catch (e: Exception){}
    }



    /**
     * Installs two click listeners that act as a toggle. The marketdepth button hides the order
     * list and itself, shows the allorders button and the WebView, and reloads the chart on every
     * click. The allorders button reverses each of those visibility changes.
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
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing it
        // to a browser.
        val webViewClient = object : WebViewClient() {}
        webView.webViewClient = webViewClient
        webView.settings.javaScriptEnabled = true
        webView.settings.defaultTextEncodingName = "utf-8"

    }

    /**
     * Applies the settings below, then calls setupWebView, which sets JavaScript and UTF-8 again,
     * and loads Api.TRADECHART with orderpairs appended directly, with no separator.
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
        // safeBrowsingEnabled exists only from API 26 (Android O), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setting.safeBrowsingEnabled = true
        }
        setting.useWideViewPort = true
        //Whether the WebView loads a page with an overview mode.
        setting.loadWithOverviewMode = true
        setting.javaScriptCanOpenWindowsAutomatically = true
        //When false, DOM storage API is disabled.
        setting.domStorageEnabled = true
        //窗口及JS回调onJsAlert/onJsConfirm的支持；
        //onCreateWindow/onCloseWindow支持, javascript's window.open()
        setting.supportMultipleWindows = true
        setting.loadWithOverviewMode = true
        setting.allowContentAccess = true
        setting.geolocationEnabled = true
        // Renders the chart page through a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)


        setupWebView()
        webView.loadUrl(Api.TRADECHART+orderpairs)



    }

    /**
     * Connects, joins a room by emitting "connectroom" with datakey set to socket_pair, the token
     * below and from "android", calls bookConnection, and then starts listening for order-book
     * events.
     */
    fun liq2Socket(){
        try{

            // 18-character alphanumeric token sent as the device token
            val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            // A new token is made on every call, so each reconnect joins with a different
            // devicetkn.
            randomString = (1..18)
                .map { allowedChars.random() }
                .joinToString("")


            mSocket!!.connect()
            jsonBody = JSONObject()
            jsonBody!!.put("datakey", MarketTradeHomeFragment.socket_pair)
            jsonBody!!.put("devicetkn", randomString)
            jsonBody!!.put("from", "android")
            mSocket?.emit("connectroom",jsonBody)

            bookConnection()

        // The callback runs off the main thread; it switches to the UI thread only while the
        // fragment is attached to an activity, and otherwise drops the event.
        mSocket?.on("lpemitorderbooks") { args ->
                if (activity != null) {
                    requireActivity().runOnUiThread{


                        // The order book is expected in the event's second argument.
                        val data = args[1] as JSONObject


                        try {

                            // Clearing first makes each event replace the previous book instead of
                            // appending to it.
                            buypricelist.clear()
                            sellpricelist.clear()
                            qtybuylist.clear()
                            qtyselllist.clear()

                            val array: JSONArray = data["buyprice"] as JSONArray
                           for (i in 0 until array.length()){
                               buypricelist.add(array[i].toString())
                           }

                            // The inner try lets buy prices survive a bad sell or quantity field.
                            // For a payload with only "buyprice", buypricelist is filled and the
                            // other three lists stay empty.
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


}
