/*
 * Shows one row per Deposit_Model entry in a RecyclerView, with the currency name and coloured
 * deposit and withdraw status labels. onCreateViewHolder inflates the row layout, and the
 * ViewHolder looks up its four TextViews once. onBindViewHolder then fills them from userList at
 * the given position and shades the row by position parity. The list is read directly, so the
 * caller must call a notify method after changing userList.
 */
package com.application.koinbazar.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.model.Deposit_Model
import java.util.ArrayList

class Deposite_popup_adapter(val userList: ArrayList<Deposit_Model>, var context: Context)
   : RecyclerView.Adapter<Deposite_popup_adapter.ViewHolder>(){
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var max_wth_amount: TextView = itemView.findViewById(R.id.max_wth_amount)
        var confirmation: TextView = itemView.findViewById(R.id.confirmation)
        var deposit: TextView = itemView.findViewById(R.id.deposit)
        var withdraw: TextView = itemView.findViewById(R.id.withdraw)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_depwithdraw_secondpage_row, parent, false)
        return  ViewHolder(v)
    }
    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val model = userList[position]
        holder.max_wth_amount.text = model.currency_name
        holder.deposit.text = model.deposite
        holder.withdraw.text = model.withdraw

        // The check is exact and case-sensitive. Only the string "Enable" gets the accent tint;
        // any other value, such as "enable" or an empty string, is shown as "Disable" in red,
        // replacing the raw text set above.
        if (model.withdraw.equals("Enable")){

            holder.withdraw.text = "Enable"
            holder.withdraw.backgroundTintList = context.resources.getColorStateList(R.color.colorAccent)

        }else{

            holder.withdraw.text = "Disable"
            holder.withdraw.backgroundTintList = context.resources.getColorStateList(R.color.red)
        }

        if (model.deposite.equals("Enable")){

            holder.deposit.text = "Enable"
            holder.deposit.backgroundTintList = context.resources.getColorStateList(R.color.colorAccent)

        }else{
            holder.deposit.text = "Disable"
            holder.deposit.backgroundTintList = context.resources.getColorStateList(R.color.red)


        }

        // Rows alternate shades: positions 0 and 2 get dark grey, and 1 and 3 get plain grey. Both
        // branches set a colour, so a recycled view never keeps the previous row's shade.
        if (position % 2 == 0){
            holder.itemView.setBackgroundColor(context.resources.getColor(R.color.darkgrey))
        }
        else{
            holder.itemView.setBackgroundColor(context.resources.getColor(R.color.grey))

        }
    }

    override fun getItemCount(): Int {
        return userList.size
    }


}
