/*
 * Shows a settings screen with two switches whose states are kept in SharedPreference as "1" or
 * "0". onCreate restores both switches from the saved values before attaching their listeners.
 * After that, toggling a switch writes its new value. Only the "referral_skip" switch also posts
 * its status through Notifications to Api.NOTIFICATIONS. That post goes through a fresh Volley
 * queue, with a JSON body and headers derived from the same preferences.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import org.json.JSONObject

class NotificationActivity : AppCompatActivity() {
    /**
     * Created in onCreate; every method below dereferences it with !!, so none may run before
     * onCreate.
     */
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Last state chosen on the trade alert switch, 1 when checked and 0 otherwise; it is only
     * written, never read, in this class.
     */
    var value: Int? = null
    /**
     * Last state of the login notification switch. It is assigned just before being passed to
     * Notifications, so the !! there never sees null.
     */
    var value1: Int? = null


    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super.onBackPressed() has finished the activity, so this exit animation
        // replaces the default transition.
        overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_notification)
        sharedPref = SharedPreference(this@NotificationActivity)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        // Both an unset theme and "light" set SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, giving dark status
        // bar icons; any other theme value keeps the default flags.
        if (sharedPref!!.getthme("theme").isNullOrEmpty()) {
            window
                .decorView
                .systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }else if (sharedPref!!.getthme("theme") == "light") {
            window
                .decorView
                .systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        findViewById<ImageView>(R.id.notificationback).setOnClickListener {
            overridePendingTransition(
                R.anim.exit_left_to_right,
                R.anim.exit_left_to_right
            )

            finish()
        }
        // These run before the listeners below are attached, so restoring isChecked from saved
        // data triggers no toast, no write and no network call.
        setpriceSwitch()
        setreferralSwitch()
        // Each toggle stores "advancetrade" as "1" or "0" and shows a toast; no request is sent
        // for this switch.
        findViewById<Switch>(R.id.tradealert_switch)?.setOnCheckedChangeListener { _ , _ ->

            if(findViewById<Switch>(R.id.tradealert_switch).isChecked){
                value=1
                sharedPref!!.setSwitchData("advancetrade", "1")
                Toast.makeText(this,"You have Enabled Advance Trade", Toast.LENGTH_LONG).show()
            }
            else{
                value=0
                sharedPref!!.setSwitchData("advancetrade", "0")
                Toast.makeText(this,"You have Disabled Advance Trade", Toast.LENGTH_LONG).show()
            }
        }

        // The stored "referral_skip" value always matches the "new_device_login" status sent to
        // the server: checked gives "1" and 1, unchecked gives "0" and 0.
        findViewById<Switch>(R.id.lgnotificationswitch)?.setOnCheckedChangeListener { _ , _ ->

            if(findViewById<Switch>(R.id.lgnotificationswitch).isChecked){
                value1=1
                sharedPref!!.setSwitchData("referral_skip", "1")
            }
            else{
                value1=0
                sharedPref!!.setSwitchData("referral_skip", "0")
            }
            // Call function to store the status
            Notifications("new_device_login",value1!!)

        }




    }


    fun setpriceSwitch() {
        // When nothing is stored, the switch keeps its layout default; any stored value other than
        // "1" unchecks it.
        if (!sharedPref!!.getSwitchData("advancetrade").isNullOrEmpty()) {
            if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                findViewById<Switch>(R.id.tradealert_switch).isChecked = true

            } else {
                findViewById<Switch>(R.id.tradealert_switch).isChecked = false
            }
        }
    }

    /**
     * Mirrors setpriceSwitch for the "referral_skip" key and the login notification switch.
     */
    fun setreferralSwitch() {
        if (!sharedPref!!.getSwitchData("referral_skip").isNullOrEmpty()) {
            if (sharedPref!!.getSwitchData("referral_skip") == "1") {
                findViewById<Switch>(R.id.lgnotificationswitch).isChecked = true

            } else {
                findViewById<Switch>(R.id.lgnotificationswitch).isChecked = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this).register()

    }

    /**
     * Builds a JSON body holding the stored token, the user id, and the given type and status,
     * e.g. {"type":"new_device_login","status":1}, and posts it.
     */
    private fun Notifications(type: String, status: Int) {
        val url: String = Api.NOTIFICATIONS

        val jsonBody = JSONObject()
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("type", type)
        jsonBody.put("status", status)
        val requestBody = jsonBody.toString()

        // Method 1 is Volley's Request.Method.POST. The getBody and getBodyContentType overrides
        // send requestBody as UTF-8 JSON.
        val stringRequest: StringRequest =
            object : StringRequest(1, url,
                Response.Listener<String> { response ->
                    print(response)
                    // The reply must be JSON carrying "responseCode" and "message", or getString
                    // throws JSONException. A toast appears only when responseCode is "success",
                    // and the empty error listener leaves failures silent.
                    val jsonObject = JSONObject(response)
                    val responseCode = jsonObject.getString("responseCode")
                    val message = jsonObject.getString("message")
                    if (responseCode == "success") {
                        Toast.makeText(this@NotificationActivity, message, Toast.LENGTH_LONG).show()
                    }
                },
                Response.ErrorListener { }) {
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val params: MutableMap<String, String> =
                        HashMap()
                    // Same rules as the other requests: kb-type is always "android". kb-token is
                    // added only when "an_jt_status" is "1", using getJToken with the parsed
                    // "an_ex_t" or 50000 when that is unset.
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                params["kb-token"] =
                                    commonclass!!.getJToken(50000)
                                params["kb-type"] = "android"
                            } else {
                                params["kb-token"] =
                                    commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                                params["kb-type"] = "android"
                            }
                        } else {
                            params["kb-type"] = "android"
                        }
                    } else {
                        params["kb-type"] = "android"
                    }
                    return params
                }
            }
        // A new queue is created on every call. The request runs asynchronously, and Volley
        // delivers the listener callback on the main thread.
        val requestQueue = Volley.newRequestQueue(this@NotificationActivity)
        requestQueue.add(stringRequest)
    }

}
