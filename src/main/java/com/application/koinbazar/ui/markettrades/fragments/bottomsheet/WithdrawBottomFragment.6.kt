package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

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
 * All results are written straight into TextViews found under mview. Only the tds_amount and
 * amount fields keep a value between calls.
 */
class WithdrawBottomFragment : BottomSheetDialogFragment() {

    /**
     * Starts as "on", so TDS is taken off until something changes this field. The TDS checks in
     * the "basic" and "bep20" branches dereference it with !!, while the remaining branch compares
     * it directly, where a null simply counts as off.
     */
    private var tds_checkbox_status: String? = "on"

    /**
     * Root view that every findViewById lookup in address_calculation goes through. A null here
     * throws on the first !! access.
     */
    private var mview: View? = null

    /**
     * Chooses the branch: "basic", "bep20", or any other value including null, which falls into
     * the last branch.
     */
    private var mType: String? = null

    /**
     * The fee value as text. It is a percentage when withdrawfeestype is not "Amount" and a flat
     * amount when it is exactly "Amount".
     */
    private var withdrawfee: String? = null
    private var amount: String? = null
    private var withdrawfeestype: String? = null
    private var minwithdraw: String? = null
    private var maxwithdraw: String? = null
    /**
     * Extra fixed fee as text. It must parse as a number on every path that reaches a fee
     * calculation, even where only the label uses it.
     */
    private var withdraw_fixed_fees: String? = null
    /**
     * TDS percentage as text. It is parsed before its length is checked, so an empty value throws
     * instead of skipping TDS.
     */
    private var tds_fee: String? = null
    private var tds_status: String? = null

    /**
     * Holds the TDS from the most recent calculation that applied it. Paths without TDS neither
     * reset this field nor clear tdsfee_txt, so both keep their earlier values.
     */
    private var tds_amount: Double? = null

    private var commonclass: Commonclass? = null
    /**
     * Compared with "false" and "true" through the null-safe String?.equals. A null or any other
     * value makes address_calculation change no views.
     */
    private var address_status: String? = null

