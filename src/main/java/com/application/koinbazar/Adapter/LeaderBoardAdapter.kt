/*
 * Binds leaderboard entries to rank cards in a RecyclerView, one card per LeaderBoard item in list
 * order. Each ViewHolder records the inflated layout's rank text, rank background and text colours
 * when it is built. onBindViewHolder restores those values before styling, so a recycled card does
 * not carry over the look of the row it showed before. The first three positions get their own
 * card tint and prize drawable, and every later row gets a plain tint, black text and a computed
 * "#" rank label.
 */
package com.application.koinbazar.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.LeaderBoard

class LeaderBoardAdapter(
    val list: ArrayList<LeaderBoard>,
    var context: Context) :
    RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder>() {

    /**
     * Created in onCreateViewHolder, which RecyclerView runs before any bind, so the non-null
     * assertion in onBindViewHolder finds it set.
     */
    var commonclass: Commonclass? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.leader_card, parent, false)
        commonclass=Commonclass()
        return ViewHolder(v)
    }

    @SuppressLint("NotifyDataSetChanged", "ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = list[position]
        // One-based rank used as the fallback label, so position 4 gives "#5".
        val count = position + 1

        holder.tv_name.text = data.fullname
        holder.tv_wininigtrade.text = data.winning_total_trades
        holder.tv_trade.text = commonclass!!.cutDown2(data.winning_volume.toDouble())
        // Every row starts from the layout's own rank text, rank background and text colours; the
        // first three rows then show a prize drawable in the rank view and keep that rank text.
        holder.rank.text = holder.defaultRankText
        holder.rank.background = holder.defaultRankBackground
        holder.textViews.forEachIndexed { i, tv -> tv.setTextColor(holder.defaultColors[i]) }
        // Styling is chosen by position, not by the item's rank field, so which cards get the
        // top-three look depends on list order.
        when (position) {
            0 -> {
                holder.card.setBackgroundTintList(context.resources.getColorStateList(R.color.contest_yellow))
                holder.rank.background = context.resources.getDrawable(R.drawable.prizeone)
            }
            1 -> {
                holder.card.setBackgroundTintList(context.resources.getColorStateList(R.color.contest_grey))
                holder.rank.background = context.resources.getDrawable(R.drawable.prizetwo)
            }
            2 -> {
                holder.card.setBackgroundTintList(context.resources.getColorStateList(R.color.contest_brown))
                holder.rank.background = context.resources.getDrawable(R.drawable.prizethree)
            }
            else->{
                // The card tint is set in every branch, so it needs no reset above. The black text
                // set here is undone by the reset for any row that is later rebound as one of the
                // top three.
                holder.card.setBackgroundTintList(context.resources.getColorStateList(R.color.cardwhite))

                holder.rank.setTextColor(context.resources.getColor(R.color.black))
                holder.tv_name.setTextColor(context.resources.getColor(R.color.black))
                holder.tv_wininigtrade.setTextColor(context.resources.getColor(R.color.black))
                holder.tv_trade.setTextColor(context.resources.getColor(R.color.black))
                holder.trade_lable.setTextColor(context.resources.getColor(R.color.black))
                holder.volume_lable.setTextColor(context.resources.getColor(R.color.black))

                // When rank holds the literal "rank", the label falls back to the position, so
                // position 6 shows "#7". Otherwise the stored rank is shown, so rank "12" gives
                // "#12".
                if (data.rank == "rank") {
                    holder.rank.text = "#$count"
                } else {
                    holder.rank.text = "#"+data.rank
                }

            }
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rank: TextView = itemView.findViewById(R.id.tv_rank)
        var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        var tv_wininigtrade: TextView = itemView.findViewById(R.id.tv_wininigtrade)
        var tv_trade: TextView = itemView.findViewById(R.id.tv_trade)
        var trade_lable: TextView = itemView.findViewById(R.id.trade_lable)
        var volume_lable: TextView = itemView.findViewById(R.id.volume_lable)
        var card: CardView = itemView.findViewById(R.id.card)
        /**
         * The order of textViews matches defaultColors index by index, and the reset loop in
         * onBindViewHolder relies on that.
         */
        val textViews = listOf(rank, tv_name, tv_wininigtrade, tv_trade, trade_lable, volume_lable)
        val defaultColors = textViews.map { it.textColors }
        /**
         * Captured once from the freshly inflated layout, before any bind changes it, so these are
         * the layout's own values.
         */
        val defaultRankText: CharSequence = rank.text
        val defaultRankBackground = rank.background


    }

}
