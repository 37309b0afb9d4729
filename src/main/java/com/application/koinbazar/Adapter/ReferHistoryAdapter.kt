/*
 * Lists referral history rows. Each row shows a masked email, a date passed through
 * Commonclass.getDateTime, an amount and a status. Rows alternate between two grey backgrounds.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.ReferalHistoryModel

class ReferHistoryAdapter(
    val reflist: ArrayList<ReferalHistoryModel>,
    var context: Context
) : RecyclerView.Adapter<ReferHistoryAdapter.ViewHolder>() {

    /**
     * Replaced with a new Commonclass on every bind and used only for getDateTime.
     */
    var commonclass: Commonclass? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ref_histry, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        commonclass = Commonclass()

        val modelclass: ReferalHistoryModel = reflist.get(position)
        val mail = modelclass.mail

        val maskedid = mail.replace("(?<=.{3}).(?=.*@)".toRegex(), "*")

        holder.email.text = maskedid
        holder.date.text = commonclass!!.getDateTime(modelclass.date)
        holder.amount.text = modelclass.amount
        holder.status.text = modelclass.status
        // Even positions get darkgrey and odd ones grey, giving striped rows. Both branches set a
        // colour, so a recycled row never keeps the wrong stripe.
        if (position%2==0){
            holder.itemView?.setBackgroundColor(context.resources.getColor(R.color.darkgrey))
        }else{
            holder.itemView?.setBackgroundColor(context.resources.getColor(R.color.grey))
        }

    }

    override fun getItemCount(): Int {
        return reflist.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var email = itemView.findViewById<TextView>(R.id.email)
        var date = itemView.findViewById<TextView>(R.id.date)
        var amount = itemView.findViewById<TextView>(R.id.amount)
        var status = itemView.findViewById<TextView>(R.id.status)
    }
}
