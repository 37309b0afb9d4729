/*
 * Runs an INR withdrawal screen: it starts from the balance, symbol and fee held by
 * Funds_unsigned, then asks the server for the fee and min/max limits and for the user's bank and
 * UPI details, filling fields and labels as each answer arrives. Typing an amount is checked live
 * against those limits and the balance, and the amount left after the fee is shown. Depending on
 * the stored security type, the user either requests an emailed OTP first or types a 2FA code, and
 * clicktag records whether that step is done. Only after the limits and clicktag pass does the
 * withdraw button post the request; success opens Withdraw_DepositHistroy and closes this screen.
 * Each server call builds its own Volley queue and JSON body, and most of them send the same
 * kb-token/kb-type header rule.
 */
package com.application.koinbazar.ui

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

import java.math.BigDecimal
import java.text.DecimalFormat

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds all screen state in mutable fields that the network callbacks fill and the click and text
 * listeners read, so a listener that fires before a response arrives sees the initial null or
 * default values.
 */
class WthdrawFiat : AppCompatActivity() {
    var commonclass: Commonclass? = null
    var cointype: String? = null
    var upiId: String? = null
    var amount: String? = null
    var s3_url: String = ""
    var bank_id: String = ""
    var totalamount: String? = null
    var currencylist = ArrayList<String>()
    var testlist = ArrayList<String>()
    var withdrawaddress: String? = ""
    var bankname: String? = null
    var acnum: String? = null
    var swiftcode: String? = null
    var currencyname: String? = null
    /**
     * 0 until an OTP has been requested, and the withdraw button refuses to submit while it is 0.
     * onCreate sets it to 1 at once when the security type is not Email, and the send-OTP button
     * sets it to 1 after its checks pass; nothing sets it back to 0.
     */
    var clicktag = 0
    var userKYCStatus: String? = null
    var userTFAStatus: String? = null
    var securetype: String? = null
    var userSMSStatus: String? = null
    var bankname_spinnerlist = ArrayList<String>()
    /**
     * Maximum digits allowed after the decimal point in the amount field. afterTextChanged
     * compares it as a double, so "2" allows 12.34 but trims 12.345.
     */
    var amount_length: String = "2"
    /**
     * Available balance copied in getIntentData; the amount watcher rejects amounts above it, and
     * gettingvalue shows it.
     */
    var total: String? = null
    var symbol: String? = null
    var name: String? = null
    var coinname: String? = null
    var inputText: String = ""
    var myClipboard: ClipboardManager? = null
    /**
     * Starts as the fund's fee from getIntentData and is replaced by withdraw_fees when
     * mGet_INR_Min_Max answers; both net-amount labels subtract it.
     */
    var withdrawfee: String? = null
    var minwithdraw: String? = null
    var maxwithdraw: String? = null
    var backround_service: Boolean? = false
    /**
     * Amount minus fee for the remaining_total label; big_deci and big_deci_format hold the same
     * value as BigDecimal while its trailing zeros are removed.
     */
    var remain_with_amount: Double? = 0.0
    var big_deci: BigDecimal? = null
    var big_deci_format: BigDecimal? = null
    var sharedPref: SharedPreference? = null
    var spin_sel_txt: String? = null
    /**
     * Order matters: getIntentData must run before gettingvalue, which reads symbol and total.
     * mGet_INR_Min_Max and BankListing_API only queue requests, so the limits, fee, account number
     * and IFSC are not known until their callbacks run later on the main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        setContentView(R.layout.activity_withdraw__fiat)
        sharedPref = SharedPreference(this)
        // Must be set before any listener or callback runs, since all of them dereference
        // commonclass with !!.
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)

        // Read later by pasteText; the cast keeps the value nullable so pasteText can reach
        // primaryClip with a safe call.
        myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        getIntentData()
        gettingvalue()
        mGet_INR_Min_Max()
        BankListing_API()

        //code for lighttheme start
        if (sharedPref!!.getthme("theme").isNullOrEmpty() || sharedPref!!.getthme("theme")
                .equals("light")
        ) {
            // Applied when no theme is stored or the stored value is "light", so a light status
            // bar is the default.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        //code for lighttheme end

        val withList = resources.getStringArray(R.array.withdraw_list)

        // Email users get a send-OTP button and must press it before submitting; everyone else
        // types a 2FA code, so clicktag is preset to 1 and the submit check on it never stops
        // them.
        if (sharedPref!!.getuserinfo("u_main_securityType").equals("Email")) {
            findViewById<TextView>(R.id.withdraw_otp).visibility = View.VISIBLE
            findViewById<EditText>(R.id.otp).hint = resources.getString(R.string.enter_otp)

        } else {
            findViewById<TextView>(R.id.withdraw_otp).visibility = View.GONE
            findViewById<EditText>(R.id.otp).hint = resources.getString(R.string.enter_2fa)
            clicktag = 1
        }

        // Guarded because findViewById returns null when the layout has no such spinner;
        // spin_sel_txt starts as the first option so it holds a value before any selection event.
        if (findViewById<Spinner>(R.id.withdraw_type_spin) != null) {
            val aa = ArrayAdapter(this, android.R.layout.simple_spinner_item, withList)
            findViewById<Spinner>(R.id.withdraw_type_spin).adapter = aa
            spin_sel_txt = withList[0]
            findViewById<Spinner>(R.id.withdraw_type_spin).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    // Recolors the shown item black through parent!! and child 0, then stores the
                    // chosen label. Positions 0 and 1 map directly, and any position above 1 maps
                    // to withList[2].
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        aview: View?,
                        position: Int,
                        id: Long
                    ) {
                        (parent!!.getChildAt(0) as TextView).setTextColor(
                            resources.getColor(
                                R.color.black
                            )
                        )
                        // Selecting the position that is already selected does not fire the
                        // listener again, so this call does not recurse.
                        findViewById<Spinner>(R.id.withdraw_type_spin).setSelection(position)
                        when (position) {
                            0 -> spin_sel_txt = withList[0]
                            1 -> spin_sel_txt = withList[1]
                            else -> spin_sel_txt = withList[2]
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }

                }
        }

        // Checks run in a fixed order and stop at the first failure: amount missing or not a
        // number, or limits not loaded; above max; below min; OTP not requested. Example with min
        // 100 and max 50000: 50 gets the min alert, 60000 the max alert, and 500 goes on to the
        // clicktag check. The balance is not checked here, only in the amount watcher.
        findViewById<TextView>(R.id.withdraw).setOnClickListener {


            findViewById<TextView>(R.id.withdraw).startAnimation(
                AnimationUtils.loadAnimation(
                    this@WthdrawFiat,
                    R.anim.scale_down
                )
            )
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.userw_amount).text)
                || findViewById<EditText>(R.id.userw_amount).text.toString().toDoubleOrNull() == null
                || maxwithdraw?.toDoubleOrNull() == null || minwithdraw?.toDoubleOrNull() == null
            ) {
                commonclass!!.onSNACK1(
                    findViewById<TextView>(R.id.withdraw_fiat),
                    getString(R.string.enteramount),
                    resources.getColor(R.color.rose)
                )
            } else if (findViewById<EditText>(R.id.userw_amount).text.toString().toDouble() > maxwithdraw!!.toDouble()) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.userw_amount),
                    getString(R.string.maxalertwithdraw) + " " + maxwithdraw,
                    resources.getColor(R.color.rose)
                )
            } else if (findViewById<EditText>(R.id.userw_amount).text.toString()
                    .toDouble() < minwithdraw!!.toDouble()
            ) {
                // The max alert shows maxwithdraw exactly as received, while the min alert formats
                // minwithdraw with changeFiatFormat and appends INR.
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.userw_amount),
                    getString(R.string.minalertwithdraw) + " " + commonclass!!.changeFiatFormat(
                        minwithdraw!!.toDouble()
                    ) + " INR",
                    resources.getColor(R.color.rose)
                )
            } else if (clicktag == 0) {
                // Reached only by Email users who have not pressed the send-OTP button yet.
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.userw_amount),
                    getString(R.string.click_sendotp),
                    resources.getColor(R.color.rose)
                )
            } else {
                // Disabled before the request so a second tap cannot post a second withdrawal.
                // Only the status "false" and other-status branches in withdraw_Fiat_Api enable it
                // again; after a network error or a reply that is not JSON it stays disabled while
                // this screen is open.
                findViewById<TextView>(R.id.withdraw).isEnabled = false
                findViewById<TextView>(R.id.withdraw).isClickable = false
                withdraw_Fiat_Api()

            }

            // Runs after every tap, whatever the outcome; with no focused view, currentFocus!!
            // throws and the empty catch leaves the keyboard as it is.
            try {
                val imm =
                    this@WthdrawFiat.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            } catch (e: Exception) {
            }


        }


        findViewById<ImageView>(R.id.upiback).setOnClickListener { finish() }


        findViewById<EditText>(R.id.userw_amount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (findViewById<EditText>(R.id.userw_amount).text.toString().isNotEmpty()) {
                        if (!(findViewById<EditText>(R.id.userw_amount).text.toString()
                                .toDouble() > maxwithdraw!!.toDouble()) && !(findViewById<EditText>(
                                R.id.userw_amount
                            ).text.toString().toDouble() < minwithdraw!!.toDouble())
                        ) {
                            // fiattotal changes only when the amount lies within [min, max]. Above
                            // the balance a snack appears instead, and out of range fiattotal
                            // keeps its last text.
                            if (findViewById<EditText>(R.id.userw_amount).text.toString()
                                    .toDouble() > total!!.toDouble()
                            ) {
                                commonclass!!.onSNACK1(
                                    findViewById<EditText>(R.id.userw_amount),
                                    getString(R.string.enoughbal),
                                    resources.getColor(R.color.rose)
                                )
                            } else {
                                amount = p0.toString()
                                // Net amount to two decimals, e.g. 1000 typed with fee 10 gives
                                // "990.00". amount is taken from p0, which holds the same text as
                                // the field.
                                totalamount = (amount!!.toDouble() - withdrawfee!!.toDouble()).let {
                                    DecimalFormat("0.00").format(it)
                                }
                                findViewById<TextView>(R.id.fiattotal).text = totalamount
                            }
                        }
                    } else {
                        findViewById<TextView>(R.id.fiattotal).text = "0.00"
                    }
                    // Second update: remaining_total appears once the amount reaches the minimum,
                    // with no max or balance check, and is hidden below the minimum or when the
                    // field is empty.
                    if (p0!!.length > 0) {
                        if (p0.toString().toDouble() >= minwithdraw!!.toDouble()) {
                            findViewById<TextView>(R.id.remaining_total).visibility = View.VISIBLE
                            remain_with_amount =
                                p0.toString().toDouble() - withdrawfee!!.toDouble()

                            // BigDecimal(Double) keeps the double's exact binary value;
                            // stripTrailingZeros then toPlainString drop the zeros without
                            // scientific notation. Example: 1000 - 10 = 990.0 becomes 9.9E+2 after
                            // stripping, "990" as plain text, and the label reads "990 INR".
                            big_deci = BigDecimal(remain_with_amount!!)
                            big_deci_format =
                                (big_deci!!.stripTrailingZeros().toPlainString()).toString()
                                    .toBigDecimal()
                            findViewById<TextView>(R.id.remaining_total).setText(
                                "" + big_deci_format
                                .toString() + " INR"
                            )

                        } else {
                            findViewById<TextView>(R.id.remaining_total).visibility = View.GONE
                        }
                    } else {
                        findViewById<TextView>(R.id.remaining_total).visibility = View.GONE
                    }

                } catch (e: Exception) {
                }
            }

            // Limits the decimals by counting the characters after the first dot. If there are
            // more than amount_length, it deletes the last character and moves the cursor to the
            // end. Example: typing "12.345" leaves "12.34".
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.userw_amount).text.toString().contains(".")) {
                    val str: String = findViewById<EditText>(R.id.userw_amount).text.toString()
                        .substring(
                            (findViewById<EditText>(R.id.userw_amount).text.toString()
                                .indexOf(".") + 1)
                        )
                    val count: Int = str.length
                    if (count > amount_length.toDouble()) {
                        // setText re-enters this watcher, so a pasted "1.23456" is trimmed one
                        // character per pass until "1.23" passes the check and the recursion
                        // stops.
                        findViewById<EditText>(R.id.userw_amount).setText(
                            findViewById<EditText>(R.id.userw_amount).text.toString()
                                .substring(0, findViewById<EditText>(R.id.userw_amount).text.toString().length - 1)
                        )
                        findViewById<EditText>(R.id.userw_amount).setSelection(findViewById<EditText>(R.id.userw_amount).text.length)
                    }
                }
            }

        })



        // Only logs each stage with the field's text under tag txtCheck and changes no state; the
        // code is read straight from the field when the withdrawal is sent.
        findViewById<EditText>(R.id.otp).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.d("txtCheck", "beforeTextChanged" + s)
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                Log.d("txtCheck", "onTextChanged" + p0)

            }

            override fun afterTextChanged(p0: Editable?) {
                Log.d("txtCheck", "afterTextChanged" + p0)

            }

        })

        // Repeats the first three submit checks, without the balance or clicktag checks, before
        // asking for a code. When they pass it starts a 120 s countdown that ticks each second,
        // sets clicktag so that submit is allowed, and calls sendCode.
        findViewById<TextView>(R.id.withdraw_otp).setOnClickListener(View.OnClickListener {
            if (findViewById<EditText>(R.id.userw_amount).text.isNullOrEmpty()
                || findViewById<EditText>(R.id.userw_amount).text.toString().toDoubleOrNull() == null
                || maxwithdraw?.toDoubleOrNull() == null || minwithdraw?.toDoubleOrNull() == null
            ) {
                commonclass!!.onSNACK1(
                    findViewById<TextView>(R.id.withdraw_fiat),
                    getString(R.string.enteramount),
                    resources.getColor(R.color.rose)
                )
            } else if (findViewById<EditText>(R.id.userw_amount).text.toString().toDouble() > maxwithdraw!!.toDouble()) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.userw_amount),
                    getString(R.string.maxalertwithdraw) + " " + maxwithdraw,
                    resources.getColor(R.color.rose)
                )
            } else if (findViewById<EditText>(R.id.userw_amount).text.toString()
                    .toDouble() < minwithdraw!!.toDouble()
            ) {
                commonclass!!.onSNACK1(
                    findViewById<EditText>(R.id.userw_amount),
                    getString(R.string.minalertwithdraw) + " " + commonclass!!.changeFiatFormat(
                        minwithdraw!!.toDouble()
                    ) + " INR",
                    resources.getColor(R.color.rose)
                )
            } else {
                // Each tick shows text such as "Resend OTP after 119 seconds" (millis divided by
                // 1000, rounded down) and keeps the send button hidden. On finish the resend
                // button appears and the send button stays hidden.
                object : CountDownTimer(120000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.seconds).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.seconds).text =
                            "Resend OTP after " + millisUntilFinished / 1000 + " seconds"
                        findViewById<TextView>(R.id.withdraw_otp).visibility = View.GONE
                    }

                    override fun onFinish() {
                        findViewById<TextView>(R.id.withdraw_resendotp).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.seconds).visibility = View.GONE
                    }
                }.start()
                // Set before sendCode's reply arrives, so submit is allowed even if the code
                // request fails.
                clicktag = 1
                sendCode()
            }
        })

        // Makes no amount checks. It restarts the same 120 s countdown, which hides this button on
        // every tick until the timer ends, and requests a new code.
        findViewById<TextView>(R.id.withdraw_resendotp).setOnClickListener(View.OnClickListener {
            object : CountDownTimer(120000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.seconds).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.seconds).text =
                        "Resend OTP after " + millisUntilFinished / 1000 + " seconds"
                    findViewById<TextView>(R.id.withdraw_resendotp).visibility = View.GONE
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.withdraw_resendotp).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.seconds).visibility = View.GONE
                }
            }.start()
            sendCode()
        })

        findViewById<ImageView>(R.id.with_paste).setOnClickListener {
            pasteText()
        }
    }

    /**
     * Calls register on whatever networkCheck returns, each time the activity resumes, which
     * includes the first time right after onCreate.
     */
    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this@WthdrawFiat).register()
    }

    /**
     * Puts the first clipboard item into the OTP field only when every character is a digit.
     * Example: "482913" is pasted and "Text Pasted" is shown; "48 29", empty clip text or an empty
     * clipboard shows "Paste a valid number" instead.
     */
    fun pasteText() {
        val abc = myClipboard?.primaryClip
        if (abc != null) {
            val item = abc.getItemAt(0)
            if (!TextUtils.isEmpty(item.text.toString())) {
                if (onlyDigits(item.text.toString(), item.text.length)) {
                    findViewById<EditText>(R.id.otp).setText(item.text)
                    Toast.makeText(applicationContext, "Text Pasted", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(applicationContext, "Paste a valid number", Toast.LENGTH_SHORT)
                        .show()
                }

            } else {
                Toast.makeText(applicationContext, "Paste a valid number", Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            Toast.makeText(applicationContext, "Paste a valid number", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Checks the first n characters for '0'..'9', so n must not exceed str.length; with n = 0 it
     * returns true. pasteText passes the full text length.
     */
    fun onlyDigits(str: String, n: Int): Boolean {
        for (i in 0 until n) {
            if (str[i] < '0' || str[i] > '9') return false
        }
        return true
    }

    /**
     * Shows the loaded account number and IFSC. OK only closes the dialog, while NO, GO BACK
     * finishes the activity. BankListing_API calls it once those fields are set.
     */
    private fun upialert() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle(R.string.credited)
        builder.setMessage("Account number : \t" + acnum + "\n\n" + "IFSC CODE \t\t\t\t\t\t:\t\t" + swiftcode)
        builder.setPositiveButton(
            "OK"
        ) { dialog, which -> dialog.dismiss() }
        builder.setNegativeButton(
            "NO, GO BACK"
        ) { dialog, which -> finish() }

        val dialog = builder.create()
        // The animation style is set on the dialog's window before show.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.show()
    }

    /**
     * This copies the selected fund's values from the static fields on Funds_unsigned. The min and
     * max labels wait for mGet_INR_Min_Max's answer.
     */
    private fun getIntentData() {
        cointype=Funds_unsigned.dataname
        symbol = Funds_unsigned.coinsym_name
        name = Funds_unsigned.coinname
        total = Funds_unsigned.total
        coinname = Funds_unsigned.coinname
        withdrawfee = Funds_unsigned.withdrawfee

    }

    /**
     * Asks for the INR withdraw limits and fee by posting user id, token, currency INR, type
     * withdraw and network_id 0 to Api.GET_ADDRESS. Until this answers, the submit and OTP checks
     * show the enter-amount snack and the amount watcher changes nothing.
     */
    private fun mGet_INR_Min_Max() {
        commonclass!!.loaderViewdd(this)
        val jsonParams = JSONObject()
        jsonParams.put("user_id", sharedPref!!.getID("loginId"))
        jsonParams.put("token", sharedPref!!.getToken("token"))
        jsonParams.put("currency", "INR")
        jsonParams.put("type", "withdraw")
        jsonParams.put("network_id", "0")

        val mRequestBody = jsonParams.toString()

        val request: StringRequest = object : StringRequest(

            Method.POST, Api.GET_ADDRESS, Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    try {
                        // The dialog opened by loaderViewdd is closed here first, and again in the
                        // catch and the error listener.
                        commonclass!!.clossDialogue(this)

                        val jsonObject = JSONObject(response)
                        // getJSONObject throws when the reply has no data object, which skips to
                        // the catch and leaves the limits null.
                        val dataobject = jsonObject.getJSONObject("data")

                        withdrawfee = dataobject.optString("withdraw_fees")
                        minwithdraw = dataobject.optString("min_withdraw_limit")
                        maxwithdraw = dataobject.optString("max_withdraw_limit")
                        findViewById<TextView>(R.id.minamt).setText(getString(R.string.minamt) + minwithdraw)
                        findViewById<TextView>(R.id.maxamt).setText(getString(R.string.maxamt) + maxwithdraw)

                        findViewById<TextView>(R.id.minim).setText(minwithdraw)
                        findViewById<TextView>(R.id.maxim).setText(maxwithdraw!!)
                        findViewById<TextView>(R.id.inr_fee).setText("" + withdrawfee + " INR")
                        findViewById<TextView>(R.id.withdrawfees).setText(
                            getString(R.string.withdraw_fee) + commonclass!!.changeFiatFormat(
                                withdrawfee!!.toDouble()
                            )
                        )

                        // Html.fromHtml renders the withdraw_content markup as styled text.
                        findViewById<TextView>(R.id.inr_with_notes).text =
                            Html.fromHtml(dataobject.optString("withdraw_content"))

                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this)

                    }

                }

            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)

            }) {
            // The JSON built above is sent as UTF-8, with the content type given by
            // getBodyContentType.
            override fun getBody(): ByteArray {
                return mRequestBody.toByteArray(Charsets.UTF_8)
            }

            // kb-type android is always sent. kb-token is added only when the preference
            // an_jt_status is "1": getJToken gets the integer stored in an_ex_t, or the fixed
            // value 50000 when that preference is null or empty. an_ex_t must parse as an Int and
            // an_jt_status must not be null, or this method throws.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status").equals("1")) {
                        if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                                "an_ex_t"
                            )!!.isEmpty()
                        ) {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(50000)
                            )
                            params.put("kb-type", "android")

                        } else {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(
                                    sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                )
                            )
                            params.put("kb-type", "android")

                        }

                    } else {
                        params.put("kb-type", "android")
                    }

                } else {
                    params.put("kb-type", "android")
                }
                return params

            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // Volley's DefaultRetryPolicy takes the initial timeout in ms (0), the maximum retries (1)
        // and the backoff multiplier (1).
        request.retryPolicy =
            DefaultRetryPolicy(0, 1, 1f)

        // A new request queue is created for each call; every request method here follows the same
        // pattern.
        val queue = Volley.newRequestQueue(this)
        queue.add<String>(request)

    }


    /**
     * Posts a paging body (page 0, size 10, sorted desc) and fills two spinners from the returned
     * content array. Bank names and currencies go into parallel lists at the same index, so
     * position i in either spinner refers to the same entry. Neither list is cleared first, so a
     * second call appends the entries again.
     */
    @Throws(JSONException::class)
    private fun Load_bankname_spinner() {


        var jsonBody = JSONObject()

        jsonBody.put("pageNum", "0")
        jsonBody.put("pageSize", "10")
        jsonBody.put("search", "")
        jsonBody.put("sortBy", "1")
        jsonBody.put("sortOrder", "desc")
        jsonBody.put("searchVal", "")
        jsonBody.put("searchCol", "")
        val mRequestBody = jsonBody.toString()

        // The empty JSONObject passed to the constructor is not what is sent; getBody below
        // replaces it with mRequestBody.
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(

            Method.POST, "Api.BANKLIST", JSONObject(), Response.Listener { response ->
                System.out.print(response)
                try {

                    commonclass!!.clossDialogue(this)
                    // getJSONArray throws when content is missing; the catch closes the dialog and
                    // the spinners keep their previous adapters.
                    var jsonArray = response.getJSONArray("content")
                    if (jsonArray != null) {
                        for (i in 0 until jsonArray.length()) {
                            val currencyname = jsonArray.getJSONObject(i).getString("currency")
                            val bankname = jsonArray.getJSONObject(i).getString("bankName")
                            bankname_spinnerlist.add(bankname)
                            currencylist.add(currencyname)

                        }
                        val spinnerArrayAdapter =
                            ArrayAdapter(
                                this,
                                android.R.layout.simple_spinner_item, bankname_spinnerlist
                            )
                        findViewById<Spinner>(R.id.bank_spinner).adapter = spinnerArrayAdapter

                        findViewById<Spinner>(R.id.bank_spinner).onItemSelectedListener =
                            object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(
                                    parent: AdapterView<*>,
                                    aview: View,
                                    position: Int,
                                    id: Long
                                ) {
                                    // Writes the class field; the val bankname inside the loop
                                    // above is a separate local that only shadows it there.
                                    bankname = parent.getItemAtPosition(position).toString()
                                    findViewById<Spinner>(R.id.bank_spinner).setSelection(position)
                                }

                                override fun onNothingSelected(parent: AdapterView<*>) {

                                }

                            }

                        //Currency name
                        val spinnerArrayAdapterCurrency =
                            ArrayAdapter(
                                this,
                                android.R.layout.simple_spinner_item, currencylist
                            )
                        findViewById<Spinner>(R.id.currency_spinner).adapter =
                            spinnerArrayAdapterCurrency

                        findViewById<Spinner>(R.id.currency_spinner).onItemSelectedListener =
                            object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(
                                    parent: AdapterView<*>,
                                    aview: View,
                                    position: Int,
                                    id: Long
                                ) {
                                    // Stores the selection in the currencyname field, the same way
                                    // the bank spinner stores its selection.
                                    currencyname = parent.getItemAtPosition(position).toString()
                                    findViewById<Spinner>(R.id.currency_spinner)!!.setSelection(
                                        position
                                    )
                                }

                                override fun onNothingSelected(parent: AdapterView<*>) {

                                }

                            }

                    }

                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this)

                }


            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)

            }) {
            override fun getBody(): ByteArray {
                return mRequestBody.toByteArray(Charsets.UTF_8)
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // This request sends only an Authorization Bearer header with the stored token,
                // and none of the kb headers.
                params["Authorization"] = "Bearer " + sharedPref!!.getToken("token")
                return params

            }

        }

        val queue = Volley.newRequestQueue(this)
        queue.add<JSONObject>(jsonObjectRequest)

    }


    /**
     * Posts the withdrawal: the amount and OTP/2FA code as typed, the comment, currency INR and
     * the account number loaded by BankListing_API. If BankListing_API has not answered yet, acnum
     * is null and JSONObject.put drops the account_number key.
     */
    private fun withdraw_Fiat_Api() {
        commonclass!!.loaderViewdd(this)

        var jsonParams = JSONObject()
        jsonParams.put("user_id", sharedPref!!.getID("loginId"))
        jsonParams.put("token", sharedPref!!.getToken("token"))
        jsonParams.put("amount", findViewById<EditText>(R.id.userw_amount).text.toString())
        jsonParams.put("currency", "INR")
        jsonParams.put("tfa", findViewById<EditText>(R.id.otp).text.toString())
        jsonParams.put("comments", findViewById<EditText>(R.id.mComment).text.toString())
        jsonParams.put("account_number", acnum)
        jsonParams.put("requestFrom", "Andriod")
        val mRequestBody = jsonParams.toString()


        val request: StringRequest = object : StringRequest(

            Method.POST, Api.WITHDRAW_FIAT, Response.Listener { response ->
                try {
                    // The dialog is closed only for a non-null reply; the status handling below
                    // runs either way.
                    if (response != null) {
                        commonclass!!.clossDialogue(this)
                    }
                    val jsonObject = JSONObject(response)
                    val status = jsonObject.optString("status")
                    val message = jsonObject.optString("message")
                    jsonObject.optString("responseCode")

                    // status is compared as text. "true" opens Withdraw_DepositHistroy with extra
                    // withdraw=withdrawal and finishes this screen. "false" enables the button
                    // again and shows the server message as a snack. Anything else, including a
                    // missing status (optString gives ""), enables the button and shows the
                    // message as a toast.
                    if (status.equals("true")) {
                        val intent =
                            Intent(this@WthdrawFiat, Withdraw_DepositHistroy::class.java)
                        intent.putExtra("withdraw", "withdrawal")
                        startActivity(intent)
                        finish()
                    } else if (status.equals("false")) {

                        findViewById<TextView>(R.id.withdraw).isEnabled = true
                        findViewById<TextView>(R.id.withdraw).isClickable = true

                        commonclass!!.onSNACK1(
                            findViewById<EditText>(R.id.userw_amount),
                            message,
                            resources.getColor(R.color.rose)
                        )
                    } else {
                        findViewById<TextView>(R.id.withdraw).isEnabled = true
                        findViewById<TextView>(R.id.withdraw).isClickable = true
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }

                } catch (e: Exception) {
                    // A reply that is not JSON lands here: the dialog is closed but the withdraw
                    // button stays disabled.
                    commonclass!!.clossDialogue(this)

                }

            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)

            }) {
            override fun getBody(): ByteArray {
                return mRequestBody.toByteArray(Charsets.UTF_8)
            }

            // Same kb header rule as in mGet_INR_Min_Max: kb-type always, kb-token only when
            // an_jt_status is "1".
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status").equals("1")) {
                        if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                                "an_ex_t"
                            )!!.isEmpty()
                        ) {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(50000)
                            )
                            params.put("kb-type", "android")

                        } else {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(
                                    sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                )
                            )
                            params.put("kb-type", "android")

                        }

                    } else {
                        params.put("kb-type", "android")
                    }

                } else {
                    params.put("kb-type", "android")
                }
                return params

            }

            override fun getBodyContentType(): String {

                return "application/json; charset=utf-8"
            }


        }

        request.retryPolicy =
            DefaultRetryPolicy(0, 1, 1f)

        val queue = Volley.newRequestQueue(this)
        queue.add<String>(request)
    }


    /**
     * Fills the title with the symbol, and the balance label with total passed through cutDown2
     * plus INR. getIntentData must run first; a null or non-numeric total throws, and the catch
     * leaves the balance label unchanged.
     */
    @SuppressLint("SetTextI18n")
    private fun gettingvalue() {
        try {
            val textView = findViewById<TextView>(R.id.withdrawfiat)
            if (textView != null) {
                textView.text = "Withdraw\t" + symbol
            }

            val availbal = findViewById<TextView>(R.id.availbalance)
            if (availbal != null) {
                availbal.text = (commonclass!!.cutDown2(total!!.toDouble())
                        + "\t" + "INR")

            }

        } catch (e1: Exception) {
        }


    }

    /**
     * Requests a withdraw OTP (type withdraw, status "1") from Api.WITHDRAW_OTP and toasts the
     * server's message whatever it says. Both the send and resend buttons call it right after
     * starting their countdowns.
     */
    private fun sendCode() {
        commonclass!!.loaderViewdd(this)

        var jsonParams = JSONObject()
        jsonParams.put("token", sharedPref!!.getToken("token"))
        jsonParams.put("user_id", sharedPref!!.getID("loginId"))
        jsonParams.put("type", "withdraw")
        jsonParams.put("status", "1")
        val mRequestBody = jsonParams.toString()

        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(

            Method.POST, Api.WITHDRAW_OTP, JSONObject(), Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    commonclass!!.clossDialogue(this)
                    try {
                        // getString throws when the reply has no message; the catch closes the
                        // dialog again and no toast appears.
                        val message = response.getString("message")

                        Toast.makeText(this@WthdrawFiat, message, Toast.LENGTH_LONG)
                            .show()

                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this)

                    }
                }


            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)

            }) {
            override fun getBody(): ByteArray {
                return mRequestBody.toByteArray(Charsets.UTF_8)
            }

            // Same kb header rule as the other requests: kb-type always, kb-token only when
            // an_jt_status is "1".
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status").equals("1")) {
                        if (sharedPref!!.getPreferenz("an_ex_t") == null || sharedPref!!.getPreferenz(
                                "an_ex_t"
                            )!!.isEmpty()
                        ) {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(50000)
                            )
                            params.put("kb-type", "android")

                        } else {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(
                                    sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                )
                            )
                            params.put("kb-type", "android")

                        }

                    } else {
                        params.put("kb-type", "android")
                    }

                } else {
                    params.put("kb-type", "android")
                }
                return params

            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        jsonObjectRequest.retryPolicy =
            DefaultRetryPolicy(0, 1, 1f)

        val queue = Volley.newRequestQueue(this)
        queue.add<JSONObject>(jsonObjectRequest)

    }

    /**
     * GETs bank details by appending the currency to the query string, with an empty JSON object
     * as the request body. A missing success or userbank key throws into the catch, which closes
     * the dialog.
     */
    fun getbankDetails(currency: String) {
        commonclass!!.loaderViewdd(this)

        val url: String = "Api.WITHDRAWBANKDETAILS?currency=" + currency
        val jsonParams = JSONObject()


        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(

            Method.GET, url, jsonParams, Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    try {
                        commonclass!!.clossDialogue(this)

                        val message: Boolean? = response.getBoolean("success")
                        if (message!!) {
                            val jsonParam = response.getJSONObject("userbank")

                        }

                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this)

                    }
                }


            }, Response.ErrorListener {
                commonclass!!.clossDialogue(this)

            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status").equals("1")) {
                        // Same kb header rule, written with isNullOrEmpty for the an_ex_t check.
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(50000)
                            )
                            params.put("kb-type", "android")

                        } else {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(
                                    sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                )
                            )
                            params.put("kb-type", "android")

                        }

                    } else {
                        params.put("kb-type", "android")
                    }

                } else {
                    params.put("kb-type", "android")
                }
                return params

            }

        }

        val queue = Volley.newRequestQueue(this)
        queue.add<JSONObject>(jsonObjectRequest)

    }

    /**
     * Posts type all to Api.TFA_DETAILS and reads the bank record (ifsc, account_number) and the
     * UPI record (upi_id). The catch calls clossDialogue, and the error listener is empty, so a
     * network failure leaves acnum and swiftcode null.
     */
    fun BankListing_API() {
        var jsonParams = JSONObject()
        jsonParams.put("user_id", sharedPref!!.getID("loginId"))
        jsonParams.put("token", sharedPref!!.getToken("token"))
        jsonParams.put("type", "all")


        val mRequestBody = jsonParams.toString()

        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(

            Method.POST, Api.TFA_DETAILS, JSONObject(), Response.Listener { response ->
                System.out.print(response)
                try {

                    // getJSONObject throws on a missing key, so the order of reads matters. If
                    // res_upi is missing, nothing is set. If res_upi exists but has no data,
                    // swiftcode and acnum are already set before the upi_id read throws, so the
                    // withdrawal still carries the account number while the labels and dialog are
                    // skipped.
                    var jsonObject_Bank = response.getJSONObject("res_bank")
                    var jsonObject_UPI = response.getJSONObject("res_upi")
                    var dataObject = jsonObject_Bank.getJSONObject("data")

                    if (dataObject != null) {
                        swiftcode = dataObject.optString("ifsc")
                        acnum = dataObject.optString("account_number")
                        upiId = jsonObject_UPI.getJSONObject("data").optString("upi_id")
                        findViewById<TextView?>(R.id.credited).setText(getString(R.string.credited) + "\t" + acnum)
                        findViewById<TextView?>(R.id.ifscno).setText(getString(R.string.ifsc) + "\t" + swiftcode)
                        // The details dialog appears each time this request succeeds, which
                        // happens once per onCreate.
                        upialert()
                    }

                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this)


                }


            }, Response.ErrorListener {
            }) {
            // Same kb header rule as the other requests, written with isNullOrEmpty for the
            // an_ex_t check.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status").equals("1")) {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(50000)
                            )
                            params.put("kb-type", "android")

                        } else {
                            params.put(
                                "kb-token",
                                commonclass!!.getJToken(
                                    sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                )
                            )
                            params.put("kb-type", "android")

                        }

                    } else {
                        params.put("kb-type", "android")
                    }

                } else {
                    params.put("kb-type", "android")
                }
                return params

            }

            // Overrides the empty JSONObject passed to the constructor, so the user id, token and
            // type built above are what is sent.
            override fun getBody(): ByteArray {
                return mRequestBody.toByteArray(Charsets.UTF_8)
            }
        }
        jsonObjectRequest.retryPolicy =
            DefaultRetryPolicy(0, 1, 1f)
        val queue = Volley.newRequestQueue(this)
        queue.add<JSONObject>(jsonObjectRequest)
    }


}
