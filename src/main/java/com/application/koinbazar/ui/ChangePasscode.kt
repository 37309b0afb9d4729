/*
 * Runs a four-digit PIN keypad screen that checks a PIN and, in the change flow, takes a new PIN
 * twice before posting it to the server. Each digit tap goes through formPin, which appends to
 * pinStr and, once four digits are in, acts on the step held in isConfirm. shadowChange then
 * redraws the four indicator dots from pinStr's length. The starting step comes from the launching
 * intent's extras, and the stored PIN is read from SharedPreference. When the new PIN is
 * confirmed, changepincode sends the old and new PIN with Volley and, on a status of "1", opens
 * CreatePinActivity and closes this screen.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

import org.json.JSONObject

class ChangePasscode : AppCompatActivity() {
    /**
     * The four dot images in keypad order; shadowChange fills the first pinStr.length of them, so
     * the list must run from circleImg1 to circleImg4.
     */
    lateinit var pinShadowList: ArrayList<ImageView>
    /**
     * Digits typed for the current step; formPin clears it after each completed step or mismatch.
     */
    var pinStr: String = ""
    /**
     * Step code, set in onCreate from the ISVERIF extra and advanced by formPin; a value no branch
     * handles leaves taps only filling the dots.
     */
    var isConfirm:Int? = null
    /**
     * Stored PIN read once here; step 0 compares against it and changepincode sends it as the
     * "pin" field.
     */
    var oldpin:String? = null
    var newpassword:String = " "
    var savedPassword:String = " "
    var confirmpassword:String = " "
    lateinit var commonclass: Commonclass
    lateinit var sharedPref: SharedPreference


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_create_pin)
        sharedPref= SharedPreference(this)
        commonclass= Commonclass()
        commonclass.networkCheck(this)

        // The activity_create_pin layout is reused, and its forgetpin view is hidden on this
        // screen.
        findViewById<TextView>(R.id.forgetpin).visibility= View.GONE
        oldpin=sharedPref.getStringData("pin")
        pinShadowList = ArrayList()

        pinShadowList.add(findViewById(R.id.circleImg1))
        pinShadowList.add(findViewById(R.id.circleImg2))
        pinShadowList.add(findViewById(R.id.circleImg3))
        pinShadowList.add(findViewById(R.id.circleImg4))
