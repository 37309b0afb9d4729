/*
 * Collects a six-digit verification code and posts it to one of two server endpoints, or asks the
 * server again through the login request. The user types into a hidden edit text. The activity's
 * own onTextChanged copies each new character into one of six visible boxes, and onFocusChange
 * sends focus from any box back to the hidden field. getopt joins the six boxes and picks moilesms
 * or getOTP from the "mobilelogin" extra. Each request method opens the Commonclass loader before
 * sending, and its listeners close it. The intent extras and stored login values must be loaded in
 * onCreate before any request runs.
 */
package com.application.koinbazar.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

import kotlinx.android.synthetic.main.activity_o_t_p__verification.*

import org.json.JSONObject

class OTP_VerificationActivity : AppCompatActivity(), TextWatcher, View.OnFocusChangeListener {
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    /**
     * Length at which a box's watcher moves focus to the next box; with 1, a single typed digit
     * advances.
     */
    var size: Int = 1
    var code_1: String = ""
    var code_2: String = ""
    var code_3: String = ""
    var code_4: String = ""
    var code_5: String = ""
    var code_6: String = ""
    /**
     * Holds the last joined code from getopt; it is submitted only when it is exactly six
     * characters long.
     */
    var otpcode: String = ""
    /**
     * Read from the "tfasms" extra; getOTP routes to TFA_VerificationActivity when it equals "1".
     */
    var check_status: String? = null
    /**
     * Read from the "shownone" extra; "0" routes to NoneActivity, but only when check_status is
     * not "1".
     */
    var shownone: String? = null
    var none_status: String? = null
    /**
     * Filled from the "status" extra with toString(), so a missing extra becomes the text "null"
     * rather than throwing.
     */
    var sms_status: String = ""
    /**
     * useremail, password, ipAddress and deviceToken are loaded once by getIntentData and resent
     * unchanged by loginApi.
     */
    var useremail: String = ""
    var password: String = ""
    var ipAddress: String = ""
    var deviceToken: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the system pick the orientation instead of locking it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        setContentView(R.layout.activity_o_t_p__verification)
        check_status = intent.getStringExtra("tfasms")
        shownone = intent.getStringExtra("shownone")
        none_status = intent.getStringExtra("nonestatus")
        // Needs the views from setContentView; it links the hidden field and the six boxes to this
        // activity's listeners.
        setPINListeners()
        sharedPref = SharedPreference(this@OTP_VerificationActivity)
        commonclass = Commonclass()
        // Must follow the creation of sharedPref on the line above, because getIntentData
        // dereferences it with !!.
        getIntentData()
        commonclass!!.networkCheck(this@OTP_VerificationActivity)
        otp_verify_btn.setOnClickListener {
            getopt()
        }
        otp_verifyback.setOnClickListener {
            finish()
        }
        // Resend hides itself while a fresh 90-second countdown runs, then re-sends the stored
        // credentials through loginApi.
        resend.setOnClickListener {
            timer.visibility=View.VISIBLE
            object : CountDownTimer(90000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division turns milliseconds into whole seconds, e.g. 45500 ms shows
                    // as " 45".
                    timer.text=" "+millisUntilFinished/1000
                    resend.visibility=View.GONE
                }

                override fun onFinish() {
                    resend.visibility=View.VISIBLE
                    timer.visibility=View.GONE
                }
            }.start()
            loginApi()
        }
        // resend stays hidden until the countdown has run out
        object : CountDownTimer(90000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timer.text=" "+millisUntilFinished/1000
                resend.visibility=View.GONE
            }

            override fun onFinish() {
                resend.visibility=View.VISIBLE
                timer.visibility=View.GONE
            }
        }.start()



        // When a box reaches size characters, focus moves on. The requested box's focus listener
        // then sends focus straight back to the hidden field, so typing always continues there.
        edit_one.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_one.text.toString().length == (size)) {
                    edit_two.requestFocus()
                }

            }

            override fun afterTextChanged(s: Editable) {}
        })
        edit_two.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_two.text.toString().length == (size)) {
                    edit_three.requestFocus()
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })


        edit_three.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_two.text.toString().length == (size)) {
                    edit_four.requestFocus()
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })


        edit_four.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_two.text.toString().length == (size)) {
                    edit_five.requestFocus()
                }

            }
            override fun afterTextChanged(s: Editable) {}
        })


        edit_five.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_two.text.toString().length == (size)) {
                    edit_six.requestFocus()
                }

            }
            override fun afterTextChanged(s: Editable) {}
        })
        // Clears the six boxes; focusing edit_one then hands input back to the hidden field
        // through onFocusChange.
        clear.setOnClickListener {
            edit_one.setText("")
            edit_two.setText("")
            edit_three.setText("")
            edit_four.setText("")
            edit_five.setText("")
            edit_six.setText("")
            edit_one.requestFocus()
        }
    }
    /**
     * Every login value that LoginActivity stored must already exist (the password in memory, the
     * rest in preferences); a missing key throws on !! before the screen is usable.
     */
    fun getIntentData() {
        useremail = sharedPref!!.getStringData("loginemail")!!
        password = LoginActivity.password
        ipAddress = sharedPref!!.getStringData("loginipAddress")!!
        deviceToken = sharedPref!!.getStringData("logindeviceToken")!!
    }

    /**
     * Re-sends the stored login credentials as a JSON POST; the three response codes it recognises
     * all show the same prompt to check mail.
     */
    fun loginApi() {
        commonclass!!.loaderViewdd(this@OTP_VerificationActivity)
        // Credentials are serialized once here and returned by getBody for each send of the
        // request.
        val jsonObject = JSONObject()
        jsonObject.put("usernameOrEmail", useremail)
        jsonObject.put("password", password)
        jsonObject.put("ipAddress", ipAddress)
        jsonObject.put("deviceToken", deviceToken)
        val requestBody: String = jsonObject.toString()
        val url = Api.LOGIN_NEW
        val jsonObject1 = JSONObject()
        val subscribe_api = object : JsonObjectRequest(Method.POST,
            url,
            jsonObject1,
            Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    try {
                        commonclass!!.clossDialogue(this@OTP_VerificationActivity)
                        // getString throws if responseCode or message is missing; the catch below
                        // then only closes the loader.
                        var responseCode = response.getString("responseCode")
                        var message = response.getString("message")
                        // Any response code other than these three shows nothing after the loader
                        // closes.
                        if(responseCode?.equals("need.otp.verification")!!){
                            Toast.makeText(this@OTP_VerificationActivity,"Check your Mail for OTP",1).show()
                        }else if (responseCode?.equals("user.tfa.enabled")!!){
                            Toast.makeText(this@OTP_VerificationActivity,"Check your Mail for OTP",1).show()
                        }else if (responseCode?.equals("user.sms.enabled")!!){
                            Toast.makeText(this@OTP_VerificationActivity,"Check your Mail for OTP",1).show()
                        }
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this@OTP_VerificationActivity)
                    }
                }
            },
            Response.ErrorListener {
                commonclass!!.clossDialogue(this@OTP_VerificationActivity)
                Toast.makeText(this@OTP_VerificationActivity, "Connection in progress", Toast.LENGTH_LONG).show()
            }
        ) {
            // sends the login credentials instead of the empty request object
            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }
        }
        // Initial timeout of 0 ms, at most one retry, backoff multiplier 1.
        subscribe_api.setRetryPolicy(
            DefaultRetryPolicy(0, 1, 1f)
        )
        // Each call builds a new Volley queue for its single request; moilesms and getOTP do the
        // same.
        val requestQueue = Volley.newRequestQueue(this@OTP_VerificationActivity)
        requestQueue.add(subscribe_api)
    }

    fun getopt() {
        // Appending each box's Editable to a String yields the six digits in box order.
        otpcode =(""+edit_one.text
            +edit_two.text+
            edit_three.text+
            edit_four.text+
            edit_five.text+
            edit_six.text)

        // Exactly six characters is required; e.g. five filled boxes give "12345", length 5, and
        // only the snackbar is shown.
        if (otpcode.length == 6) {
            // The "mobilelogin" extra must be present, since !! throws on null. Any value other
            // than "mobilelogin" sends the code to getOTP with the "status" extra.
            if (intent.getStringExtra("mobilelogin")!! == "mobilelogin") {
                moilesms(otpcode)
            } else {
                sms_status = intent.getStringExtra("status").toString()
                getOTP(otpcode, sms_status)
            }

        } else {
            commonclass!!.onSNACK1(edit_one, getString(R.string.valid_six_digit_code), resources.getColor(R.color.rose))
        }
    }
    /**
     * Posts the user id and the code as form parameters to the mobile SMS login endpoint. A
     * non-empty accessToken logs the user in and opens CreatePinActivity.
     */
    fun moilesms(code: String) {
        commonclass!!.loaderViewdd(this@OTP_VerificationActivity)
        // The stored user id must exist, because !! throws before any request is built.
        val userid = sharedPref!!.getUserid("userid")!!
        val subscribe_api = object : StringRequest(Method.POST, Api.MOBILE_SMSLOGIN,
            Response.Listener { response ->
                System.out.print(response)
                try {
                    if (response != null) {
                        // The loader closes before parsing, so a parse failure in the catch closes
                        // it a second time.
                        commonclass!!.clossDialogue(this@OTP_VerificationActivity)
                    }
                    val feed = JSONObject(response)
                    val string = feed.getString("message")
                    // A "false" success shows the message, but execution still goes on to read
                    // accessToken below.
                    if (feed.getString("success") == "false") {
                        commonclass!!.onSNACK1(edit_one, string, resources.getColor(R.color.rose))
                    }
                    // A missing accessToken makes getString throw, which lands in the catch; an
                    // empty one only shows the message.
                    val atoken = feed.getString("accessToken")
                    if (atoken == "") {
                        commonclass!!.onSNACK1(edit_one, string, resources.getColor(R.color.rose))
                    } else {
                        // Records whether a PIN is already stored: 0 when none, 1 otherwise. The
                        // flag is written before CreatePinActivity opens.
                        if (sharedPref!!.getStringData("pin").isNullOrEmpty()) {
                            sharedPref!!.setIntData("pins", 0)
                        } else {
                            sharedPref!!.setIntData("pins", 1)
                        }
                        // Token and login status are saved before the next screen starts and this
                        // one finishes, so the next screen can read them.
                        sharedPref!!.setToken("token", atoken)
                        sharedPref!!.setloginstatus("loginstatus", "true")
                        startActivity(Intent(this@OTP_VerificationActivity, CreatePinActivity::class.java))
                        finish()
                    }
                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this@OTP_VerificationActivity)
                }
            },
            Response.ErrorListener {
                commonclass!!.clossDialogue(this@OTP_VerificationActivity)
            }) {
            // Volley form-encodes this map as the request body; the typed code is sent under
            // "requestId".
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["userId"] = userid.toString()
                params["requestId"] = code
                return params
            }
        }
        subscribe_api.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                1,
                1f
            )
        )
        val requestQueue = Volley.newRequestQueue(this@OTP_VerificationActivity)
        requestQueue.add(subscribe_api)
    }

    /**
     * Posts the code as "secret" with the SMS status as JSON to the verify endpoint, then routes
     * on the tfasms and shownone extras.
     */
    private fun getOTP(code: String, status_sms: String) {
        val jsonObject = JSONObject()
        jsonObject.put("secret", code)
        jsonObject.put("sms", status_sms)
        val requestBody: String = jsonObject.toString()
        commonclass!!.loaderViewdd(this@OTP_VerificationActivity)
        val subscribe_api = object : StringRequest(Method.POST, Api.VERIFY_OTP,
            Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    commonclass!!.clossDialogue(this@OTP_VerificationActivity)
                }
                // A response that is not JSON, or lacks success or message, throws here and is
                // caught below.
                try {
                val feed = JSONObject(response)
                val success = feed.getString("success")
                val message = feed.getString("message")
                // success is compared as text, so only the exact string "true" counts as verified.
                if (success == "true") {
                    // equals on a nullable String returns false for null, so a missing extra falls
                    // through. The order matters: tfasms "1" wins even when shownone is "0".
                    if (check_status.equals("1")) {
                        Toast.makeText(this@OTP_VerificationActivity, message, Toast.LENGTH_LONG).show()
                        val Iphoneverify = Intent(this@OTP_VerificationActivity, TFA_VerificationActivity::class.java)
                        // Tells the next screen "0" for "tfachange".
                        Iphoneverify.putExtra("tfachange", "0")
                        startActivity(Iphoneverify)
                        finish()
                    } else if (shownone.equals("0")) {
                        Toast.makeText(this@OTP_VerificationActivity, message, Toast.LENGTH_LONG).show()
                        var in_mobile = Intent(this@OTP_VerificationActivity, NoneActivity::class.java)
                        startActivity(in_mobile)
                        finish()
                    } else {
                        // Neither extra matched, so the activity just closes after showing the
                        // message.
                        Toast.makeText(this@OTP_VerificationActivity, message, Toast.LENGTH_LONG).show()
                        finish()
                    }
                } else {
                    // On failure the activity stays open, so the user can correct the boxes and
                    // submit again.
                    Toast.makeText(this@OTP_VerificationActivity, message, Toast.LENGTH_LONG).show()
                }
                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this@OTP_VerificationActivity)
                }
            },
            Response.ErrorListener {
                commonclass!!.clossDialogue(this@OTP_VerificationActivity)
            }) {
            // StringRequest defaults to form encoding, so the JSON type is declared to match the
            // body from getBody.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }
        }
        subscribe_api.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                1,
                1f
            )
        )
        val requestQueue = Volley.newRequestQueue(this@OTP_VerificationActivity)
        requestQueue.add(subscribe_api)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    // focusing any of the six boxes hands input over to the hidden edit text
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // view is taken as non-null. Only gaining focus acts; losing focus is ignored for all six
        // boxes.
        when (view!!.getId()) {
            R.id.edit_one -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.edit_two -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.edit_three -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.edit_four -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.edit_five -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.edit_six -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
        }
    }

    // spreads the digits typed into the hidden edit text over the six boxes
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        System.out.println("falseeeee")
        setDefaultPinBackground(edit_one)
        setDefaultPinBackground(edit_two)
        setDefaultPinBackground(edit_three)
        setDefaultPinBackground(edit_four)
        setDefaultPinBackground(edit_five)
        setDefaultPinBackground(edit_six)
        // Only the newest character is written, into the box at its position, and later boxes are
        // cleared. Earlier boxes keep the values written by earlier calls. E.g. going from "12" to
        // "123" writes "3" into edit_three and clears four to six, while deleting back to "1"
        // rewrites edit_one and clears two to six.
        if (charSequence.isEmpty()) {
            setFocusedPinBackground(edit_one)
            edit_one.setText("")
        } else if (charSequence.length == 1) {
            setFocusedPinBackground(edit_two)
            edit_one.setText("" + charSequence.get(0))
            edit_two.setText("")
            edit_three.setText("")
            edit_four.setText("")
            edit_five.setText("")
            edit_six.setText("")
        } else if (charSequence.length == 2) {
            setFocusedPinBackground(edit_three)
            edit_two.setText("" + charSequence.get(1))
            edit_three.setText("")
            edit_four.setText("")
            edit_five.setText("")
            edit_six.setText("")
        } else if (charSequence.length == 3) {
            setFocusedPinBackground(edit_four)
            edit_three.setText("" + charSequence.get(2))
            edit_four.setText("")
            edit_five.setText("")
            edit_six.setText("")
        } else if (charSequence.length == 4) {
            setDefaultPinBackground(edit_five)
            edit_four.setText("" + charSequence.get(3))
            edit_five.setText("")
            edit_six.setText("")
        } else if (charSequence.length == 5) {
            setDefaultPinBackground(edit_six)
            edit_five.setText("" + charSequence.get(4))
            edit_six.setText("")
        } else if (charSequence.length == 6) {
            setDefaultPinBackground(edit_six)
            edit_six.setText("" + charSequence.get(5))
            // Hides the keyboard once all six digits are in; any view in the window provides the
            // token, here edit_five.
            hideSoftKeyboard(edit_five)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers the object returned by networkCheck each time the activity resumes.
        commonclass!!.networkCheck(this@OTP_VerificationActivity).register()
    }

    /**
     * beforeTextChanged and afterTextChanged are required by TextWatcher; only onTextChanged acts
     * on the hidden field.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Null-safe; flag 0 asks the input method to show with no extra options.
     */
    private fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }
        val inputMethodManager = getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, 0)
    }

    /**
     * Sets both focusable flags first so that requestFocus can take effect on a view not made
     * focusable in its layout.
     */
    private fun setFocus(editText: EditText?) {
        if (editText == null) {
            return
        }
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }

    /**
     * The hidden field's watcher and the six boxes' focus listener are this activity, which routes
     * input through onTextChanged and onFocusChange.
     */
    private fun setPINListeners() {
        pin_hidden_edittext.addTextChangedListener(this)
        edit_one.onFocusChangeListener = this
        edit_two.onFocusChangeListener = this
        edit_three.onFocusChangeListener = this
        edit_four.onFocusChangeListener = this
        edit_five.onFocusChangeListener = this
        edit_six.onFocusChangeListener = this
    }

    private fun setDefaultPinBackground(editText: EditText) {
    }

    private fun setFocusedPinBackground(editText: EditText) {
    }

    /**
     * Null-safe; the keyboard is hidden for the window that owns the given view.
     */
    private fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }
        val inputMethodManager = getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
