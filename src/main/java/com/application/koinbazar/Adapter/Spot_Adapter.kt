/*
 * Shows spot-trading fee rows, one layout_spotfee_row per SpotFee. Each row shows the market,
 * minimum order size, buy maker and taker fees with a percent sign, and an active or inactive
 * label. Rows alternate between two grey backgrounds.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.model.SpotFee

class Spot_Adapter(
    val userList: ArrayList<SpotFee>,
    var context: Context
) : RecyclerView.Adapter<Spot_Adapter.ViewHolder>() {

    // create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_spotfee_row, parent,
                false
            )
        )
    }

    // binds the list items to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val modelclass = userList[position]

        holder.market.text = modelclass.market
        holder.min_order_size.text = modelclass.minimum_order_size
        // Fee strings are shown as given with " %" appended, so "0.1" reads "0.1 %". No parsing or
        // rounding happens.
        holder.buy_maker_fee.text = modelclass.buy_maker_feee + " %"
        holder.buy_taker_fee.text = modelclass.buy_taker_fee + " %"
        // Only the exact string "1" counts as active. "0", an empty string or any other value
        // shows "Deactive".
        if (modelclass.status=="1"){
            holder.status.text = "Active"
        }else{
            holder.status.text = "Deactive"

        }
        // Even rows darkgrey, odd rows grey. Setting both cases stops a recycled row from keeping
        // the other shade.
        if (position%2==0){
            holder.itemView?.setBackgroundColor(context.resources.getColor(R.color.darkgrey))
        }else{
            holder.itemView?.setBackgroundColor(context.resources.getColor(R.color.grey))
        }

    }

    // return the number of the items in the list
    override fun getItemCount(): Int {

        // Row count follows userList directly, so changes to that list need a notify call before
        // the RecyclerView shows them.
        return userList.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Views are looked up once when the holder is created and reused on every bind.
         */
        var market: TextView = itemView.findViewById(R.id.spotfee_market)
        var min_order_size: TextView = itemView.findViewById(R.id.spotfee_minorder)
        var buy_maker_fee: TextView = itemView.findViewById(R.id.buymakerfee)
        var buy_taker_fee: TextView = itemView.findViewById(R.id.buytaker_fee)
        var status: TextView = itemView.findViewById(R.id.spotstatus)

    }
}
