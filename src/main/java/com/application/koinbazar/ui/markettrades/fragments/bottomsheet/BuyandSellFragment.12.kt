/*
 * Validates a buy/sell order form shown in a bottom sheet and sends a valid order down one of two
 * paths. validation() branches on selectedposition, and each order type checks its own fields in a
 * fixed order, stopping at the first failure with an inline alert or a toast. Once the fields
 * pass, the stored "skip" switch decides the path: either buyData or sellData is called directly,
 * in most branches after the total or amount is checked against the shown balance, or callJsonData
 * is called with an order-type key. mview, sharedPref, commonclass, selectedposition and
 * formatedbalance must all be set before validation() runs, because the code dereferences them
 * with !!.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BuyandSellFragment : BottomSheetDialogFragment(){
    /**
     * Root view of the sheet; every input, alert and button is looked up from it by id on each
     * use.
     */
    private var mview: View? = null
    /**
     * Matched case-sensitively against "Limit", "Stop Limit" and "Market"; any other value, null
     * included, falls through to the last branch, which runs no field checks.
     */
    private var selectedposition: String? = null
    private var commonclass: Commonclass? = null
    private  var sharedPref: SharedPreference? =null
    /**
     * Compared as text with "0.00000000", so only that exact form counts as a zero balance; "0.0"
     * or null does not match and lets the order continue.
     */
    private var formatedbalance:String?=null

    // Checks the order form for the selected position type (Limit, Stop Limit, Market or
    // the default case), then either places the buy or sell, shows a message, or calls the
    // JSON request for the chosen order type.
    fun validation() {
        if (selectedposition == "Limit") {
            // The stop alert is hidden because Limit orders never read the stop price field, so an
            // alert left by a Stop Limit attempt would otherwise stay visible.
            mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.GONE
            if (mview!!.findViewById<EditText>(R.id.price_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.pricealert).visibility = View.VISIBLE
            }  else if (mview!!.findViewById<EditText>(R.id.amount_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.VISIBLE
            } else if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                // Zero or negative prices end here; for example "0" parses to 0.0, and 0.0 <= 0.0
                // shows this toast.
                Toast.makeText(
                    getContext(),
                    getString(R.string.lastpriceminiumamount),
                    Toast.LENGTH_LONG
                ).show()
            } else if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(getContext(), getString(R.string.miniumamount), Toast.LENGTH_LONG)
                    .show()
            }
            else if (formatedbalance.equals("0.00000000")){
                Toast.makeText(getContext(), getString(R.string.insufficientbalance), Toast.LENGTH_SHORT)
                    .show()
            }  else {
                // When u_tds_status is "1" and local_tds_status is null or empty,
                // trade_alert_popup is shown, but the method does not return, so the order still
                // goes through the skip check below.
                if (sharedPref!!.getuserinfo("u_tds_status")=="1"){
                    if (sharedPref!!.getuserinfo("local_tds_status").isNullOrEmpty()){
                        trade_alert_popup()
                    }
                }

                // Only the exact value "1" places the order directly; null, empty or any other
                // value sends it through callJsonData instead.
                if (!sharedPref!!.getSwitchData("skip").isNullOrEmpty() && sharedPref!!.getSwitchData("skip")=="1") {

                    // The side is taken from the button's label: exactly "BUY" means buy, and any
                    // other label is treated as sell.
                    if(mview!!.findViewById<Button>(R.id.buy).text.toString().equals("BUY")){
                        // A buy compares the total with the balance parsed from its TextView. For
                        // example, with a balance of "10" and a total of "12.5", 12.5 > 10, so the
                        // not-enough-balance toast is shown.
                        if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                            buyData()
                        }else{
                            // The button is made clickable and enabled again so the user can
                            // submit after the rejection.
                            mview!!.findViewById<Button>(R.id.buy).isClickable = true
                            mview!!.findViewById<Button>(R.id.buy).isEnabled = true
                            Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                        }
                     }else{
                        // A sell compares the amount, not the total, with the same balance text;
                        // an amount of 8 against a balance of 10 passes and calls sellData.
                        if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                            sellData()
                        }else{
                            mview!!.findViewById<Button>(R.id.buy).isClickable = true
                            mview!!.findViewById<Button>(R.id.buy).isEnabled = true
                            Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                        }
                     }

                } else {
                    // Each order type passes its own key here: "limit", "stopprice", "market", or
                    // an empty string for the default branch.
                    callJsonData("limit")
                }

            }
        } else if (selectedposition == "Stop Limit") {
            // Stop Limit checks stop price, price and amount for empty text in that order, then
            // checks each is above zero in the same order.
            if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.stopalert).visibility = View.VISIBLE
            }  else if (mview!!.findViewById<EditText>(R.id.price_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.pricealert).visibility = View.VISIBLE
            }else
            if (mview!!.findViewById<EditText>(R.id.amount_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.VISIBLE
            } else if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(
                    getContext(),
                    getString(R.string.stopminiumamount),
                    Toast.LENGTH_LONG
                ).show()
            } else if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(
                    getContext(),
                    getString(R.string.lastpriceminiumamount),
                    Toast.LENGTH_LONG
                ).show()
            } else if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(getContext(), getString(R.string.miniumamount), Toast.LENGTH_LONG)
                    .show()
            }
            else if (formatedbalance.equals("0.00000000")){
                Toast.makeText(getContext(), getString(R.string.insufficientbalance), Toast.LENGTH_SHORT)
                    .show()
            }
            else {

                // Same direct-order path as Limit, except that the u_tds_status popup check does
                // not run here.
                if (!sharedPref!!.getSwitchData("skip").isNullOrEmpty() && sharedPref!!.getSwitchData("skip")=="1") {
                    if(mview!!.findViewById<Button>(R.id.buy).text.toString().equals("BUY")){
                        if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                            buyData()
                        }else{
                            commonclass!!.clossDialogue(requireActivity())
                            Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                        }
                    }else{
                        if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                            sellData()
                        }else{
                            Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                        }
                    }

                } else {
                    callJsonData("stopprice")
                }

            }


        } else if (selectedposition == "Market") {
            // Market orders require only the amount; the price and stop price fields are never
            // read in this branch.
            if (mview!!.findViewById<EditText>(R.id.amount_edit).text.length == 0) {
                mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.VISIBLE
            } else if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                    .toDouble() <= 0.0
            ) {
                Toast.makeText(getContext(), getString(R.string.miniumamount), Toast.LENGTH_LONG)
                    .show()
            }
            else if (formatedbalance.equals("0.00000000")){
                Toast.makeText(getContext(), getString(R.string.insufficientbalance), Toast.LENGTH_SHORT)
                    .show()
            }
            else {
                // With skip on, Market calls buyData or sellData without comparing the total or
                // amount against the shown balance.
                if (!sharedPref!!.getSwitchData("skip").isNullOrEmpty() && sharedPref!!.getSwitchData("skip")=="1") {
                    if(mview!!.findViewById<Button>(R.id.buy).text.toString().equals("BUY")){
                        buyData()
                    }else{
                        sellData()
                    }

                } else {
                    callJsonData("market")
                }
            }
        } else {
            // No field, empty-text or balance-string check runs before the direct path, so the
            // total, amount and balance are parsed here as they stand.
            if (!sharedPref!!.getSwitchData("skip").isNullOrEmpty() && sharedPref!!.getSwitchData("skip")=="1") {
                if(mview!!.findViewById<Button>(R.id.buy).text.toString().equals("BUY")){
                    if (mview!!.findViewById<EditText>(R.id.total_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                        buyData()
                    }else{
                        commonclass!!.clossDialogue(requireActivity())
                        Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                    }
                }else{
                    if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() <= mview!!.findViewById<TextView>(R.id.balance).text.toString().toDouble()){
                        sellData()
                    }else{
                        Toast.makeText(getContext(), "Not enough Balance", Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                callJsonData("")
            }

        }
    }
}
