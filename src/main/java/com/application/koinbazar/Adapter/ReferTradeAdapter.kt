/*
 * Lists referral trade rows on alternating grey backgrounds. Each row shows a masked email, a kbc
 * amount and a type. The kbc text is chosen by a chain of string checks and may be formatted
 * through Commonclass.changeFiatFormat with the currency appended. The date goes through
 * getDateTime into the dttm view.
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
import com.application.koinbazar.model.ReferalTradeModel

class ReferTradeAdapter(
    val referlist: ArrayList<ReferalTradeModel>,
    var context: Context
) : RecyclerView.Adapter<ReferTradeAdapter.ViewHolder>() {
    /**
     * Recreated on each bind and used for both the amount formatting and the date text.
     */
    var commonclass: Commonclass? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ref_histry_trade, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        commonclass = Commonclass()
        val model = referlist.get(position)

        val mail = model.mail
        // Same masking as the referral history list: characters after the first three and before
        // the '@' become '*'.
        val maskedid = mail.replace("(?<=.{3}).(?=.*@)".toRegex(), "*")

        holder.email.text = maskedid

        if (model.kbc == "null") {
            holder.kbc.text = ""
        } else if (model.kbc.equals("0")) {
            holder.kbc.text = model.kbc
        } else if (model.kbc.length > 0) {
            holder.kbc.text =
                commonclass!!.changeFiatFormat(model.kbc.toDouble()) + " " + model.currency
        } else {
            holder.kbc.text = model.kbc + " " + model.currency
        }

        holder.tv_type.text = model.type
        // The date text goes into dttm; the holder's date view is not touched here.
        holder.dttm.text = commonclass!!.getDateTime(model.date)

        // Even rows darkgrey, odd rows grey. Both cases are set, so recycled rows do not keep the
        // other shade.
        if (position%2==0){
            holder.itemView?.setBackgroundColor(context.resources.getColor(R.color.darkgrey))
        }else{
            holder.itemView?.setBackgroundColor(context.resources.getColor(R.color.grey))
        }

    }

    override fun getItemCount(): Int {
        return referlist.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var date = itemView.findViewById<TextView>(R.id.date)
        var email = itemView.findViewById<TextView>(R.id.mail)
        var kbc = itemView.findViewById<TextView>(R.id.kbc)
        var usdt = itemView.findViewById<TextView>(R.id.usdt)
        var tv_type = itemView.findViewById<TextView>(R.id.tv_type)
        var dttm = itemView.findViewById<TextView>(R.id.dttm)

    }
}
