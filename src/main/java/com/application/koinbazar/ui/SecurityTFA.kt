/*
 * Shows which verification method the user has (authenticator, SMS/email or none) as three radio
 * buttons where only one is checked, and sends any change to a verification screen. On every
 * resume, profile_Status posts the user id and token to the status endpoint. It saves several
 * security fields to shared preferences and sets main_securityType, which decides both the checked
 * button and where each click handler sends the user. Each radio button and its row layout have
 * near-identical handlers, and the checked state a click sets is overwritten by the server value
 * on the next resume. Until the first successful response main_securityType is null, so every
 * equals check against it is false.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Livedata.StatusViewModel
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.UserProfile
import org.json.JSONObject

class SecurityTFA : AppCompatActivity() {
    var commonclass: Commonclass? = null
    val statusViewModel: StatusViewModel by viewModels()

    var sharedPref: SharedPreference? = null
    lateinit var userProfile: UserProfile
    var userTFAStatus: String? = null
    var userSMSStatus: String? = null
    /**
     * Security type last returned by the server; the handlers compare it with "TwoFactor", "Email"
     * and "None". It is null before the first successful status response.
     */
    var main_securityType: String? = null
    var securetype: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_security_t_f)

        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)

        // Uses a light status bar when no theme is stored or the stored theme is "light". Any
        // other value leaves the window's default status bar flags.
        if (sharedPref!!.getthme("theme").isNullOrEmpty()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            if (sharedPref!!.getthme("theme").equals("light")) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }


        findViewById<ImageView>(R.id.verifybacky).setOnClickListener {
            finish()
        }

        // When email/SMS is the active method, switching to the authenticator goes through
        // EmailVerifyActivity with tfachange "1". Otherwise ("TwoFactor", "None" or still null) it
        // opens TFA_VerificationActivity directly.
        findViewById<RadioButton>(R.id.authenticator_button).setOnClickListener {
            findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
            findViewById<RadioButton>(R.id.noneverify_button).isChecked = false
            findViewById<RadioButton>(R.id.authenticator_button).isChecked = true
            if (main_securityType.equals("Email")) {
                Toast.makeText(this, getString(R.string.enaabletfa), Toast.LENGTH_LONG).show()
                val i = Intent(this, EmailVerifyActivity::class.java)
                i.putExtra("tfachange", "1")
                i.putExtra("statusenable", userSMSStatus)
                i.putExtra("shownone", "123")
                i.putExtra("from", "via_security")
                i.putExtra("secureType", main_securityType)
                i.putExtra("type", "tfa")
                startActivity(i)
            } else {
                findViewById<RadioButton>(R.id.authenticator_button).isChecked = true
                findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
                findViewById<RadioButton>(R.id.noneverify_button).isChecked = false
                // Only this radio-button path finishes the screen after launching. A later return
                // therefore creates a new instance, which fetches the status again in onResume.
                startActivity(Intent(this, TFA_VerificationActivity::class.java).putExtra("shownone", "123"))
                finish()
            }
        }

        // Mirrors the authenticator radio button's handler, but does not call finish(). This
        // activity stays on the back stack and refreshes its state in onResume when the user comes
        // back.
        findViewById<ConstraintLayout>(R.id.authenticator_layout).setOnClickListener {
            findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
            findViewById<RadioButton>(R.id.noneverify_button).isChecked = false
            findViewById<RadioButton>(R.id.authenticator_button).isChecked = true
            if (main_securityType.equals("Email")) {
                Toast.makeText(this, getString(R.string.enaabletfa), Toast.LENGTH_LONG).show()
                val i = Intent(this, EmailVerifyActivity::class.java)
                i.putExtra("tfachange", "1")
                i.putExtra("statusenable", userSMSStatus)
                i.putExtra("shownone", "123")
                i.putExtra("from", "via_security")
                i.putExtra("secureType", main_securityType)
                i.putExtra("type", "tfa")
                startActivity(i)
            } else {
                findViewById<RadioButton>(R.id.authenticator_button).isChecked = true
                findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
                findViewById<RadioButton>(R.id.noneverify_button).isChecked = false
                startActivity(Intent(this, TFA_VerificationActivity::class.java).putExtra("shownone", "123"))
            }
        }
        // If the authenticator is active, switching to SMS/email must first pass
        // TFA_VerificationActivity, flagged with tfachange "1". Any other current value, including
        // null, goes straight to EmailVerifyActivity, carrying the current type as secureType.
        findViewById<RadioButton>(R.id.smsverify_button).setOnClickListener {
            findViewById<RadioButton>(R.id.smsverify_button).isChecked = true
            findViewById<RadioButton>(R.id.noneverify_button).isChecked = false
            findViewById<RadioButton>(R.id.authenticator_button).isChecked = false
            if (main_securityType.equals("TwoFactor")) {
                Toast.makeText(this, getString(R.string.enaablesms), Toast.LENGTH_LONG).show()
                val i = Intent(this, TFA_VerificationActivity::class.java)
                i.putExtra("tfachange", "1")
                i.putExtra("shownone", "123")
                startActivity(i)
            }
            else {
                findViewById<RadioButton>(R.id.authenticator_button).isChecked = false
                findViewById<RadioButton>(R.id.smsverify_button).isChecked = true
                findViewById<RadioButton>(R.id.noneverify_button).isChecked = false

                val i = Intent(this, EmailVerifyActivity::class.java)
                i.putExtra("statusenable", userSMSStatus)
                i.putExtra("shownone", "123")
                i.putExtra("from", "via_security")
                i.putExtra("secureType", main_securityType)
                i.putExtra("type", "tfa")
                startActivity(i)
            }
        }

        // Disabling only launches a screen when a method is active: TFA_VerificationActivity for
        // "TwoFactor", EmailVerifyActivity for "Email". Both get nonestatus "1" and shownone "0",
        // where the enable flows send "123". With "None" or null only the radio checks change.
        findViewById<RadioButton>(R.id.noneverify_button).setOnClickListener {
            findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
            findViewById<RadioButton>(R.id.noneverify_button).isChecked = true
            findViewById<RadioButton>(R.id.authenticator_button).isChecked = false
            if (main_securityType.equals("TwoFactor")) {
                Toast.makeText(this, getString(R.string.disable_tfa), Toast.LENGTH_LONG).show()
                val i = Intent(this, TFA_VerificationActivity::class.java)
                i.putExtra("nonestatus", "1")
                i.putExtra("shownone", "0")
                startActivity(i)
            } else if (main_securityType.equals("Email")) {
                Toast.makeText(this, getString(R.string.disable_sms), Toast.LENGTH_LONG).show()
                val i = Intent(this, EmailVerifyActivity::class.java)
                i.putExtra("statusenable", userSMSStatus)
                i.putExtra("nonestatus", "1")
                i.putExtra("shownone", "0")
                i.putExtra("from", "via_security")
                i.putExtra("secureType", main_securityType)
                i.putExtra("type", "tfa")
                startActivity(i)
            }
        }
        // Same branching as the SMS radio button, so tapping the row or its button leads to the
        // same screen with the same extras.
        findViewById<ConstraintLayout>(R.id.smss_layout).setOnClickListener {
            findViewById<RadioButton>(R.id.smsverify_button).isChecked = true
            findViewById<RadioButton>(R.id.noneverify_button).isChecked = false
            findViewById<RadioButton>(R.id.authenticator_button).isChecked = false
            if (main_securityType.equals("TwoFactor")) {
                Toast.makeText(this, getString(R.string.enaablesms), Toast.LENGTH_LONG).show()
                val i = Intent(this, TFA_VerificationActivity::class.java)
                i.putExtra("tfachange", "1")
                i.putExtra("shownone", "123")
                startActivity(i)
            }
            else {
                findViewById<RadioButton>(R.id.authenticator_button).isChecked = false
                findViewById<RadioButton>(R.id.smsverify_button).isChecked = true
                findViewById<RadioButton>(R.id.noneverify_button).isChecked = false

                val i = Intent(this, EmailVerifyActivity::class.java)
                i.putExtra("statusenable", userSMSStatus)
                i.putExtra("shownone", "123")
                i.putExtra("from", "via_security")
                i.putExtra("secureType", main_securityType)
                i.putExtra("type", "tfa")
                startActivity(i)


            }
        }
        // Same branching as the none radio button. When the type is "None" or null, only the radio
        // checks change, and the next status refresh resets them.
        findViewById<ConstraintLayout>(R.id.non_layout).setOnClickListener {
            findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
            findViewById<RadioButton>(R.id.noneverify_button).isChecked = true
            findViewById<RadioButton>(R.id.authenticator_button).isChecked = false

            if (main_securityType.equals("TwoFactor")) {
                Toast.makeText(this, getString(R.string.disable_tfa), Toast.LENGTH_LONG).show()
                val i = Intent(this, TFA_VerificationActivity::class.java)
                i.putExtra("nonestatus", "1")
                i.putExtra("shownone", "0")
                startActivity(i)
            } else if (main_securityType.equals("Email")) {
                Toast.makeText(this, getString(R.string.disable_sms), Toast.LENGTH_LONG).show()
                val i = Intent(this, EmailVerifyActivity::class.java)
                i.putExtra("statusenable", userSMSStatus)
                i.putExtra("nonestatus", "1")
                i.putExtra("shownone", "0")
                i.putExtra("from", "via_security")
                i.putExtra("secureType", main_securityType)
                i.putExtra("type", "tfa")
                startActivity(i)
            }
        }

    }

    /**
     * Fetches the user's security settings and applies them. The loader dialog opened here is
     * closed in both the success and the error listener. The request body is built from stored
     * login id and token, and headers come from getHeaders below.
     */
    fun profile_Status() {
        commonclass!!.loaderViewdd(this)
        val jsonParams = JSONObject()
        jsonParams.put("user_id", sharedPref!!.getID("loginId"))
        jsonParams.put("token", sharedPref!!.getToken("token"))
        jsonParams.put("deviceType", "android")
        // The body is serialized once here and returned by the getBody override. The empty
        // JSONObject passed to the constructor is therefore not what gets sent.
        val requestBody = jsonParams.toString()
        val request = object : JsonObjectRequest(
            Method.POST, Api.STATUS_CHECK, JSONObject(),
            Response.Listener { response ->
                if (response != null) {
                    commonclass!!.clossDialogue(this)
                    // optString turns the status into text, so both a numeric 1 and the string "1"
                    // count as success. A missing or different status falls into the
                    // session-expired branch.
                    if (response.optString("status").equals("1")) {
                        // getJSONObject and getString throw JSONException when a key is absent.
                        // The response must contain data.security with kycVerifiedText,
                        // securityType, bankStatus and upiStatus.
                        val data = response.getJSONObject("data")
                        val security = data.getJSONObject("security")
                        val kycVerifiedText = security.getString("kycVerifiedText")
                        sharedPref!!.setuserinfo("u_kycVerifiedText", kycVerifiedText)
                        securetype = security.getString("securityType")
                        main_securityType = security.getString("securityType")
                        // getString never returns null, so the non-null assertion holds once the
                        // line above has succeeded.
                        sharedPref!!.setuserinfo("u_main_securityType", main_securityType!!)
                        val bankStatus = security.getString("bankStatus")
                        sharedPref!!.setuserinfo("u_bankStatus", bankStatus)
                        val upiStatus = security.getString("upiStatus")
                        sharedPref!!.setuserinfo("u_upiStatus", upiStatus)

                        // Three independent checks. A securityType other than these three values
                        // leaves the radio buttons as they were last set.
                        if (main_securityType.equals("TwoFactor")) {
                            findViewById<RadioButton>(R.id.authenticator_button).isChecked = true
                            findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
                            findViewById<RadioButton>(R.id.noneverify_button).isChecked = false
                        }
                        if (main_securityType.equals("Email")) {
                            findViewById<RadioButton>(R.id.authenticator_button).isChecked = false
                            findViewById<RadioButton>(R.id.smsverify_button).isChecked = true
                            findViewById<RadioButton>(R.id.noneverify_button).isChecked = false

                        }
                        if (main_securityType.equals("None")) {
                            findViewById<RadioButton>(R.id.authenticator_button).isChecked = false
                            findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
                            findViewById<RadioButton>(R.id.noneverify_button).isChecked = true
                         }
                    } else {
                        // Any non-success status is treated as an expired session. It sends the
                        // user to LoginActivity and closes this screen.
                        Toast.makeText(this, "Session Expired!", Toast.LENGTH_LONG).show()
                        val i = Intent(this, LoginActivity::class.java)
                        startActivity(i)
                        finish()
                    }
                }

            },
            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)
                // On a network error only a toast is shown; main_securityType and the radio
                // buttons keep their previous values.
                Toast.makeText(this, "Connection in progress", Toast.LENGTH_LONG).show()

            }) {
            // Sends the JSON prepared above as UTF-8 bytes, matching the charset declared in
            // getBodyContentType.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(charset("utf-8"))
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            // Adds the token header only when it is enabled in the preferences
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                // kb-type is always "android"; kb-token is added only when "an_jt_status" is
                // exactly "1". The token length argument comes from "an_ex_t" when it is set,
                // otherwise 50000. For example, "an_ex_t" = "300" gives getJToken(300), and an
                // empty value gives getJToken(50000). toInt throws NumberFormatException if
                // "an_ex_t" is not numeric.
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            headers["kb-token"] = commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        } else {
                            headers["kb-token"] =
                                commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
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
        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        request.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // A new request queue is created on each call, and the request is added to it.
        Volley.newRequestQueue(this).add(request)


    }

    override fun onResume() {
        super.onResume()

        // Runs after onCreate and again whenever the user returns from a verification screen. The
        // radio buttons therefore always end up matching the server's current security type after
        // a successful response.
        profile_Status()
        commonclass!!.networkCheck(this).register()

    }


}
