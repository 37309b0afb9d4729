/*
 * Binds a list of deposit or withdrawal history records to RecyclerView rows, showing status,
 * amount, fee, TDS, final amount, date and transaction id. The type string given at construction
 * picks the deposit rules when it equals "deposit" and the withdrawal rules otherwise. Within each
 * set of rules, currencyType "Fiat" versus any other value, together with the status string,
 * decides the status label and colour, whether the fee shows, and the link label. notify swaps the
 * backing list and redraws every row. Row taps go to the Position callback, and taps on the
 * transaction id copy it through copyText.
 */
package com.application.koinbazar.Adapter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.withdrawhistroy

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * withdrawlist feeds both getItemCount and onBindViewHolder, positiondata receives row taps,
 * context supplies colours and the clipboard service and shows toasts, and type selects the
 * deposit or withdrawal branch for every row.
 */
class WithdrawDepoit_histroyAdapter (

    var withdrawlist: ArrayList<withdrawhistroy>,
    var positiondata: WithdrawDepoit_histroyAdapter.Position,
    var context: Context,
    var type: String
) :
    RecyclerView.Adapter<WithdrawDepoit_histroyAdapter.ViewHolder>() {
    /**
     * Stays null until the first bind, which creates a fresh instance each time; it is only used
     * to format the row date.
     */
    var commonclass: Commonclass? = null

    var selectedPosition = 0

    @SuppressLint("SetTextI18n")
    fun notify(list: ArrayList<withdrawhistroy>) {
        withdrawlist=list
        notifyDataSetChanged()
    }

    /**
     * Looks up each child view once when a row is inflated, so rebinding a recycled row reuses
     * these references instead of searching the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var status: TextView = itemView.findViewById(R.id.status)
        var trans_id: TextView = itemView.findViewById(R.id.trans_id)
        var date: TextView = itemView.findViewById(R.id.date)
        var amount: TextView = itemView.findViewById(R.id.amount)
        var type: TextView = itemView.findViewById(R.id.type)
        var fee: TextView = itemView.findViewById(R.id.feeamount)
        var tds_amount: TextView = itemView.findViewById(R.id.tds_amount)
        var final_amount: TextView = itemView.findViewById(R.id.final_amount)
        var acc_num: TextView = itemView.findViewById(R.id.acc_num)
        var bank_name: TextView = itemView.findViewById(R.id.bank_name)
        var trans_view_text: TextView = itemView.findViewById(R.id.trans_view_text)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawDepoit_histroyAdapter.ViewHolder {//on create  viewholder
        // Passes parent with attachToRoot false, so the layout params from withdrawhistroylist
        // apply while RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.withdrawhistroylist, parent, false)
        return ViewHolder(view)
    }


    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(
        holder: WithdrawDepoit_histroyAdapter.ViewHolder,
        position: Int
    ) {
        commonclass = Commonclass()

        val model = withdrawlist[position]
        var dateFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss.SSS'Z'")
        dateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")


        // This is an exact, case-sensitive match, so any other value, such as "Deposit" or
        // "withdraw", takes the withdrawal rules below.
        if (type.equals("deposit")) {
            // Any currencyType other than exactly "Fiat", including "Crypto", uses the non-fiat
            // rules in the else branch.
            if (model.currencyType == "Fiat") {
                if (model.status == "Pending") {
                    holder.status.setText("Pending")
                    holder.status.setTextColor(context.resources.getColor(R.color.black))
                    holder.fee.visibility = View.GONE
                    holder.trans_view_text.setText("View")
                } else if (model.status == "Completed") {
                    holder.status.setText("Completed")
                    holder.status.setTextColor(context.resources.getColor(R.color.buttonbackground))
                    // The fee is hidden when it is the literal text "null" or empty, and is
                    // otherwise made visible so the text written near the end of the bind can
                    // show.
                    if (model.fee.equals("null") || model.fee.equals("")) {
                        holder.fee.visibility = View.GONE
                    } else {
                        holder.fee.visibility = View.VISIBLE
                    }
                    holder.acc_num.visibility = View.GONE
                    holder.trans_view_text.setText("View")

                } else if (model.status == "Cancelled") {
                    holder.status.setText("Cancelled")
                    holder.fee.visibility = View.GONE
                    holder.tds_amount.visibility = View.GONE
                    holder.status.setTextColor(context.resources.getColor(R.color.rose))
                    holder.trans_view_text.setText("View")

                } else {
                    holder.status.setText(model.status)
                    holder.status.setTextColor(context.resources.getColor(R.color.darkblue))
                    holder.trans_view_text.setText("View")

                }
            } else {
                if (model.status == "Pending") {
                    holder.status.setText("Pending")
                    holder.fee.visibility = View.GONE
                    holder.status.setTextColor(context.resources.getColor(R.color.black))
                   holder.trans_view_text.setText("View")

                } else if (model.status == "Completed") {
                    holder.status.setText("Completed")
                    if (model.fee.equals("null") || model.fee.equals("")) {
                        holder.fee.visibility = View.GONE
                    } else {
                        holder.fee.visibility = View.VISIBLE
                    }
                    holder.status.setTextColor(context.resources.getColor(R.color.buttonbackground))
                    // A completed non-fiat deposit whose id contains "internal", for example
                    // "internal-42", gets plain "View"; any other id gets "View & Explore".
                    if (model.transactionId.contains("internal")) {
                        holder.trans_view_text.setText("View")

                    } else {
                        holder.trans_view_text.setText("View & Explore")

                    }

                } else if (model.status == "Cancelled") {
                    holder.status.setText("Cancelled")
                    holder.fee.visibility = View.GONE
                    holder.tds_amount.visibility = View.GONE
                    holder.status.setTextColor(context.resources.getColor(R.color.rose))
                    holder.trans_view_text.setText("View")

                } else {
                    holder.status.setText(model.status)
                    holder.status.setTextColor(context.resources.getColor(R.color.darkblue))
                    holder.trans_view_text.setText("View")

                }
            }
        } else {
            // For fiat withdrawals, Processing, Pending and Cancelled always hide the fee, and
            // only Completed shows it when a value is present.
            if (model.currencyType == "Fiat") {
                if (model.status == "Processing") {
                    holder.status.setText("Processing")
                    holder.fee.visibility = View.GONE
                    holder.status.setTextColor(context.resources.getColor(R.color.darkblue))
                    holder.trans_view_text.setText("View")

                } else if (model.status == "Cancelled") {
                    holder.status.setText("Cancelled")
                    holder.fee.visibility = View.GONE
                    holder.tds_amount.visibility = View.GONE
                    holder.status.setTextColor(context.resources.getColor(R.color.rose))
                    holder.trans_view_text.setText("View")

                } else if (model.status == "Pending") {
                    holder.status.setText("Pending")
                    holder.fee.visibility = View.GONE
                    holder.status.setTextColor(context.resources.getColor(R.color.black))
                    holder.trans_view_text.setText("View")

                } else if (model.status == "Cancelled") {
                    holder.status.setText("Cancelled")
                    holder.fee.visibility = View.GONE
                    holder.tds_amount.visibility = View.GONE
                    holder.status.setTextColor(context.resources.getColor(R.color.rose))
                    holder.trans_view_text.setText("View")

                } else if (model.status == "Completed") {
                    holder.status.setText("Completed")
                    if (model.fee.equals("null") || model.fee.equals("")) {
                        holder.fee.visibility = View.GONE
                    } else {
                        holder.fee.visibility = View.VISIBLE
                    }
                    holder.status.setTextColor(context.resources.getColor(R.color.buttonbackground))
                    holder.trans_view_text.setText("View")

                } else {
                    holder.status.setText(model.status)
                    holder.status.setTextColor(context.resources.getColor(R.color.darkblue))
                    holder.trans_view_text.setText("View")

                }
            } else {
                // For non-fiat withdrawals, Processing, Completed, Pending and Automated show the
                // fee whenever it is present, not only after completion.
                if (model.status == "Processing") {
                    holder.status.setText("Processing")
                    if (model.fee.equals("null") || model.fee.equals("")) {
                        holder.fee.visibility = View.GONE
                    } else {
                        holder.fee.visibility = View.VISIBLE
                    }
                    holder.status.setTextColor(context.resources.getColor(R.color.darkblue))
                    holder.trans_view_text.setText("View")

                } else if (model.status == "Completed") {
                    holder.status.setText("Completed")
                    if (model.fee.equals("null") || model.fee.equals("")) {
                        holder.fee.visibility = View.GONE
                    } else {
                        holder.fee.visibility = View.VISIBLE
                    }
                    holder.status.setTextColor(context.resources.getColor(R.color.buttonbackground))
                    if (model.transactionId.contains("internal")) {
                        holder.trans_view_text.setText("View")

                    } else {
                        holder.trans_view_text.setText("View & Explore")

                    }

                } else if (model.status == "Cancelled") {
                    holder.status.setText("Cancelled")
                    holder.fee.visibility = View.GONE
                    holder.tds_amount.visibility = View.GONE
                    holder.status.setTextColor(context.resources.getColor(R.color.rose))
                    holder.trans_view_text.setText("View")

                } else if (model.status == "Pending") {
                    holder.status.setText("Pending")
                    if (model.fee.equals("null") || model.fee.equals("")) {
                        holder.fee.visibility = View.GONE
                    } else {
                        holder.fee.visibility = View.VISIBLE
                    }
                    holder.status.setTextColor(context.resources.getColor(R.color.black))
                    holder.trans_view_text.setText("View")

                }  else if (model.status == "Automated") {
                holder.status.setText("Automatic")
                if (model.fee.equals("null") || model.fee.equals("")) {
                    holder.fee.visibility = View.GONE
                } else {
                    holder.fee.visibility = View.VISIBLE
                }
                holder.status.setTextColor(context.resources.getColor(R.color.rose))
               holder.trans_view_text.setText("View")

            }else {
                    holder.status.setText(model.status)
                    holder.status.setTextColor(context.resources.getColor(R.color.darkblue))
                    holder.trans_view_text.setText("View")

                }
            }
        }


        // This runs after every branch has set the label, so the underline spans the whole chosen
        // text, for example all 14 characters of "View & Explore".
        val content = SpannableString(holder.trans_view_text.text)
       content.setSpan(UnderlineSpan(), 0, holder.trans_view_text.text.length, 0)
        holder.trans_view_text.text = content

        // The date comes from updatedAt, not from any creation time, formatted by
        // Commonclass.timeStampConverterNew.
        holder.date.text = commonclass!!.timeStampConverterNew(model.updatedAt)

        // Only "Fiat" and "Crypto" set a tint. Any other currencyType keeps whatever tint the view
        // already has from the layout or from an earlier bind of this recycled row.
        if (model.currencyType == "Fiat") {

            holder.type.backgroundTintList = context.resources.getColorStateList(R.color.rose)
        }
        if (model.currencyType == "Crypto") {

            holder.type.backgroundTintList = context.resources.getColorStateList(R.color.sameblack)
        }

        holder.type.text = model.currencyType

        // The lambda captures the position at bind time and passes the record's own type field,
        // not the adapter's type string.
        holder.itemView.setOnClickListener {
            positiondata.ClickPosition(position, model.type)
        }


        // Copies the record's raw transactionId, independent of the cleaned text that is shown in
        // the trans_id view below.
        holder.trans_id.setOnClickListener {
          copyText(model.transactionId)
        }

        // TDS shows only for non-fiat records with a non-empty tds_fee_amt that are not Cancelled;
        // for example, tds_fee_amt "0.5" with basecoin "usdt" gives "TDS: 0.5 USDT".
        if (!(model.currencyType.equals("Fiat"))) {

            if (model.tds_fee_amt.length>0 && !(model.status).equals("Cancelled")) {

                holder.tds_amount.visibility = View.VISIBLE
                holder.tds_amount.text = "TDS: " + model.tds_fee_amt + " " + (model.basecoin).toUpperCase()

            } else {
                holder.tds_amount.visibility = View.GONE
            }
        } else {
            holder.tds_amount.visibility = View.GONE
        }
        // The final amount is hidden when it is null or empty, or when the record is Cancelled;
        // otherwise its prefix depends on whether the status is Completed.
        if (model.final_amount.isNullOrEmpty() || model.status=="Cancelled")
        {
            holder.final_amount.visibility = View.GONE
        }else{

        holder.final_amount.visibility = View.VISIBLE


            if (model.status == "Completed") {
                // toPlainString avoids exponent notation, so "1E-7" is shown as "0.0000001".
                // BigDecimal throws NumberFormatException if the text is not numeric.
                var tds_val = BigDecimal(model.final_amount).toPlainString()
                holder.final_amount.text = "You recieved: " + tds_val + " " + (model.basecoin).toUpperCase()

            } else {

                var tds_val = BigDecimal(model.final_amount).toPlainString()
                holder.final_amount.text = "You will get: " + tds_val + " " + (model.basecoin).toUpperCase()

            }
        }

        // The amount is always parsed and shown, and keeps its scale: "2.50" with basecoin "btc"
        // becomes "Amount: 2.50 BTC".
        var tds_val = BigDecimal(model.amount).toPlainString()
        holder.amount.text =
            "Amount: " + tds_val + " " + (model.basecoin).toUpperCase()

        // Both the literal "null" and an empty id leave the id text blank.
        if (model.transactionId.equals("null")) {
            holder.trans_id.text = ""
        } else if (model.transactionId.equals("")) {
            holder.trans_id.text = ""
        } else {
            holder.trans_id.text = model.transactionId

        }
        // Fee text is written only when a fee is present; whether the view is visible was already
        // decided in the status branches above.
        if (model.fee.equals("") || model.fee.equals("null")) {

        }else {

            if (model.currencyType.equals("Fiat")) {
                if (!model.fee.equals("")) {
                    var tds_val = BigDecimal(model.fee).toPlainString()
                    holder.fee.text = "Fee: " + tds_val + " " + (model.basecoin).toUpperCase()

                }
                // For fiat records with a fee, the TDS line is hidden again, matching the earlier
                // rule that fiat rows never show TDS.
                holder.tds_amount.visibility = View.GONE

            } else {
                if (!model.fee.equals("")) {
                    var tds_val = BigDecimal(model.fee).toPlainString()
                    holder.fee.text = "Fee: " + tds_val + " " + (model.basecoin).toUpperCase()

                }


            }
        }
    }


    /**
     * Reads the current withdrawlist, so the count changes only after notify swaps in a new list.
     */
    override fun getItemCount(): Int {

        return withdrawlist.size
    }

    /**
     * Implemented by the screen that owns the list, which gets the tapped row index and that
     * record's type.
     */
    interface Position {
        fun ClickPosition(position: Int, type: String?)


    }
    /**
     * Places the value on the clipboard as a plain-text clip labelled "note_copy", then confirms
     * with a long toast.
     */
    fun copyText(value: String) {
        var clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("note_copy", value)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, "Text copied to clipboard", Toast.LENGTH_LONG).show()

    }
}
