package com.application.koinbazar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.ui.markettrades.fragments.TradeFragment
import com.application.koinbazar.ui.markettrades.fragments.TradeOrdersFragment
import com.application.koinbazar.model.AllOpenordersModel
import com.application.koinbazar.ui.markettrades.fragments.TradeMyordersFragment
import com.application.koinbazar.ui.markettrades.fragments.TradePairs
import com.application.koinbazar.ui.markettrades.fragments.Tradechart
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.BuyandSellFragment
import org.json.JSONObject

/**
 * The trade screen of one pair, opened by the pair lists with the pair's bundle. Its tabs (chart,
 * order book, trade, my orders) show their fragment in main_fragment, tagged with the tab's name
 * (fragment_position); a tab's fragment is made in tabFragment(), and a tab whose fragment is not
 * built yet stays hidden. The pair's figures are kept in the companion, where the tab fragments
 * read them. The star marks the pair as a favourite of the user.
 */
class MarketTradeHomeFragment : BaseFragment() {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null

    /** The fragment itself, as its callers reach it through the companion's instance. */
    val instance: MarketTradeHomeFragment
        get() = this

    private val tabs = listOf("chart", "orders", "trade", "myorders")

    /** The pair's favourite status as the list gave it, then as the star's answer says: "like" or "unlike". */
    private var favourite_status: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.market_trade_home, container, false)
        // Set before anything else so that tab fragments calling getInstance() reach this screen;
        // the screen created last replaces the one before.
        Companion.instance = this
        sharedPref = SharedPreference(requireContext())
        commonclass = Commonclass()
        // Must run before the header is filled, since pairs and last_Price come from here.
        // requireArguments() throws when no bundle was given.
        readPair(requireArguments())
        // The native chart, with its time and indicator lists, unless another chart was chosen.
        if (sharedPref!!.getPreferenz("chart_status").isNullOrEmpty()) {
            sharedPref!!.setChart("chart_status", "1")
        }
        view.findViewById<TextView>(R.id.trade_pairname).text = pairs
        view.findViewById<TextView>(R.id.marketprice).text = last_Price
        // getDouble gives 0.0 for a missing key, so a bundle without "percentage" shows "0.0%".
        view.findViewById<TextView>(R.id.per).text = "${requireArguments().getDouble("percentage")}%"
        view.findViewById<ImageView>(R.id.trade_back).setOnClickListener { requireActivity().onBackPressed() }
        val star = view.findViewById<ImageView>(R.id.fav_star)
        showFavourite(star)
        star.setOnClickListener { addRemoveFavourite(star) }
        for (tab in tabs) {
            // The fragment made here only tells whether the tab exists and is then dropped;
            // showTab() makes a new one.
            tabView(view, tab).visibility = if (tabFragment(tab) == null) View.GONE else View.VISIBLE
            tabView(view, tab).setOnClickListener { showTab(tab) }
        }
        // Buy/Sell opens the order sheet, which makes the button clickable again when it closes.
        view.findViewById<ConstraintLayout>(R.id.buysell_cons).visibility = View.VISIBLE
        view.findViewById<ConstraintLayout>(R.id.buysell_cons).setOnClickListener {
            it.isClickable = false
            view.findViewById<ImageView>(R.id.buysellimg).isClickable = false
            BuyandSellFragment().show(childFragmentManager, "popup")
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation. After recreation the child fragment manager restores the shown
        // fragments, and adding the chart again would stack a second one.
        if (savedInstanceState == null) showTab("chart")
    }

    private fun readPair(args: Bundle) {
        pairs = args.getString("pairname")
        // Every "/" is replaced, so "BTC/INR" becomes "BTC_INR"; a missing pair name leaves both
        // socket_pair and parampair null.
        socket_pair = pairs?.replace("/", "_")
        parampair = socket_pair
        fromPrice = args.getString("fromPair")
        toPrice = args.getString("toPair")
        price_length = args.getString("price_length")
        amount_length = args.getString("amount_length")
        liq = args.getString("liq")
        liqname = args.getString("liqname")
        compress_volume = args.getString("compress_volume")
        last_Price = args.getString("lastPrice")
        // getDouble never returns null, so changeper holds 0.0 when the key is missing.
        changeper = args.getDouble("percentage")
        makerFee = args.getString("makerFee")
        takerFee = args.getString("takerFee")
        coinImagestring = args.getString("coinImage")
        coinnamestring = args.getString("coinName")
        highh = args.getString("high")
        loww = args.getString("low")
        volumee = args.getString("volume")
        pairfullname = args.getString("pairfullname")
        to_light_icon = args.getString("to_light_icon")
        to_fullname = args.getString("to_fullname")
        favourite_status = args.getString("favourite_status")
    }

    /** The star, filled while the pair is a favourite ("like"). */
    private fun showFavourite(star: ImageView) =
        star.setImageResource(if (favourite_status == "like") R.drawable.ic_active_star else R.drawable.ic_radio_button_unchecked_black_24dp)

    /**
     * Adds the pair to the user's favourites, or removes it (user/addremove_favourite); the answer's
     * favourite_status turns the star, and the markets tab, if shown, reloads on its favourites.
     */
    private fun addRemoveFavourite(star: ImageView) {
        val body = JSONObject().put("user_id", sharedPref!!.getID("loginId")).put("token", sharedPref!!.getToken("token")).put("pair", socket_pair)
        // Failures are ignored: there is no toast and the star keeps its state.
        Volley.newRequestQueue(star.context).add(AddFavouritesRequest(body.toString(), this, Api.ADDFAV, { response ->
            val answer = JSONObject(response)
            commonclass!!.toast(star.context, answer.optString("message"))
            // status arrives as the string "true". Any other answer only shows its message, and
            // the star stays as it was.
            if (answer.optString("status") == "true") {
                favourite_status = answer.optString("favourite_status")
                showFavourite(star)
                sharedPref!!.setFav("apicall", "load")
                (activity?.supportFragmentManager?.findFragmentById(R.id.home_container) as? MarketFragment)?.marketresumeCall()
            }
        }, {}))
    }

    /**
     * The fragment of each tab; null for a tab whose fragment is not in the build yet. The trade tab
     * holds the trade form in advance-trade mode (trade settings) and the pair's latest trades
     * otherwise, when orders are placed from the buy/sell sheet.
     */
    private fun tabFragment(tab: String): Fragment? = when (tab) {
        "chart" -> Tradechart()
        "orders" -> TradeOrdersFragment()
        "trade" -> if (sharedPref!!.getSwitchData("advancetrade") == "1") TradeFragment() else TradePairs()
        "myorders" -> TradeMyordersFragment()
        else -> null
    }

    /**
     * Any tab name other than chart, orders or trade maps to the my-orders view.
     */
    private fun tabView(view: View, tab: String): ConstraintLayout = view.findViewById(when (tab) {
        "chart" -> R.id.charts
        "orders" -> R.id.order_cons
        "trade" -> R.id.trade
        else -> R.id.myoders
    })

    private fun showTab(tab: String) {
        val fragment = tabFragment(tab) ?: return
        // selectTab() must come first, because loadFragment() uses fragment_position as the tag to
        // replace and to add under.
        selectTab(tab)
        loadFragment(fragment)
    }

    /** Marks [tab] as the chosen one, in fragment_position and in the tab icons. */
    private fun selectTab(tab: String) {
        fragment_position = tab
        val view = requireView()
        view.findViewById<ImageView>(R.id.chart_imj).setImageResource(if (tab == "chart") R.drawable.chart_checked else R.drawable.chart)
        view.findViewById<ImageView>(R.id.order_imj).setImageResource(if (tab == "orders") R.drawable.order_checked else R.drawable.order)
        view.findViewById<ImageView>(R.id.trade_imj).setImageResource(if (tab == "trade") R.drawable.trade_checked else R.drawable.trade)
        view.findViewById<ImageView>(R.id.myoders_imj).setImageResource(if (tab == "myorders") R.drawable.myorders_checked else R.drawable.myorders)
        // Every dot is hidden, whichever tab is chosen.
        for (dot in listOf(R.id.chartdot_layout, R.id.ordersdot_layout, R.id.tradedot_layout, R.id.myordersdot_layout)) {
            view.findViewById<RelativeLayout>(dot).visibility = View.INVISIBLE
        }
    }

    /** Switches the screen to the trade tab, for a fragment that loads the trade form. */
    fun tradeView() = selectTab("trade")

    /** Marks the tab icons after the tab shown (fragment_position), as an order-book row is tapped. */
    fun updateTradeSelectedIcons() = selectTab(fragment_position ?: "chart")

    /** The trade form was loaded from an order-book row: the trade tab is the chosen one. */
    fun buyClickSettings() = tradeView()

    /**
     * Shows [fragment] in main_fragment under the tag fragment_position, in place of the fragment
     * that had that tag; the other tabs' fragments are hidden and keep running, so that the chart
     * can hand its last price to the trade form.
     */
    fun loadFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        for (shown in childFragmentManager.fragments) {
            // Removing the fragment with the same tag means tapping a tab again replaces its
            // fragment instead of stacking a copy.
            if (shown.tag == fragment_position) transaction.remove(shown) else transaction.hide(shown)
        }
        // commitNow applies the change before returning, so the new tab is in place once showTab()
        // ends; like commit, it throws once state has been saved.
        transaction.add(R.id.main_fragment, fragment, fragment_position).commitNow()
    }

    /** The chart's last price in the header. */
    fun chart_lastPriceUpdate(price: String) {
        // Stored in the companion as well, so readers of last_Price get the chart's price; view?
        // skips the header once the view is gone.
        last_Price = price
        view?.findViewById<TextView>(R.id.marketprice)?.text = price
    }

    companion object {
        // Set in onCreateView: the trade screen shown last.
        lateinit var instance: MarketTradeHomeFragment
        /**
         * The lateinit property already has a JVM getter named getInstance, so this function needs
         * another JVM name. It throws until onCreateView has run once.
         */
        @JvmName("getInstanceOf")
        fun getInstance() = instance
        /** The pair as "BTC/INR"; socket_pair and parampair as "BTC_INR". */
        var pairs: String? = null
        var socket_pair: String? = null
        var parampair: String? = null
        /** The base coin (BTC) and the quote coin (INR). */
        var fromPrice: String? = null
        var toPrice: String? = null
        var price_length: String? = null
        var amount_length: String? = null
        var liq: String? = null
        var liqname: String? = null
        var compress_volume: String? = null
        var last_Price: String? = null
        var makerFee: String? = null
        var takerFee: String? = null
        var coinImagestring: String? = null
        var coinnamestring: String? = null
        var highh: String? = null
        var loww: String? = null
        var volumee: String? = null
        var pairfullname: String? = null
        var to_light_icon: String? = null
        var to_fullname: String? = null
        /** "1" while trading is under maintenance. */
        var appmaintenance: String? = null
        /** The tab shown: "chart", "orders", "trade" or "myorders". */
        var fragment_position: String? = null
        /** Set when an order-book row is tapped: its price (TradeOrdersFragment.adapter_price) waits for the trade form. */
        var is_price_changed = false
        /** The user's open prices on the pair (trade/openorder), which the order book marks with a dot. */
        var user_order_pricelist = ArrayList<OrderPrice>()
        /** "1" while the order book marks the user's last buy or sell price (preferences buy_dot, sell_dot). */
        var user_buy_dot: String? = "0"
        var user_sell_dot: String? = "0"
        /** The pair's change in per cent. */
        var changeper: Double? = null
        /** "1" in the pro-trade layout. */
        var pro_trade: String? = null
        /** The order types that the buy/sell sheet offers. */
        var choose_market_list = arrayListOf("Limit", "Stop Limit", "Market")
        /** "1" while my orders (TradeMyordersFragment) are shown. */
        var my_order_fragment_status: String? = null
        /** My open orders (My_open_order_fragment) as loaded so far, and their count on the server. */
        var global_openordersList = ArrayList<AllOpenordersModel>()
        /**
         * 0 until a page with rows reports recordsTotal; it is reset to 0 whenever the list ends
         * up empty.
         */
        var open_recordsTotal = 0
    }
}
