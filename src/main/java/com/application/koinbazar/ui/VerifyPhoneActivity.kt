/*
 * Takes a phone number with a country code and posts it to the SMS endpoint so a code is sent. It
 * then hands off to the OTP screen, telling it whether SMS should be turned on or off. The
 * caller's extras steer the flow: statusenable picks the button label and the opposite status to
 * request, tfachange picks which extras the OTP screen gets, and shownone is passed along. The
 * request is a Volley POST with a JSON body and headers built from stored preferences. A loader is
 * shown before sending and closed on the success, parse-failure and error paths.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.hbb20.CountryCodePicker
import org.json.JSONObject

class VerifyPhoneActivity : AppCompatActivity() {
    var tag: Int = 0
    /**
     * This holds the "tfachange" extra; "1" selects the OTP path that carries tfasms.
     */
    var check_status:String?=null
    var mobile:String?=null
    var buttonstatus:String?=null
    var shownone :String? = null
    var sharedPref: SharedPreference? = null
    var userKYCStatus: String? = null
    var commonclass: Commonclass? = null

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_verify_phone)
        this.sharedPref= SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)


        shownone = intent.getStringExtra("shownone")
        buttonstatus = intent.getStringExtra("statusenable")

        // "enable" shows the disable label. Any other value, null included, shows the enable
        // label.
        if (buttonstatus.equals("enable")){
            findViewById<TextView>(R.id.sendotp).text=  getString(R.string.disableotp)
        }else{
            findViewById<TextView>(R.id.sendotp).text=  getString(R.string.enableotp)
        }

        check_status= intent.getStringExtra("tfachange")
        findViewById<ImageView>(R.id.verifyphone_back).setOnClickListener { finish() }

        // The close icon only hides the setup panel; the screen stays open.
        findViewById<ImageView>(R.id.close).setOnClickListener { findViewById<RelativeLayout>(R.id.setup).visibility= View.GONE }
        findViewById<TextView>(R.id.sendotp).setOnClickListener{
            // With an empty number no request is sent, but the KYC check and the otptag toggle
            // below still run.
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.mobilenum).text)){
                // The requested status is the opposite of the current one: current "enable" sends
                // "disable".
                if (buttonstatus.equals("enable")){
                    VerifyphoneApi("disable")
                }else{
                    VerifyphoneApi("enable")
                }

            }
            // This check runs on every tap, whether or not a request was queued. A missing or
            // empty stored mobile opens the KYC screen.
            val pmobile= sharedPref!!.getprofile("p_mobile")
            if (pmobile == null || pmobile.length == 0) {
                startActivity(Intent(this,KYC_VerificationActivity::class.java))
            }
            // Each tap flips otptag: "0" becomes "1", and any other value becomes "0".
            if (sharedPref!!.getotptag("otptag").equals("0")){
                sharedPref!!.setotptag("otptag", "1")
            }else{
                sharedPref!!.setotptag("otptag", "0")
            }
        }

    }

    override fun onStop() {

        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this).register()
    }



    /**
     * status is not sent to the server. It is forwarded to the OTP screen, which applies it after
     * the code is checked.
     */
    private fun VerifyphoneApi(status: String) {

        // The code carries its plus sign, for example "+91". The number is sent as typed.
        val selectedcode = findViewById<CountryCodePicker>(R.id.countrycodepicker).getSelectedCountryCodeWithPlus()
        val code = findViewById<TextView>(R.id.mobilenum).text.toString()

        commonclass!!.loaderViewdd(this)


        // The body is {"code": ..., "phone": ...}. It is serialized once here, and getBody returns
        // it as UTF-8 bytes.
        val params = JSONObject()
        params.put("code", selectedcode)
        params.put("phone", code)
        val jsonObject = params.toString()
        val stringRequest = object : StringRequest(Request.Method.POST, Api.VERIFY_MOBIESMS, Response.Listener<String> {
            print(it)
            try {

                val data = JSONObject(it)
                commonclass!!.clossDialogue(this);
                // A missing success or message key throws and ends in the catch block below.
                val success = data.getString("success")
                val message = data.getString("message")


                // When success is not "true", the server's message is shown and the user stays
                // here to retry.
                if (!success.equals("true")) {
                    Toast.makeText(this,message,Toast.LENGTH_LONG).show()
                } else if (check_status.equals("1")) {

                    // On the tfachange path the OTP screen gets tfasms "1". Otherwise it gets
                    // nonestatus "1". Both paths pass mobilelogin, status and shownone, then
                    // finish this screen.
                    val mob= Intent(this,OTP_VerificationActivity::class.java)
                        mob.putExtra("tfasms","1")
                        mob.putExtra("mobilelogin","asdf")
                        mob.putExtra("status",status)
                        mob.putExtra("shownone",shownone)
                        startActivity(mob)
                        finish()
                    } else {
                        val mob= Intent(this,OTP_VerificationActivity::class.java)
                        mob.putExtra("mobilelogin","asdf")
                        mob.putExtra("status",status)
                        mob.putExtra("nonestatus","1")
                        mob.putExtra("shownone",shownone)
                        startActivity(mob)
                        finish()
                    }

            } catch (e:Exception) {
                // A body that is not JSON, or lacks an expected key, also closes the loader here.
                commonclass!!.clossDialogue(this);
                Toast.makeText(this,"Something went Wrong",Toast.LENGTH_LONG).show()
            }

        }, Response.ErrorListener {
            // Volley calls this on network failures and on error HTTP status codes.
            commonclass!!.clossDialogue(this)
            Toast.makeText(this,"Something went Wrong",Toast.LENGTH_LONG).show()
        }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
            override fun getBody(): ByteArray {
                return jsonObject.toByteArray(charset("utf-8"))
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")!!

                if (  an_jt_status.isNotEmpty()) {
                    val an_jt_status = sharedPref!!.getPreferenz("an_jt_status")!!
                    if (an_jt_status == "1") {
                        val idle_incretment_time = sharedPref!!.getPreferenz("an_ex_t")
                        if (idle_incretment_time == null || idle_incretment_time.length === 0) {
                            val dynamictime = 50000
                            params["kb-token"] = commonclass!!.getJToken(dynamictime)
                            params["kb-type"] = "android"
                        } else {
                            val inctime = sharedPref!!.getPreferenz("an_ex_t")!!
                            val dynamictime = inctime.toInt()
                            params["kb-token"] = commonclass!!.getJToken(dynamictime)
                            params["kb-type"] = "android"
                        }
                    }else{
                        params["kb-type"] = "android"
                    }
                } else {
                    params["kb-type"] = "android"
                }
                return params
            }

        }

        // Each call creates a new request queue. Volley runs the request off the main thread and
        // delivers the listeners on it.
        val reQueue = Volley.newRequestQueue(this)
        reQueue.add(stringRequest)
    }
}
