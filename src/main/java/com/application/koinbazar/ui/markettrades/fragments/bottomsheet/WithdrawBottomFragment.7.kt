/*
 * Runs a withdrawal bottom sheet that loads a coin's limits, fees, tax and domain settings from
 * the server and shows them in the sheet's inflated view, held in mview. calculateTotal attaches
 * listeners to the amount, address and domain fields. getCoinFee clears the input fields, posts
 * the currency and network to Api.GET_ADDRESS and turns the JSON "data" object into field values
 * and visibility changes. mGetInfo_Api does a smaller version of this for the fee and note alone,
 * using FundsAdapter.symbol. Both responses write into the same private fields, so whichever reply
 * arrives last sets the limits and fees.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.FundsAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.math.BigDecimal
import org.json.JSONObject

/**
 * Shared mutable fields carry server values between the response callbacks, the text watchers and
 * the radio listener; every callback reads them through mview, which must be set before any
 * request or watcher runs.
 */
class WithdrawBottomFragment : BottomSheetDialogFragment() {
    var mview: View? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Limits and fee values are kept as the raw strings from optString, so a missing key gives an
     * empty string rather than null.
     */
    private var minwithdraw: String? = null
    private var maxwithdraw: String? = null
    private var withdrawfee: String? = null
    /**
     * The value "Amount" selects a flat fee display; any other value, including empty, is treated
     * as a percentage.
     */
    private var withdrawfeestype: String? = null
    private var withdraw_fixed_fees: String? = null
    /**
     * Chooses which key set mGetInfo_Api reads: "basic" reads the plain keys and any other value,
     * including null, reads the bep20 keys.
     */
    private var mType: String? = null
    /**
     * Set from edtag's text only at the moment a getCoinFee reply with tag_status "1" arrives, and
     * set to empty otherwise.
     */
    private var destinationTag: String? = null
    private var name: String? = null
    private var tag_status: String? = null
    /**
     * Compared with "on" and "off" to show or hide the tds_lay section.
     */
    private var tds_status: String? = null
    /**
     * Sent as network_id in getCoinFee; it is null until something assigns it.
     */
    private var selected_network_id: String? = null
    /**
     * Starts as "off" and is switched to "on" whenever a reply reports tds_status "off"; nothing
     * shown here sets it back.
     */
    private var tds_api_request: String? = "off"
    private var tds_fee: String? = null

    /**
     * firstText and secondText hold the first two entries of domain_array and label the two radio
     * buttons.
     */
    private var firstText: String? = ""

    private var secondText: String? = ""

    /**
     * "1" means the reply offers domain choices and the radio group is shown.
     */
    private var domain_status: String? = ""

    /**
     * Keeps the chosen domain across calls: a reply only sets it to the first domain while it is
     * still empty, and the radio listener replaces it on each change.
     */
    private var selected_radio: String? = ""

