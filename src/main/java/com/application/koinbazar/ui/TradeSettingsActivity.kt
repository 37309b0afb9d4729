/*
 * Shows two trade preference switches, restores their checked state from SharedPreference, and
 * saves each change back there. The skip-buy switch also reports its new state to the server
 * through TradesettingsApi. That method builds a JSON body from the stored token and login id and
 * sends it with a Volley POST to Api.NOTIFICATIONS. The value field carries the switch state from
 * the listener into that request, so it must be set before TradesettingsApi runs. Request headers
 * are chosen on each call from stored preferences.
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

class TradeSettingsActivity : AppCompatActivity() {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    var value = 0
    var advance_trade_value = 0
    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the left-to-right exit animation when the activity is left with the back key; the
        // toolbar back icon below does the same.
        this.overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_trade_settings)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this@TradeSettingsActivity)
        // Status-bar icons are made light when the stored theme is "light" or when no theme is
        // stored; any other stored value keeps the default flags.
        if (!sharedPref!!.getthme("theme").isNullOrEmpty()) {
            if (sharedPref!!.getthme("theme") == "light") {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        findViewById<ImageView>(R.id.tradeset_back).setOnClickListener {
            this.overridePendingTransition(
                R.anim.exit_left_to_right,
                R.anim.exit_left_to_right
            )
            finish()
        }
        // The stored state is restored before the listener is attached, so setting isChecked here
        // neither saves nor sends a request. With no stored value, the switch keeps its layout
        // default.
        if (!sharedPref!!.getSwitchData("skip").isNullOrEmpty()) {
            if (sharedPref!!.getSwitchData("skip") == "1") {
                findViewById<Switch>(R.id.skipbuy_switch).isChecked = true
            } else {
                findViewById<Switch>(R.id.skipbuy_switch).isChecked = false
            }
        }
        findViewById<Switch>(R.id.skipbuy_switch)
            ?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (findViewById<Switch>(R.id.skipbuy_switch).isChecked) {
                    value = 1
                    sharedPref!!.setSwitchData("skip", "1")
                } else {
                    value = 0
                    sharedPref!!.setSwitchData("skip", "0")
                }
                TradesettingsApi()
            }

        // Uses the same restore-then-listen order as the skip switch. This switch is only saved to
        // preferences and sends no request.
        if (!sharedPref!!.getSwitchData("advancetrade").isNullOrEmpty()) {
            if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                findViewById<Switch>(R.id.advance_trade_switch).isChecked = true
            } else {
                findViewById<Switch>(R.id.advance_trade_switch).isChecked = false
            }
        }
        findViewById<Switch>(R.id.advance_trade_switch)
            ?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (findViewById<Switch>(R.id.advance_trade_switch).isChecked) {
                    advance_trade_value = 1
                    sharedPref!!.setSwitchData("advancetrade", "1")
                } else {
                    advance_trade_value = 0
                    sharedPref!!.setSwitchData("advancetrade", "0")
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Registers the object returned by networkCheck on every resume, while onCreate calls
        // networkCheck without registering it.
        commonclass!!.networkCheck(this@TradeSettingsActivity).register()
    }

    private fun TradesettingsApi() {
        // With value 1 the body is {"token":…,"user_id":…,"type":"quicktrade","status":1}. Only
        // status changes between calls.
        val params = JSONObject()
        params.put("token", sharedPref!!.getToken("token"))
        params.put("user_id", sharedPref!!.getID("loginId"))
        params.put("type", "quicktrade")
        params.put("status", value)
        val jsonBody: String = params.toString()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Api.NOTIFICATIONS,
            Response.Listener { response ->
                val responsedata = JSONObject(response.toString())
                val rcode: String = responsedata.getString("responseCode")
                val responsemsg: String = responsedata.getString("message")
                if (rcode == "success") {
                    Toast.makeText(this@TradeSettingsActivity, responsemsg, Toast.LENGTH_LONG)
                        .show()
                }
            },
            Response.ErrorListener { }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            @Throws(AuthFailureError::class)
            override fun getBody(): ByteArray {
                return jsonBody.toByteArray(Charsets.UTF_8)
            }

            // kb-type is always "android". kb-token is added only when an_jt_status equals "1".
            // Its value comes from getJToken with an_ex_t read as an Int, or with 50000 when
            // an_ex_t is null or empty.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap<String, String>()
                if(sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    val status = sharedPref!!.getPreferenz("an_jt_status")!!
                    if (status == "1") {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            params["kb-token"] = commonclass!!.getJToken(50000)
                            params["kb-type"] = "android"
                        } else {
                            val expiry = sharedPref!!.getPreferenz("an_ex_t")!!
                            // For example, an_ex_t "3600" passes 3600; an_ex_t must hold a decimal
                            // integer, since toInt throws otherwise.
                            params["kb-token"] = commonclass!!.getJToken(expiry.toInt())
                            params["kb-type"] = "android"
                        }
                    } else {
                        params["kb-type"] = "android"
                    }
                }
                else {
                    params["kb-type"] = "android"
                }
                return params
            }
        }
        // Each call creates a new RequestQueue for its single request.
        val requestQueue = Volley.newRequestQueue(this@TradeSettingsActivity)
        requestQueue.add(stringRequest)
    }
}
