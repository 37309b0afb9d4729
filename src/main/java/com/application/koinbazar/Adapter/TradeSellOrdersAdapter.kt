/*
 * Draws each order-book row as a RecyclerView item and turns a tap into either the advanced trade
 * screen or a buy/sell bottom sheet. The string argument picks the buy or sell layout.
 * onCreateViewHolder builds the SharedPreference, Commonclass and Gson helpers that
 * onBindViewHolder and passData later use with !!. Each bind reloads the user's saved orders from
 * preferences, sets the depth bar, the own-order dot and the number format, and then attaches a
 * click listener. Static flags on MarketTradeHomeFragment switch the dot and the compressed
 * display on, and passData drives that fragment's shared instance.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.LoginActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.fragments.TradeFragment
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.BuyandSellFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.math.BigDecimal

/**
 * sellmax is the divisor for the sell depth bar. positionclick receives taps. context must be an
 * AppCompatActivity for the bottom sheet to open. A string equal to "buy" selects the buy layout
 * and trade type, and any other value selects the sell ones.
 */
class TradeSellOrdersAdapter(val pairlist: ArrayList<TradeorderSellModel>,
                             val sellmax:Double,var
                             positionclick: getPosition
                              ,var context: Context,
                              var string: String):
        RecyclerView.Adapter<TradeSellOrdersAdapter.ViewHolder>() {

        var selectedPosition = 0
        var progress:Double?=null
        /**
         * Replaced on a bind by the list parsed from the "userorders" preference, and left empty
         * when that preference is missing or empty.
         */
        var user_order_list:ArrayList<OrderPrice>?=null
        var commonclass: Commonclass?=null
        var gson: Gson?=null
        var sharedPref: SharedPreference?=null
        /**
         * Running sum of row prices built in passData and reset to 0.0 after each bind and each
         * sheet.
         */
        var total = 0.0


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                TradeSellOrdersAdapter.ViewHolder {

            // These helpers are built here rather than in the constructor. Binding and clicks
            // dereference them with !!, which works because RecyclerView creates a holder before
            // it binds one.
            sharedPref = SharedPreference(context)
            commonclass =Commonclass()
            gson = Gson()

            user_order_list = ArrayList()
            // Both layouts must hold the ids looked up in ViewHolder.
            return if (string=="buy"){
                val LayoutInflater = android.view.LayoutInflater.from(parent.context)
                        .inflate(R.layout.tradeorders_list, parent, false)
                ViewHolder(LayoutInflater)
            } else{
                val LayoutInflater = android.view.LayoutInflater.from(parent.context)
                        .inflate(R.layout.tradeordersell_list, parent, false)
                ViewHolder(LayoutInflater)
            }
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            val model = pairlist[position]

                val random = (10..20).random() //generates a Random value between range 10 to 20, 10 & 20 included.

                if (sharedPref!!.getChart("userorders")!=null && sharedPref!!.getChart("userorders")!!.isNotEmpty()){
                    val getdata = sharedPref!!.getChart("userorders")!!
                    if (getdata != null){

                        // The preference holds a JSON array of OrderPrice, and Gson turns it into
                        // a list that replaces the current field.
                        val type: Type = object : TypeToken<List<OrderPrice?>?>(){}.type
                        user_order_list!!.clear()
                        user_order_list = gson!!.fromJson(getdata, type)
                    }
                }

            if (string != "buy"){
                // The bar width is this row's ordersellprice as a percentage of sellmax. For
                // example, 30 against a sellmax of 60 gives 50.
                progress = (model.ordersellprice.toDouble()/sellmax)*100

                if (progress!! <= 20){

                    holder.progressbar.setProgress(20, true)

                }
                // This call sets the final width even when the 20 above was applied first.
                holder.progressbar.setProgress(progress!!.toInt(), true)


            }

            // Outside the sell branch progress is never assigned here, so the buy side skips this
            // check.
            if (string != "buy" && progress!! <= 10){

                // A share of 10 or less gets a random width from 10 to 20. For example, a price of
                // 4 against 50 gives 8, which is then replaced.
                holder.progressbar.setProgress(random,true)
            }

            // The dot marks rows whose ordersellvolume equals the price of one of the user's saved
            // sell orders. The values are compared as doubles, so "5" and "5.0" match.
            if (user_order_list!!.contains(OrderPrice(model.ordersellvolume, "sell"))){
                for (hi in 0 until user_order_list!!.size){

                    if (user_order_list!![hi].price!!.toDouble() ==model.ordersellvolume.toDouble()){

                        if (user_order_list!![hi].order_type!! =="sell"){
                            holder.sell_dot.visibility = View.VISIBLE
                        }
                    }
                }

            }else{
                holder.sell_dot.visibility = View.INVISIBLE
            }

            // When the flag is "1", the single price saved under "sell_dot" also shows the dot on
            // the row with an equal value.
            if (MarketTradeHomeFragment.user_sell_dot =="1"){
                if (sharedPref!!.getPriceDot("sell_dot")!!.toDouble() ==model.ordersellvolume.toDouble()){
                    holder.sell_dot.visibility = View.VISIBLE
                }
            }


            if (MarketTradeHomeFragment.compress_volume =="1") {


                holder.volume.text = model.ordersellvolume

                // Only a result with a k, M, B, T or P suffix is shown as compressed. Otherwise
                // the raw price is shown in full.
                val i: String = commonclass!!.compressDigits(model.ordersellprice.toDouble())

                if (i.contains("k") || i.contains("M") || i.contains("B") || i.contains("T")|| i.contains("P")) {
                    holder.price.text = i
                } else {
                    // toPlainString avoids exponent notation, so "1E-7" is shown as 0.0000001.
                    val mc = BigDecimal(model.ordersellprice)
                    val newNumber = mc.toPlainString()
                    holder.price.text = newNumber.toString()
                }
            }else{
                holder.volume.text = model.ordersellvolume
                holder.price.text = model.ordersellprice
            }

        holder.itemView.setOnClickListener(
                object : View.OnClickListener{
                    override fun onClick(v: View?) {


                        // A user who is not logged in is sent to LoginActivity, and the callback
                        // and navigation are skipped.
                        if (sharedPref!!.getloginstatus("loginstatus")=="true") {
                            // The callback receives this row's ordersellvolume as the clicked
                            // price.
                            positionclick.getCliPosition(position, v!!,pairlist[position].ordersellvolume)
                            holder.click_lay.startAnimation(
                                AnimationUtils.loadAnimation(context, R.anim.scale_down)
                            )

                            if (string == "buy") {
                                passData(position, true)
                            } else {
                                passData(position, false)
                            }
                        }else{
                            val intent = Intent(context,LoginActivity::class.java)
                            context.startActivity(intent)
                        }

                    }

                })
            total = 0.0
    }

    /**
     * changeTradeType is true for buy rows and is passed to the bottom sheet unchanged.
     */
    fun passData(position: Int, changeTradeType: Boolean) {

        MarketTradeHomeFragment.instance.instance.updateTradeSelectedIcons()

        val switchata = sharedPref!!.getSwitchData("advancetrade")

        // The "1" setting opens the full TradeFragment and broadcasts the tapped value as a sell
        // LastTradePrice. Any other value opens the BuyandSellFragment sheet.
        if (switchata=="1") {
            val fragment = TradeFragment()

            MarketTradeHomeFragment.fragment_position = "trade"

            MarketTradeHomeFragment.instance.instance.loadFragment(fragment)

            KBus.post(LastTradePrice(pairlist[position].ordersellvolume.toString(),"sell"))

            MarketTradeHomeFragment.instance.instance.buyClickSettings()
        }else{

            val fragment = BuyandSellFragment()

                // Each pass rebuilds the arguments, so the sheet keeps only the last bundle. That
                // bundle has the price at position and the sum of all prices up to it. For
                // example, prices 1.5, 2.0 and 0.5 with a tap on position 2 give a totalamount of
                // 4.0.
                for (n in 0 .. position) {
                    total += pairlist[n].ordersellprice.toDouble()

                    val bundle = Bundle()
                    bundle.putString("lastprice", pairlist[n].ordersellvolume)
                    bundle.putString("totalamount", total.toString())
                    bundle.putBoolean("boolean", true)
                    bundle.putBoolean("changeTradetype", changeTradeType)
                    fragment.arguments = bundle
                }
                // A context that is not an AppCompatActivity throws ClassCastException here.
                val fragmentManager: FragmentManager = (context as AppCompatActivity).supportFragmentManager
                fragment.show(fragmentManager, "popup")

            total = 0.0
        }
    }



    override fun getItemCount(): Int {
        return pairlist.size
    }

        class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

            var click_lay: ConstraintLayout = itemView.findViewById(R.id.click_lay)
            var volume: TextView = itemView.findViewById(R.id.volume)
            var price: TextView = itemView.findViewById(R.id.price)
            var progressbar = itemView.findViewById<ContentLoadingProgressBar>(R.id.progress)
            var sell_dot = itemView.findViewById<ImageView>(R.id.sell_dot)
        }
        /**
         * Implemented by the screen hosting the list, so it can react to the tapped row and its
         * view.
         */
        interface getPosition{
            fun getCliPosition(position: Int, v: View, price: String)
        }
}
