/*
 * Shows a bottom sheet that lets the user choose an order type and send a sell order for the
 * current pair to the server. loadSpinnerData binds tradetypeslist to a spinner whose listener
 * shows or hides the price rows, clears inputs and records the choice in selectedType. sellData
 * then reads selectedType, the price and amount fields and the stored login details, and posts
 * them as JSON through Volley. On success it switches the host MarketTradeHomeFragment to its
 * orders tab and refreshes open orders through tradeordersfragment. selectedType starts empty, so
 * the spinner listener has to fire before sellData sends a usable order_type.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.fragments.TradeOrdersFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ncorti.slidetoact.SlideToActView
import org.json.JSONObject
import java.io.UnsupportedEncodingException

/**
 * Every method looks widgets up by id on each use, through mview or requireView(), so the root
 * view must exist before any of them runs.
 */
class BuyandSellFragment : BottomSheetDialogFragment() {

    private var mview: View? = null
    private var commonclass: Commonclass? = null

    /**
     * Pair symbol with a slash separator; sellData sends it with an underscore instead, so "A/B"
     * is posted as "A_B". It must be set before sellData runs, because the call there uses !!.
     */
    private var pairs: String? = null

    /**
     * Sent as the price only for market orders. sellData also stores the sent price with !!, so a
     * null value here throws inside the response try block, where the catch resets the slider and
     * dismisses the sheet.
     */
    private var lastprice: String? = null



    private var sharedPref: SharedPreference? = null


    //Trade Type
    private var selectedType = ""

    /**
     * False until the user picks Stop Limit or Market. Only after that does choosing Limit again
     * clear the amount and total, so the first Limit selection keeps what was typed.
     */
    private var clearAmountFlag = false

    /**
     * Spinner items; the listener compares each label to "Limit", "Stop Limit" and "Market" with
     * case-sensitive equals.
     */
    private var tradetypeslist: ArrayList<String> = ArrayList()

    /**
     * Each status is compared to "0" in loadSpinnerData; a null status matches nothing, because
     * the nullable equals returns false.
     */
    private var stoplimitStatus: String? = null

    private var limitStatus: String? = null

    private var marketStatus:String? = null

    /**
     * Used only to reach its instance property, on which sellData calls the refresh methods after
     * an order succeeds.
     */
    private var tradeordersfragment:TradeOrdersFragment = TradeOrdersFragment()

