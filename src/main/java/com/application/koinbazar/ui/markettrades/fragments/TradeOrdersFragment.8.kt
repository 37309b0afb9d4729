/*
 * Turns an order-book response holding "bids" and "asks" arrays into formatted buy and sell rows,
 * shown in two RecyclerViews whose adapters get the largest formatted price on their side.
 * setBuyPriceData clears and refills this fragment's row lists and amplitude lists. When the
 * "advancetrade" switch reads "1", it also refills TradeFragment.instance's lists with a copy that
 * may be shorter and asks that fragment to refresh. The lateinit fields and the amplitude lists
 * must be assigned before any call, because a failed access ends in the empty catch block and the
 * update stops partway.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.content.Context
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
 * Implements both adapters' getPosition callbacks, because each adapter built below receives this
 * fragment as its listener.
 */
class TradeOrdersFragment : BaseFragment(),
    TradeOrdersAdapter.getPosition, TradeSellOrdersAdapter.getPosition {

    /**
     * Companion members are shared by every instance of the class, and reading instance before it
     * is assigned throws.
     */
    companion object {
        lateinit var instance: TradeOrdersFragment
        var adapter_price: String? = null
        var adapter_type: String? = null
    }

    private lateinit var tradeorderBuylist:ArrayList<TradeorderBuyModel>
    private lateinit var tradeSelllist: ArrayList<TradeorderSellModel>
    /**
     * Holds the sell rows that are handed to TradeSellOrdersAdapter.
     */
    private lateinit var tradeorderSelllist:ArrayList<TradeorderSellModel>

    private lateinit var marketTradeAdapterbuy: TradeOrdersAdapter
    private lateinit var marketTradeAdaptersell: TradeSellOrdersAdapter
    private lateinit var loader: Commonclass
    private lateinit var sharedPref: SharedPreference

    private lateinit var mView:View

    private var api_status:Boolean=false
    /**
     * Turns true on the first response that has any bids or asks, so the loader dialog is closed
     * only once.
     */
    private var loading_status:Boolean=false

    /**
     * Both hold digit counts as text: "0" means round to a whole number, and any other value is
     * placed into a "%.Nf" pattern.
     */
    private var amount_length:String?=null
    private var price_length:String?=null
    private var maxbuy: String?=null
    private var maxsell: String?=null
    /**
     * Nullable but dereferenced with !!, so both lists must exist before the first response
     * arrives.
     */
    private var buyamplitudes: ArrayList<Double>? = null
    private var sellamplitudes: ArrayList<Double>? = null
    private lateinit var trade_sellamplitudes: ArrayList<Double>
    private var buyprice: String?=null
    private var buyvolume: String?=null
    private var sellprice: String? =null
    private var sellvolume: String? =null
    private var convertedvolume:String? = null
    private var convertedprice: String?=""
    private var convertedpricesell: String? = ""
    private var convertedvolumesell:String? = null

    private var bidsArr: JSONArray?=null
    private var asksArr: JSONArray?=null


    /**
     * Set to the smaller of the array length and 20. For example, 35 bids give 20 and 12 bids give
     * 12.
     */
    private var ask_size:Int?=null
    private var bid_size:Int?=null

    // Fills the buy and sell order lists (at most 20 entries each) from the bids and asks of the response
    fun setBuyPriceData(activity:Context,i:Int, response: JSONObject?) {
        try {
            val jsonObject=response!!.optJSONObject("data")
            // Runs before the emptiness check, so the "order_load" flag is set even when the
            // response holds no orders.
            sharedPref.setChart("order_load","load")
                bidsArr=jsonObject!!.optJSONArray("bids")
                asksArr=jsonObject.optJSONArray("asks")

            // If both sides are empty, the method returns before anything is cleared, so the rows
            // from the previous response stay on screen. A missing "bids" or "asks" array throws
            // here and is caught below.
            if (bidsArr!!.length() > 0 || asksArr!!.length() > 0) {
                if(!loading_status){
                    loader.clossDialogue(mcontext!!)
                }
                api_status=true
                loading_status=true
            }else{
                return
            }

            // Clears the lists before refilling them, so each response replaces the earlier rows
            // instead of adding to them.
            tradeorderBuylist.clear()
            buyamplitudes!!.clear()
            if (bidsArr!!.length() > 0) {
                if(sharedPref.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                    TradeFragment.instance.tradeorderBuylist!!.clear()
                    TradeFragment.instance.buyamplitudes!!.clear()
                }
                if (bidsArr!!.length() < 20) {
                    bid_size = bidsArr!!.length()
                } else {
                    bid_size = 20
                }

                for (y in 0 until bid_size!!) {
                    val temp = bidsArr!!.getJSONArray(y)
                    buyvolume = temp.optString(0)
                    buyprice = temp.optString(1)

                    // Example: with price_length "3", "0.12345" becomes "0.123". With "0", "2.5"
                    // is rounded by Math.round to 3 and stored as "3".
                    if(price_length.equals("0")) {
                        convertedvolume = Math.round(buyvolume!!.toDouble()).toString()
                    }else{
                        convertedvolume = String.format(Locale.US, "%."+price_length+"f",java.lang.Double.parseDouble(buyvolume!!))
                    }

                    if(amount_length.equals("0")) {
                        convertedprice = Math.round(buyprice!!.toDouble()).toString()
                    }else{
                        convertedprice = String.format(Locale.US, "%."+amount_length+"f",java.lang.Double.parseDouble(buyprice!!))
                    }


                    tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                    // Copies rows to TradeFragment by the same rule as the sell side below: 20
                    // bids copy 7 rows (y from 0 to 6), and 8 bids copy all 8.
                    if(bid_size!!> 8){
                        if(y<7){
                            if(sharedPref.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                                TradeFragment.instance.tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                                TradeFragment.instance.buyamplitudes!!.add(convertedprice!!.toDouble())
                            }

                        }
                    }else{
                        if(sharedPref.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                            TradeFragment.instance.tradeorderBuylist!!.add(TradeorderBuyModel(convertedvolume!!, convertedprice))
                            TradeFragment.instance.buyamplitudes!!.add(convertedprice!!.toDouble())
                        }

                    }

                    // Amplitudes store the formatted price rather than the raw one, so the maximum
                    // reflects the rounding applied above.
                    buyamplitudes?.add(convertedprice!!.toDouble())
                }
                // The list is not empty here because at least one bid was added, so the result is
                // a number and not "null".
                maxbuy = buyamplitudes?.maxOrNull().toString()


            }

            // The sell lists are cleared even when there are no asks, so an empty sell side ends
            // with empty lists.
            tradeorderSelllist.clear()
            sellamplitudes!!.clear()
                trade_sellamplitudes.clear()
            if (asksArr!!.length() > 0) {
                if(sharedPref.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                    TradeFragment.instance.tradeorderSelllist!!.clear()
                    TradeFragment.instance.sellamplitudes!!.clear()
                }
                if (asksArr!!.length() < 20) {
                    ask_size = asksArr!!.length()
                } else {
                    ask_size = 20
                }
                for (f in 0 until ask_size!!) {
                    val temp = asksArr!!.getJSONArray(f)
                    // Uses the same index layout as the bids: index 1 is the price and index 0 is
                    // the volume.
                    sellprice = temp.optString(1)
                    sellvolume = temp.optString(0)

                    if(price_length.equals("0")) {
                        convertedvolumesell = Math.round(sellvolume!!.toDouble()).toString()
                    }else{
                        convertedvolumesell = String.format(Locale.US, "%."+price_length+"f",java.lang.Double.parseDouble(sellvolume!!))
                    }

                    if(amount_length.equals("0")) {
                        convertedpricesell = Math.round(sellprice!!.toDouble()).toString()
                    }else{
                        convertedpricesell = String.format(Locale.US, "%."+amount_length+"f",java.lang.Double.parseDouble(sellprice!!))
                    }

                    tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                    // The sell side copies only the first 7 rows to TradeFragment when there are
                    // more than 8. With 8 or fewer, every row is copied.
                    if(ask_size!! > 8){
                        if(f < 7){
                            if(sharedPref.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                                TradeFragment.instance.tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                                TradeFragment.instance.sellamplitudes!!.add(convertedpricesell!!.toDouble())
                            }

                        }
                    }else {
                        if(sharedPref.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                            TradeFragment.instance.tradeorderSelllist!!.add(TradeorderSellModel(convertedvolumesell!!, convertedpricesell))
                            TradeFragment.instance.sellamplitudes!!.add(convertedpricesell!!.toDouble())
                        }

                    }
                    tradeSelllist.reversed()
                    sellamplitudes?.add(convertedpricesell!!.toDouble())
                }
                // Becomes the scale value passed to the sell adapter below.
                maxsell = sellamplitudes?.maxOrNull().toString()

                tradeorderBuylist.sortedByDescending { it.orderbuyvolume }
            }

            // A new layout manager and a new adapter are built on every response instead of
            // updating the existing adapter. maxbuy is parsed back into a Double to serve as the
            // adapter's scale.
            if (bidsArr!!.length() > 0) {
                mView.findViewById<RecyclerView>(R.id.buy_recyclerview).layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                marketTradeAdapterbuy =
                    maxbuy?.toDouble()?.let { it ->
                        TradeOrdersAdapter(
                            tradeorderBuylist,
                            it.toDouble(), this, requireContext(),"buy"
                        )
                    }!!
                mView.findViewById<RecyclerView>(R.id.buy_recyclerview).adapter =
                    marketTradeAdapterbuy
                // Hides the "no buy orders" placeholder and shows the list. The else branch does
                // the reverse.
                mView.findViewById<TextView>(R.id.tv_nobuy).visibility = View.GONE
                mView.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility =
                    View.VISIBLE
                if(sharedPref.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                    // Called once for each side that has data, so TradeFragment refreshes twice
                    // when both bids and asks are present.
                    TradeFragment.instance.notifyAdapters()
                }
            } else {
                mView.findViewById<TextView>(R.id.tv_nobuy).visibility = View.VISIBLE
                mView.findViewById<RecyclerView>(R.id.buy_recyclerview).visibility =
                    View.GONE
            }

            // Mirrors the buy setup, using tradeorderSelllist and maxsell with the "sell" tag.
            if (asksArr!!.length() > 0) {
                mView.findViewById<RecyclerView>(R.id.sell_recyclerview).layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                marketTradeAdaptersell =
                    maxsell?.toDouble()?.let { it ->
                        TradeSellOrdersAdapter(
                            tradeorderSelllist,
                            it.toDouble(), this, requireContext(),"sell"
                        )
                    }!!
                mView.findViewById<RecyclerView>(R.id.sell_recyclerview).adapter =
                    marketTradeAdaptersell
                mView.findViewById<TextView>(R.id.tv_nosell).visibility = View.GONE
                mView.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                    View.VISIBLE
                if(sharedPref.getSwitchData("advancetrade").equals("1",ignoreCase = true)) {
                    TradeFragment.instance.notifyAdapters()
                }
            } else {
                // No asks: only the placeholder is shown, and tradeorderSelllist was already
                // emptied earlier in this call.
                mView.findViewById<TextView>(R.id.tv_nosell).visibility = View.VISIBLE
                mView.findViewById<RecyclerView>(R.id.sell_recyclerview).visibility =
                    View.GONE
            }

        } catch (e: Exception) {

        }

    }
}
