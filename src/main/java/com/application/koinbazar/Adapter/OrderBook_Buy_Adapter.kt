/*
 * Shows order-book rows in a RecyclerView, inflating the buy or the sell row layout depending on
 * whether `string` equals "buy". onCreateViewHolder creates the SharedPreference, Commonclass,
 * Gson and order list that onBindViewHolder then uses with `!!`, which works because RecyclerView
 * creates a holder before binding one. Each bind reloads the saved "userorders" JSON, sets a depth
 * bar on the buy side, shows a dot when the row matches a saved buy order, and formats the price
 * text. When the user is logged in, tapping a row reports the position through getPosition and
 * runs passData. Otherwise it opens LoginActivity.
 */
package com.application.koinbazar.Adapter

import android.animation.ObjectAnimator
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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.ui.LoginActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.fragments.TradeFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

/**
 * `buymax` is the denominator for the buy-side bar percentage, `pairlist` is swapped by notify,
 * and `string` picks the side.
 */
class OrderBook_Buy_Adapter(
    var pairlist: ArrayList<TradeorderBuyModel>,
    var buymax: Double,
    var positionclick: getPosition,
    var context: Context,
    var string : String

) : RecyclerView.Adapter<OrderBook_Buy_Adapter.ViewHolder>() {

    var selectedPosition = 0
    var sharedPref:SharedPreference?=null
    var gson: Gson? = null
    var user_order_list: ArrayList<OrderPrice>? = null
    var progress : Double? = null
    var commonclass : Commonclass? = null
    /**
     * Running sum built in passData, reset to 0.0 at the end of every bind and every passData
     * call.
     */
    var total = 0.0

    /**
     * Implemented by the caller, which receives the tapped adapter position and the clicked view.
     */
    interface getPosition {
        fun getCliqBuyPosition(position: Int, view: View)
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var click_lay: ConstraintLayout = itemView.findViewById<View>(R.id.click_lay) as ConstraintLayout
        var volume: TextView = itemView.findViewById<View>(R.id.volume) as TextView
        var price: TextView = itemView.findViewById<View>(R.id.price) as TextView
        var progressbar = itemView.findViewById<ContentLoadingProgressBar>(R.id.progresszz)
        var buy_dot = itemView.findViewById<ImageView>(R.id.buy_dot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

      val  convertview: View
        sharedPref= SharedPreference(context)
        commonclass= Commonclass()
        gson= Gson()
        user_order_list= ArrayList()

        // Any value other than exactly "buy" gets the sell row layout.
        if (string=="buy")
        {
            convertview= LayoutInflater.from(parent.context).inflate(R.layout.orderbook_buy_list, parent, false)
        }
        else
        {

            convertview= LayoutInflater.from(parent.context).inflate(R.layout.orderbook_sell_list, parent, false)
        }
        return ViewHolder(convertview)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data_position = pairlist[position]

        // When the stored value is null or empty, the list from the previous bind, or the empty
        // one from onCreateViewHolder, is kept.
        if (!sharedPref!!.getChart("userorders").isNullOrEmpty()) {
            val chart = sharedPref!!.getChart("userorders")!!
            if (chart != null) {
                val type = object : TypeToken<List<OrderPrice>>() {}.type
                user_order_list!!.clear()
                // Gson parses a JSON array of OrderPrice and replaces the list instance, so the
                // clear above only empties the old one.
                user_order_list = gson!!.fromJson(chart, type)
            }
        }


       if (string=="buy")
       {

           // Example: orderbuyprice "50" with buymax 200.0 gives 25.0.
           progress = (data_position.orderbuyprice.toDouble() / buymax) * 100

           // At or below 20 percent, a random value from 10 to 20 inclusive is shown instead of
           // the computed percentage, e.g. 5.0 shows somewhere in 10..20.
           if (progress!! <= 20.0) {
               holder.progressbar.setProgress((10..20).random(), true)
           }
           else {
               holder.progressbar.setProgress(progress!!.toInt() , true)

           }
       }


        // `progress` is only set on the buy side, so the animation is skipped until a buy bind has
        // set it.
        if (progress != null && progress!! <= 10) {

            ObjectAnimator.ofInt(holder.progressbar, "progress",  progress!!.toInt()) // animate the bar towards the computed value
                    .setDuration(2000)
                    .start()
        }

        // The dot logic only runs while the stored selected pair equals
        // MarketTradeHomeFragment.pairs.
        if (sharedPref!!.gettabs("selectedpairs")== MarketTradeHomeFragment.pairs)
        {
            // contains relies on OrderPrice equality with the row's orderbuyvolume string. The
            // loop then compares prices numerically and also requires the type "buy".
            if (user_order_list!!.contains( OrderPrice(data_position.orderbuyvolume, "buy")))
            {
                for (i in 0 until user_order_list!!.size)
                {
                    if (user_order_list!![i].price!!.toDouble().equals(data_position.orderbuyvolume.toDouble()))
                    {
                        if (user_order_list!![i].order_type!! =="buy")
                        {
                            holder.buy_dot.visibility = View.VISIBLE
                        }
                    }

                }

            }
            else{
                holder.buy_dot.visibility = View.INVISIBLE
            }
        }

        // A second route to showing the dot: a single price stored under "buy_dot" is compared as
        // a double with the row, independently of the pair check above.
        if(MarketTradeHomeFragment.user_buy_dot=="1") {
            if (sharedPref!!.getPriceDot("buy_dot")!!.toDouble()
                    .equals(data_position.orderbuyvolume.toDouble())
            ) {
                holder.buy_dot.visibility = View.VISIBLE
            }
        }

        if (MarketTradeHomeFragment.compress_volume == "1")
        {
            holder.volume.text = data_position.orderbuyvolume
            // Compressed text is used only if it carries a k/M/B/T/P suffix. Otherwise BigDecimal
            // avoids scientific notation, e.g. "1E-7" becomes "0.0000001".
            var  compressPrice= commonclass!!.compressDigits(data_position.orderbuyprice.toDouble())
            if (compressPrice.contains("k") || compressPrice.contains("M")|| compressPrice.contains("B") || compressPrice.contains("T") ||compressPrice.contains("P"))
            {
                holder.price.text = compressPrice
            }
            else{

                holder.price.text = BigDecimal(data_position.orderbuyprice).toPlainString().toString()

            }

        }else{
            holder.volume.text = data_position.orderbuyvolume
            holder.price.text = data_position.orderbuyprice
        }

        // The `position` used by the click is the one captured at bind time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The login status is stored as a string and compared with "true".
                if (sharedPref!!.getloginstatus("loginstatus")=="true") {
                    holder.click_lay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_down))
                    positionclick.getCliqBuyPosition(position,v!!)

                    if (string=="buy"){
                        // Buy rows pass changeTradetype true and sell rows pass false.
                        passData(position, changeTradetype = true)
                    }else{
                        passData(position, changeTradetype = false)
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
     * Replaces the list and redraws every row, with no per-item diff.
     */
    fun notify(list: ArrayList<TradeorderBuyModel>) {
        pairlist = list
        notifyDataSetChanged()
    }


    /**
     * Sums orderbuyprice over rows 0..pos inclusive, rewriting the arguments each pass so the last
     * bundle wins. Example: prices 10, 20, 30 with pos 2 give totalamount "60.0" and lastprice
     * from row 2's orderbuyvolume.
     */
    fun passData(pos: Int, changeTradetype: Boolean) {
        val fragment = TradeFragment()
        for (i in 0..pos) {
            total += pairlist[i].orderbuyprice.toDouble()
            val bundle = Bundle()
            bundle.putString("lastprice", pairlist[i].orderbuyvolume)
            bundle.putString("totalamount", total.toString())
            bundle.putBoolean("boolean", true)
            bundle.putBoolean("changeTradetype", changeTradetype)
            fragment.arguments = bundle

        }
        (context as AppCompatActivity).supportFragmentManager
        total = 0.0
    }

    /**
     * Replaces the contents of R.id.main_fragment and adds the transaction to the back stack. A
     * null fragment returns false and does nothing.
     */
    private fun loadfragment(fragment: Fragment?): Boolean {
        if (fragment != null) {
            (context as AppCompatActivity).supportFragmentManager.beginTransaction().addToBackStack(null)
                    .replace(R.id.main_fragment, fragment)
                    .commit()
            return true
        }
        return false
    }



    override fun getItemCount(): Int {
        return pairlist.size
    }
}
