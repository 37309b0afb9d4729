/*
 * Shows completed orders in a RecyclerView, one homeorders_list row per AllOpenorders item in
 * pairlist. onCreateViewHolder inflates a row and ViewHolder looks up its text views once;
 * onBindViewHolder then fills them from the item at that position. It prints amount, total and
 * price as plain decimals, colours the status and order type, and hides the TDS, fee and
 * stop-price views when those values are empty or zero. getItemCount reads the same pairlist that
 * notify and notifyLatest replace, so swapping the list through those methods keeps the row count
 * and the rows in step.
 */
package com.application.koinbazar.Adapter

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
import com.application.koinbazar.ui.complete_order_fragment
import com.application.koinbazar.ui.markettrades.fragments.TradeMyordersFragment

import java.math.BigDecimal
import java.util.ArrayList

class AllCompletedOrdersAdapter(
    var pairlist: ArrayList<AllOpenorders>, var context: Context,var tradeMyordersFragment: complete_order_fragment): RecyclerView.Adapter<AllCompletedOrdersAdapter.ViewHolder>() {
    var sharedPreference: SharedPreference? = null
    var commonclass: Commonclass? = null
    var loader: Commonclass? = null
    var openorder: TradeMyordersFragment? = null


    /**
     * Looks up each text view once per inflated row so rebinding does not search the view tree
     * again; the status label is the view with id posted.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var time: TextView = itemView.findViewById<View>(R.id.time) as TextView
        var cancel: TextView = itemView.findViewById<View>(R.id.posted) as TextView
        var ordertype: TextView = itemView.findViewById<View>(R.id.ordertype) as TextView
        var mainbalamount: TextView = itemView.findViewById<View>(R.id.mainbalamount) as TextView
        var peramount: TextView = itemView.findViewById<View>(R.id.peramount) as TextView
        var price: TextView = itemView.findViewById<View>(R.id.price) as TextView
        var total: TextView = itemView.findViewById<View>(R.id.total) as TextView
        var frompairname: TextView = itemView.findViewById<View>(R.id.frompairname) as TextView
        var topairname: TextView = itemView.findViewById<View>(R.id.topairname) as TextView
        var pairsvalue: TextView = itemView.findViewById<View>(R.id.pairs) as TextView
        var stopprice: TextView = itemView.findViewById<View>(R.id.stopprice) as TextView
        var all_feez: TextView = itemView.findViewById<View>(R.id.all_feez) as TextView
        var fee_titl: TextView = itemView.findViewById<View>(R.id.fee_titl) as TextView
        var stoppricetittle: TextView = itemView.findViewById<View>(R.id.stoppricetittle) as TextView
        var tds_titl: TextView = itemView.findViewById<View>(R.id.tds_titl) as TextView
        var tds_fee: TextView = itemView.findViewById<View>(R.id.tds_fee) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.homeorders_list,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        commonclass = Commonclass()
        val openorders = pairlist[position]
        sharedPreference = SharedPreference(context)
        openorder= TradeMyordersFragment()

        // toPlainString avoids exponent notation, so an amount of "1E-8" is shown as 0.00000001.
        holder.mainbalamount.text = BigDecimal(openorders.amount).toPlainString().toString()
        holder.pairsvalue.text = openorders.pairs
        try{
            // The text is set only for a non-empty value. An empty value keeps the text left over
            // from the row's last bind, but the check below hides it.
            if(openorders.tds_fee.length>0) {
                holder.tds_fee.text = openorders.tds_fee
            }
            // A TDS of "0" or "" hides both the label and the value. Any other value, such as
            // "0.5", shows them.
            if (openorders.tds_fee == "0"|| openorders.tds_fee == "") {
                holder.tds_fee.visibility = View.GONE
                holder.tds_titl.visibility = View.GONE
            } else {
                holder.tds_fee.visibility = View.VISIBLE
                holder.tds_titl.visibility = View.VISIBLE
            }

            // Total and price are shown as plain decimals whichever pair it is. A null pairs,
            // total or price throws here, and the catch below then skips the status and fee steps
            // for this row.
            if(openorders.pairs!!.contains("INR")){
                if (openorders.pairs!!.contains("SAITAMA")){
                    holder.total.text = BigDecimal(openorders.total!!).toPlainString().toString()
                    holder.price.text = BigDecimal(openorders.price!!).toPlainString().toString()
                }else{
                    holder.total.text = BigDecimal(openorders.total!!).toPlainString().toString()
                    holder.price.text = BigDecimal(openorders.price!!).toPlainString().toString()
                }

            }else{
                holder.total.text = BigDecimal(openorders.total!!).toPlainString().toString()
                holder.price.text = BigDecimal(openorders.price!!).toPlainString().toString()
            }
            // Only the exact status CLOSED is relabelled COMPLETED with the buttonbackground tint.
            // Any other status is shown unchanged with the rose tint.
            if (openorders.status == "CLOSED"){
                holder.cancel.text = "COMPLETED"
                holder.cancel.backgroundTintList = context.getResources().getColorStateList(R.color.buttonbackground)

            }else {
                holder.cancel.text = openorders.status
                holder.cancel.backgroundTintList = context.getResources().getColorStateList(R.color.rose)
            }

            // A fee of "" or "0" hides the fee views. The literal text "null" only clears the
            // value and leaves visibility as this recycled row last had it.
            if (openorders.fees == "" || openorders.fees == "0") {
                holder.all_feez.visibility = View.GONE
                holder.fee_titl.visibility = View.GONE
            } else if (openorders.fees == "null") {
                holder.all_feez.text = ""
            } else {
                holder.all_feez.visibility = View.VISIBLE
                holder.fee_titl.visibility = View.VISIBLE
                // In every branch the fee string is shown as received, with no number formatting.
                if (openorders.pairs!!.contains("INR")) {
                    if (openorders.ordertype == "Buy") {
                        holder.all_feez.text = ((openorders.fees))
                    } else {
                        holder.all_feez.text = ((openorders.fees))
                    }
                } else {
                        holder.all_feez.text = ((openorders.fees))

                }
            }
        }catch (e:Exception){

        }

        // Only an empty stop price hides its views. A stop price of "0" is still shown.
        if (openorders.stopprice == "") {
            holder.stoppricetittle.visibility = View.GONE
            holder.stopprice.visibility = View.GONE
        } else {
            holder.stoppricetittle.visibility = View.VISIBLE
            holder.stopprice.visibility = View.VISIBLE
            holder.stopprice.text = openorders.stopprice
        }

        // This runs outside the try block, so it still happens when an earlier step throws.
        holder.time.text = commonclass!!.changeOrdersTime(openorders.time)

        // The click disables the label only when it reads "Cancel". The binding above sets it to
        // COMPLETED or to the raw status, so the click does nothing unless a status is literally
        // "Cancel".
        holder.cancel.setOnClickListener {
            if (holder.cancel.text.toString() == "Cancel") {
                holder.cancel.isEnabled=false
            }
        }

        // The match is exact and case-sensitive against "buy". Every other value, including "Buy"
        // or null, is shown as Sell in the rose colour.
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

    override fun getItemCount(): Int {
        return pairlist.size
    }

    /**
     * Has the same effect as notifyLatest. The adapter keeps the passed list itself, so later
     * changes to that list show up only after another notify call.
     */
    fun notify(list: ArrayList<AllOpenorders>) {
        pairlist = list
        this.notifyDataSetChanged()
    }

    /**
     * Replaces the backing list and redraws every row, since any row or the list size may change.
     */
    fun notifyLatest(list: ArrayList<AllOpenorders>) {
        pairlist = list
        this.notifyDataSetChanged()
    }
}
