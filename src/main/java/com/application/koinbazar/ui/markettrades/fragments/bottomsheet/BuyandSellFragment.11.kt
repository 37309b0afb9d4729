/*
 * Bottom-sheet buy/sell order form for one market pair. It loads the pair's order book over HTTP,
 * keeps formatted bid and ask rows, and fills the price field with the best price from the
 * opposite side. buyLayoutdata and sellLayoutData switch modes by setting buytag/selltag and the
 * text of the lowestprice label. checkOrderPrice and clickEventsLambda33 later compare that label
 * with R.string.lowestprice to tell buying from selling, so one of the mode methods must run
 * before either of them. The amount is edited in place in amount_edit and read back as a Double on
 * every click.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.fragments.TradeOrdersFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class BuyandSellFragment : BottomSheetDialogFragment() {

    /**
     * Root view that the form methods look their fields up in; each access is forced with !!, so
     * it must be set before any of them runs. clickEventsLambda33 and checkOrderPrice read the
     * fragment's own view instead.
     */
    private var mview : View? = null

    /**
     * Bid rows and, on the next line, ask rows, both rebuilt by checkOrderPrice; both must already
     * be non-null when it runs, since it clears them with !! before sending the request.
     */
    private var tradeorderBuylist: ArrayList<TradeorderBuyModel>? = null
    private var tradeorderSelllist: ArrayList<TradeorderSellModel>? = null
    private var commonclass: Commonclass? = null
    /**
     * Formatter used for prices whenever price_length is anything but "0"; checkOrderPrice forces
     * it non-null in that case.
     */
    private var priz_totalprecision: DecimalFormat? = null
    /**
     * Ask amount after changeCryptoFormat; it is overwritten for every ask row, so after parsing
     * it holds the last row's value.
     */
    private var convertedpricesell = ""

    /**
     * Formatted price of the bid row and the ask row currently being built; scratch values reused
     * for each row.
     */
    private var convertedvolume: String? = null
    private var convertedvolumesell: String? = null

    /**
     * Text form of the largest value in buyamplitudes or sellamplitudes; reads "null" when the
     * list is null or empty, because maxOrNull() gives null and toString() on a null receiver
     * gives "null".
     */
    private var maxbuy: String? = null
    private var maxsell: String? = null
    private var finalamount: Double? = null
    private var get_first_buy: String? = null
    private var get_last_sell: String? = null
    /**
     * Coin names shown as the balance currency: toPrice in buy mode and fromPrice in sell mode;
     * each must be non-null when its mode method runs.
     */
    private var fromPrice: String? = null
    private var  toPrice: String? =  null
    /**
     * Compared as a string: exactly "0" makes prices whole numbers through Math.round, e.g. 1234.6
     * becomes "1235"; any other value, null included, uses priz_totalprecision.
     */
    private var price_length: String? = null

    private var buyamplitudes: ArrayList<Double>? = null
    private var sellamplitudes: ArrayList<Double>? = null

    /**
     * Mode flags kept opposite: buy mode sets buytag 1 and selltag 0, sell mode the reverse; the
     * form starts in buy mode.
     */
    private var buytag = 1
    private var selltag = 0

    // Lowers the entered amount by one, not going below zero
    private fun clickEventsLambda32(fragment: BuyandSellFragment, view: View?) {


        // Gives the amount field focus before its value is read and changed.
        mview!!.findViewById<EditText>(R.id.amount_edit).requestFocus()

        if (mview!!.findViewById<EditText>(R.id.amount_edit).text.toString().isEmpty()) {
            finalamount = 0.0
        } else {
            finalamount = mview!!.findViewById<EditText>(R.id.amount_edit).text.toString()
                .toDouble()
        }
        if (mview!!.findViewById<EditText>(R.id.amount_edit).getText().toString().isNotEmpty()) {
            finalamount =
                mview!!.findViewById<EditText>(R.id.amount_edit).getText().toString().toDouble()

            // Only a value above zero is decremented; a field holding exactly 0 is left untouched.
            if (mview!!.findViewById<EditText>(R.id.amount_edit).getText().toString()
                    .toDouble() > 0
            ) {

                finalamount =
                    mview!!.findViewById<EditText>(R.id.amount_edit).getText().toString()
                        .toDouble()
                finalamount = finalamount!! - 1
                val balnce = DecimalFormat("0.00000000", DecimalFormatSymbols(Locale.US)).format(finalamount!!)
                if (balnce.toDouble() > 0) {

                    mview!!.findViewById<EditText>(R.id.amount_edit).setText(balnce.toString())
                } else {

                    mview!!.findViewById<EditText>(R.id.amount_edit).setText("0")
                }

            }
        } else {

            // An empty field gets a zero placeholder: two decimals when toPrice is exactly "INR"
            // (case-sensitive), eight otherwise. This branch writes through the view parameter,
            // not mview, so view must be non-null and contain amount_edit.
            if (toPrice.equals("INR", ignoreCase = false)) {

                view!!.findViewById<EditText>(R.id.amount_edit).setText("0.00")
            } else {

                view!!.findViewById<EditText>(R.id.amount_edit).setText("0.00000000")
            }


        }
    }


    // Fills the price field with the best price from the order book
    private fun clickEventsLambda33(fragment: BuyandSellFragment, view: View?) {

        // Buy mode is recognised by the label text that buyLayoutdata sets. Buying copies the
        // first ask row and selling the first bid row, both read from the shared
        // TradeOrdersFragment instance rather than this fragment's lists; the chosen list must
        // hold at least one row.
        if (this.view!!.findViewById<TextView>(R.id.lowestprice).text.toString() == getString(
                R.string.lowestprice
            )
        ) {
            get_last_sell =
                TradeOrdersFragment.getInstance().getInstance().tradeorderSelllist!![0].ordersellvolume
            this.view!!.findViewById<EditText>(R.id.price_edit).setText(get_last_sell)
        } else {
            get_first_buy =
                TradeOrdersFragment.getInstance().getInstance().tradeorderBuylist!![0].orderbuyvolume
            this.view!!.findViewById<EditText>(R.id.price_edit).setText(get_first_buy)
        }
    }

    /**
     * Fetches the order book for MarketTradeHomeFragment.pairs with "/" replaced by "_" (e.g.
     * "ABC/INR" becomes "ABC_INR"), used both as the pair_name body field and as the URL suffix.
     * On success it rebuilds both row lists and puts the best opposite-side price into price_edit.
     */
    @Throws(JSONException::class)
    fun checkOrderPrice() {
        // Clearing happens before the request is sent, so the lists stay empty until a response is
        // parsed.
        tradeorderBuylist!!.clear()
        tradeorderSelllist!!.clear()
        val parampair = MarketTradeHomeFragment.parampair
        val jsonParams = JSONObject()
        jsonParams.put("pair_name", MarketTradeHomeFragment.pairs!!.replace("/", "_"))
        val requestBody = jsonParams.toString()
        val url = Api.ORDER_BOOK + MarketTradeHomeFragment.pairs!!.replace("/", "_")
        val registerRequest = object : JsonObjectRequest(
            Method.GET,
            url,
            JSONObject(),
            Response.Listener { response ->
                print(response)
                // Any exception during parsing, such as a missing key, is caught and ignored,
                // which can leave the lists partly filled and price_edit unchanged.
                try {
                    // The value is not used; a response without this key throws here, and the rest
                    // of the parsing is skipped.
                    response.getString("responseCode")

                    val decimalFormat = DecimalFormat("0.00000000")
                    val responseBody = response.getJSONObject("data")
                    val bidsData = responseBody.getJSONArray("bids")
                    if (bidsData.length() > 0) {
                        var i = 0
                        while (i < bidsData.length()) {
                            // Each bid is a two-element array: index 0 is formatted according to
                            // price_length into convertedvolume, and index 1 goes through
                            // changeCryptoFormat.
                            val jsonArray = bidsData.getJSONArray(i)
                            val orderbuy = jsonArray.getDouble(0)
                            val convertedpricebuy = jsonArray.getDouble(1)
                            // Both pair branches format the same way, so only price_length decides
                            // between a rounded whole number and priz_totalprecision.
                            if (parampair!!.contains("INR")) {
                                convertedvolume = if (price_length.equals("0", ignoreCase = false)) {
                                    java.lang.String.valueOf(
                                        Math.round(
                                            orderbuy
                                        )
                                    )
                                } else {
                                    priz_totalprecision!!.format(orderbuy)
                                }
                            } else {
                                convertedvolume = if (price_length.equals("0", ignoreCase = false)) {
                                    java.lang.String.valueOf(
                                        Math.round(
                                            orderbuy
                                        )
                                    )
                                } else {
                                    priz_totalprecision!!.format(orderbuy)
                                }
                            }
                            val convertedpricebuy1 = commonclass!!.changeCryptoFormat(convertedpricebuy)
                            tradeorderBuylist!!.add(
                                TradeorderBuyModel(
                                    convertedvolume!!,
                                    convertedpricebuy1
                                )
                            )
                            i++
                        }
                        // Set only when at least one bid arrived; with no bids, maxbuy keeps its
                        // earlier value.
                        maxbuy = buyamplitudes?.maxOrNull().toString()
                    }
                    val askBids = responseBody.getJSONArray("asks")
                    if (askBids.length() > 0) {
                        var i = 0
                        while (i < askBids.length()) {
                            val jsonArray = askBids.getJSONArray(i)

                            // Ask arrays use the same layout as bids: index 1 goes to
                            // changeCryptoFormat and index 0 is the price formatted by
                            // price_length.
                            val volumens = jsonArray.getDouble(1)
                            val volume = jsonArray.getDouble(0)
                            convertedpricesell = commonclass!!.changeCryptoFormat(volumens)
                            if (parampair!!.contains("INR")) {
                                convertedvolumesell =
                                    if (price_length.equals("0", ignoreCase = false)) {
                                        java.lang.String.valueOf(
                                            Math.round(
                                                volume
                                            )
                                        )
                                    } else {
                                        priz_totalprecision!!.format(volume)
                                    }
                            } else {
                                convertedvolumesell =
                                    if (price_length.equals("0", ignoreCase = false)) {
                                        java.lang.String.valueOf(
                                            Math.round(
                                                volume
                                            )
                                        )
                                    } else {
                                        priz_totalprecision!!.format(volume)
                                    }
                            }
                            tradeorderSelllist!!.add(
                                TradeorderSellModel(
                                    convertedvolumesell!!,
                                    convertedpricesell
                                )
                            )
                            i++
                        }

                        maxsell = sellamplitudes?.maxOrNull().toString()
                    }

                    // Buy mode copies the first ask and sell mode the first bid. An empty list
                    // throws here, the catch drops the exception, and price_edit keeps its old
                    // text.
                    if (tradeorderBuylist!=null && tradeorderSelllist!=null){
                    if (view!!.findViewById<TextView>(R.id.lowestprice).text.toString() == getString(R.string.lowestprice)) {
                        get_last_sell = tradeorderSelllist!![0].ordersellvolume
                        view!!.findViewById<EditText>(R.id.price_edit).setText(get_last_sell)
                    } else {
                        get_first_buy = tradeorderBuylist!![0].orderbuyvolume
                        view!!.findViewById<EditText>(R.id.price_edit).setText(get_first_buy)
                    } }
                    else{
                        Toast.makeText(context,"No Data Found",Toast.LENGTH_LONG).show()
                    }


                } catch (e: Exception) {
                }
            },
            Response.ErrorListener { error ->
                checkOrderPriceLambda35(
                    error
                )
            }) {
            // Together with getBody below, this makes the GET request still carry the pair_name
            // object as a JSON body.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }

        }

        // Initial timeout of 0 ms, one retry and a backoff multiplier of 1.0.
        registerRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
        // Each call creates a new request queue from the fragment's context; Volley delivers the
        // response on the main thread, so the listener can update the views directly.
        Volley.newRequestQueue(context).add(registerRequest)
    }

    /**
     * Switches the form to buy mode. It highlights the buy tab, resets the four percentage
     * shortcuts to the neutral colour and hides amountalert. It also sets the lowestprice label to
     * R.string.lowestprice in green, the text the price checks read as buy mode. The wallet
     * display is requested for toPrice last, after all views are reset, and tradetype is passed
     * through unchanged.
     */
    fun buyLayoutdata(tradetype: Boolean) {
        buytag = 1
        selltag = 0
        mview!!.findViewById<TextView>(R.id.sellTittle).setBackgroundColor(resources.getColor(R.color.buyselldeselect))
        mview!!.findViewById<TextView>(R.id.buytext).setBackgroundColor(resources.getColor(R.color.bottomcurve))
        mview!!.findViewById<Button>(R.id.buy).text = getString(R.string.buy)
        mview!!.findViewById<TextView>(R.id.balancecoinname).text = toPrice
        mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.lowestprice).visibility = View.VISIBLE
        mview!!.findViewById<TextView>(R.id.lowestprice).setTextColor(resources.getColor(R.color.green))
        mview!!.findViewById<TextView>(R.id.lowestprice).text = getString(R.string.lowestprice)
        mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.GONE
        mview!!.findViewById<Button>(R.id.buy).backgroundTintList = requireActivity().resources.getColorStateList(R.color.buttonbackground)
        showWalletdata(toPrice!!, tradetype)

    }

    /**
     * Mirrors buyLayoutdata for selling: the label becomes R.string.highestprice in red, so the
     * price checks take the first bid. Here showWalletdata runs with fromPrice before the
     * remaining views are reset.
     */
    fun sellLayoutData(tradetype: Boolean) {
        selltag = 1
        buytag = 0
        mview!!.findViewById<TextView>(R.id.sellTittle).setBackgroundColor(resources.getColor(R.color.bottomcurve))
        mview!!.findViewById<TextView>(R.id.buytext).setBackgroundColor(resources.getColor(R.color.buyselldeselect))
        mview!!.findViewById<Button>(R.id.buy).text = getString(R.string.sell)
        mview!!.findViewById<TextView>(R.id.balancecoinname).text = fromPrice
        showWalletdata(fromPrice!!, tradetype)
        mview!!.findViewById<TextView>(R.id.amountalert).visibility = View.GONE
        mview!!.findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))
        mview!!.findViewById<TextView>(R.id.lowestprice).visibility = View.VISIBLE
        mview!!.findViewById<TextView>(R.id.lowestprice).setTextColor(resources.getColor(R.color.red))
        mview!!.findViewById<TextView>(R.id.lowestprice).text = getString(R.string.highestprice)

        mview!!.findViewById<Button>(R.id.buy).backgroundTintList = requireActivity().resources.getColorStateList(R.color.red)
    }

}
