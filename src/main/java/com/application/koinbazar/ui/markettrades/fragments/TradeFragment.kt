package com.application.koinbazar.ui.markettrades.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.application.koinbazar.R
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.ui.Pair_Wallet

/**
 * The trade form of the trade screen (its "trade" tab): the buy or sell side and the pair's last
 * price. Only what the chart asks of it so far: which side is chosen and the last price.
 */
class TradeFragment : BaseFragment() {
    private var mView: View? = null

    /** The fragment itself, as its callers reach it through the companion's instance. */
    val instance: TradeFragment
        get() = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.tradefragment, container, false)
        Companion.instance = this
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
