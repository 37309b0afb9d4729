/*
 * Binds a list of order records into rows of the `myorderlist` layout. Each row shows the amount,
 * price, total, pair and formatted time, plus a status button. It also shows optional stop-price,
 * fee and TDS-fee fields, which are hidden when empty. Tapping the status button while it reads
 * "Cancel" passes the order's id, type and pair back to the owning `My_open_order_fragment`
 * through `cacelTrade`. The caller swaps in a whole new list through `notify` or `notifyLatest`,
 * and all rows are redrawn.
 */
package com.application.koinbazar.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenordersModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.My_open_order_fragment
import com.application.koinbazar.ui.markettrades.fragments.TradeMyordersFragment
import java.text.DecimalFormat

/**
 * Holds `pairlist` by reference, and `getItemCount` and `onBindViewHolder` read from it.
 * `tradeMyordersFragment` receives the cancel requests.
 */
class OpenOrdersAdapter(
    var pairlist: ArrayList<AllOpenordersModel>,
    var context: Context,
    var tradeMyordersFragment: My_open_order_fragment
) : RecyclerView.Adapter<OpenOrdersAdapter.ViewHolder>() {
    var sharedPref: SharedPreference? = null
    var amount_totalprecision: DecimalFormat? = null
    var priz_totalprecision: DecimalFormat? = null
    var price_length: String? = null
    var amount_length: String? = null
    var feevalue: String? = null
    /**
     * `from_name` and `to_name` are overwritten on every bind, so they only hold the halves of the
     * most recently bound row's pair.
     */
    var from_name: String? = null
    var to_name: String? = null
    var commonclass: Commonclass? = null

    var sharedPreference: SharedPreference? = null
    var openorder: TradeMyordersFragment? = null

    /**
     * Each time a holder is inflated, this replaces `sharedPref` and copies the static
     * `price_length` and `amount_length` from `MarketTradeHomeFragment`. Binds therefore see the
     * values as they stood when the last holder was created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.myorderlist, parent, false)
        sharedPref = SharedPreference(context)
        price_length = MarketTradeHomeFragment.price_length
        amount_length = MarketTradeHomeFragment.amount_length
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        commonclass = Commonclass()
        val model = pairlist[position]
        // The pair must contain "/": for example, "BTC/INR" gives ["BTC", "INR"]. A pair without a
        // slash yields one element, and reading index 1 then throws.
        val pair_name =
            model.pairs.split("/").toTypedArray()
        from_name = pair_name[0]
        to_name = pair_name[1]
        sharedPreference = SharedPreference(context)
        openorder = TradeMyordersFragment()
        holder.itemView.setOnClickListener { }
        // Only non-empty text replaces the TDS value. The check below then hides both TDS views
        // when the value is "0" or empty.
        if (model.tds_fee.length > 0) {
            holder.tds_fee.text = model.tds_fee
        }
        // Both branches set visibility because rows are reused across positions. A row hidden for
        // one order must be shown again when it is bound to an order that has a TDS fee.
        if (model.tds_fee == "0" || model.tds_fee == "") {
            holder.tds_fee.visibility = View.GONE
            holder.tds_title.visibility = View.GONE
        } else {
            holder.tds_fee.visibility = View.VISIBLE
            holder.tds_title.visibility = View.VISIBLE
        }
        holder.mainbalamount.text = model.amount
        if (price_length == "0") {
            holder.price.text = model.price
            holder.total.text = model.total
        } else {
            holder.price.text = model.price
            holder.total.text = model.total
        }

        // A status of "CLOSED" is shown as "COMPLETED" with the `buttonbackground` tint. Any other
        // status is shown as-is with the `rose` tint. The cancel listener only acts when this text
        // is exactly "Cancel".
        if (model.status == "CLOSED") {
            holder.cancel.text = "COMPLETED"
            holder.cancel.backgroundTintList = context.resources.getColorStateList(R.color.buttonbackground)
        } else {
            holder.cancel.text = model.status
            holder.cancel.backgroundTintList = context.resources.getColorStateList(R.color.rose)
        }


        // There are three cases. Empty hides the title and value. The literal text "null" clears
        // the value text only. Any other text shows both views with the stop price.
        if (model.stopprice == "") {
            holder.stoppricetittle.visibility = View.GONE
            holder.stopricevalue.visibility = View.GONE
        } else if ((model.stopprice == "null")) {
            holder.stopricevalue.text = ""
        } else {
            holder.stoppricetittle.visibility = View.VISIBLE
            holder.stopricevalue.visibility = View.VISIBLE
            if (MarketTradeHomeFragment.toPrice.equals("INR")) {
                if (MarketTradeHomeFragment.fromPrice.equals("SAITAMA")) {
                    holder.stopricevalue.text = model.stopprice

                } else {
                    holder.stopricevalue.text = model.stopprice

                }
            } else {
                holder.stopricevalue.text = model.stopprice
            }
        }

        // Empty or "0" hides the fee views. The literal text "null" clears the fee text. In every
        // other case `feevalue` ends up as `model.fees` and both views are shown.
        if (model.fees == "" || model.fees == "0") {
            holder.fee.visibility = View.GONE
            holder.feez_title.visibility = View.GONE
        } else if (model.fees == "null") {
            holder.fee.text = ""
        } else {
            if (MarketTradeHomeFragment.toPrice.equals("INR")) {
                feevalue = if (model.ordertype == "Buy") {
                    model.fees

                } else {
                    model.fees
                }
            } else {
                feevalue = model.fees
            }
            holder.fee.visibility = View.VISIBLE
            holder.feez_title.visibility = View.VISIBLE
            holder.fee.text = feevalue
        }

        val ordertype = model.ordertype
        val pairs = model.pairs
        holder.pairs.text = model.pairs
        holder.time.text = commonclass!!.changeProOrdersTime(model.time)
        // The listener captures this bind's `model`, `ordertype`, `pairs` and `pair_name`. It
        // passes the second half of the pair before the first, so for "BTC/INR" the arguments are
        // "INR" then "BTC".
        holder.cancel.setOnClickListener {
            if (holder.cancel.text.toString() == "Cancel") {
                tradeMyordersFragment.cacelTrade(
                    model.id,
                    ordertype,
                    pairs,
                    pair_name[1],
                    pair_name[0]
                )
            }
        }

        // Only the exact lowercase "buy" is labelled "Buy" in `buttonbackground` colour. Every
        // other value, including "Buy", is labelled "Sell" in `rose`.
        if (model.ordertype == "buy") {
            holder.ordertype.text = "Buy"
            holder.ordertype.setTextColor(ContextCompat.getColor(context, R.color.buttonbackground))
        } else {
            holder.ordertype.text = "Sell"
            holder.ordertype.setTextColor(ContextCompat.getColor(context, R.color.rose))
        }
    }

    /**
     * Stores the caller's list itself rather than a copy, then redraws every row. Later changes
     * the caller makes to that list appear at the next redraw.
     */
    fun notify(list: ArrayList<AllOpenordersModel>) {
        pairlist = list
        notifyDataSetChanged()
    }

    fun notifyLatest(list: ArrayList<AllOpenordersModel>) {
        pairlist = list
        // Redraws every row from the new list, which covers changes in size.
        notifyDataSetChanged()

    }


    /**
     * The count always follows the list currently stored in `pairlist`, so it changes as soon as
     * `notify` or `notifyLatest` swaps it.
     */
    override fun getItemCount(): Int {
        return pairlist.size
    }

    /**
     * Looks up every child view once when the holder is built, and binds reuse those references.
     * Several fields map to ids with different spellings: `stoppricetittle` to `stopprice`, `fee`
     * to `feez`, and the TDS fields to `tds_titlee` and `tds_feee`.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var time: TextView
        lateinit var cancel: TextView
        lateinit var ordertype: TextView
        lateinit var mainbalamount: TextView
        lateinit var peramount: TextView
        lateinit var pairs: TextView
        lateinit var price: TextView
        lateinit var total: TextView
        lateinit var frompairname: TextView
        lateinit var topairname: TextView
        lateinit var stoppricetittle: TextView
        lateinit var stopricevalue: TextView
        lateinit var fee: TextView
        lateinit var feez_title: TextView
        lateinit var tds_title: TextView
        lateinit var tds_fee: TextView

        init {
            time = itemView.findViewById(R.id.time)
            cancel = itemView.findViewById(R.id.cancel)
            ordertype = itemView.findViewById(R.id.ordertype)
            mainbalamount = itemView.findViewById(R.id.mainbalamount)
            peramount = itemView.findViewById(R.id.peramount)
            price = itemView.findViewById(R.id.price)
            total = itemView.findViewById(R.id.total)
            frompairname = itemView.findViewById(R.id.frompairname)
            topairname = itemView.findViewById(R.id.topairname)
            stoppricetittle = itemView.findViewById(R.id.stopprice)
            stopricevalue = itemView.findViewById(R.id.stopricevalue)
            fee = itemView.findViewById(R.id.feez)
            feez_title = itemView.findViewById(R.id.feez_title)
            pairs = itemView.findViewById(R.id.pairs)
            tds_title = itemView.findViewById(R.id.tds_titlee)
            tds_fee = itemView.findViewById(R.id.tds_feee)
        }
    }
}
