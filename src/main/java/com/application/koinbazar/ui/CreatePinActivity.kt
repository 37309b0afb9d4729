/*
 * Runs a four-digit keypad screen that creates a PIN (typed twice), checks an existing one, or
 * changes it after checking the current one, then submits it to the server and routes onward.
 * onCreate picks the starting mode in isConfirm from the stored "pins" and "pin_starts" flags and
 * the ISVERIF extra. Each key tap goes through formPin, which advances isConfirm and calls
 * shadowChange to redraw the four circles. A finished PIN goes to sendPasscode when saved is 0,
 * otherwise to verifypin; their callbacks store flags keyed on isFrom and checkintent. A
 * successful biometric prompt skips the PIN and opens HomeActivity directly.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.FingerScannerBottomFragment
import kotlinx.android.synthetic.main.activity_create_pin.*
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

class CreatePinActivity : AppCompatActivity() {
    /**
     * newpassword holds the first four digits from mode 0, confirmpassword the second entry from
     * mode 1. savedPassword ends up with the PIN that last matched or succeeded.
     */
    var newpassword: String = " "
    var confirmpassword: String = " "
    var savedPassword: String = " "

    lateinit var finger_popup: FingerScannerBottomFragment

    /**
     * saved mirrors the stored "pins" flag, where 1 means a PIN already exists and the screen
     * starts in entry mode. saveds mirrors "pin_starts", where 1 forces mode 4.
     */
    var saved: Int? = null
    var saveds: Int? = null
    /**
     * The four circle views in display order; shadowChange fills the view at index i while pinStr
     * is longer than i.
     */
    var pinShadowList: ArrayList<ImageView>? = null
    /**
     * pinStr holds the digits typed so far and is trimmed to four characters once a mode acts on
     * it.
     */
    var pinStr: String = ""

    /**
     * finger_status is read from "fingerstatus"; only "1" auto-launches the biometric prompt from
     * the splash flow.
     */
    var finger_status: String? = null
    var isConfirm: Int? = null
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    var switch_finger_status: Boolean? = false

    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    /**
     * isFrom controls icon and back visibility, back handling and the flags verifypin writes.
     * checkintent comes from the "createkey" extra; "security" makes a successful submit finish
     * instead of opening HomeActivity.
     */
    var isFrom: String? = null
    var checkintent: String? = null

    /**
     * Sent as deviceInfo in the verifypin body.
     */
    val versionName: String = "3.0.20"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_pin)

        sharedPref = SharedPreference(this)
        finger_popup = FingerScannerBottomFragment()

        commonclass = Commonclass()
        // Any exception from the network check is swallowed so the screen still opens.
        try {
            commonclass!!.networkCheck(this)
        } catch (e: Exception) {
        }
        isFrom = intent.getStringExtra("isFrom")
        checkintent = intent.getStringExtra("createkey")

        finger_status = sharedPref!!.getSwitchData("fingerstatus")
        switch_finger_status = sharedPref!!.getischecked("isCheckedFinger")
        // Of the known isFrom values only "splash" shows the fingerprint icon; an unknown or
        // absent value also shows the back view.
        if (isFrom.equals("security")) {
            finger_icon.visibility = View.INVISIBLE
        } else if (isFrom.equals("finger")) {
            finger_icon.visibility = View.INVISIBLE
        } else if (isFrom.equals("finger_true")) {
            finger_icon.visibility = View.INVISIBLE
        } else if(isFrom.equals("splash")) {
            finger_icon.visibility = View.VISIBLE
        } else {
            finger_icon.visibility = View.INVISIBLE
            back.visibility = View.VISIBLE
        }



        // This block runs after the isFrom block and overrides it: no fingerprint hardware or no
        // enrolled fingerprint hides the icon, and otherwise back is always shown.
        var fingerprintManagerCompat = FingerprintManagerCompat.from(this)
        if (!fingerprintManagerCompat.isHardwareDetected()) {
            finger_icon.visibility = View.INVISIBLE
        } else if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
            finger_icon.visibility = View.INVISIBLE
        } else {
            back.visibility = View.VISIBLE
            if (isFrom.equals("splash")) {
                // A missing or empty status writes the off defaults for all three fingerprint
                // prefs, so later launches take the non-"1" branch.
                if (finger_status == null || finger_status!!.length == 0) {
                    finger_icon.visibility = View.INVISIBLE
                    sharedPref!!.setSwitchData("fingerstatus", "0")
                    sharedPref!!.setSwitchData("fingerpin", "false")
                    sharedPref!!.setischecked("isCheckedFinger", false)
                } else if (finger_status!!.equals("1")) {
                    finger_icon.visibility = View.VISIBLE
                    // The prompt is shown straight away during onCreate, before the keypad is
                    // wired.
                    biometrticAuth()
                } else {
                    finger_icon.visibility = View.INVISIBLE
                }

            }


        }


        // The two flags are read through different getters, getIntDatass and getIntDatas.
        saved = sharedPref!!.getIntDatass("pins")
        saveds = sharedPref!!.getIntDatas("pin_starts")

        // With a PIN already saved the default mode is 3 (enter and submit); otherwise it is 0
        // (create). An ISVERIF extra from the caller overrides either default.
        if (saved!=null && saved==1) {
            isConfirm = intent.getIntExtra("ISVERIF", 3)
            pinTitle.text = "Enter Your PIN"
            back.visibility = View.VISIBLE

            // The forgotten-PIN link is hidden only in the three settings flows.
            if (isFrom.equals("security")) {
                forgetpin.visibility = View.GONE
            } else if (isFrom.equals("finger")) {
                forgetpin.visibility = View.GONE
            } else if (isFrom.equals("finger_true")) {
                forgetpin.visibility = View.GONE
            } else {
                forgetpin.visibility = View.VISIBLE
            }
        }else {
            isConfirm = intent.getIntExtra("ISVERIF", 0)
            pinTitle.text = "Create PIN"
            forgetpin.visibility = View.GONE
            // Create mode always hides the fingerprint icon, even when the splash check above made
            // it visible.
            finger_icon.visibility = View.INVISIBLE

            if (isFrom == "security") {
                back.visibility = View.VISIBLE
            } else if (isFrom == "finger") {
                back.visibility = View.VISIBLE
            } else if (isFrom == "finger_true") {
                back.visibility = View.VISIBLE
            } else {
                back.visibility = View.GONE
            }
        }
        // This check runs after both branches, so a "pin_starts" value of 1 replaces the mode and
        // the title chosen above.
        if (saveds!=null && saveds == 1) {
            isConfirm = intent.getIntExtra("ISVERIF", 4)
            pinTitle.text = "Type your Current PIN"
        }

        forgetpin.setOnClickListener {
           startActivity(Intent(this, ForgetPasscode::class.java))
        }
        finger_icon.setOnClickListener {
            biometrticAuth()

        }



        // The add order must match the on-screen order of the circles, because shadowChange fills
        // them by index.
        pinShadowList = ArrayList()
        pinShadowList!!.add(circleImg1 as ImageView)
        pinShadowList!!.add(circleImg2 as ImageView)
        pinShadowList!!.add(circleImg3 as ImageView)
        pinShadowList!!.add(circleImg4 as ImageView)



        txtViewNum1.setOnClickListener { formPin("1") }
        txtViewNum2.setOnClickListener { formPin("2") }
        txtViewNum3.setOnClickListener { formPin("3") }
        txtViewNum4.setOnClickListener { formPin("4") }
        txtViewNum5.setOnClickListener { formPin("5") }
        txtViewNum6.setOnClickListener { formPin("6") }
        txtViewNum7.setOnClickListener { formPin("7") }
        txtViewNum8.setOnClickListener { formPin("8") }
        txtViewNum9.setOnClickListener { formPin("9") }
        txtViewNum0.setOnClickListener { formPin("0") }
        imgClear.setOnClickListener { clearPin() }
        // The three settings flows close at once. Any other flow shows the exit dialog whenever
        // newpassword differs from the empty string, and finishes directly otherwise.
        back.setOnClickListener {

            if (isFrom.equals("security")) {
                finish()
            } else if (isFrom.equals("finger")) {
                finish()
            } else if(isFrom.equals("finger_true")) {
                finish()
            } else {
                if(!newpassword.equals("")){
                    val builder= AlertDialog.Builder(this)
                    builder.setTitle("Warning!")
                    builder.setMessage("Are you sure to exit ?")
                    builder.setIcon(R.drawable.logo)
                    builder.setPositiveButton("yes"){dialogInterface, which ->
                        finish()
                    }
                    builder.setNegativeButton("No", null)
                    val alertDialog: AlertDialog =builder.create()
                    alertDialog.show()

                }else{
                    finish()
                }

            }
        }
    }

    /**
     * super is not called, so system back only closes the screen in the three settings flows; in
     * any other flow, including a null isFrom, it does nothing.
     */
    override fun onBackPressed() {
        if (isFrom.equals("security")) {
            finish()
        } else if (isFrom.equals("finger")) {
            finish()
        } else if(isFrom.equals("finger_true")) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // networkCheck runs again on every resume, and register() is called on its result.
        commonclass!!.networkCheck(this).register()
    }

    // isConfirm: 0 = new PIN, 1 = confirm new PIN, 2 = check old PIN before a new one,
    // 3 = enter PIN and submit, 4 = check current PIN
    private fun formPin(num: String) {
        // Every mode acts on the fourth digit. For example, in mode 0 typing 1,2,3,4 stores "1234"
        // in newpassword, clears pinStr and moves to mode 1.
        pinStr += num
        if (isConfirm != null && isConfirm == 0) {
            if (pinStr.length > 3) {
                pinStr.substring(0, 4).also { pinStr = it }
                newpassword = pinStr
                pinStr = ""
                isConfirm = 1
                pinTitle.text = "Enter Confirm PIN"
            }
        } else if (isConfirm != null && isConfirm == 1) {
            // On a match, pinStr is not cleared before the request. Further taps push its length
            // past 4, and this branch ignores them until a response clears it.
            if (pinStr.length == 4) {
                pinStr.substring(0, 4).also { pinStr = it }
                confirmpassword = pinStr
                if (newpassword.equals(confirmpassword)) {
                    // Setting "pin_starts" to 2 keeps the next launch out of mode 4, which only
                    // triggers on 1. The PIN is stored locally before the server answers.
                    sharedPref!!.setIntData("pin_starts", 2)
                    savedPassword = confirmpassword

                    sharedPref!!.setStringData("pin", pinStr)
                    pinTitle.text = "Confirmed"
                    // A saved value of 0 uses the create endpoint. Any other value, including
                    // null, goes to verifypin.
                    if (saved != null && saved == 0) {
                        sendPasscode(pinStr)

                    } else {
                        verifypin(pinStr)
                    }
                } else {
                    // On a mismatch only the confirmation is cleared. newpassword is kept, so
                    // "1234" then "1243" leaves the user retyping just the second entry.
                    pinStr = ""
                    isConfirm = 1
                    commonclass!!.onSNACK1(txtViewNum9 as View, getString(R.string.pin_not_match), resources.getColor(R.color.rose))
                }
            }
        } else if (isConfirm != null && isConfirm == 2) {
            // The title switches to "Enter New PIN" even when the check fails. A match moves to
            // mode 0; a miss clears the entry and stays in mode 2.
            if (pinStr.length > 3) {
                pinTitle.text = "Enter New PIN"
                pinStr.substring(0, 4).also { pinStr = it }
                savedPassword = sharedPref!!.getStringData("pin")!!
                if (savedPassword.equals(pinStr)) {
                    pinStr = ""
                    isConfirm = 0
                } else {
                    pinStr = ""
                    circleImg1.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg2.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg3.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg4.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                }
            }
        } else if (isConfirm != null && isConfirm == 3) {
            // The title shows "****" while the request runs, and pinStr is kept until the response
            // clears it.
            if (pinStr.length > 3) {
                pinStr.substring(0, 4).also { pinStr = it }
                pinTitle.text = "****"

                if (saved != null && saved == 0) {
                    sendPasscode(pinStr)

                } else {
                    verifypin(pinStr)
                }

            }
        }
        // This is a separate if rather than an else-if. No earlier branch sets isConfirm to 4, so
        // it only runs when the mode was already 4 on entry.
        if (isConfirm!=null && isConfirm == 4) {
            if (pinStr.length > 3) {
                pinStr.substring(0, 4).also { pinStr = it }
                savedPassword = sharedPref!!.getStringData("pin")!!

                if (!savedPassword.equals(pinStr)) {
                    pinStr = ""
                    circleImg1.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg2.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg3.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg4.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                } else {
                    // A correct current PIN leads into mode 0 and then mode 1, so a change takes
                    // three four-digit entries before anything is submitted.
                    pinStr = ""
                    isConfirm = 0
                    pinTitle.text = "Enter New PIN"
                }


            }
        }
        // Runs after every tap, so the circles follow pinStr. After a branch clears pinStr, all
        // four show empty.
        shadowChange()
    }

    /**
     * The circles are redrawn from pinStr's length alone. A length of 2 fills the first two; a
     * length of 4 or more fills all four.
     */
    private fun shadowChange() {
        var i = 0
        for (imgView in pinShadowList!!) {
            if (pinStr.length > i) {
                imgView.setImageResource(R.drawable.ic_brightness_1_black_24dp)
            } else {
                imgView.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
            }
            i++
        }
    }



    /**
     * Removes only the last typed digit and does nothing on an empty entry. It never undoes a mode
     * change or a stored newpassword.
     */
    private fun clearPin() {
        if (pinStr.length > 0) {
            pinStr = pinStr.substring(0, pinStr.length - 1)
        }

        shadowChange()
    }



    /**
     * Shows the loader and posts pin, deviceType, user_id and token as JSON to the create
     * endpoint, with the user id added as a query parameter.
     */
    fun sendPasscode(pin: String) {
        commonclass!!.loaderViewdd(this)
        val jsonBody = JSONObject()

        jsonBody.put("pin", pin)
        jsonBody.put("deviceType", "android")
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))

        val requestBody = jsonBody.toString()

        val reqnames: String = Api.CREATEPIN + "?id=" + sharedPref!!.getUserid("userid")
        var jsonRequests = JSONObject()


        // The empty jsonRequests passed to the constructor is not what gets sent: the getBody and
        // getBodyContentType overrides supply the real payload.
        val jsonObjectRequest = object : JsonObjectRequest(Method.POST, reqnames, jsonRequests,
                Response.Listener { response ->
                    if (response != null) {
                        try {
                            commonclass!!.clossDialogue(this)
                            val success = response.optString("success")
                            val status = response.optString("status")

                            // Only status "1" counts as success.
                            if (status.equals("1")) {
                                // In the security flow the "isChecked" flag is set and the screen
                                // returns to its caller. Otherwise the task is cleared and
                                // HomeActivity becomes the only screen.
                                if (checkintent.equals("security")) {
                                    sharedPref!!.setischecked("isChecked", true)
                                    finish()
                                } else {
                                    val intent = Intent(this, HomeActivity::class.java)
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                            Intent.FLAG_ACTIVITY_NO_ANIMATION or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    startActivity(intent)
                                    overridePendingTransition(0, 0)
                                    finish()
                                }
                                Toast.makeText(this, "Success", Toast.LENGTH_LONG).show()

                            } else {

                                // On any other status the entry is cleared but the mode is
                                // unchanged. After a failed mode-1 submit, retyping the
                                // confirmation resubmits against the kept newpassword.
                                pinStr = ""
                                circleImg1.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                                circleImg2.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                                circleImg3.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                                circleImg4.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                            }

                        } catch (e: Exception) {
                            // A parse failure only closes the loader; the typed digits stay in
                            // pinStr.
                            commonclass!!.clossDialogue(this)

                        }
                    }
                },
                Response.ErrorListener {
                    // A network error closes the loader and clears the entry, keeping the current
                    // mode.
                    commonclass!!.clossDialogue(this)
                    pinStr = ""
                    circleImg1.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg2.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg3.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg4.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                }



        ) {

            // kb-type is always "android". kb-token is added only when "an_jt_status" is "1", and
            // getJToken receives the stored "an_ex_t" value parsed as an int, or 50000 when that
            // value is missing or empty.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                val key_status = sharedPref!!.getPreferenz("an_jt_status")

                if (key_status!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")) {
                        val key_extimee: String? = sharedPref!!.getPreferenz("an_ex_t")
                        if (key_extimee == null || key_extimee.isEmpty()) {
                            headers["kb-token"] = commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        } else {
                            headers["kb-token"] = commonclass!!.getJToken(Integer.parseInt(sharedPref!!.getPreferenz("an_ex_t")!!))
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

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        // The request has an initial timeout of 0 ms and uses Volley's default retry count and
        // backoff multiplier.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        // Each call creates a new request queue.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(jsonObjectRequest)

    }


    /**
     * Like sendPasscode, but it targets the verify endpoint and also sends deviceInfo. Because
     * JSONObject.put replaces an existing key, deviceInfo ends up as versionName and deviceType as
     * "android".
     */
    fun verifypin(pin: String) {
        commonclass!!.loaderViewdd(this)
        val jsonBody = JSONObject()
        jsonBody.put("pin", pin)
        jsonBody.put("deviceInfo", "1.0")

        jsonBody.put("deviceType", "android")
        jsonBody.put("deviceInfo", "1.0")
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("deviceType", "android")
        jsonBody.put("deviceInfo", versionName)
        val requestBody = jsonBody.toString()
        val reqnames: String = Api.VERIFYPIN + "?id=" + sharedPref!!.getUserid("userid")
        var jsonRequests = JSONObject()


        val jsonObjectRequest = object : JsonObjectRequest(Method.POST, reqnames, jsonRequests,
                Response.Listener { response ->
                    if (response != null) {
                        try {
                            commonclass!!.clossDialogue(this)
                            // getString throws when "message" is absent. That case lands in the
                            // catch below, which only closes the loader.
                            val message = response.getString("message")
                            val status = response.optString("status")
                            // On success the PIN is stored, and isFrom picks the flag to write.
                            // "security" clears "isChecked", "passcode" sets it, "finger" and
                            // "finger_true" set "fingerpin" to "false" and "true", and any other
                            // value sets "isChecked".
                            if (status.equals("1")) {
                                sharedPref!!.setStringData("pin", pin)
                                savedPassword = pin
                                if (isFrom.equals("security")) {
                                    sharedPref!!.setischecked("isChecked", false)
                                    Toast.makeText(this, "Update successfully", Toast.LENGTH_LONG).show()
                                }else if (isFrom.equals("passcode")) {
                                    sharedPref!!.setischecked("isChecked", true)
                                    Toast.makeText(this, "Update successfully", Toast.LENGTH_LONG).show()
                                } else {
                                    if (isFrom.equals("finger")) {
                                        sharedPref!!.setSwitchData("fingerpin","false")
                                        Toast.makeText(this, "Fingerprint disable successfully", Toast.LENGTH_LONG).show()
                                    }  else if (isFrom.equals("finger_true")) {
                                        Toast.makeText(this, "Fingerprint enable successfully", Toast.LENGTH_LONG).show()
                                        sharedPref!!.setSwitchData("fingerpin","true")
                                    } else {
                                        sharedPref!!.setischecked("isChecked", true)
                                    }

                                }
                                // Routing matches sendPasscode: "security" returns to the caller,
                                // and anything else clears the task and opens HomeActivity.
                                if (checkintent.equals("security")) {
                                    finish()
                                } else {
                                    Toast.makeText(this, "Success", Toast.LENGTH_LONG).show()
                                    val intent = Intent(this, HomeActivity::class.java)
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                            Intent.FLAG_ACTIVITY_NO_ANIMATION or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    startActivity(intent)
                                    overridePendingTransition(0, 0)
                                    finish()
                                }
                            } else {
                                // On a rejected PIN the mode goes back to the caller's ISVERIF
                                // value, or 3 if none was passed. A rejected mode-1 confirmation
                                // therefore continues as plain entry.
                                isConfirm = intent.getIntExtra("ISVERIF", 3)
                                pinTitle.text = "Enter Your PIN"
                                commonclass!!.onSNACK1(circleImg1 as View, message, resources.getColor(R.color.rose))
                                pinStr = ""
                                circleImg1.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                                circleImg2.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                                circleImg3.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                                circleImg4.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)

                                // These two server messages end the session through Successlogout,
                                // after clearing "isChecked".
                                if(message.equals("Invalid Token")){
                                    sharedPref!!.setischecked("isChecked", false)
                                    Successlogout()
                                }
                                if(message.equals("Sorry, Please Try again!")){
                                    sharedPref!!.setischecked("isChecked", false)
                                    Successlogout()
                                }
                            }
                        } catch (e: Exception) {
                            commonclass!!.clossDialogue(this)
                        }
                    }

                },
                Response.ErrorListener {
                    // A network error opens LoginActivity without finishing this screen, and
                    // resets the title and entry.
                    commonclass!!.clossDialogue(this)
                    startActivity(Intent(this, LoginActivity::class.java))
                    pinTitle.text = "Enter Your PIN"
                    pinStr = ""
                    circleImg1.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg2.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg3.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    circleImg4.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                }

        ) {

            // Same header rules as in sendPasscode.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                val key_status = sharedPref!!.getPreferenz("an_jt_status")

                if (key_status!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")) {
                        val key_extimee: String? = sharedPref!!.getPreferenz("an_ex_t")
                        if (key_extimee == null || key_extimee.isEmpty()) {
                            headers["kb-token"] = commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        } else {
                            headers["kb-token"] = commonclass!!.getJToken(Integer.parseInt(sharedPref!!.getPreferenz("an_ex_t")!!))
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

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(jsonObjectRequest)

    }


    /**
     * finish() does not stop this method, so the pref changes below still run. They mark the user
     * logged out, remove the stored PIN and profile keys, and set "isLogout".
     */
    private fun Successlogout() {
        Toast.makeText(this, "Session Expired", Toast.LENGTH_LONG).show()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
        sharedPref!!.setloginstatus("loginstatus", "false")
        sharedPref!!.getEditor().remove("pin").apply()
        sharedPref!!.getEditor().remove("currency").apply()
        sharedPref!!.getEditor().remove("p_username").apply()
        sharedPref!!.getEditor().remove("p_firstname").apply()
        sharedPref!!.getEditor().remove("p_middlename").apply()
        sharedPref!!.getEditor().remove("p_lastname").apply()
        sharedPref!!.getEditor().remove("p_dob").apply()
        sharedPref!!.getEditor().remove("p_mobile").apply()
        sharedPref!!.getEditor().remove("p_zipcode").apply()
        sharedPref!!.getEditor().remove("p_address").apply()
        sharedPref!!.getEditor().remove("gender").apply()
        sharedPref!!.setIsloggedout("isLogout", true)


    }

    /**
     * The cleared task means back from HomeActivity cannot return to this screen. In this class it
     * is called only after a successful biometric check.
     */
    fun gotoHome() {

        val intent = Intent(this, HomeActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NO_ANIMATION or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }



    /**
     * The canAuthenticate result is not consulted, and the prompt is shown regardless. Callers
     * reach this only through onCreate's fingerprint checks or a tap on the visible icon.
     */
    private fun biometrticAuth() {

        val biometricManager = BiometricManager.from(this)
        biometricManager.canAuthenticate()

        // The main executor runs the callbacks on the UI thread, where gotoHome and the toasts
        // need to run.
        val executor = ContextCompat.getMainExecutor(this)

        biometricPrompt = BiometricPrompt(this, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                // Errors, including cancel, only reach super, so the user stays on the keypad.
                override fun onAuthenticationError(errorCode: Int,
                                                   errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                }

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                   // A successful scan opens HomeActivity without submitting any PIN to the
                   // server.
                   gotoHome()

                    displayMessage("Authentication succeeded!")
               }

                // Each rejected scan shows a toast, while the prompt stays up for another try.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    displayMessage("Authentication failed")
                }
            }
        )



        // The prompt allows only strong biometrics. The library requires a negative button
        // whenever device credentials are not allowed, hence "Cancel".
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric Authentication")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Cancel")
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()


        biometricPrompt.authenticate(promptInfo)


    }



    private fun displayMessage(message:String) {
        Toast.makeText(this,message, Toast.LENGTH_LONG).show()
    }

}
