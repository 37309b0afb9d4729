package com.application.koinbazar.ui.markettrades

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.My_complete_order_fragment
import com.ncorti.slidetoact.SlideToActView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BuySellTest {
    private val server = Backend.server
    private val pair = server.market.pair("BTC/INR")

    /** A user of the stand-in with [inr] rupees and [btc] bitcoin, signed in as the login screen leaves it. */
    private fun signedIn(inr: String, btc: String): String {
        val user = Backend.signedIn("trader${server.accounts.users.size}@example.com")
        server.wallet.credit(user.id, "INR", BigDecimal(inr))
        server.wallet.credit(user.id, "BTC", BigDecimal(btc))
        return user.id
    }

    /** Opens the buy/sell sheet, on its sell side if [sell], once it shows the balance [balance]. */
    private fun sheet(ft: MarketTradeHomeFragment, sell: Boolean, balance: String): View {
        val before = ft.childFragmentManager.findFragmentByTag("popup")
        ft.requireView().findViewById<View>(R.id.buysell_cons).performClick()
        val view = Backend.await { ft.childFragmentManager.findFragmentByTag("popup")?.takeIf { it !== before }?.view }
        if (sell) view.findViewById<View>(R.id.sellTittle).performClick()
        Backend.await { view.findViewById<TextView>(R.id.balance).text.toString() == balance }
        return view
    }

    /**
     * Enters [price] (none at the market) and [amount], slides to confirm and waits for the sheet's answer (a toast, so
     * that no answer reaches a later test); gives the total that the form computed.
     */
    private fun order(view: View, price: String?, amount: String): String {
        price?.let { view.findViewById<EditText>(R.id.price_edit).setText(it) }
        view.findViewById<EditText>(R.id.amount_edit).apply { requestFocus(); setText(amount) }
        val total = view.findViewById<EditText>(R.id.total_edit).text.toString()
        view.findViewById<View>(R.id.buy).performClick()
        val confirm = view.findViewById<SlideToActView>(R.id.confirm)
        val toasts = ShadowToast.shownToastCount()
        confirm.onSlideCompleteListener!!.onSlideComplete(confirm)
        Backend.await { ShadowToast.shownToastCount() > toasts }
        return total
    }

    // The trade screen closes with its test, so that its book's adapters bind no later test's order marks.
    @After
    fun closeTheScreen() {
        TradeScreenTest.screen?.pause()?.stop()?.destroy()
    }

    private fun mine(userId: String) = server.orders.all.filter { it.userId == userId }

    /** Picks the order type [type] in the sheet's spinner and waits until the form shows [row] as [visibility]. */
    private fun type(view: View, type: String, row: Int, visibility: Int) {
        val spinner = view.findViewById<Spinner>(R.id.tradetypespinner)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == type })
        Backend.await { view.findViewById<View>(row).visibility == visibility }
    }

    // Back closes the sheet, and a market buy fills at the best ask.
    @Test
    fun theSheetClosesWithBackAndAMarketBuyFillsAtTheBestAsk() {
        val userId = signedIn("100000", "1")
        val ft = TradeScreenTest().openPair()
        val popup = { ft.childFragmentManager.findFragmentByTag("popup") as DialogFragment? }
        sheet(ft, false, "100000.00")
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) popup()!!.dialog!!.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        Backend.await { popup() == null }
        assertEquals(true, ft.requireView().findViewById<View>(R.id.buysell_cons).isClickable)

        val bestAsk = server.orders.book(pair, false).first().first
        val buy = sheet(ft, false, "100000.00")
        type(buy, "Market", R.id.pricedata, View.GONE)
        order(buy, null, "0.01")
        Backend.await { mine(userId).size == 1 }
        assertEquals(listOf("market" to "filled"), mine(userId).map { it.orderType to it.status })
        assertEquals(bestAsk * 0.01, mine(userId)[0].value.toDouble(), 1e-6)
        assertEquals(1.01, server.wallet.balance(userId, "BTC").toDouble(), 1e-9)
    }

    // On TRX/INR, a stop-limit buy above the market and a stop-limit sell below it wait as open
    // orders until another user's trade reaches their stops, and then fill within their limits.
    @Test
    fun stopLimitOrdersWaitForTheirStopsAndThenFill() {
        val trx = server.market.pair("TRX/INR")
        val userId = signedIn("100000", "0")
        server.wallet.credit(userId, "TRX", BigDecimal("1000"))
        val ft = TradeScreenTest().openPair("TRX/INR")
        val (bids, asks) = listOf(true, false).map { server.orders.book(trx, it) }
        val cents = { price: Double, mode: RoundingMode -> BigDecimal(price).setScale(2, mode).toPlainString() }
        for ((sell, stop, limit) in listOf(Triple(false, cents(asks[2].first, RoundingMode.DOWN), cents(asks[4].first, RoundingMode.DOWN)),
                Triple(true, cents(bids[2].first, RoundingMode.UP), cents(bids[4].first, RoundingMode.UP)))) {
            val view = sheet(ft, sell, if (sell) "1000.00000000" else "100000.00")
            type(view, "Stop Limit", R.id.stoppricedata, View.VISIBLE)
            view.findViewById<EditText>(R.id.stopprice_edit).setText(stop)
            order(view, limit, "100")
        }
        Backend.await { mine(userId).size == 2 }
        val (buy, sell) = mine(userId)
        assertEquals(listOf(0.0, 0.0), listOf(buy.filled, sell.filled))

        // Another user's trades take the book to each stop, leaving half of the level there.
        val other = server.accounts.add("other.trader${server.accounts.users.size}@example.com", "Secret#123")
        val token = server.accounts.signIn(other)
        server.wallet.credit(other.id, "INR", BigDecimal("1000000"))
        server.wallet.credit(other.id, "TRX", BigDecimal("100000"))
        for ((url, side, book) in listOf(Triple(Api.BUY, "buy", asks), Triple(Api.SEll, "sell", bids))) {
            assertEquals("open", if (side == "buy") buy.status else sell.status)
            Backend.call(url, JSONObject(mapOf("pair" to "TRX_INR", "type" to side, "order_type" to "limit", "price" to book[2].first.toString(),
                "amount" to (book[0].second + book[1].second + book[2].second / 2).toString(), "user_id" to other.id, "token" to token)))
        }
        assertEquals(listOf("filled", "filled"), listOf(buy, sell).map { it.status })
        assertEquals(asks[2].first * 100, buy.value.toDouble(), 1e-6)
        assertEquals(bids[2].first * 100, sell.value.toDouble(), 1e-6)
        assertEquals(1000.0, server.wallet.balance(userId, "TRX").toDouble(), 1e-9)
        assertEquals(100000 - (asks[2].first - bids[2].first) * 100, server.wallet.balance(userId, "INR").toDouble(), 1e-6)
    }

    // My orders shows each order's total as its price times its amount, and a cancel there sends the pair of the row
    // that was tapped, not of the row bound last.
    @Test
    fun aCancelSendsThePairOfItsOwnRow() {
        val userId = signedIn("10000000", "0")
        val token = SharedPreference(RuntimeEnvironment.getApplication()).getToken("token")
        for ((name, price) in listOf("BTC_INR" to "1000000", "ETH_INR" to "100005")) {
            Backend.call(Api.BUY, JSONObject(mapOf("pair" to name, "type" to "buy", "order_type" to "limit", "price" to price,
                "amount" to "0.01", "user_id" to userId, "token" to token)))
        }
        val ft = TradeScreenTest().openPair()
        ft.requireView().findViewById<View>(R.id.myoders).performClick()
        Backend.await { MarketTradeHomeFragment.global_openordersList.size == 2 }
        val list = ft.requireView().findViewById<RecyclerView>(R.id.open_my_order_recyclerview)
        Backend.await { list.findViewHolderForAdapterPosition(1) }
        assertEquals(listOf("1000.05", "10000"), (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.total).text.toString() })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cancel).performClick()
        Backend.await { MarketTradeHomeFragment.global_openordersList.size == 1 }
        assertEquals(listOf("BTC/INR" to "open", "ETH/INR" to "cancelled"), mine(userId).map { it.pair to it.status })
    }

    // A limit buy and a limit sell placed from the sheet rest in the stand-in's book with the coins
    // they hold taken off the balances, and show under my open orders; a cancel there removes one.
    @Test
    fun ordersPlacedFromTheSheetShowUnderMyOpenOrdersAndACancelRemovesOne() {
        val userId = signedIn("100000", "1")
        val ft = TradeScreenTest().openPair()
        val buyAt = String.format("%.2f", pair.last * 0.9)
        assertEquals(String.format("%.2f", buyAt.toDouble() * 0.01), order(sheet(ft, false, "100000.00"), buyAt, "0.01"))
        Backend.await { mine(userId).size == 1 }
        val sellAt = String.format("%.2f", pair.last * 1.1)
        order(sheet(ft, true, "1.00000000"), sellAt, "0.5")
        Backend.await { mine(userId).size == 2 }
        assertEquals(listOf(true to "open", false to "open"), mine(userId).map { it.buy to it.status })
        assertEquals(BigDecimal("100000").subtract(BigDecimal(buyAt).multiply(BigDecimal("0.01"))).toDouble(),
            server.wallet.balance(userId, "INR").toDouble(), 1e-6)
        assertEquals(0.5, server.wallet.balance(userId, "BTC").toDouble(), 1e-9)

        ft.requireView().findViewById<View>(R.id.myoders).performClick()
        val rows = Backend.await { MarketTradeHomeFragment.global_openordersList.takeIf { it.size == 2 } }
        assertEquals(listOf("sell" to sellAt.toDouble(), "buy" to buyAt.toDouble()), rows.map { it.ordertype to it.price.toDouble() })
        val list = ft.requireView().findViewById<RecyclerView>(R.id.open_my_order_recyclerview)
        Backend.await { list.findViewHolderForAdapterPosition(0) }.itemView.findViewById<View>(R.id.cancel).performClick()
        Backend.await { MarketTradeHomeFragment.global_openordersList.size == 1 }
        assertEquals(listOf(true to "open", false to "cancelled"), mine(userId).map { it.buy to it.status })
        assertEquals(1.0, server.wallet.balance(userId, "BTC").toDouble(), 1e-9)
    }

    // A price typed with two points keeps one, which the percentage buttons leave alone; an order above the balance is
    // refused before it is sent.
    @Test
    fun aDoublePointInThePriceIsCutToOneThatThePercentagesLeaveAloneAndAnAmountAboveTheBalanceIsRefused() {
        val userId = signedIn("1000", "0")
        val view = sheet(TradeScreenTest().openPair(), false, "1000.00")
        view.findViewById<EditText>(R.id.price_edit).setText("..")
        assertEquals(".", view.findViewById<EditText>(R.id.price_edit).text.toString())
        view.findViewById<View>(R.id.per25).performClick()
        assertEquals("", view.findViewById<EditText>(R.id.amount_edit).text.toString())
        order(view, String.format("%.2f", pair.last), "1")
        assertEquals("Not enough Balance", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), mine(userId))
    }

    // Where the decimal separator is a comma, the amount's minus button still steps what it wrote before (100.00, then
    // 99.99999999, which the field cuts to the pair's six places).
    @Test
    fun theAmountStepsDownWhereTheDecimalSeparatorIsAComma() {
        signedIn("1000", "0")
        val view = sheet(TradeScreenTest().openPair(), false, "1000.00")
        val amount = view.findViewById<EditText>(R.id.amount_edit)
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            repeat(3) { view.findViewById<View>(R.id.amountminus).performClick() }
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals("99.999999", amount.text.toString())
    }

    // Opened before the pair's last price is known, the order form cannot be set up, and says so.
    @Test
    fun anOrderFormWithoutTheLastPriceSaysItCannotOpen() {
        signedIn("1000", "0")
        val ft = TradeScreenTest().openPair()
        MarketTradeHomeFragment.last_Price = ""
        ft.requireView().findViewById<View>(R.id.buysell_cons).performClick()
        Backend.await { ShadowToast.getTextOfLatestToast() == "Unable to open the order form, please try again" }
    }

    // With the exchange's TDS on, an Indian user's sell shows its note as the trade alert and its share in the fee line,
    // pays it on its proceeds and shows it in the completed orders.
    @Test
    fun anIndianUsersSellShowsAndPaysTheTds() {
        val userId = signedIn("0", "1")
        server.accounts.users.getValue(userId).country = "India"
        server.wallet.tds = BigDecimal("1"); server.wallet.tdsNote = "1% TDS is deducted from the proceeds of each sell"
        try {
            val ft = TradeScreenTest().openPair()
            Backend.await { SharedPreference(ft.requireContext()).getuserinfo("u_tds_percentage") == "1" }
            val view = sheet(ft, true, "1.00000000")
            order(view, String.format("%.2f", pair.last * 0.9), "0.01")
            assertEquals(listOf(server.wallet.tdsNote), ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(R.id.trade_alert_content)?.text?.toString() })
            assertEquals("Maker fee 0.1% | Taker fee 0.2% | TDS 1%", view.findViewById<TextView>(R.id.maker_taker).text.toString())
            val sold = Backend.await { mine(userId).singleOrNull()?.takeIf { it.value.signum() > 0 } }
            val tds = sold.value * BigDecimal("0.01")
            assertEquals(0, (sold.value - tds).compareTo(server.wallet.balance(userId, "INR")))

            ft.requireView().findViewById<View>(R.id.myoders).performClick()
            val completed = Backend.await { My_complete_order_fragment.instance.takeIf { it.completedordersList.singleOrNull()?.ordertype == "sell" } }
            val list = completed.requireView().findViewById<RecyclerView>(R.id.complete_my_order_recyclerview)
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tds_fee)
            assertEquals(tds.stripTrailingZeros().toPlainString() to View.VISIBLE, row.text.toString() to row.visibility)
        } finally {
            server.wallet.tds = null; server.wallet.tdsNote = ""
        }
    }
}
