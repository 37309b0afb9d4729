/*
 * Lists deposit payment types, each with its name and minimum and maximum amounts. The highlighted
 * card is not stored here: each bind asks the hosting DepositFiat_Activity for its selected
 * position, so the context must be that activity or the cast throws. A tap triggers a full rebind
 * and reports the position through the getPaymentPosition callback, so the highlight moves only to
 * whatever selection the activity then returns.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.model.PaymentType
import com.application.koinbazar.ui.DepositFiat_Activity

class PaymentTypeAdapter(val payTypeList:ArrayList<PaymentType>, var context: Context,var payment_posision: PaymentTypeAdapter.getPaymentPosition) :RecyclerView.Adapter<PaymentTypeAdapter.ViewHolder>() {
    /**
     * Recomputed on every bind from the activity's selection and kept as a 0-based index.
     */
    var get_card_position=-1
    private var selectedPosition = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pay_type_head = itemView.findViewById<TextView>(R.id.pay_type_head)
        var pay_type_min = itemView.findViewById<TextView>(R.id.pay_type_min)
        var pay_type_max = itemView.findViewById<TextView>(R.id.pay_type_max)
        var pay_type_card = itemView.findViewById<ConstraintLayout>(R.id.pay_type_card)
    }

    /**
     * Implemented by the host to receive the tapped row's 0-based position.
     */
    interface getPaymentPosition {
        fun getPayClickPosition(position:Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.payment_type_list_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var payvalues:PaymentType = payTypeList.get(position)
        holder.pay_type_head.text = payvalues.type
        holder.pay_type_min.text = "MIN : " + payvalues.min_amount
        holder.pay_type_max.text = "MAX : " + payvalues.max_amount


        // The activity's value is 1-based, so subtracting one matches adapter positions. A value
        // of "2" highlights index 1, and 0 or less highlights nothing.
        get_card_position =(context as DepositFiat_Activity).getSelected_pay_position().toInt() -1
        // Both branches set colours and background explicitly, so recycled views never keep
        // another row's highlight.
        if(get_card_position==position) {
            holder.pay_type_min.setTextColor(context.getResources().getColor(R.color.sameblack))
            holder.pay_type_max.setTextColor(context.getResources().getColor(R.color.sameblack))
            holder.pay_type_card.setBackgroundResource(R.drawable.bank_card_backround_selected)
        }else{
            holder.pay_type_min.setTextColor(context.getResources().getColor(R.color.black))
            holder.pay_type_max.setTextColor(context.getResources().getColor(R.color.black))
            holder.pay_type_card.setBackgroundResource(R.drawable.bank_card_backround)

        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPosition =position
                // Requests a redraw of all cards, which rereads the activity's selection when the
                // rows bind again.
                notifyDataSetChanged()

                payment_posision.getPayClickPosition(position)


            }
        })
    }

    override fun getItemCount(): Int {
        return payTypeList.size
    }
}
