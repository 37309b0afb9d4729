package com.application.koinbazar.ui.markettrades.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cafe.adriel.kbus.KBus
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.OrderBook_Buy_Adapter
import com.application.koinbazar.Adapter.OrderBook_Sell_Adapter
import com.application.koinbazar.Adapter.Trade_Viewpager_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.LastTradePrice
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.Pair_Wallet
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * The trade form of the trade screen (its "trade" tab): the buy or sell side and the pair's last
 * price, the order book's first rows, and under them the user's open orders and the pair's balances.
 */
class TradeFragment : BaseFragment(), OrderBook_Buy_Adapter.getPosition, OrderBook_Sell_Adapter.getPosition {
    private var mView: View? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null

    /** The order book's first rows, which TradeOrdersFragment copies here in advance-trade mode, and their amounts. */
    var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = ArrayList()
    var tradeorderSelllist: ArrayList<TradeorderSellModel>? = ArrayList()
    var buyamplitudes: ArrayList<Double>? = ArrayList()
    var sellamplitudes: ArrayList<Double>? = ArrayList()

    /** The fragment itself, as its callers reach it through the companion's instance. */
    val instance: TradeFragment
        get() = this

    @JvmName("getInstanceOf")
    fun getInstance() = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.tradefragment, container, false)
        // This always points to the form created last, and nothing here clears it when the view is
        // destroyed.
        Companion.instance = this
        sharedPref = SharedPreference(requireContext())
        commonclass = Commonclass()
        mView!!.findViewById<TextView>(R.id.trade_buy_tab).setOnClickListener { selectBuy() }
        mView!!.findViewById<TextView>(R.id.trade_sell_tab).setOnClickListener { selectSell() }
        // Buy is the starting side until a tab, a book row or a LastTradePrice picks another.
        selectBuy()
        // The side and price of an order-book row tapped in advance-trade mode (TradeOrdersAdapter, TradeSellOrdersAdapter).
        KBus.subscribe<LastTradePrice>(this) {
            // Any type other than "sell" selects the buy side.
            if (it.type == "sell") selectSell() else selectBuy()
            trade_lastPriceUpdate(it.tradeprice)
        }
        // The open orders and the pair's balances, a tab each, as TradeMyordersFragment pages its tabs.
        val tabs = mView!!.findViewById<TabLayout>(R.id.trade_tab)
        val pager = mView!!.findViewById<ViewPager>(R.id.trade_viewpager)
        // The first tab is added without text; updateOpenCount(0) fills it, so that call must come
        // after the tabs exist.
        tabs.addTab(tabs.newTab())
        tabs.addTab(tabs.newTab().setText(R.string.tab_funds))
        updateOpenCount(0)
        // tabCount is 2 at this point, one for each tab added above.
        pager.adapter = Trade_Viewpager_Adapter(requireContext(), childFragmentManager, tabs.tabCount)
        // Together with the next listener, this keeps tab and page in step in both directions.
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(pager))
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KBus.unsubscribe(this)
    }

    /** The number of open orders, on their tab. */
    fun updateOpenCount(count: Int) {
        // Returns without effect before onCreateView or once the view is gone.
        val tabs = mView?.findViewById<TabLayout>(R.id.trade_tab) ?: return
        tabs.getTabAt(0)?.text = tabs.context.getString(R.string.open_orders_count, count)
    }

    /** The prices of the user's open orders on the pair, which the books mark, fetched again (as TradeOrdersFragment does). */
    fun getOpenOrdersdata() {
        // No request is sent while there is no view.
        val context = mView?.context ?: return
        val body = JSONObject().put("token", sharedPref!!.getToken("token")).put("user_id", sharedPref!!.getID("loginId"))
            .put("pair_name", MarketTradeHomeFragment.socket_pair).toString()
        Volley.newRequestQueue(context).add(OpenOrdersDataRegisterRequest(body, this, Api.ORDERPRICES, Response.Listener { response ->
            val data = JSONObject(response).optJSONArray("data") ?: JSONArray()
            // Prices are formatted to price_length decimals before distinct(); with price_length
            // 2, a "0.5" and a "0.50" of the same Type both become "0.50" and are kept once.
            val prices = (0 until data.length()).map { data.getJSONObject(it) }.map {
                OrderPrice(String.format("%." + MarketTradeHomeFragment.price_length + "f", it.getString("Price").toDouble()), it.getString("Type"))
            }.distinct()
            // The shared list is replaced rather than merged, and the "userorders" JSON in prefs
            // mirrors it afterwards.
            MarketTradeHomeFragment.user_order_pricelist.clear()
            MarketTradeHomeFragment.user_order_pricelist.addAll(prices)
            sharedPref!!.setChart("userorders", Gson().toJson(MarketTradeHomeFragment.user_order_pricelist))
            notifyAdapters()
        }, Response.ErrorListener { }))
    }

    fun selectBuy() = select(true)

    fun selectSell() = select(false)

    private fun select(buy: Boolean) {
        mView!!.findViewById<TextView>(R.id.trade_buy_tab).setTextColor(ContextCompat.getColor(requireContext(), if (buy) R.color.green else R.color.notverify))
        mView!!.findViewById<TextView>(R.id.trade_sell_tab).setTextColor(ContextCompat.getColor(requireContext(), if (buy) R.color.notverify else R.color.red))
    }

    /** Shows the copied rows in the form's small order book, each side's bars against its largest amount. */
    fun notifyAdapters() {
        val view = mView ?: return
        // Both layout managers are set again on each call, alongside the new adapters.
        for (id in listOf(R.id.trade_buy_book, R.id.trade_sell_book)) view.findViewById<RecyclerView>(id).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.trade_buy_book).adapter =
            OrderBook_Buy_Adapter(tradeorderBuylist!!, buyamplitudes!!.maxOrNull() ?: 1.0, this, requireContext(), "buy")
        view.findViewById<RecyclerView>(R.id.trade_sell_book).adapter =
            OrderBook_Sell_Adapter(tradeorderSelllist!!, sellamplitudes!!.maxOrNull() ?: 1.0, this, requireContext(), "sell")
    }

    /** A row of the small book picks its side and its price. */
    override fun getCliqBuyPosition(position: Int, view: View) {
        selectBuy()
        // The value shown is the row's orderbuyvolume field, and position must index into
        // tradeorderBuylist.
        trade_lastPriceUpdate(tradeorderBuylist!![position].orderbuyvolume)
    }

    override fun getCliqSellPosition(position: Int, view: View) {
        selectSell()
        trade_lastPriceUpdate(tradeorderSelllist!![position].ordersellvolume)
    }
    /** The pair's balances (Pair_Wallet) under the trade form, fetched again over HTTP and the socket. */
    fun tradeWallet_Api() = childFragmentManager.fragments.filterIsInstance<Pair_Wallet>().forEach { it.pairWallet_Api() }

    fun tradeWallet_Socket() = childFragmentManager.fragments.filterIsInstance<Pair_Wallet>().forEach { it.pairWallet_Socket() }

    fun trade_lastPriceUpdate(price: String) {
        // Does nothing while the view is absent.
        mView?.findViewById<TextView>(R.id.trade_last_price)?.text = price
    }

    companion object {
        // Set in onCreateView: the trade form shown last.
        lateinit var instance: TradeFragment
    }
}
