package com.application.koinbazar.ui.markettrades

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.ui.markettrades.fragments.TradeOrdersFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderBookTest {

    // The order-book tab shows the stand-in's bids and asks, and its best buy and sell prices over
    // HTTP, and an order placed there arrives over the socket.
    @Test
    fun theOrderBookShowsTheBidsAndAsksAndAnOrderPlacedArrivesLive() {
        val ft = TradeScreenTest().openPair()
        ft.requireView().findViewById<View>(R.id.order_cons).performClick()
        // The tab click commits the book fragment under the "orders" tag, which is where its lists
        // live.
        val view = (ft.childFragmentManager.findFragmentByTag("orders") as TradeOrdersFragment).requireView()
        val bids = { (view.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter as TradeOrdersAdapter).pairlist.map { listOf(it.orderbuyvolume, it.orderbuyprice) } }
        val asks = { (view.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter as TradeSellOrdersAdapter).pairlist.map { listOf(it.ordersellvolume, it.ordersellprice) } }
        val pair = Backend.server.market.pair("BTC/INR")
        // The book is read while holding the server's monitor, the same lock that is held around
        // place below.
        val book = { buy: Boolean -> synchronized(Backend.server) { Backend.server.orders.book(pair, buy) } }
        // Rows are formatted as the adapters hold them, price to 2 places and volume to 6, and
        // only the first 20 levels are compared.
        val rows = { buy: Boolean -> book(buy).take(20).map { listOf("%.2f".format(it.first), "%.6f".format(it.second)) } }
        Backend.await { bids() == rows(true) && asks() == rows(false) }
        val label = { id: Int -> view.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("Buy Price: %.2f".format(book(true).first().first), "Sell Price: %.2f".format(book(false).first().first)),
            Backend.await { listOf(label(R.id.buyprice), label(R.id.sellprice)).takeIf { it.all(String::isNotEmpty) } })

        // The midpoint is rounded to cents. For example, a bid of 100.00 and an ask of 101.00 give
        // 201 × 50 = 10050, and 10050 / 100 = 100.5. The new bid then sits above the best bid but
        // below the ask.
        val price = Math.round((book(true).first().first + book(false).first().first) * 50) / 100.0
        synchronized(Backend.server) { Backend.server.orders.place("2", pair, true, "limit", price, 0.25) }
        Backend.await { bids().first() == listOf("%.2f".format(price), "0.250000") }
        // Once the new bid has arrived, the whole bid list must still equal the server's book.
        assertEquals(rows(true), bids())
    }
}
