package com.application.koinbazar.ui.markettrades.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Adapter.OrderBook_Buy_Adapter
import com.application.koinbazar.Adapter.OrderBook_Sell_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.Pair_Wallet

/**
 * The trade form of the trade screen (its "trade" tab): the buy or sell side and the pair's last
 * price. Only what the chart asks of it so far: which side is chosen and the last price.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.tradefragment, container, false)
        Companion.instance = this
        sharedPref = SharedPreference(requireContext())
        commonclass = Commonclass()
        mView!!.findViewById<TextView>(R.id.trade_buy_tab).setOnClickListener { selectBuy() }
        mView!!.findViewById<TextView>(R.id.trade_sell_tab).setOnClickListener { selectSell() }
        selectBuy()
        return mView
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
        for (id in listOf(R.id.trade_buy_book, R.id.trade_sell_book)) view.findViewById<RecyclerView>(id).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.trade_buy_book).adapter =
            OrderBook_Buy_Adapter(tradeorderBuylist!!, buyamplitudes!!.maxOrNull() ?: 1.0, this, requireContext(), "buy")
        view.findViewById<RecyclerView>(R.id.trade_sell_book).adapter =
            OrderBook_Sell_Adapter(tradeorderSelllist!!, sellamplitudes!!.maxOrNull() ?: 1.0, this, requireContext(), "sell")
    }

    /** A row of the small book picks its side and its price. */
    override fun getCliqBuyPosition(position: Int, view: View) {
        selectBuy()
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
        mView?.findViewById<TextView>(R.id.trade_last_price)?.text = price
    }

    companion object {
        // Set in onCreateView: the trade form shown last.
        lateinit var instance: TradeFragment
    }
}
