/*
 * Turns order-book messages from a Socket.IO connection into two RecyclerView lists, one for bids
 * and one for asks, and, when the advancetrade switch is "1", copies a shorter version into
 * TradeFragment. conectSocket must run first. It connects mSocket, joins a room keyed by
 * MarketTradeHomeFragment.socket_pair and registers the emitorderbooks listener, which moves to
 * the UI thread and calls updateOrderBooks. That method parses up to 20 levels per side, formats
 * volumes and prices, and either builds new adapters or notifies existing ones, depending on
 * api_status. Every field it reads with !! (view, loader, preferences, lists) must be set before
 * the first message arrives.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements both adapters' getPosition interfaces and passes itself as the third constructor
 * argument of TradeOrdersAdapter and TradeSellOrdersAdapter.
 */
class TradeOrdersFragment : BaseFragment(), TradeOrdersAdapter.getPosition,
    TradeSellOrdersAdapter.getPosition {

    /**
     * Companion values are process-wide and shared by every instance of this fragment.
     */
    companion object {
        /**
         * Must be assigned before it is first read, because reading an unassigned lateinit
         * property throws UninitializedPropertyAccessException.
         */
        lateinit var instance: TradeOrdersFragment
        var adapter_price: String? = null
        var adapter_type: String? = null
    }

    /**
     * Inflated root view. updateOrderBooks finds buy_recyclerview, sell_recyclerview, tv_nobuy and
     * tv_nosell through it, so it must be non-null whenever messages arrive.
     */
    private var mView: View? = null
    /**
     * Read with !! in conectSocket and on the reconnect path. If it is null, connect() throws and
     * the catch in conectSocket returns without subscribing.
     */
    private var mSocket: Socket? = null
    /**
     * Number of levels processed in the current message: the array length capped at 20, so 25 bids
     * give 20 and 6 bids give 6.
     */
    private var bid_size: Int? = null
    private var ask_size: Int? = null
    private var randomString: String? = null
    /**
     * Its dialog is closed only on the first status-1 message, guarded by loading_status.
     */
    private var loader: Commonclass? = null
    private var jsonBody: JSONObject? = null

    private var convertedvolume: String? = null

    private var convertedvolumesell: String? = null

    /**
     * Becomes true after the first message that reaches the view updates. After that, messages
     * with more than one level refresh the existing adapters instead of creating new ones.
     */
    var api_status = false
    /**
     * Stays false until the first status-1 message, then flips to true so the loader dialog is
     * closed only that first time.
     */
    var loading_status = false

    private var sharedPref: SharedPreference? = null
    /**
     * Digit counts kept as strings. price_length sets the decimals for volumes and amount_length
     * sets them for prices; the value "0" switches to rounding to a whole number.
     */
    private var amount_length: String? = null
    private var price_length: String? = null

    /**
     * Kept between messages so later updates can call notifyDataSetChanged on them instead of
     * rebuilding.
     */
    private var marketTradeAdapterbuy: TradeOrdersAdapter? = null
    private var marketTradeAdaptersell: TradeSellOrdersAdapter? = null

    /**
     * Raw level arrays from the payload. Each element is itself an array whose index 0 is read as
     * volume and index 1 as price.
     */
    private var bidsArr: JSONArray? = null
    private var asksArr: JSONArray? = null

    /**
     * Filled in place on every message. The adapters are constructed with these same list objects,
     * so the lists are cleared and refilled, never replaced.
     */
    private var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = null
    private var tradeorderSelllist: ArrayList<TradeorderSellModel>? = null
    /**
     * Prices of every kept level, used to find the largest price for maxbuy and maxsell.
     */
    private var buyamplitudes: ArrayList<Double>? = null
    private var sellamplitudes: ArrayList<Double>? = null

    private var buyvolume: String? = null
    private var buyprice: String? = null
    private var sellvolume: String? = null
    private var sellprice: String? = null
    private var maxbuy: String? = null
    private var maxsell: String? = null

    private var convertedpricesell: String = ""
    private var convertedprice: String = ""

    /**
     * Starts at "1" and is set to "3" whenever a status-1 message arrives.
     */
    private var hit_limit = "1"

    // Rebuilds the buy and sell order books (at most 20 levels per side) from a socket
    // message and refreshes their lists; with advanced trade on, TradeFragment gets a copy too.
    private fun updateOrderBooks(
        os: Array<Any?>,
        fragment: TradeOrdersFragment
    ) {
        // Any exception, whether from a bad cast, a missing key or an unparsable number, ends the
        // update silently. Lists may then be left partly refilled and the views are not touched.
        try {
            if (os[0] != null) {
                // Only payloads whose status field is the string "1" are processed. Any other
                // value, or a null first argument, leaves every list and view untouched.
                if ((os[0] as JSONObject).optString("status") == "1") {
                    fragment.hit_limit = "3"
                    if (!fragment.loading_status) {
                        fragment.loader!!.clossDialogue(fragment.requireActivity())
                    }
                    fragment.loading_status = true
                    // getJSONObject and getJSONArray throw when a key is missing. Control then
                    // lands in the catch after the loader has already been closed.
                    val dataObj = (os[0] as JSONObject).getJSONObject("data")
                    fragment.bidsArr = dataObj.getJSONArray("bids")
                    fragment.asksArr = dataObj.getJSONArray("asks")

                    // Both buy lists are cleared whenever either side has levels. So an empty bids
                    // array with non-empty asks empties the buy list and shows tv_nobuy below.
                    if (fragment.bidsArr!!.length() > 0 ||
                        fragment.asksArr!!.length() > 0
                    ) {
                        fragment.tradeorderBuylist!!.clear()
                        fragment.buyamplitudes!!.clear()

                        if (fragment.bidsArr!!.length() > 0) {
                            // TradeFragment's buy copy is cleared only when advancetrade is "1"
                            // and there are bids to replace it with.
                            if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                TradeFragment.instance.tradeorderBuylist!!.clear()
                                TradeFragment.instance.buyamplitudes!!
                                    .clear()
                            }




                            fragment.bid_size =
                                if (fragment.bidsArr!!.length() < 20) fragment.bidsArr!!.length() else 20
                            for (i in 0 until fragment.bid_size!!) {
                                val buyitems = fragment.bidsArr!!.getJSONArray(i)
                                fragment.buyvolume = buyitems.optString(0)
                                fragment.buyprice = buyitems.optString(1)

                                // With price_length "2", volume "1.23456" becomes "1.23". With
                                // "0", Math.round returns a Long, so "1.6" becomes "2" with no
                                // decimal point.
                                fragment.convertedvolume = if (fragment.price_length == "0") {
                                    Math.round(fragment.buyvolume!!.toDouble()).toString()
                                } else {
                                    java.lang.String.format(
                                        java.util.Locale.US,
                                        "%." + fragment.price_length + "f",
                                        fragment.buyvolume!!.toDouble()
                                    )
                                }

                                // Same rule for price using amount_length: with "3", 100.12345
                                // becomes "100.123".
                                fragment.convertedprice = if (fragment.amount_length == "0") {
                                    Math.round(fragment.buyprice!!.toDouble()).toString()
                                } else {
                                    java.lang.String.format(
                                        java.util.Locale.US,
                                        "%." + fragment.amount_length + "f",
                                        fragment.buyprice!!.toDouble()
                                    )
                                }



                                fragment.tradeorderBuylist!!.add(
                                    TradeorderBuyModel(
                                        fragment.convertedvolume!!,
                                        fragment.convertedprice
                                    )
                                )

                                // TradeFragment receives at most 7 levels when there are more than
                                // 8. With 20 or 9 bids, only indices 0 to 6 are copied; with 8 or
                                // fewer, every level is copied, so 8 bids copy 8.
                                if (fragment.bid_size!! > 8) {
                                    if (i < 7) {
                                        if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                            TradeFragment.instance
                                                .tradeorderBuylist!!.add(
                                                    TradeorderBuyModel(
                                                        fragment.convertedvolume!!,
                                                        fragment.convertedprice
                                                    )
                                                )

                                            TradeFragment.instance
                                                .buyamplitudes!!
                                                .add(fragment.convertedprice!!.toDouble())

                                        }
                                    }
                                } else {
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .tradeorderBuylist!!.add(
                                                TradeorderBuyModel(
                                                    fragment.convertedvolume!!,
                                                    fragment.convertedprice
                                                )
                                            )

                                        TradeFragment.instance
                                            .buyamplitudes!!
                                            .add(fragment.convertedprice.toDouble())
                                    }
                                }
                                // Every kept level feeds buyamplitudes, whatever happens in the
                                // TradeFragment branch above.
                                fragment.buyamplitudes
                                    ?.add(fragment.convertedprice.toDouble())

                            }
                            // Computed only when bids exist, so an empty bids side keeps the
                            // previous maxbuy. It is read only when building a buy adapter, which
                            // also requires bids.
                            fragment.maxbuy = fragment.buyamplitudes
                                ?.maxOrNull().toString()
                        }


                        // Sell lists are cleared on the same condition as the buy lists, even when
                        // asks is empty.
                        fragment.tradeorderSelllist!!.clear()
                        fragment.sellamplitudes!!.clear()



                        if (fragment.asksArr!!.length() > 0) {

                            fragment.ask_size =
                                if (fragment.asksArr!!.length() < 20) fragment.asksArr!!.length() else 20
                            for (i in 0 until fragment.ask_size!!) {
                                val sellitems = fragment.asksArr!!.getJSONArray(i)
                                // Uses the same indices as the buy side: index 1 is price and
                                // index 0 is volume.
                                fragment.sellprice = sellitems.optString(1)
                                fragment.sellvolume = sellitems.optString(0)


                                fragment.convertedvolumesell =
                                    if (fragment.price_length == "0") {
                                        Math.round(fragment.sellvolume!!.toDouble()).toString()
                                    } else {
                                        java.lang.String.format(
                                            java.util.Locale.US,
                                            "%." + fragment.price_length + "f",
                                            fragment.sellvolume!!.toDouble()
                                        )
                                    }
                                fragment.convertedpricesell =
                                    if (fragment.amount_length == "0") {
                                        Math.round(fragment.sellprice!!.toDouble()).toString()
                                    } else {
                                        java.lang.String.format(
                                            java.util.Locale.US,
                                            "%." + fragment.amount_length + "f",
                                            fragment.sellprice!!.toDouble()
                                        )
                                    }






                                fragment.tradeorderSelllist!!.add(
                                    TradeorderSellModel(
                                        fragment.convertedvolumesell!!,
                                        fragment.convertedpricesell
                                    )
                                )
                                // Same cut as the buy side: more than 8 asks copy only indices 0
                                // to 6 into TradeFragment.
                                if (fragment.ask_size!! > 8) {
                                    if (i < 7) {
                                        if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                            TradeFragment.instance
                                                .tradeorderSelllist!!.add(
                                                    TradeorderSellModel(
                                                        fragment.convertedvolumesell!!,
                                                        fragment.convertedpricesell
                                                    )
                                                )

                                            TradeFragment.instance
                                                .sellamplitudes!!
                                                .add(fragment.convertedpricesell.toDouble())
                                        }
                                    }
                                } else {
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .tradeorderSelllist!!.add(
                                                TradeorderSellModel(
                                                    fragment.convertedvolumesell!!,
                                                    fragment.convertedpricesell
                                                )
                                            )

                                        TradeFragment.instance
                                            .sellamplitudes!!
                                            .add(fragment.convertedpricesell.toDouble())
                                    }
                                }
                                fragment.sellamplitudes
                                    ?.add(fragment.convertedpricesell.toDouble())

                            }
                            fragment.maxsell = fragment.sellamplitudes
                                ?.maxOrNull().toString()

                            fragment.tradeorderBuylist!!.sortedWith(Comparator<TradeorderBuyModel> { lhs, rhs ->
                                compareValues(
                                    rhs!!.orderbuyvolume,
                                    lhs.orderbuyvolume
                                )
                            })

                        }


                        if (fragment.bidsArr!!.length() > 0) {
                            // A single raw bid always rebuilds the layout manager and adapter,
                            // whatever api_status is. The value 1 is compared with the raw array
                            // length, not with bid_size.
                            if (fragment.bidsArr!!.length() == 1) {
                                fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview)
                                    .layoutManager = LinearLayoutManager(
                                    fragment.context,
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )
                                // maxbuy is handed over only here at construction; the notify path
                                // below passes no new value.
                                fragment.marketTradeAdapterbuy =
                                    TradeOrdersAdapter(
                                        fragment.tradeorderBuylist!!,
                                        fragment.maxbuy!!.toDouble(),
                                        fragment,
                                        fragment.requireContext(),
                                        "buy"
                                    )
                                fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter =
                                    fragment.marketTradeAdapterbuy

                                // notifyAdapters runs only when advancetrade is "1", matching the
                                // branches that fill TradeFragment's lists.
                                if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                    TradeFragment.instance
                                        .notifyAdapters()
                                }
                            } else {
                                // First message with 15 bids: api_status is false, so the else
                                // branch builds an adapter. Next message with 15 bids: api_status
                                // is true and the adapter exists, so only notifyDataSetChanged
                                // runs on the list refilled above.
                                if (fragment.api_status && fragment.marketTradeAdapterbuy != null) {
                                    fragment.marketTradeAdapterbuy!!
                                        .notifyDataSetChanged()
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .notifyAdapters()
                                    }
                                } else {
                                    fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview)
                                        .layoutManager = LinearLayoutManager(
                                        fragment.context,
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                                    fragment.marketTradeAdapterbuy =
                                        TradeOrdersAdapter(
                                            fragment.tradeorderBuylist!!,
                                            fragment.maxbuy!!.toDouble(),
                                            fragment,
                                            fragment.requireContext(),
                                            "buy"
                                        )
                                    fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter =
                                        fragment.marketTradeAdapterbuy

                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .notifyAdapters()
                                    }
                                }
                            }

                            // The placeholder text and the list swap visibility, so exactly one of
                            // the two is shown for each side.
                            fragment.mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility =
                                View.GONE
                            fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility =
                                View.VISIBLE
                        } else {
                            fragment.mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility =
                                View.VISIBLE
                            fragment.mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility =
                                View.GONE
                        }

                        if (fragment.asksArr!!.length() > 0) {
                            // Same adapter choice as the buy side: one raw ask always rebuilds,
                            // otherwise api_status decides.
                            if (fragment.asksArr!!.length() == 1) {
                                fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview)
                                    .layoutManager =
                                    LinearLayoutManager(
                                        fragment.context,
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    )
                                fragment.marketTradeAdaptersell =
                                    TradeSellOrdersAdapter(
                                        fragment.tradeorderSelllist!!,
                                        fragment.maxsell!!.toDouble(),
                                        fragment,
                                        fragment.requireContext(),
                                        "sell"
                                    )
                                fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter =
                                    fragment.marketTradeAdaptersell

                                if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                    TradeFragment.instance
                                        .notifyAdapters()
                                }
                            } else {


                                // Notifies the existing sell adapter only after a full earlier
                                // pass has set api_status.
                                if (fragment.api_status && fragment.marketTradeAdaptersell != null) {
                                    fragment.marketTradeAdaptersell!!
                                        .notifyDataSetChanged()
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .notifyAdapters()
                                    }
                                } else {
                                    fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview)
                                        .layoutManager =
                                        LinearLayoutManager(
                                            fragment.context,
                                            LinearLayoutManager.VERTICAL,
                                            false
                                        )
                                    fragment.marketTradeAdaptersell =
                                        TradeSellOrdersAdapter(
                                            fragment.tradeorderSelllist!!,
                                            fragment.maxsell!!.toDouble(),
                                            fragment,
                                            fragment.requireContext(),
                                            "sell"
                                        )
                                    fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter =
                                        fragment.marketTradeAdaptersell
                                    if (fragment.sharedPref!!.getSwitchData("advancetrade") == "1") {
                                        TradeFragment.instance
                                            .notifyAdapters()
                                    }
                                }
                            }


                            fragment.mView!!.findViewById<TextView>(R.id.tv_nosell).visibility =
                                View.GONE
                            fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                                View.VISIBLE
                        } else {
                            fragment.mView!!.findViewById<TextView>(R.id.tv_nosell).visibility =
                                View.VISIBLE
                            fragment.mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                                View.GONE
                        }
                    } else {
                        // Both sides empty: reconnect through the other socket
                        fragment.mSocket!!.disconnect()
                        // The return skips all view updates and leaves api_status as it was.
                        fragment.liq2Socket()
                        return
                    }
                    // Reached only when at least one side had levels.
                    fragment.api_status = true
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Connects mSocket, joins a room and subscribes to emitorderbooks. mSocket and
     * MarketTradeHomeFragment.socket_pair must be set first. Any exception, including a null
     * mSocket, is swallowed and the method returns without subscribing.
     */
    fun conectSocket() {
        try {
            // Random 18-character alphanumeric token sent as "devicetkn"
            val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            // Pool of 62 symbols, so each of the 18 positions is one of 62 characters. A new token
            // is generated on every call.
            randomString = List(18) { charPool.random() }
                .joinToString("")
            mSocket!!.connect()
            jsonBody = JSONObject()
            jsonBody!!.put("datakey", MarketTradeHomeFragment.socket_pair)
            jsonBody!!.put("devicetkn", randomString)
            jsonBody!!.put("from", "android")
            if (mSocket != null) {
                // Emitted right after connect(); the Socket.IO client buffers emits until the
                // connection opens.
                mSocket!!.emit("connectroom", jsonBody)
            }
            bookConnection()

            if (mSocket != null) {
                // on() adds a handler each time it is called, so calling conectSocket again
                // registers another handler for the same event.
                mSocket!!.on("emitorderbooks") { os ->
                    if (activity != null) {
                        // Socket.IO callbacks arrive off the main thread and updateOrderBooks
                        // touches views, so the work is posted to the UI thread. The activity
                        // check above skips messages once the fragment is detached, when
                        // requireActivity() would throw.
                        requireActivity().runOnUiThread {
                            try {
                                updateOrderBooks(os, this@TradeOrdersFragment)
                            } catch (e: java.lang.Exception) {
                            }
                        }
                    }}
            }
        } catch (e: java.lang.Exception) {
        }
    }
}
