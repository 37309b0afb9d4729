/*
 * Keeps a withdrawal form's fee label, TDS label and final-amount field in step with the amount
 * typed into it. A single callback, onTextChanged, reads the amount and the fee settings held as
 * string fields on WithdrawBottomFragment: limits, fee rate or flat fee, fixed fee, fee type,
 * mType and the TDS switches. It then writes the results back into that fragment's views. It also
 * stores amount and tds_amount on the fragment, so those fields follow the last edit that got that
 * far. After pricing it triggers the fragment's address check whenever the address field holds
 * text. Any exception inside the callback is swallowed, leaving the views as they stood when it
 * stopped.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.application.koinbazar.R
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Recalculates the withdrawal fee, TDS and final amount whenever the entered amount changes.
 */
class CalculateTotalWatcher(
    private val rootView: View,
    private val fragment: WithdrawBottomFragment
) : TextWatcher {

    /**
     * Only onTextChanged does any work; this callback and afterTextChanged are required by
     * TextWatcher and are empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            val cryptoAmountText = rootView.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
            // An empty amount shows a zero total and clears the TDS label but leaves the fee label
            // as it was; the address check below still runs.
            if (cryptoAmountText.isNullOrEmpty()) {
                fragment.mview!!.findViewById<TextView>(R.id.finalamount).text = "0.00000000"
                fragment.mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = ""
            } else {
                // The later check against "1" is a separate if, so for any one address_status
                // value at most one of the two pricing paths runs.
                if (fragment.address_status.equals("false")) {
                    val amount = rootView.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble()
                    // An out-of-range amount only shows the fee rate and a zero total; tdsfee_txt
                    // keeps its previous text and fragment.amount is not updated.
                    if (amount < fragment.minwithdraw!!.toDouble()) {
                        // fixwithdraw is shown only for the flat "Amount" fee type; percentage
                        // types show rate text such as "1.5% + 0.5" when a fixed fee is set, or
                        // "1.5%" without one.
                        val fixwithdraw = fragment.commonclass!!.changeCryptoFormat(fragment.withdrawfee!!.toDouble())
                        if (fragment.withdrawfeestype != "Amount") {
                            if (fragment.withdraw_fixed_fees!!.toDouble() > 0) {
                                Log.d("CheckonTextChanged",
                                    "if ${fragment.mview?.findViewById<TextView>(R.id.withdrawfee)?.text}  ${fragment.withdrawfee}  ${fragment.withdraw_fixed_fees}"
                                )
                                fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                    ?.setText("${fragment.withdrawfee}% + ${fragment.withdraw_fixed_fees}")
                            } else {
                                fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                    ?.setText("${fragment.withdrawfee}%")
                            }
                        } else {
                            fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                ?.setText(fixwithdraw)
                        }
                        rootView.findViewById<TextView>(R.id.finalamount).text = "0.00000000"
                    } else if (rootView.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble() > fragment.maxwithdraw!!.toDouble()) {
                        val fixwithdraw = fragment.commonclass!!.changeCryptoFormat(fragment.withdrawfee!!.toDouble())
                        if (fragment.withdrawfeestype != "Amount") {
                            if (fragment.withdraw_fixed_fees!!.toDouble() > 0) {
                                fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                    ?.setText("${fragment.withdrawfee}% + ${fragment.withdraw_fixed_fees}")
                            } else {
                                fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                    ?.setText("${fragment.withdrawfee}%")
                            }
                        } else {
                            fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                ?.setText(fixwithdraw)
                        }
                        rootView.findViewById<TextView>(R.id.finalamount).text = "0.00000000"
                    } else {
                        // Stores the raw typed text; every pricing branch below re-parses
                        // fragment.amount rather than the local amount parsed above.
                        fragment.amount = s.toString()
                        // The three mType blocks are separate ifs, but the third excludes "basic"
                        // and "bep20", so exactly one runs. "basic" and the default block use the
                        // same arithmetic. "bep20" only groups the percentage as amount × (rate /
                        // 100), which can differ from (amount × rate) / 100 in the last
                        // floating-point digit.
                        if (fragment.mType == "basic") {
                            // Percentage pricing: the fee is amount × withdrawfee / 100,
                            // withdraw_fixed_fees is subtracted on top of it, and TDS is charged
                            // on what remains.
                            if (fragment.withdrawfeestype!! != "Amount") {
                                val withdrawfeesss =
                                    (fragment.amount!!.toDouble() * fragment.withdrawfee!!.toDouble()) / 100
                                fragment.commonclass!!.changeCryptoFormat(withdrawfeesss)
                                if (fragment.withdraw_fixed_fees!!.toDouble() > 0) {
                                    fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                        ?.setText("${fragment.withdrawfee}% + ${fragment.withdraw_fixed_fees}")
                                } else {
                                    fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                        ?.setText("${fragment.withdrawfee}%")
                                }
                                // The net amount is kept unrounded before the fixed fee is
                                // subtracted. Example: 10 - 0.15 = 9.85, and a fixed fee of 0.5
                                // leaves 9.35. Sub-cent precision of the percentage fee is kept
                                // here.
                                var calcu =
                                    (fragment.amount!!.toDouble() - withdrawfeesss.toDouble()).toString()
                                calcu = (calcu.toDouble() - fragment.withdraw_fixed_fees!!.toDouble()).toString()
                                // TDS applies only when tds_status and tds_checkbox_status are
                                // both "on" and tds_fee is positive; tds_amount is tds_fee percent
                                // of the net after fees. Continuing the example above, 1% of 9.35
                                // is 0.0935, leaving 9.2565 before changeCryptoFormat.
                                if (fragment.tds_status!! == "on" && fragment.tds_checkbox_status!! =="on" &&fragment.tds_fee!!.toDouble()>0.0 && fragment.tds_fee!!.length>0){
                                    fragment.tds_amount = (fragment.tds_fee!!.toDouble()/100) * calcu.toDouble()
                                    // Building a BigDecimal from the double's string form prints
                                    // scientific notation as plain digits; for example, a
                                    // tds_amount of 1.0E-4 is shown as 0.00010.
                                    fragment.mview!!.findViewById<TextView>(R.id.tdsfee_txt)
                                        .setText(BigDecimal(fragment.tds_amount.toString()).toPlainString())

                                    val temp = calcu.toDouble() - fragment.tds_amount!!.toDouble()
                                    val commonclass = fragment.commonclass!!.changeCryptoFormat(temp)
                                    // changeCryptoFormat's result is parsed again by BigDecimal,
                                    // so it has to be a plain numeric string; anything else throws
                                    // here and the total keeps its old value.
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(commonclass).toPlainString()
                                }else{
                                    val commonclass = fragment.commonclass!!.changeCryptoFormat(calcu.toDouble())
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(commonclass).toPlainString()
                                }

                            }
                            else {
                                // Flat-fee pricing: withdrawfee is subtracted as an absolute
                                // amount and the result is rounded to 8 decimals by DecimalFormat,
                                // which rounds half-even by default. Example: 10 − 0.5 gives
                                // "9.50000000". With 1% TDS, 0.095 is taken from the unrounded 9.5
                                // and the total shows 9.40500000. In this branch
                                // withdraw_fixed_fees only changes the fee label below, not the
                                // total.
                                fragment.amount = s.toString()
                                val withdrawfeesss = fragment.amount!!.toDouble() - fragment.withdrawfee!!.toDouble()
                                var calcu = DecimalFormat("0.00000000").format(withdrawfeesss).toString()
                                if (fragment.tds_status!! == "on" && fragment.tds_checkbox_status!! =="on" && fragment.tds_fee!!.toDouble()>0.0 && fragment.tds_fee!!.length>0){
                                    // TDS here is computed from the unrounded difference, not from
                                    // the 8-decimal string held in calcu.
                                    fragment.tds_amount = (fragment.tds_fee!!.toDouble()/100) * withdrawfeesss.toDouble()
                                    fragment.mview!!.findViewById<TextView>(R.id.tdsfee_txt)
                                        .setText(BigDecimal(fragment.tds_amount.toString()).toPlainString())
                                    val temp = withdrawfeesss.toDouble() - fragment.tds_amount!!.toDouble()
                                    calcu = DecimalFormat("0.00000000").format(temp).toString()
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(calcu).toPlainString()
                                }else{
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(calcu).toPlainString()
                                }

                                // The fee label is written after the total in this branch; a
                                // positive withdraw_fixed_fees is shown in place of withdrawfee,
                                // otherwise withdrawfee is shown through changeCryptoFormat.
                                if (fragment.withdraw_fixed_fees!!.toDouble() > 0) {
                                    fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                        ?.text = "${fragment.withdraw_fixed_fees}"
                                } else {
                                    if (fragment.withdrawfee!!.length > 0) {
                                        fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                            ?.setText(fragment.commonclass!!.changeCryptoFormat(fragment.withdrawfee!!.toDouble()))
                                    }
                                }

                            }
                        }
                        // Same steps as "basic"; the only arithmetic difference is how the
                        // percentage is grouped, as noted above.
                        if (fragment.mType == "bep20"){
                            if (fragment.withdrawfeestype!! != "Amount") {
                                val withdrawfeesss =
                                    (fragment.amount!!.toDouble() * (fragment.withdrawfee!!.toDouble()/100))
                                if (fragment.withdraw_fixed_fees!!.toDouble() > 0) {
                                    fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                        ?.setText("${fragment.withdrawfee}% + ${fragment.withdraw_fixed_fees}")
                                } else {
                                    fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                        ?.setText("${fragment.withdrawfee}%")
                                }
                                // As in the basic branch, the net amount is kept unrounded
                                // before the fixed fee is removed.
                                var calcu =
                                    (fragment.amount!!.toDouble() - withdrawfeesss.toDouble()).toString()
                                calcu = (calcu.toDouble() - fragment.withdraw_fixed_fees!!.toDouble()).toString()
                                if (fragment.tds_status!! == "on" && fragment.tds_checkbox_status!! =="on" &&fragment.tds_fee!!.toDouble()>0.0 && fragment.tds_fee!!.length>0){
                                    fragment.tds_amount = (fragment.tds_fee!!.toDouble()/100) * calcu.toDouble()
                                    fragment.mview!!.findViewById<TextView>(R.id.tdsfee_txt)
                                        .setText(BigDecimal(fragment.tds_amount.toString()).toPlainString())

                                    val temp = calcu.toDouble() - fragment.tds_amount!!.toDouble()
                                    val commonclass = fragment.commonclass!!.changeCryptoFormat(temp)
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(commonclass).toPlainString()
                                }else{
                                    val commonclass = fragment.commonclass!!.changeCryptoFormat(calcu.toDouble())
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(commonclass).toPlainString()
                                }
                            }
                            else {
                                // Flat-fee path for "bep20"; it matches the "basic" flat-fee path
                                // line for line, including rounding to 8 decimals and computing
                                // TDS from the unrounded difference.
                                fragment.amount = s.toString()
                                val withdrawfeesss = fragment.amount!!.toDouble() - fragment.withdrawfee!!.toDouble()
                                var calcu = DecimalFormat("0.00000000").format(withdrawfeesss).toString()
                                if (fragment.tds_status!! == "on" && fragment.tds_checkbox_status!! =="on" && fragment.tds_fee!!.toDouble()>0.0 && fragment.tds_fee!!.length>0){
                                    fragment.tds_amount = (fragment.tds_fee!!.toDouble()/100) * withdrawfeesss.toDouble()
                                    fragment.mview!!.findViewById<TextView>(R.id.tdsfee_txt)
                                        .setText(BigDecimal(fragment.tds_amount.toString()).toPlainString())
                                    val temp = withdrawfeesss.toDouble() - fragment.tds_amount!!.toDouble()
                                    calcu = DecimalFormat("0.00000000").format(temp).toString()
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(calcu).toPlainString()
                                }else{
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(calcu).toPlainString()
                                }

                                if (fragment.withdraw_fixed_fees!!.toDouble() > 0) {
                                    fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                        ?.text = "${fragment.withdraw_fixed_fees}"
                                } else {
                                    if (fragment.withdrawfee!!.length > 0) {
                                        fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                            ?.setText(fragment.commonclass!!.changeCryptoFormat(fragment.withdrawfee!!.toDouble()))
                                    }
                                }

                            }

                        }
                        // Any other mType, including a null one, takes this block, which repeats
                        // the "basic" arithmetic.
                        if (fragment.mType != "basic" && fragment.mType!="bep20") {
                            if (fragment.withdrawfeestype!! != "Amount") {
                                val withdrawfeesss =
                                    (fragment.amount!!.toDouble() * fragment.withdrawfee!!.toDouble()) / 100
                                if (fragment.withdraw_fixed_fees!!.toDouble() > 0) {
                                    fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                        ?.setText("${fragment.withdrawfee}% + ${fragment.withdraw_fixed_fees}")
                                } else {
                                    fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                        ?.setText("${fragment.withdrawfee}%")
                                }
                                var calcu =
                                    (fragment.amount!!.toDouble() - withdrawfeesss.toDouble()).toString()
                                calcu = (calcu.toDouble() - fragment.withdraw_fixed_fees!!.toDouble()).toString()
                                if (fragment.tds_status!! == "on" && fragment.tds_checkbox_status!! =="on" && fragment.tds_fee!!.toDouble()>0.0 && fragment.tds_fee!!.length>0){
                                    fragment.tds_amount = (fragment.tds_fee!!.toDouble()/100) * calcu.toDouble()
                                    fragment.mview!!.findViewById<TextView>(R.id.tdsfee_txt)
                                        .setText(BigDecimal(fragment.tds_amount.toString()).toPlainString())

                                    val temp = calcu.toDouble() - fragment.tds_amount!!.toDouble()
                                    val commonclass = fragment.commonclass!!.changeCryptoFormat(temp)
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(commonclass).toPlainString()
                                }else{
                                    val commonclass = fragment.commonclass!!.changeCryptoFormat(calcu.toDouble())
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(commonclass).toPlainString()
                                }

                            } else {
                                // Default flat-fee path: same steps and rounding as the "basic"
                                // flat-fee path above.
                                fragment.amount = s.toString()
                                val withdrawfeesss =
                                    fragment.amount!!.toDouble() - fragment.withdrawfee!!.toDouble()
                                var calcu =
                                    DecimalFormat("0.00000000").format(withdrawfeesss).toString()

                                if (fragment.tds_status!! == "on" && fragment.tds_checkbox_status!! == "on" && fragment.tds_fee!!.toDouble()>0.0 && fragment.tds_fee!!.length>0){
                                    fragment.tds_amount = (fragment.tds_fee!!.toDouble()/100) * withdrawfeesss.toDouble()
                                    fragment.mview!!.findViewById<TextView>(R.id.tdsfee_txt)
                                        .setText(BigDecimal(fragment.tds_amount.toString()).toPlainString())
                                    val temp = withdrawfeesss.toDouble() - fragment.tds_amount!!.toDouble()
                                    calcu = DecimalFormat("0.00000000").format(temp).toString()
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(calcu).toPlainString()
                                }else{
                                    rootView.findViewById<TextView>(R.id.finalamount).text = BigDecimal(calcu).toPlainString()
                                }

                                if (fragment.withdraw_fixed_fees!!.toDouble() > 0) {
                                    fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                        ?.text = "${fragment.withdraw_fixed_fees}"
                                } else {
                                    if (fragment.withdrawfee!!.length > 0) {
                                        fragment.mview?.findViewById<TextView>(R.id.withdrawfee)
                                            ?.setText(fragment.commonclass!!.changeCryptoFormat(fragment.withdrawfee!!.toDouble()))
                                    }
                                }
                            }
                        }
                    }
                }

                // A status of "1" skips the min/max limits and charges no withdrawal fee, so the
                // total is the entered amount minus TDS only. Example: 200 with 2% TDS shows 4.0
                // as TDS and 196.0 as the total. The amount is read through fragment.view here,
                // and no changeCryptoFormat rounding is applied, so the raw double's digits
                // appear.
                if (fragment.address_status == "1") {
                    fragment.mview!!.findViewById<TextView>(R.id.withdrawfee).text="0 Fee"
                    if (fragment.tds_status!! == "on" && fragment.tds_checkbox_status!! == "on" && fragment.tds_fee!!.toDouble()>0 && fragment.tds_fee!!.length>0){

                        fragment.tds_amount =
                            (fragment.tds_fee!!.toDouble()
                                    / 100) * fragment.view!!
                                .findViewById<EditText>(R.id.withdrawcryptoamount)
                                .text.toString()
                                .toDouble()
                        fragment.mview!!.findViewById<TextView>(R.id.tdsfee_txt)
                            .setText(BigDecimal(fragment.tds_amount.toString()).toPlainString())

                        val temp = fragment.view!!
                            .findViewById<EditText>(R.id.withdrawcryptoamount)
                            .text.toString()
                            .toDouble() - fragment.tds_amount!!.toDouble()
                        fragment.mview!!.findViewById<TextView>(R.id.finalamount)
                            .setText(BigDecimal(temp.toString()).toPlainString())

                    }else{

                        // Without TDS the total is the entered amount, rewritten by BigDecimal in
                        // plain notation; for example, "1e-5" becomes 0.00001. The TDS label is
                        // not cleared on this path.
                        fragment.mview!!.findViewById<TextView>(R.id.finalamount).text =
                            fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text
                        fragment.mview!!.findViewById<TextView>(R.id.finalamount).text =
                            BigDecimal(fragment.mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()).toPlainString()
                    }
                }
            }
            // Runs after every edit, whether the amount was empty, out of range or priced, but
            // only if nothing above threw. Each keystroke in the amount field while an address is
            // filled in calls Address_Check_Api again.
            val check_address = fragment.mview!!.findViewById<EditText>(R.id.addresstext).text.toString()
            if (check_address.isNotEmpty()) {
                if (fragment.mview!!.findViewById<EditText>(R.id.addresstext).text.toString().isNotEmpty() &&
                    fragment.mview!!.findViewById<EditText>(R.id.addresstext).text.toString().isNotEmpty()
                ) {
                    Log.d("CHECK_ADDRESS","amount")
                    // The address check is started from this watcher, so it depends on amount
                    // edits as well as whatever else in the fragment calls it.
                    fragment.Address_Check_Api()
                }

            }

        } catch (e: Exception) {

        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
