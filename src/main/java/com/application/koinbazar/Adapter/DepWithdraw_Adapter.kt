/*
 * Renders a fee and limits table with one row per Deposit_Model, copying the model's text fields
 * into a layout_feespagerow view. Rows alternate between grey and darkgrey by position. The
 * deposit and withdraw status cells are coloured colorAccent when their text is exactly "Enabled"
 * and red otherwise. Every bind sets each colour in both branches, so a recycled row never keeps
 * the colours of the row it showed before. The context supplies resources for the colours, so it
 * has to stay valid while the list is displayed.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.Deposit_Model

import java.util.ArrayList

class DepWithdraw_Adapter (val userList : ArrayList<Deposit_Model>,var context: Context) : RecyclerView.Adapter<DepWithdraw_Adapter.ViewHolder >(){

    var commonclass: Commonclass? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepWithdraw_Adapter.ViewHolder{
        var itemView = LayoutInflater.from(parent!!.context).inflate(R.layout.layout_feespagerow,parent,false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    override fun onBindViewHolder(holder: DepWithdraw_Adapter.ViewHolder, position: Int) {

        commonclass = Commonclass()
        // The position comes from RecyclerView and lies in 0 until userList.size, the count that
        // getItemCount reports.
        val dep_ref = userList.get(position)
        holder.assets.text = dep_ref.currency_name

        // Alternating row background
        if (position % 2 == 0) {
            if (holder.itemView != null) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey))
            }
        } else {
            if (holder.itemView != null) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.darkgrey))
            }
        }

        holder.withdraw_fee.text = dep_ref.currency_withdraw_fee
        holder.min_dep_amount.text = dep_ref.currency_min_withdraw_amount
        holder.min_wth_amount.text = dep_ref.currency_max_withdraw_amount
        holder.deposit_min_amount.text = dep_ref.currency_min_dep_amount
        holder.deposit_status.text = dep_ref.deposite
        holder.withdraw_status.text = dep_ref.withdraw

        // The comparison is exact and case-sensitive: "Enabled" gives colorAccent, while
        // "enabled", "Disabled" or any other text gives red.
        if(dep_ref.withdraw.equals("Enabled")){
            // From API 23, ContextCompat.getColor resolves the colour against the context's theme;
            // older versions use the Resources.getColor overload that takes only the id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.withdraw_status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            } else {
                holder.withdraw_status.setTextColor(context.getResources().getColor(R.color.colorAccent))
            }
        } else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.withdraw_status.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else {
                holder.withdraw_status.setTextColor(context.getResources().getColor(R.color.red))
            }
        }

        // The deposit status follows the same rule independently of the withdraw status, so one
        // row can show one status in colorAccent and the other in red.
        if(dep_ref.deposite.equals("Enabled")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.deposit_status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            } else {
                holder.deposit_status.setTextColor(context.getResources().getColor(R.color.colorAccent))
            }

        } else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.deposit_status.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else {
                holder.deposit_status.setTextColor(context.getResources().getColor(R.color.red))
            }
        }
    }

    /**
     * Looks up the seven cells once per inflated view, so a bind only has to set text and colour.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var assets: TextView = itemView.findViewById(R.id.assets)
        var withdraw_fee: TextView = itemView.findViewById(R.id.withdraw_feeonprofit)
        var min_dep_amount: TextView = itemView.findViewById(R.id.min_dep_amount)
        var min_wth_amount: TextView = itemView.findViewById(R.id.min_wth_amount)
        var deposit_min_amount: TextView = itemView.findViewById(R.id.deposit_min_amount)
        var deposit_status: TextView = itemView.findViewById(R.id.deposit_status)
        var withdraw_status: TextView = itemView.findViewById(R.id.withdraw_status)
    }
}
