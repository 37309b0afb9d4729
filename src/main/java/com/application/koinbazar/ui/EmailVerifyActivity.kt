/*
 * Runs a six-digit email code screen whose behaviour depends on the "from" extra. In
 * "via_security" mode it asks the server to mail a code as soon as it opens, then posts the
 * entered code with a status flag that switches email verification on or off. In "login" mode it
 * posts the code as a second login step and, on success, stores the returned token and opens the
 * home screen. Digits go into a hidden field whose watcher mirrors them into six display boxes,
 * and focus on any box is sent back to that field. Each request shows a loader, sends a Volley
 * POST with the same header logic, and closes the loader from its listeners.
 */
package com.application.koinbazar.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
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
import com.application.koinbazar.controller.SMSBroadcastReceiver
import com.application.koinbazar.controller.SharedPreference
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.android.synthetic.main.activity_email_verify.*
import org.json.JSONException
import org.json.JSONObject

class EmailVerifyActivity : AppCompatActivity(), TextWatcher, View.OnFocusChangeListener {

    /**
     * Assigned in onCreate and always dereferenced with !!, so no method that uses it may run
     * before onCreate.
     */
    var commonclass: Commonclass? = null
    var type : String? = null
    /**
     * The value "Email" makes the screen request status "0" with a "Disable" label; any other
     * value, including null, gives status "1" and "Enable".
     */
    var secureType: String? = null
    /**
     * Mode selector read from the "from" extra; the !! comparisons throw NullPointerException when
     * the extra is missing.
     */
    var fromactivity: String? = null
    /**
     * Set to "login" in security mode or "tfa" in login mode, and sent as "type" by resendCode;
     * stays null for any other mode.
     */
    var request_type: String? = null
    /**
     * Filled asynchronously by the Firebase listener; if the user verifies before it fires,
     * VerifymailonLogin still sees null, and org.json's put drops a key whose value is null.
     */
    var fcmToken: String? = null

    var sharedPref: SharedPreference? = null

    /**
     * Built by lazy, so no receiver instance exists until the property is first read.
     */
    private val smsBroadcastReceiver: SMSBroadcastReceiver by lazy {
        SMSBroadcastReceiver()
    }
    /**
     * Built with a string template, so a missing extra becomes the four-letter text "null" rather
     * than a null reference.
     */
    var loginId: String? = null
    /**
     * Length at which a box's own watcher moves focus to the next box; with 1, a single typed
     * character advances.
     */
    public var size = 1
    public var code_1 = ""
    public var code_2 = ""
    public var code_3 = ""
    public var code_4 = ""
    public var code_5 = ""
    public var code_6 = ""
    /**
     * Rebuilt from pinview on every verify click and checked for exactly six characters.
     */
    public var tfaCode = ""
    public var otp : String = ""

    /**
     * These four credentials come from intent extras, default to "" via the elvis operator, and
     * are read only by loginApi.
     */
    public var useremail : String =""
    public var password : String = ""
    var ipAddress : String = ""
    var deviceToken :String = ""

    /**
     * Sent as deviceInfo in the login verification body.
     */
    val versionName: String = "3.0.20"