    /**
     * Builds the sell request from the current form state and fires it asynchronously. The
     * listeners restore the controls and close the loader; the loader is not closed when the
     * response is null.
     */
    fun sellData() {
        // Loader opened here; it is closed by clossDialogue in the success, failure-status and
        // parse-error paths, and in the error listener.
        commonclass!!.loaderViewdd(requireActivity())
        // Market orders use the last traded price, other orders the entered price
        val lastpriceva = if ("market" == selectedType) lastprice else mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
        val jsonBody = JSONObject()


        // The local copy shadows the field, so the slash-to-underscore replacement leaves the
        // field unchanged.
        var pairs = pairs
        pairs = pairs!!.replace("/", "_")
        // Strips any spaces from the type, so "stop limit" would become "stoplimit"; the values
        // the listener sets already contain none.
        jsonBody.put("order_type", selectedType.replace(" ", ""))
        jsonBody.put("pair", pairs)
        jsonBody.put("type", "sell")
        jsonBody.put("amount", mview!!.findViewById<EditText>(R.id.amount_edit).text.toString())
        jsonBody.put("price", lastpriceva)
        // User id and token come from SharedPreference and go in the body, not in the headers.
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("from", "api")
        jsonBody.put("remarks", "android")
        // The same liq flag later decides whether setBuyPriceData is called after success.
        jsonBody.put("liq_type", MarketTradeHomeFragment.liq)
        val requestBody = jsonBody.toString()
        val url = Api.sEll
        // Anonymous subclass overriding getHeaders and getBody, so the JSON string is sent as the
        // raw POST body.
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url, Response.Listener { response ->
            print(response)
            if (response != null) {
                try {

                    // Re-enables the slider and the buy button before parsing, so both are usable
                    // again whether the status is true or false, or parsing throws after this
                    // point.
                    mview!!.findViewById<SlideToActView>(R.id.confirm).isEnabled = true
                    mview!!.findViewById<SlideToActView>(R.id.confirm).isClickable = true
                    mview!!.findViewById<Button>(R.id.buy).isEnabled = true
                    mview!!.findViewById<Button>(R.id.buy).isClickable = true
                    val jsonObject = JSONObject(response)
                    // getString throws if "status" or "message" is missing; the catch then closes
                    // the loader, resets the slider and dismisses the sheet.
                    val status = jsonObject.getString("status")
                    val message = jsonObject.getString("message")

                    // Status is compared as the string "true", so a boolean true in the JSON also
                    // matches, because getString converts it to "true".
                    if (status == "true") {
                        // Raises the host's sell dot flag and stores the price that was sent under
                        // "sell_dot".
                        MarketTradeHomeFragment.user_sell_dot = "1"
                        sharedPref!!.setPriceDot("sell_dot",lastpriceva!!)
                        Toast.makeText(activity, R.string.orderplaced, Toast.LENGTH_LONG).show()
                        // Through the host's static instance, restores clickability of the
                        // buy/sell entry, marks the orders icon as checked and hides every tab
                        // dot.
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.buysellimg).setClickable(true)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ConstraintLayout>(R.id.buysell_cons).setClickable(true)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.order_imj).setImageResource(R.drawable.order_checked)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.trade_imj).setImageResource(R.drawable.trade)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.myoders_imj).setImageResource(R.drawable.myorders)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<ImageView>(R.id.chart_imj).setImageResource(R.drawable.chart)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<RelativeLayout>(R.id.tradedot_layout).setVisibility(View.INVISIBLE)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<RelativeLayout>(R.id.chartdot_layout).setVisibility(View.INVISIBLE)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<RelativeLayout>(R.id.ordersdot_layout).setVisibility(View.INVISIBLE)
                        MarketTradeHomeFragment.instance.instance.requireView().findViewById<RelativeLayout>(R.id.myordersdot_layout).setVisibility(View.INVISIBLE)
                        // fragment_position is set before loadFragment, so the host records the
                        // orders tab as current.
                        MarketTradeHomeFragment.fragment_position="orders"
                        MarketTradeHomeFragment.instance.instance.loadFragment(TradeOrdersFragment())
                        // These calls go to tradeordersfragment.instance, not to the
                        // TradeOrdersFragment just passed to loadFragment.
                        tradeordersfragment.instance.notifyAdapters()
                        sharedPref!!.setChart("order_load","hide")
                        tradeordersfragment.instance.getOpenOrdersdata()

                          // Case-sensitive check: only the exact "1" triggers setBuyPriceData.
                          if(MarketTradeHomeFragment.liq.equals("1",false)){
                              tradeordersfragment.instance.setBuyPriceData()

                          }
                        if(MarketTradeHomeFragment.pro_trade.equals("1",false)){
                        }



                        // The sheet closes only on success; a false status leaves it open for
                        // another try.
                        dismiss()


                    } else {
                        // A false status shows the server's message and resets the slider so the
                        // user can slide again.
                        mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    }
                    // Runs after both status branches.
                    commonclass!!.clossDialogue(requireActivity())
                } catch (e: Exception) {
                    commonclass!!.clossDialogue(requireActivity())
                    mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()

                    dismiss()
                }
            }

        }, Response.ErrorListener { error ->
            mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
            // On a network or HTTP error the loader closes and the slider and buy button are
            // re-enabled, but no message is shown and the sheet stays open.
            commonclass!!.clossDialogue(requireActivity())

            mview!!.findViewById<SlideToActView>(R.id.confirm).setEnabled(true)
            mview!!.findViewById<SlideToActView>(R.id.confirm).setClickable(true)

            mview!!.findViewById<Button>(R.id.buy).setEnabled(true)
            mview!!.findViewById<Button>(R.id.buy).setClickable(true)

        }) {
            override fun getHeaders(): Map<String, String>? {
                // Headers come entirely from Api.headermap().
                return Api.headermap()
            }
            override fun getBody(): ByteArray? {
                try {
                    // Encodes the JSON as UTF-8. If encoding fails, the failure is logged and null
                    // is returned as the body.
                    return requestBody.toByteArray(charset("utf-8"))
                } catch (uee: UnsupportedEncodingException) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of the request body using %s", "utf-8")
                    return null
                }
            }
        }
        // Initial timeout 0 ms, at most 1 retry, backoff multiplier 1.
        stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        // A new RequestQueue is created on every call, tied to the fragment's context.
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.add(stringRequest)
    }

     /**
      * Sets up the order-type spinner. Any exception is swallowed by the empty catch, so a failure
      * leaves the spinner unbound with no message.
      */
     fun loadSpinnerData() {
        try {
            resources.getStringArray(R.array.Tradetypes)

           // The statuses are checked in the order market, limit, stop limit, and the first one
           // equal to "0" decides which resource array is read.
           if(marketStatus.equals("0",false)){
               resources.getStringArray(R.array.WithouMarket)
           }
            else if(limitStatus.equals("0",false)){

               resources.getStringArray(R.array.WithoutLimit)
           }else if(stoplimitStatus.equals("0",false)){

               resources.getStringArray(R.array.WithoutStoplimit)
           }else if(limitStatus.equals("0",false) && stoplimitStatus.equals("0",false)){
               resources.getStringArray(R.array.WithoutAllLimits)
           }else{
               resources.getStringArray(R.array.Tradetypes)
           }

            // Items use spinner_text with the tv_spinner text view, and the drop-down uses
            // dropdown_spinnertext.
            val arrayAdapter = ArrayAdapter(requireActivity(), R.layout.spinner_text, R.id.tv_spinner, tradetypeslist)
            arrayAdapter.setDropDownViewResource(R.layout.dropdown_spinnertext)
            mview!!.findViewById<Spinner>(R.id.tradetypespinner).adapter = arrayAdapter

            // Selects "Limit" by default when the list has it; otherwise the spinner keeps its
            // first item.
            if (tradetypeslist.contains("Limit")) {
                val spinnerPosition = arrayAdapter.getPosition("Limit")
                mview!!.findViewById<Spinner>(R.id.tradetypespinner).setSelection(spinnerPosition)
            }
            mview!!.findViewById<Spinner>(R.id.tradetypespinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Switches the visible form for the chosen label and sets selectedType, which
                // sellData later sends as order_type.
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                    val selectedposition = parent.getItemAtPosition(position).toString()
                    // Limit: hides the stop-price rows, shows the price row without its
                    // percentage, and sets type "limit".
                    if (selectedposition.equals("Limit",false)) {

                        requireView().findViewById<TextView>(R.id.stoppricetittle).setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.stoppricepercentage).setVisibility(View.GONE)
                        requireView().findViewById<View>(R.id.stoppriceview).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.stoppricedata).setVisibility(View.GONE)

                        requireView().findViewById<TextView>(R.id.pricetittle).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.percentage).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.pricedata).setVisibility(View.VISIBLE)

                        requireView().findViewById<TextView>(R.id.stopalert).setVisibility(View.GONE)

                        selectedType = "limit"
                        // Clears only after a Stop Limit or Market choice has set the flag, so
                        // switching back does not keep stale values from those forms.
                        if(clearAmountFlag == true){
                            requireView().findViewById<EditText>(R.id.amount_edit).setText("")
                            requireView().findViewById<EditText>(R.id.total_edit).setText("")
                            requireView().findViewById<TextView>(R.id.amountalert).setVisibility(View.GONE)
                        }

                        // Resets all four percentage shortcuts to the unselected color on each
                        // type change.
                        requireView().findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))


                    } else if (selectedposition.equals("Stop Limit",false)) {

                        // Stop Limit: shows both the stop-price and price rows, prefills the price
                        // and always clears amount and total.
                        requireView().findViewById<TextView>(R.id.stoppricetittle).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.stoppricepercentage).setVisibility(View.GONE)
                        requireView().findViewById<View>(R.id.stoppriceview).setVisibility(View.VISIBLE)
                        requireView().findViewById<LinearLayout>(R.id.stoppricedata).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.pricetittle).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.percentage).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.pricedata).setVisibility(View.VISIBLE)

                       // The price field is prefilled with the last price, in the decimal form
                       // that lastPriceindecimal holds.
                       requireView().findViewById<EditText>(R.id.price_edit).setText(lastPriceindecimal)

                      requireView().findViewById<EditText>(R.id.amount_edit).setText("")


                        requireView().findViewById<EditText>(R.id.total_edit).setText("")

                        // From now on, a later switch to Limit will also clear the amounts.
                        clearAmountFlag = true
                        requireView().findViewById<TextView>(R.id.amountalert).setVisibility(View.GONE)

                        selectedType = "stoplimit"

                        requireView().findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))


                    } else if (selectedposition.equals("Market",false)) {
                        // Market: hides every price row and its alerts, because sellData sends
                        // lastprice instead of the price field.
                        requireView().findViewById<TextView>(R.id.stoppricetittle).setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.stoppricepercentage).setVisibility(View.GONE)
                        requireView().findViewById<View>(R.id.stoppriceview).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.stoppricedata).setVisibility(View.GONE)

                        requireView().findViewById<TextView>(R.id.pricetittle).setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.percentage).setVisibility(View.GONE)
                        requireView().findViewById<LinearLayout>(R.id.pricedata).setVisibility(View.GONE)

                        requireView().findViewById<TextView>(R.id.stopalert).setVisibility(View.GONE)
                        requireView().findViewById<TextView>(R.id.pricealert).setVisibility(View.GONE)

                        // Amount and total are always cleared for Market, and the flag is set so
                        // that Limit clears them too.
                        requireView().findViewById<EditText>(R.id.amount_edit).setText("")

                        requireView().findViewById<EditText>(R.id.total_edit).setText("")
                        clearAmountFlag = true
                        requireView().findViewById<TextView>(R.id.amountalert).setVisibility(View.GONE)



                        selectedType = "market"

                        requireView().findViewById<TextView>(R.id.per50).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per25).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per75).setTextColor(resources.getColor(R.color.colortransblack))
                        requireView().findViewById<TextView>(R.id.per100).setTextColor(resources.getColor(R.color.colortransblack))

                    }
                }

                // Nothing changes here, so selectedType keeps its previous value.
                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

        } catch (e: Exception) {

        }
    }
}
