package com.application.koinbazar.ui.markettrades

import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.stub.Trades.Trade
import com.application.koinbazar.ui.HomeActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.SimpleKChartView
import com.application.koinbazar.ui.markettrades.fragments.TradeFragment
import com.application.koinbazar.ui.markettrades.fragments.TradePairs
import com.application.koinbazar.ui.markettrades.fragments.Tradechart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TradeScreenTest {

    /**
     * Only the last opened activity is kept; each openPair call overwrites it.
     */
    companion object {
        /** The Home screen that openPair opened last. */
        var screen: ActivityController<HomeActivity>? = null
    }

    /** Opens the pair [name] (BTC/INR) over Home's tabs as the markets list does. */
    fun openPair(name: String = "BTC/INR"): MarketTradeHomeFragment {
        val pair = Backend.server.market.pair(name)
        // The books' marks of the user's last order start as in a new process (another test's orders may have set them).
        MarketTradeHomeFragment.user_buy_dot = "0"; MarketTradeHomeFragment.user_sell_dot = "0"
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().also { screen = it }.get()
        val bundle = Bundle()
        // Every argument is passed as a string; the last price, high and low are formatted to two
        // places.
        mapOf("price_length" to pair.priceLength.toString(), "amount_length" to pair.amountLength.toString(), "liq" to "1", "liqname" to "", "compress_volume" to "1",
            "pairname" to name, "fromPair" to pair.base.symbol, "toPair" to pair.quote.symbol, "lastPrice" to "%.2f".format(pair.last),
            "makerFee" to "0.1", "takerFee" to "0.2", "coinName" to name, "high" to "%.2f".format(pair.high),
            "low" to "%.2f".format(pair.low), "volume" to pair.volume.toString())
            .forEach { (k, v) -> bundle.putString(k, v) }
        // The percentage is the only argument passed as a double.
        bundle.putDouble("percentage", 2.46)
        val ft = MarketTradeHomeFragment()
        ft.setArguments(bundle)
        // Replacing android.R.id.content lays the fragment over Home's own content.
        home.supportFragmentManager.beginTransaction().replace(android.R.id.content, ft).addToBackStack(null).commit()
        home.setOnBack_(true)
        // Idling runs the pending commit, so ft.requireView() works for the caller.
        shadowOf(getMainLooper()).idle()
        return ft
    }

    @Test
    fun aPairOpensOnItsChartWithTheCandlesOfTheChosenInterval() {
        val hour = 3_600_000L
        val t0 = 1_767_261_600_000L // 2026-01-01 10:00 UTC
        // Replaces the pair's trade history: three trades fall in the first hour from t0 and one
        // falls in the next hour.
        Backend.server.trades.history["BTC/INR"] = mutableListOf(
            Trade(t0 + 300_000, 100.0, 1.0), Trade(t0 + 1_200_000, 110.0, 2.0), Trade(t0 + 3_000_000, 90.0, 1.0),
            Trade(t0 + hour + 600_000, 105.0, 3.0))
        val ft = openPair()
        val screen = ft.requireView()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.charts, R.id.order_cons, R.id.trade, R.id.buysell_cons, R.id.myoders).map { screen.findViewById<View>(it).visibility })
        val chart = ft.childFragmentManager.findFragmentById(R.id.main_fragment) as Tradechart
        val candles = chart.requireView().findViewById<SimpleKChartView>(R.id.simpleKChartView)
        // At the default interval, all four trades fall into a single candle.
        Backend.await { candles.getMAdapter()!!.getOriginalData().size == 1 }
        assertEquals("12.5", chart.requireView().findViewById<TextView>(R.id.volumez).text.toString())

        chart.requireView().findViewById<View>(R.id.one_hour).performClick()
        Backend.await { candles.getMAdapter()!!.getOriginalData().size == 2 }
        // First hour: open 100, high 110, low 90, close 90 (the last trade in that hour), volume 1
        // + 2 + 1 = 4. Second hour: the single trade 105 × 3. Each candle is stamped with the
        // start of its hour.
        assertEquals(listOf(listOf(t0, 100f, 110f, 90f, 90f, 4f), listOf(t0 + hour, 105f, 105f, 105f, 105f, 3f)),
            candles.getMAdapter()!!.getOriginalData().map { listOf(it.dateTime!!.toLong(), it.openPrice, it.highPrice, it.lowPrice, it.closePrice, it.volume) })
        // The market price follows the last trade, 105, shown to two places.
        assertEquals("105.00", screen.findViewById<TextView>(R.id.marketprice).text.toString())

        // The trades tab lists the pair's latest trades, the newest first.
        screen.findViewById<View>(R.id.trade).performClick()
        // The trades tab commits its fragment under the "trade" tag.
        val trades = ft.childFragmentManager.findFragmentByTag("trade") as TradePairs
        Backend.await { trades.tradelist?.size == 4 }
        assertEquals(listOf("105.00", "90.00", "110.00", "100.00"), trades.tradelist!!.map { it.price })
    }

    // The chart's Sell opens the trade form on its sell side, the chart kept running behind it.
    @Test
    fun theChartsSellButtonOpensTheTradeFormOnTheSellSide() {
        val ft = openPair()
        // Sets the logged-in flag in the preferences before the Sell click.
        SharedPreference(ft.requireContext()).setloginstatus("loginstatus", "true")
        val chart = ft.childFragmentManager.findFragmentByTag("chart") as Tradechart
        chart.requireView().findViewById<View>(R.id.chart_sell).performClick()

        // The form is found under the same "trade" tag that the test above casts to TradePairs;
        // which fragment answers depends on what was opened.
        val form = ft.childFragmentManager.findFragmentByTag("trade") as TradeFragment
        val colour = { id: Int -> form.requireView().findViewById<TextView>(id).currentTextColor }
        // The sell tab is red and the buy tab takes the notverify colour, which marks the sell
        // side as active.
        assertEquals(listOf(ft.resources.getColor(R.color.notverify), ft.resources.getColor(R.color.red)),
            listOf(colour(R.id.trade_buy_tab), colour(R.id.trade_sell_tab)))
        // The chart is hidden rather than removed, so it stays alive behind the form.
        assertEquals(listOf(true, false), listOf(chart.isHidden, form.isHidden))
    }
}
