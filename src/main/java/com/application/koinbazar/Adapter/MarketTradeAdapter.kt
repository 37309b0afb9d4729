/*
 * Shows a list of market trades in a RecyclerView, one row per MarketTradepairsModel with its
 * time, price and volume. Each bind builds a Commonclass and formats the trade time. It then
 * chooses raw or compressed volume from the shared compress_volume flag in
 * MarketTradeHomeFragment. Finally it styles the row from the item's arrow flag.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.MarketTradepairsModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import java.text.ParseException

class MarketTradeAdapter(val pairlist: ArrayList<MarketTradepairsModel>, var context: Context) :
    RecyclerView.Adapter<MarketTradeAdapter.ViewHolder>() {
    var commonclass: Commonclass? = null
    var lastResult: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.tradepair_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var pairlists = pairlist[position]

        commonclass = Commonclass()

        try {

            // The formatted time is cut after its first space and then to eight characters, so
            // "abc 12:34:56 x" becomes "12:34:56". With no space, indexOf gives -1 and the cut
            // starts at 0. Only ParseException is caught, so a remainder shorter than eight
            // characters throws out of the bind.
            var timeStamp = commonclass!!.changeHistryTime(pairlists.time)

            val arr =
                timeStamp.substring(timeStamp.indexOf(' ') + 1) // returns it without the first word

            holder.getTime.text = arr.substring(0, 8)

        } catch (e: ParseException) {

        }
        // Compression applies only when the flag equals "1". Volumes up to 999.0 stay as given,
        // and larger ones such as 1500.0 go through compressDigits. Any other flag value shows
        // price and volume as plain strings.
        if (MarketTradeHomeFragment.compress_volume.equals("1")) {
                holder.getPrice.text = pairlists.price
                if(pairlists.volume.toDouble()<= 999.0) {
                    holder.getVolume.text = pairlists.volume.toString()
                }else {
                    holder.getVolume.text = commonclass!!.compressDigits(pairlists.volume.toDouble())
                }


        } else {
            holder.getPrice.text = pairlists.price.toString()
            holder.getVolume.text = pairlists.volume.toString()

        }

        // An up arrow gives the price one fixed colour and sets the time and volume text to black.
        // A down arrow sets only the arrow drawable and a different price colour. Both cases use
        // the same row background.
        if (pairlists.arrow) {

            holder.arrows.setBackgroundResource(R.drawable.uparrow)
            holder.getPrice.setTextColor(ColorStateList.valueOf(Color.parseColor("#02d667")))
            holder.getTime.setTextColor(context.resources.getColor(R.color.black))
            holder.getVolume.setTextColor(context.resources.getColor(R.color.black))
            holder.root.setBackgroundResource(R.drawable.textbackground)


        } else {
            holder.arrows.setBackgroundResource(R.drawable.downarrow)
            holder.getPrice.setTextColor(ColorStateList.valueOf(Color.parseColor("#ff3181")))
            holder.root.setBackgroundResource(R.drawable.textbackground)
        }
        pairlists.price

    }

    override fun getItemCount(): Int {
        return pairlist.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var getTime: TextView = itemView.findViewById(R.id.getTime)
        var getPrice: TextView = itemView.findViewById(R.id.getPrice)
        var getVolume: TextView = itemView.findViewById(R.id.getVolume)
        var arrows = itemView.findViewById<ImageView>(R.id.arrows)
        var root = itemView.findViewById<LinearLayout>(R.id.tittleLayout)
    }

}
