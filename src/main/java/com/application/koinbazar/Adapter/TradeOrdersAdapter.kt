/*
 * Renders order-book levels as list rows, each with a proportional bar, a marker for the user's
 * own orders and a click that opens trading. A row's bar length is its orderbuyprice against
 * buymax. Its marker comes from the "userorders" JSON kept in SharedPreference. onCreateViewHolder
 * creates the shared helpers (sharedPref, commonclass, gson, user_order_list), so binding and
 * passData depend on it having run first. A click goes to the getPosition listener and then to
 * passData, which opens either TradeFragment or a BuyandSellFragment sheet, depending on the
 * "advancetrade" switch.
 */
package com.application.koinbazar.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cafe.adriel.kbus.KBus
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.LastTradePrice
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.ui.LoginActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.fragments.SingleOrder
import com.application.koinbazar.ui.markettrades.fragments.TradeFragment
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.BuyandSellFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.math.BigDecimal

/**
 * Row mode comes from string: "buy" selects the buy layout and draws bars, and any other value
 * selects the sell layout with no bar calculation.
 */
class TradeOrdersAdapter : RecyclerView.Adapter<TradeOrdersAdapter.ViewHolder> {
    var string: String
    val pairlist: java.util.ArrayList<TradeorderBuyModel>
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    var selectedPosition = 0
    var trade_obj: TradeFragment = TradeFragment()
    var total: Double = 0.0
    var context: Context
    /**
     * Kept as a field, so the value from the previous bound row carries into the next bind; it
     * stays null while string is not "buy".
     */
    var progress: Double? = null
    /**
     * Divisor for bar lengths. If every level is zero, 0.0/0.0 gives NaN, NaN.toInt() gives 0, and
     * the bars come out empty.
     */
    val buymax: Double
    var gson: Gson? = null
    var user_order_list: ArrayList<OrderPrice>? = null
    var positionclick: getPosition

    constructor(
        pairlist: java.util.ArrayList<TradeorderBuyModel>, buymax: Double, positionclick: getPosition,
        context: Context, string: String) {
        this.pairlist = pairlist
        this.buymax = buymax
        this.positionclick = positionclick
        this.context = context
        this.string = string
    }

    /**
     * The buy side of the liquidity provider's book (TradeOrdersFragment.liq2OrderBook): each level's
     * price and amount as a row, the bars against the largest amount. The second listener and the
     * margin's number [liqt] are not read.
     */
    constructor(
        context: Context, orders: java.util.ArrayList<SingleOrder>, positionclick: getPosition,
        sellclick: TradeSellOrdersAdapter.getPosition, liqt: String) : this(
        java.util.ArrayList(orders.map { TradeorderBuyModel(it.mPrive, it.mAmount) }),
        orders.maxOfOrNull { it.mAmount.toDouble() } ?: 0.0, positionclick, context, "buy")