//Number Change

        findViewById<TextView>(R.id.txtViewNum1).setOnClickListener { formPin("1") }
        // Each key passes its digit as a one-character string, so pinStr is built by plain
        // concatenation.
        findViewById<TextView>(R.id.txtViewNum2).setOnClickListener { formPin("2") }
        findViewById<TextView>(R.id.txtViewNum3).setOnClickListener { formPin("3") }
        findViewById<TextView>(R.id.txtViewNum4).setOnClickListener { formPin("4") }
        findViewById<TextView>(R.id.txtViewNum5).setOnClickListener { formPin("5") }
        findViewById<TextView>(R.id.txtViewNum6).setOnClickListener { formPin("6") }
        findViewById<TextView>(R.id.txtViewNum7).setOnClickListener { formPin("7") }
        findViewById<TextView>(R.id.txtViewNum8).setOnClickListener { formPin("8") }
        findViewById<TextView>(R.id.txtViewNum9).setOnClickListener { formPin("9") }
        findViewById<TextView>(R.id.txtViewNum0).setOnClickListener { formPin("0") }

        findViewById<ImageButton>(R.id.imgClear).setOnClickListener { clearPin() }
        // This image is the only way to leave the screen from the keypad, since onBackPressed does
        // nothing.
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // The launching intent must carry "pinvalue"; without it the !! throws a
        // NullPointerException before any listener matters.
        val pinvalue= intent.getStringExtra("pinvalue")!!
        // With pinvalue "1" and no ISVERIF, the step defaults to 3 and only verifies the stored
        // PIN; any other pinvalue defaults to step 0, the old-PIN check.
        if (pinvalue.equals("1")){
            isConfirm=intent.getIntExtra("ISVERIF",3)
            findViewById<TextView>(R.id.pinTitle).setText("Enter Your PIN")
        }
        else{
            isConfirm=intent.getIntExtra("ISVERIF",0)
            findViewById<TextView>(R.id.pinTitle).setText("Enter old pin")
        }

    }

    override fun onStop() {
        super.onStop()
    }
    override fun onResume() {
        super.onResume()
        // Registration is repeated on every resume, not just once in onCreate.
        commonclass.networkCheck(this).register()
    }
    /**
     * Left empty so the system back action is ignored.
     */
    override fun onBackPressed() {}

    // isConfirm selects the step: 0 old PIN, 7 new PIN, 1 confirm new PIN, 2/3/4 check the saved PIN
    private fun formPin(digit: String) {
        pinStr += digit

        if (isConfirm==0) {
            // Length above 3 means the fourth digit has just arrived; each step below acts only
            // then.
            if (pinStr.length > 3) {
                // Example: stored "1234", taps 1,2,3,4 give pinStr "1234", so the title changes
                // and the flow moves to step 7.
                if (oldpin.equals(pinStr)) {
                    findViewById<TextView>(R.id.pinTitle).text = "Enter new PIN"
                    // This value is overwritten when step 7 completes, so only the step-7 entry is
                    // compared in step 1.
                    this.newpassword=pinStr.substring(0,4)
                    pinStr = ""
                    isConfirm = 7
                } else {
                    pinStr = ""
                        findViewById<ImageView>(R.id.circleImg1).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg2).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg3).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg4).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                    commonclass.onSNACK1(
                        findViewById<TextView>(R.id.txtViewNum7),
                        getString(R.string.valid_oldpin),
                        resources.getColor(R.color.rose)
                    )
                }
            }
        }
       else if (isConfirm==7) {
           // Step 7 keeps the first entry of the new PIN and moves on to confirmation.
           if (pinStr.length > 3) {
               this.newpassword = pinStr.substring(0, 4)
               pinStr = ""
               isConfirm = 1
               findViewById<TextView>(R.id.pinTitle).text = "Enter PIN to Confirm"
           }
       }
            else if (isConfirm==1) {
                if (pinStr.length > 3) {
                    this.confirmpassword=pinStr.substring(0,4)
                    // pinStr keeps the four digits so all four dots stay filled while the request
                    // runs.
                    pinStr=this.confirmpassword
                    // Example: new "1234" and confirm "1243" do not match, so pinStr is cleared
                    // and the step stays 1; newpassword is kept and only the confirmation is typed
                    // again.
                    if (newpassword.equals(confirmpassword)) {
                        // The "pin_starts" flag is written as soon as the two entries match, before
                        // the server has answered.
                        sharedPref.setIntData("pin_starts", 2)
                        savedPassword= confirmpassword.toString()
                        findViewById<TextView>(R.id.pinTitle).text = "Confirmed"
                       // This is the only place changepincode is called.
                       changepincode(savedPassword)
                    } else {
                        pinStr = ""
                        isConfirm = 1
                        commonclass.onSNACK1(
                            findViewById<TextView>(R.id.txtViewNum9),
                            getString(R.string.pin_not_match),
                            resources.getColor(R.color.rose)
                        )
                    }
                }
            } else if (isConfirm==3) {
                if (pinStr.length > 3) {
                    // Truncating to four means a fifth tap after a correct entry compares the same
                    // four digits again.
                    pinStr=pinStr.substring(0,4)
                    savedPassword=sharedPref.getStringData("pin")!!
                    if (savedPassword.equals(pinStr)) {
                        // Success only changes the title; isConfirm stays 3 and pinStr keeps its
                        // digits.
                        findViewById<TextView>(R.id.pinTitle).text = "****"
                    } else {

                        pinStr = ""
                        findViewById<ImageView>(R.id.circleImg1).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg2).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg3).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg4).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        commonclass.onSNACK1(
                            findViewById<TextView>(R.id.txtViewNum7),
                            getString(R.string.valid_pin),
                            resources.getColor(R.color.rose)
                        )
                    }
                }
            }
            else if (isConfirm==2) {
                if (pinStr.length > 3) {
                    findViewById<TextView>(R.id.pinTitle).text = "Enter New PIN"
                    pinStr=pinStr.substring(0,4)
                    // The stored "pin" must be present here, or the !! throws.
                    savedPassword= sharedPref.getStringData("pin")!!
                    if (savedPassword.equals(pinStr)) {
                      // A correct saved PIN moves the flow to step 7, which then takes the new PIN.
                      isConfirm=7
                        pinStr=""

                    } else {
                        pinStr = ""

                        findViewById<ImageView>(R.id.circleImg1).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg2).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg3).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg4).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        commonclass.onSNACK1(
                            findViewById<TextView>(R.id.txtViewNum7),
                            getString(R.string.valid_pin),
                            resources.getColor(R.color.rose)
                        )
                    }

                }
            }
            // A separate if rather than part of the chain, but it only runs when isConfirm was 4
            // on entry, because no branch above sets 4.
            if (isConfirm==4) {
                if (pinStr.length > 3) {
                    pinStr=pinStr.substring(0,4)
                    savedPassword= sharedPref.getStringData("pin")!!
                    // A match at step 4 leaves the step and the four filled dots as they are.
                    if (savedPassword.equals(pinStr)) {
                    } else {
                        pinStr = ""
                        findViewById<ImageView>(R.id.circleImg1).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg2).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg3).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg4).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        commonclass.onSNACK1(
                            findViewById<TextView>(R.id.txtViewNum7),
                            getString(R.string.valid_pin),
                            resources.getColor(R.color.rose)
                            )
                    }
                }
            }

        // Runs after every tap, so a step that cleared pinStr also ends with all four dots empty.
        shadowChange()
    }

    private fun shadowChange() {
        // Example: pinStr "12" fills circleImg1 and circleImg2 and leaves circleImg3 and
        // circleImg4 as outlines.
        pinShadowList.forEachIndexed { index, imageView ->

            if (pinStr.length > index) {
                imageView.setImageResource(R.drawable.ic_brightness_1_black_24dp)
            } else {

                imageView.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)

            }
        }
    }

    private fun clearPin() {
        // On an empty pinStr nothing is removed, but the dots are still redrawn.
        if (pinStr.isNotEmpty())
            pinStr = pinStr.substring(0, (pinStr.length - 1))
        shadowChange()

    }

    /**
     * Shows the loader, builds the JSON body from the stored login id, token, old PIN and new PIN,
     * and posts it to Api.CHANGEPASSCODE.
     */
    fun changepincode(newpin:String){
        commonclass.loaderViewdd(this)
        var jsonBody = JSONObject()
        jsonBody.put("deviceType", "android")
        jsonBody.put("user_id", sharedPref.getID("loginId"))
        jsonBody.put("token", sharedPref.getToken("token"))
        // The old PIN sent is the one read in onCreate, including in flows that start at step 2.
        jsonBody.put("pin", oldpin)
        jsonBody.put("new_pin",newpin)
        val requestBody = jsonBody.toString()

        val postRequest: JsonObjectRequest = object : JsonObjectRequest(

            Method.POST,Api.CHANGEPASSCODE, JSONObject(), Response.Listener { response ->
            if (response != null) {
                try {
                    commonclass.clossDialogue(this@ChangePasscode)
                    var statuscode: String? = response.optString("success")
                    val message: String = response.optString("message")
                    // The outcome is decided by the "status" field being the string "1"; any other
                    // value takes the failure branch.
                    if (response.optString("status").equals("1")) {

                        Toast.makeText(baseContext, message, Toast.LENGTH_SHORT)
                            .show()

                        // "pins" becomes 1 when a stored PIN exists and 0 when not; this activity
                        // does not write "pin" itself.
                        var  oldps=  sharedPref.getStringData("pin")
                        if (oldps.isNullOrEmpty()){
                            sharedPref.setIntData("pins",0)
                        }else{
                            sharedPref.setIntData("pins",1)
                        }

                        // Hands off to CreatePinActivity with both extras set to "passcode", then
                        // finishes so this screen is not returned to.
                        var intent= Intent(this@ChangePasscode,CreatePinActivity::class.java)
                        intent.putExtra("createkey","passcode")
                        intent.putExtra("isFrom","passcode")
                        startActivity(intent)
                        finish()
                    } else {
                        commonclass.onSNACK1(
                            findViewById<ImageView>(R.id.circleImg1),
                            message,
                            resources.getColor(R.color.rose)
                        )
                        pinStr = ""
                        findViewById<ImageView>(R.id.circleImg1).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg2).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg3).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        findViewById<ImageView>(R.id.circleImg4).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
                        // After a server rejection the step is reread from ISVERIF with a default
                        // of 0, so the flow restarts at the old-PIN check.
                        isConfirm= intent.getIntExtra("ISVERIF",0)
                     findViewById<TextView>(R.id.pinTitle).setText("Enter old pin")
                    }

                } catch (e: Exception) {
                    commonclass.clossDialogue(this@ChangePasscode)
                }
            }

        }, Response.ErrorListener {

           // On a network error the dots are cleared but isConfirm stays 1, so the next four
           // digits are checked against newpassword and resubmitted on a match.
           commonclass.clossDialogue(this@ChangePasscode)
            pinStr = ""
            findViewById<ImageView>(R.id.circleImg1).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
            findViewById<ImageView>(R.id.circleImg2).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
            findViewById<ImageView>(R.id.circleImg3).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
            findViewById<ImageView>(R.id.circleImg4).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp)
       })
       {
            // Sends the JSON string built above as UTF-8 bytes, replacing the empty object given
            // to the constructor.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                // "kb-type" is always added; "kb-token" is added only when "an_jt_status" is
                // exactly "1".
                if (sharedPref.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref.getPreferenz("an_jt_status")!!.equals("1")) {
                        if (sharedPref.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            // When "an_ex_t" is empty, 50000 is passed to getJToken instead.
                            var exT = 50000
                            val token = commonclass.getJToken(exT)
                            headers.put("kb-token", token)
                            headers.put("kb-type", "android")
                        } else {
                            // "an_ex_t" must hold a whole number, or toInt throws a
                            // NumberFormatException while headers are built.
                            var exT = sharedPref.getPreferenz("an_ex_t")!!.toInt()
                            val token = commonclass.getJToken(exT)
                            headers.put("kb-token", token)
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
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }


        }


        // The arguments are Volley's initial timeout in milliseconds (0), the maximum retry count
        // (1) and the backoff multiplier (1).
        postRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                1,
                1f
            )
        )

        // A new request queue is created for each call rather than shared across calls.
        Volley.newRequestQueue(this).add(postRequest)


    }
}
