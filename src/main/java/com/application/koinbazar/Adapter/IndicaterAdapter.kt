/*
 * Shows a selectable list of indicator names and reports taps to the host through the selectedType
 * callback. The bind step colours the row at selectedPosition green and every other row grey. A
 * tap first passes the row's type and the current mainType to chooseIndicator, then records the
 * position and refreshes the whole list so only one row stays highlighted.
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
import com.application.koinbazar.model.IndicatorModel
import java.util.ArrayList

class IndicaterAdapter(val indicatorlist: ArrayList<IndicatorModel>, var context: Context, var chooseType: selectedType) :
    RecyclerView.Adapter<IndicaterAdapter.ViewHolder>(){
    /**
     * -1 means no row is highlighted until the first tap.
     */
    var selectedPosition = -1
    /**
     * Passed unchanged as the second argument of every chooseIndicator call; the adapter itself
     * never changes it from "empty".
     */
    var mainType = "empty"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.indicator_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {

        val indicatorModel = indicatorlist[position]


        if (selectedPosition==position){
            holder.type.setTextColor(ContextCompat.getColor(context, R.color.green))

        }else{
            holder.type.setTextColor(ContextCompat.getColor(context, R.color.notverify))
        }


        holder.type.text=indicatorModel.type


        holder.itemView.setOnClickListener {
            chooseType.chooseIndicator(indicatorModel.type,mainType)
            selectedPosition=position
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return indicatorlist.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var type = itemView.findViewById<TextView>(R.id.indicator_text)

    }

    interface selectedType{
        fun chooseIndicator(type: String, main: String)
    }
}
