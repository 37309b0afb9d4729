/*
 * Binds a list of AllOpenorders records into rows of the homeorders_list layout, showing amount,
 * pair, price, total, fees, TDS, stop price, time, side and a status button. Tapping the status
 * button while it reads "Cancel" disables it and passes the order id, type, pair and row holder to
 * the fragment's cacelTrade. Callers replace the whole list through notify or notifyLatest.
 * cancelTrade posts the id as JSON to Api.CANCEL through Volley and, on success for "OpenOrders",
 * reloads the fragment's orders. Its headers use the commonclass and sharedPreference that binding
 * assigns, so a row must have been bound before cancelTrade runs, or the !! calls throw.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenorders
import com.application.koinbazar.ui.Open_order_fragment
import com.application.koinbazar.ui.markettrades.fragments.TradeMyordersFragment
import org.json.JSONObject

class AllopenOrdersAdapter(
    var pairlist: ArrayList<AllOpenorders>,
    var context: Context,
    var tradeMyordersFragment: Open_order_fragment
) : RecyclerView.Adapter<AllopenOrdersAdapter.ViewHolder>() {

    /**
     * Replaced with a new instance on every bind; used here for time formatting and for building
     * request tokens.
     */
    var commonclass: Commonclass? = null
    var loader: Commonclass? = null
    var sharedPreference: SharedPreference? = null
    var openorder: TradeMyordersFragment? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var time  : TextView =itemView.findViewById(R.id.time)
        var cancel: TextView =itemView.findViewById(R.id.cancel)
        var ordertype  : TextView =itemView.findViewById(R.id.ordertype)
        var mainbalamount  : TextView =itemView.findViewById(R.id.mainbalamount)
        var peramount  : TextView =itemView.findViewById(R.id.peramount)
        var price  : TextView =itemView.findViewById(R.id.price)
        var total  : TextView =itemView.findViewById(R.id.total)
        var frompairname  : TextView =itemView.findViewById(R.id.frompairname)
        var topairname  : TextView =itemView.findViewById(R.id.topairname)
        var pairsvalue  : TextView =itemView.findViewById(R.id.pairs)
        var stopprice  : TextView =itemView.findViewById(R.id.stopprice)
        var all_feez  : TextView =itemView.findViewById(R.id.all_feez)
        var fee_titl  : TextView =itemView.findViewById(R.id.fee_titl)
        var stoppricetittle  : TextView =itemView.findViewById(R.id.stoppricetittle)
        var tds_titl  : TextView =itemView.findViewById(R.id.tds_titl)
        var tds_fee  : TextView =itemView.findViewById(R.id.tds_fee)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.homeorders_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Fills one row from pairlist[position], resetting visibility on every optional field so a
     * recycled row does not keep another order's state.
     */
    override fun onBindViewHolder(holder: AllopenOrdersAdapter.ViewHolder, position: Int) {
        commonclass = Commonclass()
        val orderhistorymodelclass = pairlist[position]

        // Created per bind; cancelTrade's header code reads it with !!.
        sharedPreference= SharedPreference(context)

        openorder= TradeMyordersFragment()

        holder. mainbalamount.text=orderhistorymodelclass.amount

        holder.pairsvalue.text = orderhistorymodelclass.pairs


        // Any exception in this block is swallowed, so the rest of the TDS, price, status and fee
        // setup for the row is skipped and binding carries on with the stop price.
        try {

            if (orderhistorymodelclass.tds_fee.length>0)
            {
                holder.tds_fee.text=orderhistorymodelclass.tds_fee
            }

            // A TDS of "0" still has length 1, so its text is set above, but both TDS views are
            // hidden here.
            if (orderhistorymodelclass.tds_fee=="0" || orderhistorymodelclass.tds_fee=="")
            {
                holder.tds_fee.visibility = View.GONE
                holder.tds_titl.visibility = View.GONE
            }
            else
            {
                holder.tds_fee.visibility = View.VISIBLE
                holder.tds_titl.visibility = View.VISIBLE
            }
            // All three branches write total and price unchanged, so the INR and SAITAMA checks do
            // not alter what is shown.
            if (orderhistorymodelclass.pairs.contains("INR")) {
                if (orderhistorymodelclass.pairs.contains("SAITAMA")) {

                    holder. total.text=orderhistorymodelclass.total
                    holder.price.text=orderhistorymodelclass.price
                } else {
                    holder. total.text=orderhistorymodelclass.total
                    holder.price.text=orderhistorymodelclass.price
                }
            } else {
                holder. total.text=orderhistorymodelclass.total
            holder.price.text=orderhistorymodelclass.price
            }


            // "CLOSED" is shown as "COMPLETED" with the buttonbackground tint; any other status is
            // shown verbatim with the rose tint. The click handler below acts only on the exact
            // text "Cancel".
            if (orderhistorymodelclass.status=="CLOSED")
            {
                holder.cancel.setText("COMPLETED")
                holder.cancel.setBackgroundTintList(context.resources.getColorStateList(R.color.buttonbackground))
            }
            else
            {
                holder.cancel.setText(orderhistorymodelclass.status)
                holder.cancel.setBackgroundTintList(context.resources.getColorStateList(R.color.rose))
            }


            // A fee of "" or "0" hides the fee views; the literal string "null" only blanks the
            // text and leaves visibility as it was.
            if (orderhistorymodelclass.fees==""||orderhistorymodelclass.fees=="0")
            {
                holder.all_feez.visibility=View.GONE
                holder.fee_titl.visibility=View.GONE
            }
            else
            {
                if (orderhistorymodelclass.fees=="null")
                {
                    holder.all_feez.text=""
                }
                else
                {
                    holder.all_feez.visibility=View.VISIBLE
                    holder.fee_titl.visibility=View.VISIBLE
                    if (orderhistorymodelclass.pairs.contains("INR")) {
                        if (orderhistorymodelclass.ordertype == "Buy") {
                            holder.all_feez.text = orderhistorymodelclass.fees
                        } else {
                            holder.all_feez.text = orderhistorymodelclass.fees
                        }
                    } else {
                        holder.all_feez.text = orderhistorymodelclass.fees
                    }
                }
            }
        } catch (e: Exception) {

        }

        // An empty stop price hides its title and value; any other value, "0" included, is shown.
        if (orderhistorymodelclass.stopprice.equals("")) {
            holder.stoppricetittle.setVisibility(View.GONE)
            holder.stopprice.setVisibility(View.GONE)
        } else {
            holder.stoppricetittle.setVisibility(View.VISIBLE)
            holder.stopprice.setVisibility(View.VISIBLE)
            holder.stopprice.text = orderhistorymodelclass.stopprice
        }

        val type  = orderhistorymodelclass.type
        val pairs  = orderhistorymodelclass.pairs
        holder.time.text=commonclass!!.changeOrdersTime(orderhistorymodelclass.time)

        // Compares the button's displayed text, so only a status of exactly "Cancel" starts a
        // cancellation.
        holder.cancel.setOnClickListener {

            if (holder.cancel.text.toString()=="Cancel")
            {
                // Disabling the button blocks repeated taps while the fragment handles the cancel;
                // the holder is passed so the fragment can act on this row.
                holder.cancel.isEnabled=false
                tradeMyordersFragment.cacelTrade(orderhistorymodelclass.id,type,pairs,holder)
            }
        }

        // Only the exact lowercase "buy" shows Buy in the buttonbackground colour; every other
        // value, including "Buy", shows Sell in rose.
        if (orderhistorymodelclass.ordertype=="buy")
        {
            holder.ordertype.text="Buy"
            holder.ordertype.setTextColor(ContextCompat.getColor(context,R.color.buttonbackground))
        }
        else
        {
            holder.ordertype.text="Sell"
            holder.ordertype.setTextColor(ContextCompat.getColor(context,R.color.rose))
        }

    }

    override fun getItemCount(): Int {
        return pairlist.size
    }

    /**
     * Swaps in the caller's list reference without copying and redraws every row.
     */
    fun notify(list: ArrayList<AllOpenorders>)
    {
        this.pairlist  =list
        notifyDataSetChanged()
    }
    fun notifyLatest(list: ArrayList<AllOpenorders>)
    {
        this.pairlist  =list
        // The whole new list is refreshed, since its size may differ from the old one.
        notifyDataSetChanged()
    }
    /**
     * Sends a POST with body {"id": id} to Api.CANCEL and reports the outcome with a toast.
     */
    fun cancelTrade(id: String, type: String) {

        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        val requestBody = jsonObject.toString()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            Api.CANCEL,
            Response.Listener { response ->
                print(response)
                val jsonObject = JSONObject(response)
                // getString returns a JSON boolean true as "true", so both forms count as success;
                // a missing "success" key throws inside the listener.
                if (jsonObject.getString("success") == "true") {

                    Toast.makeText(context, R.string.canceltrade, Toast.LENGTH_LONG).show()

                    // "StopLimit" gets only the toast, "OpenOrders" also reloads the fragment's
                    // open orders, and any other type does nothing further.
                    if (type == "StopLimit") {
                    } else {
                        if (type == "OpenOrders") {
                            tradeMyordersFragment.OpenOrders()
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.notcanceltrade, Toast.LENGTH_LONG).show()
                }
            },
            Response.ErrorListener { })
        {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> =
                    HashMap()
                // kb-type is always "android"; kb-token is added only when an_jt_status is exactly
                // "1". A null an_jt_status throws, and a non-numeric an_ex_t throws
                // NumberFormatException in toInt.
                if (sharedPreference!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPreference!!.getPreferenz("an_jt_status")==
                        "1") {
                        // Without a stored expiry the token is requested with the default of 50000
                        if (sharedPreference!!.getPreferenz("an_ex_t").isNullOrEmpty() ) {
                            params["kb-token"] =
                                commonclass!!.getJToken(50000)
                            params["kb-type"] = "android"
                        } else {
                            params["kb-token"] = commonclass!!.getJToken(
                                sharedPreference!!.getPreferenz("an_ex_t")!!
                                    .toInt()
                            )
                            params["kb-type"] = "android"
                        }
                    }else{
                        params["kb-type"] = "android"
                    }
                } else {
                    params["kb-type"] = "android"
                }

                return params
            }
        }

        // A new request queue is created for each cancellation.
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.add(stringRequest)
    }

}
