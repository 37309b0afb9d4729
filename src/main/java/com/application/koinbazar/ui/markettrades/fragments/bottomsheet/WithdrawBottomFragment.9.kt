/*
 * Computes and displays the withdraw fee, an optional TDS deduction and the final amount in a
 * withdraw bottom sheet, based on the amount typed into its form. withdrawCalculation reads the
 * amount text, then uses the fee settings held in the fragment's fields to choose a path. For
 * address status "false" it first checks the amount against the min and max limits, then applies a
 * percentage or flat fee. For address status "1" it charges no fee. Each path writes its results
 * straight into TextViews found under mview. Once any address is typed, the method finishes by
 * calling Address_Check_Api.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Bottom sheet whose fee settings, limits and TDS switches sit in nullable String fields, so
 * withdrawCalculation parses them as numbers each time it runs.
 */
class WithdrawBottomFragment : BottomSheetDialogFragment() {

    /**
     * Root view that every lookup in withdrawCalculation goes through; it is non-null asserted
     * there, so it must be set before the first calculation.
     */
    private var mview: View? = null
    /**
     * Written with the entered amount text only when the amount is inside the min/max range on the
     * "false" address path; the other paths leave it as it was.
     */
    private var amount: String? = null
    /**
     * Selects the calculation: "false" runs the limit and fee logic, "1" runs the zero-fee logic,
     * and any other value, null included, changes no fee or amount label.
     */
    private var address_status: String? = null
    /**
     * TDS deducted in the latest calculation that applied TDS; paths where TDS is off do not
     * overwrite or clear it.
     */
    private var tds_amount: Double? = null
    /**
     * TDS applies only when this equals "on" and tds_checkbox_status is also "on"; it is non-null
     * asserted wherever it is checked.
     */
    private var tds_status: String? = null
    /**
     * TDS rate as a percentage string, for example "1" takes one hundredth of the post-fee amount.
     */
    private var tds_fee: String? = null
    /**
     * Starts as "on", so by default only tds_status decides whether TDS is deducted.
     */
    private var tds_checkbox_status: String? = "on"
    /**
     * Picks the basic, bep20 or catch-all block; Kotlin's null-safe equals sends a null value to
     * the catch-all block.
     */
    private var mType: String? = null
    private var commonclass: Commonclass? = null
    /**
     * The exact value "Amount" makes withdrawfee a flat crypto amount; any other non-null value
     * makes it a percentage.
     */
    private var withdrawfeestype: String? = null
    private var withdrawfee: String? = null
    /**
     * Extra flat fee taken after the percentage fee; on the "Amount" path it only decides which
     * label branch runs.
     */
    private var withdraw_fixed_fees: String? = null
    /**
     * Inclusive upper limit: only amounts strictly above it are rejected.
     */
    private var maxwithdraw: String? = null
    /**
     * Inclusive lower limit: an amount equal to it, for example 10 with a minimum of 10, reaches
     * the fee calculation.
     */
    private var minwithdraw: String? = null

