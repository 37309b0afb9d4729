/*
 * Shows chat messages in a RecyclerView, one userchat_list row per ChatModel. Each row gets the
 * name, the message, the date passed through Commonclass.changeDateTime, and an attached image
 * that Glide loads when one is set. The status then picks whether the admin or the user container
 * is shown. getItemCount reads chatlist directly, so changes to that list only appear after the
 * caller notifies the adapter.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.ChatModel
import com.bumptech.glide.Glide

class ChatAdapter(val chatlist: ArrayList<ChatModel>, var context: Context) : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {
    var commonclass: Commonclass? = null
    // to inflate the layout for each item of recycler view.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.userchat_list,
            parent, false)

        return ViewHolder(view)
    }
    // binds the list items to a view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = chatlist[position]
        commonclass = Commonclass()
        // An empty image string hides the attachment view, and any other value goes to Glide as
        // the load source. Both branches set visibility because holders are recycled, so a row
        // that showed an image before must be hidden again.
        if (model.image == "") {
            holder.attach_image.visibility = View.GONE
        }
        else {
            holder.attach_image.visibility = View.VISIBLE
            Glide.with(context).load(model.image).into(holder.attach_image)
        }
        holder.name.text = model.name
        holder.des.text = model.message
        holder.date.text = commonclass!!.changeDateTime(model.date)
        // Only the exact string "1" shows the admin container. Every other status, including an
        // empty one, shows the user container. The other container is hidden each time, so a
        // recycled row never shows both.
        if(model.status == "1"){
            holder.userlist.visibility = View.GONE
            holder.adminlist.visibility = View.VISIBLE
        }else{
            holder.userlist.visibility = View.VISIBLE
            holder.adminlist.visibility = View.GONE
        }
    }
    // return the number of the items in the list
    override fun getItemCount(): Int {
        return chatlist.size
    }
    // Holds the views for adding it to image and text
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var attach_image: ImageView = itemView.findViewById(R.id.attach_image)
        var name: TextView = itemView.findViewById(R.id.name)
        var des: TextView = itemView.findViewById(R.id.des)
        var date: TextView = itemView.findViewById(R.id.date)
        var userlist: LinearLayout = itemView.findViewById(R.id.userlist)
        var adminlist: LinearLayout = itemView.findViewById(R.id.adminlist)
        var commonclass: Commonclass? = null
    }
}