    /**
     * Creates the helpers again on every new holder, which also empties user_order_list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        sharedPref = SharedPreference(context)
        commonclass = Commonclass()
        gson = Gson()
        user_order_list = java.util.ArrayList()
        val v: View
        v = if (string.equals("buy")) {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.tradeorders_list, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.tradeordersell_list, parent, false)
        }
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val tradeorderModel = pairlist[position]
        val random = (10..20).random()
        // A missing or unparsable "userorders" entry is ignored, and the list read earlier stays
        // in use.
        try {
            if (!sharedPref!!.getChart("userorders").isNullOrEmpty()) {
                val list: String? = sharedPref!!.getChart("userorders")
                list?.apply {
                    val listType: Type = object : TypeToken<List<OrderPrice>>() {}.getType()
                    user_order_list!!.clear()
                    user_order_list = gson!!.fromJson(list, listType)
                }
            }
        } catch (e: Exception) {
        }
        if (string.equals("buy")) {
            // Bar percent of the largest level: 50 / 200 * 100 = 25.0 gives a bar of 25.
            val j = (tradeorderModel.orderbuyprice.toDouble() / buymax * 100)
            progress = j
            if (progress!! <= 20) {
                holder.progressbar.setProgress(20, true)
            }
            holder.progressbar.setProgress(progress!!.toInt(), true)
        }
        // Very small levels get a random bar length instead
        if (progress != null && progress!! <= 10) {
            holder.progressbar.setProgress(random, true)
        }
        // First tests membership through OrderPrice's equals against (orderbuyvolume, "buy"). The
        // loop then compares prices as doubles, so "100" and "100.0" still match.
        if (user_order_list!!.contains(OrderPrice(tradeorderModel.orderbuyvolume, "buy"))) {
            for (variable in 0 until user_order_list!!.size) {
                if (user_order_list!![variable].price!!
                            .toDouble()
                            .equals(tradeorderModel.orderbuyvolume.toDouble())
                ) {
                    if (user_order_list!![variable].order_type.equals("buy")) {
                        holder.buy_dot.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            holder.buy_dot.visibility = View.INVISIBLE

        }

        // When the home screen flags a placed buy order, the stored "buy_dot" price marks the row
        // whose volume has the same numeric value.
        if (MarketTradeHomeFragment.user_buy_dot.equals("1")) {
            var double_orders: Double = sharedPref!!.getPriceDot("buy_dot")!!.toDouble()
            if (double_orders.equals(tradeorderModel.orderbuyvolume.toDouble())) {
                holder.buy_dot.visibility = View.VISIBLE
            }
        }

        // With compression on, a price that compressDigits turns into a suffixed form (k, M, B, T,
        // P) is shown that way. Otherwise it is printed through BigDecimal so it never shows as
        // "1E-7"; that value displays as "0.0000001".
        if (MarketTradeHomeFragment.compress_volume.equals("1")) {
            holder.volume.text = tradeorderModel.orderbuyvolume
            var compressNumber: String =
                commonclass!!.compressDigits(tradeorderModel.orderbuyprice.toDouble())
            if (compressNumber.contains("k") || compressNumber.contains("M") || compressNumber.contains(
                    "B"
                ) || compressNumber.contains("T") || compressNumber.contains("P")
            ) {
                holder.price.text = compressNumber
            } else {
                holder.price.text = BigDecimal( tradeorderModel.orderbuyprice).toPlainString().toString()
            }
        } else {
            holder.volume.text = tradeorderModel.orderbuyvolume
            holder.price.text = tradeorderModel.orderbuyprice

        }

        // The handler holds the position from bind time and reads pairlist at that index when
        // clicked.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                // Only a "true" login status lets the click trade; any other status opens
                // LoginActivity instead.
                if (sharedPref!!.getloginstatus("loginstatus").equals("true")) {
                    positionclick.getCliqPosition(position, v!!, pairlist[position].orderbuyvolume)
                    holder.click_lay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_down))
                    if (string.equals("buy"))
                        passData(position, true)
                    else
                        passData(position, false)


                } else {
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }
            }
        })
        total = 0.0
    }

    /**
     * changeTradetype is true for buy rows and false for sell rows. It reaches only the
     * bottom-sheet path; the advanced path always posts "buy".
     */
    fun passData(position: Int, changeTradetype: Boolean) {
        val args = Bundle()

        MarketTradeHomeFragment.instance.instance.updateTradeSelectedIcons()
        // Advanced trading replaces the visible fragment with TradeFragment and sends the clicked
        // volume over KBus for that screen to receive.
        if (sharedPref!!.getSwitchData("advancetrade").equals("1")) {
            val fragment = TradeFragment()
            MarketTradeHomeFragment.fragment_position = "trade"
            MarketTradeHomeFragment.instance.instance.loadFragment(fragment)
            val model = LastTradePrice(
                    pairlist[position].orderbuyvolume.toString(), "buy"
            )
            KBus.post(model)
            MarketTradeHomeFragment.instance.instance.buyClickSettings()
        } else {
            val fragment = BuyandSellFragment()
            // Adds up orderbuyprice from the top row down to the clicked one. Levels 2, 3 and 5
            // with a click on position 2 give totalamount "10.0". "lastprice" ends up as the
            // clicked row's volume, because each pass overwrites the bundle.
            for (price in 0 until position + 1) {
                total += pairlist[price].orderbuyprice.toDouble()
                args.putString("lastprice", pairlist[price].orderbuyvolume)
                args.putString("totalamount", total.toString())
                args.putBoolean("boolean", true)
                args.putBoolean("changeTradetype", changeTradetype)
                fragment.arguments = args
            }
            // context must be an AppCompatActivity; any other Context makes this cast throw.
            val manager: FragmentManager = (context as AppCompatActivity).supportFragmentManager
            fragment.show(manager, "popup")
            // Cleared after use so the next click starts summing from zero.
            total = 0.0
        }


    }

    override fun getItemCount(): Int {
        return pairlist.size
    }

    /**
     * Click callback that receives the row position, the clicked view and the row's
     * orderbuyvolume.
     */
    interface getPosition {
        fun getCliqPosition(position: Int, view: View?, price: String?)
    }


    class ViewHolder : RecyclerView.ViewHolder {
        var click_lay: ConstraintLayout
        var volume: TextView
        var price: TextView
        var progressbar: ContentLoadingProgressBar
        var buy_dot: ImageView

        /**
         * The buy and sell layouts both have to contain every id looked up here, or the casts and
         * lookups fail.
         */
        constructor(itemView: View) : super(itemView) {
            click_lay = itemView.findViewById<View>(R.id.click_lay) as ConstraintLayout
            volume = itemView.findViewById<View>(R.id.volume) as TextView
            price = itemView.findViewById<View>(R.id.price) as TextView
            progressbar = itemView.findViewById(R.id.progress)
            buy_dot = itemView.findViewById(R.id.buy_dot)
        }
    }
}
