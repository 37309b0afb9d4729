/*
 * Shows a screen that sends a passcode-recovery request for the email address saved in
 * preferences. onCreate fills a disabled field from SharedPreference and wires the recover button
 * to validate. validate rejects empty or malformed text with a snackbar. Otherwise it copies the
 * text into forget_mail and calls forgetPasscodeApi, which posts a JSON body through Volley with
 * headers built from stored preferences. A reply with status "1" shows a toast and closes the
 * activity, and any other status shows the server's message.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import kotlinx.android.synthetic.main.activity_forget_passcode.*
import org.json.JSONObject

class ForgetPasscode : AppCompatActivity() {

    /**
     * Created in onCreate, and every method below dereferences it with !!, so none of them may run
     * before onCreate.
     */
    var commonclass: Commonclass? = null

    var sharedPref: SharedPreference? = null

    /**
     * Set only by validate after both checks pass, and read by forgetPasscodeApi to build the
     * body, so validate must run first.
     */
    var forget_mail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        setContentView(R.layout.activity_forget_passcode)
        commonclass = Commonclass()

        sharedPref = SharedPreference(this)

        commonclass!!.networkCheck(this)
        // The user cannot edit the field, so its text is the stored value set a few lines below.
        forget_mail_edt.isClickable = false
        forget_mail_edt.isEnabled = false
        forget_back.setOnClickListener{ finish()}
        recover_pasword.setOnClickListener {
            validate()
        }
        // getemail is read under the key "email", and its result becomes the field's only content.
        val email = sharedPref!!.getemail("email")
        forget_mail_edt.setText(email)
    }

    fun validate()
    {
        // The empty check comes first, so isValidEmail only ever sees non-empty text.
        if ( forget_mail_edt.text.toString().isEmpty()) {
            commonclass!!.onSNACK1(
                forget_mail_edt,
                getString(R.string.enter_email), resources.getColor(R.color.rose)
            )

        }

        else if (!commonclass!!.isValidEmail(forget_mail_edt.text.toString()))
        {
            commonclass!!.onSNACK1(
                forget_mail_edt,
                getString(R.string.enter_validemail), resources.getColor(R.color.rose)
            )

        }
        else
        {
            forget_mail = forget_mail_edt.text.toString()
            forgetPasscodeApi()
        }


    }
    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one right after onCreate, and calls
        // register on the object that networkCheck returns.
        commonclass!!.networkCheck(this).register()
    }

    fun forgetPasscodeApi()
    {
        //creating object json object to hold the raw json body or payload
        val jsonObject = JSONObject()
        // Only the email varies between requests, while appVersion "1.0" and deviceType "android"
        // are fixed.
        jsonObject.put("email", forget_mail)
        jsonObject.put("appVersion", "1.0")
        jsonObject.put("deviceType", "android")

        //creating request body for raw
        val requestBody = jsonObject.toString()

        // loaderViewdd runs before the request is queued, and both the success and the error
        // listeners call clossDialogue.
        commonclass!!.loaderViewdd(this)

        val url = Api.FORGETPASSCODE
        val request = object : StringRequest(Method.POST, url,

            Response.Listener<String> { response ->

                val json = JSONObject(response)
                // optString yields an empty string for a missing key, so a reply without "status"
                // falls into the else branch.
                val results = json.optString("status")
                val msg = json.optString("message")
                // Only the exact string "1" counts as success; for example, "0" shows the server's
                // message in a snackbar and keeps the screen open.
                if(results.equals("1"))
                {
                    commonclass!!.clossDialogue(this)
                    Toast.makeText(this, "Verify Your Email", LENGTH_LONG).show()
                    finish()
                }
                else
                {
                    commonclass!!.clossDialogue(this)
                    commonclass!!.onSNACK1(forget_mail_edt,
                        msg,
                        resources.getColor(R.color.rose)
                    )
                }

            },

            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)
            }

        ) {
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()

                // kb-type "android" is added on every path, but kb-token is added only when
                // an_jt_status equals "1". In that case getJToken receives an_ex_t converted to
                // Int, or 50000 when an_ex_t is null or empty.
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")) {

                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {

                            headers.put(
                                "kb-token",commonclass!!.getJToken(50000)
                            )
                            headers.put("kb-type", "android")

                        } else {

                            headers.put(
                                "kb-token",
                                commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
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
            // Sends the JSON string encoded as UTF-8, which matches the charset declared in
            // getBodyContentType.
            @Throws(AuthFailureError::class)
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        // Uses an initial timeout of 0 together with Volley's default retry count and backoff
        // multiplier.
        request.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        //creating a request queue
        val requestQueue = Volley.newRequestQueue(this)

        //adding the string request to request queue
        requestQueue.add(request)

    }


}
