package com.application.koinbazar.ui.markettrades

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.ncorti.slidetoact.SlideToActView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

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

    /** Enters [price] and [amount] and slides to confirm; gives the total that the form computed. */
    private fun order(view: View, price: String, amount: String): String {
        view.findViewById<EditText>(R.id.price_edit).setText(price)
        view.findViewById<EditText>(R.id.amount_edit).apply { requestFocus(); setText(amount) }
        val total = view.findViewById<EditText>(R.id.total_edit).text.toString()
        view.findViewById<View>(R.id.buy).performClick()
        val confirm = view.findViewById<SlideToActView>(R.id.confirm)
        confirm.onSlideCompleteListener!!.onSlideComplete(confirm)
        return total
    }

    private fun mine(userId: String) = server.orders.all.filter { it.userId == userId }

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

    // An order above the balance is refused before it is sent.
    @Test
    fun anAmountAboveTheBalanceIsRefused() {
        val userId = signedIn("1000", "0")
        order(sheet(TradeScreenTest().openPair(), false, "1000.00"), String.format("%.2f", pair.last), "1")
        assertEquals("Not enough Balance", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), mine(userId))
    }
}
