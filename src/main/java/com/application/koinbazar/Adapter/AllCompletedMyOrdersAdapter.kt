/*
 * A RecyclerView adapter that shows each AllOpenorders entry as one row of the homeorders_list
 * layout. For each row it shows the amount, price and total as plain decimal text, and a status
 * badge. It also shows fee, TDS and stop-price fields, hiding those that are empty, along with a
 * formatted time and a Buy or Sell label. The rows come from pairlist. Either notifyLatest or
 * notify swaps in a new list and redraws every row. Each bind creates new Commonclass,
 * SharedPreference and TradeMyordersFragment instances and stores them in the adapter's fields.
 */
package com.application.koinbazar.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenorders
import com.application.koinbazar.ui.My_complete_order_fragment
import com.application.koinbazar.ui.markettrades.fragments.TradeMyordersFragment

import java.math.BigDecimal

/**
 * pairlist is the backing list: getItemCount returns its size, and each bind reads the entry at
 * its position.
 */
class AllCompletedMyOrdersAdapter(
    var pairlist: ArrayList<AllOpenorders>, var context: Context,
    var tradeMyordersFragment: My_complete_order_fragment
) :
    RecyclerView.Adapter<AllCompletedMyOrdersAdapter.ViewHolder>() {
    /**
     * Replaced on every bind; the new instance formats the order time.
     */
    var commonclass: Commonclass? = null
    var loader: Commonclass? = null
    var sharedPreference: SharedPreference? = null
    var openorder: TradeMyordersFragment? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.homeorders_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up each child view once when a row is inflated, so a recycled row is bound without
     * searching the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var time: TextView = itemView.findViewById(R.id.time)
        var cancel: TextView = itemView.findViewById(R.id.cancel)
        var ordertype: TextView = itemView.findViewById(R.id.ordertype)
        var mainbalamount: TextView = itemView.findViewById(R.id.mainbalamount)
        var peramount: TextView = itemView.findViewById(R.id.peramount)
        var price: TextView = itemView.findViewById(R.id.price)
        var total: TextView = itemView.findViewById(R.id.total)
        var frompairname: TextView = itemView.findViewById(R.id.frompairname)
        var topairname: TextView = itemView.findViewById(R.id.topairname)
        var pairsvalue: TextView = itemView.findViewById(R.id.pairs)
        var stopprice: TextView = itemView.findViewById(R.id.stopprice)
        var all_feez: TextView = itemView.findViewById(R.id.all_feez)
        var fee_titl: TextView = itemView.findViewById(R.id.fee_titl)
        var stoppricetittle: TextView = itemView.findViewById(R.id.stoppricetittle)
        var tds_titl: TextView = itemView.findViewById(R.id.tds_titl)
        var tds_fee: TextView = itemView.findViewById(R.id.tds_fee)


    }



    @SuppressLint("SuspiciousIndentation")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        commonclass = Commonclass()
        val openorders = pairlist[position]
        sharedPreference = SharedPreference(context)
        openorder = TradeMyordersFragment()


        // This runs outside the try below, so an amount that BigDecimal cannot parse throws out of
        // the bind. toPlainString avoids exponent form, so "1E-7" shows as "0.0000001".
        holder.mainbalamount.text =
            BigDecimal(openorders.amount).toPlainString().toString()
        holder.pairsvalue.text = openorders.pairs

        // Any exception in this block is caught and ignored. Views it had not reached yet keep
        // whatever text and visibility the recycled row last had.
        try {


            // An empty value leaves the old text in place, but the check below hides the field in
            // that case anyway.
            if (openorders.tds_fee.length > 0) {
                holder.tds_fee.text = openorders.tds_fee
            }
            // Only the exact strings "0" and "" hide the TDS field and its title, so "0.00" stays
            // visible.
            if (openorders.tds_fee == "0" || openorders.tds_fee == "") {
                holder.tds_fee.visibility = View.GONE
                holder.tds_titl.visibility = View.GONE
            } else {
                holder.tds_fee.visibility = View.VISIBLE
                holder.tds_titl.visibility = View.VISIBLE
            }


            // All three branches set the same text, so price and total display the same way for
            // every pair.
            if (openorders.pairs.contains("INR")) {
                if (openorders.pairs.contains("SAITAMA")) {
                    holder.total.text = BigDecimal(openorders.total).toPlainString().toString()
                    holder.price.text = BigDecimal(openorders.price).toPlainString().toString()
                } else {
                    holder.total.text = BigDecimal(openorders.total).toPlainString().toString()
                    holder.price.text = BigDecimal(openorders.price).toPlainString().toString()
                }
            } else {
                holder.total.text = BigDecimal(openorders.total).toPlainString().toString()
                holder.price.text = BigDecimal(openorders.price).toPlainString().toString()
            }


            // A "CLOSED" status is relabelled COMPLETED with the buttonbackground tint. Any other
            // status is shown as is, with the rose tint.
            if (openorders.status == "CLOSED") {
                holder.cancel.text = "COMPLETED"
                holder.cancel.backgroundTintList =
                    context.resources.getColorStateList(R.color.buttonbackground)
            } else {
                holder.cancel.text = openorders.status
                holder.cancel.backgroundTintList =
                    context.resources.getColorStateList(R.color.rose)
            }

            // An empty or "0" fee hides the fee views. The literal string "null" only clears the
            // text and leaves visibility as the recycled row had it. Any other value is shown with
            // its title, and every branch sets the same text.
            if (openorders.fees != "" && openorders.fees != "0") {
                if (openorders.fees == "null") {
                    holder.all_feez.text = ""
                } else {

                    holder.all_feez.visibility = View.VISIBLE
                    holder.fee_titl.visibility = View.VISIBLE

                    if (openorders.pairs.contains("INR")) {
                        if (openorders.ordertype == "Buy") {
                            holder.all_feez.text = openorders.fees
                        } else {
                            holder.all_feez.text = openorders.fees
                        }
                    } else {
                        holder.all_feez.text = openorders.fees
                    }
                }
            } else {

                holder.all_feez.visibility = View.GONE
                holder.fee_titl.visibility = View.GONE
            }

        } catch (e: Exception) {
        }


        // Only an empty string hides the stop price, so a value of "0" is still shown.
        if (openorders.stopprice == "") {

            holder.stoppricetittle.visibility = View.GONE
            holder.stopprice.visibility = View.GONE

        } else {



            holder.stoppricetittle.visibility = View.VISIBLE
            holder.stopprice.visibility = View.VISIBLE
            holder.stopprice.text = openorders.stopprice
        }



        // commonclass was assigned at the start of this bind, so the !! cannot fail here.
        holder.time.text = commonclass!!.changeOrdersTime(openorders.time)

        // The badge disables itself only when its text is exactly "Cancel". Given the text set
        // above, that happens only when the status itself is "Cancel".
        holder.cancel.setOnClickListener { view ->


            if (holder.cancel.text.toString() == "Cancel") {


                holder.cancel.isEnabled = false

            }

        }

        // The match is case-sensitive: only lowercase "buy" gets the Buy label, and "Buy" or any
        // other value is shown as Sell.
        if (openorders.ordertype == "buy") {
            holder.ordertype.text = "Buy"
            holder.ordertype.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.buttonbackground
                )
            )
        } else {
            holder.ordertype.text = "Sell"
            holder.ordertype.setTextColor(ContextCompat.getColor(context, R.color.rose))
        }



    }


    fun notifyLatest(list: ArrayList<AllOpenorders>) {
        pairlist = list
        // The new list may differ in size, so every row is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Works the same as notifyLatest: it keeps the reference to the new list and redraws every
     * row.
     */
    fun notify(list: ArrayList<AllOpenorders>) {
        pairlist = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return pairlist.size
    }


}
