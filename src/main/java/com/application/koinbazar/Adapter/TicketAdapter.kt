/*
 * Shows support tickets in a RecyclerView, with each row inflated from support_item and filled
 * from the TicketModel at its position in pairlist. Binding sets the subject, the formatted update
 * time, the reference number, the description and a status badge. It also wires two listeners:
 * tapping the row opens the chat screen for that ticket, and tapping the arrow shows or hides the
 * description.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.TicketModel
import com.application.koinbazar.ui.SupportChat

/**
 * pairlist is held by reference and only read, so the caller must notify the adapter after
 * changing it; context supplies colours and starts the chat activity.
 */
class TicketAdapter(val pairlist: ArrayList<TicketModel>, var context: Context
) :RecyclerView.Adapter<TicketAdapter.ViewHolder>() {
    var commonclass: Commonclass? = null
    var sharedPreferences: SharedPreference? = null
    // 0 while the description is expanded, 1 while it is collapsed
    var tag=1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.support_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = pairlist[position]
        // A new Commonclass and SharedPreference are built on every bind and stored in the adapter
        // fields, so those fields hold the ones from the latest bind.
        commonclass = Commonclass()
        sharedPreferences = SharedPreference(context)
        holder.subject.text=model.subject
        // updatedAt is passed through Commonclass.changeDateTime before display.
        holder.time.text=commonclass!!.changeDateTime(model.updatedAt)
        holder.ticket_id.text=model.referenceNo
        holder.desc.text=model.des
        // Status "0" and "1" both render as Open with the buttonbackground tint, and "2" renders
        // as Closed with the rose tint; any other value leaves the badge text and tint as the view
        // already had them.
        if(model.status.equals("0")){
            holder.complete_status.text="Open"
            holder.complete_status.setBackgroundTintList(context.resources.getColorStateList(R.color.buttonbackground))
        }else if(model.status.equals("1")){
            holder.complete_status.text="Open"
            holder.complete_status.setBackgroundTintList(context.resources.getColorStateList(R.color.buttonbackground))
        }else if(model.status.equals("2")){
            holder.complete_status.text="Closed"
            holder.complete_status.setBackgroundTintList(context.resources.getColorStateList(R.color.rose))
        }

        holder.itemView.setOnClickListener {
            val intent = Intent(context, SupportChat::class.java)
            // The chat screen receives the reference number under the key "referralId" plus the
            // raw status string, so these keys must match the ones SupportChat reads.
            intent.putExtra("referralId", model.referenceNo)
            intent.putExtra("status", model.status)
            context.startActivity(intent)
        }
        holder.drop.setOnClickListener{
            // When tag is 0 the description is hidden behind a down arrow, otherwise it is shown
            // with an up arrow, and tag then flips to the opposite value.
            if(tag==0)
            {
                holder.drop!!.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
                holder.desc.visibility = View.GONE
                tag=1
            }else
            {
                holder.drop!!.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
                holder.desc.visibility = View.VISIBLE
                tag=0
            }
        }
    }

    override fun getItemCount(): Int {
        return pairlist.size
    }

    /**
     * Finds each row view by id once, when the holder is created, so binding does not search the
     * layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var subject: TextView = itemView.findViewById(R.id.issuetxt)
        var desc: TextView = itemView.findViewById(R.id.suport_desc)
        var time: TextView = itemView.findViewById(R.id.date_txt)
        var ticket_id: TextView = itemView.findViewById(R.id.ticket_id)
        var complete_status: TextView = itemView.findViewById(R.id.complete_status)
        var drop: ImageView = itemView.findViewById(R.id.drop_imj)

    }
}
