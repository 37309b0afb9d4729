/*
 * Applies order book socket messages to two in-memory lists of buy and sell rows and keeps their
 * RecyclerViews in step. A "snapshot" message rebuilds both lists from at most 20 rows each of
 * "bids" and "asks", formatting the numbers with the decimal counts in price_length and
 * amount_length, and installs new adapters. An "l2update" message edits those lists in place,
 * matching a level by comparing formatted price strings, then calls notifyDataSetChanged. The
 * lists, the maxima maxbuy and maxsell, and the adapters are state shared by both paths. When both
 * lists are empty, an update is not applied and p2p_orderbook_api is called instead.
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
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

// Handles the order book socket messages: it reads snapshots and incremental updates,
// refreshes the buy and sell lists and their adapters, and toggles the empty-state views.
class TradeOrdersFragment : BaseFragment(), TradeOrdersAdapter.getPosition, TradeSellOrdersAdapter.getPosition{

    /**
     * Starts false, so the first non-null message closes the loader dialog; from then on it stays
     * true and later messages leave the dialog alone.
     */
    private  var loading_status= false
    /**
     * Arrays from the latest snapshot. Each element is itself a JSONArray that is read by index 0
     * and index 1.
     */
    private var asksArr: JSONArray?= null
    private var bidsArr: JSONArray?= null

    /**
     * Decimal counts held as strings and spliced into "%.<n>f" formats, with "0" making the
     * snapshot path use Math.round instead. A null or non-numeric value makes String.format throw,
     * which ends the message at the catch.
     */
    private var price_length: String?= null
    private var amount_length: String?= null
    /**
     * Rows shown per side after a snapshot: the array length, capped at 20.
     */
    private var bid_size: Int?= null
    private var ask_size: Int?= null
    /**
     * Scratch strings for the snapshot row being read, overwritten on each iteration.
     */
    private var buyprice: String?= null
    private var buyvolume: String?= null
    private var sellprice: String?= null
    private var sellvolume: String?= null
    /**
     * Numeric values gathered while filling the buy list; their maximum becomes maxbuy. Cleared at
     * each snapshot and added to when an update creates the first buy row.
     */
    var buyamplitudes: ArrayList<Double>?= ArrayList()
    /**
     * Formatted strings for the current snapshot row, built with either rounding or a format,
     * depending on the length fields.
     */
    var convertedvolume: String? = null
    var sellamplitudes: ArrayList<Double>?= ArrayList()
    var convertedvolumesell: String? = null
    var convertedprice: String? = ""
    var convertedpricesell: String? = ""

    /**
     * Both are set on every non-null message: counter to "1" and hit_limit to "3".
     */
    var counter: String? = "0"
    var hit_limit: String? = "1"

    private var maxbuy:String?=null
    private var maxsell:String?=null

    /**
     * Rebuilt whenever a side is loaded from a snapshot or refilled from empty. The update path
     * then relies on notifyDataSetChanged on these adapters to show its in-place edits.
     */
    private var marketTradeAdapterbuy: TradeOrdersAdapter? = null
    private var marketTradeAdaptersell: TradeSellOrdersAdapter? = null

    /**
     * Rows currently shown. They are cleared and edited in place, never replaced. After an update
     * inserts a row, buy rows are sorted in descending order and sell rows in ascending order by
     * the numeric value of their first field.
     */
    private var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = ArrayList()
    private var tradeorderSelllist: ArrayList<TradeorderSellModel>? = ArrayList()
    /**
     * Every view lookup uses mView!!, so a message handled while this is null throws and is
     * dropped at the catch.
     */
    internal var mView: View? = null
    internal var loader: Commonclass? = null

    /**
     * Set by the scan loops of an update to record whether any row already holds the change's
     * price.
     */
    private var found=false

    // Handles one order book socket message: a full "snapshot" or incremental "l2update" changes.
    private fun onOrderBookMessage(os: Array<Any?>) {

        // Any failure in the body, such as a cast, a missing key, a number parse, a format or a
        // null view, lands in the empty catch. The rest of that message is then skipped, and any
        // list edits made before the exception stay in place.
        try {
            // A message whose first argument is null is ignored completely.
            if (os[0] != null) {
                hit_limit="3"
                // A first argument that is not a JSONObject throws ClassCastException and ends at
                // the catch.
                val obj: JSONObject = os[0] as JSONObject
                counter.equals("0")
                if (!loading_status) {
                    loader!!.clossDialogue(requireActivity())
                }
                loading_status = true
                counter = "1"
                // A snapshot replaces both sides completely and does not depend on the current
                // list contents.
                if (obj.getString("type").equals("snapshot") == true) {
                    val data: JSONObject = obj.getJSONObject("data")
                    this.bidsArr = data.getJSONArray("bids")
                    // Rows and amplitudes are cleared first, so when bids is empty the buy list
                    // stays empty and maxbuy keeps its earlier value.
                    tradeorderBuylist!!.clear()
                    buyamplitudes!!.clear()
                    if (bidsArr!!.length() > 0) {
                        if (bidsArr!!.length() < 20){
                            bid_size = this.bidsArr!!.length()
                        }else{
                            bid_size = 20

                        }

                        // Example: 35 bids give bid_size 20 and rows 0..19 are read, while 7 bids
                        // give rows 0..6.
                        for (i in 0..bid_size!! - 1) {
                            val eachObject = this.bidsArr!!.getJSONArray(i)
                            buyvolume = eachObject.optString(0)
                            buyprice = eachObject.optString(1)
                            // Example: with price_length "2", "101.456" becomes "101.46". With
                            // "0", Math.round gives "101", so no decimal point appears.
                            if (price_length == "0"){
                                convertedvolume =
                                    Math.round(buyvolume!!.toDouble()).toString()
                            }else{
                                convertedvolume = String.format(Locale.US, "%.${price_length}f", buyvolume!!.toDouble())
                            }
                            // Same rule for the second column with amount_length. For example,
                            // amount_length "3" turns "0.5" into "0.500".
                            if (amount_length == "0"){
                                convertedprice =
                                    Math.round(buyprice!!.toDouble()).toString()
                            }else{
                                convertedprice = String.format(Locale.US, "%.${amount_length}f", buyprice!!.toDouble())
                            }
                            // The row stores the formatted index-0 value first, which is the field
                            // that later updates compare against.
                            tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!,convertedprice))
                            // Parses the formatted string, so each amplitude carries the same
                            // rounding as the displayed value.
                            buyamplitudes?.add(convertedprice!!.toDouble())
                        }
                        maxbuy=buyamplitudes?.maxOrNull().toString()
                    }
                        // The sell side is processed whatever happened to the bids, so one
                        // snapshot always refreshes both lists.
                        tradeorderSelllist!!.clear()
                        sellamplitudes!!.clear()
                        asksArr = data.getJSONArray("asks")
                        if (asksArr!!.length() > 0) {
                            if (asksArr!!.length() < 20){
                                ask_size = this.asksArr!!.length()
                            }else{
                                ask_size = 20
                            }

                            // Same 20-row cap as the bids; the values are read by the same indices
                            // and take the same roles.
                            for (i in 0..ask_size!! - 1) {
                                val eachObject = this.asksArr!!.getJSONArray(i)
                                sellprice = eachObject.optString(1)
                                sellvolume = eachObject.optString(0)
                                if (price_length == "0"){
                                    convertedvolumesell =
                                        Math.round(sellvolume!!.toDouble()).toString()
                                }else{
                                    convertedvolumesell = String.format(Locale.US, "%.${price_length}f", sellvolume!!.toDouble())
                                }

                                if (amount_length == "0"){
                                    convertedpricesell =
                                        Math.round(sellprice!!.toDouble()).toString()
                                }else{
                                    convertedpricesell = String.format(Locale.US, "%.${amount_length}f", sellprice!!.toDouble())
                                }
                                tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                                sellamplitudes?.add(convertedpricesell!!.toDouble())
                            }
                            // Computed only when asks is non-empty, so maxsell!! below is parsed
                            // from a value set in this snapshot.
                            maxsell = sellamplitudes?.maxOrNull().toString()
                            tradeorderBuylist!!.sortedWith(Comparator { t, t2 -> compareValues(t2.orderbuyvolume,t.orderbuyvolume) })

                        }

                        // When both arrays are empty this block is skipped, so neither the
                        // recyclers nor the "no buy" and "no sell" labels change from their
                        // previous state.
                        if (bidsArr!!.length() != 0 || asksArr!!.length() != 0) {
                            // Each snapshot installs a fresh layout manager and adapter, passing
                            // the list, maxbuy as a Double and this fragment as the getPosition
                            // listener.
                            if (bidsArr!!.length() > 0) {
                                if (bidsArr!!.length() == 1) {
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!,maxbuy!!.toDouble(),this,requireContext(), "buy")
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                } else {
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!,maxbuy!!.toDouble(),this,requireContext(), "buy")
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                }
                                // Exactly one of the label and the recycler is visible for each
                                // side.
                                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                            } else {
                                mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.GONE
                            }
                            // Mirrors the buy handling, using maxsell and TradeSellOrdersAdapter.
                            if (asksArr!!.length() > 0) {
                                if (asksArr!!.length() == 1) {
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!,maxsell!!.toDouble(),this,requireContext(), "sell")
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                } else {
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!,maxsell!!.toDouble(),this,requireContext(), "sell")
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                }
                                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE
                            } else {
                                mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                                mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.GONE
                            }

                        }

                } else if (obj.getString("type").equals("l2update") == true) {
                    // With both sides empty, the changes in this message are discarded,
                    // p2p_orderbook_api is called and the method returns.
                    if (tradeorderBuylist!!.isEmpty() && tradeorderSelllist!!.isEmpty()){
                        p2p_orderbook_api()
                        return
                    }
                    found=false
                    // Each change is an array of [side, price, quantity] read as strings.
                    val jsonarry = obj.getJSONObject("data").getJSONArray("changes")
                    for (i in 0..jsonarry.length() - 1) {
                        val eachObject = jsonarry.getJSONArray(i)
                        val orderSide = eachObject.getString(0)
                        val orderPrice = eachObject.getString(1)
                        val orderQuantity = eachObject.getString(2)
                        // Formatted with the same price_length as the snapshot's first column, so
                        // string equality finds the same level. Example: "101.5" with price_length
                        // "2" gives "101.50". With "0", both paths give "101" for 101.4.
                        val priceorder=String.format(Locale.US, "%.${price_length}f",orderPrice.toDouble())
                        val amountorder=String.format(Locale.US, "%.${amount_length}f",orderQuantity.toDouble())
                        if (orderSide.equals("buy")) {
                            // When only this side is empty, a non-zero quantity becomes its first
                            // row and a new adapter is built. A zero quantity is ignored.
                            if (tradeorderBuylist!!.size==0){
                                if (amountorder.toDouble()!=0.00){
                                    tradeorderBuylist!!.add(TradeorderBuyModel(priceorder,amountorder))
                                    buyamplitudes?.add(priceorder.toDouble())
                                    maxbuy=buyamplitudes?.maxOrNull().toString()
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                                    marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!,maxbuy!!.toDouble(),this,requireContext(),"buy")
                                    mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                }
                            }else {
                                // The range is fixed when the loop starts. Every removal is
                                // followed by break, so j never indexes past the shortened list.
                                for (j in 0..tradeorderBuylist!!.size-1){
                                    // On a matching row, a zero quantity deletes the level and any
                                    // other quantity replaces the row. The loop goes on after a
                                    // replace.
                                    if (tradeorderBuylist!![j].orderbuyvolume == priceorder){
                                        if (amountorder.toDouble() == 0.00) {
                                            tradeorderBuylist!!.removeAt(j)
                                            marketTradeAdapterbuy!!.notifyDataSetChanged()
                                            // Emptying the buy side triggers p2p_orderbook_api in
                                            // addition to the removal.
                                            if (tradeorderBuylist!!.size == 0) {
                                                p2p_orderbook_api()
                                                break
                                            }
                                            break
                                        } else {
                                            tradeorderBuylist!![j]= TradeorderBuyModel(priceorder,amountorder)
                                            marketTradeAdapterbuy!!.notifyDataSetChanged()
                                        }
                                    }else if (amountorder.toDouble()!=0.00){
                                        if (tradeorderBuylist!![j].orderbuyvolume != priceorder) {
                                            found=false
                                            for (k in 0..tradeorderBuylist!!.size-1)
                                                if (tradeorderBuylist!![k].orderbuyvolume == priceorder){
                                                    found=true
                                                    break
                                                }
                                            if (!found){
                                                if (amountorder.toDouble() == 0.00) {
                                                    tradeorderBuylist!!.removeAt(j)
                                                    marketTradeAdapterbuy!!.notifyDataSetChanged()
                                                    if (tradeorderBuylist!!.size == 0) {
                                                        p2p_orderbook_api()
                                                        break
                                                    }
                                                    break
                                                } else {
                                                    // Insert and re-sort in descending order. Example:
                                                    // rows "101.46" and "101.40" with change "101.50"
                                                    // give "101.50", "101.46", "101.40". At j=1 the scan
                                                    // then finds "101.50", so nothing is inserted twice.
                                                    tradeorderBuylist!!.add(TradeorderBuyModel(priceorder,amountorder))
                                                    tradeorderBuylist!!.sortWith { tradeorderBuylist, t1 -> compareValues(t1.orderbuyvolume!!.toDouble(),tradeorderBuylist.orderbuyvolume!!.toDouble()) }
                                                    if (tradeorderBuylist!!.size == 1){
                                                        buyamplitudes?.add(priceorder.toDouble())
                                                        maxbuy=buyamplitudes?.maxOrNull().toString()
                                                        mView!!.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility = View.VISIBLE
                                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                                        marketTradeAdapterbuy = TradeOrdersAdapter(tradeorderBuylist!!,maxbuy!!.toDouble(),this,requireContext(),"sell")
                                                        mView!!.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter = marketTradeAdapterbuy
                                                    }else{
                                                        // The existing adapter is only notified, so it must
                                                        // already wrap this list.
                                                        marketTradeAdapterbuy!!.notifyDataSetChanged()
                                                    }
                                                    found=false
                                                }
                                            }
                                        }
                                    }
                                }

                            }

                        }
                        // This is a separate if, so a change whose side is neither "buy" nor
                        // "sell" matches no branch and is skipped.
                        if (orderSide.equals("sell")) {
                            // Empty sell side: a non-zero quantity creates the first row, the
                            // label is hidden and a new TradeSellOrdersAdapter is built.
                            if (tradeorderSelllist!!.size==0){
                                if (amountorder.toDouble()!=0.00){
                                    tradeorderSelllist!!.add(TradeorderSellModel(priceorder,amountorder))
                                    // Ascending order by the numeric first field, which is the
                                    // reverse of the buy side.
                                    tradeorderSelllist!!.sortWith { tradeorderSelllist, t1 -> compareValues(tradeorderSelllist.ordersellvolume!!.toDouble(),t1.ordersellvolume!!.toDouble()) }
                                    sellamplitudes?.add(amountorder.toDouble())
                                    maxsell=sellamplitudes?.maxOrNull().toString()
                                    mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                    marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!,maxsell!!.toDouble(),this,requireContext(),"sell")
                                    mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                }
                            }else {
                                // Same fixed range and break-after-removal rule as on the buy
                                // side.
                                for (j in 0..tradeorderSelllist!!.size-1){
                                    // A matching price with a zero quantity removes the level, and
                                    // emptying the list calls p2p_orderbook_api. Any other
                                    // quantity replaces the row.
                                    if (tradeorderSelllist!![j].ordersellvolume == priceorder){
                                        if (amountorder.toDouble() == 0.00) {
                                            tradeorderSelllist!!.removeAt(j)
                                            marketTradeAdaptersell!!.notifyDataSetChanged()
                                            if (tradeorderSelllist!!.size == 0) {
                                                p2p_orderbook_api()
                                                break
                                            }
                                            break
                                        } else {
                                            tradeorderSelllist!![j]= TradeorderSellModel(priceorder,amountorder)
                                            marketTradeAdaptersell!!.notifyDataSetChanged()
                                        }
                                    }else if (amountorder.toDouble()!=0.00){
                                        // When no row matches, a full scan decides whether the
                                        // price is new. Only a non-zero quantity reaches this
                                        // point.
                                        if (tradeorderSelllist!![j].ordersellvolume != priceorder) {
                                            found=false
                                            for (k in 0..tradeorderSelllist!!.size-1)
                                                if (tradeorderSelllist!![k].ordersellvolume == priceorder){
                                                    found=true
                                                    break
                                                }
                                            if (!found){
                                                if (amountorder.toDouble() == 0.00) {
                                                    tradeorderSelllist!!.removeAt(j)
                                                    if (tradeorderSelllist!!.size == 0) {
                                                        p2p_orderbook_api()
                                                    }
                                                    marketTradeAdaptersell!!.notifyDataSetChanged()
                                                    break
                                                } else {
                                                    // Example: rows "101.60" and "101.70" with change
                                                    // "101.65" are re-sorted to "101.60", "101.65",
                                                    // "101.70".
                                                    tradeorderSelllist!!.add(TradeorderSellModel(priceorder,amountorder))
                                                    tradeorderSelllist!!.sortWith { tradeorderSelllist, t1 -> compareValues(tradeorderSelllist.ordersellvolume!!.toDouble(),t1.ordersellvolume!!.toDouble()) }
                                                    if (tradeorderSelllist!!.size == 1){
                                                        mView!!.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility = View.VISIBLE
                                                        sellamplitudes?.add(amountorder.toDouble())
                                                        maxsell=sellamplitudes?.maxOrNull().toString()
                                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                                        marketTradeAdaptersell = TradeSellOrdersAdapter(tradeorderSelllist!!,maxsell!!.toDouble(),this,requireContext(),"sell")
                                                        mView!!.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter = marketTradeAdaptersell
                                                    }else{
                                                        // The adapter built earlier is notified of the
                                                        // insertion in place.
                                                        marketTradeAdaptersell!!.notifyDataSetChanged()
                                                    }
                                                    found=false
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {

        }
    }
}
