/*
 * Robolectric tests of the advance-trade order form on BTC/INR, driven against the in-process
 * backend that Backend.server holds. Each test signs a user in, opens the pair through
 * TradeScreenTest, sets the advance-trade switch and taps the trade tab, then finds the form as
 * the child fragment tagged "trade". The first test taps rows of the order book and checks the
 * form's price and side colours. The other two place orders straight into the server's book, then
 * read the form's open-orders list, its tab title and the books' marked prices, waiting on each
 * with Backend.await because the screen loads asynchronously.
 */
package com.application.koinbazar.ui.markettrades

import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.OpenOrdersFragment
import com.application.koinbazar.ui.markettrades.fragments.TradeFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The advance-trade form (trade settings' "advancetrade" on): the price of a tapped book row, and the user's open orders. */
@RunWith(RobolectricTestRunner::class)
class TradeFormTest {
    /** The trade tab of BTC/INR for a signed-in user, in advance-trade mode. */
    private fun openForm(): MarketTradeHomeFragment {
        val ft = TradeScreenTest().openPair()
        // The login status and the "advancetrade" switch are written before the trade tab is
        // tapped, in the same preferences the screen reads.
        SharedPreference(ft.requireContext()).apply { setloginstatus("loginstatus", "true"); setSwitchData("advancetrade", "1") }
        ft.requireView().findViewById<View>(R.id.trade).performClick()
        return ft
    }

    private fun form(ft: MarketTradeHomeFragment) = ft.childFragmentManager.findFragmentByTag("trade") as TradeFragment

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun aTappedRowOfTheOrderBookOpensTheFormOnItsSideWithItsPrice() {
        Backend.signedIn("book.trader@example.com")
        val ft = openForm()
        // One pass per side: the buy pass reads buy_recyclerview, the sell pass sell_recyclerview,
        // and each pass taps order_cons again to bring the book back.
        for (buy in listOf(true, false)) {
            ft.requireView().findViewById<View>(R.id.order_cons).performClick()
            val book = ft.childFragmentManager.findFragmentByTag("orders")!!.requireView()
                .findViewById<RecyclerView>(if (buy) R.id.buy_recyclerview else R.id.sell_recyclerview)
            val row = Backend.await { book.findViewHolderForAdapterPosition(0) }
            // The safe cast picks the row's price by adapter type: orderbuyvolume from a
            // TradeOrdersAdapter, otherwise ordersellvolume from a TradeSellOrdersAdapter.
            val price = (book.adapter as? TradeOrdersAdapter)?.pairlist?.get(0)?.orderbuyvolume
                ?: (book.adapter as TradeSellOrdersAdapter).pairlist[0].ordersellvolume
            row.itemView.performClick()
            // Waits until the form's last-price field shows exactly the tapped row's price string.
            val form = Backend.await { form(ft).takeIf { text(it.requireView(), R.id.trade_last_price) == price } }
            val colours = listOf(R.id.trade_buy_tab, R.id.trade_sell_tab).map { form.requireView().findViewById<TextView>(it).currentTextColor }
            // Expected tab colours: green buy tab and notverify sell tab after a buy row;
            // notverify buy tab and red sell tab after a sell row.
            assertEquals((if (buy) listOf(R.color.green, R.color.notverify) else listOf(R.color.notverify, R.color.red)).map { ft.resources.getColor(it) }, colours)
        }
    }

    // A partly filled order is listed on the form's open-orders tab with its filled share, and its cancel takes it away.
    @Test
    fun anOpenOrderShowsItsFilledShareOnTheFormAndItsCancelRemovesIt() {
        val user = Backend.signedIn("advance.trader@example.com")
        val pair = Backend.server.market.pair("BTC/INR")
        // Holds the server's monitor, so that code locking the same object cannot change the book
        // between reading the best prices and placing the orders.
        val order = synchronized(Backend.server) {
            // Midpoint of best bid and best ask, rounded to cents: bid 100.00 and ask 100.03 give
            // 200.03 × 50 = 10001.5, rounded to 10002, so the price is 100.02.
            val price = Math.round((Backend.server.orders.book(pair, true).first().first + Backend.server.orders.book(pair, false).first().first) * 50) / 100.0
            // The user buys 1.0 at that price, then user "2" sells 0.25 at the same price, so a
            // quarter of the buy fills and the rest stays open.
            Backend.server.orders.place(user.id, pair, true, "limit", price, 1.0)
                .also { Backend.server.orders.place("2", pair, false, "limit", price, 0.25) }
        }
        val ft = openForm()
        val list = Backend.await { form(ft).childFragmentManager.fragments.filterIsInstance<OpenOrdersFragment>().singleOrNull() }.requireView()
        val recycler = list.findViewById<RecyclerView>(R.id.trade_open_recycler)
        val row = Backend.await { recycler.findViewHolderForAdapterPosition(0) }.itemView
        val tab = { form(ft).requireView().findViewById<TabLayout>(R.id.trade_tab).getTabAt(0)!!.text.toString() }
        assertEquals(listOf(order.price.toString(), "Buy", "Open orders (1)"), listOf(text(row, R.id.price_txt), text(row, R.id.trade_order_type), tab()))
        // The row's ring writes the order's filled share.
        val ring = Canvas().also { row.findViewById<View>(R.id.circle_progress).draw(it) }
        // 0.25 filled of 1.0 is drawn as "25" on the progress ring.
        assertEquals("25", shadowOf(ring).getDrawnTextEvent(0).text)
        // The books mark the prices of the user's open orders, fetched again by the form.
        Backend.await { MarketTradeHomeFragment.user_order_pricelist == listOf(OrderPrice("%.2f".format(order.price), "buy")) }

        row.findViewById<View>(R.id.trade_cancel).performClick()
        // Waits for both the emptied list and the cleared price marks, since each is updated
        // separately.
        Backend.await { recycler.adapter!!.itemCount == 0 && MarketTradeHomeFragment.user_order_pricelist.isEmpty() }
        assertEquals(listOf("cancelled", View.VISIBLE, "Open orders (0)"), listOf(order.status, list.findViewById<View>(R.id.trade_nodata).visibility, tab()))
    }

    // A scroll past the last open order asks for a page that comes back empty: the loaded rows and their count stay.
    @Test
    fun anEmptyLaterPageOfOpenOrdersLeavesTheLoadedRowsAndTheirCount() {
        val user = Backend.signedIn("paging.trader@example.com")
        val pair = Backend.server.market.pair("BTC/INR")
        synchronized(Backend.server) {
            // 90% of the best bid, rounded to cents (bid 100.00 gives 90.00), so the three buys
            // sit below the market and stay open.
            val price = Math.round(Backend.server.orders.book(pair, true).first().first * 90) / 100.0
            repeat(3) { Backend.server.orders.place(user.id, pair, true, "limit", price, 1.0) }
        }
        val ft = openForm()
        val open = Backend.await { form(ft).childFragmentManager.fragments.filterIsInstance<OpenOrdersFragment>().singleOrNull() }
        val list = open.requireView()
        val recycler = list.findViewById<RecyclerView>(R.id.trade_open_recycler)
        val tab = { form(ft).requireView().findViewById<TabLayout>(R.id.trade_tab).getTabAt(0)!!.text.toString() }
        // The hidden full_layout is awaited along with the row count and the tab title, so the
        // first load is complete before paging starts.
        Backend.await { recycler.adapter!!.itemCount == 3 && tab() == "Open orders (3)" && list.findViewById<View>(R.id.full_layout).visibility == View.GONE }

        // As the list's scroll to the bottom does; the stand-in's second page (ten a page) is empty.
        open.loadUpdate = false
        open.open_count++
        open.tradeOpenOrders()
        // loadUpdate returning to true is taken as the signal that the page request has finished.
        Backend.await { open.loadUpdate == true }
        // After the empty page there are still three rows, the list stays visible, the no-data
        // view stays hidden and the tab still counts three.
        assertEquals(listOf(3, View.VISIBLE, View.GONE, "Open orders (3)"),
            listOf(recycler.adapter!!.itemCount, recycler.visibility, list.findViewById<View>(R.id.trade_nodata).visibility, tab()))
    }
}
