/*
 * Shows a list of admin bank entries, with each entry's name and its logo loaded through Glide.
 * Tapping a row makes it the only highlighted row. The adapter stores the tapped position and
 * redraws the whole list so the highlight moves. It then passes the position to the getPosition
 * listener supplied by the caller.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.model.AdminBankModel
import com.bumptech.glide.Glide

class AdminBankAdapter(
    val banklist: ArrayList<AdminBankModel>,
    var context: Context,
    var admin_posision: getPosition
) : RecyclerView.Adapter<AdminBankAdapter.ViewHolder>() {
    /**
     * Holds the index of the highlighted row; -1 matches no index, so no row is highlighted until
     * the first tap.
     */
    private var selectedPosition = -1
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var admin_imaj: ImageView =itemView.findViewById(R.id.admin_imaj)
        var admin_title: TextView =itemView.findViewById(R.id.admin_title)
        var admin_card:ConstraintLayout =itemView.findViewById(R.id.admin_card)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminBankAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.admin_bank_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AdminBankAdapter.ViewHolder, position: Int) {
        val mData: AdminBankModel = banklist[position]
        holder.admin_title.text = mData.bank_name
        Glide.with(context)
            .load(mData.bank_logo)
            .into(holder.admin_imaj)



        // Every row sets its background on each bind, so a recycled view that was highlighted
        // before is reset to the normal card.
        if (selectedPosition == position) {
            holder. admin_card.setBackgroundResource(R.drawable.bank_card_backround_selected)
        } else {
            holder.  admin_card.setBackgroundResource(R.drawable.bank_card_backround)
        }
        // Selecting a row highlights it and reports the position to the listener
        holder.itemView.setOnClickListener {
            // The position is stored before notifyDataSetChanged, so the rebind shows the
            // highlight on the tapped row and clears it on every other row.
            selectedPosition = position
            notifyDataSetChanged()
            admin_posision.getClickPosition(position)
        }

    }

    override fun getItemCount(): Int = banklist.size




    /**
     * The caller implements this interface to receive the index of the tapped bank within
     * banklist.
     */
    interface getPosition {
        fun getClickPosition(position: Int)
    }




}
