/*
 * Shows a list of InfoModel items as RecyclerView rows with a title, a subject, an image loaded by
 * Glide and a message turned from HTML into plain text. At most one row shows its expanded layout.
 * Tapping a row's readmore view stores that row's position in get_position and rebinds the rows.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.model.InfoModel
import com.bumptech.glide.Glide

class InfoAdapter(
    val infolist:ArrayList<InfoModel>,
    var context: Context
): RecyclerView.Adapter<InfoAdapter.ViewHolder>()
{

    /**
     * -1 matches no adapter position, since positions start at 0, so no row starts expanded.
     */
    var get_position = -1
    var mExpandedPosition = -1
    var exp_position: Int? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        var title:TextView= itemView.findViewById(R.id.info_title)
        var subject:TextView= itemView.findViewById(R.id.info_subj)
        var newsImage:ImageView= itemView.findViewById(R.id.newsimage)
        var info_lyt:ConstraintLayout= itemView.findViewById(R.id.lyt_new)
        var readmore:TextView?= itemView.findViewById(R.id.readmore)
        var info_msg:TextView?= itemView.findViewById(R.id.info_msg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.info_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        exp_position = position
        val mExpandedPosition = this.mExpandedPosition
        var model = infolist.get(position)
        holder.title.text = model.title
        holder.subject.text = model.subject



        Glide.with(context).load(model.newsImage).into(holder.newsImage)
        // toString drops the styled spans from the parsed HTML and keeps only the text.
        val stringValue: String = Html.fromHtml(model.message).toString()
        holder.info_msg!!.setText(stringValue)


        // With get_position 2, row 2 shows info_lyt and hides readmore, while every other row does
        // the reverse.
        if (get_position == position) {
            holder.info_lyt.visibility = View.VISIBLE
            holder.readmore!!.visibility = View.GONE

        } else {
            holder.info_lyt.visibility = View.GONE
            holder.readmore!!.visibility = View.VISIBLE
        }

        // Expand the tapped item and collapse any other
        holder.readmore!!.setOnClickListener {
            // notifyDataSetChanged rebinds all rows, so the row expanded before no longer matches
            // get_position and collapses.
            get_position = position
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return infolist.size
    }

}
