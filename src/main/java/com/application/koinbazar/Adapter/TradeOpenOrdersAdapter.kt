/*
 * Binds trade orders to RecyclerView rows showing the two halves of the pair, remaining versus
 * original amount, price, total, an optional stop price, a status button, the side label and a
 * circular progress gauge. The list is swapped wholesale by notify or notifyLatest, or extended by
 * addData, which announces only the appended range. Each bind splits the pair string on "/" and
 * wires the status button to the owning fragment's cancelTrade. Side decides whether the label and
 * gauge are green or red.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import at.grabner.circleprogress.CircleProgressView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenordersModel
import com.application.koinbazar.ui.OpenOrdersFragment
import java.math.BigDecimal

class TradeOpenOrdersAdapter(var context: Context, var openOrdersFragment: OpenOrdersFragment) :
    RecyclerView.Adapter<TradeOpenOrdersAdapter.ViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder; notify and notifyLatest store the
     * caller's list itself rather than a copy, so addData later appends into that same object.
     */
    var pairlist = ArrayList<AllOpenordersModel>()
    var commonclass: Commonclass? = null
    var loader: Commonclass? = null
    var to_name: String? = null
    var from_name: String? = null
    var sharedPreference: SharedPreference? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var time: TextView = itemView.findViewById(R.id.trade_time_txt)
        var cancel: TextView = itemView.findViewById(R.id.trade_cancel)
        var ordertype: TextView = itemView.findViewById(R.id.trade_order_type)
        var circle_progressz: CircleProgressView =
            itemView.findViewById(R.id.circle_progress)
        var mainbalamount: TextView = itemView.findViewById(R.id.amount_txt)
        var rem_amount: TextView = itemView.findViewById(R.id.remaining_amount_txt)
        var price: TextView = itemView.findViewById(R.id.price_txt)
        var total: TextView = itemView.findViewById(R.id.total_txt)
        var frompairname: TextView = itemView.findViewById(R.id.trade_from_pair)
        var topairname: TextView = itemView.findViewById(R.id.trade_to_pair)
        var stopprice: TextView = itemView.findViewById(R.id.stopprice_txt)
        var stoppricetittle: TextView = itemView.findViewById(R.id.stoppricetittle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.trade_openorder_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A fresh Commonclass and SharedPreference are built on every bind; commonclass formats
        // the time further down.
        commonclass = Commonclass()
        sharedPreference = SharedPreference(context)
        val model = pairlist[position]

        // The pair must contain "/", or splitPairs[1] throws; for "BTC/INR" the row shows "BTC"
        // and "/INR".
        var splitPairs = model.pairs.split("/")
        from_name=splitPairs[0]
        to_name=splitPairs[1]
        holder.frompairname.setText(from_name)
        holder.topairname.setText("/"+to_name)

        // Remaining amount passes through BigDecimal before display, and the original amount
        // follows after a slash, giving text like "3" and "/10".
        holder.rem_amount.setText(BigDecimal(model.remainingAmount).toString())
        holder.mainbalamount.setText("/"+model.amount)

        // Any exception in price, total or status binding is swallowed, leaving those views with
        // whatever an earlier bind put in them.
        try {
            if(model.pairs.contains("INR")){

                if(model.pairs.contains("SAITAMA")){
                    holder.total.text=model.total
                    holder.price.text=model.price
                }else{
                    holder.total.text=model.total
                    holder.price.text=model.price
                }

            }else{
                holder.total.text=model.total
                holder.price.text=model.price
            }

            // "CLOSED" is relabelled "COMPLETED" with the buttonbackground tint; any other status
            // is shown as received on a red tint.
            if(model.status =="CLOSED"){
                holder.cancel.setText("COMPLETED")
                holder.cancel.setBackgroundTintList(context.getResources().getColorStateList(R.color.buttonbackground));
            }else{
                holder.cancel.setText(model.status)
                holder.cancel.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
            }
        }catch (e:Exception){}

        // Both stop-price views are set explicitly in each branch because recycled holders keep
        // the visibility of their previous row.
        if(model.stopprice.length==0){
            holder.stoppricetittle.visibility=View.GONE
            holder.stopprice.visibility=View.GONE
        }else{
            holder.stoppricetittle.visibility=View.VISIBLE
            holder.stopprice.visibility=View.VISIBLE
            holder.stopprice.text=model.stopprice
        }

        var ordertype = model.ordertype
        var frompairname = model.pairs
        var topairname = model.pairs
        holder.time.setText(commonclass!!.changeProOrdersTime(model.time))

        // The listener captures this bind's model and split pair, and passes the full pair string,
        // then the right half, then the left half.
        holder.cancel.setOnClickListener{
            // Only a status whose displayed text is exactly "Cancel" triggers a cancel;
            // "COMPLETED" rows and any other label do nothing on click.
            if(holder.cancel.text.toString()=="Cancel") {
                openOrdersFragment.cancelTrade(
                    model.id,
                    ordertype,
                    frompairname, splitPairs[1], splitPairs[0]
                )
            }
        }

        // The comparison is case-sensitive, so any value other than "buy", including "BUY", is
        // shown as Sell in red.
        if (model.ordertype.equals("buy")) {
            holder.ordertype.text="Buy"
            holder.ordertype.setTextColor(ContextCompat.getColor(context, R.color.buttonbackground));
            holder.circle_progressz.setTextColor(ContextCompat.getColor(context, R.color.green))
            holder.circle_progressz.setUnitColor(ContextCompat.getColor(context, R.color.green))
            holder.circle_progressz.setBarColor(ContextCompat.getColor(context, R.color.green))
        } else {
            holder.ordertype.text="Sell"
            holder.ordertype.setTextColor(ContextCompat.getColor(context, R.color.rose));
            holder.circle_progressz.setTextColor(ContextCompat.getColor(context, R.color.red))
            holder.circle_progressz.setUnitColor(ContextCompat.getColor(context, R.color.red))
            holder.circle_progressz.setBarColor(ContextCompat.getColor(context, R.color.red))
        }
        // The gauge is filled from the order's percentage after conversion to Float.
        holder.circle_progressz.setValue(model.percentage.toFloat());
    }

    fun notify(pairlist: ArrayList<AllOpenordersModel>) {
        this.pairlist = pairlist
        notifyDataSetChanged()
    }

    fun notifyLatest(orders: ArrayList<AllOpenordersModel>) {
        this.pairlist = orders
        notifyDataSetChanged()
    }


    /**
     * The old size becomes the insert start: 10 rows plus 5 new ones gives
     * notifyItemRangeInserted(10, 5).
     */
    fun addData(listItems: ArrayList<AllOpenordersModel>) {
        val size = this.pairlist!!.size
        this.pairlist!!.addAll(listItems)
        val sizeNew = this.pairlist!!.size
        notifyItemRangeInserted(size, sizeNew - size)
    }

    /**
     * The count always follows the list currently held in pairlist.
     */
    override fun getItemCount(): Int {
        return pairlist.size
    }


}
