/*
 * Fills a buy or sell order bottom sheet from market values held in static fields on
 * MarketTradeHomeFragment and from the fragment arguments. getIntentData is the entry point. It
 * copies the pair, prices, fees and decimal lengths, and builds the price and amount formats
 * through priceLength. It then fills the limit form, either with a chosen price and amount
 * (computing the total) or with the last price. After that it writes the stop-limit and market
 * labels, shows alerts and attaches click handlers. Every step looks up views in mview with !!, so
 * the view must be inflated before getIntentData runs.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.DecimalFormat

class BuyandSellFragment : BottomSheetDialogFragment() {
    /**
     * The inflated sheet layout; every method finds its widgets here and fails with an exception
     * while it is null.
     */
    private var mview: View? = null
    /**
     * Set from the "boolean" argument; only when true is the limit form filled from the arguments.
     */
    private var checkvalue: Boolean? = null
    /**
     * Set from the "changeTradetype" argument; true selects the sell layout with the base coin
     * wallet, and false selects the buy layout with the quote coin wallet.
     */
    private var changeTradetype: Boolean? = null
    private var lastprice: String? = null
    private var toPrice: String? = null
    private var fromPrice: String? = null
    private var pairs: String? = null
    private var changePercentage: Double? = null
    private var buysellprice: String? = null
    private var choosenpriceamount: String? = null
    private var formatedtotal: String? = null
    private var lastPriceindecimal: String? = null
    private var totalindecimal: String? = null
    private var finalprice: Double? = null
    private var commonclass: Commonclass? = null
    private var precision: DecimalFormat? = null
    private var priz_totalprecision: DecimalFormat? = null
    private var amount_totalprecision: DecimalFormat? = null
    private var makerFee: String? = null
    private var takerFee: String? = null
    private var amount_length: String? = null
    private var price_length: String? = null

    /**
     * Fixed formats with one to eight fraction digits; setLimitData picks one by price_length "1"
     * to "8".
     */
    private var decimal1: DecimalFormat = DecimalFormat("##0.0")
    private var decimal2: DecimalFormat = DecimalFormat("##0.00")
    private var decimal3: DecimalFormat = DecimalFormat("##0.000")
    private var decimal4: DecimalFormat = DecimalFormat("##0.0000")
    private var decimal5: DecimalFormat = DecimalFormat("##0.00000")
    private var decimal6: DecimalFormat = DecimalFormat("##0.000000")
    private var decimal7: DecimalFormat = DecimalFormat("##0.0000000")
    private var decimal8: DecimalFormat = DecimalFormat("##0.00000000")

    /**
     * Maps price_length and amount_length strings "1" to "10" onto DecimalFormat patterns, for
     * example amount_length "3" makes 1.23456 format as "1.235". Any other value, including "0" or
     * null, leaves the previous format, which is null until a matching value has been seen.
     */
    fun priceLength(){
        if(price_length == "1"){
            priz_totalprecision = DecimalFormat("0.00")
        }
        if(price_length == "2"){
            priz_totalprecision = DecimalFormat("0.00")
        }
        if(price_length == "3"){
            priz_totalprecision = DecimalFormat("0.000")
        }
        if(price_length == "4"){
            priz_totalprecision = DecimalFormat("0.0000")
        }
        if(price_length == "5"){
            priz_totalprecision = DecimalFormat("0.00000")
        }
        if(price_length == "6"){
            priz_totalprecision = DecimalFormat("0.000000")
        }
        if(price_length == "7"){
            priz_totalprecision = DecimalFormat("0.0000000")
        }
        if(price_length == "8"){
            priz_totalprecision = DecimalFormat("0.00000000")
        }
        if(price_length == "9"){
            priz_totalprecision = DecimalFormat("0.000000000")
        }
        if(price_length == "10"){
            priz_totalprecision = DecimalFormat("0.0000000000")
        }

        if(amount_length == "1"){
            amount_totalprecision = DecimalFormat("0.0")
        }
        if(amount_length == "2"){
            amount_totalprecision = DecimalFormat("0.00")
        }
        if(amount_length == "3"){
            amount_totalprecision = DecimalFormat("0.000")
        }
        if(amount_length == "4"){
            amount_totalprecision = DecimalFormat("0.0000")
        }
        if(amount_length == "5"){
            amount_totalprecision = DecimalFormat("0.00000")
        }
        if(amount_length == "6"){
            amount_totalprecision = DecimalFormat("0.000000")
        }
        if(amount_length == "7"){
            amount_totalprecision = DecimalFormat("0.0000000")
        }
        if(amount_length == "8"){
            amount_totalprecision = DecimalFormat("0.00000000")
        }
        if(amount_length == "9"){
            amount_totalprecision = DecimalFormat("0.000000000")
        }
        if(amount_length == "10"){
            amount_totalprecision = DecimalFormat("0.0000000000")
        }
    }

    fun getIntentData() {
        try {
            // These are whatever MarketTradeHomeFragment last stored, so that fragment must have
            // loaded the pair before this sheet opens.
            lastprice = MarketTradeHomeFragment.last_Price
            fromPrice = MarketTradeHomeFragment.fromPrice
            toPrice = MarketTradeHomeFragment.toPrice
            changePercentage = MarketTradeHomeFragment.changeper
            pairs = MarketTradeHomeFragment.pairs

            makerFee = MarketTradeHomeFragment.makerFee
            takerFee = MarketTradeHomeFragment.takerFee
            amount_length = MarketTradeHomeFragment.amount_length
            price_length = MarketTradeHomeFragment.price_length

                // Must run before the amount is formatted below, since amount_totalprecision is
                // only built here.
                priceLength()
                // A null or non-numeric last price throws here, so the rest of the set-up is
                // skipped and the catch shows the toast.
                finalprice = lastprice!!.toDouble()

                if(toPrice.equals("INR"))
                {
                    lastPriceindecimal = MarketTradeHomeFragment.last_Price
                }
                else
                {
                  if(price_length.equals("0")){
                      lastPriceindecimal = Math.round(lastprice!!.toDouble()).toString()
                  }
                    else{
                        lastPriceindecimal = MarketTradeHomeFragment.last_Price
                  }

                   lastPriceindecimal = MarketTradeHomeFragment.last_Price
                }


            // With arguments, the sheet was opened with a chosen price and amount. Without them,
            // the form starts from the last price with an empty amount.
            if(arguments != null)
            {
                buysellprice = arguments!!.getString("lastprice")
                choosenpriceamount = arguments!!.getString("totalamount")
                // A length of "0" rounds to a whole number, for example "2.5" becomes "3". Any
                // other length needs amount_totalprecision to be built, or the !! throws into the
                // catch.
                if(amount_length.equals("0")){
                    formatedtotal = Math.round(choosenpriceamount!!.toDouble()).toString()
                }else{
                    formatedtotal = amount_totalprecision!!.format(choosenpriceamount!!.toDouble())
                }

                // getBoolean returns false for a missing key, so absent flags mean no prefill and
                // the buy side.
                checkvalue =  arguments!!.getBoolean("boolean")
                changeTradetype = arguments!!.getBoolean("changeTradetype")

                if(checkvalue!!)
                {
                    setLimitData(buysellprice!!, formatedtotal!!)
                    // Reads back the text that setLimitData just wrote, so the total matches what
                    // is shown; for example, amount "2" and price "150.5" give 301.0. An empty
                    // amount field cannot parse and ends the set-up in the catch.
                    var amount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().toDouble()
                    var price = mview!!.findViewById<EditText>(R.id.price_edit).text.toString().toDouble()
                    var total = (amount * price)

                    // An INR quote is formatted through commonclass.changeFiatFormat, and any
                    // other quote through precision.
                    if (toPrice.equals("INR"))
                    {
                        totalindecimal = commonclass!!.changeFiatFormat(total)
                    }
                    else
                    {
                        totalindecimal = precision!!.format(total)
                    }

                    mview!!.findViewById<EditText>(R.id.total_edit).setText(totalindecimal.toString())

                    if(changeTradetype!!)
                    {
                        showWalletdata(fromPrice!!, false)
                        sellLayoutData(false)
                    }else
                    {
                        showWalletdata(toPrice!!, true)
                        buyLayoutdata(true)
                    }
                }
            }
            else
            {
                // Default path: the balance label and the wallet show the quote coin, and the
                // price starts at the last price.
                mview!!.findViewById<TextView>(R.id.balancecoinname).text = toPrice
                setLimitData(lastPriceindecimal!!, "")
                showWalletdata(toPrice!!, true)
            }

            // These run after either branch and rewrite several of the same title labels. The last
            // write wins, so totaltittle ends with the totalamount string rather than the total
            // string set in setLimitData.
            setStopLimitData()
            setmarketData()
            showAlerts()
            clickEvents()

        } catch (e: Exception) {
            // A sheet whose set-up stopped midway has no click handlers, so the user is told; the
            // back key still closes it.
            Toast.makeText(activity, "Unable to open the order form, please try again", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Writes the price and amount fields and their titles; lastprice must parse as a number
     * whenever price_length is "1" to "8".
     */
    fun setLimitData(lastprice:String,amount:String)
    {
        mview!!.findViewById<TextView>(R.id.pricetittle).text = getString(R.string.atprice).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
        // Picks decimal1 to decimal8 by price_length; for any other length no parsing or
        // formatting happens in this chain.
        if (price_length.equals("1",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal1.format(lastprice.toDouble()))

        }else if (price_length.equals("2",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal2.format(lastprice.toDouble()))

        }else if (price_length.equals("3",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal3.format(lastprice.toDouble()))

        }else if (price_length.equals("4",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal4.format(lastprice.toDouble()))

        }else if (price_length.equals("5",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal5.format(lastprice.toDouble()))

        }else if (price_length.equals("6",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal6.format(lastprice.toDouble()))

        }else if (price_length.equals("7",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal7.format(lastprice.toDouble()))

        }else if (price_length.equals("8",ignoreCase = true)){

            mview!!.findViewById<EditText>(R.id.price_edit).setText(decimal8.format(lastprice.toDouble()))

        }
        mview!!.findViewById<EditText>(R.id.price_edit).setText(lastprice)
        // An empty amount string leaves the amount field blank, which is what the default path
        // passes.
        mview!!.findViewById<EditText>(R.id.amount_edit).setText(amount)
        mview!!.findViewById<TextView>(R.id.percentage).text = changePercentage.toString()
        mview!!.findViewById<TextView>(R.id.amountittle).text = getString(R.string.amount).plus(" | ").plus(
            fromPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.totaltittle).text = getString(R.string.total).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
        calculateTotal()
    }

    /**
     * Labels the stop price, price, amount and total fields with the upper-cased coin symbols, and
     * shows the change percentage next to both price fields.
     */
    fun setStopLimitData()
    {
        mview!!.findViewById<TextView>(R.id.stoppricetittle).text = getString(R.string.stopprice).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.pricetittle).text = getString(R.string.atprice).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.amountittle).text = getString(R.string.amount).plus(" | ").plus(
            fromPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.stoppricepercentage).text = changePercentage.toString()
        mview!!.findViewById<TextView>(R.id.percentage).text = changePercentage.toString()
        mview!!.findViewById<TextView>(R.id.totaltittle).text = getString(R.string.totalamount).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
    }

    /**
     * Runs last in getIntentData, so its amount and total titles are the ones left on screen.
     */
    fun setmarketData()
    {
        mview!!.findViewById<TextView>(R.id.amountittle).text = getString(R.string.amount).plus(" | ").plus(
            fromPrice.toString().toUpperCase()
        )
        mview!!.findViewById<TextView>(R.id.totaltittle).text = getString(R.string.totalamount).plus(" | ").plus(
            toPrice.toString().toUpperCase()
        )
    }

}
