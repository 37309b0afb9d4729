/*
 * Places a buy order's follow-up in a trading bottom sheet, loads the user's balance for one coin
 * of the current pair, and reads the price fields from its layout. buyDataSuccess and buyDataError
 * handle a finished order request: both re-enable the confirm slider and buy button and close the
 * progress dialog through Commonclass. showWalletdata posts to Api.USER_BALANCE_SINGLE_PAIR with
 * Volley, formats the matching balance into shared fields and then calls calculatePercentage.
 * mview, commonclass and sharedPref are dereferenced with !! everywhere, so they must be set
 * before any of these methods run.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.LoginActivity
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.application.koinbazar.ui.markettrades.fragments.TradeOrdersFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ncorti.slidetoact.SlideToActView
import java.util.HashMap
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets

import org.json.JSONArray
import org.json.JSONObject

class BuyandSellFragment : BottomSheetDialogFragment() {
    /**
     * Root view of the sheet; every method looks its widgets up through it with !!, so a call made
     * before it is assigned throws.
     */
    private var mview: View? = null
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    /**
     * Created with the sheet and used only through getInstance() in buyDataSuccess to refresh the
     * orders screen.
     */
    private var tradeordersfragment = TradeOrdersFragment()


    /**
     * Filled by passingParams from the stop price and price fields.
     */
    private var stoppricevalueparams: String? = null
    private var pricevalueparams: String? = null
    /**
     * total_Balance and totalBalance receive the same formatted balance in showWalletdata;
     * formatedbalance is what the balance TextView shows.
     */
    private var total_Balance: String? = null
    private var totalBalance: String? = null
    private var formatedbalance: String? = null
    /**
     * toPrice chooses which zero string showWalletdata compares against, and fromPrice picks the
     * format when settag is 1.
     */
    private var toPrice: String? = null
    private var fromPrice: String? = null
    private var settag: Int? = null
    /**
     * Handles the order response: lastpriceva.element must hold a String, because it is cast and
     * saved as the buy price dot. A null response does nothing at all, so the progress dialog
     * stays open and the controls keep their state.
     */
    private fun  buyDataSuccess(lastpriceva:Ref.ObjectRef<*>, response: String?) {
        if (response != null) {
            try {
                // Controls are re-enabled before parsing, so they come back even when the server
                // reports failure.
                mview!!.findViewById<SlideToActView>(R.id.confirm).isEnabled = true
                mview!!.findViewById<SlideToActView>(R.id.confirm).isClickable = true
                mview!!.findViewById<Button>(R.id.buy).isEnabled = true
                mview!!.findViewById<Button>(R.id.buy).isClickable = true
                // Both "status" and "message" are read with getString, so if either is missing the
                // catch path runs, resets the slider and dismisses the sheet.
                val jsonResponse = JSONObject(response.toString())
                val status = jsonResponse.getString("status")
                val message = jsonResponse.getString("message")

                // getString turns a JSON boolean true into "true", so both a boolean and a string
                // status match here.
                if (status.equals("true")) {
                    MarketTradeHomeFragment.user_buy_dot = "1"
                    sharedPref!!.setPriceDot("buy_dot",lastpriceva.element as String)
                    Toast.makeText(activity, R.string.orderplaced, Toast.LENGTH_LONG).show()
                    // These lines need the home fragment's view; if view is null, the !! throws
                    // into the catch below after the toast has already been shown.
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.buysellimg).isClickable = true
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ConstraintLayout>(R.id.buysell_cons).isClickable = true
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.order_imj).setImageResource(R.drawable.order_checked)
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.trade_imj).setImageResource(R.drawable.trade)
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.myoders_imj).setImageResource(R.drawable.myorders)
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<ImageView>(R.id.chart_imj).setImageResource(R.drawable.chart)
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<RelativeLayout>(R.id.tradedot_layout).visibility = View.INVISIBLE
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<RelativeLayout>(R.id.chartdot_layout).visibility = View.INVISIBLE
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<RelativeLayout>(R.id.ordersdot_layout).visibility = View.INVISIBLE
                    MarketTradeHomeFragment.getInstance().instance.view!!.findViewById<RelativeLayout>(R.id.myordersdot_layout).visibility = View.INVISIBLE
                    MarketTradeHomeFragment.fragment_position = "orders"
                    // The orders tab gets a new TradeOrdersFragment, while the refresh calls below
                    // go through tradeordersfragment.getInstance() rather than that new object.
                    MarketTradeHomeFragment.getInstance().instance.loadFragment(TradeOrdersFragment())
                    tradeordersfragment.getInstance().notifyAdapters()
                    sharedPref!!.setChart("order_load","hide")
                    tradeordersfragment.getInstance().getOpenOrdersdata()
                    // Buy price data is loaded only when the liq flag is "1".
                    if (MarketTradeHomeFragment.liq.equals("1")) {
                        tradeordersfragment.getInstance().setBuyPriceData()
                    }
                    if (MarketTradeHomeFragment.pro_trade.equals("1")) {

                    }
                    dismiss()
                } else {
                    // On a rejected order the slider is reset so the user can slide again, and the
                    // server's message is shown; the sheet stays open.
                    mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

                }
                // Runs after both status branches, so the progress dialog closes whether the order
                // was accepted or rejected.
                commonclass!!.clossDialogue(requireActivity())
            } catch (ex: Exception) {
                mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
                commonclass!!.clossDialogue(requireActivity())
                dismiss()
            }
        }
    }
    /**
     * Network failure path: restores the slider and buy controls and closes the dialog. Anything
     * thrown here, such as requireActivity on a detached fragment, is swallowed.
     */
    private fun buyDataError(e: VolleyError) {
        try {
            mview!!.findViewById<SlideToActView>(R.id.confirm).resetSlider()
            mview!!.findViewById<SlideToActView>(R.id.confirm).isEnabled = true
            mview!!.findViewById<SlideToActView>(R.id.confirm).isClickable = true
            mview!!.findViewById<Button>(R.id.buy).isEnabled = true
            mview!!.findViewById<Button>(R.id.buy).isClickable = true
            commonclass!!.clossDialogue(requireActivity())
        } catch (ex: Exception) {
        }
    }

    /**
     * Requests balances for MarketTradeHomeFragment.pairs and shows the balance of coinname.
     * tradetype is passed on unchanged to calculatePercentage, and settag, fromPrice and toPrice
     * must be set beforehand.
     */
    fun showWalletdata(coinname: String,tradetype:Boolean) {

        val jSONObject = JSONObject()
        jSONObject.put("user_id", sharedPref!!.getID("loginId"))
        jSONObject.put("token", sharedPref!!.getToken("token"))
        jSONObject.put("pair", MarketTradeHomeFragment.pairs)
        jSONObject.put("from", "api")
        val requestBody = jSONObject.toString()
        try {
            val objrequest:
                    StringRequest =
                object : StringRequest(Method.POST, Api.USER_BALANCE_SINGLE_PAIR, Response.Listener { response ->
                    System.out.print(response)
                    try {

                        val jsonObjectwallet = JSONObject(response)
                        val message : String = jsonObjectwallet.optString("message")
                         // Both of these server messages dismiss the sheet and open LoginActivity
                         // instead of showing a balance.
                         if (message.equals("Invalid User")){
                            if (MarketTradeHomeFragment.pro_trade.equals("1")) {

                             }
                            dismiss()
                            startActivity(Intent(requireActivity(), LoginActivity::class.java))
                        }
                        else if(message.equals("Sorry, Please Try again!")){
                            if (MarketTradeHomeFragment.pro_trade.equals("1")) {

                            }
                            dismiss()
                            startActivity(Intent(requireActivity(), LoginActivity::class.java))
                        }
                        else
                        {
                            // optJSONArray returns null when "data" is absent; assigning that to
                            // the non-null type throws, and the catch ends the handler with
                            // nothing updated.
                            val jsonArrayBuy : JSONArray = jsonObjectwallet.optJSONArray("data")
                            val count : Int = jsonArrayBuy.length()
                            for (i in 0 until count) {
                                val balance_sym : String = jsonArrayBuy.getJSONObject(i).getString("currency_symbol")
                                val balance_amt : String = jsonArrayBuy.getJSONObject(i).getString("balance")
                                // The match is exact and case-sensitive; if the symbol appears
                                // more than once, the last entry wins.
                                if (coinname.equals(balance_sym)){
                                    if (balance_sym.equals("INR")) {
                                        total_Balance = commonclass!!.cutDown2(balance_amt.toDouble())
                                        totalBalance = commonclass!!.cutDown2(balance_amt.toDouble())
                                    } else {
                                        total_Balance = commonclass!!.cutDown8(balance_amt.toDouble())
                                        totalBalance = commonclass!!.cutDown8(balance_amt.toDouble())
                                    }
                                    // settag selects which coin sets the display precision: 0
                                    // uses the fetched coin and 1 uses fromPrice. For any
                                    // other value, formatedbalance keeps its previous value.
                                    if (settag == 0) {
                                        if (coinname.equals("INR")) {
                                            formatedbalance = commonclass!!.cutDown2(totalBalance!!.toDouble())
                                        } else {
                                            formatedbalance = commonclass!!.cutDown8(totalBalance!!.toDouble())
                                        }
                                    }
                                    if (settag == 1) {
                                        if (fromPrice.equals("INR")) {
                                            formatedbalance = commonclass!!.cutDown2(totalBalance!!.toDouble())
                                        } else {
                                            formatedbalance = commonclass!!.cutDown8(totalBalance!!.toDouble())
                                        }
                                    }
                                    // The percentage buttons are enabled for any matching entry,
                                    // even a zero balance.
                                    mview!!.findViewById<TextView>(R.id.balance).text = formatedbalance
                                    mview!!.findViewById<TextView>(R.id.per25).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per50).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per75).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per100).isEnabled = true
                                }
                            }
                            // The zero check uses "0.00" for INR and "0.00000000" otherwise. Both
                            // branches call calculatePercentage, and the only extra step for a
                            // non-zero balance is enabling the buttons again. If nothing matched
                            // and formatedbalance was never set, the !! throws and
                            // calculatePercentage is skipped.
                            if (toPrice.equals("INR")) {
                                if (!formatedbalance!!.equals("0.00")) {
                                    mview!!.findViewById<TextView>(R.id.per25).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per50).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per75).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per100).isEnabled = true
                                    calculatePercentage(tradetype)
                                } else {
                                    calculatePercentage(tradetype)
                                }
                            } else {
                                if (!formatedbalance!!.equals("0.00000000")) {
                                    mview!!.findViewById<TextView>(R.id.per25).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per50).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per75).isEnabled = true
                                    mview!!.findViewById<TextView>(R.id.per100).isEnabled = true
                                    calculatePercentage(tradetype)
                                } else {
                                    calculatePercentage(tradetype)
                                }
                            }

                        }

                    } catch (ex : Exception) {
                    }
                }, Response.ErrorListener { error -> showWalletdataError(error)} ) {
                    // The body is the JSON object built above, sent as UTF-8 with a JSON content
                    // type.
                    override fun getBodyContentType() : String {
                        return "application/json; charset=utf-8"
                    }

                    override fun getBody() : ByteArray {
                        return requestBody.toByteArray(Charsets.UTF_8)
                    }

                    override fun getHeaders() : Map<String, String> {
                        val headers: MutableMap<String, String> = HashMap<String, String>()
                        // kb-type is "android" in every case; kb-token is added only when
                        // an_jt_status is "1". A null an_jt_status throws here, and a non-numeric
                        // an_ex_t throws in toInt.
                        val anjtStatus: String = sharedPref!!.getPreferenz("an_jt_status")!!
                        if (anjtStatus.isNotEmpty()) {
                            if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                                // Without a stored expiry the token is requested with the default of 50000
                                if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                    headers["kb-token"] = commonclass!!.getJToken(50000)
                                    headers["kb-type"] = "android"
                                } else {
                                    headers["kb-token"] = commonclass!!.getJToken(
                                        sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                    )
                                    headers["kb-type"] = "android"
                                }
                            } else {
                                headers["kb-type"] = "android"
                            }
                        } else {
                            headers["kb-type"] = "android"
                        }
                        return headers
                    }
                }
            // The timeout is 0 with one retry and Volley's default backoff multiplier.
            val socketTimeout = 0
            val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
            objrequest.retryPolicy = policy
            // A new request queue is created on each call, and it is tied to the current activity.
            val requestQueue = Volley.newRequestQueue(activity)
            requestQueue.add(objrequest)
        } catch (ignored: Exception) {
        }
    }
    /**
     * Copies the stop price and price text into the fields. An empty field stores "", so each
     * field ends up equal to its EditText's untrimmed text.
     */
    fun passingParams() {
        if (mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString().isEmpty()) {
            stoppricevalueparams = ""
        } else {
            stoppricevalueparams = mview!!.findViewById<EditText>(R.id.stopprice_edit).text.toString()
        }
        if (mview!!.findViewById<EditText>(R.id.price_edit).text.toString().isEmpty()) {
            pricevalueparams = ""
        } else {
            pricevalueparams = mview!!.findViewById<EditText>(R.id.price_edit).text.toString()
        }
    }
}