    // Works out the withdraw fee and final amount from the entered amount, shows them,
    // and runs the address check once an address has been typed.
    fun withdrawCalculation() {
        // Any exception, such as a non-numeric amount or an unset field hit by !!, is caught and
        // ignored below, so labels already written stay as they are and the address check is
        // skipped.
        try {
            // An empty amount field skips all fee work and only resets the final amount in the
            // else branch at the end.
            if (mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().length != 0) {
                if (address_status.equals("false")) {
                    // Amounts below the minimum still get a fee label, so the sheet shows the fee
                    // setting, but the final amount is zeroed.
                    if ((mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble() < minwithdraw!!.toDouble())) {
                        // Formatted value is used only for the "Amount" label; the percentage
                        // labels show the raw withdrawfee string.
                        val formattedwithdrawfee: String = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())

                        // Null-safe equals here means a null withdrawfeestype is shown as a
                        // percentage, for example "2%" or "2% + 1" when a fixed fee of 1 is set.
                        if (!withdrawfeestype.equals("Amount")) {
                            if (withdraw_fixed_fees!!.toDouble() > 0) {
                                Log.d("CheckonTextChanged", "if " + mview?.findViewById<TextView>(R.id.withdrawfee)?.text + "  " + withdrawfee + "  " + withdraw_fixed_fees)
                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text = withdrawfee + "%" + " + " + withdraw_fixed_fees
                            } else {
                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text = withdrawfee + "%"
                            }
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text  = formattedwithdrawfee
                        }
                        // Zero is written as eight-decimal text, which matches the width of the
                        // other final-amount results.
                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                            "0.00000000"
                    } else if ((mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble() > maxwithdraw!!.toDouble())) {
                        val formattedwithdrawfee: String = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        if (!withdrawfeestype.equals("Amount")) {
                            if (withdraw_fixed_fees!!.toDouble() > 0) {
                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text = withdrawfee + "%" + " + " + withdraw_fixed_fees
                            } else {
                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text = withdrawfee + "%"
                            }
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text = formattedwithdrawfee
                        }

                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                            "0.00000000"
                    } else {

                        // Saved to the field so that every type block below works from the same
                        // amount text.
                        amount =
                            mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                        // BASIC Withdraw

                        if (mType.equals("basic")) {
                            // Non-null asserted here, unlike the limit branches, so a null fee
                            // type throws on this path and the catch skips the rest.
                            if (withdrawfeestype!! != "Amount") {
                                // Percentage fee on the amount, for example amount 200 at 2 gives
                                // 200 * 2 / 100 = 4.
                                val feeResult =
                                    ((withdrawfee!!.toDouble()) * amount!!.toDouble()) / 100
                                val withdraw_fee: String =
                                    commonclass!!.changeCryptoFormat(feeResult)

                                if (withdraw_fixed_fees!!.toDouble() > 0) {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%" + " + " + withdraw_fixed_fees
                                } else {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%"
                                }

                                // Amount left after the percentage fee, for example 200 - 4 = 196.
                                val withoutfeeresult = amount!!.toDouble() - feeResult
                                // The amount after the percentage fee is rounded to eight decimals
                                // before the fixed fee comes off, so the fixed fee and TDS work on
                                // the rounded figure. Example: amount 100, fee 1.5, fixed 0.5
                                // gives 98.5, then "98.50000000", then 98.0.
                                val formatter =
                                    DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                                val formationtoupto8 =
                                    formatter.format(withoutfeeresult)
                                var finalfeeresult = formationtoupto8.toDouble()
                                // Fixed fee comes off after rounding, for example 196.0 - 1 =
                                // 195.0.
                                finalfeeresult -= withdraw_fixed_fees!!.toDouble()

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        // TDS is taken on the amount after both fees, for example
                                        // 1% of 195.0 gives 1.95.
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalfeeresult
                                        // BigDecimal over Double.toString turns scientific output
                                        // such as "1.0E-5" into plain digits, "0.000010", for
                                        // display.
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        // Subtracting the TDS leaves 195.0 - 1.95 = 193.05, which
                                        // is then passed through changeCryptoFormat and BigDecimal
                                        // for display.
                                        finalfeeresult -= tds_amount!!
                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()

                                    }else{

                                        // A zero rate leaves the TDS label untouched and shows the
                                        // post-fee amount.
                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                        }

                                }else{

                                    mview!!.findViewById<TextView>(R.id.finalamount).text =
                                        BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                    }


                            } else {
                                // Reads the same text again that was stored just above, so amount
                                // does not change here.
                                amount =
                                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                                // Flat fee comes straight off the amount, for example 50 - 0.5 =
                                // 49.5; withdraw_fixed_fees is not subtracted on this path.
                                var finalamount =
                                    amount!!.toDouble() - withdrawfee!!.toDouble()
                                // No symbols are passed, so this formatter uses the device's
                                // default locale, while the percentage paths pin Locale.ROOT.
                                val formatter =
                                    DecimalFormat("0.00000000")
                                // Eight-decimal text of the amount before TDS, shown as the final
                                // amount when TDS does not apply.
                                val formationtoupto12 =
                                    formatter.format(finalamount)

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        // TDS uses the unrounded flat-fee result, for example 1%
                                        // of 49.5 gives 0.495.
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalamount
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        // Leaves 49.5 - 0.495 = 49.005, which is formatted next as
                                        // "49.00500000".
                                        finalamount -= tds_amount!!.toDouble()
                                        val totalamount = formatter.format(finalamount)

                                        // BigDecimal parses the formatted text, so any separator
                                        // produced by the default locale must be one it accepts,
                                        // or the catch ends the calculation.
                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(totalamount).toPlainString()

                                        // On the flat-fee path the label shows the flat withdrawfee
                                        // in crypto format, the fee subtracted above, whether or
                                        // not a fixed fee is set.
                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            // Both tests check the same thing; a blank withdrawfee
                                            // leaves the fee label unchanged.
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0 ) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }else{
                                        // TDS is enabled but its rate is zero or less, so the
                                        // pre-TDS eight-decimal amount is shown and the TDS label
                                        // keeps its old text.
                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }
                                }else{

                                    // TDS is switched off, so the final amount is the amount minus
                                    // the flat fee only.
                                    mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                            commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                    } else {
                                        if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        }
                                    }


                                }
                            }
                        }


                        // BEP20 Withdraw

                        if (mType.equals("bep20")) {
                            if (withdrawfeestype!! != "Amount") {
                                // Computes amount * (fee / 100) instead of (fee * amount) / 100;
                                // the result is the same except for possible last-digit
                                // floating-point differences.
                                val feeResult =
                                    (amount!!.toDouble()) * (withdrawfee!!.toDouble() / 100)

                                if (withdraw_fixed_fees!!.toDouble() > 0) {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%" + " + " + withdraw_fixed_fees
                                } else {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%"
                                }

                                // From here on the steps match the basic percentage path: the
                                // amount after fee is rounded to eight decimals, then the fixed
                                // fee is subtracted.
                                val withoutfeeresult = amount!!.toDouble() - feeResult
                                val formatter =
                                    DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                                val formationtoupto8 =
                                    formatter.format(withoutfeeresult)
                                var finalfeeresult = formationtoupto8.toDouble()
                                finalfeeresult -= withdraw_fixed_fees!!.toDouble()

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalfeeresult
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalfeeresult -= tds_amount!!
                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()

                                    }else{

                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                        }

                                }else{

                                    mview!!.findViewById<TextView>(R.id.finalamount).text =
                                        BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                    }


                            } else {
                                // Flat-fee path for bep20, the same as basic: only withdrawfee is
                                // subtracted and the formatter uses default-locale symbols.
                                amount =
                                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                                var finalamount =
                                    amount!!.toDouble() - withdrawfee!!.toDouble()
                                val formatter =
                                    DecimalFormat("0.00000000")
                                val formationtoupto12 =
                                    formatter.format(finalamount)

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        // TDS is worked on the unrounded flat-fee result before
                                        // rounding, for example 1% of 49.5 is 0.495.
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalamount
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalamount -= tds_amount!!.toDouble()
                                        val totalamount = formatter.format(finalamount)

                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(totalamount).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0 ) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }else{
                                        // A zero TDS rate shows the pre-TDS amount and leaves the
                                        // TDS label as it was.
                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }
                                }else{

                                    // With TDS switched off, the final amount is only the amount
                                    // minus the flat fee.
                                    mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                            commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                    } else {
                                        if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        }
                                    }


                                }
                            }
                        }

                        // Other withdraw types
                        if (!mType.equals("basic") && !mType.equals("bep20")) {
                            if (withdrawfeestype!! != "Amount") {
                                // Same percentage fee as basic, for example 2% of 200 gives 4.
                                val feeResult =
                                    ((withdrawfee!!.toDouble()) * amount!!.toDouble()) / 100

                                if (withdraw_fixed_fees!!.toDouble() > 0) {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%" + " + " + withdraw_fixed_fees
                                } else {
                                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                        withdrawfee + "%"
                                }

                                // Amount after fee is rounded to eight decimals with Locale.ROOT
                                // before the fixed fee comes off, as in the basic block.
                                val withoutfeeresult = amount!!.toDouble() - feeResult
                                val formatter =
                                    DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                                val formationtoupto8 =
                                    formatter.format(withoutfeeresult)
                                var finalfeeresult = formationtoupto8.toDouble()
                                finalfeeresult -= withdraw_fixed_fees!!.toDouble()

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        // TDS is taken on the amount after both fees, for example
                                        // 1% of 195.0 is 1.95.
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalfeeresult
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalfeeresult -= tds_amount!!
                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()

                                    }else{

                                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                                            BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                        }

                                }else{

                                    mview!!.findViewById<TextView>(R.id.finalamount).text =
                                        BigDecimal(commonclass!!.changeCryptoFormat(finalfeeresult)).toPlainString()
                                    }


                            } else {
                                // Flat-fee path for the remaining types; the fixed fee is not
                                // subtracted here.
                                amount =
                                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                                var finalamount =
                                    amount!!.toDouble() - withdrawfee!!.toDouble()
                                val formatter =
                                    DecimalFormat("0.00000000")
                                val formationtoupto12 =
                                    formatter.format(finalamount)

                                // calculate tds amount
                                if (tds_status!! == "on" && tds_checkbox_status == "on") {
                                    if(tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0){
                                        // TDS is taken on the unrounded flat-fee result.
                                        tds_amount = (tds_fee!!.toDouble() / 100) * finalamount
                                        mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString()
                                        finalamount -= tds_amount!!.toDouble()
                                        val totalamount = formatter.format(finalamount)

                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(totalamount).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0 ) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }else{
                                        // With the TDS switch on but a zero rate, the pre-TDS
                                        // eight-decimal amount is shown.
                                        mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        } else {
                                            if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                                mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                    commonclass!!.changeCryptoFormat(
                                                        withdrawfee!!.toDouble()
                                                    )
                                            }
                                        }
                                    }
                                }else{

                                    // With TDS switched off, the amount after the flat fee is
                                    // shown.
                                    mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(formationtoupto12).toPlainString()

                                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                            commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                    } else {
                                        if (withdrawfee!!.isNotEmpty() && withdrawfee!!.length > 0) {
                                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                                        }
                                    }


                                }
                            }
                        }


                    }
                }

                // Address status "1": no withdraw fee
                if (address_status.equals("1")) {
                    mview!!.findViewById<TextView>(R.id.withdrawfee).text = "0 Fee"
                    // The entered text is written through BigDecimal, so a value such as "1e2"
                    // shows as "100"; text that is not a number throws and ends the calculation.
                    mview!!.findViewById<TextView>(R.id.finalamount).text =
                        BigDecimal(mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()).toPlainString()

                    if (tds_status!! == "on" && tds_checkbox_status == "on") {
                        if (tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            // Parses the entered amount as a Double, found through the fragment's
                            // view property instead of mview.
                            val amount =
                                view!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble()

                            // TDS on the whole amount, for example 1% of 100 gives 1.0.
                            tds_amount = (tds_fee!!.toDouble() / 100) * amount
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                BigDecimal(tds_amount.toString()).toPlainString()
                            // Gives 100 - 1.0 = 99.0, which Double.toString and BigDecimal show as
                            // "99.0", not in eight-decimal form.
                            val finalfeeresult: Double = amount - tds_amount!!

                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                BigDecimal(finalfeeresult.toString()).toPlainString()
                        } else {
                            // A zero TDS rate leaves the entered amount as the final amount and
                            // does not touch the TDS label.
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                BigDecimal(mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()).toPlainString()
                        }
                    } else {
                        // With TDS switched off, the final amount equals the entered amount.
                        mview!!.findViewById<TextView>(R.id.finalamount).text =
                            BigDecimal(mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()).toPlainString()
                    }
                }

            } else {
                // An empty amount resets only the final amount; the fee and TDS labels keep
                // whatever text they had.
                mview!!.findViewById<TextView>(R.id.finalamount).text = "0.00000000"
            }
            // Runs after all label updates and also when the amount is empty, so a non-empty
            // address always leads to Address_Check_Api unless an exception was thrown earlier.
            if (mview!!.findViewById<EditText>(R.id.addresstext).text.toString().isNotEmpty() && mview!!.findViewById<EditText>(R.id.addresstext).text.toString().isNotEmpty() && mview!!.findViewById<EditText>(R.id.addresstext).text.toString().isNotEmpty()) {
                Address_Check_Api()
            }
        } catch (e: Exception) {
        }
    }

}
