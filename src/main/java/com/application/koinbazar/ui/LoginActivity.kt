/*
 * Signs a user in. onCreate clears the session and profile preferences, marks the app logged out,
 * starts fetching the FCM token and public IP, and wires the buttons. The sign-in button calls
 * validate, which checks the fields and then calls loginApi and rememberMe. loginApi posts a JSON
 * body with Volley and routes on the response's "status", "dev_verify_status" and
 * "main_verification" to HomeActivity, EmailVerifyActivity, TFALoginActivity or
 * ForgetPasswordActivity, or shows a toast. sharedPref and commonclass are set in onCreate and
 * used with !! everywhere else, so no other method may run before onCreate.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.GetPublicIP
import com.application.koinbazar.controller.MarketDatabase
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.ServerMaintanence_BottomFragment
import com.google.firebase.iid.FirebaseInstanceId
import com.thekhaeng.pushdownanim.PushDownAnim

import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    /**
     * validate sets this trimmed, and login_pswd untrimmed, just before loginApi; loginApi reads
     * both for the body and the intent extras.
     */
    var login_mail: String = ""
    var login_pswd: String = ""
    /**
     * Both are filled from the response's "data" object. Only dev_verify_status == "true" picks
     * the ForgetPasswordActivity branch, which receives dev_uid.
     */
    var dev_uid: String? = null
    var dev_verify_status: String? = null
    /**
     * Tracks the show_btn toggle: true while the password field shows plain text.
     */
    var eye = false
    var commonclass: Commonclass? = null
    /**
     * Filled asynchronously by the Firebase listener in onCreate or loginApi. While it is still
     * null, JSONObject.put drops the device_key and deviceToken keys from the body, and the
     * preference gets "".
     */
    var fcmToken: String? = null
    var useIPv4: Boolean? = null
    /**
     * Assigned only in onCreate from the "IP" preference. It stays null if that read throws, and
     * later IP fetches do not update it.
     */
    var ipAddress: String? = null
    var sharedPref: SharedPreference? = null
    var publicIp: GetPublicIP? = null
    /**
     * Sent as "deviceInfo" in the body and passed as an extra to ForgetPasswordActivity.
     */
    val versionName: String = "3.0.20"
    /**
     * Assigned in onCreate before clickEvents runs, because clickEvents launches the delete that
     * uses it.
     */
    lateinit var database: MarketDatabase

    /**
     * One sheet instance is reused across responses. Maintenance flag "1" shows it and "0"
     * dismisses it.
     */
    var popup: ServerMaintanence_BottomFragment = ServerMaintanence_BottomFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_login)
        sharedPref = SharedPreference(this@LoginActivity)
        commonclass = Commonclass()
        // getHeaders adds the kb-token header only while this flag is "1", so setting it here
        // turns the header on for this screen's request.
        sharedPref!!.setPreferenz("an_jt_status", "1")
        // The result arrives asynchronously. A login sent before it arrives goes without a token,
        // and loginApi asks again in that case.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { instanceIdResult ->
            fcmToken = instanceIdResult.token
            Log.d("loginFCM",  fcmToken!!)
        }
        // Starts the IP lookup. Its result is read back through the static GetPublicIP.publicIP a
        // few lines below.
        publicIp = GetPublicIP(this@LoginActivity)
        publicIp?.execute()
        // The object returned here is discarded; onResume calls register() on the one returned
        // there.
        commonclass!!.networkCheck(this@LoginActivity)
        database = MarketDatabase.getInstance(this@LoginActivity)
        // Each remove is applied as a separate asynchronous write. Together they clear the session
        // id, token, PIN, fingerprint and profile keys, and loginstatus is set to "false", so the
        // app is treated as logged out while this screen is open.
        sharedPref!!.editor.remove("loginId").apply()
        sharedPref!!.editor.remove("token").apply()
        sharedPref!!.setloginstatus("loginstatus", "false")
        sharedPref!!.editor.remove("pinstatus").apply()
        sharedPref!!.editor.remove("fingerstatus").apply()
        sharedPref!!.editor.remove("fingerpin").apply()
        sharedPref!!.editor.remove("isCheckedFinger").apply()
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
        sharedPref!!.editor.remove("isCheckedFinger").apply()
        sharedPref!!.setintrostatus("intro", "fine")
        // "isLogout" stays true until a login response arrives; the success listener sets it back
        // to false.
        sharedPref!!.setIsloggedout("isLogout", true)

        show_btn.setImageResource(R.drawable.ic_visibility_off_black_24dp)

        // If the static IP is null or empty, another fetch starts and whatever "IP" was stored
        // before is kept. Otherwise the fresh IP is stored. Either way ipAddress reads "IP", so it
        // may hold a value from an earlier run, and any exception here leaves it null.
        try {
            val data = GetPublicIP.publicIP
            if (data.isNullOrEmpty()){
                publicIp = GetPublicIP(this@LoginActivity)
                publicIp?.execute()
            }else{
                sharedPref!!.setIp("IP", data)
            }
            ipAddress = sharedPref!!.getIp("IP")
        }catch (e: Exception){
        }
        clickEvents()
        // Runs after the views are wired, so it only fills the fields and the switch.
        changeRemembermedata()
    }

    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this@LoginActivity).register()
    }

    /**
     * Any non-empty "RememberMe" value fills both fields from the stored email and password; the
     * branches differ only in the switch state. Since rememberMe stores "" for both when the
     * switch is off, "off" gives empty fields and an unchecked switch.
     */
    fun changeRemembermedata() {
        val data = sharedPref!!.getStringData("RememberMe")
        if (!data.isNullOrEmpty()) {
            val data = sharedPref!!.getStringData("RememberMe")
            if (data == "on") {
                login_mail_edt.setText(sharedPref!!.getStringData("RememberMeemail"))
                login_pswd_edt.setText(sharedPref!!.getStringData("RememberMepassword"))
                reminder_switch.isChecked = true
            } else {
                login_mail_edt.setText(sharedPref!!.getStringData("RememberMeemail"))
                login_pswd_edt.setText(sharedPref!!.getStringData("RememberMepassword"))
                reminder_switch.isChecked = false
            }
        }
    }

    fun clickEvents() {

        // Press animation: a 15 dp static shrink, 50 ms down and 125 ms release.
        PushDownAnim.setPushDownAnimTo(registerbtn).setScale(PushDownAnim.MODE_STATIC_DP, 15F).setDurationPush(50).setDurationRelease(125)
            .setOnClickListener {
                // SignupActivity is started from the animator's end action, so it opens after the
                // animation ends rather than at once.
                registerbtn.animate().withEndAction {
                    startActivity(Intent(this@LoginActivity, SignupActivity::class.java))
                }.start()
            }

        // When eye is false, the password is shown as plain text and eye becomes true; the next
        // tap masks it again.
        show_btn.setOnClickListener{
            if (!eye) {
                show_btn.setImageResource(R.drawable.ic_visibility_black_24dp)
                login_pswd_edt.transformationMethod = HideReturnsTransformationMethod.getInstance()
                eye = true
            } else {
                show_btn.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                login_pswd_edt.transformationMethod = PasswordTransformationMethod.getInstance()
                eye = false
            }
        }

        PushDownAnim.setPushDownAnimTo(signin).setScale(PushDownAnim.MODE_STATIC_DP, 15F).setDurationPush(50).setDurationRelease(125)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                   try {
                       val imm =
                           getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                       // With no focused view, currentFocus!! throws. The catch absorbs that, so
                       // validate still runs.
                       imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                   }catch (e: Exception){}
                    validate()
                }
            })

        forget_pswd_txt.setOnClickListener{
            val intent= Intent(this@LoginActivity, ForgetPasswordActivity::class.java)
            // "forgetpassword" tells ForgetPasswordActivity it was opened from the link; loginApi
            // sends "loginresponse" instead.
            intent.putExtra("from","forgetpassword")
            startActivity(intent)

        }

        login_back.setOnClickListener {
            // The !! assumes the "loginback" lookup returns non-null. When the flag is true, it is
            // cleared and HomeActivity opens with clear-top and clear-task flags; otherwise the
            // screen just closes.
            val data = sharedPref!!.getIsloggedout("loginback")
            if (data!!) {
                sharedPref!!.setIsloggedout("loginback", false)
                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        }
        // Clear any stored user rows before a fresh login
        GlobalScope.launch {
            // GlobalScope is not tied to the activity, so the delete runs on a background
            // dispatcher and finishes even if this screen closes first.
            database.userDao().delAll()
        }
    }

    fun rememberMe() {
        if (reminder_switch.isChecked) {
            sharedPref!!.setStringData("RememberMe","on")
            sharedPref!!.setStringData("RememberMeemail",login_mail_edt.text.toString())
            sharedPref!!.setStringData("RememberMepassword",login_pswd_edt.text.toString())
        }else{
            sharedPref!!.setStringData("RememberMe","off")
            sharedPref!!.setStringData("RememberMeemail","")
            sharedPref!!.setStringData("RememberMepassword","")
        }
    }

    fun validate() {
        // Starts another IP fetch on each tap. ipAddress is not re-read, so this fetch does not
        // change the value sent in the current request.
        publicIp = GetPublicIP(this@LoginActivity)
        publicIp?.execute()
        // Checks stop at the first failure, in order: empty email, invalid trimmed email, empty
        // password. Each failure shows a snackbar anchored on the email field and sends nothing.
        if (login_mail_edt.text.toString().isEmpty()) {
            commonclass!!.onSNACK1(
                login_mail_edt, getString(R.string.enter_email),
                resources.getColor(R.color.rose)
            )
        } else if (!commonclass!!.isValidEmail(login_mail_edt.text.toString().trim())) {
            commonclass!!.onSNACK1(
                login_mail_edt, getString(R.string.enter_validemail),
                resources.getColor(R.color.rose)
            )
        }else if (login_pswd_edt.text.toString().isEmpty()) {
            commonclass!!.onSNACK1(
                login_mail_edt, getString(R.string.enter_pass),
                resources.getColor(R.color.rose)
            )
        } else {
            login_mail = login_mail_edt.text.toString().trim()
            login_pswd = login_pswd_edt.text.toString()
            // loginApi reads login_mail and login_pswd, so both must be set before this call.
            loginApi()
            rememberMe()
        }
    }

    /**
     * Same as the login_back handler, except the true branch does not call finish(). super is not
     * called, so the default back handling never runs.
     */
    override fun onBackPressed() {
        val data = sharedPref!!.getIsloggedout("loginback")
        if (data!!) {
            sharedPref!!.setIsloggedout("loginback", false)
            val intent = Intent(this@LoginActivity, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else {
            finish()
        }
    }

    /**
     * If fcmToken is empty, a new fetch starts but is not awaited. The body below uses the current
     * value, and the fetched token only serves later attempts.
     */
    fun loginApi() {
        val requestBody = JSONObject()
        if (fcmToken.isNullOrEmpty()){
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { instanceIdResult ->
                fcmToken = instanceIdResult.token
                Log.d("loginFCM",  fcmToken!!)
            }
        }
        requestBody.put("usernameOrEmail", login_mail)
        requestBody.put("password", login_pswd)
        requestBody.put("device_key", fcmToken)
        requestBody.put("deviceType", "android")
        requestBody.put("deviceInfo", versionName)
        requestBody.put("device_browser", Build.BRAND)
        requestBody.put("device_os", Build.BRAND)
        requestBody.put("device_osversion", Build.MODEL)
        requestBody.put("device_model", Build.MODEL)
        requestBody.put("ipAddress", ipAddress)
        requestBody.put("deviceToken", fcmToken)
        requestBody.put("device_verification", "false")
        // The body is serialized once here. getBody returns this string, so later changes to the
        // fields or fcmToken do not alter what is sent.
        val abc = requestBody.toString()
        // What the phone check's code screen (OTP_VerificationActivity) sends again to resend its code;
        // the password is kept in memory only, never in the preference file.
        sharedPref!!.setStringData("loginemail", login_mail)
        password = login_pswd
        // A null ipAddress or fcmToken is stored as "".
        sharedPref!!.setStringData("loginipAddress", ipAddress ?: "")
        sharedPref!!.setStringData("logindeviceToken", fcmToken ?: "")
        // The loader shown here is closed at the start of both the success and error listeners.
        commonclass!!.loaderViewdd(this@LoginActivity)
        val URL = Api.LOGIN_NEW
        // This empty object goes to the constructor, but the getBody override below sends abc
        // instead.
        val obj1 = JSONObject()
        val loginrequest: JsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST, URL, obj1, Response.Listener { res ->
                if (res != null) {
                    try {
                        // These preference writes run before status is checked, so they apply to
                        // failed logins too. "pins" and "pin_starts" are removed with commit,
                        // which writes synchronously.
                        commonclass!!.clossDialogue(this@LoginActivity)
                        sharedPref!!.setuserinfo("profileloader", "show_loader")
                        sharedPref!!.setIsloggedout("isLogout", false)
                        sharedPref!!.editor.remove("pins").commit()
                        sharedPref!!.editor.remove("pin_starts").commit()
                        val message = res.optString("message")
                        val data_status = res.optString("status")

                        // For status "0" there are three message cases. "Bad credentials" clears
                        // both fields and shows a fixed text. "Invalid login credentials!" clears
                        // only the password and shows both a system toast and the custom toast.
                        // Any other message is just shown.
                        if (data_status == "0") {
                            if (message == "Bad credentials") {
                                login_mail_edt.setText("")
                                login_pswd_edt.setText("")
                                val toast: Toast = Toast(this@LoginActivity)
                                showCustomToast(
                                    toast,
                                    "Invalid login credentials!",
                                    this@LoginActivity
                                )
                            } else if (message == "Invalid login credentials!") {
                                login_pswd_edt.setText("")
                                Toast.makeText(
                                    this@LoginActivity,
                                    message,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                                val toast: Toast = Toast(this@LoginActivity)
                                showCustomToast(toast, message, this@LoginActivity)
                            } else {
                                val toast: Toast = Toast(this@LoginActivity)
                                showCustomToast(toast, message, this@LoginActivity)
                            }
                        } else {
                            // Any other status requires a "data" object. If it is missing, !!
                            // throws and the outer catch ends handling silently, with the loader
                            // already closed.
                            val dataobject = res.optJSONObject("data")!!
                            dev_verify_status = dataobject.optString("dev_verify_status")
                            dev_uid = dataobject.optString("dev_uid")
                            if (dev_verify_status == "true") {
                                if (message == "Bad credentials") {
                                    login_mail_edt.setText("")
                                    login_pswd_edt.setText("")
                                    val toast: Toast = Toast(this@LoginActivity)
                                    showCustomToast(
                                        toast,
                                        "Invalid login credentials!",
                                        this@LoginActivity
                                    )
                                } else if (message == "Invalid login credentials!") {
                                    login_pswd_edt.setText("")
                                    val toast: Toast = Toast(this@LoginActivity)
                                    showCustomToast(toast, message, this@LoginActivity)
                                } else {
                                    val toast: Toast = Toast(this@LoginActivity)
                                    showCustomToast(toast, message, this@LoginActivity)
                                    sharedPref!!.setloginstatus("loginstatus", "false")
                                    val intent1 = Intent(this@LoginActivity,ForgetPasswordActivity::class.java)
                                    intent1.putExtra("from","loginresponse")
                                    intent1.putExtra("de_usr_id",dev_uid!!)
                                    intent1.putExtra("usernameOrEmail",login_mail)
                                    intent1.putExtra("password",login_pswd)
                                    intent1.putExtra("device_key",fcmToken)
                                    intent1.putExtra("deviceInfo",versionName)
                                    intent1.putExtra("ipAddress",ipAddress)
                                    intent1.putExtra("deviceToken",fcmToken)
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    startActivity(intent1)
                                }

                            }else{
                                // Both values come from the top level of the response. This
                                // data_status shadows the outer "status" value.
                                val maintenance_status = res.optString("appmaintenance")
                                val data_status = res.optString("main_verification")
                                login_loader.visibility = View.GONE
                                // main_verification picks the route. "2" goes to
                                // EmailVerifyActivity and "1" to TFALoginActivity, both with
                                // credentials and loginId. "0" stores the id, token and
                                // loginstatus "true" and goes to HomeActivity. Other values fall
                                // through to the message checks.
                                if (data_status == "2") {
                                    sharedPref!!.setemail("email", login_mail)
                                    val intent1 = Intent(
                                        this@LoginActivity,
                                        EmailVerifyActivity::class.java
                                    )
                                    intent1.putExtra("useremail", login_mail)
                                    intent1.putExtra("password", login_pswd)
                                    intent1.putExtra("ipAddress", ipAddress)
                                    intent1.putExtra("deviceToken", fcmToken)
                                    sharedPref!!.setemail("email", login_mail)
                                    intent1.putExtra("from", "login")
                                    intent1.putExtra("secureType", "1")
                                    // getString throws if "id" is absent. It runs before
                                    // startActivity, so a missing id aborts the navigation through
                                    // the outer catch.
                                    intent1.putExtra("loginId", res.getString("id"))
                                    intent1.putExtra("type", "login")
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    startActivity(intent1)
                                    finish()
                                    val toast: Toast = Toast(this@LoginActivity)
                                    showCustomToast(toast, "Please Enter the OTP Code", this@LoginActivity)
                                }else if (data_status == "0") {
                                    sharedPref!!.setemail("email", login_mail)
                                    sharedPref!!.setID("loginId", res.getString("id"))
                                    sharedPref!!.setToken("token", res.getString("token"))
                                    sharedPref!!.setloginstatus("loginstatus", "true")
                                    startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                                    finish()
                                } else if (data_status == "1") {
                                    sharedPref!!.setemail("email", login_mail)
                                    val intent1 = Intent(
                                        this@LoginActivity,
                                        TFALoginActivity::class.java
                                    )
                                    intent1.putExtra("useremail", login_mail)
                                    intent1.putExtra("password", login_pswd)
                                    intent1.putExtra("ipAddress", ipAddress)
                                    intent1.putExtra("deviceToken", fcmToken)
                                    intent1.putExtra("loginId", res.getString("id"))
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    startActivity(intent1)
                                    finish()
                                    val toast: Toast = Toast(this@LoginActivity)
                                    showCustomToast(toast, "Please Enter the OTP Code", this@LoginActivity)
                                } else if (message == "Bad credentials") {
                                    login_mail_edt.setText("")
                                    login_pswd_edt.setText("")
                                    val toast: Toast = Toast(this@LoginActivity)
                                    showCustomToast(
                                        toast,
                                        "Invalid login credentials!",
                                        this@LoginActivity
                                    )
                                } else if (message == "Invalid login credentials!") {
                                    login_pswd_edt.setText("")
                                    val toast: Toast = Toast(this@LoginActivity)
                                    showCustomToast(toast, message, this@LoginActivity)
                                } else {
                                    val toast: Toast = Toast(this@LoginActivity)
                                    showCustomToast(toast, message, this@LoginActivity)
                                }

                                // Checked after the routing above, including when another screen
                                // was just started and finish() called.
                                if(maintenance_status == "1"){
                                    // The text that the maintenance sheet shows.
                                    sharedPref!!.setPreferenz("appmaintenance_text", res.optString("appmaintenance_text"))
                                    // The isVisible check stops the sheet from being shown twice.
                                    // isCancelable false keeps the user from dismissing it.
                                    if (!popup.isVisible) {
                                        popup.show(supportFragmentManager, "popup")
                                        popup.isCancelable = false
                                    }
                                } else if(maintenance_status == "0"){
                                    if (popup.isVisible) {
                                        popup.dismiss()
                                    }
                                }
                                    // getString throws when "id" is absent, and the catch absorbs
                                    // that, so "userid" is stored only when the response has an
                                    // id.
                                    val id = res.getString("id")
                                if(id != null){
                                    sharedPref!!.setUserid("userid", id)
                                }
                            }
                        }
                    }catch (e: Exception){

                    }
                }
            },Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this@LoginActivity)
                // Every Volley error, including a timeout, gets the same toast.
                val toast: Toast = Toast(this@LoginActivity)
                showCustomToast(toast, "Connection in progress", this@LoginActivity)
            }) {
                // Adds the JWT header when enabled, using the stored expiry or a default of 50000
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val params:MutableMap<String, String>  = HashMap()
                    // With "1", the header carries a token from getJToken, using "an_ex_t" when it
                    // is non-empty. For example, "30000" gives getJToken(30000). Any other flag
                    // value sends only kb-type.
                    val status = sharedPref!!.getPreferenz("an_jt_status")!!
                    if (!status.isNullOrEmpty() && status == "1") {
                        val ex_t = sharedPref!!.getPreferenz("an_ex_t")
                        if (ex_t.isNullOrEmpty()){
                            params.put("kb-token", commonclass!!.getJToken(50000))
                            params.put("kb-type", "android")
                        }else{
                            val ex_t = sharedPref!!.getPreferenz("an_ex_t")!!
                            // toInt throws NumberFormatException for a non-numeric stored value
                            // such as "abc".
                            params.put("kb-token", commonclass!!.getJToken(ex_t.toInt()))
                            params.put("kb-type", "android")
                        }
                    }else{
                        params.put("kb-type", "android")
                    }
                    return params
                }
                // Matches the UTF-8 JSON bytes returned by getBody.
                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
                override fun getBody(): ByteArray {
                    return abc.toByteArray(Charsets.UTF_8)
                }
            }
        // The initial timeout is 0 ms, with Volley's default retry count and backoff multiplier.
        loginrequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        // Each call creates and starts a new request queue, so every sign-in tap gets its own
        // queue.
        Volley.newRequestQueue(this@LoginActivity).add(loginrequest)

    }

    /**
     * Configures and shows the Toast it is given; each caller passes a fresh one. The custom
     * layout's toast_text gets the message, and the toast is centered with a 40 px vertical offset
     * and long duration.
     */
    fun showCustomToast(toast: Toast, message: String, activity: Activity) {

        val layout: View = activity.layoutInflater.inflate(
            R.layout.custom_toast_layout,
            activity.findViewById(R.id.toast_container)
        )
        val text: TextView = layout.findViewById(R.id.toast_text)
        text.setText(message)
        toast.setGravity(Gravity.CENTER, 0, 40)
        toast.setDuration(Toast.LENGTH_LONG)
        toast.setView(layout)
        toast.show()
    }

    companion object {
        /** The password of the last log-in, for OTP_VerificationActivity's resend; lost with the process. */
        var password: String = ""
    }
}