    /**
     * Updates the fee, TDS and final amount views from the entered withdrawal amount,
     * the fee settings, the withdrawal type and the address status.
     */
    fun address_calculation() {
        // Only this path applies the min/max limits and the withdrawal fee.
        if (address_status.equals("false")) {
            // Throws NumberFormatException if the field is empty or not numeric. The comparisons
            // are strict, so with minwithdraw 10 an entry of exactly 10 passes on to the fee
            // calculation.
            if (mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                    .toDouble() < minwithdraw!!.toDouble()
            ) {
                // Below the minimum, the label still shows the configured fee, and the final
                // amount is then forced to zero.
                val fee_text = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                // Any type other than the exact string "Amount", including null, is treated as a
                // percentage fee.
                if (withdrawfeestype != "Amount") {
                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                            "$withdrawfee% + $withdraw_fixed_fees"
                    } else {
                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                            "$withdrawfee%"
                    }
                } else {
                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text = fee_text
                }
                // A fixed placeholder string, so the final amount does not depend on the fee when
                // the entry is out of range.
                mview!!.findViewById<TextView>(R.id.finalamount).text =
                    "0.00000000"
            } else if (mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                    .toDouble() > maxwithdraw!!.toDouble()
            ) {
                // Above the maximum, the fee label and zero final amount are shown exactly as in
                // the below-minimum case.
                val fee_text = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                if (withdrawfeestype != "Amount") {
                    if (withdraw_fixed_fees!!.toDouble() > 0) {
                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                            "$withdrawfee% + $withdraw_fixed_fees"
                    } else {
                        mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                            "$withdrawfee%"
                    }
                } else {
                    mview?.findViewById<TextView>(R.id.withdrawfee)?.text = fee_text

                }
                mview!!.findViewById<TextView>(R.id.finalamount).text =
                    "0.00000000"
            } else {
                // Stores the entered text for all three type branches below. The flat-fee branches
                // read it again.
                amount =
                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()

                // The three type checks are independent if statements. Their conditions exclude
                // one another, so exactly one branch runs.
                if (mType == "basic") {
                    if (withdrawfeestype!! != "Amount") {

                        // Percentage fee, for example 100 entered with withdrawfee "0.5" gives
                        // actualfee 0.5.
                        val actualfee = (amount!!.toDouble() * withdrawfee!!.toDouble() / 100)
                        commonclass!!.changeCryptoFormat(actualfee)
                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee% + $withdraw_fixed_fees"
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee%"
                        }

                        // Continuing the example, 100 − 0.5 = 99.5 before rounding.
                        var final_emount = amount!!.toDouble() - actualfee
                        var decimal = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))

                        var value = decimal.format(final_emount)

                        // The fixed fee is subtracted only after rounding to eight places. Example:
                        // "99.50000000" minus a fixed fee of 1 gives 98.5.
                        final_emount = value.toDouble() - withdraw_fixed_fees!!.toDouble()

                        // TDS applies only when tds_status and the checkbox are both "on" and
                        // tds_fee parses above zero.
                        if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            // TDS is a percentage of the amount after fees. With tds_fee "1" and
                            // 98.5 left, it is about 0.985.
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            // Converting through BigDecimal.toPlainString avoids the exponent form
                            // of Double.toString, so 1.0E-4 shows as "0.00010".
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            // Finishing the example, 98.5 − 0.985 leaves about 97.515 for the
                            // final amount.
                            final_emount -= tds_amount!!
                            // The final amount goes through changeCryptoFormat before the
                            // plain-string conversion, while the TDS text above does not.
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                commonclass!!.changeCryptoFormat(final_emount).toBigDecimal()
                                    .toPlainString()
                        } else {
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                commonclass!!.changeCryptoFormat(final_emount).toBigDecimal()
                                    .toPlainString()
                        }
                    } else {
                        amount =
                            mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        // Flat fee: 100 entered with withdrawfee "2" leaves 98. No fixed fee is
                        // subtracted on this path.
                        val final_emount: Double = amount!!.toDouble() - withdrawfee!!.toDouble()
                        // Unlike the percentage path, this pattern has no Locale, so it uses the
                        // default locale's symbols.
                        val deci = DecimalFormat("0.00000000")
                        var value: String
                        // Same TDS rule as the percentage path, computed here on the amount after
                        // the flat fee.
                        if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            // The TDS result is rounded once, through deci, rather than through
                            // changeCryptoFormat.
                            val result_amount: Double = final_emount - tds_amount!!
                            value = deci.format(result_amount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = deci.format(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }

                        // The label shows the flat withdrawfee, which the final amount above
                        // subtracts, whether or not a fixed fee is set.
                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        } else if (withdrawfee!!.length > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        }
                    }
                }

                // This branch mirrors "basic", except that with no fixed fee its flat-fee label
                // shows withdrawfee as the raw string.
                if (mType == "bep20") {

                    // Percentage-fee calculation for "bep20". It follows the same fee, rounding,
                    // fixed fee and TDS order as "basic".
                    if (withdrawfeestype!! != "Amount") {
                        val actualfee =
                            (amount!!.toDouble() * (withdrawfee!!.toDouble() / 100))

                        if (withdraw_fixed_fees!!.toDouble() > 0) {

                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee% + $withdraw_fixed_fees"
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee%"
                        }
                        // Amount after the percentage fee. It is rounded to eight places next, and
                        // only then is the fixed fee taken off.
                        var final_emount = amount!!.toDouble() - actualfee
                        var deci = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                        var value = deci.format(final_emount)

                        // A fixed fee larger than the rounded amount makes this negative. The
                        // negative value is still formatted and shown.
                        final_emount = value.toDouble() - withdraw_fixed_fees!!.toDouble()

                        // The same four conditions as in the other branches decide whether TDS is
                        // taken off.
                        if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0
                        ) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            final_emount = final_emount - tds_amount!!
                            value = commonclass!!.changeCryptoFormat(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = commonclass!!.changeCryptoFormat(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }
                    } else {
                        // Flat-fee path for "bep20". Like the "basic" flat path, it ignores
                        // withdraw_fixed_fees in the arithmetic.
                        amount =
                            mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        // The flat withdrawfee is taken straight off the entered amount, with no
                        // range check beyond the earlier min/max.
                        val final_emount: Double = amount!!.toDouble() - withdrawfee!!.toDouble()
                        val deci = DecimalFormat("0.00000000")
                        var value: String
                        if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            val result_amount: Double = final_emount - tds_amount!!
                            value = deci.format(result_amount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = deci.format(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }

                        // Only the label depends on the fixed fee here. The final amount above is
                        // the same either way.
                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        } else {
                            // Shows withdrawfee without changeCryptoFormat, so the label matches
                            // the configured text exactly.
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                withdrawfee
                        }
                    }
                }

                // Catch-all for every other type, including a null mType. Its arithmetic matches
                // "basic".
                if (mType != "basic" && mType != "bep20") {

                    if (withdrawfeestype!! != "Amount") {

                        val actualfee =
                            (amount!!.toDouble() * withdrawfee!!.toDouble()) / 100

                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee% + $withdraw_fixed_fees"
                        } else {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                "$withdrawfee%"
                        }

                        var final_emount = amount!!.toDouble() - actualfee
                        var deci = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.ROOT))
                        var value = deci.format(final_emount)

                        final_emount = value.toDouble() - withdraw_fixed_fees!!.toDouble()


                        // The checkbox status is compared without !! here, so a null status skips
                        // TDS instead of throwing.
                        if (tds_status!! == "on" && tds_checkbox_status == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            final_emount = final_emount - tds_amount!!
                            value = commonclass!!.changeCryptoFormat(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = commonclass!!.changeCryptoFormat(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }
                    } else {

                        amount =
                            mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        // Flat fee with no fixed-fee deduction, for example 50 − 1 = 49 before
                        // TDS.
                        val final_emount: Double = amount!!.toDouble() - withdrawfee!!.toDouble()
                        val deci = DecimalFormat("0.00000000")
                        var value: String

                        if (tds_status!! == "on" && tds_checkbox_status == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                            tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                            mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                tds_amount.toString()
                                    .toBigDecimal().toPlainString()
                            val result_amount: Double = final_emount - tds_amount!!
                            value = deci.format(result_amount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        } else {
                            value = deci.format(final_emount)
                            mview!!.findViewById<TextView>(R.id.finalamount).text =
                                value.toBigDecimal().toPlainString()
                        }

                        // The label formats withdrawfee through changeCryptoFormat when the fixed
                        // fee is positive or the fee text is non-empty.
                        if (withdraw_fixed_fees!!.toDouble() > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        } else if (withdrawfee!!.length > 0) {
                            mview?.findViewById<TextView>(R.id.withdrawfee)?.text =
                                commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                        }
                    }
                }
            }
        }

        // This path ignores minwithdraw, maxwithdraw and every fee field.
        if (address_status.equals("true")) {
            mview!!.findViewById<TextView>(R.id.withdrawfee).text = "0 Fee"

            // TDS is applied to the full entered amount because no fee comes off first.
            if (tds_status!! == "on" && tds_checkbox_status!! == "on" && tds_fee!!.toDouble() > 0 && tds_fee!!.length > 0) {
                // The amount is read through the fragment's own view rather than mview. Empty or
                // non-numeric text throws here.
                var final_emount =
                    view!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toDouble()

                tds_amount = (tds_fee!!.toDouble() / 100 * final_emount)
                mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                    tds_amount.toString()
                        .toBigDecimal().toPlainString()
                // For example, 200 with tds_fee "1" gives about 2 of TDS and about 198 as the
                // final amount.
                final_emount -= tds_amount!!
                // The result is not rounded to eight places, so any double rounding error in the
                // subtraction stays visible.
                mview!!.findViewById<TextView>(R.id.finalamount).text =
                    final_emount.toString().toBigDecimal().toPlainString()
            } else {
                // Without TDS, the final amount is the entered text itself. BigDecimal only
                // normalises its form, so "1e-3" shows as "0.001".
                mview!!.findViewById<TextView>(R.id.finalamount).text =
                    mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                        .toBigDecimal().toPlainString()
            }

        }
    }
}