    /**
     * Expects the inflated sheet view; call it once per view, because each call adds another
     * listener to each field.
     */
    fun calculateTotal(view: View) {

        // The amount and address watchers are given both the view and this fragment.
        view.findViewById<EditText>(R.id.withdrawcryptoamount)
            .addTextChangedListener(
                AmountTextWatcher(view,this)
            )

        view.findViewById<EditText>(R.id.addresstext)
            .addTextChangedListener(
                AddressTextWatcher(view,this)
            )


        // Any edit of the domain name empties the address field, so an address typed for one
        // domain is not kept after the domain changes.
        view.findViewById<EditText>(R.id.domain_name).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try{
                    // Uses mview rather than the view passed in, so if mview is still null the NPE
                    // is caught and the address stays as it is.
                    mview!!.findViewById<EditText>(R.id.addresstext).setText("")
                }catch (e: Exception){

                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }


    /**
     * Both are filled from a getCoinFee reply; tds_notes is shown as HTML only when it is
     * non-empty.
     */
    private var tds_internal_status: String? = null
    private var tds_notes: String? = null

    /**
     * Requests the coin settings for FundsAdapter.symbol and updates the fee label and withdraw
     * note.
     */
    private fun mGetInfo_Api() {
        val mbuild = JSONObject()

        mbuild.put("user_id", sharedPref!!.getID("loginId"))
        mbuild.put("token", sharedPref!!.getToken("token"))
        mbuild.put("currency_symbol", FundsAdapter.symbol)

        val str = mbuild.toString()

        // The body string and this fragment go to RegisterRequest, and the listener treats each
        // reply as a JSON string.
        val stringRequest = object : RegisterRequest(str,this,
            Response.Listener
            { m ->
                print(m)
                try {
                     if (m != null) {
                         // A reply without a "data" object throws here, and the catch below drops
                         // the whole update.
                         val mObject = JSONObject(m)
                         val dataobj = mObject.getJSONObject("data")

                         // With mType "basic" the plain keys are read; otherwise the bep20 keys
                         // are read, and the bep20 block below reads the same keys again.
                         if (mType == "basic") {
                             minwithdraw = dataobj.optString("min_withdraw_limit")
                             maxwithdraw = dataobj.optString("max_withdraw_limit")
                             withdrawfee = dataobj.optString("withdraw_fees")
                             withdrawfeestype = dataobj.optString("withdraw_fees_type")
                             withdraw_fixed_fees = dataobj.optString("withdraw_fixed_fees")
                         }else {
                             minwithdraw =
                                 dataobj.optString("min_withdraw_bep20_limit")
                             maxwithdraw =
                                 dataobj.optString("max_withdraw_bep20_limit")
                             withdrawfee = dataobj.optString("withdraw_bep20_fees")
                             withdrawfeestype =
                                 dataobj.optString("withdraw_bep20_fees_type")
                             withdraw_fixed_fees = dataobj.optString("withdraw_fixed_bep_fees")
                         }

                         if (mType == "bep20"){
                             minwithdraw =
                                 dataobj.optString("min_withdraw_bep20_limit")
                             maxwithdraw =
                                 dataobj.optString("max_withdraw_bep20_limit")
                             withdrawfee = dataobj.optString("withdraw_bep20_fees")
                             withdrawfeestype =
                                 dataobj.optString("withdraw_bep20_fees_type")
                             withdraw_fixed_fees = dataobj.optString("withdraw_fixed_bep_fees")
                         }



                         // The withdraw_content HTML is rendered through Html.fromHtml.
                         val with_note = dataobj.optString("withdraw_content")
                         (requireView().findViewById(R.id.with_note) as TextView).text = Html.fromHtml(with_note)
                         // The flat form is formatted before withdrawfee is cut with cutDown2, so
                         // the two displays start from the same server number.
                         val with = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                         withdrawfee = commonclass!!.cutDown2(withdrawfee!!.toDouble())
                         if (withdrawfeestype != "Amount") {
                             if (withdraw_fixed_fees!!.toDouble() > 0) {
                                 (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                     "$withdrawfee% + $withdraw_fixed_fees"
                             } else {
                                 (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                     "$withdrawfee%"
                             }
                         } else {
                             (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                 with
                         }
                     }
                }catch (e: Exception){

                }
            },
            Response.ErrorListener {  }) {

        }
        // A 0 ms initial timeout and at most one retry; the multiplier is Volley's default.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // A new request queue is built for each call from the fragment's activity.
        val requestQueue = Volley.newRequestQueue(activity)
        requestQueue.add(stringRequest)

    }

    /**
     * Empties the amount, address and FIO fields before the request, so values typed for the
     * previous network do not carry over to the new one.
     */
    private fun getCoinFee(network: String) {

        mview!!.findViewById<EditText>(R.id.withdrawcryptoamount).setText("")
        mview!!.findViewById<EditText>(R.id.addresstext).setText("")
        mview!!.findViewById<EditText>(R.id.fio_mail_txt).setText("")

        val mbuild = JSONObject()
        mbuild.put("token", sharedPref!!.getToken("token"))
        mbuild.put("user_id", sharedPref!!.getID("loginId"))
        mbuild.put("currency", name)
        mbuild.put("type", "withdraw")
        // A null selected_network_id is passed to put as is.
        mbuild.put("network_id", selected_network_id)

        val str = mbuild.toString()

        // The JSONObject passed in is empty; the real payload is the str body sent by getBody
        // below.
        val stringRequest = object : JsonObjectRequest(
            Method.POST,
            Api.GET_ADDRESS, JSONObject(),
            Response.Listener
            { m ->
                try {
                   if (m != null){
                       val data = m.getJSONObject("data")
                       val alert_withdraw = data.optString("alert_withdraw")
                       val alert_with_message = data.optString("alert_with_message")
                       tag_status = data.optString("tag_status")

                       // Tag "1" shows the destination-tag row; any other value hides it and
                       // clears destinationTag.
                       if (tag_status == "1") {
                           destinationTag = mview!!.findViewById<EditText>(R.id.edtag).text.toString()
                           mview!!.findViewById<RelativeLayout>(R.id.rvtag).visibility = View.VISIBLE
                       } else {
                           destinationTag = ""
                           mview!!.findViewById<RelativeLayout>(R.id.rvtag).visibility = View.GONE
                       }

                       // The alert HTML is reduced to plain, trimmed text before it is shown in
                       // the notice card.
                       if (alert_withdraw == "1") {
                           mview!!.findViewById<TextView>(R.id.h2_with).text =
                               Html.fromHtml(alert_with_message).toString().trim()
                           mview!!.findViewById<CardView>(R.id.noti_card_with).visibility = View.VISIBLE
                       } else {
                           mview!!.findViewById<CardView>(R.id.noti_card_with).visibility = View.GONE
                       }

                       // These overwrite the same fields that mGetInfo_Api fills.
                       minwithdraw = data.optString("min_withdraw_limit")
                       maxwithdraw = data.optString("max_withdraw_limit")
                       withdrawfee = data.optString("withdraw_fees")
                       withdrawfeestype = data.optString("withdraw_fees_type")
                       withdraw_fixed_fees = data.optString("withdraw_fixed_fees")

                       tds_status = data.optString("tds_status")
                       tds_internal_status = data.optString("tds_internal_status")
                       tds_fee = data.optString("tds_fee")
                       tds_notes = data.optString("tds_notes")

                       // An empty note leaves the previous text in place.
                       if (tds_notes!!.isNotEmpty()) {
                           mview!!.findViewById<TextView>(R.id.tds_notes).text = Html.fromHtml(tds_notes)
                       }

                       if (tds_status == "off") {
                           tds_api_request = "on"

                       }

                       domain_status = data.optString("domain_status")

                       // A missing domain_array throws on !!, and one with fewer than two entries
                       // throws on get(1); in both cases the catch skips the remaining updates.
                       if (domain_status == "1"){
                           val domain_array = data.optJSONArray("domain_array")!!
                           if (selected_radio.isNullOrEmpty()) {
                               selected_radio = domain_array.get(0).toString()
                           }
                           firstText = domain_array.get(0).toString()
                           secondText = domain_array.get(1).toString()

                           mview!!.findViewById<RadioButton>(R.id.radioButton1).text = firstText
                           mview!!.findViewById<RadioButton>(R.id.radioButton2).text = secondText


                           // This inner check always passes, because the outer branch has already
                           // tested domain_status == "1".
                           if (domain_status == "1"){
                               mview!!.findViewById<RelativeLayout>(R.id.radio_lay).visibility = View.VISIBLE
                           }else{
                               mview!!.findViewById<RelativeLayout>(R.id.radio_lay).visibility = View.GONE

                           }

                       } else {
                           mview!!.findViewById<RelativeLayout>(R.id.radio_lay).visibility = View.GONE
                       }

                       // Each reply installs a new listener, which replaces the previous one on
                       // the group.
                       mview!!.findViewById<RadioGroup>(R.id.radioGroup1).setOnCheckedChangeListener{ group, checkedID ->
                           val selectedbutton = group.findViewById<RadioButton>(checkedID)

                           selected_radio = selectedbutton.text.toString()
                       }

                       // The section is shown only for "on" when the stored user country is
                       // "India"; for other values it keeps its current visibility unless the
                       // "off" check below hides it.
                       if (tds_status =="on" && sharedPref!!.getuserinfo("u_country")!! == "India"){
                           mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.VISIBLE
                       }
                       if (tds_status == "off"){
                           mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.GONE
                       }
                       // The label and amount update only when tds_fee is non-empty. Because the
                       // amount field was emptied at the start of getCoinFee, the amount part
                       // usually finds nothing to compute.
                       if (tds_fee!!.isNotEmpty()){
                           mview!!.findViewById<TextView>(R.id.tdsfee).text =
                               "TDS ($tds_fee%)"
                           val amount = requireView().findViewById<EditText>(R.id.withdrawcryptoamount).text.toString()
                           if (amount.isNotEmpty()) {
                               val initialAmount = amount.toDouble()
                               // Example: tds_fee "1" and amount "200" give 0.01 × 200 = 2.0.
                               val initialAmount_percentage = (tds_fee!!.toDouble() / 100) * initialAmount
                               // toPlainString avoids exponent notation: 0.00001 is printed as
                               // "1.0E-5" by toString but becomes "0.000010" here.
                               mview!!.findViewById<TextView>(R.id.tdsfee_txt).text =
                                   BigDecimal(initialAmount_percentage.toString()).toPlainString()
                           }
                       }
                       // Only the exact string "0" hides the section; "0.0" does not.
                       if (tds_fee == "0"){
                           mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.GONE
                       }
                       val with_note = data.optString("withdraw_content")
                       requireView().findViewById<TextView>(R.id.with_note).text = Html.fromHtml(with_note)
                       // Unlike mGetInfo_Api, withdrawfee is not passed through cutDown2 here, so
                       // the percent label shows the server string as it is.
                       val with = commonclass!!.changeCryptoFormat(withdrawfee!!.toDouble())
                       if (withdrawfeestype != "Amount") {
                           if (withdraw_fixed_fees!!.toDouble() > 0) {
                               (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                   "$withdrawfee% + $withdraw_fixed_fees"
                           } else {
                               (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text =
                                   "$withdrawfee%"
                           }
                       } else {
                           (mview?.findViewById(R.id.withdrawfee) as TextView?)?.text = with
                       }
                       // The limits are shown as raw server strings without formatting.
                       mview!!.findViewById<TextView>(R.id.minim).text = minwithdraw
                       mview!!.findViewById<TextView>(R.id.maxim).text = maxwithdraw
                   }
                }catch (e: Exception){

                }
            },
            Response.ErrorListener {  }) {

            // Sends the JSON built above in place of the empty object given to the constructor.
            override fun getBody(): ByteArray {

                return str.toByteArray()
            }

            // kb-type is always "android"; kb-token is added only when an_jt_status is "1".
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()

                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()
                    && sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                    // With no stored an_ex_t the token is built with 50000, otherwise with the
                    // stored value parsed as an int.
                    if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                            "an_ex_t"
                        )!!.isEmpty()
                    ) {
                        headers["kb-token"] = commonclass!!.getJToken(50000)
                        headers["kb-type"] = "android"
                    } else {
                        headers["kb-token"] = commonclass!!.getJToken(
                            Integer.parseInt(
                                sharedPref!!.getPreferenz("an_ex_t")!!
                            )
                        )
                        headers["kb-type"] = "android"
                    }
                } else {
                    headers["kb-type"] = "android"
                }
                return headers
            }
        }
        // Same policy as in mGetInfo_Api: a 0 ms initial timeout and at most one retry.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        val requestQueue = Volley.newRequestQueue(activity)
        requestQueue.add(stringRequest)
    }

}
