/*
 * Lists coin currency names in a RecyclerView and highlights one selected row. selectedPosition
 * starts from the value passed in. A click reports the position and view to the getPosition
 * callback, then moves the selection and rebinds every row so the old highlight is cleared.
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
import com.application.koinbazar.model.Datas
import com.application.koinbazar.ui.MarketFragment

class MarketcoinAdapter(
    val coinlist: ArrayList<Datas>,
    var positiondata: getPosition,
    var context: Context,
    var value: Int
) :
    RecyclerView.Adapter<MarketcoinAdapter.ViewHolder>() {
    /**
     * Compared with each bound position, and only the matching row gets the highlight colour.
     */
    var selectedPosition = value

    interface getPosition {
        fun getClickPosition(position: Int, view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.currency_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = coinlist[position]

        if (selectedPosition == position) {
            holder.coinname.setTextColor(ContextCompat.getColor(context, R.color.arrowblack));

        } else {
            holder.coinname.setTextColor(ContextCompat.getColor(context, R.color.blackandwhite));
        }

        holder.coinname.text = data.currency
        // The listener is replaced on every bind and uses the position captured at that bind.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                positiondata.getClickPosition(position, v!!)
                selectedPosition = position

                // A full rebind is needed because the previously highlighted row must be
                // recoloured as well as the clicked one.
                this@MarketcoinAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun getItemCount(): Int {
        return coinlist.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),MarketFragment.changecolor {
        var coinname: TextView = itemView.findViewById(R.id.currency_name)

        override fun changepaircolor(value: Int) {

        }
    }
}
