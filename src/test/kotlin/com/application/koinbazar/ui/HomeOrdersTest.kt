/*
 * Runs the home screen's orders tab end to end under Robolectric against the in-process
 * Backend.server. The test places thirteen buy orders through the same BUY call the app uses, then
 * opens HomeActivity on the orders tab. It waits on the static instances of the open and completed
 * fragments until their lists reach the expected sizes. Switching the order pager between its two
 * pages drives the reloads. The server's order records are changed and read directly, both to
 * shape what the screen should show and to confirm what a Cancel did.
 */
package com.application.koinbazar.ui

import android.os.Looper.getMainLooper
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.application.koinbazar.Adapter.AllopenOrdersAdapter
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.SharedPreference
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class HomeOrdersTest {
    private val server = Backend.server

    // The orders tab of a signed-in user lists their open orders of every pair, ten at a time (the
    // next ten when the tab is shown again), a partly filled one with what is left of it, a row's Cancel
    // removes one, and the completed tab lists the orders that filled.
    @Test
    fun theOrdersTabListsTheOrdersOfAllPairsPagedAndACancelRemovesOne() {
        val user = Backend.signedIn("orders@example.com")
        val token = SharedPreference(RuntimeEnvironment.getApplication()).getToken("token")
        // The credit easily covers all thirteen buys. Six BTC orders at about 1,000,006 × 0.01
        // come to about 60,000, and six ETH orders to about 6,000.
        server.wallet.credit(user.id, "INR", BigDecimal("10000000"))
        // Each call sends a 0.01 buy with the signed-in session's token, so the orders go through
        // the server's normal API path.
        val place = { pair: String, type: String, price: String ->
            Backend.call(Api.BUY, JSONObject(mapOf("pair" to pair, "type" to "buy", "order_type" to type, "price" to price,
                "amount" to "0.01", "user_id" to user.id, "token" to token)))
        }
        // Each BTC price is distinct (1000001 to 1000006), so the order priced 1000002.0 can be
        // picked out by its price.
        for (i in 1..6) place("BTC_INR", "limit", "${1000000 + i}")
        for (i in 1..6) place("ETH_INR", "limit", "${100000 + i}")
        // The completed tab later expects exactly one order, and twelve stay open, so this market
        // order is the one that completes.
        place("USDT_INR", "market", "0")

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.home_tabs).selectedItemId = R.id.orders_tab
        shadowOf(getMainLooper()).idle()
        // Backend.await returns the block's first non-null value: here the fragment, once its
        // first page holds ten of the twelve open orders.
        val open = Backend.await { Open_order_fragment.instance.takeIf { it.openordersList.size == 10 } }
        // Both limit pairs appear on the first page, with the later-placed ETH orders ahead of
        // BTC. The market order does not appear.
        assertEquals(listOf("ETH/INR", "BTC/INR"), open.openordersList.map { it.pairs }.distinct())
        val pager = home.findViewById<ViewPager>(R.id.order_viewpager)
        // Page 1 of the pager is the completed tab, which loads its own list when shown.
        pager.currentItem = 1
        shadowOf(getMainLooper()).idle()
        assertEquals(1, Backend.await { complete_order_fragment.instance.completedordersList.takeIf { it.size == 1 } }.size)
        // The server record of the 1000002 order is marked 0.004 filled. Its remaining amount
        // should then read 0.01 − 0.004 = 0.006.
        val partly = server.orders.all.first { it.userId == user.id && it.price == 1000002.0 }.apply { filled = 0.004 }
        // Returning to page 0 loads the next page, so the open list grows from 10 to 12.
        pager.currentItem = 0
        Backend.await { open.openordersList.size == 12 }
        assertEquals("0.006", open.openordersList.first { it.id == partly.id }.amount)

        val list = open.requireView().findViewById<RecyclerView>(R.id.open_order_recyclerview)
        // Robolectric does not lay out views by itself. A 5000-pixel-tall pass gives room for
        // every row, so childCount counts all twelve.
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        assertEquals(12, list.childCount)
        val adapter = list.adapter as AllopenOrdersAdapter
        // A separate holder is created and bound to position 11, the last row, so the click runs
        // through the adapter's own binding.
        val row = adapter.onCreateViewHolder(FrameLayout(home), 0).also { adapter.onBindViewHolder(it, 11) }
        row.cancel.performClick()
        // After the cancel, the list reloads to a first page of ten, while the reported total
        // drops from 12 to 11.
        Backend.await { open.openordersList.size == 10 && open.open_recordsTotal == 11 }
        assertEquals(11, server.orders.all.count { it.userId == user.id && it.status == "open" })
        // The user's first order in the server's list is the cancelled one, so the last row shown
        // corresponds to it.
        assertEquals("cancelled", server.orders.all.first { it.userId == user.id }.status)
    }
}
