/*
 * Lists chart time ranges as labels, highlights the chosen one in green and reports choices
 * through the clickTime callback. A tap records the time and position, calls back only when the
 * time differs from the previous choice, and rebinds all rows so the colours follow
 * selectedPosition. updateSelectedPosition clears that state.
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
import com.application.koinbazar.model.TimeModel

class TimeAdapter(val timelist: ArrayList<TimeModel>, var context: Context, var choosetime: clickTime
) : RecyclerView.Adapter<TimeAdapter.ViewHolder>(){
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    var selectedPosition = -1
    /**
     * This is the last time reported, and a tap that repeats it is not reported again; tapping the
     * same label twice calls chooseTimechart once.
     */
    var previous_timemodel: String = "empty"

    interface clickTime {
        fun chooseTimechart(time: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.char_timelist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timemodel: TimeModel =timelist[position]
        if (selectedPosition == position) {
            holder.time.setTextColor(ContextCompat.getColor(context, R.color.green))
        } else {
            holder.time.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
        holder.time.text=timemodel.time
        holder.itemView.setOnClickListener {
            if (previous_timemodel != timemodel.time) {
                choosetime.chooseTimechart(timemodel.time)
            }
            previous_timemodel = timemodel.time
            // position is the value captured at bind time, and notifyDataSetChanged rebinds every
            // row so the old highlight turns black and this one turns green.
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * Resets to no highlight and sets the last time to "0", so the next tap on any time other than
     * "0" fires the callback again.
     */
    fun updateSelectedPosition() {
        previous_timemodel = "0"
        selectedPosition = -1
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return timelist.size
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var time: TextView = itemView.findViewById(R.id.times_text)
    }
}
