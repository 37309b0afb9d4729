/*
 * Runs the code-entry step of signup: it shows a six-box code screen, sends the typed code with
 * the signup details from the launching Intent, and on success opens LoginActivity. Typing goes
 * into one hidden EditText. The activity, as its TextWatcher, copies each character into the six
 * visible boxes, and as their focus listener sends focus from any box back to the hidden field.
 * The verify button reads pinview_mobile and calls Verifymobile only for exactly six characters. A
 * 120-second countdown hides the resend button, which restarts the countdown and calls resendCode.
 * Both network calls build the same JSON payload, show a loader that every response path closes,
 * add headers from SharedPreference and post through a new Volley queue.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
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
import com.application.koinbazar.controller.SMSBroadcastReceiver
import com.application.koinbazar.controller.SharedPreference
import com.google.firebase.iid.FirebaseInstanceId

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_mobile_verify.*

import org.json.JSONObject

class MobileVerifyActivity : AppCompatActivity(), TextWatcher, View.OnFocusChangeListener {

    private val smsBroadcastReceiver by lazy { SMSBroadcastReceiver() }
    var sharedPref: SharedPreference? = null
    /**
     * Length at which the ed_one and ed_two watchers move focus to the next box; with 1, a single
     * character advances.
     */
    var size = 1
    var code_1 = ""
    var code_2 = ""
    var code_3 = ""
    var code_4 = ""
    var code_5 = ""
    var code_6 = ""
    /**
     * Filled from pinview_mobile when verify is clicked and passed unchanged to Verifymobile.
     */
    var tfaCode = ""
    var useremail = ""
    var password = ""
    var ipAddress = ""
    var deviceToken = ""

    var fromactivity: String? = null
    var secureType: String? = null
    /**
     * Set only when the Firebase instance-id task succeeds, so it stays null until then.
     */
    var fcmToken: String? = null

    /**
     * The signup fields below are copied from Intent extras in onCreate and sent unchanged by both
     * resendCode and Verifymobile.
     */
    var referal = ""
    var mGetcountryID = ""
    var mobil = ""
    var type = ""
    var firstName = ""
    var lastName = ""
    var mail = ""
    var pasword = ""


    var commonclass: Commonclass? = null
    val versionName = "3.0.20"
    var mailverifystatus = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set the desired orientation
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_mobile_verify)
        // A string template on a missing extra yields the text "null", not an empty string, so an
        // absent extra is posted as "null" in the JSON.
        firstName = "${intent.getStringExtra("firstName")}"
        lastName = "${intent.getStringExtra("lastName")}"
        mail = "${intent.getStringExtra("mail")}"
        pasword = "${intent.getStringExtra("pasword")}"
        referal = "${intent.getStringExtra("refer_code")}"
        mGetcountryID = "${intent.getStringExtra("mGetcountryID")}"
        mobil = "${intent.getStringExtra("mobil")}"
        // Drives the title and the toasts. The check at the title is case-sensitive and the toast
        // checks ignore case, so "email" in lower case gets the mobile title but the email toast.
        // Any other value falls back to the mobile wording.
        type = "${intent.getStringExtra("type")}"

        // Wires the hidden field's watcher and the boxes' focus listeners before any box can take
        // focus.
        setPINListeners()


        // Stays hidden until the first countdown below finishes.
        resend.visibility = View.GONE

        sharedPref = SharedPreference(this);
        commonclass = Commonclass()

        // Also called again in onResume, which runs right after onCreate, so it runs twice on
        // launch.
        commonclass!!.networkCheck(this)

        if (type.equals("Mobile")){
            verify_title.text="Mobile Verification"
            verify_desc_txt.text ="Please enter the 6 digit code sent to your mobile number"

        }
        else if (type.equals("Email")){
            verify_title.text="Email Verification"
            verify_desc_txt.text ="Please enter the 6 digit code sent to your Email"
        }
        else{
            verify_title.text="Mobile Verification"
            verify_desc_txt.text ="Please enter the 6 digit code sent to your mobile number"
        }

        // Passing the activity scopes the success listener to it, so the token is saved only if
        // the task completes while the activity is active.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(this) { instanceIdResult ->
                fcmToken = instanceIdResult.token

            }

        verify_btn.setOnClickListener {

            // Any view of this window works here, because only its window token is used to close
            // the keyboard.
            hideSoftKeyboard(ed_five)
            tfaCode = "${pinview_mobile.getText()}"
            // Only exactly six characters are sent; five or seven show the toast matching type
            // instead.
            if (tfaCode.length == 6) {
                Verifymobile(tfaCode)
            } else {
                if (type.equals("mobile", ignoreCase = true)) {
                    Toast.makeText(
                        this,
                        "Need 6 digit code to verify your mobile number",
                        Toast.LENGTH_LONG
                    ).show()
                } else if (type.equals("email", ignoreCase = true)) {
                    Toast.makeText(this, "Need 6 digit code to verify your Email", Toast.LENGTH_LONG)
                        .show()
                } else {
                    Toast.makeText(
                        this,
                        "Need 6 digit code to verify your mobile number",
                        Toast.LENGTH_LONG
                    ).show()
                }

            }

        }
        mail_very_back.setOnClickListener { finish() }

        // These watchers move focus forward once a box holds size characters. Because each box's
        // focus listener sends focus straight to the hidden field, typing keeps landing there.
        ed_one.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (ed_one.text.toString().length == size) {     //size as per your requirement
                    ed_two.requestFocus();
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        ed_two.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (ed_two.text.toString().length == size) {     //size as per your requirement
                    ed_three.requestFocus();
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        ed_three.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (ed_two.text.toString().length == size) {     //size as per your requirement
                    ed_four.requestFocus();
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        ed_four.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (ed_two.text.toString().length == size) {
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        ed_five.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (ed_two.text.toString().length == size) {
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })



        // Empties the six boxes and focuses ed_one, whose focus listener moves focus to the hidden
        // field and opens the keyboard.
        clear.setOnClickListener {
            ed_one.setText("")
            ed_two.setText("")
            ed_three.setText("")
            ed_four.setText("")
            ed_five.setText("")
            ed_six.setText("")
            ed_one.requestFocus()
        }
        resend.setOnClickListener {
            timer.visibility = View.VISIBLE
            // Every click starts a new timer. Ticks show whole seconds left by integer division,
            // so 65500 ms shows " 65", and resend stays hidden until onFinish.
            object : CountDownTimer(120000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    timer.setText(" " + millisUntilFinished / 1000)
                    resend.visibility = View.GONE
                }

                override fun onFinish() {
                    resend.visibility = View.VISIBLE
                    timer.visibility = View.GONE
                }

            }.start()
            // The resend request goes out at once, not when the countdown ends.
            resendCode()
        }
        // Starts when the screen opens, on the basis that a code was sent just before, so resend
        // is available only after 120 s.
        object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                timer.setText(" " + millisUntilFinished / 1000)
                resend.visibility = View.GONE
            }

            override fun onFinish() {

                resend.visibility = View.VISIBLE

                timer.visibility = View.GONE
            }

        }.start()
    }

    /**
     * Builds the signup payload with digits set to 6 and posts it to SIGNUP_SEND_MOBILE_OTP. A
     * toast appears only when responseCode is "success"; other replies and network errors just
     * close the loader.
     */
    private fun resendCode() {
        val params = JSONObject()
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("email", mail.trim());
        params.put("password", pasword);
        params.put("cpassword", pasword);
        params.put("refer_code", referal);
        params.put("country", mGetcountryID);
        params.put("mobile_number", mobil);
        params.put("digits", 6);
        params.put("type", type);
        params.put("deviceType", "android");
        val requestBody = params.toString()

        // Loader opened here is closed first thing in both the success and error listeners.
        commonclass!!.loaderViewdd(this@MobileVerifyActivity)
        val signup_SEND_MOBILE_OTP = Api.SIGNUP_SEND_MOBILE_OTP

        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.POST, signup_SEND_MOBILE_OTP,
                Response.Listener<String> { response ->
                    System.out.print(response)
                    commonclass!!.clossDialogue(this@MobileVerifyActivity)
                    // A reply that is not JSON ends the listener silently; the loader is already
                    // closed by then.
                    val jsonObject = try { JSONObject(response) } catch (e: Exception) { return@Listener }
                    val status = jsonObject.optString("responseCode")
                    val  message = jsonObject.optString("message")

                    if (status == "success") {
                        Toast.makeText(this@MobileVerifyActivity, message, Toast.LENGTH_LONG).show()

                    }
                }, Response.ErrorListener { error ->
                    commonclass!!.clossDialogue(this@MobileVerifyActivity)
                }) {


                // kb-type is always "android". kb-token is added only when an_jt_status is "1":
                // getJToken gets an_ex_t as an Int, or 50000 when that preference is null or
                // empty. an_jt_status must be non-null and a present an_ex_t numeric, or the !! or
                // toInt throws.
                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()

                    //All header code
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            //jwt code

                            if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                headers.put("kb-token", commonclass!!.getJToken(50000)!!)
                                headers.put("kb-type", "android")
                            } else {
                                headers.put(
                                    "kb-token",
                                    commonclass!!.getJToken(
                                        sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                    )!!
                                )
                                headers.put("kb-type", "android")
                            }
                        } else {
                            headers.put("kb-type", "android")
                        }
                    } else {
                        headers.put("kb-type", "android")
                    }


                    return headers
                }

                // Sends the JSON string as UTF-8 bytes, matching the charset declared in the
                // content type below.
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }

        // Uses an initial timeout of 0 ms and at most one retry with the default backoff
        // multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // A new request queue is created on every call rather than shared.
        val queue = Volley.newRequestQueue(this)
        queue.add(stringRequest)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Back ends the screen the same way as the back arrow, returning to whatever launched it.
     */
    override fun onBackPressed() {
        finish()
    }


    fun getResendData() {
    }

    /**
     * Wraps a message in the custom toast layout and shows it through the Toast passed in, which
     * the caller creates fresh each time.
     */
    fun showCustomToast(
        customToast: Toast,
        message: String,
        activity: Activity
    ) {
        val layout =
            activity.layoutInflater.inflate(R.layout.custom_toast_wrap_content, activity.findViewById(R.id.toast_container_z))

        val textView =
            layout.findViewById<TextView>(R.id.toast_text_z)
        textView.text = message

        // Show the Toast Duration
        customToast.setGravity(Gravity.CENTER, 0, 40)
        customToast.duration = Toast.LENGTH_LONG
        customToast.view = layout //set the layout for the toast
        customToast.show()
    }

    /**
     * Posts the same signup fields as resendCode, but with the typed code as mobile_otp and no
     * digits field, to VERIFY_MOBILE_OTP. It reads the status key rather than responseCode.
     */
    private fun Verifymobile(tfacode: String) {
        commonclass!!.loaderViewdd(this@MobileVerifyActivity)

        var params = JSONObject()

        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("email", mail.trim());
        params.put("password", pasword);
        params.put("cpassword", pasword);
        params.put("refer_code", referal);
        params.put("country", mGetcountryID);
        params.put("mobile_number", mobil);
        params.put("mobile_otp", tfacode);
        params.put("type", type);
        params.put("deviceType", "android");
        val requestBody = params.toString()

        val verify_MOBILE_OTP = Api.VERIFY_MOBILE_OTP
        val stringRequest: StringRequest =
            object : StringRequest(Request.Method.POST, verify_MOBILE_OTP,
                Response.Listener<String> { response ->
                    System.out.print(response)
                    try {
                        commonclass!!.clossDialogue(this@MobileVerifyActivity)
                        val jsonObject = JSONObject(response)
                        val status = jsonObject.optString("status")
                        // getString throws when message is absent; the catch below then closes the
                        // loader and shows nothing.
                        val message = jsonObject.getString("message")
                        // optString turns a numeric 1 into "1", so either a number or a string
                        // status of 1 counts as success.
                        if (status == "1") {
                            var toast = Toast(this@MobileVerifyActivity)
                            showCustomToast(toast, message, this@MobileVerifyActivity)
                            val intent =
                                Intent(this@MobileVerifyActivity, LoginActivity::class.java)
                            startActivity(intent)
                            // Finishing removes this screen, so back from LoginActivity does not
                            // return to code entry.
                            finish()

                        } else {
                            // On a rejected code the server's message is shown as a snackbar
                            // anchored on ed_one, and the boxes keep their digits.
                            commonclass!!.onSNACK1(ed_one, message,resources.getColor(R.color.rose))
                        }

                    } catch (e: Exception) {
                        // Parsing failures end here with the loader closed and no message to the
                        // user.
                        commonclass!!.clossDialogue(this@MobileVerifyActivity)
                    }
                }, Response.ErrorListener { error ->
                    commonclass!!.clossDialogue(this@MobileVerifyActivity)
                }) {


                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()

                    //All header code
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            //jwt code

                            if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                headers.put("kb-token", commonclass!!.getJToken(50000)!!)
                                headers.put("kb-type", "android")
                            } else {
                                headers.put(
                                    "kb-token",
                                    commonclass!!.getJToken(
                                        sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                    )!!
                                )
                                headers.put("kb-type", "android")
                            }
                        } else {
                            headers.put("kb-type", "android")
                        }
                    } else {
                        headers.put("kb-type", "android")
                    }


                    return headers
                }

                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }

        stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        val queue = Volley.newRequestQueue(this)
        queue.add(stringRequest)

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * The hidden field's length decides the boxes: at length n, character s[n-1] goes into box n
     * and the boxes after it are emptied. Example: typing 4 then 7 gives "47", so ed_two becomes
     * "7" while ed_one keeps "4" from the previous call. Deleting back to "4" rewrites ed_one and
     * empties ed_two to ed_six. Length 0 empties ed_one, and lengths above six match no branch,
     * leaving the boxes as they are.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        println("falseeeee")
        setDefaultPinBackground(ed_one)
        setDefaultPinBackground(ed_two)
        setDefaultPinBackground(ed_three)
        setDefaultPinBackground(ed_four)
        setDefaultPinBackground(ed_five)
        setDefaultPinBackground(ed_six)
        if (s!!.length == 0) {
            setFocusedPinBackground(ed_one)
            ed_one.setText("")
        } else if (s.length == 1) {
            setFocusedPinBackground(ed_two)
            // Setting ed_one fires its own watcher, which focuses ed_two, whose focus listener
            // hands focus back to the hidden field.
            ed_one.setText("" + s[0])
            ed_two.setText("")
            ed_three.setText("")
            ed_four.setText("")
            ed_five.setText("")
            ed_six.setText("")
        } else if (s.length == 2) {
            setFocusedPinBackground(ed_three)
            ed_two.setText("" + s[1])
            ed_three.setText("")
            ed_four.setText("")
            ed_five.setText("")
            ed_six.setText("")
        } else if (s.length == 3) {
            setFocusedPinBackground(ed_four)
            ed_three.setText("" + s[2])
            ed_four.setText("")
            ed_five.setText("")
            ed_six.setText("")
        } else if (s.length == 4) {
            setDefaultPinBackground(ed_five)
            ed_four.setText("" + s[3])
            ed_five.setText("")
            ed_six.setText("")
        } else if (s.length == 5) {
            setDefaultPinBackground(ed_six)
            ed_five.setText("" + s[4])
            ed_six.setText("")
        } else if (s.length == 6) {
            setDefaultPinBackground(ed_six)

            ed_six.setText("" + s[5])
            // The keyboard closes as soon as the sixth character arrives, ready for the verify
            // button.
            hideSoftKeyboard(ed_five)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
    /**
     * Whichever box gains focus, focus moves to the hidden field and the keyboard opens, so the
     * visible boxes never keep focus or take typing themselves.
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

    private fun setDefaultPinBackground(editText: EditText) {
    }

    private fun setFocusedPinBackground(editText: EditText) {
    }


    /**
     * Flag 0 asks for the keyboard without forcing or implicit-show options. The caller is
     * expected to have focused the field first, as onFocusChange does.
     */
    private fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    /**
     * Making the field focusable in touch mode lets requestFocus succeed even after the user has
     * touched the screen.
     */
    private fun setFocus(editText: EditText?) {
        if (editText == null) return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }

    /**
     * Must run after setContentView, since it reaches the layout's views through the synthetic
     * properties.
     */
    private fun setPINListeners() {
        pin_hidden_edittext.addTextChangedListener(this)
        ed_one.onFocusChangeListener = this
        ed_two.onFocusChangeListener = this
        ed_three.onFocusChangeListener = this
        ed_four.onFocusChangeListener = this
        ed_five.onFocusChangeListener = this
        ed_six.onFocusChangeListener = this
    }

    /**
     * Uses the view's window token, so any attached view in this window closes the keyboard.
     */
    private fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Runs on every return to the screen and calls register on whatever networkCheck returns.
     */
    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this).register()

    }
}
