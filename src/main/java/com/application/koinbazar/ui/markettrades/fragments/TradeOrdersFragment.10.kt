/*
 * Parses an order book JSON response into buy and sell rows and binds them to two RecyclerViews.
 * handleOrderbookResponse reads data.bids and data.asks and keeps at most 20 entries per side. It
 * formats both numbers of each entry to the decimal counts held in price_length and amount_length,
 * and records the largest formatted second value on each side. That maximum goes to each adapter
 * along with its full list, and the fragment passes itself to both adapters as their getPosition
 * callback. A loader dialog is closed on the first non-empty response or on any failure.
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
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// Order book screen: reads the bids and asks of the order book response, fills the buy and
// sell lists and adapters, and shows or hides their views.
class TradeOrdersFragment : BaseFragment(), TradeOrdersAdapter.getPosition, TradeSellOrdersAdapter.getPosition {
    /**
     * Root view for every findViewById call below, so it must be set before a response is handled.
     */
    private var mView: View? = null
    private var sharedPref: SharedPreference? = null
    /**
     * Scratch strings for the current entry, overwritten on each loop pass: index 0 goes to the
     * volume field and index 1 to the price field.
     */
    private var buyprice: String? = null
    private var buyvolume: String? = null
    private var sellprice: String? = null
    private var sellvolume: String? = null
    /**
     * Every shown bid (up to 20) as formatted strings; this is the list handed to the buy adapter.
     */
    private var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = null
    /**
     * Shorter buy list, holding 7 rows when more than 8 bids are read and all of them otherwise.
     */
    private var tradeBuylist: ArrayList<TradeorderBuyModel>? = null
    private var tradeSelllist: ArrayList<TradeorderSellModel>? = null
    private var tradeorderSelllist: ArrayList<TradeorderSellModel>? = null
    /**
     * Formatted second values of the shown bids as doubles, kept only to compute maxbuy.
     */
    private var buyamplitudes: ArrayList<Double>? = null
    private var trade_buyamplitudes: ArrayList<Double>? = null
    private var trade_sellamplitudes: ArrayList<Double>? = null
    private var sellamplitudes: ArrayList<Double>? = null
    /**
     * Number of entries read per side: the array length capped at 20.
     */
    private var bid_size: Int? = null
    private var ask_size: Int? = null
    private var bidsArr: JSONArray? = null
    private var asksArr: JSONArray? = null
    /**
     * Largest formatted price per side as a string, parsed back to a double when passed to the
     * adapter.
     */
    private var maxsell: String? = null
    private var maxbuy: String? = null
    private var marketTradeAdapterbuy: TradeOrdersAdapter? = null
    private var marketTradeAdaptersell: TradeSellOrdersAdapter? = null
    private var convertedvolume: String? = null
    private var convertedprice: String? = ""
    private var convertedvolumesell: String? = null
    private var convertedpricesell: String? = ""
    private var loader: Commonclass? = null
    /**
     * Decimal counts as strings, spliced into a format pattern: amount_length for index 1 values,
     * price_length for index 0 values. The value "0" rounds to a whole number instead.
     */
    private var amount_length: String? = null
    private var price_length: String? = null
    /**
     * Set true after the first non-empty response, so the loader dialog is closed once rather than
     * on every update.
     */
    private var loading_status = false

    /**
     * Needs sharedPref, loader, mcontext, mView and all list fields set beforehand, since each is
     * dereferenced with !!. Any exception thrown on the way lands in the catch block.
     */
    private fun handleOrderbookResponse(
        response: JSONObject?
    ) {

        try {
            // A null response or a missing data object throws here and is handled by the catch.
            val jobjData = response!!.optJSONObject("data")!!
            sharedPref!!.setChart("order_load", "load")
            // getJSONArray throws when bids is absent. optJSONArray returns null for absent asks,
            // and the !! on the next line then throws. Both cases reach the catch.
            bidsArr = jobjData.getJSONArray("bids")
            asksArr = jobjData.optJSONArray("asks")
            // When both sides are empty nothing below runs, so the views keep whatever the
            // previous response showed.
            if (bidsArr!!.length() > 0 || asksArr!!.length() > 0) {

                // Only the first non-empty response closes the dialog; after that loading_status
                // stays true and later updates skip this step.
                if (jobjData != null && loading_status == false)
                    loader!!.clossDialogue(mcontext!!)
                loading_status = true

//              Buy  table
                tradeorderBuylist!!.clear()
                buyamplitudes!!.clear()

                if (bidsArr!!.length() > 0) {
                    // Caps rows at 20: 35 bids give 20 rows, 5 bids give 5.
                    bid_size = if (bidsArr!!.length() < 20) {
                        bidsArr!!.length()
                    } else {
                        20
                    }

                    for (i in 0 until bid_size!!) {
                        val jobjBids = bidsArr!!.getJSONArray(i)
                        buyvolume = jobjBids.optString(0)
                        buyprice = jobjBids.optString(1)

                        // With price_length "2" a value of "0.5" becomes "0.50". With "0",
                        // Math.round gives a whole number, so 2.6 becomes "3".
                        if (price_length.equals("0"))
                            convertedvolume = Math.round(buyvolume!!.toDouble()).toString()
                        else
                            convertedvolume =
                                String.format(Locale.US, "%." + price_length + "f", buyvolume!!.toDouble())

                        if (amount_length.equals("0"))
                            convertedprice = Math.round(buyprice!!.toDouble()).toString()
                        else
                            convertedprice =
                                String.format(Locale.US, "%." + amount_length + "f", buyprice!!.toDouble())

                        tradeorderBuylist!!.add(
                            TradeorderBuyModel(
                                convertedvolume!!,
                                convertedprice
                            )
                        )
                        // With 9 or more bids, only i from 0 to 6 enters the short list, giving 7
                        // rows; with 8 or fewer bids, every row does.
                        if (bid_size!! > 8) {
                            if (i < 7) {
                                tradeBuylist!!.add(
                                    TradeorderBuyModel(
                                        convertedvolume!!,
                                        convertedprice
                                    )
                                )
                                trade_buyamplitudes!!.add(convertedprice!!.toDouble())
                            }
                        } else {
                            tradeBuylist!!.add(
                                TradeorderBuyModel(
                                    convertedvolume!!,
                                    convertedprice
                                )
                            )
                            trade_buyamplitudes!!.add(convertedprice!!.toDouble())
                        }
                        // Built from the formatted string, so rounding to the chosen decimals also
                        // shapes maxbuy.
                        buyamplitudes?.add(convertedprice!!.toDouble())
                    }

                    // Largest value among the shown bids; for example, 101.5 and 102.0 give
                    // "102.0".
                    maxbuy = "${buyamplitudes?.maxOrNull()}"
                }

//              sell  table

                tradeorderSelllist!!.clear()
                sellamplitudes!!.clear()
                trade_sellamplitudes!!.clear()

                if (asksArr!!.length() > 0) {
                    ask_size = if (asksArr!!.length() < 20) {
                        asksArr!!.length()
                    } else {
                        20
                    }
                    for (j in 0 until ask_size!!) {

                        val jobjAsks = asksArr!!.getJSONArray(j)
                        // Same index order as bids: index 1 is the price and index 0 the volume.
                        sellprice = jobjAsks.optString(1)
                        sellvolume = jobjAsks.optString(0)

                        if (price_length.equals("0"))
                            convertedvolumesell = Math.round(sellvolume!!.toDouble()).toString()
                        else
                            convertedvolumesell =
                                String.format(Locale.US, "%." + price_length + "f", sellvolume!!.toDouble())

                        if (amount_length.equals("0"))
                            convertedpricesell = Math.round(sellprice!!.toDouble()).toString()
                        else
                            convertedpricesell =
                                String.format(Locale.US, "%." + amount_length + "f", sellprice!!.toDouble())

                        tradeorderSelllist!!.add(
                            TradeorderSellModel(
                                convertedvolumesell!!,
                                convertedpricesell
                            )
                        )
                        if (ask_size!! > 8) {
                            if (j < 7) {
                                tradeSelllist!!.add(
                                    TradeorderSellModel(
                                        convertedvolumesell!!,
                                        convertedpricesell
                                    )
                                )
                                trade_sellamplitudes!!.add(convertedpricesell!!.toDouble())
                            }
                        } else {
                            tradeSelllist!!.add(
                                TradeorderSellModel(
                                    convertedvolumesell!!,
                                    convertedpricesell
                                )
                            )
                            trade_sellamplitudes!!.add(convertedpricesell!!.toDouble())
                        }


                        tradeSelllist!!.reversed()
                        sellamplitudes?.add(convertedpricesell!!.toDouble())
                    }

                    // Largest formatted ask price, set only when at least one ask was read.
                    maxsell = "${sellamplitudes?.maxOrNull()}"

                    tradeorderBuylist!!.sortedWith(object : Comparator<TradeorderBuyModel> {
                        override fun compare(
                            o1: TradeorderBuyModel,
                            o2: TradeorderBuyModel
                        ): Int {

                            return compareValues(
                                o2.orderbuyvolume,
                                o1.orderbuyvolume
                            )
                        }

                    })
                }

                // The buy adapter is rebuilt on every response with the full buy list and maxbuy.
                // The fragment passes itself as the callback and the string "buy".
                if (bidsArr!!.length() > 0) {
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    marketTradeAdapterbuy = TradeOrdersAdapter(
                        tradeorderBuylist!!,
                        maxbuy!!.toDouble(),
                        this,
                        requireContext(),
                        "buy"
                    )
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter =
                        marketTradeAdapterbuy
                    // Hides the empty-state text and shows the list.
                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                } else {
                    // No bids: tv_nobuy is shown in place of the buy list.
                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.GONE
                }


                // Mirrors the buy block for asks, passing maxsell and the string "sell".
                if (asksArr!!.length() > 0) {
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    marketTradeAdaptersell = TradeSellOrdersAdapter(
                        tradeorderSelllist!!,
                        maxsell!!.toDouble(),
                        this,
                        requireContext(),
                        "sell"
                    )
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter =
                        marketTradeAdaptersell
                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                        View.VISIBLE
                } else {
                    // No asks: tv_nosell is shown in place of the sell list.
                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                        View.GONE
                }

            }


        } catch (e: Exception) {
            // Any failure, such as bad JSON, non-numeric values or a missing view, closes the
            // loader. Lists cleared earlier in the call may be left partly filled.
            loader!!.clossDialogue(mcontext!!)
        }
    }



}
