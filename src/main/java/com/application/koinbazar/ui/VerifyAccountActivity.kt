/*
 * Shows the security-method screen with three choices: SMS, authenticator or none. In onCreate it
 * reads the stored security type once and turns it into two "enable"/"disable" flags, at most one
 * of them "enable". Each choice opens a verification screen. If the other method is on, that
 * screen is told through extras to turn it off first. Otherwise the chosen radio button is checked
 * and setup opens. Both the header back icon and the system back button finish this screen and
 * open SettingsActivity.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

class VerifyAccountActivity : AppCompatActivity() {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null

    /**
     * Any value other than "TwoFactor" or "SMS", null included, leaves both flags "disable".
     * Kotlin's nullable equals returns false on null rather than throwing.
     */
    var securetype: String?=null
    var userTFAStatus: String? = null
    var userSMSStatus: String? = null
    var userKYCStatus: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_verify_account)

        this.sharedPref= SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        // The method chosen at log-in, as the profile load stores it, and which of the two is on.
        securetype = sharedPref!!.getuserinfo("u_main_securityType")
        // For example, a stored "SMS" gives userTFAStatus "disable" and userSMSStatus "enable".
        userTFAStatus = if (securetype.equals("TwoFactor")) "enable" else "disable"
        userSMSStatus = if (securetype.equals("SMS")) "enable" else "disable"

        // Finishing before starting SettingsActivity keeps this screen off the back stack, the
        // same as onBackPressed.
        findViewById<ImageView>(R.id.verifyback).setOnClickListener {
            finish()
            startActivity(Intent(this@VerifyAccountActivity, SettingsActivity::class.java))
        }
        findViewById<ConstraintLayout>(R.id.sms_layout).setOnClickListener {
            // While the authenticator is on, SMS cannot be picked directly. The authenticator
            // screen opens with tfachange "1" and the radio buttons are left unchanged.
            if (userTFAStatus.equals("enable")) {
                Toast.makeText(this@VerifyAccountActivity, getString(R.string.enaablesms), Toast.LENGTH_LONG).show()
                val intent= Intent(this@VerifyAccountActivity, TFA_VerificationActivity::class.java)
                intent.putExtra("tfachange","1")
                startActivity(intent)

            } else {
                // The three buttons are set by hand so that exactly one ends up checked.
                findViewById<RadioButton>(R.id.authenticator_button).isChecked = false
                findViewById<RadioButton>(R.id.smsverify_button).isChecked = true
                findViewById<RadioButton>(R.id.noneverify_button).isChecked = false
                val intent= Intent(this@VerifyAccountActivity, VerifyPhoneActivity::class.java)
                // VerifyPhoneActivity uses this to label its button and sends the opposite status.
                // So tapping SMS while SMS is already on leads to turning it off.
                intent.putExtra("statusenable",userSMSStatus)
                startActivity(intent)
            }


        }
        findViewById<ConstraintLayout>(R.id.authenticator_layout).setOnClickListener {
            // This mirrors the SMS branch: while SMS is on, the authenticator cannot be picked
            // until SMS is turned off on the phone screen.
            if (userSMSStatus.equals("enable")) {
                Toast.makeText(this@VerifyAccountActivity, getString(R.string.enaabletfa), Toast.LENGTH_LONG).show()
                val intent= Intent(this@VerifyAccountActivity, VerifyPhoneActivity::class.java)
                // tfachange "1" makes VerifyPhoneActivity pass tfasms "1" to the OTP screen
                // instead of nonestatus.
                intent.putExtra("tfachange","1")
                intent.putExtra("statusenable",userSMSStatus)
                startActivity(intent)
            } else {
                findViewById<RadioButton>(R.id.authenticator_button).isChecked = true
                findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
                findViewById<RadioButton>(R.id.noneverify_button).isChecked = false
                // No extras are passed, so the authenticator screen runs its default setup path.
                startActivity(Intent(this@VerifyAccountActivity, TFA_VerificationActivity::class.java))
            }

        }
        findViewById<ConstraintLayout>(R.id.none_layout).setOnClickListener {
            // "None" is checked at once, before the active method has been turned off.
            findViewById<RadioButton>(R.id.authenticator_button).isChecked = false
            findViewById<RadioButton>(R.id.smsverify_button).isChecked = false
            findViewById<RadioButton>(R.id.noneverify_button).isChecked = true
                // A method that is on is turned off first; with none on, NoneActivity opens.
                if (securetype.equals("TwoFactor")) {
                    Toast.makeText(this@VerifyAccountActivity, getString(R.string.disable_tfa), Toast.LENGTH_LONG).show()
                    val intent = Intent(this@VerifyAccountActivity, TFA_VerificationActivity::class.java)
                    // nonestatus "1" tells the authenticator screen that the goal is turning the
                    // method off.
                    intent.putExtra("nonestatus","1")
                    startActivity(intent)
                    // Both disable branches finish this screen, while the NoneActivity branch
                    // keeps it on the stack.
                    finish()
                } else if (securetype.equals("SMS")) {
                    Toast.makeText(this@VerifyAccountActivity, getString(R.string.disable_sms), Toast.LENGTH_LONG).show()
                    val intent = Intent(this@VerifyAccountActivity, VerifyPhoneActivity::class.java)
                    intent.putExtra("statusenable",userSMSStatus)
                    intent.putExtra("nonestatus","1")
                    // VerifyPhoneActivity passes shownone on to the OTP screen unchanged.
                    intent.putExtra("shownone","0")
                    startActivity(intent)
                    finish()
                } else {
                    startActivity(Intent(this@VerifyAccountActivity, NoneActivity::class.java))
                }


                  }


    }

     override fun onResume() {
        super.onResume()
         // The network check is registered again on every resume.
         commonclass!!.networkCheck(this).register()
    }

    override fun onBackPressed() {
        finish()
        startActivity(Intent(this@VerifyAccountActivity,SettingsActivity::class.java))
    }
}
