/*
 * A signed-in user places a market order on ETH/INR on the server, and the test polls until the
 * home tab's trending row for that pair shows the new last price as "₹ " followed by two decimals.
 * It then checks that the order raised the price. The row is bound by hand on every poll, so the
 * check reads the adapter's current data rather than views already laid out.
 */
package com.application.koinbazar.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveTickerTest {
    @Test
    fun aTradeOnATrendingPairShowsItsNewPriceOnTheHomeTab() {
        val user = Backend.signedIn("ticker@example.com")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val tab = controller.get().supportFragmentManager.findFragmentById(R.id.home_container) as HomeFragment
        val trending = tab.requireView().findViewById<RecyclerView>(R.id.trending_inr_recycle)
        Backend.await { (trending.adapter?.itemCount ?: 0) > 0 }
        // The row index is found once after the list loads, so every later poll binds that same
        // position.
        val row = tab.trendingPairlist.indexOfFirst { it.pairname == "ETH/INR" }
        val pair = Backend.server.market.pair("ETH/INR")
        val before = pair.last
        // The order is placed while holding the server's monitor, like the other tests that place
        // orders.
        synchronized(Backend.server) { Backend.server.orders.place(user.id, pair, true, "market", 0.0, 0.01) }
        val price = "₹ " + "%.2f".format(pair.last)
        val shown = {
            val holder = trending.adapter!!.createViewHolder(trending, trending.adapter!!.getItemViewType(row))
            @Suppress("UNCHECKED_CAST") (trending.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, row)
            holder.itemView.findViewById<TextView>(R.id.pair_inr_price).text.toString()
        }
        Backend.await { shown() == price }
        // The expected text only changes if the order moved pair.last, and this confirms that it
        // rose.
        assertEquals(true, pair.last > before)
        controller.pause().stop().destroy()
    }
}
