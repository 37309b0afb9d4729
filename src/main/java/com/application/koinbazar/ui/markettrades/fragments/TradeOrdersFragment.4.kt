/*
 * Turns order book payloads from a socket into two capped, formatted row lists and shows them in
 * the buy and sell RecyclerViews of this fragment's view. showOrderBook reads data.bids and
 * data.asks and formats each two-element entry with price_length and amount_length. It fills
 * tradeorderBuylist and tradeorderSelllist, plus buyamplitudes and sellamplitudes, whose maxima
 * become maxbuy and maxsell for the adapters. When the advancetrade switch is "1", it also refills
 * the lists of TradeFragment.getInstance() with leading rows and calls its notifyAdapters.
 * loading_status and api_status carry state across payloads: the first closes the loader once, and
 * the second decides whether adapters are rebuilt or only notified.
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
import io.socket.client.Socket
import java.util.ArrayList
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the getPosition interfaces of both order adapters, which is why showOrderBook can
 * pass itself as the third argument to TradeOrdersAdapter and TradeSellOrdersAdapter.
 */
class TradeOrdersFragment : BaseFragment() ,TradeOrdersAdapter.getPosition,
    TradeSellOrdersAdapter.getPosition {
    /**
     * Root view used for every findViewById in showOrderBook; if it is null there, the resulting
     * exception is swallowed by the catch and the payload changes no views.
     */
    private var mView: View? = null
    /**
     * Row lists for the buy and sell sides; each is cleared and refilled on every non-empty
     * payload and handed to its adapter, so they must be created before the first payload arrives.
     */
    private var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = null
    private var tradeorderSelllist: ArrayList<TradeorderSellModel>? = null
    private var marketTradeAdapterbuy: TradeOrdersAdapter? = null
    private var marketTradeAdaptersell: TradeSellOrdersAdapter? = null
    private var mSocket: Socket? = null
    private var asksArr: JSONArray? = null
    private var bidsArr: JSONArray? = null
    /**
     * Each holds every formatted price of the current payload as a Double; only its maximum
     * (maxbuy or maxsell) is passed on to the adapter.
     */
    private var buyamplitudes: ArrayList<Double>? = null
    private var sellamplitudes: ArrayList<Double>? = null
    private var buyprice: String? = null
    private var buyvolume: String? = null
    private var sellprice: String? = null
    private var sellvolume: String? = null
    private var maxsell: String? = null
    private var maxbuy: String? = null
    private var loader: Commonclass? = null
    private var sharedPref: SharedPreference? = null
    /**
     * False until the first non-null payload, so the loader dialog is closed exactly once; later
     * payloads skip that call.
     */
    private var loading_status = false
    /**
     * Number of rows taken from bids or asks: the array length, capped at 20.
     */
    private var bid_size: Int? = null
    private var ask_size: Int? = null
    private var convertedvolume: String? = null
    private var convertedprice: String = ""
    private var convertedvolumesell: String? = null
    private var convertedpricesell: String = ""
    /**
     * Becomes true after the first payload with at least one non-empty side; from then on adapters
     * for multi-row sides are only notified, not rebuilt.
     */
    private var api_status = false
    /**
     * Starts as "1" and is set to "3" by every non-null payload.
     */
    private var hit_limit: String="1"
    /**
     * Decimal counts as strings: "0" means round to a whole number, any other value n builds the
     * format "%.nf". price_length is applied to entry index 0 and amount_length to index 1.
     */
    private var amount_length: String? = null
    private var price_length: String? = null


    // Handles an order book payload from the socket: fills the buy and sell lists,
    // updates the adapters and toggles the empty-state views.
    private fun showOrderBook(os: Array<out Any?>) {
                // Covers the whole handler: a bad cast, a missing key or an unparsable number ends
                // it silently. Lists cleared before the failure stay cleared, and nothing further
                // is redrawn.
                try {
                    // Only the first socket argument is read; a null first argument leaves every
                    // list and view as it was.
                    if (os[0] != null) {
                        val `object` = os[0] as JSONObject

                                // Set on every non-null payload, whether or not it has rows.
                                hit_limit = "3"


                        // The loader must be closed before loading_status is set on the next line,
                        // otherwise the dialog would never be dismissed.
                        if (!loading_status) {
                            loader!!.clossDialogue(requireActivity())
                        }
                        loading_status = true

                        // Expected shape is {"data":{"bids":[[a,b],...],"asks":[[a,b],...]}};
                        // getJSONObject and getJSONArray throw on a missing key, which the catch
                        // absorbs.
                        val jobj = `object`.getJSONObject("data")
                        bidsArr = jobj!!.getJSONArray("bids")
                        asksArr = jobj.getJSONArray("asks")

                        // Rows are rebuilt only when at least one side has entries; a payload with
                        // both sides empty takes the reconnect branch at the end instead.
                        if (bidsArr!!.length() > 0||asksArr!!.length()>0) {


                            // The local buy list and its prices are cleared even when bids is
                            // empty, so an empty bids side leaves tradeorderBuylist empty while
                            // maxbuy keeps its old value.
                            tradeorderBuylist!!.clear()
                            buyamplitudes!!.clear()
                            if (bidsArr!!.length() > 0) {

                                // The mirrored lists in TradeFragment are cleared only when this
                                // side has entries, so with an empty side they keep the previous
                                // payload's rows.
                                if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                    TradeFragment.getInstance().tradeorderBuylist!!.clear()
                                    TradeFragment.getInstance().buyamplitudes!!.clear()
                                }
                                // Example: 35 bids give bid_size 20, and 5 bids give 5; entries
                                // past index 19 are ignored.
                                if (bidsArr!!.length() < 20) {
                                    bid_size = bidsArr!!.length()
                                } else {
                                    bid_size = 20
                                }


                                for (i in 0 until bid_size!!) {


                                    val `object1` = bidsArr!!.getJSONArray(i)
                                    buyvolume = `object1`.optString(0)
                                    buyprice = `object1`.optString(1)

                                    // Index 0 is formatted with price_length and index 1 with
                                    // amount_length. A length of "0" rounds half up through
                                    // Math.round, so "12.5" becomes "13". Any other value builds
                                    // "%.<n>f": with n = 2, 0.12345 becomes "0.12". String.format
                                    // uses Locale.US, so the decimal separator is always a point.
                                    if (price_length == "0") {
                                        convertedvolume =
                                            Math.round(buyvolume!!.toDouble()).toString()
                                    } else {
                                        val format = "%." + price_length + "f"
                                        convertedvolume =
                                            String.format(Locale.US, format, buyvolume!!.toDouble())
                                    }

                                    if (amount_length == "0") {
                                        convertedprice =
                                            Math.round(buyprice!!.toDouble()).toString()
                                    } else {
                                        val format = "%." + amount_length + "f"
                                        convertedprice =
                                            String.format(Locale.US, format, buyprice!!.toDouble())
                                    }

                                    // Every one of the bid_size rows goes into the local list;
                                    // only the mirrored copy below is trimmed.
                                    tradeorderBuylist!!.add(
                                        TradeorderBuyModel(
                                            convertedvolume!!,
                                            convertedprice
                                        )
                                    )
                                    // Mirroring to TradeFragment: with more than 8 rows only
                                    // indices 0 to 6 are copied, otherwise all are. Example:
                                    // bid_size 20 copies 7 rows, bid_size 8 copies 8, and bid_size
                                    // 9 copies 7.
                                    if (bid_size!! > 8) {
                                        if (i < 7) {
                                            if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                                                TradeFragment.getInstance().tradeorderBuylist!!.add(
                                                    TradeorderBuyModel(
                                                        convertedvolume!!,
                                                        convertedprice

                                                    )
                                                )

                                                TradeFragment.getInstance().buyamplitudes!!.add(
                                                    convertedprice.toDouble()

                                                )
                                            }

                                        }
                                    } else {
                                        if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                                            TradeFragment.getInstance().tradeorderBuylist!!.add(
                                                TradeorderBuyModel(
                                                    convertedvolume!!,
                                                    convertedprice

                                                )
                                            )
                                            TradeFragment.getInstance().buyamplitudes!!.add(
                                                convertedprice.toDouble()

                                            )
                                        }
                                    }
                                    // Collected for every row, so after a loop of at least one
                                    // pass maxOrNull is never null here.
                                    buyamplitudes?.add(convertedprice.toDouble())


                                }

                                // Example: formatted prices 10.50, 12.00 and 11.25 give maxbuy
                                // "12.0".
                                maxbuy = buyamplitudes?.maxOrNull().toString()
                            }



                            //--------------------------market_sell_orders--------------------------//
                            tradeorderSelllist!!.clear()
                            // Same reset as the buy side; an empty asks side leaves
                            // tradeorderSelllist empty and maxsell unchanged.
                            sellamplitudes!!.clear()
                            // Mirrors the buy-side steps: cap at 20 rows, format each entry, fill
                            // the local lists, and copy leading rows to TradeFragment when
                            // advancetrade is "1".
                            if (asksArr!!.length() > 0) {
                                if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                    TradeFragment.getInstance().tradeorderSelllist!!.clear()
                                    TradeFragment.getInstance().sellamplitudes!!.clear()
                                }

                                if (asksArr!!.length() < 20) {
                                    ask_size = asksArr!!.length()
                                } else {
                                    ask_size = 20
                                }

                                // Loop bound is the capped ask_size, so at most 20 sell rows are
                                // built.
                                for (i in 0 until ask_size!!) {

                                    val `object2` = asksArr!!.getJSONArray(i)

                                    // Same entry layout as bids: index 1 goes to sellprice and
                                    // index 0 to sellvolume.
                                    sellprice = `object2`.optString(1)
                                    sellvolume = `object2`.optString(0)


                                    // Index 0 is formatted with price_length and index 1 with
                                    // amount_length, as on the buy side.
                                    if (price_length == "0") {
                                        convertedvolumesell =
                                            Math.round(sellvolume!!.toDouble()).toString()
                                    } else {
                                        val format = "%." + price_length + "f"
                                        convertedvolumesell =
                                            String.format(
                                                Locale.US,
                                                format,
                                                sellvolume!!.toDouble()
                                            )
                                    }

                                    if (amount_length == "0") {
                                        convertedpricesell =
                                            Math.round(sellprice!!.toDouble()).toString()
                                    } else {
                                        val format = "%." + amount_length + "f"
                                        convertedpricesell =
                                            String.format(
                                                Locale.US,
                                                format,
                                                sellprice!!.toDouble()
                                            )
                                    }
                                    // The full local sell list gets every row, while the
                                    // TradeFragment copy follows the 8 and 7 limits below.
                                    tradeorderSelllist!!.add(
                                        TradeorderSellModel(
                                            convertedvolumesell!!,
                                            convertedpricesell
                                        )
                                    )
                                    // Same trimming rule as for bids: over 8 rows copies only the
                                    // first 7, otherwise all are copied.
                                    if (ask_size!! > 8) {
                                        if (i < 7) {

                                            if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                                TradeFragment.getInstance().tradeorderSelllist!!.add(
                                                    TradeorderSellModel(
                                                        convertedvolumesell!!,
                                                        convertedpricesell

                                                    )
                                                )

                                                TradeFragment.getInstance().sellamplitudes!!.add(
                                                    convertedpricesell.toDouble()
                                                )
                                            }

                                        }
                                    } else {

                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.getInstance().tradeorderSelllist!!.add(
                                                TradeorderSellModel(
                                                    convertedvolumesell!!,
                                                    convertedpricesell

                                                )
                                            )

                                            TradeFragment.getInstance().sellamplitudes!!.add(
                                                convertedpricesell.toDouble()
                                            )

                                        }

                                    }
                                    // Feeds maxsell; the values are the already formatted prices,
                                    // so with amount_length "0" they are whole numbers.
                                    sellamplitudes?.add(
                                        convertedpricesell.toDouble()
                                    )

                                }

                                // Example: formatted ask prices 101.0 and 99.5 give maxsell
                                // "101.0".
                                maxsell = sellamplitudes?.maxOrNull().toString()

                                tradeorderBuylist!!.sortedWith(Comparator { order1, order2 -> compareValues(order2.orderbuyvolume, order1.orderbuyvolume) }
                                )

                            }
                            //--------------------------market_buy_orders--------------------------//


                            if (bidsArr!!.length() > 0) {

                                // A single bid always rebuilds the layout manager and adapter,
                                // whatever api_status says, so maxbuy is refreshed each time.
                                if (bidsArr!!.length() == 1) {
                                    // The layout manager is a vertical, non-reversed list.
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager =
                                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdapterbuy =
                                        TradeOrdersAdapter(
                                            tradeorderBuylist!!,
                                            maxbuy!!.toDouble(),
                                            this,
                                            requireContext(), "buy"
                                        )
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                    if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                        // Called after every buy-side adapter step, and again on
                                        // the sell side, so it can run twice for one payload.
                                        TradeFragment.getInstance().notifyAdapters()
                                    }

                                } else {
                                    // A new adapter is built on the first successful payload or if
                                    // none exists yet; later payloads only notify the adapter
                                    // built earlier.
                                    if (!api_status || marketTradeAdapterbuy == null) {
                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager =
                                            LinearLayoutManager(
                                                context,
                                                LinearLayoutManager.VERTICAL,
                                                false
                                            )
                                        marketTradeAdapterbuy =
                                            TradeOrdersAdapter(
                                                tradeorderBuylist!!,
                                                maxbuy!!.toDouble(),
                                                this,
                                                requireContext(), "buy"
                                            )
                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.getInstance().notifyAdapters()
                                        }
                                    } else {

                                        // On this path the adapter keeps the maxbuy it was
                                        // constructed with; the new maximum from this payload is
                                        // not passed to it.
                                        marketTradeAdapterbuy!!.notifyDataSetChanged()
                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.getInstance().notifyAdapters()
                                        }
                                    }

                                }

                                // With rows present, the empty-state label is hidden and the list
                                // shown; the else branch does the reverse.
                                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE


                            } else {
                                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.GONE

                            }

                            if (asksArr!!.length() > 0) {


                                // Mirrors the buy side: one ask always rebuilds the sell adapter
                                // with the current maxsell.
                                if (asksArr!!.length() == 1) {
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager =
                                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdaptersell =
                                        TradeSellOrdersAdapter(
                                            tradeorderSelllist!!,
                                            maxsell!!.toDouble(),
                                            this,
                                            requireContext(), "sell"
                                        )
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell

                                    if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                        TradeFragment.getInstance().notifyAdapters()
                                    }


                                } else {
                                    // Rebuilds the sell adapter only before the first successful
                                    // payload or when none exists; otherwise the existing one is
                                    // notified.
                                    if (!api_status || marketTradeAdaptersell == null) {
                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager =
                                            LinearLayoutManager(
                                                context,
                                                LinearLayoutManager.VERTICAL,
                                                false
                                            )
                                        marketTradeAdaptersell =
                                            TradeSellOrdersAdapter(
                                                tradeorderSelllist!!,
                                                maxsell!!.toDouble(),
                                                this,
                                                requireContext(), "sell"
                                            )
                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.getInstance().notifyAdapters()
                                        }
                                    } else {

                                        // The sell adapter keeps the maxsell given at
                                        // construction; only the row data is refreshed by this
                                        // call.
                                        marketTradeAdaptersell!!.notifyDataSetChanged()

                                        if(sharedPref!!.getSwitchData("advancetrade")=="1") {
                                            TradeFragment.getInstance().notifyAdapters()
                                        }
                                    }
                                }

                                // Shows the sell list and hides tv_nosell; an empty asks side does
                                // the opposite in the else branch.
                                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE


                            } else {
                                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.GONE
                            }
                            // Set only after both sides have been drawn, so a payload that throws
                            // earlier leaves the next one free to rebuild adapters.
                            api_status = true

                        } else {

                            // Both sides empty: the socket is disconnected and conectSocket is
                            // called, while lists, views and api_status stay as they were.
                            mSocket!!.disconnect()
                            conectSocket()

                        }
                    }




                } catch (e: Exception) {
                }

    }

    /**
     * Shared across all instances of the fragment through the class.
     */
    companion object{
        /**
         * lateinit: reading it before it has been assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: TradeOrdersFragment
        /**
         * Mutable class-level fields; every reader shares one value, whichever instance last set
         * it.
         */
        var adapter_price: String? = null
        var adapter_type: String? = null

    }


}
