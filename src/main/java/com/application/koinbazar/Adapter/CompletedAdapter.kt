/*
 * Turns a list of completed contest records into rows of the upcoming_row layout.
 * onCreateViewHolder inflates a row, and ViewHolder looks up its child views once.
 * onBindViewHolder then fills those views for one position: it hides the start, end, colon and
 * join parts, and shows the pair, prize, formatted dates and times, and currency icons. Tapping
 * the row, its leaderboard label or its read-more label opens LeaderBoardActivity for that
 * contest. getItemCount reports the list size, which sets the range of positions that get bound.
 */
package com.application.koinbazar.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.model.CompletedModel
import com.application.koinbazar.ui.LeaderBoardActivity
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * compllist is read by index on every bind, and its size is the item count, so it must hold an
 * entry for each position the RecyclerView asks for.
 */
class CompletedAdapter(
    val compllist: ArrayList<CompletedModel>,
    var context: Context
) :
    RecyclerView.Adapter<CompletedAdapter.ViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout params resolve against it.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.upcoming_row, parent, false)
        return ViewHolder(v)
    }

    @SuppressLint("Range", "SimpleDateFormat")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: CompletedModel = compllist[position]
        holder.tv_conName.text = model.contest_name
        holder.tv_pricepool.text = model.prize
        holder.tv_totalprice.text = model.total_ranks

        // These parts of the shared row layout do not apply to completed contests, and they are
        // hidden again on every bind because recycled rows keep earlier visibility.
        holder.start_cons.visibility = View.GONE
        holder.end_cons.visibility = View.GONE
        holder.colan.visibility = View.GONE
        holder.join.visibility = View.GONE

        val pairvl = model.pair
        val tovl = model.sec_pair_name
        // The pair must contain a slash, because index 1 is read and throws otherwise; for
        // "BTC/USDT" the row shows "BTC".
        val spltvl = pairvl.split("/").toTypedArray()
        val firstvl = spltvl[0]
        val secondvl = spltvl[1]
        holder.tv_Pair.text = firstvl
        holder.to_name.text = tovl

        // The dot color depends only on position, not on the data: position 0 gets green, position
        // 1 red, position 2 green again.
        if (position % 2 == 0) {
            if (holder.color_dot != null) {
                holder.color_dot.setBackgroundColor(context.getResources().getColor(R.color.green))
            }
        } else {
            if (holder.color_dot != null) {
                holder.color_dot.setBackgroundColor(context.getResources().getColor(R.color.red))
            }
        }



        // Glide loads each currency field as an image source into its icon and ties the request to
        // the given context.
        Glide.with(context).load(model.from_currency).into(holder.from_icon)
        Glide.with(context).load(model.to_currency).into(holder.to_icon)

        val start_date = model.start_date
        val end_date = model.end_date

        // Both dates must match "yyyy-MM-dd HH:mm:ss" or parse throws ParseException; "dd-MMM-yy"
        // gives a two-digit day, a short month name and a two-digit year in the default locale.
        val date_format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val formatter = SimpleDateFormat("dd-MMM-yy")
        val date1 = date_format.parse(start_date)
        val date2 = date_format.parse(end_date)
        val from_date = formatter.format(date1)
        val to_date = formatter.format(date2)
        holder.tv_fromdate.text = from_date
        holder.tv_todate.text = to_date
        val date_format2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // "hh.mm aa" is a 12-hour clock with a marker, so 14:05:00 is shown as "02.05 PM".
        val formatter2 = SimpleDateFormat("hh.mm aa")
        val date5 = date_format2.parse(start_date)
        val date6 = date_format2.parse(end_date)
        val date1_format = formatter2.format(date5)
        val date2_format = formatter2.format(date6)
        holder.timee.text = date1_format
        holder.en_timee.text = date2_format
        // All three click handlers start LeaderBoardActivity with the same extras, so the
        // leaderboard label, the read-more label and the row itself lead to the same screen.
        holder.leaderboard.setOnClickListener {
            val intent = Intent(context, LeaderBoardActivity::class.java)
            intent.putExtra("contest_id", model.contest_id)
            intent.putExtra("show", "leader")
            intent.putExtra("type", "completed")

            context.startActivity(intent)
        }
        holder.itemView.setOnClickListener {
            val intent = Intent(context, LeaderBoardActivity::class.java)
            intent.putExtra("contest_id",model.contest_id)
            intent.putExtra("show", "leader")
            intent.putExtra("type", "completed")
            context.startActivity(intent)
        }

        holder.readmore.setOnClickListener { view: View? ->
            val intent = Intent(context, LeaderBoardActivity::class.java)
            intent.putExtra("contest_id", model.contest_id)
            intent.putExtra("show", "leader")
            intent.putExtra("type", "completed")
            context.startActivity(intent)
        }
    }

    /**
     * Reads the live list size, so the list and this count stay in step without a separate
     * counter.
     */
    override fun getItemCount(): Int {
        return compllist.size
    }

    /**
     * Holds one row's views so that each bind reuses these lookups instead of searching the view
     * tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_fromdate: TextView

        var tv_todate: TextView
        var tv_conName: TextView

        var tv_Pair: TextView

        var to_name: TextView

        var tv_pricepool: TextView
        var tv_totalprice: TextView
        var leaderboard: TextView

        var readmore: TextView
        var join: TextView
        var timee: TextView
        var en_timee: TextView
        var color_dot: TextView

        var colan: TextView


        var start_cons: ConstraintLayout
        var end_cons: ConstraintLayout
        var from_icon: ImageView
        var to_icon: ImageView

        init {
            tv_fromdate = itemView.findViewById(R.id.tv_fromdate)
            tv_todate = itemView.findViewById(R.id.tv_todate)
            tv_conName = itemView.findViewById(R.id.tv_conName)
            tv_Pair = itemView.findViewById(R.id.tv_Pair)
            to_name = itemView.findViewById(R.id.to_name)
            tv_pricepool = itemView.findViewById(R.id.tv_pricepool)
            tv_totalprice = itemView.findViewById(R.id.tv_totalprice)
            leaderboard = itemView.findViewById(R.id.leaderboard)
            readmore = itemView.findViewById(R.id.readmore)
            join = itemView.findViewById(R.id.join)
            timee = itemView.findViewById(R.id.timee)
            en_timee = itemView.findViewById(R.id.en_timee)
            color_dot = itemView.findViewById(R.id.color_dot)
            colan = itemView.findViewById(R.id.colan)
            start_cons = itemView.findViewById(R.id.start_cons)
            end_cons = itemView.findViewById(R.id.end_cons)
            from_icon = itemView.findViewById(R.id.from_icon)
            to_icon = itemView.findViewById(R.id.to_icon)
        }
    }
}
