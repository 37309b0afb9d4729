/*
 * Shows a ranked prize list in a RecyclerView, one prize_card per ContestPriceModel, in list
 * order. Each bind first restores the row's default text colours and clears the rank badge. It
 * then styles the row by position. The first three rows get a coloured card and a medal drawable.
 * Later rows get a white card, black text and a "#" rank label.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.model.ContestPriceModel

class PriceRankAdapter(
    val ranklist: ArrayList<ContestPriceModel>,
    var context: Context
) : RecyclerView.Adapter<PriceRankAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.prize_card, parent,
                false
            )
        )

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val modelclass = ranklist[position]

        // Prize amount and currency symbol are shown exactly as stored in the model, with no
        // formatting.
        holder.prize.text = modelclass.winnig_price
        holder.prize_symbol.text = modelclass.currency_symbol

        // Holders are recycled, so the rank text, badge and colours are reset first. Without this,
        // a row reused from a top-three slot would keep its medal drawable, and black text from a
        // later row would carry over into a top-three slot.
        holder.rank.text = ""
        holder.rank.background = null
        holder.rank.setTextColor(holder.rankColors)
        holder.prize.setTextColor(holder.prizeColors)
        holder.prize_symbol.setTextColor(holder.prizeSymbolColors)

        // Medal styling follows adapter position, not the model's rank, so it matches the real
        // ranks only when the list is ordered winner first.
        when (position) {
            0 -> {
                holder.card?.backgroundTintList =
                    context.resources.getColorStateList(R.color.contest_yellow)
                holder.rank.background = context.resources.getDrawable(R.drawable.prizeone)
            }
            1 -> {
                holder.card?.backgroundTintList =
                    context.resources.getColorStateList(R.color.contest_grey)
                holder.rank.background = context.resources.getDrawable(R.drawable.prizetwo)
            }
            2 -> {
                holder.card?.backgroundTintList =
                    context.resources.getColorStateList(R.color.contest_brown)
                holder.rank.background = context.resources.getDrawable(R.drawable.prizethree)
            }

            else -> {
                holder.card?.backgroundTintList =
                    context.resources.getColorStateList(R.color.cardwhite)
                holder.rank.setTextColor(context.resources.getColor(R.color.black))


                holder.prize.setTextColor(context.resources.getColor(R.color.black))
                holder.prize_symbol.setTextColor(context.resources.getColor(R.color.black))

                // A rank equal to the literal string "rank" falls back to the position, so index 5
                // shows "#5". Any other value is shown after "#", so rank "6" shows "#6".
                if (modelclass.rank == "rank") {
                    holder.rank.text = "#" + position
                } else {
                    holder.rank.text = "#" + modelclass.rank

                }


            }

        }


    }

    override fun getItemCount(): Int {

        return ranklist.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rank = itemView.findViewById<View>(R.id.rank) as TextView
        var prize = itemView.findViewById<View>(R.id.prize) as TextView
        var prize_symbol = itemView.findViewById<View>(R.id.prize_symbol) as TextView
        var card = itemView.findViewById<View>(R.id.card) as CardView
        /**
         * Default colours from the inflated layout, captured once per holder so onBindViewHolder
         * can undo the black text set for rows past the third.
         */
        val rankColors = rank.textColors
        val prizeColors = prize.textColors
        val prizeSymbolColors = prize_symbol.textColors

    }
}
