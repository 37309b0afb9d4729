/*
 * Turns an order-book JSON response into formatted buy and sell rows shown in two RecyclerViews.
 * When the response status is "1", up to 20 bid and 20 ask entries are read, formatted to the
 * configured decimal counts, and appended to the row lists and to the price lists whose maximum
 * scales each adapter. When the shared preference switch "advancetrade" is "1", a shortened copy
 * of the rows goes into the lists of TradeFragment.instance, which is then told to refresh. The
 * fields read with !! must be set before handleOrderBook runs; any exception is caught and both
 * adapters redraw.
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
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Both adapters receive this fragment as their getPosition callback through
 * this@TradeOrdersFragment.
 */
class TradeOrdersFragment : BaseFragment(),
    TradeOrdersAdapter.getPosition, TradeSellOrdersAdapter.getPosition {

    companion object {
        /**
         * Reading instance before anything assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: TradeOrdersFragment
        /**
         * Companion fields exist once per class, so every instance of the fragment shares them.
         */
        var adapter_price: String? = null
        var adapter_type: String? = null
    }

    /**
     * amount_length and price_length hold decimal counts as strings: "0" rounds the value to a
     * whole number, any other value is placed into a format pattern, so "2" gives "%.2f".
     */
    private var amount_length: String? = null
    /**
     * loading_status starts false, so the loader dialog is closed only on the first response that
     * has any bids or asks.
     */
    private var api_status: Boolean = false
    private var ask_size: Int? = null
    private var asksArr: JSONArray? = null
    private var bid_size: Int? = null
    private var bidsArr: JSONArray? = null
    /**
     * Holds the formatted bid prices as doubles; their maximum is passed to the buy adapter.
     */
    var buyamplitudes: ArrayList<Double>? = null
    private var buyprice: String? = null
    private var buyvolume: String? = null
    private var convertedvolume: String? = null
    private var convertedvolumesell: String? = null
    private var loader: Commonclass? = null
    private var loading_status: Boolean = false
    private var mView: View? = null
    private var marketTradeAdapterbuy: TradeOrdersAdapter? = null
    private var marketTradeAdaptersell: TradeSellOrdersAdapter? = null
    private var maxbuy: String? = null
    private var maxsell: String? = null
    private var price_length: String? = null
    /**
     * Holds the formatted ask prices; their maximum is passed to the sell adapter.
     */
    var sellamplitudes: ArrayList<Double>? = null
    private var sellprice: String? = null
    private var sellvolume: String? = null
    private var sharedPref: SharedPreference? = null
    private var tradeSelllist: ArrayList<TradeorderSellModel>? = null
    private var trade_sellamplitudes: ArrayList<Double>? = null
    var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = null
    var tradeorderSelllist: ArrayList<TradeorderSellModel>? = null
    /**
     * Non-null and starting empty, so convertedprice can be passed without !! once a row has set
     * it.
     */
    private var convertedprice: String = ""
    private var convertedpricesell: String = ""

    // Reads an order book response and refreshes the buy and sell lists and adapters
    private fun handleOrderBook(orderBook: JSONObject?) {
    try{

        // A null orderBook throws here and lands in the catch block; any status other than "1"
        // leaves every list and view unchanged.
        if (orderBook!!.optString("status") == "1") {


            val dataObj = orderBook.optJSONObject("data")

            // The "order_load" flag is written before the arrays are checked, so it is set even
            // when both arrays are empty.
            sharedPref!!.setChart("order_load", "load")

            bidsArr = dataObj!!.optJSONArray("bids")
            asksArr = dataObj.optJSONArray("asks")
            // When bids and asks are both empty, the previous rows stay on screen untouched.
            if (bidsArr!!.length() > 0 || asksArr!!.length() > 0) {

                if (!loading_status) loader!!.clossDialogue(mcontext!!)

                api_status = true
                loading_status = true
                // Clearing first stops rows from piling up across responses; the buy list is
                // emptied even when only asks arrived.
                tradeorderBuylist!!.clear()
                buyamplitudes!!.clear()
                if (bidsArr!!.length() > 0) {
                    // The mirrored TradeFragment lists are cleared only when there are new bids to
                    // refill them.
                    if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                        TradeFragment.instance.tradeorderBuylist!!.clear()
                        TradeFragment.instance.buyamplitudes!!.clear()
                    }

                    // at most 20 rows are shown
                    bid_size = if (bidsArr!!.length() < 20) bidsArr!!.length() else 20
                    // Only the capped count is read, so with 35 bids the indices run from 0 to 19.
                    for (i in 0 until bid_size!!) {
                        // Each bid must be an inner array; any other entry makes getJSONArray
                        // throw, which ends the whole update in the catch block.
                        val animalsArray: JSONArray = bidsArr!!.getJSONArray(i)
                        buyvolume = animalsArray.optString(0)
                        buyprice = animalsArray.optString(1)

                        // price_length sets the volume decimals: with "0", 2.5 rounds to "3"; with
                        // "3", 1.23456 becomes "1.235". Locale.US keeps a dot as the decimal mark.
                        if (price_length == "0") {
                            convertedvolume = Math.round(buyvolume!!.toDouble()).toString()
                        } else {
                            convertedvolume = String.format(Locale.US, "%." + price_length + "f", buyvolume!!.toDouble())
                        }
                        // amount_length sets the price decimals the same way, and the formatted
                        // string becomes the row price.
                        if (amount_length == "0") {
                            convertedprice = Math.round(buyprice!!.toDouble()).toString()
                        } else {
                            convertedprice = String.format(Locale.US, "%." + amount_length + "f", buyprice!!.toDouble())
                        }
                        tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                        // When more than 8 bids are shown, only indices 0 to 6 are mirrored, so 20
                        // bids give TradeFragment 7 rows while 8 bids give it all 8.
                        if (bid_size!! > 8) {
                            if (i < 7) {
                                if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                                    TradeFragment.instance.tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                                    TradeFragment.instance.buyamplitudes!!.add(convertedprice.toDouble())
                                }
                            }
                        } else {
                            if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                                TradeFragment.instance.tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                                TradeFragment.instance.buyamplitudes!!.add(convertedprice.toDouble())
                            }
                        }


                        // Every shown bid adds its price here, so the maximum covers all rows, not
                        // only the mirrored ones.
                        buyamplitudes?.add(convertedprice.toDouble())
                    }
                    maxbuy = buyamplitudes?.maxOrNull().toString()
                }

                // The sell-side lists are cleared on every non-empty response, including one that
                // has only bids.
                tradeorderSelllist!!.clear()
                sellamplitudes!!.clear()
                trade_sellamplitudes!!.clear()
                if (asksArr!!.length() > 0) {
                    if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                        TradeFragment.instance.tradeorderSelllist!!.clear()
                        TradeFragment.instance.sellamplitudes!!.clear()
                    }
                    // Asks use the same cap of 20 and the same mirroring rule as bids.
                    ask_size = if (asksArr!!.length() < 20) asksArr!!.length() else 20
                    for (i in 0 until ask_size!!) {
                        val animalsArray1 = asksArr!!.getJSONArray(i)
                        // Asks use the same layout as bids: element 1 is the price and element 0
                        // the volume.
                        sellprice = animalsArray1.optString(1)
                        sellvolume = animalsArray1.optString(0)

                        // Sell values use the same decimal settings as buy values, so both sides
                        // show matching precision.
                        if (price_length == "0") {
                            convertedvolumesell = Math.round(sellvolume!!.toDouble()).toString()
                        } else {
                            convertedvolumesell = String.format(Locale.US, "%." + price_length + "f",sellvolume!!.toDouble())
                        }
                        if (amount_length == "0") {
                            convertedpricesell = Math.round(sellprice!!.toDouble()).toString()
                        } else {
                            convertedpricesell = String.format(Locale.US, "%." + amount_length + "f",sellprice!!.toDouble())
                        }
                        tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))

                        if (ask_size!! > 8) {
                            if (i < 7) {
                                if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                                    TradeFragment.instance.tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                                    TradeFragment.instance.sellamplitudes!!.add(convertedpricesell.toDouble())
                                }

                            }
                        } else {
                            if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                                TradeFragment.instance.tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                                TradeFragment.instance.sellamplitudes!!.add(convertedpricesell.toDouble())
                            }
                        }

                        tradeSelllist!!.reversed()
                        sellamplitudes?.add(convertedpricesell.toDouble())
                    }
                    // Computed only when asks exist, which keeps maxsell numeric for the sell
                    // adapter.
                    maxsell = sellamplitudes?.maxOrNull().toString()
                    tradeorderBuylist!!.sortedWith(Comparator { lhs, rhs -> compareValues(rhs.orderbuyvolume, lhs.orderbuyvolume) })
                }




                // Each response builds a new layout manager and adapter over the refreshed list
                // instead of notifying the old adapter.
                if (bidsArr!!.length() > 0) {
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    // The "buy" label and the maximum price go to the adapter along with the rows
                    // and the callback.
                    marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!, maxbuy!!.toDouble(), this@TradeOrdersFragment,requireContext(), "buy")
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                    if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                        // TradeFragment is refreshed once for each side that has rows, so twice
                        // when both bids and asks arrived.
                        TradeFragment.instance.notifyAdapters()
                    }
                } else {
                    // With no bids, the placeholder text replaces the buy list.
                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.GONE
                }


                if (asksArr!!.length() > 0) {
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    // The sell adapter is rebuilt from the refreshed sell list, scaled by maxsell
                    // and labelled "sell".
                    marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!, maxsell!!.toDouble(), this@TradeOrdersFragment,requireContext(), "sell")
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE
                    if(sharedPref!!.getSwitchData("advancetrade") == "1"){
                        TradeFragment.instance.notifyAdapters()
                    }

                } else {
                    // With no asks, the placeholder text replaces the sell list.
                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.GONE
                }
            }
        }}
        catch (e:Exception){
            // A response that fails midway leaves the lists cleared or part filled, so both
            // adapters redraw them as they stand.
            marketTradeAdapterbuy?.notifyDataSetChanged()
            marketTradeAdaptersell?.notifyDataSetChanged()
        }
    }

}
