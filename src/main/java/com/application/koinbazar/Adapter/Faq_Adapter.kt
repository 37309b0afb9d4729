/*
 * Lists FAQ entries as an accordion in which at most one answer is open at a time. Each bind
 * writes the numbered question and a plain-text answer, then uses the shared fields
 * lastSelectedPosition and tag to decide whether that row is expanded. A tap updates those two
 * fields and calls notifyDataSetChanged, so every visible row is rebound and any answer that was
 * open before collapses.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.FaqModel
import java.util.ArrayList

class Faq_Adapter(val faqlist: ArrayList<FaqModel>, var context: Context) : RecyclerView.Adapter<Faq_Adapter.ViewHolder>() {

    var tag = 0
    var isExpanded = true
    var pos: Int? = null
    /**
     * Position of the last tapped row; -1 means nothing has been tapped, so every row starts
     * collapsed.
     */
    var lastSelectedPosition = -1
    var sharedPreferences: SharedPreference? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.faq_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = faqlist[position]
        sharedPreferences = SharedPreference(context)

        holder.questions.text = "${model.sno}. ${model.questions}"
        // Html.fromHtml parses the answer's markup and toString drops the styling, so tags such as
        // <b> are removed and only their text is shown.
        holder.answers.text = Html.fromHtml(model.answers).toString()


        // tag is set only by a tap: 1 means the selected row is open, 0 means it was closed by a
        // second tap. Rebinding, such as when scrolling, does not change it.
        if (lastSelectedPosition == position){

            holder.more.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
            holder.answers_layout.visibility = View.VISIBLE

            // a second tap on the open item collapses it
            if (tag == 0){
                holder.itemView.findViewById<LinearLayout>(R.id.questionlayout).contentDescription = "plus"
                holder.more.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
                holder.answers_layout.visibility = View.GONE

            }else{

                holder.more.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
                holder.answers_layout.visibility = View.VISIBLE

            }

        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.questionlayout).contentDescription = "plus"
            holder.more.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
            holder.answers_layout.visibility = View.GONE
        }



        holder.itemView.setOnClickListener {
            // Example: with nothing open, tapping row 2 sets tag 1 and opens it. Tapping row 2
            // again sets tag 0 and closes it. Tapping row 5 next sets tag 1 and moves the open
            // answer to row 5.
            tag = if (lastSelectedPosition == position && tag == 1) 0 else 1
            lastSelectedPosition = position
            // A full refresh is needed because the row that was open before must also be redrawn
            // closed, and each listener uses the position captured when its row was last bound.
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return faqlist.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var questions = itemView.findViewById<TextView>(R.id.questions)
        var answers = itemView.findViewById<TextView>(R.id.answers)
        var more = itemView.findViewById<ImageView>(R.id.more)
        var answers_layout = itemView.findViewById<CardView>(R.id.answers_layout)
        var questionlayout = itemView.findViewById<LinearLayout>(R.id.questionlayout)
    }
}
