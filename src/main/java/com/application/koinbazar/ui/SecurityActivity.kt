/*
 * Security settings screen: it sets the status bar style from the stored theme, links its rows to
 * the passcode, password, two-factor and account-deletion screens, and loads a withdrawal note
 * from the server. All settings live in SharedPreference. onResume reads the stored PIN and
 * fingerprint flags, writes back fingerprint flags derived from them, sets both switches to match,
 * and only then attaches the switch listeners. A user toggle writes preference flags and opens
 * CreatePinActivity with an "isFrom" extra: "security", "finger_true" or "finger".
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SecurityActivity : AppCompatActivity() {
    /**
     * Created in onCreate; every method dereferences it with !!, so none may run before onCreate.
     */
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    var userSMSStatus: String? = null
    var isTouched = false
    /**
     * Copy of the stored "isChecked" flag taken in onResume. checkSwitchFinger branches on it, so
     * it must be set before the finger listener fires; it starts false, not null.
     */
    var switch_status: Boolean? = false
    var finger_pin: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_security)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        // Icons are light-status-bar style when the stored theme is "light" or absent; any other
        // stored value leaves the window's default.
        if (!sharedPref!!.getthme("theme").isNullOrEmpty()) {
            if (sharedPref!!.getthme("theme") == "light") {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        findViewById<ImageView>(R.id.security_back).setOnClickListener {
            overridePendingTransition(
                R.anim.exit_left_to_right,
                R.anim.exit_left_to_right
            )

            finish()
        }
        // This row is only visible while the PIN switch is on, as onResume sets it.
        findViewById<RelativeLayout>(R.id.changepasscode_layout).setOnClickListener {
            val createpin = Intent(this, ChangePasscode::class.java)
            createpin.putExtra("pinvalue", "0")
            startActivity(createpin)
        }
        findViewById<ConstraintLayout>(R.id.changepassword).setOnClickListener {
            val login = Intent(this, ChangePassword::class.java)
            startActivity(login)
        }
        findViewById<RelativeLayout>(R.id.referralalert_layout).setOnClickListener {
            val referalintent = Intent(this, SecurityTFA::class.java)
            referalintent.putExtra("nonestatus", "1")
            referalintent.putExtra("shownone", "0")
            startActivity(referalintent)
        }

        findViewById<ConstraintLayout>(R.id.delete_cons).setOnClickListener {
            val delete_account = Intent(this, DeleteAccountActivity::class.java)
            startActivity(delete_account)
        }
        // An empty "delete_status" or "1" shows the delete row and "0" hides it. Any other value
        // leaves the layout's own visibility.
        if (sharedPref!!.getPreferenz("delete_status").isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.delete_cons).visibility = View.VISIBLE
        } else {
            if (sharedPref!!.getPreferenz("delete_status") == "1") {
                findViewById<ConstraintLayout>(R.id.delete_cons).visibility = View.VISIBLE
            } else if (sharedPref!!.getPreferenz("delete_status") == "0") {

                findViewById<ConstraintLayout>(R.id.delete_cons).visibility = View.GONE
            }
        }

        notes_Api()

    }
    private fun notes_Api() {
        if(!sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()){
            Integer.parseInt(sharedPref!!.getPreferenz("an_ex_t")!!)
        }
        // withdrawNotes runs asynchronously through Retrofit, whose callbacks on Android arrive on
        // the main thread, so the views can be touched directly.
        val userModel = Commonclass().userModal()
        val call = userModel!!.withdrawNotes("")
        call.enqueue(object : Callback<ResponseBody> {

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Non-success HTTP replies and network failures leave the note card as the layout
                // set it. Parse errors and a missing "data" object are swallowed by the catch,
                // also leaving it unchanged.
                if (response.isSuccessful) {
                    try {
                        val jsonobj = JSONObject(response.body()!!.string())
                        if (jsonobj.optString("status") == "1") {
                            val data = jsonobj.optJSONObject("data")
                            val note = data!!.optString("withdraw_block_content")
                            // With status "1", an empty note leaves the card unchanged; only a
                            // non-empty one shows it with the text. Any other status hides it.
                            if (note.length > 0) {
                                findViewById<CardView>(R.id.sec_notes_lay).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.sec_notes).text = note
                            }

                        } else {
                            findViewById<CardView>(R.id.sec_notes_lay).visibility = View.GONE
                        }

                    } catch (ignored: Exception) {
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
        })
    }
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.exit_left_to_right,
            R.anim.exit_left_to_right
        )

        finish()
    }
    /**
     * Attaches the PIN switch listener; onResume calls it after setting the switch, so its own
     * setChecked does not trigger a write. This listener never writes "isChecked"; onResume
     * restores the switch from that stored flag when the screen returns.
     */
    fun checkSwitch() {
        val simpleSwitch: Switch? = findViewById(R.id.pin_switch)
        simpleSwitch?.let {
            simpleSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
                // Only react to changes made by the user, not programmatic setChecked calls
                if (compoundButton.isPressed) {
                    if (isChecked) {
                        // Turning the PIN on sets "pins" to 0 in both branches, whether or not a
                        // PIN is stored.
                        sharedPref!!.setSwitchData("pinstatus", "0")
                        sharedPref!!.setSwitchData("askpin", "true")
                        if (sharedPref!!.getStringData("pin").isNullOrEmpty()) {
                            sharedPref!!.setIntData("pins", 0)

                        } else {
                            sharedPref!!.setIntData("pins", 0)
                        }

                        val createpin = Intent(this, CreatePinActivity::class.java)
                        createpin.putExtra("createkey", "security")
                        createpin.putExtra("isFrom", "security")
                        startActivity(createpin)
                    } else {
                        sharedPref!!.setSwitchData("pinstatus", "1")
                        sharedPref!!.setSwitchData("askpin", "false")
                        // Turning the PIN off sets "pins" to 1 when a PIN is stored and 0
                        // otherwise.
                        if (sharedPref!!.getStringData("pin").isNullOrEmpty()) {
                            sharedPref!!.setIntData("pins", 0)

                        } else {
                            sharedPref!!.setIntData("pins", 1)
                        }

                        val createpin = Intent(this, CreatePinActivity::class.java)
                        createpin.putExtra("createkey", "security")
                        createpin.putExtra("isFrom", "security")
                        startActivity(createpin)
                    }
                }
            }
        }
    }

    /**
     * Attaches the fingerprint switch listener, and the branch depends on switch_status. If the
     * PIN is on, turning fingerprint on sets "pins" from the stored PIN and opens with
     * "finger_true". If the PIN is off, it writes the same flags as turning the PIN on, plus
     * "fingerpin" "true", and opens with "security". For example, with the PIN off, the result is
     * pinstatus "0", askpin "true", pins 0, fingerpin "true". Turning fingerprint off opens with
     * "finger".
     */
    fun checkSwitchFinger() {
        val simpleSwitch: Switch? = findViewById(R.id.finger_switch)
        simpleSwitch?.let {
            simpleSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (compoundButton.isPressed) {
                    if (isChecked) {
                        // The !! needs switch_status non-null; it is false from the field and
                        // reassigned in onResume.
                        if (switch_status!!) {
                            if (sharedPref!!.getStringData("pin").isNullOrEmpty()) {
                                sharedPref!!.setIntData("pins", 0)

                            } else {
                                sharedPref!!.setIntData("pins", 1)
                            }

                            val createpin = Intent(this, CreatePinActivity::class.java)
                            createpin.putExtra("createkey", "security")
                            createpin.putExtra("isFrom", "finger_true")
                            startActivity(createpin)
                        } else {
                            sharedPref!!.setSwitchData("pinstatus", "0")
                            sharedPref!!.setSwitchData("askpin", "true")
                            if (sharedPref!!.getStringData("pin").isNullOrEmpty()) {
                                sharedPref!!.setIntData("pins", 0)

                            } else {
                                sharedPref!!.setIntData("pins", 0)
                            }

                            sharedPref!!.setSwitchData("fingerpin", "true")

                            val createpin = Intent(this, CreatePinActivity::class.java)
                            createpin.putExtra("createkey", "security")
                            createpin.putExtra("isFrom", "security")
                            startActivity(createpin)
                        }


                    } else {
                        // Turning fingerprint off does not touch "fingerpin" or "pinstatus" here;
                        // only "pins" changes, to 1 when a PIN is stored.
                        if (sharedPref!!.getStringData("pin").isNullOrEmpty()) {
                            sharedPref!!.setIntData("pins", 0)

                        } else {
                            sharedPref!!.setIntData("pins", 1)
                        }

                        val createpin = Intent(this, CreatePinActivity::class.java)
                        createpin.putExtra("createkey", "security")
                        createpin.putExtra("isFrom", "finger")
                        startActivity(createpin)
                    }
                }
            }
        }


    }

    override fun onResume() {
        super.onResume()
        // Registers the network check on every resume, in addition to the networkCheck call in
        // onCreate.
        commonclass!!.networkCheck(this).register()
        // The !! on the next check requires getischecked to return non-null for "isChecked".
        switch_status = sharedPref!!.getischecked("isChecked")
        finger_pin = sharedPref!!.getSwitchData("fingerpin")
        // With the PIN on, the fingerprint flags follow "fingerpin". With the PIN off, all
        // fingerprint flags are forced off, so fingerprint can never show enabled without the PIN.
        if (switch_status!!) {
            // On the first resume no listener is attached yet. On later ones the earlier listener
            // ignores this because the switch isn't pressed.
            findViewById<Switch>(R.id.pin_switch).setChecked(true)
            findViewById<RelativeLayout>(R.id.changepasscode_layout).visibility = View.VISIBLE
            // The String? equals is null-safe, so a missing "fingerpin" counts as not "true".
            if (finger_pin.equals("true")) {
                sharedPref!!.setSwitchData("fingerstatus", "1")
                sharedPref!!.setischecked("isCheckedFinger", true)
            } else {
                sharedPref!!.setSwitchData("fingerstatus", "0")
                sharedPref!!.setischecked("isCheckedFinger", false)
            }

        } else {
            findViewById<Switch>(R.id.pin_switch).setChecked(false)
            findViewById<RelativeLayout>(R.id.changepasscode_layout).visibility = View.GONE
            sharedPref!!.setSwitchData("fingerstatus", "0")
            sharedPref!!.setSwitchData("fingerpin", "false")
            sharedPref!!.setischecked("isCheckedFinger", false)
        }
        // setOnCheckedChangeListener replaces any earlier listener, so repeated resumes keep one
        // listener per switch.
        checkSwitch()
        // The fingerprint row shows only when hardware is present and at least one fingerprint is
        // enrolled. The switch state below is still set while the row is hidden.
        val fingerPrint = FingerprintManagerCompat.from(this)
        if (!fingerPrint.isHardwareDetected()) {
            findViewById<RelativeLayout>(R.id.finger_print_layout).visibility = View.GONE
        } else {
            val fingerdetect: Boolean = fingerPrint.hasEnrolledFingerprints()
            if (!fingerdetect) {
                findViewById<RelativeLayout>(R.id.finger_print_layout).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.finger_print_layout).visibility = View.VISIBLE
            }
        }
        // "isCheckedFinger" was just written above, so the finger switch is checked only when the
        // PIN is on and "fingerpin" is "true".
        val isCheckedStatusFinger = sharedPref!!.getischecked("isCheckedFinger")
        if (isCheckedStatusFinger!!) {
            findViewById<Switch>(R.id.finger_switch).setChecked(true)
        } else {
            findViewById<Switch>(R.id.finger_switch).setChecked(false)
        }

        // Attached last, after the finger switch is set, so this pass's setChecked happens before
        // the new listener exists.
        checkSwitchFinger()


    }
}
