/*
 * Drives HomeActivity under Robolectric and checks the home and markets tabs against the market
 * held by Backend.server: favourites, one pair page per quote currency, the search dialog, the
 * trending list, banners, new/gainers/losers lists and a price update after an order. Each test
 * builds the activity, idles the main looper so fragment transactions and posted work run, and
 * then polls with Backend.await until asynchronously loaded rows appear. Rows are read by binding
 * view holders by hand, so nothing depends on layout. Tests that open the markets tab destroy
 * their activity at the end.
 */
package com.application.koinbazar.ui

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.application.koinbazar.Adapter.MarketPairsAdapter
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.MarketDatabase
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.markettrades.TestFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.selrelin.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HomeMarketsTest {
    /**
     * The expected lists are derived from the same market object the app loads from, so they
     * follow any change to its pairs.
     */
    private val market = Backend.server.market

    // The markets' cache (Room) outlives a test's preferences in the sandbox: each test starts on an empty one.
    @Before
    fun emptyTheMarketsCache() = thread { MarketDatabase.getInstance(RuntimeEnvironment.getApplication()).userDao().delAll() }.join()

    /**
     * For each adapter position, creates a holder of that position's view type, binds it and reads
     * the TextView with the given id. The list is never measured, so this reads rows it would not
     * lay out. It gives an empty list for an empty adapter and throws if no adapter is set yet.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map {
        val holder = adapter!!.createViewHolder(this, adapter!!.getItemViewType(it))
        // The adapter's holder type is not known here, so it is cast to a plain ViewHolder adapter
        // before onBindViewHolder can be called.
        @Suppress("UNCHECKED_CAST") (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, it)
        holder.itemView.findViewById<TextView>(id).text.toString()
    }

    /**
     * requireView throws if the fragment has no view yet, so callers only use this once the
     * fragment is shown.
     */
    private fun Fragment.list(id: Int) = requireView().findViewById<RecyclerView>(id)

    /** Page [i] of the markets tab (0: the favourites), once it is made. */
    private fun MarketFragment.page(i: Int) =
        childFragmentManager.fragments.first { it is TestFragment && it.position == i }.list(R.id.market_pairs_recycle)

    /**
     * Favourites are keyed by the user id that the app reads from the loginId preference, so both
     * must use the same id.
     */
    @Test
    fun marketsListThePairsPerCurrencyWithTheUsersFavouritesAndASearchNarrowsThem() {
        market.favourites["5"] = mutableSetOf("XRP/INR")
        SharedPreference(RuntimeEnvironment.getApplication()).setID("loginId", "5")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // callMarketfragment puts the markets fragment into home_container, and idling runs that
        // transaction before it is looked up.
        home.callMarketfragment()
        shadowOf(getMainLooper()).idle()
        val markets = home.supportFragmentManager.findFragmentById(R.id.home_container) as MarketFragment
        val tabs = markets.requireView().findViewById<TabLayout>(R.id.tabz)
        // The tabs are filled asynchronously: the first, untitled tab is the favourites page,
        // followed by one tab per quote currency in that order.
        Backend.await { tabs.tabCount == 3 }
        assertEquals(listOf("", "INR", "USDT"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })

        val pager = markets.requireView().findViewById<ViewPager>(R.id.markettt_viewpager)
        // Moves the pager to page i and reads its coin names. The ViewPager keeps neighbouring
        // pages alive, so several TestFragments exist at once, and the page is chosen by its
        // position rather than by being the first match.
        fun page(i: Int): List<String> {
            pager.currentItem = i
            shadowOf(getMainLooper()).idle()
            return markets.childFragmentManager.fragments.filter { it.isResumed || it.isVisible }
                .first { (it as com.application.koinbazar.ui.markettrades.TestFragment).position == i }
                .list(R.id.market_pairs_recycle).texts(R.id.coin_name)
        }
        // The favourites page lists only the base symbol, so the XRP/INR favourite shows as XRP.
        assertEquals(listOf("XRP"), page(0))
        assertEquals(market.pairs.filter { it.quote.symbol == "INR" }.map { it.base.symbol }, page(1))
        // This fixed list holds only while the server's USDT pairs are exactly BTC and ETH, in
        // that order.
        assertEquals(listOf("BTC", "ETH"), page(2))

        val search = markets.requireView().findViewById<EditText>(R.id.searchview_edt)
        // Typing in the search field opens markets.dialog with the matching pairs; the lowercase
        // query still matches the ETH pairs.
        search.setText("eth")
        shadowOf(getMainLooper()).idle()
        val found = markets.dialog!!.findViewById<RecyclerView>(R.id.rv_search)
        assertEquals(true, markets.dialog!!.isShowing)
        // Each row's coin_name and tocoin_name texts are joined, so the expected strings are the
        // two columns' texts placed side by side.
        assertEquals(listOf("ETH/ INR", "ETH/ USDT"), found.texts(R.id.coin_name).zip(found.texts(R.id.tocoin_name), String::plus))
        // There is no looper idle before the check, so the dialog must close while the text change
        // itself is handled.
        search.setText("")
        assertEquals(false, markets.dialog!!.isShowing)
        // Closed, so a later test's night-mode switch does not recreate it (the pages can't be re-made).
        controller.pause().stop().destroy()
    }

    @Test
    fun theHomeTabShowsTheBannersTheTrendingPairsAndTheNewGainersAndLosersLists() {
        // No user is signed in here, and HomeFragment is what home_container holds right after
        // setup.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = home.supportFragmentManager.findFragmentById(R.id.home_container) as HomeFragment
        val trending = tab.list(R.id.trending_inr_recycle)
        Backend.await { (trending.adapter?.itemCount ?: 0) > 0 }
        // Sets are compared, so the order of the trending rows is not checked, only that they are
        // exactly the INR pairs.
        assertEquals(market.pairs.filter { it.quote.symbol == "INR" }.map { it.name }.toSet(), tab.trendingPairlist.map { it.pairname }.toSet())

        val banners = tab.list(R.id.list)
        // Backend.await returns the block's first non-null result. Each attempt measures and lays
        // out the banners list with exact sizes so that it creates its first child, the Slider,
        // once the banner data has arrived.
        val slider = Backend.await {
            banners.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            banners.layout(0, 0, 1080, 1920)
            banners.getChildAt(0) as Slider?
        }
        // Only active banners become slider models.
        assertEquals(market.banners.count { it.active }, slider.models.size)

        val pages = tab.childFragmentManager.fragments
        // Waits until the page's list has rows, then joins each row's from and to coin names into
        // a pair name.
        fun names(page: Fragment) = Backend.await { page.list(R.id.top_perform_recyclerview).takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
            .let { it.texts(R.id.from_coin_name).zip(it.texts(R.id.to_coin_name), String::plus) }.toSet()
        assertEquals(market.pairs.map { it.name }.toSet(), names(pages.first { it is New_Pairs_fragment }))
        // Pairs whose change is exactly zero must appear in neither the gainers list nor the
        // losers list.
        assertEquals(market.pairs.filter { it.change > 0 }.map { it.name }.toSet(), names(pages.first { it is Gainers_Fragment }))
        assertEquals(market.pairs.filter { it.change < 0 }.map { it.name }.toSet(), names(pages.first { it is Loosers_Fragment }))
    }

    @Test
    fun aSearchOpensThePairsTradeScreenWhoseStarListsItInTheFavouritesAndTheTabsFollowItsTrades() {
        val user = Backend.signedIn("markets@example.com")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.callMarketfragment()
        shadowOf(getMainLooper()).idle()
        val markets = home.supportFragmentManager.findFragmentById(R.id.home_container) as MarketFragment
        // Waits for the INR page to fill before searching, so the dialog has pairs to match.
        Backend.await { markets.page(1).adapter!!.itemCount > 0 }

        markets.requireView().findViewById<EditText>(R.id.searchview_edt).setText("eth")
        shadowOf(getMainLooper()).idle()
        val found = markets.dialog!!.findViewById<RecyclerView>(R.id.rv_search)
        val row = found.adapter!!.createViewHolder(found, 0)
        // ETH/INR's index is looked up in pairlist rather than assumed, and that row is bound into
        // the holder created for view type 0.
        val eth = (found.adapter as MarketPairsAdapter).pairlist.indexOfFirst { it.pair_name == "ETH/INR" }
        @Suppress("UNCHECKED_CAST") (found.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(row, eth)
        // Clicking the row opens MarketTradeHomeFragment in android.R.id.content and closes the
        // search dialog.
        row.itemView.performClick()
        shadowOf(getMainLooper()).idle()
        val trade = home.supportFragmentManager.findFragmentById(android.R.id.content) as MarketTradeHomeFragment
        assertEquals("ETH/INR", trade.requireView().findViewById<TextView>(R.id.trade_pairname).text.toString())
        assertEquals(false, markets.dialog!!.isShowing)

        val star = trade.requireView().findViewById<ImageView>(R.id.fav_star)
        // The star's state is read from the resource id its drawable was created from.
        val starred = { shadowOf(star.drawable).createdFromResId == R.drawable.ic_active_star }
        // Tapping the star once adds the pair to the favourites page and tapping it again removes
        // it; each step waits for both the icon and the page to change.
        star.performClick()
        Backend.await { starred() && markets.page(0).texts(R.id.coin_name) == listOf("ETH") }
        star.performClick()
        Backend.await { !starred() && markets.page(0).texts(R.id.coin_name).isEmpty() }

        home.onBackPressed()
        val pair = Backend.server.market.pair("ETH/INR")
        // The order is placed while holding the server's monitor, so it cannot run at the same
        // time as other code that locks the same object.
        synchronized(Backend.server) { Backend.server.orders.place(user.id, pair, false, "market", 0.0, 0.01) }
        // Waits until the decimal column of the ETH row on the INR page shows the pair's new last
        // price to two decimals.
        Backend.await { markets.page(1).let { it.texts(R.id.decimal)[it.texts(R.id.coin_name).indexOf("ETH")] } == "%.2f".format(pair.last) }
        controller.pause().stop().destroy()
    }

    @Test
    fun theMarketsTabShowsItsPairsOnEveryVisitAndAfterARestart() {
        Backend.signedIn("visits@example.com")
        repeat(2) {
            val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
            val tabs = controller.get().findViewById<BottomNavigationView>(R.id.home_tabs)
            repeat(3) {
                tabs.selectedItemId = R.id.market_tab
                shadowOf(getMainLooper()).idle()
                val markets = controller.get().supportFragmentManager.findFragmentById(R.id.home_container) as MarketFragment
                Backend.await { markets.page(1).texts(R.id.coin_name) == market.pairs.filter { it.quote.symbol == "INR" }.map { it.base.symbol } }
                tabs.selectedItemId = R.id.home_tab
            }
            controller.pause().stop().destroy()
        }
    }
}
