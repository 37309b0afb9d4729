/*
 * Shows network choices as tappable cards, one per NetworkModel, with its choose_network text. A
 * tap stores the chosen name in the companion field selected_network_type, then reports the row
 * position and the clicked view through the getPosition callback, then plays a scale-down
 * animation on the card. Because the name is stored before the callback runs, the callback can
 * already read the new selection.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.NetworkModel

class NetworkAdapter(
    val list: ArrayList<NetworkModel>, var positiondata: getPosition,
    var context: Context
) :
    RecyclerView.Adapter<NetworkAdapter.ViewHolder>() {
    var commonclass: Commonclass? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.netwok_item, parent, false)
        commonclass = Commonclass()
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val position1 = list[position]

        holder.choose_network.text = position1.choose_network


        holder.card_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Written before getClickPosition runs, so code inside that callback sees the
                // value from this tap.
                selected_network_type = position1.choose_network
                // position is the one captured when this row was bound, not read again at click
                // time.
                positiondata.getClickPosition(position, view!!)
                holder.card_view.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.scale_down
                    )
                )
            }
        })

    }

    override fun getItemCount(): Int {
        return list.size
    }


    interface getPosition {
        fun getClickPosition(position: Int, view: View);
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every NetworkAdapter instance. It holds the
         * name from the most recent tap and stays null until the first tap.
         */
        var selected_network_type: String? = null
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var choose_network: TextView = itemView.findViewById(R.id.net_txt)
        var card_view: CardView = itemView.findViewById(R.id.net_card)
    }
}
