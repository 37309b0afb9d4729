/*
 * Shows a bottom-sheet order form for one trading pair and fills its amount and total fields when
 * the 75% or 100% shortcut is chosen. It then posts a buy order built from that form. Both
 * shortcut methods and buyData read the same fields: mview, selectedType, lastprice, the number
 * formats, toPrice and the balances. These fields must be set before either shortcut runs, because
 * they are dereferenced with !!. Each shortcut takes the price first (last price for market
 * orders, otherwise the price box), derives amount and total from a balance, formats them by
 * currency, and then marks its own button green.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.DecimalFormat
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class BuyandSellFragment : BottomSheetDialogFragment() {
    /**
     * Equal to "market" makes every step use lastprice as the price; any other value makes them
     * read the price_edit box.
     */
    private var selectedType = ""
    private var sharedPref: SharedPreference? = null
    private var mview: View? = null
    /**
     * Pair text; buyData replaces each "/" with "_" before sending, so "X/Y" goes out as "X_Y".
     */
    private var pairs: String? = null
    /**
     * Price used for market orders, and the value copied into an empty price box for other order
     * types.
     */
    private var lastprice: String? = null

    private var commonclass: Commonclass? = null
    /**
     * Formats totals when toPrice is not "INR"; INR totals go through Commonclass.changeFiatFormat
     * instead.
     */
    private var precision: DecimalFormat? = null
    /**
     * Formats amounts whenever amount_length is not "0"; with "0" the amounts are rounded to whole
     * numbers.
     */
    private var amount_totalprecision: DecimalFormat? = null
    private var amount_length: String? = null
    private var price: String? = null
    private var toPrice: String? = null
    /**
     * Compared as text with formatted totals in the 100% path, so the comparison goes character by
     * character and not by numeric value.
     */
    private var total_Balance: String? = null
    /**
     * Written as-is into the amount box by the 100% sell path.
     */
    private var totalBalance: String? = null

    // percentage
    private var calculatedpercentage : Double? = null
    /**
     * The fields from here down hold the results of the most recent shortcut and are overwritten
     * on each call.
     */
    private var calculatedamount : Double? = null
    private var formatedpercentttz : String? = null
    private var formatedpercenzz : String? = null
    private var selltotalformatedpercen : String? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back is handled on key-up: the sheet is dismissed in both branches and true consumes the
        // event. Key-down and other keys return false and pass on.
        dialog.setOnKeyListener{ _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (MarketTradeHomeFragment.pro_trade.equals("1")) {
                    dialog.dismiss()
                }
                else{
                    dialog.dismiss()
                }
                true
            } else false
        }
        // Runs once the sheet is on screen, when its frame exists; it clears the frame's
        // background and opens the sheet fully instead of half-way.
        dialog.setOnShowListener{
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            (bottomSheet.setBackgroundResource(android.R.color.transparent))
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Makes the dialog non-cancelable, so the key listener above is what closes it on
            // back.
            this.dialog!!.setCancelable(false)
        }
        return dialog
    }

    /**
     * 75% shortcut. When percentage is true, the balance is treated as money to spend: for
     * example, balance 1000 at price 50 gives total 750 and amount 15. When it is false, the
     * balance is treated as the asset being sold: balance 2 at price 50 gives amount 1.5 and total
     * 75.
     */
    private fun calculatePercentageLambda7(calculatedbalance: Ref.DoubleRef, fragment: BuyandSellFragment,  percentage : Boolean, view: View) {
        if(selectedType.equals("market")){
            price = lastprice
        } else{
            // For a non-market order with an empty price box, the last price is written into the
            // box and the cursor is moved to its end, so the user sees the price the figures were
            // based on.
            if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isNullOrEmpty()){
                price = lastprice
                mview!!.findViewById<EditText>(R.id.price_edit).setText(price)
                mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
            }
            else{
                price = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
        }
        // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
        if ((price?.toDoubleOrNull() ?: 0.0) <= 0) return
        calculatedpercentage = calculatedbalance.element*75/100
        calculatedamount = calculatedpercentage!!/price!!.toDouble()
        if (percentage.equals(true)) {
            if (amount_length.equals("0",ignoreCase = false)) {
                // Math.round returns the nearest whole number, so 1.5 becomes 2 and the amount can
                // differ from the exact quotient.
                formatedpercentttz = Math.round(calculatedamount!!).toString()
            }
            else {
                formatedpercentttz =
                    amount_totalprecision!!.format(calculatedamount!!)
                        .toString()
            }
            mview!!.findViewById<EditText>(R.id.amount_edit).setText(formatedpercentttz)
            val total =
                if (toPrice.equals("INR",ignoreCase = false)){
                    commonclass!!.changeFiatFormat(calculatedpercentage!!)
                } else{
                    precision!!.format(calculatedpercentage!!)
                        .toString()
                }
            mview!!.findViewById<EditText>(R.id.total_edit).setText("${total}")
        }
        else{
            if (amount_length.equals("0",ignoreCase = false)) {
                formatedpercenzz = Math.round(calculatedpercentage!!).toString()
            }
            else {
                formatedpercenzz =
                    amount_totalprecision!!.format(calculatedpercentage!!)
                        .toString()
            }
            mview!!.findViewById<EditText>(R.id.amount_edit).setText("${formatedpercenzz}")
            // The total is computed from the amount text as shown after rounding, so the total box
            // stays consistent with the amount box.
            val amounttt = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
            if(selectedType.equals("market")){
                price = lastprice
            } else{
                price = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
            val total = amounttt.toDouble().times(price!!.toDouble())
            selltotalformatedpercen =
                if (toPrice.equals("INR",ignoreCase = false)){
                    commonclass!!.changeFiatFormat(total)
                } else{
                    precision!!.format(total).toString()
                }
            mview!!.findViewById<EditText>(R.id.total_edit).setText("${selltotalformatedpercen}")
        }
        mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.green))
        mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
    }

    /**
     * 100% shortcut: works like the 75% one with the whole balance, but shaves a small step off
     * the results so they do not exceed what is held.
     */
    private fun calculatePercentageLambda8(calculatedbalance: Ref.DoubleRef, fragment: BuyandSellFragment,  percentage : Boolean, view: View) {
        if(selectedType.equals("market")){
            price = lastprice
        }
        else{
            if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isNullOrEmpty()){
                price = lastprice
                mview!!.findViewById<EditText>(R.id.price_edit).setText(price)
                mview!!.findViewById<EditText>(R.id.price_edit).setSelection(mview!!.findViewById<EditText>(R.id.price_edit).text.length)
            }
            else{
                price = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
        }
        // A price that is no positive number, such as "0" or a lone ".", leaves the form as it is.
        if ((price?.toDoubleOrNull() ?: 0.0) <= 0) return
        // Multiplying by 100 and then dividing by 100 leaves the balance unchanged.
        calculatedpercentage = (calculatedbalance.element*100 / 100)
        calculatedamount = calculatedpercentage!!/price!!.toDouble()
        if (percentage.equals(true)){
            if (amount_length.equals("0",ignoreCase = false)) {
                formatedpercentttz = Math.round(calculatedamount!!).toString()
            }
            else {
                formatedpercentttz =
                    amount_totalprecision!!.format(calculatedamount!!)
                        .toString()
            }
            try {
                // Lowers the amount by 0.01, for example from 20 to 19.99 with balance 1000 and
                // price 50. If that would go below zero, the unreduced amount is kept. A formatted
                // amount that does not parse lands in the empty catch, which leaves the amount box
                // unchanged.
                val minus = formatedpercentttz!!.toDouble()-"0.01".toDouble()
                if(minus.toString().toDouble()<0){
                    mview!!.findViewById<EditText>(R.id.amount_edit).setText("${formatedpercentttz!!.toString()}")
                }
                else {
                    mview!!.findViewById<EditText>(R.id.amount_edit).setText("${minus.toString()}")
                }
            }catch (e : Exception){
            }
            mview!!.findViewById<EditText>(R.id.total_edit).setText(
                if (toPrice.equals("INR",ignoreCase = false)){
                    var total = commonclass!!.changeFiatFormat(calculatedpercentage!!)
                    // The subtraction happens only when total_Balance sorts before the formatted
                    // total as text. The reduced value is then formatted again for display.
                    if(total_Balance!!.compareTo(total!!)<0){
                        total = (total.toDouble().minus("0.01".toDouble())).toString()
                    }
                    "${commonclass!!.changeFiatFormat(total!!.toDouble())}"
                } else{ //crypto
                    var total = precision!!.format(calculatedpercentage!!)
                    if(total_Balance!!.compareTo(total!!)<0){
                        // Crypto totals are reduced by 0.00000001 instead of 0.01 and are shown
                        // through changeCryptoFormat.
                        total = (total.toDouble().minus("0.00000001".toDouble())).toString()
                    }
                    "${commonclass!!.changeCryptoFormat(total!!.toDouble())}"
                }
            )
        }
        else{
            if (amount_length.equals("0",ignoreCase = false)) {
                formatedpercenzz = Math.round(calculatedbalance.element).toString()
            } else {
                formatedpercenzz =
                    amount_totalprecision!!.format(calculatedbalance.element)
                        .toString()
            }
            if (total_Balance!!.compareTo(formatedpercenzz!!)<0){
                formatedpercenzz = (formatedpercenzz!!.toDouble().minus("0.00000001".toDouble())).toString()
            }
            // The amount box receives totalBalance exactly as stored, whatever its format, and the
            // total below is derived from that text.
            mview!!.findViewById<EditText>(R.id.amount_edit).setText("${totalBalance}")
            val amounttt = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
            // the field price is left unchanged here
            val rate = if(selectedType.equals("market")){
                lastprice
            } else{
                mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
            // The total is the amount times the market or typed rate; for example, amount 2 at
            // rate 50 gives 100. It is then formatted by currency as in the 75% path.
            val total = amounttt.toDouble().times(rate!!.toDouble())
            selltotalformatedpercen =
                if (toPrice.equals("INR",ignoreCase = false)){
                    commonclass!!.changeFiatFormat(total)
                } else{
                    precision!!.format(total).toString()
                }
            mview!!.findViewById<EditText>(R.id.total_edit).setText("${selltotalformatedpercen}")
        }
        // Only the 100% button is highlighted; the other three are reset to the muted color.
        mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.green))
        mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
    }

    /**
     * Posts a buy order built from the current form values. The response or error is handed to
     * buyDataLambda13 or buyDataLambda14, and the loader started first is expected to be closed on
     * those paths.
     */
    fun buyData() {
        // Any exception while building the request ends in the catch, which gives the controls
        // back, closes the loader and tells the user.
        try {
            commonclass!!.loaderViewdd(requireActivity())

            // Wrapped in a Ref.ObjectRef so the response listener receives the same price that was
            // sent.
            val lastpriceva = Ref.ObjectRef<String>()
            lastpriceva.element = if (selectedType.toString().equals("market")){
                lastprice
            }
            else{
                mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
            }
            val jsonBody: JSONObject
            val requestBody: String
            jsonBody = JSONObject()
            jsonBody.put("pair", pairs!!.replace("/","_"))
            jsonBody.put("type", "buy")
            // Spaces are removed from the order type before it is sent.
            jsonBody.put("order_type", selectedType.toString().replace(" ",""))
            // The amount is sent as the raw text of the box, without parsing or formatting.
            jsonBody.put("amount", mview!!.findViewById<EditText>(R.id.amount_edit).text.toString())
            jsonBody.put("price", lastpriceva.element)
            jsonBody.put("user_id", sharedPref!!.getID("loginId"))
            jsonBody.put("token", sharedPref!!.getToken("token"))
            jsonBody.put("from", "api")
            jsonBody.put("remarks", "android")
            jsonBody.put("liq_type", MarketTradeHomeFragment.liq)

            requestBody = jsonBody.toString()
            val url = Api.BUY
            val registerRequest: StringRequest =
                object : StringRequest(
                    Request.Method.POST,
                    url,
                    Response.Listener<String> { s ->
                        buyDataLambda13(this, lastpriceva, s)
                    },
                    Response.ErrorListener { e ->
                        buyDataLambda14(this, e)
                    }) {
                    // These overrides make the JSON text the request body, encoded as UTF-8,
                    // instead of form parameters.
                    override fun getBodyContentType(): String {
                        return "application/json; charset=utf-8"
                    }

                    override fun getBody(): ByteArray {
                        return requestBody.toByteArray(Charsets.UTF_8)
                    }
                }

            val socketTimeout = 0
            // Allows one retry; a backoff multiplier of 1.0 keeps the timeout the same on the
            // retry.
            val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1, 1.0f)
            registerRequest.retryPolicy = policy
            // A new Volley queue is created and started on every call rather than reused.
            val requestQueue = Volley.newRequestQueue(context)
            requestQueue.add(registerRequest)
        }catch (e: Exception){
            // Nothing was sent: the controls come back and the loader closes, as on a network
            // error, and the user is told.
            buyDataLambda14(this, VolleyError(e))
            // The message is shown after the error handler has restored the form.
            Toast.makeText(activity, "Unable to place the order, please try again", Toast.LENGTH_LONG).show()
        }
    }

}