    /**
     * Sets up the screen: inflates the layout, wires the PIN input, reads the mode extras,
     * requests a code in security mode, and starts the two-minute resend countdown.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the system pick the orientation instead of locking it.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        setContentView(R.layout.activity_email_verify)
        // Must come after setContentView, because the synthetic view properties it touches resolve
        // against the inflated layout.
        setPINListeners()

        (findViewById<TextView>(R.id.resend)).visibility = View.GONE
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        // A null or empty theme value, or "light", puts the light status bar flag on; any other
        // value leaves the decor view flags as they were.
        val d=sharedPref!!.getthme("theme")
        if (d==null ||d.length==0){
            // Assigning systemUiVisibility replaces all earlier flags with this single one.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }else{
            if (sharedPref!!.getthme("theme") == "light") {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        // The lambda runs later on success, so fcmToken can still be null while the screen is in
        // use.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this){
            fcmToken = it.token
        }


        fromactivity = intent.getStringExtra("from")
        secureType = intent.getStringExtra("secureType")
        type = intent.getStringExtra("type")
        // Example: with no "loginId" extra this holds "null", which is why loginId!! in
        // VerifymailonLogin cannot throw.
        loginId = "${intent.getStringExtra("loginId")}"
        useremail = intent.getStringExtra("useremail") ?: ""
        password = intent.getStringExtra("password") ?: ""
        ipAddress = intent.getStringExtra("ipAddress") ?: ""
        deviceToken = intent.getStringExtra("deviceToken") ?: ""
        if (fromactivity!! == "via_security") {
            // In security mode the user id comes from stored preferences, replacing the intent
            // value.
            loginId = sharedPref!!.getID("loginId")
            request_type = "login"
            // mailverifystatus is set before emailOtpApi because that call reads it into the
            // request body.
            if (secureType == "Email") {
                mailverifystatus = "0"
                verify_btn.text = "Disable"
                emailOtpApi()
            } else {
                mailverifystatus = "1"
                verify_btn.text = "Enable"
                emailOtpApi()
            }

        } else if (fromactivity!! == "login") {
            // Login mode requests no code on open and hides the back control; together with
            // onBackPressed this keeps the user here until verification succeeds.
            request_type = "tfa"
            mail_very_back.visibility = View.GONE
            mailverifystatus = "1"
            verify_btn.text = "Verify and Proceed"
        }
        // Validates the code length before any request; with a mode other than the two known ones,
        // a click only animates and hides the keyboard.
        verify_btn.setOnClickListener {
            verify_btn.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.scale_down))
            hideSoftKeyboard(ed_five)
            // Prefixing "" turns the view's text into a String. The code must then be exactly six
            // characters, so "12345" only shows the snackbar.
            tfaCode = "" + pinview.text

            // Security mode toggles email verification with the code, while login mode uses it to
            // finish signing in.
            if (fromactivity!! == "via_security") {
                if (tfaCode.length == 6) {
                    verifymail_enabled(tfaCode)
                } else {
                    commonclass!!.onSNACK1(ed_one, getString(R.string.valid_six_digit_code), getResources().getColor(R.color.rose))
                }

            } else if (fromactivity!! == "login") {

                if (tfaCode.length == 6) {
                    VerifymailonLogin(tfaCode)
                } else {

                    commonclass!!.onSNACK1(ed_one, getString(R.string.valid_six_digit_code), getResources().getColor(R.color.rose))
                }
            }
        }



        mail_very_back.setOnClickListener {
            finish()
        }
        // Each box watcher moves focus forward once its box holds size characters. Because
        // onFocusChange catches focus on any box and hands it back to the hidden field, the field
        // keeps receiving the keystrokes. ed_six has no watcher of its own because no box follows
        // it.
        ed_one.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (ed_one.getText().toString().length == size) {
                    ed_two.requestFocus()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })
        ed_two.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (ed_two.getText().toString().length == size) {
                    ed_three.requestFocus()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })
        ed_three.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (ed_three.getText().toString().length == size) {
                    ed_four.requestFocus()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })
        ed_four.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (ed_four.getText().toString().length == size) {
                    ed_five.requestFocus()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })
        ed_five.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (ed_five.getText().toString().length == size) {
                    ed_six.requestFocus()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })
        // Empties the six display boxes only, leaving pin_hidden_edittext untouched, then focuses
        // ed_one, which onFocusChange redirects to the hidden field.
        clear.setOnClickListener {
            ed_one.setText("")
            ed_two.setText("")
            ed_three.setText("")
            ed_four.setText("")
            ed_five.setText("")
            ed_six.setText("")
            ed_one.requestFocus()
        }
        // Starts a new 120-second countdown before requesting another code. Each tick shows whole
        // seconds left, for example 119999 ms / 1000 = 119, and keeps resend hidden; onFinish
        // shows it again and hides the timer.
        resend.setOnClickListener {
            timer.visibility = View.VISIBLE
            object : CountDownTimer(120000, 1000) {
                override fun onTick(l: Long) {
                    (findViewById<View>(R.id.timer) as TextView).text = " " + l / 1000
                    resend.visibility = View.GONE
                }

                override fun onFinish() {
                    (findViewById<View>(R.id.resend) as TextView).visibility = View.VISIBLE
                    (findViewById<View>(R.id.timer) as TextView).visibility = View.GONE
                }
            }.start()
            resendCode()
        }
        // The first countdown starts when the screen opens, so resend, already hidden above, stays
        // hidden for 120 s.
        object : CountDownTimer(120000, 1000) {
            override fun onTick(l: Long) {
                (findViewById<View>(R.id.timer) as TextView).text = " " + l / 1000
                resend.visibility = View.GONE
            }

            override fun onFinish() {
                (findViewById<View>(R.id.resend) as TextView).visibility = View.VISIBLE
                (findViewById<View>(R.id.timer) as TextView).visibility = View.GONE
            }
        }.start()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * In login mode the back key does nothing; other modes close the screen, and a null mode
     * throws at the !!.
     */
    override fun onBackPressed() {
        if (fromactivity!! == "login") {
            return
        } else {
            finish()
        }
    }

/**
 * Posts the stored credentials to LOGIN_NEW. Any of the three listed responseCode values shows the
 * same mail-check toast, and any other value shows nothing.
 */
@Throws(JSONException::class)
fun loginApi() {
    commonclass!!.loaderViewdd(this)

    val params = JSONObject()
    params.put("usernameOrEmail", this.useremail)
    params.put("password", this.password)
    params.put("ipAddress",ipAddress)
    params.put("deviceToken",deviceToken)


    // Serialised once here; getBody sends these bytes, so the empty JSONObject passed to the
    // constructor is not what goes over the wire.
    val requestBody = params.toString()
    val REQUEST_URL = Api.LOGIN_NEW

    val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(
        Method.POST,
        REQUEST_URL,
        JSONObject(),
        Response.Listener<JSONObject?> { response ->
            try {
                // The loader is closed here only for a non-null response; a missing "responseCode"
                // or "message" key throws JSONException, and the catch closes it instead.
                if (response != null) {
                    commonclass!!.clossDialogue(this@EmailVerifyActivity)
                    val  message = response.getString("responseCode")
                    val message1 = response.getString("message")
                    if (message == "need.otp.verification"){
                        Toast.makeText(this@EmailVerifyActivity,"Check your Mail for OTP", Toast.LENGTH_LONG).show()

                    }else if (message=="user.tfa.enabled"){
                        Toast.makeText(this@EmailVerifyActivity,"Check your Mail for OTP", Toast.LENGTH_LONG).show()

                    }else if (message=="user.sms.enabled"){
                        Toast.makeText(this@EmailVerifyActivity,"Check your Mail for OTP", Toast.LENGTH_LONG).show()

                    }
                  }

            } catch (e: Exception) {
                commonclass!!.clossDialogue(this@EmailVerifyActivity)
            }
        }, Response.ErrorListener { e ->

        commonclass!!.clossDialogue(this@EmailVerifyActivity)
        // Any transport or HTTP error closes the loader and shows a fixed toast rather than the
        // server's message.
        Toast.makeText(this@EmailVerifyActivity,"Connection in progress", Toast.LENGTH_LONG).show()
    }) {
        // Overridden together with getBody so the request carries the serialised params as JSON.
        override fun getBodyContentType(): String {
            return "application/json; charset=utf-8"
        }

        override fun getBody(): ByteArray {
            return requestBody.toByteArray(Charsets.UTF_8)
        }
        
        // Headers: kb-type is always "android". kb-token is added only when preference
        // "an_jt_status" equals "1". Its argument is "an_ex_t" parsed as an int, or 50000 when
        // that value is null or empty; for example "30000" gives getJToken(30000). A null
        // "an_jt_status" throws at !!, and a non-numeric "an_ex_t" throws NumberFormatException.
        override fun getHeaders(): MutableMap<String, String> {
            val headers: MutableMap<String, String> = HashMap()
            if (sharedPref!!.getPreferenz("an_jt_status")!!
                    .isNotEmpty() && sharedPref!!.getPreferenz("an_jt_status")!! == "1"
            ) {
                val sesExt: String? = sharedPref!!.getPreferenz("an_ex_t")
                if (sesExt.isNullOrEmpty()) {
                    val token: String = commonclass!!.getJToken(50000)
                    headers["kb-token"] = token
                    headers["kb-type"] = "android"
                } else {
                    val token: String = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                    headers["kb-token"] = token
                    headers["kb-type"] = "android"
                }
            } else {
                headers["kb-type"] = "android"
            }
            return headers
        }
    }

    // Uses an initial timeout of 0 ms with Volley's default retry count and backoff multiplier.
    jsonRequest.setRetryPolicy(
        DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    )
    // Each call builds a new request queue rather than sharing one across the activity.
    Volley.newRequestQueue(this).add(jsonRequest)

}


