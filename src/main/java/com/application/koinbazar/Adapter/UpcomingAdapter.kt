/*
 * Shows upcoming contests as RecyclerView rows and sends a request to join one. onCreateViewHolder
 * inflates upcoming_row and creates the Commonclass and SharedPreference helpers that joinApi uses
 * later. onBindViewHolder fills each row from its UpcomingModel, turns the start and end
 * timestamps into date and time text, and wires the row's click handlers. The join click calls
 * joinApi. joinApi shows a loader and sends a JSON POST through Volley, with headers chosen from
 * stored preferences. It then closes the loader, shows the server's message and calls
 * UpcomingOrders on the instance returned by chained getInstance calls.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.UpcomingModel
import com.application.koinbazar.ui.LeaderBoardActivity
import com.application.koinbazar.ui.open_trade_contest_fragment
import com.bumptech.glide.Glide

import java.text.SimpleDateFormat

import org.json.JSONObject

/**
 * The adapter reads uplist directly and never changes it, so getItemCount and each bind follow
 * whatever the caller holds in it.
 */
class UpcomingAdapter(val uplist: ArrayList<UpcomingModel>,  var context: Context
) : RecyclerView.Adapter<UpcomingAdapter.ViewHolder>() {
    /**
     * Both helpers stay null until the first onCreateViewHolder call. joinApi dereferences them
     * with !!, which is safe only because a join click needs a row that has already been created.
     */
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder   {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.upcoming_row, parent, false)
        // These fields are replaced each time a view holder is created, so every row shares the
        // most recent pair of helpers.
        commonclass = Commonclass()
        sharedPref = SharedPreference(context)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = uplist[position]
        holder.tv_conName.text = list.contest_name
        holder.tv_pricepool.text = list.prize
        holder.tv_totalprice.text = list.total_ranks
         // The pair must contain a "/", or pair[1] throws. For example, "BTC/USDT" gives toname
         // "BTC".
         var pair = list.pair.split("/")
        var toname=pair[0]
        var fromname=pair[1]
        holder.tv_Pair.text= toname
        // The second name comes from sec_pair_name, not from the split pair.
        holder.to_name.text= list.sec_pair_name
        // from_currency and to_currency are loaded as image sources for the two icons.
        Glide.with(context).load(list.from_currency).into(holder.from_icon)
        Glide.with(context).load(list.to_currency).into(holder.to_icon)
        // Row colour alternates by adapter position: rows 0, 2 and 4 get green and rows 1, 3 and 5
        // get red.
        if (position % 2==0){
            holder.color_dot.setBackgroundColor(context.resources.getColor(R.color.green))
        }else{
            holder.color_dot.setBackgroundColor(context.resources.getColor(R.color.red))
        }
        val fs = list.start_date
        val es  = list.end_date
        // "HH" is the 24-hour field, so "2024-01-05 14:30:00" is read as 2 PM. A time such as
        // "00:15" reads as 12:15 AM. parse throws
        // ParseException on text that doesn't match, and nothing here catches it.
        val sdf5 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Given "2024-01-05 14:30:00", this pattern produces "05-Jan-24" in an English default
        // locale. The month abbreviation follows the device locale.
        val mdyFormat = SimpleDateFormat("dd-MMM-yy")
        val datee5: String = mdyFormat.format(sdf5.parse(fs))
        val datet5: String = mdyFormat.format(sdf5.parse(es))
        holder.tv_fromdate.text =datee5
        holder.tv_todate.text =datet5
        val sdf3 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // "hh" is the 12-hour field and "aa" adds the marker, so 14:30:00 becomes "02.30 PM".
        val mdyFormat3 = SimpleDateFormat("hh.mm aa")
        val datee3: String = mdyFormat3.format(sdf3.parse(fs))
        val datet3: String = mdyFormat3.format(sdf3.parse(es))
        holder.timee.text =datee3
        holder.en_timee.text =datet3

        // The listener captures this row's contest_id. It is attached whatever the join status is,
        // so a row showing "Joined" can still send the request.
        holder.join.setOnClickListener {
            joinApi(list.contest_id,holder)
        }
        // Only the exact string "0" shows "Join". Any other value, including an empty string,
        // shows "Joined".
        if (list.join_status.equals("0")){
            holder.join.text="Join"
        }else{
            holder.join.text="Joined"
        }
        // The leaderboard button, the whole row and the read-more link all open
        // LeaderBoardActivity with the same three extras.
        holder.leaderboard.setOnClickListener {
            val i = Intent(context, LeaderBoardActivity::class.java)
            i.putExtra("contest_id", list.contest_id)
            i.putExtra("show", "price")
            i.putExtra("type", "upcoming")
            context.startActivity(i)
        }
        holder.itemView.setOnClickListener {
            val i = Intent(context, LeaderBoardActivity::class.java)
            i.putExtra("contest_id", list.contest_id)
            i.putExtra("show", "price")
            i.putExtra("type", "upcoming")
            context.startActivity(i)
        }
        holder.readmore.setOnClickListener {
            val i = Intent(context, LeaderBoardActivity::class.java)
            i.putExtra("contest_id", list.contest_id)
            i.putExtra("show", "price")
            i.putExtra("type", "upcoming")
            context.startActivity(i)
        }


    }
    override fun getItemCount(): Int {
        return uplist.size
    }

    /**
     * Looks up every view once when the holder is built. Each id must exist in upcoming_row, or
     * findViewById returns null and the non-null property throws.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         var tv_fromdate:TextView=itemView.findViewById(R.id.tv_fromdate)
         var tv_todate:TextView=itemView.findViewById(R.id.tv_todate)
         var timee:TextView=itemView.findViewById(R.id.timee)
         var en_timee:TextView=itemView.findViewById(R.id.en_timee)
         var tv_conName:TextView=itemView.findViewById(R.id.tv_conName)
         var tv_pricepool:TextView=itemView.findViewById(R.id.tv_pricepool)
         var tv_totalprice:TextView=itemView.findViewById(R.id.tv_totalprice)
         var join:TextView=itemView.findViewById(R.id.join)
         var leaderboard:TextView=itemView.findViewById(R.id.leaderboard)
         var readmore:TextView=itemView.findViewById(R.id.readmore)
         var tv_Pair:TextView=itemView.findViewById(R.id.tv_Pair)
         var to_name:TextView=itemView.findViewById(R.id.to_name)
         var color_dot:TextView=itemView.findViewById(R.id.color_dot)
         var from_icon: ImageView =itemView.findViewById(R.id.from_icon)
         var to_icon: ImageView =itemView.findViewById(R.id.to_icon)

    }
    /**
     * Sends the request for one contest. The holder is passed in so a successful reply can set
     * that row's button text directly.
     */
    fun joinApi(contest_id: String, holder: ViewHolder) {
        commonclass!!.loaderViewdd(context)
        val params = JSONObject()
        params.put("user_id", sharedPref!!.getID("loginId"))
        params.put("token", sharedPref!!.getToken("token"))
        params.put("contest_id", contest_id)
        // The body is serialised once here. getBody then returns the same UTF-8 bytes on every
        // call Volley makes.
        val requestBody = params.toString()
        val join_API = Api.JOIN_API
        val stringRequest: StringRequest =
            object : StringRequest(
                Method.POST, join_API,
                Response.Listener { response ->
                    System.out.print(response)
                    try {
                        // getString throws if "status" or "message" is missing. That exception
                        // goes to the catch block, which closes the loader and shows the generic
                        // toast.
                        val `object` = JSONObject(response)
                        val status = `object`.getString("status")
                        val message = `object`.getString("message")
                        // The loader opened in joinApi is closed on a parsed response, in the
                        // catch block and in the error listener.
                        commonclass!!.clossDialogue(context)
                        // Only status "1" counts as success. Any other value just shows the
                        // server's message.
                        if (status == "1") {
                            Log.d("joinApi_tsz", `object`.toString())
                            holder.join.text="Joined"
                            Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG)
                                .show()
                            notifyDataSetChanged()
                        } else {
                            Toast.makeText(
                                context.applicationContext,
                                message,
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                        // This runs after either branch, so UpcomingOrders is called whether or
                        // not the join succeeded. An exception thrown here also ends up in the
                        // catch block.
                        var fragment = open_trade_contest_fragment().getInstance().getInstance()
                        fragment.UpcomingOrders()
                        notifyDataSetChanged()
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(context)
                        Toast.makeText(context.applicationContext, "Unable to join, please try again", Toast.LENGTH_LONG).show()
                    }
                },
                Response.ErrorListener { error ->
                    commonclass!!.clossDialogue(context)
                }) {
                // Supplies the prepared JSON text as the raw POST body.
                @Throws(AuthFailureError::class)
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(charset = Charsets.UTF_8)
                }

                // The kb-token header is only sent when the stored "an_jt_status" flag is "1"
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val headers: MutableMap<String, String> =
                        HashMap()
                    // An empty value, or any value other than "1", leaves kb-type as the only
                    // header.
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            // When an_ex_t is null or empty, getJToken gets 50000. Otherwise it
                            // gets the stored value parsed as an Int, and a non-numeric value
                            // makes toInt throw.
                            if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                                    "an_ex_t"
                                )!!.isEmpty()
                            ) {
                                headers["kb-token"] = commonclass!!.getJToken(50000)
                                headers["kb-type"] = "android"
                            } else {
                                headers["kb-token"] =
                                    commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                                headers["kb-type"] = "android"
                            }
                        } else {
                            headers["kb-type"] = "android"
                        }
                    } else {
                        headers["kb-type"] = "android"
                    }
                    return headers
                }

                // Declares JSON to match the body that getBody returns.
                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
        // The arguments are an initial timeout of 0 ms, a maximum of one retry and a backoff
        // multiplier of 1.0.
        stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
        // A new request queue is created on every join call instead of being shared.
        val society = Volley.newRequestQueue(context)
        society.add(stringRequest)
    }
}
