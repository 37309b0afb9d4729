package com.application.koinbazar.ui.markettrades.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.google.gson.Gson
import io.socket.client.Socket
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.LinkedHashSet
import org.json.JSONArray
import org.json.JSONObject

class TradeOrdersFragment : BaseFragment(), TradeOrdersAdapter.getPosition, TradeSellOrdersAdapter.getPosition {

    /**
     * This is read once, when the fragment object is built, so it keeps the pair that was set at
     * that time.
     */
    var orderpairs:String?= MarketTradeHomeFragment.parampair
    var listPosition: Int?=null
    var list_Position: Int?=null
    var convertedprice: String = ""
    var convertedpricesell: String = ""
    var selprogresprice: String = ""
    var buyamplitudes: ArrayList<Double>? = null
    var trade_buyamplitudes: ArrayList<Double>? = null
    var sellamplitudes: ArrayList<Double>? = null
    var trade_sellamplitudes: ArrayList<Double>? = null
    var user_order_pricelist: ArrayList<OrderPrice>? = null
    var loader: Commonclass? = null
    var mView: View? = null
    var volley: Volley? = null
    var convertedvolume: String? = null
    var convertedvolumesell: String? = null
    var maxbuy: String? = null
    var maxsell: String? = null
    var handler: Handler? = null
    var runnable: Runnable? = null
    var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = null
    var tradeBuylist: ArrayList<TradeorderBuyModel>? = null
    var tradeorderSelllist: ArrayList<TradeorderSellModel>? = null
    var tradeSelllist: ArrayList<TradeorderSellModel>? = null
    private lateinit var webView: WebView
    var marketTradeAdapterbuy: TradeOrdersAdapter? = null
    var marketTradeAdaptersell: TradeSellOrdersAdapter? = null
    var mSocket: Socket? = null
    var jsonBody: JSONObject? = null
    var price_length: String? = null
    var amount_length: String? = null
    var priz_totalprecision: DecimalFormat? = null
    var amount_totalprecision: DecimalFormat? = null
    var bid_size: Int? = null
    var ask_size: Int? = null
    var bidsArr: JSONArray? = null
    var asksArr: JSONArray? = null
    var buyvolume: String? = null
    var buyprice: String? = null
    var sellprice: String? = null
    var sellvolume: String? = null
    var sharedPref: SharedPreference? = null
    var liq: String? = null
    var found: Boolean = false
    var randomString: String? = null
    var p2pjsonBody: JSONObject? = null
    var counter: String = "0"
    var user_price: String? = null
    var gson: Gson? = null
    var hit_limit: String = "1"
    var marketPrice: TextView? = null
    var loading_status: Boolean = false
    var api_status: Boolean = false
    lateinit var priceSet: LinkedHashSet<OrderPrice>

    companion object{
        lateinit var instance: TradeOrdersFragment
        // Because these are shared in the companion, every instance of this fragment sees and
        // changes the same values.
        var adapter_price: String? = "0"
        var adapter_type: String? = null
    }

    fun getInstance(): TradeOrdersFragment {
        return instance
    }

    fun disconectOrderBookSocket() {
        // If mSocket is null, the !! throws and the catch swallows it, so this call does nothing
        // before a socket exists.
        try {
            if (mSocket!!.connected())
            {
                mSocket!!.disconnect()
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.tradeordersfragment, container, false)
        // This looks the view up in the host activity, not in this fragment's layout, so it is
        // null if that activity has no view with this id.
        marketPrice = requireActivity().findViewById(2131362022)
        gson = Gson()
        loader = Commonclass()
        sharedPref = SharedPreference(activity as Context)
        // The companion instance points at the latest view created, so getInstance() returns that
        // fragment. Calling it before any onCreateView throws, because the lateinit field is still
        // unset.
        instance = this
        // The precision and liq values are copied once per view creation. Later changes in
        // MarketTradeHomeFragment are not seen here until the view is built again.
        price_length = MarketTradeHomeFragment.price_length
        amount_length = MarketTradeHomeFragment.amount_length
        liq = MarketTradeHomeFragment.liq
        // Every list is made new on each onCreateView, so rows from an earlier view are dropped.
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
        // This is lateinit and is only set here, so using it before onCreateView throws.
        webView = mView!!.findViewById(R.id.marketdepthview)

        // Set up orders view click listener
        mView!!.findViewById<LinearLayout>(R.id.ordersview)
            .setOnClickListener { }
            
        // Set up refresh listener
        mView!!.findViewById<SwipeRefreshLayout>(R.id.orberbook_swipe)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Each liq value picks its own order-book source: "1" reads setBuyPriceData,
                    // "0" calls p2p_orderbook_api and "2" calls liq2OrderBook. The value is read
                    // again from MarketTradeHomeFragment at refresh time, not from the liq copied
                    // here in onCreateView. Any other value, or null, reloads nothing.
                    if(MarketTradeHomeFragment.liq.equals("1")) {
                        setBuyPriceData()
                    }
                    if(MarketTradeHomeFragment.liq.equals("0")) {
                        p2p_orderbook_api()
                    }
                    if(MarketTradeHomeFragment.liq.equals("2")) {
                        liq2OrderBook()
                    }
                    // The spinner is stopped right after the reload call returns, so it never
                    // waits for the reload to finish.
                    mView!!.findViewById<SwipeRefreshLayout>(R.id.orberbook_swipe)
                        .setRefreshing(false)
                }
            })
            
        return mView
    }

}