    /**
     * Asks WITHDRAW_OTP for a new code, using the stored token, loginId, request_type and a fixed
     * status "1", then toasts the server's message. On error it only closes the loader.
     */
    private fun resendCode() {

        commonclass!!.loaderViewdd(this)

        val params = JSONObject()

        // The session token comes from preferences, not the intent, so this assumes an earlier
        // step stored it.
        params.put("token", sharedPref!!.getToken("token"))
        params.put("user_id",loginId)
        params.put("type", request_type)
        params.put("status", "1")

        val requestBody = params.toString()
        val REQUEST_URL = Api.WITHDRAW_OTP


        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            REQUEST_URL,
            JSONObject(),
            Response.Listener<JSONObject?> { response ->
                try {
                    if (response != null) {

                        commonclass!!.clossDialogue(this@EmailVerifyActivity)

                        val message1 = response.getString("message")
                        Toast.makeText(this@EmailVerifyActivity,message1,Toast.LENGTH_LONG).show()


                    }

                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this@EmailVerifyActivity)
                }
            }, Response.ErrorListener { e ->

            commonclass!!.clossDialogue(this@EmailVerifyActivity)
        }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!
                        .isNotEmpty() && sharedPref!!.getPreferenz("an_jt_status")!! == "1"
                ) {
                    val sesExt: String? = sharedPref!!.getPreferenz("an_ex_t")
                    if (sesExt.isNullOrEmpty()) {
                        val token: String = commonclass!!.getJToken(50000)
                        headers["kb-token"] = token
                        headers["kb-type"] = "android"
                    } else {
                        val token: String = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                        headers["kb-token"] = token
                        headers["kb-type"] = "android"
                    }
                } else {
                    headers["kb-type"] = "android"
                }
                return headers
            }
        }



        jsonRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        Volley.newRequestQueue(this).add(jsonRequest)

    }
    /**
     * Holds "0" or "1" as chosen in onCreate, and is sent as "status" by both emailOtpApi and
     * verifymail_enabled; it stays empty until set.
     */
    var mailverifystatus : String =""
    /**
     * Asks SEND_MAIL to email a code for loginId with the current mailverifystatus, then toasts
     * the server's "message".
     */
    fun emailOtpApi() {
        val params = JSONObject()
        params.put("token", sharedPref!!.getToken("token"))
        params.put("user_id", loginId)
        // Must already be set by onCreate, or the body carries an empty status.
        params.put("status", mailverifystatus)
        val requestBody = params.toString()

        commonclass!!.loaderViewdd(this)

        val REQUEST_URL = Api.SEND_MAIL

        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            REQUEST_URL,
            JSONObject(),
            Response.Listener { response ->
                commonclass!!.clossDialogue(this@EmailVerifyActivity)
                // With a null response the safe call passes null text to the toast.
                Toast.makeText(this@EmailVerifyActivity,response?.getString("message"),Toast.LENGTH_LONG).show()
            }, Response.ErrorListener { e ->
            commonclass!!.clossDialogue(this@EmailVerifyActivity)
            Toast.makeText(this, "Connection in progress", Toast.LENGTH_LONG).show()
        }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!
                        .isNotEmpty() && sharedPref!!.getPreferenz("an_jt_status")!! == "1"
                ) {
                    val sesExt: String? = sharedPref!!.getPreferenz("an_ex_t")
                    if (sesExt.isNullOrEmpty()) {
                        val token: String = commonclass!!.getJToken(50000)
                        headers["kb-token"] = token
                        headers["kb-type"] = "android"
                    } else {
                        val token: String = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                        headers["kb-token"] = token
                        headers["kb-type"] = "android"
                    }
                } else {
                    headers["kb-type"] = "android"
                }
                return headers
            }
        }


        jsonRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        Volley.newRequestQueue(this).add(jsonRequest)


    }

    /**
     * Posts the six-digit code and device details to LOGIN_TFA_NEW. A response with status "1" and
     * a non-empty token stores the session and replaces this screen with HomeActivity; any other
     * outcome shows the server message in a snackbar.
     */
    private fun VerifymailonLogin(tfacode: String) {
        commonclass!!.loaderViewdd(this@EmailVerifyActivity)

        val params = JSONObject()

        params.put("user_id", loginId)
        params.put("deviceType", "android")
        params.put("otpcode", tfacode)
        params.put("deviceInfo", versionName)
        // Null when the Firebase callback has not yet run, in which case put removes the key from
        // the body.
        params.put("device_key", fcmToken)

        // Build.BRAND fills both device_browser and device_os, and Build.MODEL fills both
        // device_osversion and device_model.
        params.put("device_browser", Build.BRAND)
        params.put("device_os", Build.BRAND)
        params.put("device_osversion", Build.MODEL)

        params.put("device_model", Build.MODEL)

        val requestBody = params.toString()
        val REQUEST_URL = Api.LOGIN_TFA_NEW

        // A StringRequest, so the listener parses the body itself instead of receiving a
        // JSONObject.
        val jsonRequest: StringRequest = object : StringRequest(
            Method.POST,
            REQUEST_URL,
             { response: String ->

                try {

                    // The loader closes before parsing, so a malformed body that throws in the
                    // next lines still leaves no loader on screen; the catch closes it again.
                    commonclass!!.clossDialogue(this)
                    val obj =JSONObject(response)
                    // optString yields "" when "status" is absent, so that case falls to the
                    // snackbar branch, while a missing "message" throws and is caught.
                    val status = obj.optString("status").toString()
                    val message1 = obj.getString("message")

                    if (status =="1"){
                        val data = obj.getString("token")
                        // Status "1" with an empty token is still treated as a failure and shows
                        // the message.
                        if (data!=""){

                            // Both branches store 0 under "pins", so the result does not depend on
                            // the stored "pin" value.
                            val d=sharedPref!!.getStringData("pin")
                            if (d==null || d.length==0 ){
                                sharedPref!!.setIntData("pins",0)
                            }else{
                                sharedPref!!.setIntData("pins",0)
                            }
                            // The token, loginId and login flag are written before starting
                            // HomeActivity, so the home screen can read them.
                            sharedPref!!.setToken("token",data.toString())
                            sharedPref!!.setID("loginId",loginId!!)
                            sharedPref!!.setloginstatus("loginstatus","true")
                            startActivity(Intent(this, HomeActivity::class.java))
                            // finish after startActivity removes this screen from the back stack.
                            finish()
                        }else{
                            commonclass!!.onSNACK1(ed_one,message1,resources.getColor(R.color.rose))
                        }
                    }else{
                        commonclass!!.onSNACK1(ed_one,message1,resources.getColor(R.color.rose))
                    }

                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this@EmailVerifyActivity)
                }

            }, Response.ErrorListener { e ->
            commonclass!!.clossDialogue(this@EmailVerifyActivity)
        }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!
                        .isNotEmpty() && sharedPref!!.getPreferenz("an_jt_status")!! == "1"
                ) {
                    val sesExt: String? = sharedPref!!.getPreferenz("an_ex_t")
                    if (sesExt.isNullOrEmpty()) {
                        val token: String = commonclass!!.getJToken(50000)
                        headers["kb-token"] = token
                        headers["kb-type"] = "android"
                    } else {
                        val token: String = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                        headers["kb-token"] = token
                        headers["kb-type"] = "android"
                    }
                } else {
                    headers["kb-type"] = "android"
                }
                return headers
            }
        }

        jsonRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        Volley.newRequestQueue(this).add(jsonRequest)

    }

    /**
     * Posts the entered code with mailverifystatus to VERIFY_MAIL, using the stored user id.
     * Status "1" closes the screen, and the server message is toasted in both cases.
     */
    fun verifymail_enabled(tfa: String) {
        val params = JSONObject()
        params.put("token", sharedPref!!.getToken("token"))
        // Reads the id from preferences rather than the loginId field, although in security mode
        // onCreate loads the same key.
        params.put("user_id", sharedPref!!.getID("loginId"))
        params.put("mail_otp",tfa)
        params.put("status",mailverifystatus)
        val requestBody = params.toString()

        commonclass!!.loaderViewdd(this)

        val REQUEST_URL = Api.VERIFY_MAIL

        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            REQUEST_URL,
            JSONObject(),
            Response.Listener { response ->
                commonclass!!.clossDialogue(this@EmailVerifyActivity)
                // getString throws if either key is missing, and this listener has no catch around
                // it.
                val status = response?.getString("status")
                val message = response?.getString("message")

                if (status=="1"){
                    // The toast below still runs after finish, so the message shows over the
                    // previous screen.
                    finish()
                }
                Toast.makeText(this@EmailVerifyActivity,message,Toast.LENGTH_LONG).show()
            }, Response.ErrorListener { e ->
            commonclass!!.clossDialogue(this@EmailVerifyActivity)
            Toast.makeText(this, "Connection in progress", Toast.LENGTH_LONG).show()
        }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!
                        .isNotEmpty() && sharedPref!!.getPreferenz("an_jt_status")!! == "1"
                ) {
                    val sesExt: String? = sharedPref!!.getPreferenz("an_ex_t")
                    if (sesExt.isNullOrEmpty()) {
                        val token: String = commonclass!!.getJToken(50000)
                        headers["kb-token"] = token
                        headers["kb-type"] = "android"
                    } else {
                        val token: String = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                        headers["kb-token"] = token
                        headers["kb-type"] = "android"
                    }
                } else {
                    headers["kb-type"] = "android"
                }
                return headers
            }
        }

        jsonRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        Volley.newRequestQueue(this).add(jsonRequest)

    }

    // Copies the digits typed into the hidden field into the six visible boxes.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Each call first passes every box through setDefaultPinBackground; the branch for the
        // current length then chooses the next box.
        System.out.println("falseeeee");
        setDefaultPinBackground(ed_one)
        setDefaultPinBackground(ed_two)
        setDefaultPinBackground(ed_three)
        setDefaultPinBackground(ed_four)
        setDefaultPinBackground(ed_five)
        setDefaultPinBackground(ed_six)
        // Length n writes character n-1 into box n and clears every later box, so deleting works
        // too. For example, going from "1234" to "123" rewrites ed_three with "3" and blanks boxes
        // four to six. Earlier boxes keep what previous calls wrote, and a length over six matches
        // no branch, so nothing changes.
        if(s!!.isEmpty()){
            setFocusedPinBackground(ed_one)
            ed_one.setText("")
        }else if (s.length==1){
            setFocusedPinBackground(ed_two)
            // Prefixing "" turns the Char into a String for setText.
            ed_one.setText("" + s[0])
            ed_two.setText("")
            ed_three.setText("")
            ed_four.setText("")
            ed_five.setText("")
            ed_six.setText("")
        }
        else if (s.length==2){
            setFocusedPinBackground(ed_three)
            ed_two.setText("" + s[1])
            ed_three.setText("")
            ed_four.setText("")
            ed_five.setText("")
            ed_six.setText("")
        }
        else if (s.length==3){
            setFocusedPinBackground(ed_four)
            ed_three.setText("" + s[2])
            ed_four.setText("")
            ed_five.setText("")
            ed_six.setText("")
        }
        else if (s.length==4){
            setDefaultPinBackground(ed_five)
            ed_four.setText("" + s[3])
            ed_five.setText("")
            ed_six.setText("")
        }
        else if (s.length==5){
            setDefaultPinBackground(ed_six)
            ed_five.setText("" + s[4])
            ed_six.setText("")
        }
        else if (s.length==6){
            setDefaultPinBackground(ed_six)
            ed_six.setText("" + s[5])
            // At the sixth digit the keyboard is hidden, because the code is complete.
            hideSoftKeyboard(ed_five)
        }
    }

    private fun setDefaultPinBackground(editText: EditText){
    }
    private fun setFocusedPinBackground(editText: EditText) {
    }
    /**
     * Required by TextWatcher; the mirroring logic lives entirely in onTextChanged.
     */
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

     fun getResendData() {
    }

    /**
     * Whenever a display box gains focus, focus moves to the hidden field and the keyboard opens,
     * so the boxes only display digits and never receive keystrokes. Focus loss is ignored, and a
     * null view throws at !!.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v!!.id) {
            R.id.ed_one -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.ed_two -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.ed_three -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.ed_four -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.ed_five -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
            R.id.ed_six -> if (hasFocus) {
                setFocus(pin_hidden_edittext)
                showSoftKeyboard(pin_hidden_edittext)
            }
        }
    }
    /**
     * Does nothing for a null field; flags 0 requests the keyboard with no extra options.
     */
    private fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    /**
     * Makes the field focusable in both modes before requestFocus, which does not move focus to a
     * view that cannot take it.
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
     * Registers the activity as the hidden field's text watcher and as the focus listener of all
     * six boxes; that link is what drives the redirect and mirroring logic above.
     */
    private fun setPINListeners() {
        pin_hidden_edittext.addTextChangedListener(this)
        pin_hidden_edittext.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // Replaces the previous assignment, so the field's final inputType is TYPE_NULL.
        pin_hidden_edittext.inputType = InputType.TYPE_NULL
        ed_one.onFocusChangeListener = this
        ed_two.onFocusChangeListener = this
        ed_three.onFocusChangeListener = this
        ed_four.onFocusChangeListener = this
        ed_five.onFocusChangeListener = this
        ed_six.onFocusChangeListener = this
    }

    /**
     * Does nothing for a null field; the window token of the given view identifies which window
     * loses the keyboard.
     */
    private fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null) {
            return
        }
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
    override fun onStop() {
        super.onStop()
    }
    override fun onResume() {
        super.onResume()
       // Calls register on the result of networkCheck on every resume; commonclass is non-null
       // here because onCreate runs before onResume.
       commonclass!!.networkCheck(this).register()
    }
}
