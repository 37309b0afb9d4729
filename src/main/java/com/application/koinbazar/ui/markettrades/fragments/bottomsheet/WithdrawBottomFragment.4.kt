/*
 * Runs a bottom sheet for withdrawing a coin or fiat balance. It reads the chosen asset and the
 * bank lists from static fields of other screens, shows the crypto or fiat layout, and fills the
 * balance and fee labels. Address_Check_Api and Fio_Check_Api post JSON to the backend with Volley
 * and write their results back into the sheet's views, so the root view must be held in mview
 * before their responses arrive. Address_Check_Api records the returned status and, on success,
 * shows a zero fee and the net amount after any TDS deduction. Both requests build the same
 * optional signed-token header from shared preferences.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.FundsAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.BankListingActivity
import com.application.koinbazar.ui.Funds_unsigned
import com.application.koinbazar.ui.Withdraw_DepositHistroy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Locale

class WithdrawBottomFragment : BottomSheetDialogFragment() {

    var sharedPref: SharedPreference? = null

    /**
     * Root view of the sheet. The response handlers and the setup methods reach views through it,
     * and Address_Check_Api assigns it from requireView().
     */
    private var mview: View? = null

    private var cointype: String? = null
    var symbol: String? = null
    private var name: String? = null
    private var total: String? = null
    private var mType: String? = null

    private var currencylist: ArrayList<String> = ArrayList()


    /**
     * Last status string returned by Address_Check_Api; a value of "false" triggers
     * address_calculation().
     */
    private var address_status: String? = null


    /**
     * Starts empty and is copied into the address field by gettingvalue.
     */
    private var withdrawaddress: String = ""

    var commonclass: Commonclass? = null


    private var bankname_spinnerlist: ArrayList<String> = ArrayList()

    /**
     * Stays null until the OK button in xrpPopup is pressed, then becomes "1".
     */
    private var xrpTagConfim: String? = null


    var withdrawfee: String? = null

    var tds_status: String? = null
    var tds_fee: String? = null
    var tds_internal_status: String? = null
    /**
     * Must be "on" for TDS to apply, and defaults to on.
     */
    var tds_checkbox_status: String = "on"
    /**
     * Tax amount last computed by Address_Check_Api from the tds_fee percentage and the entered
     * amount.
     */
    var tds_amount: Double? = null


    /**
     * Checks the typed address for the currency held in FundsAdapter.symbol, not this fragment's
     * symbol field, then updates the fee, TDS and final-amount labels from the reply. No loader is
     * opened here, but a failed request still calls clossDialogue.
     */
    fun Address_Check_Api() {
        val jsonObject = JSONObject()
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("currency", FundsAdapter.symbol)
        // Stored before the request so that the asynchronous callback can reach the views through
        // mview.
        mview = requireView()
        jsonObject.put(
            "address",
            requireView().findViewById<EditText>(R.id.addresstext).text.toString()
        )

        val requestBody = jsonObject.toString()
        val url: String = Api.CHECK_ADDRESS
        val stringRequest: StringRequest =
            object : StringRequest(Method.POST, url, Response.Listener { response ->
                if (response != null) {
                    try {
                        val jsonObject = JSONObject(response)

                        val status: String = jsonObject.optString("status")
                        this.address_status = status
                        // The comparison is case-sensitive, so only the exact lowercase "true"
                        // counts as a valid address.
                        if (status.equals("true", ignoreCase = false)) {
                            mview!!.findViewById<TextView>(R.id.withdrawfee).setText("0" + " " + "Fee")

                            // TDS is deducted only for Indian users with every TDS switch on and a positive rate
                            if (this.tds_internal_status!!.equals("on")
                                && sharedPref!!.getuserinfo("u_country")!!.equals("India") && tds_checkbox_status.equals("on")
                                && this.tds_status!!.equals("on") && tds_fee!!.toDouble() > 0
                            ) {
                                mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.VISIBLE
                                if (this.tds_fee!!.length > 0) {
                                    val amountFig: Double = requireView().findViewById<EditText>(R.id.withdrawcryptoamount).text.toString().toDouble()

                                    // The rate is a percentage: tds_fee "1" with an amount of 200
                                    // gives tds_amount 2.0 and a final amount of 198.0.
                                    tds_amount = ((tds_fee!!.toDouble() / 100) * (amountFig))
                                    val tds_finalfee = amountFig - tds_amount!!
                                    // Building a BigDecimal from the Double's string keeps plain
                                    // notation, so 1.0E-5 is shown as 0.000010 rather than in
                                    // exponent form.
                                    mview!!.findViewById<TextView>(R.id.tdsfee_txt).text = BigDecimal(tds_amount.toString()).toPlainString().toString()
                                    mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(tds_finalfee.toString()).toPlainString().toString()
                                }
                            } else {
                                // Without TDS the final amount is the entered amount unchanged. A
                                // non-numeric entry makes BigDecimal throw, and the catch below
                                // leaves the label as it was.
                                mview!!.findViewById<TextView>(R.id.finalamount).text = BigDecimal(mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()).toPlainString().toString()
                            }
                        }
                        // Any status other than "true" or "false" leaves the sheet untouched.
                        if (address_status.equals("false", ignoreCase = false)) {
                            address_calculation()
                        }

                    } catch (e: Exception) {
                    }
                }
            }, Response.ErrorListener {
                commonclass!!.clossDialogue(requireContext())
            }) {
                // The signed token header is sent only while the token switch is on
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()

                    // kb-type is sent in every branch; kb-token is added only when an_jt_status is
                    // exactly "1".
                    val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                    if (an_jt_status!!.isNotEmpty()) {
                        val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                        if (an_jt_status!!.equals("1")) {
                            val an_ex_t = sharedPref!!.getPreferenz("an_ex_t")
                            // With no stored an_ex_t, a fixed argument is passed to getJToken.
                            // Otherwise the stored value is parsed with toInt, which throws if it
                            // is not an integer.
                            if (an_ex_t.isNullOrEmpty()) {
                                params["kb-token"] = commonclass!!.getJToken(9000 + 41000)
                                params["kb-type"] = "android"

                            } else {

                                params["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                                params["kb-type"] = "android"
                            }
                        } else {
                            params["kb-type"] = "android"
                        }

                    } else {
                        params["kb-type"] = "android"
                    }


                    return params
                }


                // The body is the JSON built when the method was called, so field edits made after
                // that are not sent.
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
        val socketTimeout: Int = 0
        // A timeout of 0 ms is handed to the HTTP connection, where zero means no timeout. One
        // retry is allowed, with a backoff multiplier of 1.
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1, 1f)
        stringRequest.retryPolicy = policy
        // A new request queue is created on every call.
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.add(stringRequest)
    }

    /**
     * Resolves the FIO handle typed in fio_mail_txt into a wallet address and tag for the current
     * currency and the network in mType. mType must be set, or the !! throws before the request is
     * queued. Unlike Address_Check_Api, this method reads views only through mview, so mview must
     * already be assigned.
     */
    private fun Fio_Check_Api() {
        // The loader opened here is closed by the listener for any non-null reply and by the error
        // listener.
        commonclass!!.loaderViewdd(requireActivity())

        val jsonObject = JSONObject()
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("fioaddress", mview!!.findViewById<EditText>(R.id.fio_mail_txt).text.toString().trim())
        jsonObject.put("currency", FundsAdapter.symbol)
        jsonObject.put("network", mType!!)


        val requestBody = jsonObject.toString()
        val url: String = Api.FIO_CHECK
        val stringRequest: StringRequest =
            object : StringRequest(Method.POST, url, Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    commonclass!!.clossDialogue(requireActivity())

                    try {
                        val jsonObject = JSONObject(response)
                        val addstatus = jsonObject.optString("status")
                        val address_diag = jsonObject.optString("message")
                        // On success the address and tag fields are overwritten with the resolved
                        // values, and the server message is shown.
                        if (addstatus == "true") {
                            val address = jsonObject.optString("address")
                            val tag = jsonObject.optString("tag")


                            mview!!.findViewById<EditText>(R.id.addresstext).setText("")
                            mview!!.findViewById<EditText>(R.id.addresstext).setText(address)
                            mview!!.findViewById<EditText>(R.id.edtag).setText(tag)
                            Toast.makeText(activity, address_diag, Toast.LENGTH_LONG).show()
                        }


                        // On failure the address field is cleared and the server message is shown.
                        if (addstatus == "false") {

                            mview!!.findViewById<EditText>(R.id.addresstext).setText("")
                            Toast.makeText(activity, address_diag, Toast.LENGTH_LONG).show()
                        }

                    } catch (e: Exception) {
                    }
                }
            }, Response.ErrorListener {
                commonclass!!.clossDialogue(requireContext())
            }) {
                // The signed token header is sent only while the token switch is on
                override fun getHeaders(): Map<String, String> {
                    // Same header rules as in Address_Check_Api: kb-type always, and kb-token only
                    // when an_jt_status is "1".
                    val params = HashMap<String, String>()
                    val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                    if (an_jt_status!!.isNotEmpty()) {
                        val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")
                        if (an_jt_status!!.equals("1")) {
                            val an_ex_t = sharedPref!!.getPreferenz("an_ex_t")
                            if (an_ex_t.isNullOrEmpty()) {
                                params["kb-token"] = commonclass!!.getJToken(9000 + 41000)
                                params["kb-type"] = "android"

                            } else {

                                params["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                                params["kb-type"] = "android"
                            }
                        } else {
                            params["kb-type"] = "android"
                        }

                    } else {
                        params["kb-type"] = "android"
                    }

                    return params
                }


                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }
        // Zero timeout with a single retry, and a fresh queue per call, exactly as in
        // Address_Check_Api.
        val socketTimeout: Int = 0
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, 1, 1f)
        stringRequest.retryPolicy = policy
        val requestQueue = Volley.newRequestQueue(context)
        requestQueue.add(stringRequest)
    }


    /**
     * Opens the withdraw and deposit history screen, passing the extra "withdraw" under the key
     * "withdraw".
     */
    fun go() {

        val n_intent_s = Intent(requireContext(), Withdraw_DepositHistroy::class.java)
        n_intent_s.putExtra("withdraw", "withdraw")

        startActivity(n_intent_s)
    }

    /**
     * Shows a full-width notice that cannot be cancelled and closes only through its OK button,
     * which records the confirmation in xrpTagConfim.
     */
    fun xrpPopup() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.xrptag)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        val ok_btn: TextView? = dialog.findViewById(R.id.xrpokbtn)

        ok_btn?.setOnClickListener {
            try {
                dialog.dismiss()
                xrpTagConfim = "1"
            } catch (e: ActivityNotFoundException) {
            }
        }

    }

    /**
     * Copies the selected asset and the bank and currency lists from static fields set by other
     * screens, then switches layouts. Matching is exact and case-sensitive: "Crypto" shows the
     * crypto layout, "fiat" loads both spinners and shows the fiat layout, and any other value
     * leaves both layouts as they are.
     */
    private fun getIntentData() {

        cointype = Funds_unsigned.dataname
        symbol = Funds_unsigned.coinsym_name
        name = Funds_unsigned.coinname
        total = Funds_unsigned.total

        bankname_spinnerlist = BankListingActivity.banknamelist

        currencylist = BankListingActivity.currencylist



        // Safe calls on mview mean nothing is toggled if the root view has not been stored yet.
        if (cointype == "Crypto") {
            mview?.findViewById<LinearLayout>(R.id.withdraw_crptolay)?.visibility = View.VISIBLE
            mview?.findViewById<LinearLayout>(R.id.withdraw_fiatlay)?.visibility = View.GONE
        }
        if (cointype == "fiat") {
            Load_currencyspinner()
            Load_bankname_spinner()

            mview?.findViewById<LinearLayout>(R.id.withdraw_crptolay)?.visibility = View.GONE
            mview?.findViewById<LinearLayout>(R.id.withdraw_fiatlay)?.visibility = View.VISIBLE
        }


    }

    /**
     * Fills the crypto and fiat header labels from the fields that getIntentData copies, so they
     * hold whatever those fields contain when this runs.
     */
    private fun gettingvalue() {

        try {
            mview?.findViewById<TextView>(R.id.withdrawcoin)?.text = "Withdraw" + "\t" + symbol
            // name!! throws if name is null. The catch then skips every label below, including the
            // fiat ones.
            mview?.findViewById<TextView>(R.id.totalamount)?.text =
                total.toString() + "\t" + name!!.uppercase(Locale.getDefault())
            mview?.findViewById<EditText>(R.id.addresstext)?.setText(withdrawaddress)


//FIAT

            mview?.findViewById<TextView>(R.id.withdrawfiat)?.text = "Withdraw" + "\t" + symbol
            mview?.findViewById<TextView>(R.id.balanceamount)?.text = total
            // The fee label joins withdrawfee and the coin name with a tab, the same way the
            // header labels above are built.
            mview?.findViewById<TextView>(R.id.fiatfeeamount)?.text = withdrawfee + "\t" + name


        } catch (e: Exception) {
            e.printStackTrace()

        }


    }


}
