/*
 * Shows a list of activity log entries as rows, one RecyclerView row per entry. Each row fills its
 * text views from the entry's fields and sets a success or failure label with a matching tint from
 * the entry's status.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.activitylog

class ActivityLog_Adapter(val pairlist: ArrayList<activitylog>,var context :Context) : RecyclerView.Adapter<ActivityLog_Adapter.ViewHolder>() {

    var commonclass:Commonclass? =null
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var getTime: TextView = itemView.findViewById(R.id.datetext)
        var getPrice: TextView = itemView.findViewById(R.id.iptext)
        var logout: TextView = itemView.findViewById(R.id.logout)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_activitylogs_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new Commonclass is created on every bind, and only its changeOrdersTime formatter is
        // used here.
        commonclass = Commonclass()

        val mData: activitylog = pairlist[position]


        // A field is formatted and written only when it is non-empty, so an empty field leaves
        // that view's current text in place.
        if (!TextUtils.isEmpty( mData.funds_coinname)){
            holder.getPrice.text = commonclass!!.changeOrdersTime( mData.funds_coinname!!)
        }
        if (!TextUtils.isEmpty(mData.funds_cointype)){
            holder.getTime.text =mData.funds_cointype
        }
        // Status decides which text and tint the row shows.
        if (mData.status.equals("true")){
            holder.logout.setText(R.string.login_successs)
            holder.logout.backgroundTintList = context.resources.getColorStateList(R.color.buttonbackground)
        }
        else{
            holder.logout.setText("Login failed")
            // Failure rows are tinted with the platform's dark red colour instead of the app's
            // button colour.
            holder.logout.backgroundTintList =  context.resources.getColorStateList(android.R.color.holo_red_dark)
        }
    }

    override fun getItemCount(): Int = pairlist.size

}
