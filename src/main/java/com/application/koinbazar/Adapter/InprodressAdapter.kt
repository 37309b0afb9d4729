/*
 * Binds in-progress contest rows into the upcoming_row layout and lets the user join a contest or
 * open its leaderboard. onBindViewHolder fills each row from an InprogressModel, turns the start
 * and end timestamps into a date line and a time line, and sets the click handlers. The join
 * button calls joinApi. joinApi posts the user id, token and contest id as JSON through Volley and
 * shows a loader until the reply or error arrives. It then calls UpcomingOrders on the in-progress
 * fragment. The Commonclass and SharedPreference helpers are created in onCreateViewHolder, so
 * joinApi needs at least one row to have been created first.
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
import com.application.koinbazar.model.InprogressModel
import com.application.koinbazar.ui.LeaderBoardActivity
import com.application.koinbazar.ui.inprogress_trade_contest_fragment
import com.bumptech.glide.Glide

import java.text.SimpleDateFormat

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * inlist is only read by position here. context is used for Glide, colour resources, intents,
 * toasts and the request queue, while inflation uses the parent's context.
 */
class InprodressAdapter(val inlist: ArrayList<InprogressModel>, var context: Context) : RecyclerView.Adapter<InprodressAdapter.ViewHolder>() {
    /**
     * Both helpers stay null until onCreateViewHolder runs, and the !! calls in joinApi and
     * getHeaders depend on that.
     */
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_fromdate: TextView = itemView.findViewById(R.id.tv_fromdate)
        var tv_todate: TextView = itemView.findViewById(R.id.tv_todate)
        var tv_conName: TextView = itemView.findViewById(R.id.tv_conName)
        var tv_pricepool: TextView = itemView.findViewById(R.id.tv_pricepool)
        var tv_totalprice: TextView = itemView.findViewById(R.id.tv_totalprice)
        var join: TextView = itemView.findViewById(R.id.join)
        var leaderboard: TextView = itemView.findViewById(R.id.leaderboard)
        var readmore: TextView = itemView.findViewById(R.id.readmore)
        var tv_Pair: TextView = itemView.findViewById(R.id.tv_Pair)
        var to_name: TextView = itemView.findViewById(R.id.to_name)
        var live: TextView = itemView.findViewById(R.id.live)
        var timee: TextView = itemView.findViewById(R.id.timee)
        var en_timee: TextView = itemView.findViewById(R.id.en_timee)
        var color_dot: TextView = itemView.findViewById(R.id.color_dot)
        var from_icon: ImageView = itemView.findViewById(R.id.from_icon)
        var to_icon: ImageView = itemView.findViewById(R.id.to_icon)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.upcoming_row, parent, false)
        commonclass = Commonclass()
        sharedPref = SharedPreference(context)
        return ViewHolder(layoutView)
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = inlist[position]
        holder.tv_conName.text = model.contest_name
        holder.tv_pricepool.text = model.prize
        holder.tv_totalprice.text = model.total_ranks
        // Each row in this list shows the live marker, whatever the model holds.
        holder.live.visibility = View.VISIBLE
        Glide.with(context).load(model.from_currency).into(holder.from_icon)
        Glide.with(context).load(model.to_currency).into(holder.to_icon)

        // Only the text before the slash is shown, so a pair "A/B" puts "A" in tv_Pair. The second
        // label comes from sec_pair_name, not from the split.
        val name = model.pair.split("/")
        val p = name[0]
        val t = name[1]
        holder.tv_Pair.text = p
        holder.to_name.text = model.sec_pair_name

        // The colour depends only on position parity: rows 0, 2 and 4 get green and rows 1 and 3
        // get red.
        if (position % 2 == 0) {
            holder.color_dot.setBackgroundColor(context!!.resources.getColor(R.color.green))
        } else {
            holder.color_dot.setBackgroundColor(context!!.resources.getColor(R.color.red))
        }
        val startTimeVA = model.start_date
        val endTimeVA = model.end_date

        // Each timestamp is parsed twice. f1 feeds the dd-MMM-yy date label (day, short month
        // name, two-digit year), and the second parser feeds the time label.
        val f1 = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        val f2 = SimpleDateFormat("dd-MMM-yy")
        var d = f1.parse(startTimeVA)
        val startDate = f2.format(d).toString()
        d = f1.parse(endTimeVA)
        val enddate = f2.format(d).toString()
        holder.tv_fromdate.text = startDate
        holder.tv_todate.text = enddate

        // HH reads the hour in 24-hour form, and "hh.mm aa" prints it in 12-hour form with a
        // marker, so 14:30:00 becomes "02.30 PM".
        val startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val endTime = SimpleDateFormat("hh.mm aa")
        val sttime = startTime.parse(startTimeVA)
        val entime = startTime.parse(endTimeVA)

        val sstart = endTime.format(sttime).toString()
        val send = endTime.format(entime).toString()
        holder.timee.text = sstart
        holder.en_timee.text = send

        // The listener is replaced on every bind, so a recycled holder always joins the contest_id
        // of the row it now shows.
        holder.join.setOnClickListener {
            joinApi(model.contest_id, holder)
        }
        // Only "0" counts as not joined; any other value, including an empty string, shows
        // "Joined".
        if (model.join_status == "0") {
            holder.join.text = "Join"
        } else {
            holder.join.text = "Joined"
        }
        // The leaderboard button, a tap on the row and read-more all open LeaderBoardActivity with
        // the same three extras.
        holder.leaderboard.setOnClickListener {
            val intent = Intent(context, LeaderBoardActivity::class.java)
            intent.putExtra("contest_id", model.contest_id)
            intent.putExtra("show", "leader")
            intent.putExtra("type", "inprogress")
            context.startActivity(intent)
        }

        holder.itemView.setOnClickListener {
            val intent = Intent(context, LeaderBoardActivity::class.java)
            intent.putExtra("contest_id", model.contest_id)
            intent.putExtra("show", "leader")
            intent.putExtra("type", "inprogress")
            context.startActivity(intent)
        }

        holder.readmore.setOnClickListener {
            val intent = Intent(context, LeaderBoardActivity::class.java)
            intent.putExtra("contest_id", model.contest_id)
            intent.putExtra("show", "leader")
            intent.putExtra("type", "inprogress")
            context.startActivity(intent)
        }
    }


    override fun getItemCount(): Int {
        return inlist.size
    }

    /**
     * The holder is passed in so the tapped row's label can change as soon as the server accepts
     * the join, without waiting for the list to reload.
     */
    fun joinApi(contest_id: String, holder: ViewHolder) {
        // The loader is closed in the response listener, its catch block or the error listener.
        commonclass!!.loaderViewdd(context)
        val jsonParams = JSONObject()
        jsonParams.put("user_id", sharedPref!!.getID("loginId"))
        jsonParams.put("token", sharedPref!!.getToken("token"))
        jsonParams.put("contest_id", contest_id)
        val requestBody = jsonParams.toString()
        val url = Api.JOIN_API
        // Volley delivers this listener on the main thread, so it can touch views and show toasts
        // directly.
        val stringRequest = object : StringRequest(Method.POST, url, Response.Listener { s ->
            println(s)
            try {
                val json = JSONObject(s)
                val status = json.getString("status")
                val responseCode = json.getString("responseCode")
                val message = json.getString("message")
                // The dialog closes here once status, responseCode and message all parse; a
                // missing field jumps to the catch, which closes it instead.
                commonclass!!.clossDialogue(context)
                // Only status "1" changes the label. Both outcomes show the server's message.
                if (status == "1") {
                    holder.join.text = "Joined"
                    Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG).show()
                    notifyDataSetChanged()
                } else {
                    Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG).show()
                }

                // This runs after both success and refusal, and calls UpcomingOrders on the
                // instance reached through the getInstance chain.
                inprogress_trade_contest_fragment().getInstance().getInstance().UpcomingOrders()
                notifyDataSetChanged()
            } catch (e: Exception) {
                commonclass!!.clossDialogue(context)
                Toast.makeText(context.applicationContext, "Unable to join, please try again", Toast.LENGTH_LONG).show()
            }
        }, Response.ErrorListener { error ->
            commonclass!!.clossDialogue(context)
        }) {
            // The JSON string is built before the request is created and is sent as UTF-8 bytes,
            // which matches the content type declared below.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                // kb-type is always "android". kb-token is added only when an_jt_status is exactly
                // "1".
                val params = HashMap<String, String>()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        // When an_ex_t is missing or empty, getJToken gets 50000. Otherwise it
                        // gets the parsed number, so "3600" gives getJToken(3600).
                        if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz("an_ex_t")!!.length == 0) {
                            params["kb-token"] = commonclass!!.getJToken(50000)
                            params["kb-type"] = "android"
                        } else {
                            params["kb-token"] = commonclass!!.getJToken(Integer.parseInt(sharedPref!!.getPreferenz("an_ex_t")!!))
                            params["kb-type"] = "android"
                        }

                    } else {
                        params["kb-type"] = "android"
                    }
                } else {
                    params["kb-type"] = "android"
                }
                return params
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // The arguments are an initial timeout of 0, at most one retry, and a backoff multiplier
        // of 1.0.
        stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
        // Each join call builds a new request queue instead of sharing one.
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.add(stringRequest)
    }
}
