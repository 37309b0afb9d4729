/*
 * Runs a two-factor login screen. The user's code is posted as JSON with device details to
 * Api.LOGIN_TFA_NEW, and a reply with status 1 and a token saves the session in SharedPreference
 * and opens HomeActivity. Keystrokes go into pin_hidden_edittext, and onTextChanged copies each
 * new character into one of six one-character boxes. Each box's own watcher then moves focus
 * onward, and onFocusChange sends focus straight back to the hidden field. Verify and resend both
 * read edt_pin, which pasteText fills from the clipboard, while fcmToken arrives asynchronously
 * from Firebase and is read only when tfaverify builds its body.
 */
package com.application.koinbazar.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.google.firebase.iid.FirebaseInstanceId
import org.json.JSONObject
import java.util.HashMap

/**
 * Serves as the TextWatcher for pin_hidden_edittext and the focus listener for all six boxes;
 * setPINListeners attaches both, and it must run after setContentView so the views exist.
 */
class TFALoginActivity : AppCompatActivity(), TextWatcher, View.OnFocusChangeListener {
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    /**
     * Length at which a box's watcher moves focus to the next box; with 1, a box advances as soon
     * as it holds one character.
     */
    var size = 1
    /**
     * Holds the last code read from edt_pin by the verify or resend handler.
     */
    var tfaCode = ""
    /**
     * Stays null until the Firebase listener in onCreate succeeds. org.json's put removes a key
     * whose value is null, so a verify sent before then carries no device_key.
     */
    var fcmToken: String? = null
    /**
     * Filled from the "loginId" intent extra; if the extra is missing, toString on the null value
     * stores the text "null".
     */
    var loginId = ""
    private var myClipboard: ClipboardManager? = null
    /**
     * Sent as deviceInfo in the verify body.
     */
    val versionName = "3.0.20"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_t_f_a_login)
        commonclass = Commonclass()
        setPINListeners()
        sharedPref = SharedPreference(this)
        // The light status-bar flag is set when no theme is stored or the stored theme is exactly
        // "light" (case-sensitive); any other stored value keeps the window default.
        var thememode = sharedPref!!.getthme("theme")
        if (!thememode.isNullOrEmpty()) {
            if (sharedPref!!.getthme("theme")
                    .equals("light", ignoreCase = false)
            ) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }


        myClipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?;

        loginId = intent.getStringExtra("loginId").toString()
        commonclass!!.networkCheck(this)
        // The success listener is scoped to this activity, so it stops being called once the
        // activity stops; fcmToken keeps whatever value it had by then.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(this) { instanceIdResult ->
                val deviceToken = instanceIdResult.token
                fcmToken = deviceToken


            }
        // This image is the only way to leave the screen, because onBackPressed has an empty body.
        findViewById<ImageView>(R.id.otp_verifyback).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.login_paste).setOnClickListener {
            pasteText()
        }
        // Boxes one to five each get a watcher that moves focus to the next box once the box holds
        // size characters; box six has none. Because onFocusChange redirects any box's focus to
        // pin_hidden_edittext, each of these moves ends with the hidden field focused again and
        // the keyboard shown.
        findViewById<EditText>(R.id.tfa_one)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val texet = findViewById<EditText>(R.id.tfa_one).text.toString().length
                    if (texet == size) {
                        findViewById<EditText>(R.id.tfa_two).requestFocus()
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        findViewById<EditText>(R.id.tfa_two)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val texet = findViewById<EditText>(R.id.tfa_two).text.toString().length
                    if (texet == size) {
                        findViewById<EditText>(R.id.tfa_three).requestFocus()
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
        findViewById<EditText>(R.id.tfa_three)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val texet = findViewById<EditText>(R.id.tfa_three).text.toString().length
                    if (texet == size) {
                        findViewById<EditText>(R.id.tfa_four).requestFocus()
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        findViewById<EditText>(R.id.tfa_four)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val texet = findViewById<EditText>(R.id.tfa_four).text.toString().length
                    if (texet == size) {
                        findViewById<EditText>(R.id.tfa_five).requestFocus()
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
        findViewById<EditText>(R.id.tfa_five)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val texet = findViewById<EditText>(R.id.tfa_five).text.toString().length
                    if (texet == size) {
                        findViewById<EditText>(R.id.tfa_six).requestFocus()
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
        findViewById<Button>(R.id.tfa_verify_btn)
            .setOnClickListener {
                try {
                    findViewById<Button>(R.id.tfa_verify_btn).startAnimation(
                        AnimationUtils.loadAnimation(
                            applicationContext,
                            R.anim.scale_down
                        )
                    )
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    // currentFocus can be null, and the !! then throws; the empty catch skips only
                    // the keyboard hiding, and the code check below still runs.
                    imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                } catch (e: Exception) {
                }
                // Reads edt_pin, not the boxes or the hidden field, and checks only its length, so
                // any six characters are submitted.
                tfaCode= findViewById<EditText>(R.id.edt_pin).text.toString()
                if (tfaCode.length == 6) {
                    tfaverify(tfaCode)
                } else {
                    // A code of any other length shows valid_six_digit_code through onSNACK1,
                    // anchored on box one, and no request is sent.
                    commonclass!!.onSNACK1(
                        findViewById<EditText>(R.id.tfa_one), getString(R.string.valid_six_digit_code),
                        resources.getColor(R.color.rose)
                    )
                    try {
                        val imm =
                            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                    } catch (e: Exception) {
                    }
                }
            }
        // Clears the six visible boxes together with pin_hidden_edittext and edt_pin, so the next
        // keystroke in the hidden field starts a new code.
        findViewById<TextView>(R.id.clear).setOnClickListener {
            val text: EditText = findViewById<EditText>(R.id.tfa_one)
            text.setText("")
            val text1: EditText = findViewById<EditText>(R.id.tfa_two)
            text1.setText("")
            val text2: EditText = findViewById<EditText>(R.id.tfa_three)
            text2.setText("")
            val text3: EditText = findViewById<EditText>(R.id.tfa_four)
            text3.setText("")
            val text4: EditText = findViewById<EditText>(R.id.tfa_five)
            text4.setText("")
            val text5: EditText = findViewById<EditText>(R.id.tfa_six)
            text5.setText("")
            findViewById<EditText>(R.id.pin_hidden_edittext).setText("")
            findViewById<EditText>(R.id.edt_pin).setText("")
            val text6: EditText = findViewById<EditText>(R.id.tfa_one)
            text6.requestFocus()
        }

        // Repeats the verify button's length check and submission without the animation or
        // keyboard hiding; a short code shows the message anchored on ed_one.
        findViewById<TextView>(R.id.resend).setOnClickListener {
            tfaCode= findViewById<EditText>(R.id.edt_pin).text.toString()
            if (tfaCode.length == 6) {
                tfaverify(tfaCode!!)
            } else {
                val text =
                    findViewById<EditText>(R.id.ed_one)
                commonclass!!.onSNACK1(text, getString(R.string.valid_six_digit_code), resources.getColor(R.color.rose))
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the one right after onCreate, which has already called
        // networkCheck once.
        commonclass!!.networkCheck(this).register()
    }



    /**
     * Pastes the first clipboard item into edt_pin when it passes every check. An empty clipboard
     * shows "Paste a valid number".
     */
    fun pasteText() {
        val abc: ClipData? = myClipboard?.getPrimaryClip()

        if (abc != null) {
            val item: ClipData.Item = abc.getItemAt(0)
            // Text that fails isValidPhoneNumber is dropped with no message at all; only the two
            // inner checks and an empty clip produce the toast.
            if (commonclass!!.isValidPhoneNumber(item.text))
            {
                if (!TextUtils.isEmpty(item.text.toString())) {
                    // onlyDigits runs over the whole text; "123456" passes, while "12 345" fails
                    // at index 2 and shows the toast.
                    if (onlyDigits(item.text.toString(), item.text.length))
                    {
                        // Only edt_pin changes; the six boxes and pin_hidden_edittext keep their
                        // old contents. The next line moves the cursor to the end of the pasted
                        // text.
                        findViewById<EditText>(R.id.edt_pin).setText(item.text)
                        Unit.toString()
                        findViewById<EditText>(R.id.edt_pin).setSelection(findViewById<EditText>(R.id.edt_pin).length())
                        val text = item.text
                        if (text.length > 0)
                        {
                            Toast.makeText(
                                applicationContext, "Text Pasted",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }else {
                        Toast.makeText(applicationContext, "Paste a valid number", Toast.LENGTH_SHORT)
                            .show()
                    }
                }else {
                    Toast.makeText(applicationContext, "Paste a valid number", Toast.LENGTH_SHORT)
                        .show()
                }
            }

        }else {
            Toast.makeText(applicationContext, "Paste a valid number", Toast.LENGTH_SHORT)
                .show()
        }
    }
    /**
     * Returns true only if the first n characters are ASCII '0' to '9'. n must not exceed
     * str.length or indexing throws, and n = 0 returns true. For example, "12a4" with n = 4 stops
     * at index 2 and returns false.
     */
    fun onlyDigits(str: String, n: Int): Boolean {
        for (i in 0 until n) {
            if (str[i] < '0' || str[i] > '9') return false
        }
        return true
    }
    /**
     * Opens loaderViewdd, builds the request body from loginId, the code, versionName, fcmToken
     * and Build fields, then posts it. Every response path, including parse failures and network
     * errors, calls clossDialogue.
     */
    fun tfaverify(code: String) {
        commonclass!!.loaderViewdd(this@TFALoginActivity)
        val js = JSONObject()
        js.put("user_id", loginId)
        js.put("otpcode", code)
        js.put("deviceType", "android")
        js.put("deviceInfo", versionName)
        js.put("device_key", fcmToken)
        // BRAND fills both device_browser and device_os, and MODEL fills both device_osversion and
        // device_model.
        js.put("device_browser", Build.BRAND)
        js.put("device_os", Build.BRAND)
        js.put("device_osversion", Build.MODEL)
        js.put("device_model", Build.MODEL)
        // Serialised once here, so getBody returns the same UTF-8 bytes each time Volley asks for
        // them.
        val jsonStr = js.toString()
        val url = Api.LOGIN_TFA_NEW

        val stringReq: StringRequest =
            object : StringRequest(Request.Method.POST, url, Response.Listener { response ->
                try {
                    commonclass!!.clossDialogue(this@TFALoginActivity)
                    val obj2 = JSONObject(response)
                    // optString gives "" for a missing status, which counts as failure. getString
                    // throws when message or token is missing, and the catch below handles that.
                    val status = obj2.optString("status")
                    val txt = obj2.getString("message")
                    if (status == "1") {
                        val token = obj2.getString("token")
                        if (token != "") {
                            // pins is set to 0 in both branches, so a stored pin has no effect on
                            // the outcome.
                            val pin = sharedPref!!.getStringData("pin")
                            if (pin.isNullOrEmpty()) {
                                sharedPref!!.setIntData("pins", 0)
                            } else {
                                sharedPref!!.setIntData("pins", 0)
                            }
                            // The token, loginId and loginstatus are saved before HomeActivity
                            // starts. finish then removes this screen so Back cannot return to it.
                            sharedPref!!.setToken("token", token)
                            sharedPref!!.setID("loginId", loginId!!)
                            sharedPref!!.setloginstatus("loginstatus", "true")

                            val intent = Intent(this@TFALoginActivity, HomeActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            // A status of 1 with an empty token is handled like a failure: the
                            // keyboard is hidden and the server's message is shown anchored on box
                            // four.
                            try {
                                findViewById<EditText>(R.id.edt_pin).clearFocus()
                                val imm =
                                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                            } catch (e: Exception) {
                            }
                            commonclass!!.onSNACK1(
                                findViewById<EditText>(R.id.tfa_four),
                                txt, resources.getColor(R.color.rose)
                            )
                        }
                    } else {
                        // Any status other than "1" shows the server's message and leaves the
                        // entered code in place for another try.
                        try {
                            findViewById<EditText>(R.id.edt_pin).clearFocus()
                            val imm =
                                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                        } catch (e: Exception) {
                        }
                        commonclass!!.onSNACK1(
                            findViewById<EditText>(R.id.tfa_four),
                            txt, resources.getColor(R.color.rose)
                        )
                    }
                } catch (e: Exception) {
                    // Malformed JSON or missing keys end here with no message shown. The error
                    // listener below also only calls clossDialogue.
                    commonclass!!.clossDialogue(this@TFALoginActivity)
                }
            }, Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this@TFALoginActivity)
            }) {
                override fun getBodyContentType(): String? {
                    return "application/json; charset=utf-8"
                }

                override fun getBody(): ByteArray {
                    return jsonStr.toByteArray(Charsets.UTF_8)
                }

                // kb-type "android" is sent in every branch. kb-token is added only when
                // an_jt_status is "1". Its lifetime argument comes from an_ex_t, or 50000 when
                // an_ex_t is empty.
                override fun getHeaders(): MutableMap<String?, String?> {
                    val params = HashMap<String?, String?>()
                    val jt_policy = sharedPref!!.getPreferenz("an_jt_status")
                    if (jt_policy!!.length > 0) {
                        val jt_type = sharedPref!!.getPreferenz("an_jt_status")
                        if (jt_type!! == "1") {
                            if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                params["kb-token"] = commonclass!!.getJToken(50000)
                                params["kb-type"] = "android"
                            } else {
                                // an_ex_t must hold a decimal integer; any other text makes toInt
                                // throw NumberFormatException while the headers are being built.
                                val time_secon = sharedPref!!.getPreferenz("an_ex_t") !!.toInt()
                                if (time_secon != null) {
                                    params["kb-token"] = commonclass!!.getJToken(time_secon)
                                    params["kb-type"] = "android"
                                }

                            }
                        }else{
                            params["kb-type"] = "android"
                        }
                    }else{
                        params["kb-type"] = "android"
                    }

                    return params
                }
            }
        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        stringReq.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Each call creates a new RequestQueue rather than sharing one.
        Volley.newRequestQueue(this@TFALoginActivity).add(stringReq)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Mirrors pin_hidden_edittext into the boxes. Only the newest character is written, into the
     * box matching the new length, and every later box is cleared. For example, typing '1' after
     * "482" gives length 4, so box four shows '1' and boxes five and six are emptied. Deleting
     * back to "48" gives length 2, so box two is rewritten and boxes three to six are cleared.
     * Lengths above 6 match no branch and change nothing.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        println("falseeeee")
        setDefaultPinBackground(findViewById<EditText>(R.id.tfa_one))
        setDefaultPinBackground(findViewById<EditText>(R.id.tfa_two))
        setDefaultPinBackground(findViewById<EditText>(R.id.tfa_three))
        setDefaultPinBackground(findViewById<EditText>(R.id.tfa_four))
        setDefaultPinBackground(findViewById<EditText>(R.id.tfa_five))
        setDefaultPinBackground(findViewById<EditText>(R.id.tfa_six))
        when (s!!.length) {
            0 -> {
                setFocusedPinBackground(findViewById<EditText>(R.id.tfa_one))
                // Clearing box one covers deletion of the last remaining character; the branch for
                // length 1 has already emptied the other boxes.
                findViewById<EditText>(R.id.tfa_one).setText("")
            }
            1 -> {
                setFocusedPinBackground(findViewById<EditText>(R.id.tfa_two))
                // Writing one character into a box fires that box's watcher, which focuses the
                // next box; onFocusChange then returns focus to the hidden field.
                findViewById<EditText>(R.id.tfa_one).setText("" + s[0])
                findViewById<EditText>(R.id.tfa_two).setText("")
                findViewById<EditText>(R.id.tfa_three).setText("")
                findViewById<EditText>(R.id.tfa_four).setText("")
                findViewById<EditText>(R.id.tfa_five).setText("")
                findViewById<EditText>(R.id.tfa_six).setText("")
            }
            2 -> {
                setFocusedPinBackground(findViewById<EditText>(R.id.tfa_three))
                findViewById<EditText>(R.id.tfa_two).setText("" + s[1])
                findViewById<EditText>(R.id.tfa_three).setText("")
                findViewById<EditText>(R.id.tfa_four).setText("")
                findViewById<EditText>(R.id.tfa_five).setText("")
                findViewById<EditText>(R.id.tfa_six).setText("")
            }
            3 -> {
                setFocusedPinBackground(findViewById<EditText>(R.id.tfa_four))
                findViewById<EditText>(R.id.tfa_three).setText("" + s[2])
                findViewById<EditText>(R.id.tfa_four).setText("")
                findViewById<EditText>(R.id.tfa_five).setText("")
                findViewById<EditText>(R.id.tfa_six).setText("")
            }
            4 -> {
                setDefaultPinBackground(findViewById<EditText>(R.id.tfa_five))
                findViewById<EditText>(R.id.tfa_four).setText("" + s[3])
                findViewById<EditText>(R.id.tfa_five).setText("")
                findViewById<EditText>(R.id.tfa_six).setText("")
            }
            5 -> {
                setDefaultPinBackground(findViewById<EditText>(R.id.tfa_six))
                findViewById<EditText>(R.id.tfa_five).setText("" + s[4])
                findViewById<EditText>(R.id.tfa_six).setText("")
            }
            6 -> {
                setDefaultPinBackground(findViewById<EditText>(R.id.tfa_six))
                // The sixth character completes the code, so the keyboard is hidden through box
                // five's window token; the code is still submitted only from edt_pin.
                findViewById<EditText>(R.id.tfa_six).setText("" + s[5])
                val editText: EditText = findViewById<EditText>(R.id.tfa_five)
                hideSoftKeyboard(editText)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * When any of the six boxes gains focus, focus moves to pin_hidden_edittext and the keyboard
     * is shown, so typing always goes into the hidden field. Losing focus and other views are
     * ignored.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v!!.id) {
            R.id.tfa_four -> if (hasFocus) {
                var editText: EditText = findViewById<EditText>(R.id.pin_hidden_edittext)
                setFocus(editText)
                editText = findViewById(R.id.pin_hidden_edittext)
                showSoftKeyboard(editText)
            }

            R.id.tfa_one -> if (hasFocus) {
                var editText_code: EditText = findViewById<EditText>(R.id.pin_hidden_edittext)
                setFocus(editText_code)
                editText_code = findViewById(R.id.pin_hidden_edittext)
                showSoftKeyboard(editText_code)
            }

            R.id.tfa_three -> if (hasFocus) {
                var editText_code: EditText = findViewById<EditText>(R.id.pin_hidden_edittext)
                setFocus(editText_code)
                editText_code = findViewById(R.id.pin_hidden_edittext)
                showSoftKeyboard(editText_code)
            }

            R.id.tfa_six -> if (hasFocus) {
                var editText_code: EditText = findViewById<EditText>(R.id.pin_hidden_edittext)
                setFocus(editText_code)
                editText_code = findViewById(R.id.pin_hidden_edittext)
                showSoftKeyboard(editText_code)
            }

            R.id.tfa_five -> if (hasFocus) {
                var editText_code: EditText = findViewById<EditText>(R.id.pin_hidden_edittext)
                setFocus(editText_code)
                editText_code = findViewById(R.id.pin_hidden_edittext)
                showSoftKeyboard(editText_code)
            }

            R.id.tfa_two -> if (hasFocus) {
                var editText_code: EditText = findViewById<EditText>(R.id.pin_hidden_edittext)
                setFocus(editText_code)
                editText_code = findViewById(R.id.pin_hidden_edittext)
                showSoftKeyboard(editText_code)
            }

            else -> {
            }
        }
    }

    /**
     * A null view is ignored; otherwise the soft keyboard is requested for the given field with no
     * flags.
     */
    private fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, 0)
    }

    /**
     * Makes the field focusable in both normal and touch mode before requestFocus, so the request
     * cannot be refused for lack of focusability.
     */
    private fun setFocus(editText: EditText?) {
        if (editText == null) return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }

    /**
     * Left empty, so the system Back action never closes this screen; the otp_verifyback image is
     * the way out.
     */
    override fun onBackPressed() {

    }

    /**
     * Only the hidden field gets the activity's text watcher; the boxes get only the focus
     * listener here, and their advance watchers are added separately in onCreate.
     */
    private fun setPINListeners() {
        findViewById<EditText>(R.id.pin_hidden_edittext)
            .addTextChangedListener(this)
        findViewById<EditText>(R.id.tfa_one)
            .onFocusChangeListener = this
        findViewById<EditText>(R.id.tfa_two)
            .onFocusChangeListener = this
        findViewById<EditText>(R.id.tfa_three)
            .onFocusChangeListener = this
        findViewById<EditText>(R.id.tfa_four)
            .onFocusChangeListener = this
        findViewById<EditText>(R.id.tfa_five)
            .onFocusChangeListener = this
        findViewById<EditText>(R.id.tfa_six)
            .onFocusChangeListener = this
    }

    /**
     * Hides the keyboard using the window token of the given field; a null view is ignored.
     */
    private fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    private fun setDefaultPinBackground(editText: EditText?) {
    }

    private fun setFocusedPinBackground(editText: EditText?) {
    }
}
