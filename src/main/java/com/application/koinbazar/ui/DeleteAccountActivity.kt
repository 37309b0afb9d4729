/*
 * Lets a signed-in user deactivate their account after re-entering their email and password, then
 * wipes the local session. The click handler checks the email and password fields and copies the
 * values into fields. deleteAccount then sends them with the stored login id as a JSON POST
 * through Volley. On a "success" response code it empties the database's user table, removes saved
 * profile, PIN and fingerprint keys and opens the login screen; any other reply shows its message
 * as a toast.
 */
package com.application.koinbazar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.MarketDatabase
import com.application.koinbazar.controller.SharedPreference

import kotlinx.android.synthetic.main.activity_delete_account.*

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Reads and writes SharedPreference throughout, so sharedPref must be set in onCreate before any
 * click or response handler runs.
 */
class DeleteAccountActivity : AppCompatActivity() {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Set only once the form passes its checks, and read later by deleteAccount when the request
     * body is built.
     */
    var login_mail = ""
    var login_pswd = ""
    /**
     * Tracks whether the password is currently shown as plain text; it starts false, so the field
     * starts masked.
     */
    var eye = false
    lateinit var database: MarketDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)


        sharedPref = SharedPreference(this)
        commonclass = Commonclass()

        // Must be set before a success response arrives, since the success branch reaches the user
        // DAO through it.
        database = MarketDatabase.getInstance(this)




        // Prefills the email from the stored "u_email" entry, but the user can edit it before
        // submitting.
        del_mail_edt.setText(sharedPref!!.getuserinfo("u_email"))


        del_acc_btn.setOnClickListener(View.OnClickListener {

            // The checks run in order and stop at the first failure, so only one message shows,
            // e.g. a filled but malformed email reports enter_validemail even when the password is
            // empty.
            if (del_mail_edt.text.toString().isEmpty()) {
                commonclass!!.onSNACK1(
                    del_mail_edt,
                    getString(R.string.enter_email),
                    resources.getColor(R.color.rose)
                )
            } else if (!commonclass!!.isValidEmail(del_mail_edt.text.toString().trim())) {
                commonclass!!.onSNACK1(
                    del_mail_edt,
                    getString(R.string.enter_validemail),
                    resources.getColor(R.color.rose)
                )
            } else if (del_pswd_edt.text.toString().isEmpty()) {
                commonclass!!.onSNACK1(
                    del_mail_edt,
                    getString(R.string.enter_pass),
                    resources.getColor(R.color.rose)
                )
            } else {

                // The email is trimmed but the password is not, so spaces typed inside the
                // password are sent to the server.
                login_mail = del_mail_edt.text.toString().trim()
                login_pswd = del_pswd_edt.text.toString()

                deleteAccount()
            }
        })



        delz_back.setOnClickListener {
            finish()
        }


        show_btn_d.setOnClickListener(View.OnClickListener {
            // Each tap flips eye and swaps both the icon and the transformation method, so the
            // icon always matches what the field displays.
            if (!eye) {
                show_btn_d.setImageResource(R.drawable.ic_visibility_black_24dp)
                del_pswd_edt.transformationMethod = HideReturnsTransformationMethod.getInstance()
                eye = true
            } else {
                show_btn_d.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                del_pswd_edt.transformationMethod = PasswordTransformationMethod.getInstance()
                eye = false
            }

        })

    }


    /**
     * Opens a loader through loaderViewdd, then queues the POST without waiting for it; each
     * closing path of the response or error listener calls clossDialogue.
     */
    private fun deleteAccount() {
        commonclass!!.loaderViewdd(this)
        val jsonBody = JSONObject()
        jsonBody.put("usernameOrEmail", login_mail)
        jsonBody.put("password", login_pswd)
        // The user is identified by the stored "loginId" as well as by the email and password the
        // user typed.
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        // The device fields carry fixed literal strings, not values read from the device.
        jsonBody.put("device_key", "fcm")
        jsonBody.put("deviceType", "versionName")
        jsonBody.put("deviceInfo", "deviceInfo")
        jsonBody.put("device_browser", "device_browser")
        jsonBody.put("device_os", "device_os")
        jsonBody.put("device_osversion", "device_osversion")
        jsonBody.put("device_model", "device_model")
        jsonBody.put("device_verification", "device_verification")
        jsonBody.put("fcm_token", "fcm")



        // The JSON is turned into a string once here, and getBody later encodes that captured
        // string as UTF-8.
        val requestBody = jsonBody.toString()
        val stringRequest: StringRequest =

            object : StringRequest(Request.Method.POST, Api.DELETE_ACCOUNT,
                Response.Listener { response ->
                    System.out.print(response)
                    if (response != null) {
                        try {
                            // Closes the loader before parsing, so a reply that is not valid JSON
                            // still leaves no loader open, and the catch closes it again.
                            commonclass!!.clossDialogue(this)
                            val obj = JSONObject(response)
                            val responseCode = obj.optString("responseCode")
                            val message = obj.optString("message")

                            // These message checks run before the response code is tested, so an
                            // "Invalid User" reply whose code is not "success" opens login and
                            // also falls through to the toast in the else branch.
                            if (message == "Invalid User") {
                                val do_loginInt =
                                    Intent(this@DeleteAccountActivity, LoginActivity::class.java)
                                startActivity(do_loginInt)
                                finish()
                            }

                            if (message.equals("Sorry, Please Try again!")) {
                                val do_loginInt =
                                    Intent(this@DeleteAccountActivity, LoginActivity::class.java)
                                startActivity(do_loginInt)
                                finish()
                            }
                            if (responseCode == "success") {
                                // Clears the user table in a coroutine that is not awaited, so the
                                // login screen can open before the delete has finished.
                                GlobalScope.launch {
                                    database.userDao().delAll()
                                }

                                sharedPref!!.setloginstatus("loginstatus", "false")

                                // Removes each key through the SharedPreference editor one by one,
                                // applying after every removal.
                                sharedPref!!.editor.remove("fingerstatus").apply()
                                sharedPref!!.editor.remove("fingerpin").apply()
                                sharedPref!!.editor.remove("isCheckedFinger").apply()


                                sharedPref!!.editor.remove("pinstatus").apply()
                                sharedPref!!.editor.remove("pin").apply()
                                sharedPref!!.editor.remove("pins").apply()
                                sharedPref!!.editor.remove("pin_starts").apply()
                                sharedPref!!.editor.remove("currency").apply()
                                sharedPref!!.editor.remove("p_username").apply()
                                sharedPref!!.editor.remove("p_firstname").apply()
                                sharedPref!!.editor.remove("p_middlename").apply()
                                sharedPref!!.editor.remove("p_lastname").apply()
                                sharedPref!!.editor.remove("p_dob").apply()
                                sharedPref!!.editor.remove("p_mobile").apply()
                                sharedPref!!.editor.remove("p_zipcode").apply()
                                sharedPref!!.editor.remove("p_address").apply()
                                sharedPref!!.editor.remove("gender").apply()
                                sharedPref!!.editor.remove("u_firstname").apply()
                                sharedPref!!.editor.remove("u_lastname").apply()
                                sharedPref!!.editor.remove("u_address").apply()
                                sharedPref!!.editor.remove("u_img").apply()
                                sharedPref!!.editor.remove("u_country").apply()
                                sharedPref!!.editor.remove("askpin").apply()
                                sharedPref!!.editor.remove("isChecked").apply()
                                sharedPref!!.editor.remove("loginId").apply()
                                sharedPref!!.editor.remove("token").apply()
                                // Also clears the whole "koinbazr" preferences file opened
                                // directly here, in addition to the single keys removed above.
                                val clearpref =
                                    getSharedPreferences("koinbazr", Context.MODE_PRIVATE)
                                clearpref.edit().clear().apply()
                                // These two flags are written after all the clearing, so they stay
                                // stored for the login screen to read.
                                sharedPref!!.setIsloggedout("isLogout", true)
                                sharedPref!!.setIsloggedout("loginback", true)

                                Toast.makeText(
                                    this,
                                    "Your account has been deactivated",
                                    Toast.LENGTH_LONG
                                ).show()


                                // Finishing here removes this screen from the back stack, so going
                                // back from login does not return to the deleted account.
                                val do_loginInt =
                                    Intent(this@DeleteAccountActivity, LoginActivity::class.java)
                                startActivity(do_loginInt)
                                finish()


                                if (message == "Invalid User") {
                                    val do_loginInt =
                                        Intent(this@DeleteAccountActivity, LoginActivity::class.java)
                                    startActivity(do_loginInt)
                                    finish()
                                }

                            } else {


                                // Shows the server's message as is; if the reply had no "message"
                                // key, optString returns an empty string and the toast is blank.
                                Toast.makeText(
                                    this@DeleteAccountActivity, message, Toast.LENGTH_LONG
                                ).show()


                            }


                        } catch (e: Exception) {
                            // A parse failure only closes the loader, so the user sees no message
                            // and stays on this screen.
                            commonclass!!.clossDialogue(this)
                        }
                    }
                },
                Response.ErrorListener { error ->
                    commonclass!!.clossDialogue(this)

                }) {
                // Declares the body as UTF-8 JSON to match the bytes that getBody returns.
                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }

                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }


                // "kb-type" is sent as "android" on every path, while "kb-token" is added only
                // when "an_jt_status" equals "1".
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            // With no stored "an_ex_t" the token is built with 50000; otherwise
                            // the stored text is parsed, e.g. "3000" gives getJToken(3000).
                            if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                headers["kb-token"] =
                                    commonclass!!.getJToken(50000)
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

        // Creates a new request queue on every call instead of sharing one, and the request is
        // added to it straight away.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Back closes this screen directly, the same as the back button in the layout.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        finish()
    }
}
