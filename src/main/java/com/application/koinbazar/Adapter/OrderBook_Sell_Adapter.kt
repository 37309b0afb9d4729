/*
 * Shows one side of a trading pair's order book as a list and turns a tap on a row into trade
 * input. The constructor's string argument picks the buy or sell row layout, and only non-buy
 * lists draw a depth bar scaled against sellmax. Each bind reloads the user's saved orders as JSON
 * from SharedPreference to decide whether a row gets a marker dot. A tap by a logged-in user runs
 * the click animation, calls the getPosition callback and then passData, which sums prices from
 * the start of pairlist. A tap by a logged-out user opens LoginActivity instead.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.LoginActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.BuyandSellFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

class OrderBook_Sell_Adapter(var pairlist:ArrayList<TradeorderSellModel>,
                              val sellmax: Double,var positionclick: OrderBook_Sell_Adapter.getPosition,var context: Context,var string: String):RecyclerView.Adapter<OrderBook_Sell_Adapter.ViewHolder>() {
    var selectedPosition: Int = 0
    /**
     * Running sum used by passData; it is reset to 0.0 after each bind and after each passData
     * call, so every calculation starts from zero.
     */
    var total:Double = 0.0
    var progress:Double? = null
    var sharedPref:SharedPreference? = null
    var commonclass: Commonclass? = null
    var gson:Gson? = null
    var user_order_list:ArrayList<OrderPrice>? = null

    /**
     * Also creates the helpers and list that onBindViewHolder dereferences with !!, so binding
     * depends on at least one holder having been created first.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        sharedPref = SharedPreference(context)
        commonclass = Commonclass()
        gson = Gson()
        user_order_list = ArrayList<OrderPrice>()

        return if (string=="buy") {
            ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.orderbook_buy_list,
                    parent,
                    false
                )
            )
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.orderbook_sell_list,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       // rows are shown in reverse order of the list
       var socketpair: TradeorderSellModel = pairlist.reversed()[position]

        // The stored JSON is parsed again on every bind and replaces user_order_list, so the dots
        // always reflect the latest saved orders.
        if (!sharedPref!!.getChart("userorders").isNullOrEmpty()) {

            var strJson = sharedPref!!.getChart("userorders")!!
            if (strJson != null) {
                var type = object : TypeToken<List<OrderPrice?>?>() {}.type
                user_order_list!!.clear()

                user_order_list = gson!!.fromJson(strJson, type)
            }
        }
        if (string != "buy") {

            // Bar length is the row's price as a percentage of sellmax. With sellmax 200, a price
            // of 100 gives 50, and a price of 30 gives 15, which falls in the next branch.
            progress = (socketpair.ordersellprice.toDouble() / sellmax) * 100
            // Rows at or below 20 percent get a random length from 10 to 20, so small orders still
            // show a visible bar.
            if (progress!! <= 20.0) {
                var progres = (10..20).random()
                holder.progressbar.setProgress(progres, true)
            } else
                holder.progressbar.setProgress(progress!!.toInt(), true)
        }
        // Dot matching runs only while the stored selected pair equals the pair currently open in
        // MarketTradeHomeFragment.
        if(sharedPref!!.gettabs("selectedpairs")==MarketTradeHomeFragment.pairs){
        // The contains check relies on OrderPrice equality. The loop then compares prices
        // numerically, so text such as "1.50" and "1.5" still match a "sell" order.
        if (user_order_list!!.contains(OrderPrice(socketpair.ordersellvolume, "sell"))) {
            for (i in 0 until user_order_list!!.size) {
                if (user_order_list!![i].price!!.toDouble().equals(socketpair.ordersellvolume.toDouble()) && user_order_list!![i].order_type!! =="sell") {
                    holder.sell_dot.visibility = View.VISIBLE
                }

            }

        } else {
            holder.sell_dot.visibility = View.INVISIBLE
        }
        }

        if (MarketTradeHomeFragment.user_sell_dot=="1"){
            // A second dot source is the single saved sell_dot price, used only while the
            // fragment's user_sell_dot flag is "1".
            if(sharedPref!!.getPriceDot("sell_dot")!!.toDouble().equals(socketpair.ordersellvolume.toDouble())){
                holder.sell_dot.visibility = View.VISIBLE
            }
        }



        if (MarketTradeHomeFragment.compress_volume=="1"){
             holder.volume.text = socketpair.ordersellvolume
            var compress_volume = commonclass!!.compressDigits(socketpair.ordersellprice.toDouble())
            // A suffix letter means compressDigits shortened the number, so that form is shown.
            // Otherwise BigDecimal's plain string keeps large or tiny values out of exponent
            // notation.
            if(compress_volume.contains("k")  ||compress_volume.contains("M") ||compress_volume.contains("B") ||
                    compress_volume.contains("T")  ||compress_volume.contains("P") )
                holder.price.text = compress_volume
            else{
               var compress_volume = BigDecimal(socketpair.ordersellprice).toPlainString().toString()
                holder.price.text = compress_volume
            }

        }else{
           holder.volume.text = socketpair.ordersellvolume
            holder.price.text = socketpair.ordersellprice
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (sharedPref!!.getloginstatus("loginstatus") == "true") {
                    holder.click_lay.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.scale_down
                        )
                    )
                    // The position passed here is the adapter position, which indexes the reversed
                    // list used for display.
                    positionclick.getCliqSellPosition(position, v!!)

                    if (string == "buy") {
                        passData(position, true)
                    } else {
                        passData(position, false)
                    }

                } else {
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                }

            }


        })

        total = 0.0

    }

    /**
     * Replaces the list reference and redraws every row. No per-item diff is done.
     */
    fun notify(list: ArrayList<TradeorderSellModel>){
        pairlist = list
        notifyDataSetChanged()

    }

    /**
     * Adds ordersellprice over entries 0 to position of pairlist in its stored order. With prices
     * 1.5, 2.0 and 3.0 and position 1, the final bundle holds total "3.5" and entry 1's
     * ordersellvolume under "lastprice". Each pass overwrites the fragment's arguments, so only
     * the last bundle remains.
     */
    fun passData(position: Int, buy: Boolean) {
        var fragment_buyandsell: BuyandSellFragment = BuyandSellFragment()
        for (i in 0 until position + 1) {

            var last_price =
                pairlist[i].ordersellprice.toDouble()
            total = total + last_price

            val bundle = Bundle()
            bundle.putString("lastprice", pairlist[i].ordersellvolume)
            bundle.putString("totalamount", total.toString())
            bundle.putBoolean("boolean", true)
            bundle.putBoolean("changeTradetype", buy)
            fragment_buyandsell.setArguments(bundle)

        }
        total =0.0

    }

    override fun getItemCount(): Int {
        return pairlist.size
    }



    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)  {
        var click_lay : ConstraintLayout =itemView.findViewById(R.id.click_lay) as ConstraintLayout
        var volume: TextView = itemView.findViewById(R.id.volume) as TextView
        var price: TextView = itemView.findViewById(R.id.price) as TextView
        var progressbar = itemView.findViewById<ContentLoadingProgressBar>(R.id.progressz)
        var sell_dot = itemView.findViewById<ImageView>(R.id.sell_dot)
    }

    /**
     * Callback the host implements to learn which row was tapped and which view was pressed.
     */
    interface getPosition {
        fun getCliqSellPosition(position:Int, view: View)
    }

}
