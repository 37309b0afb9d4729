package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.view.View
import android.widget.EditText
import com.application.koinbazar.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

// Click handlers that step the price and amount fields up and down and refresh the total.
class BuyandSellFragment : BottomSheetDialogFragment() {

    private var prizminus: Double? = null
    private var amountadd: Double? = null
    private var prizadd: Double? = null
    private var amount_totalprecision: DecimalFormat? = null
    private var priz_totalprecision: DecimalFormat? = null
    private var finalamount: Double? = null
    private var finalprice: Double? = null
    private var mview: View? = null
    private var price_length: String? = null
    private var amount_length: String? = null
    var toPrice: String? = null

    // Price Decrement - Process when user clicks minus button for price
    private fun onPriceMinusClick(view: View) {
        // If price is empty, fill in a zero price
        val text = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
        if (text == null || text!!.length == 0) {
            // An empty field gets a zero price with 2 decimals for INR and 8 for any other quote
            // currency; no step is applied and no total is calculated.
            if (toPrice == "INR") this.view!!.findViewById<EditText>(R.id.price_edit).setText("0.00")
            else this.view!!.findViewById<EditText>(R.id.price_edit).setText("0.00000000")
        } else {
            // Price length - calculate decrement value based on price length
            if (price_length == "0") {
                // Length "0" means whole-unit steps of 1.0, but the pattern still shows one
                // decimal place, so 7.0 - 1.0 shows as "6.0".
                priz_totalprecision = DecimalFormat("0.0")
                prizminus = 1.0
            }
            if (price_length == "1") {
                priz_totalprecision = DecimalFormat("0.0")
                prizminus = 0.1
            }
            if (price_length == "2") {
                priz_totalprecision = DecimalFormat("0.00")
                prizminus = 0.01
            }
            if (price_length == "3") {
                priz_totalprecision = DecimalFormat("0.000")
                prizminus = 0.001
            }
            if (price_length == "4") {
                priz_totalprecision = DecimalFormat("0.0000")
                prizminus = 0.0001
            }
            if (price_length == "5") {
                priz_totalprecision = DecimalFormat("0.00000")
                prizminus = 0.00001
            }
            if (price_length == "6") {
                priz_totalprecision = DecimalFormat("0.000000")
                prizminus = 0.000001
            }
            if (price_length == "7") {
                priz_totalprecision = DecimalFormat("0.0000000")
                prizminus = 0.0000001
            }
            if (price_length == "8") {
                priz_totalprecision = DecimalFormat("0.00000000")
                prizminus = 0.00000001
            }
            if (price_length == "9") {
                priz_totalprecision = DecimalFormat("0.000000000")
                prizminus = 0.000000001
            }
            // Only lengths "0" to "10" set a step. Any other value leaves prizminus and
            // priz_totalprecision as they were from an earlier click, or null on the first click.
            if (price_length == "10") {
                priz_totalprecision = DecimalFormat("0.0000000000")
                prizminus = 0.0000000001
            }

            // Check if price is greater than 0
            if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble() > 0) {
                // The step is taken from the price in the field. With price_length "2" and a price
                // of 5.0, the result is 4.99 and the field shows "4.99".
                finalprice = mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble() - prizminus!!
                // The pattern set above rounds away binary leftovers of the subtraction, so 5.0 -
                // 0.01 shows as "4.99" rather than a long fraction.
                var string_totalprice = priz_totalprecision!!.format(finalprice!!)
                mview!!.findViewById<EditText>(R.id.price_edit).setText(string_totalprice)

                // Calculate total
                calculateTotal()
            }

            // Set selection
            mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
        }
    }

    // Price Increment - Process when user clicks plus button for price
    private fun onPricePlusClick(view: View) {
        // If price is empty, fill in the smallest price step
        val text = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
        if (text == null || text!!.length == 0) {
            // An empty field starts at one smallest unit: 0.01 for INR, 0.00000001 otherwise.
            if (toPrice == "INR") this.view!!.findViewById<EditText>(R.id.price_edit).setText("0.01")
            else this.view!!.findViewById<EditText>(R.id.price_edit).setText("0.00000001")
        } else {
            // Price length - calculate increment value based on price length
            if (price_length == "0") {
                priz_totalprecision = DecimalFormat("0.0")
                prizadd = 1.0
            }
            if (price_length == "1") {
                priz_totalprecision = DecimalFormat("0.0")
                prizadd = 0.1
            }
            if (price_length == "2") {
                priz_totalprecision = DecimalFormat("0.00")
                prizadd = 0.01
            }
            if (price_length == "3") {
                priz_totalprecision = DecimalFormat("0.000")
                prizadd = 0.001
            }
            if (price_length == "4") {
                priz_totalprecision = DecimalFormat("0.0000")
                prizadd = 0.0001
            }
            if (price_length == "5") {
                priz_totalprecision = DecimalFormat("0.00000")
                prizadd = 0.00001
            }
            if (price_length == "6") {
                priz_totalprecision = DecimalFormat("0.000000")
                prizadd = 0.000001
            }
            if (price_length == "7") {
                priz_totalprecision = DecimalFormat("0.0000000")
                prizadd = 0.0000001
            }
            if (price_length == "8") {
                priz_totalprecision = DecimalFormat("0.00000000")
                prizadd = 0.00000001
            }
            if (price_length == "9") {
                priz_totalprecision = DecimalFormat("0.000000000")
                prizadd = 0.000000001
            }
            // The step must match the pattern's decimal places, or formatting would round the step
            // away. For example, a step of 0.001 under "0.00" would never show a change.
            if (price_length == "10") {
                priz_totalprecision = DecimalFormat("0.0000000000")
                prizadd = 0.0000000001
            }

            // Increment price by add value
            finalprice = mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble() + prizadd!!

            // Format and set to EditText
            var string_totalprice = priz_totalprecision!!.format(finalprice!!)
            // Writing the text before calling calculateTotal lets the total read the new price
            // from the field.
            mview!!.findViewById<EditText>(R.id.price_edit).setText(string_totalprice)

            // Calculate total of price and amount
            calculateTotal()
        }

        // Set cursor to end of text
        mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
    }

    // Amount Decrement - Process when user clicks minus button for amount
    private fun onAmountMinusClick(view: View) {
        // Set focus to amount edit text
        mview!!.findViewById<EditText>(R.id.amount_edit).requestFocus()

        // Check if amount EditText is empty - if yes, reset to 0
        val text = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        if (text == null || text!!.length == 0) {
            // Resetting finalamount keeps it in step with the zero written into the field.
            finalamount = 0.0
            if (toPrice == "INR") this.view!!.findViewById<EditText>(R.id.amount_edit).setText("0.00")
            else this.view!!.findViewById<EditText>(R.id.amount_edit).setText("0.00000000")
        } else {
            // Get current amount value
            finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()

            // Check if amount is greater than 0 - if yes, decrease by 1
            if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble() > 0) {
                finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()
                // The amount minus button always steps by a whole 1, whatever amount_length is,
                // unlike the plus button.
                finalamount = (finalamount!! - 1)

                // Format to 8 decimal places
                val amount_totalprecision = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US))
                var string_totalamount = amount_totalprecision.format(finalamount!!)

                // Show the result if it is still above zero, else show 0
                if (string_totalamount.toDouble() > 0) {
                    mview!!.findViewById<EditText>(R.id.amount_edit).setText(string_totalamount)
                } else {
                    mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                }
            }
        }
    }

    // Amount Increment - Process when user clicks plus button for amount, stepping by the amount precision
    private fun onAmountPlusClick(view: View) {
        // Set focus to amount edit text
        mview!!.findViewById<EditText>(R.id.amount_edit).requestFocus()

        // Check if amount EditText is empty
        val text = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        if (text == null || text!!.length == 0) {
            // If empty, set add amount to 1.0
            amountadd = 1.0

            // Set EditText value to amountadd, format based on amount length
            if (amount_length == "0"){
                mview!!.findViewById<EditText>(R.id.amount_edit).setText("1")
            } else {
                // Double.toString gives "1.0" here, so any amount_length other than "0" starts at
                // one whole unit shown with one decimal.
                mview!!.findViewById<EditText>(R.id.amount_edit).setText(amountadd!!.toString())
            }

            // Set selection to text length
            mview!!.findViewById<EditText>(R.id.amount_edit).setSelection(mview!!.findViewById<EditText>(R.id.amount_edit).text.length)
        } else {
            // Get current amount value
            finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()

            // Amount length - format and step based on length
            if (amount_length == "0"){
                // This pattern has no decimal point and pads to 8 digits, so 3 + 1 shows as
                // "00000004".
                amount_totalprecision = DecimalFormat("00000000")
                amountadd = 1.0
            }
            if (amount_length == "1"){
                // Length "1" steps by 0.1 but shows 2 decimals, so 0.3 + 0.1 shows as "0.40".
                amount_totalprecision = DecimalFormat("0.00")
                amountadd = 0.1
            }
            if (amount_length == "2"){
                amount_totalprecision = DecimalFormat("0.00")
                amountadd = 0.01
            }
            if (amount_length == "3"){
                amount_totalprecision = DecimalFormat("0.000")
                amountadd = 0.001
            }
            if (amount_length == "4"){
                amount_totalprecision = DecimalFormat("0.0000")
                amountadd = 0.0001
            }
            if (amount_length == "5"){
                amount_totalprecision = DecimalFormat("0.00000")
                amountadd = 0.00001
            }
            if (amount_length == "6"){
                amount_totalprecision = DecimalFormat("0.000000")
                amountadd = 0.000001
            }
            if (amount_length == "7"){
                amount_totalprecision = DecimalFormat("0.0000000")
                amountadd = 0.0000001
            }
            // Only lengths "0" to "8" set a step. Any other value keeps the last step and pattern,
            // or null if none was set yet.
            if (amount_length == "8"){
                amount_totalprecision = DecimalFormat("0.00000000")
                amountadd = 0.00000001
            }

            // Increment by amount value
            finalamount = finalamount!! + amountadd!!

            // Format to proper decimal places
            val text = amount_totalprecision!!.format(finalamount!!)
            mview!!.findViewById<EditText>(R.id.amount_edit).setText(text)

            // Move cursor to end of text
            mview!!.findViewById<EditText>(R.id.amount_edit).setSelection(mview!!.findViewById<EditText>(R.id.amount_edit).text.length)
        }
    }

    // Amount Increment - Process when user clicks the button that adds 1 to the amount
    private fun onAmountPlusOneClick(view: View) {
        // Set focus to amount edit text
        mview!!.findViewById<EditText>(R.id.amount_edit).requestFocus()

        // Reset the amount when the field is empty
        val text = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        // This assignment and the empty branch below test the same field text, so an empty field
        // both zeroes finalamount and writes the starting value.
        if (text == null || text!!.length == 0) {
            finalamount = 0.0
        }

        val currentText = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
        if (currentText == null || currentText!!.length == 0) {
            amountadd = 1.0

            // Amount length "0" writes "1" with no decimals; any other length writes "1.0".
            if (amount_length == "0"){
                mview!!.findViewById<EditText>(R.id.amount_edit).setText("1")
            } else {
                mview!!.findViewById<EditText>(R.id.amount_edit).setText(amountadd.toString())
            }

            // Move cursor to end of text
            mview!!.findViewById<EditText>(R.id.amount_edit).setSelection(mview!!.findViewById<EditText>(R.id.amount_edit).text.length)
        } else {
            // Get current amount value and add 1
            finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()
            amountadd = 1.0
            finalamount = finalamount!! + amountadd!!

            // Double.toString is used with no precision pattern, so 2.5 + 1 shows as "3.5" and 2 +
            // 1 shows as "3.0". Values with binary leftovers can show long fractions.
            mview!!.findViewById<EditText>(R.id.amount_edit).setText(finalamount.toString())

            // Move cursor to end of text
            mview!!.findViewById<EditText>(R.id.amount_edit).setSelection(mview!!.findViewById<EditText>(R.id.amount_edit).text.length)
        }
    }

}   // End class BuyandSellFragment
