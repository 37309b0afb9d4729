/*
 * Shows a list of StfFee records in a RecyclerView, one row each. onCreateViewHolder inflates the
 * row layout and ViewHolder finds its five TextViews once; onBindViewHolder copies the entry's
 * fields into them, colours the status badge and shades alternate rows. The list is read by index
 * on every bind, so edits show only after the adapter is notified.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.model.StfFee

import java.util.ArrayList

class stf_Adapter(
    val userList: ArrayList<StfFee>,
    var context: Context
) : RecyclerView.Adapter<stf_Adapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.layout_stffee_row, parent, false)
        val myHolder = ViewHolder(view)
        return myHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.stfmarket.text = userList[position].stfmarket
        holder.stfmin.text = userList[position].stfmin
        holder.stfmax.text = userList[position].stfmax
        holder.stf_feetext.text = userList[position].stf_feetext
        holder.stfstatus.text = userList[position].stfstatus

        // Only the exact, case-sensitive text "Active" gets the green badge; any other value,
        // including empty, gets the red one. Both branches set a background so a recycled row
        // never keeps the old colour.
        if (holder.stfstatus.text == "Active") {
            holder.stfstatus.setBackgroundResource(R.drawable.buttonbackground_green)
        } else {
            holder.stfstatus.setBackgroundResource(R.drawable.red_back_curve)

        }

        // Alternate row background colors
        if (position % 2 == 0) {
            // Positions 0, 2, 4 get dark grey and 1, 3, 5 get grey.
            holder.itemView?.setBackgroundColor(context.resources.getColor(R.color.darkgrey))
        } else {
            holder.itemView?.setBackgroundColor(context.resources.getColor(R.color.grey))
        }
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var stfmarket: TextView
        var stfmin: TextView
        var stfmax: TextView
        var stf_feetext: TextView
        var stfstatus: TextView


        /**
         * The lookups run once per holder, so binding never searches the view tree.
         */
        init {
            stfmarket = itemView.findViewById(R.id.stfmarket)
            stfmin = itemView.findViewById(R.id.stfmin)
            stfmax = itemView.findViewById(R.id.stfmax)
            stf_feetext = itemView.findViewById(R.id.stf_feetext)
            stfstatus = itemView.findViewById(R.id.stfstatus)

        }


    }
}
