/*
 * Shows a user's two-factor authentication state and lets them turn it on or off. On creation the
 * screen posts a details request whose reply fills the QR image and secret text, and sets
 * tfastatus to the next action to offer. Submit then posts the typed code with that action; a
 * successful reply either closes the screen or refreshes the details and switches to the enabled
 * layout. A switch hands the secret to an authenticator app as an otpauth URI, with the Play Store
 * as a fallback, and copy and paste buttons move text through the clipboard. Both network calls
 * build the same conditional headers from stored preferences.
 */
package com.application.koinbazar.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_t_f_a__verification.*
import org.json.JSONObject

class TFA_VerificationActivity : AppCompatActivity() {
    /**
     * Visibility state read and flipped by both eye buttons, so the two toggles share one flag
     * rather than tracking their fields separately.
     */
    var eye = false
    /**
     * After mGetprofile this holds the action to offer next, not the current state: "enable" when
     * the server reports 2FA off, "disable" when it reports it on. It stays null until that reply;
     * the nullable equals extension then returns false, so VerifyTFA sends "0".
     */
    var tfastatus: String? = null
    var message: String? = null
    lateinit var sharedPref: SharedPreference
    lateinit var commonclass: Commonclass
    var secretcode: String? = null
    var shownone: String? = null
    var check_status:String?=null
    var email:String?=null
    /**
     * Clipboard service captured in onCreate and used by pasteText; copyText fetches its own
     * instance instead.
     */
    private var myClipboard: ClipboardManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_t_f_a__verification)
        val con: Activity = this
        sharedPref = SharedPreference(con)
        commonclass = Commonclass()
        show_btn.setImageResource(R.drawable.ic_visibility_off_black_24dp)
        authshow_btn.setImageResource(R.drawable.ic_visibility_off_black_24dp)
        myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        check_status = intent.getStringExtra("tfachange")
        commonclass.networkCheck(con)
        shownone = intent.getStringExtra("shownone")
        email=sharedPref.getuserinfo("u_email")
        // Loads the 2FA details at once, so the QR image, secret and button labels reflect the
        // server state before the user acts.
        mGetprofile()
        show_btn.setOnClickListener {
            if (!eye) {
                show_btn.setImageResource(R.drawable.ic_visibility_black_24dp)
                passwordtext.transformationMethod = HideReturnsTransformationMethod.getInstance() // Change the password field to plain text.
                eye = true
            } else if (eye) {
                show_btn.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                passwordtext.transformationMethod = PasswordTransformationMethod.getInstance() // Change the password field to password.
                eye = false
            }
        }

        authshow_btn.setOnClickListener {
            if (!eye) {
                authshow_btn.setImageResource(R.drawable.ic_visibility_black_24dp)
                secrettext.transformationMethod = HideReturnsTransformationMethod.getInstance() // Change the password field to plain text.
                eye = true
            } else if (eye) {
                authshow_btn.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                secrettext.transformationMethod = PasswordTransformationMethod.getInstance() // Change the password field to password.
                eye = false
            }
        }

        tfa_back.setOnClickListener {
            finish()
        }

        enable_setup.setOnClickListener {
            // Compares the pending action from the last profile reply: "enable" shows a snackbar
            // and stays here, while any other value, including null before the reply, opens
            // VerifyPhoneActivity.
            if (tfastatus.equals("enable")) {
                val errorString = this.getString(R.string.disabletfa)
                commonclass.onSNACK1(barcode_scan, errorString, this.resources.getColor(R.color.rose))
            }
            else {
                val intent = Intent(this, VerifyPhoneActivity::class.java)
                startActivity(intent)
            }
        }
        // Only a change to checked launches the authenticator; unchecking does nothing.
        // mGetprofile unchecks the switch in the disabled layout, so a later check fires again.
        close?.setOnCheckedChangeListener { p0, isChecked ->
            if(isChecked){
                autheticatordownload()
            }
        }

        // Copies the displayed secret code so it can be entered by hand in an authenticator app.
        copy.setOnClickListener {
            copyText()

        }

        paste.setOnClickListener {
            pasteText()
        }
        submit.setOnClickListener {
            // Plays the scale_down press animation on every tap, even when validation then rejects
            // an empty code.
            val animation1: Animation = AnimationUtils.loadAnimation(applicationContext, R.anim.scale_down)
            submit.startAnimation(animation1)
            val passwordvalue = secrettext.text.toString()
            if (passwordvalue.isEmpty()) {
                val errorString = this.getString(R.string.secretempty)
                commonclass.onSNACK1(barcode_scan, errorString, this.resources.getColor(R.color.rose))
            } else {
                // Submit stays disabled until the verify response or error arrives. Both
                // listeners turn it back on.
                submit.isEnabled = false
                VerifyTFA()
            }
        }
    }

    /**
     * Registers the network check again on each resume; onCreate only calls networkCheck without
     * registering.
     */
    override fun onResume() {
        super.onResume()
        commonclass.networkCheck(this).register()
    }
    /**
     * Detects the app by asking PackageManager for its package info: success means installed, and
     * NameNotFoundException means absent.
     */
    fun isGoogleAuthenticatorInstalled(context: Context): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo("com.google.android.apps.authenticator2", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
    /**
     * Tries the otpauth URI with any handler first and opens the Play Store page only if no
     * activity can take it. Example: with no TOTP app installed, ActivityNotFoundException leads
     * to the details page for packageName. NEW_TASK is set because the context passed in is the
     * application context.
     */
    fun redirectToPlayStore(context: Context, packageName: String) {
        try {
            Log.d("autheticatordownload","5")
            val url = "otpauth://totp/KoinBX($email)?secret=$secretcode"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        catch (e: ActivityNotFoundException) {
            Log.d("autheticatordownload","6")
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
    /**
     * Pins the intent to the authenticator package when it is installed, otherwise delegates to
     * redirectToPlayStore. Any exception from either path is caught and dropped, so a failed
     * launch leaves the switch checked with no message.
     */
    private fun autheticatordownload() {
        try {
            val url = "otpauth://totp/KoinBX($email)?secret=$secretcode"
            Log.d("autheticatordownload","0")
            val isAppInstalled = isGoogleAuthenticatorInstalled(applicationContext)

            if (isAppInstalled) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setPackage("com.google.android.apps.authenticator2") // Google Authenticator package name
                startActivity(intent)
                Log.d("autheticatordownload","1")

            }  else {
                Log.d("autheticatordownload","2")
                redirectToPlayStore(applicationContext, "com.google.android.apps.authenticator2")
            }
        } catch (e: Exception) {
        }
    }

    fun copyText() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // qraddress_text holds the secret_code from the last profile reply, so that is what
        // reaches the clipboard.
        val clip =  ClipData.newPlainText("note_copy", qraddress_text.text.toString())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Text copied to clipboard", Toast.LENGTH_LONG).show()
    }

    fun pasteText() {
        // With an empty clipboard, clip and x are null and setText receives null, which leaves the
        // field empty while the toast still reports a paste.
        val clip: ClipData? = myClipboard?.primaryClip
        val x = clip?.getItemAt(0)
        secrettext.setText(x?.text)
        Toast.makeText(applicationContext, "Text Pasted", Toast.LENGTH_SHORT).show()
    }

    //------------------Get profile--------------------
    fun mGetprofile() {
        // The activity serves as the context for the loader dialog, the toasts and the request
        // queue.
        val dialog: Activity =  this
        commonclass.loaderViewdd(dialog)
        val jsonObject = JSONObject()
        // Sends the stored login id and token with type "tfa"; the request body is this JSON, not
        // sendObject.
        jsonObject.put("user_id", sharedPref.getID("loginId"))
        jsonObject.put("token", sharedPref.getToken("token"))
        jsonObject.put("type", "tfa")
        val requestBody = jsonObject.toString()
        val getprofileurl = Api.TFA_DETAILS
        @SuppressLint("notifyDataSetChanged") val sendObject = JSONObject()
        // The empty sendObject only satisfies the constructor. getBody below replaces it with
        // requestBody, so the server receives the user_id/token/type JSON.
        val jsonarrayRequest: com.android.volley.toolbox.JsonObjectRequest = object : com.android.volley.toolbox.JsonObjectRequest(Method.POST, getprofileurl, sendObject, Response.Listener { response ->
            if (response != null) {
                commonclass.clossDialogue(dialog)
                try
                {
                    commonclass.clossDialogue(dialog)
                    // Reads the nested "message" object. If it is missing or not an object,
                    // getJSONObject throws and the catch below only closes the loader, leaving the
                    // layout unchanged.
                    val smg = response.getJSONObject("message")
                    // optString returns "" when a key is absent, so a missing randcode counts as
                    // disabled below.
                    tfastatus = smg.optString("randcode")
                    qraddress_text.text = smg.optString("secret_code")
                    secretcode = smg.optString("secret_code")
                    Glide.with(this)
                        .load(smg.optString("tfa_url"))
                        .into(barcode_scan)
                    // Example: randcode "1" becomes "enable"; the enabled layout hides the QR
                    // views, labels the button as disable and then stores "disable" as the next
                    // action. Any other randcode takes the else branch, which shows the setup
                    // views and stores "enable".
                    if(tfastatus.equals("1")){
                        tfastatus = "enable"
                    } else {
                        tfastatus = "disable"
                    }
                    if(tfastatus.equals("enable")) {
                        barcode_scan.visibility = View.GONE
                        scan.visibility = View.GONE
                        addresslay.visibility = View.GONE
                        close.visibility = View.GONE
                        submit.text = resources.getString(R.string.btndisable)
                        enabletext.text = resources.getString(R.string.enable)
                        enabletext.setTextColor(resources.getColor(R.color.buttonbackground))
                        tfastatus = "disable"
                    } else {
                        close.setChecked(false)
                        barcode_scan.visibility = View.VISIBLE
                        scan.visibility = View.VISIBLE
                        addresslay.visibility = View.VISIBLE
                        submit.text = resources.getString(R.string.btnenable)
                        enabletext.text = resources.getString(R.string.disable)
                        enabletext.setTextColor(resources.getColor(R.color.rose))
                        close.visibility = View.VISIBLE
                        tfastatus = "enable"
                    }
                } catch (e: Exception) {
                    commonclass.clossDialogue(dialog)
                }
            }
        }, { error ->
            commonclass.clossDialogue(dialog)
            // Any Volley error, including the timeout set by the retry policy below, shows the
            // same generic toast after the loader closes.
            Toast.makeText(dialog, "Connection in progress", Toast.LENGTH_LONG).show()
        }) {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            // Always sends kb-type "android". A kb-token is added only when an_jt_status is "1",
            // built by getJToken from an_ex_t parsed as an Int, or from 50000 when an_ex_t is
            // empty.
            override fun getHeaders(): HashMap<String, String> {
                val params = java.util.HashMap<String, String>()
                if (sharedPref.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref.getPreferenz("an_jt_status")!!.equals("1")) {
                        if (sharedPref.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            params["kb-token"] = commonclass.getJToken(50000)
                            params["kb-type"] = "android"
                        } else {
                            params["kb-token"] = commonclass.getJToken(sharedPref.getPreferenz("an_ex_t")!!.toInt())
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
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // The retry policy arguments are timeout, retries and multiplier: 0 ms initial timeout,
        // one retry, multiplier 1.0.
        jsonarrayRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                1,
                1.0f
            )
        )
        // Each call creates a new request queue rather than sharing one.
        Volley.newRequestQueue(dialog).add(jsonarrayRequest)
    }

        private fun VerifyTFA() {
            // The pending action as the server expects it: "enable" sends "1" and anything else
            // "0"; the field keeps the action, so a retry after a wrong code asks the same.
            val tfastatus = if (tfastatus.equals("enable")) "1" else "0"
            val dialog :  Activity = this
            commonclass.loaderViewdd(dialog)
            val jsonObject = JSONObject()
            jsonObject.put("user_id", sharedPref.getID("loginId"))
            jsonObject.put("token", sharedPref.getToken("token"))
            jsonObject.put("otp", secrettext.text.toString())
            jsonObject.put("status", tfastatus)
        val requestBody = jsonObject.toString()
            val photoadapterurl = Api.VERIFY_TFA
            @SuppressLint("notifyDataSetChanged") val sendObject = JSONObject()
            // The reply is handled in one try block; any exception thrown inside, such as a
            // missing tfastatus key, is swallowed after the loader and button may already have
            // been reset.
            val jsonarrayRequest: com.android.volley.toolbox.JsonObjectRequest = object : com.android.volley.toolbox.JsonObjectRequest(Method.POST, photoadapterurl, sendObject, Response.Listener { response ->
                System.out.print(response)
                try {
                    // Closing the loader and re-enabling submit comes first, so these happen for
                    // both the success and failure branches below.
                    if (response != null) {
                        commonclass.clossDialogue(dialog)
                        submit.isEnabled = true
                    }
                    // status decides the outcome. message is kept in the field, and optString
                    // yields "" rather than null, so the non-null assertion in the else branch
                    // holds.
                    val status = response.optString("status")
                    message = response.optString("message")
                    val responseCode = response.optString("responseCode")
                    if(status.equals("1")){
                        val tfastatus = response.getString("tfastatus")
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                        // A reply tfastatus of "0" means 2FA is now off: refresh, clear both
                        // fields and finish. finish() does not return from the listener, so the
                        // shared steps below still run on the closing screen.
                        if (tfastatus.equals("0")) {
                            mGetprofile()
                            passwordtext.text.clear()
                            secrettext.text.clear()
                            this.tfastatus = "disable"
                            Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
                            finish()
                        }
                        // A reply tfastatus of "1" refreshes details from the server; the steps
                        // after this still force the enabled layout at once, before that reply
                        // arrives.
                        if (tfastatus.equals("1")){
                            mGetprofile()

                        }
                        // Stores "disable" as the next action, matching the enabled layout that
                        // follows.
                        this.tfastatus = "disable"
                        passwordtext.text.clear()
                        secrettext.text.clear()
                        barcode_scan.visibility = View.GONE
                        scan.visibility = View.GONE
                        copy.visibility = View.GONE
                        addresslay.visibility = View.GONE
                        submit.text = resources.getString(R.string.btndisable)
                        enabletext.text = "Enabled"
                        enabletext.setTextColor(resources.getColor(R.color.buttonbackground))
                        Toast.makeText(this,message,Toast.LENGTH_LONG).show()

                    }else{
                        // A status other than "1" shows the server's message in a red snackbar.
                        // The fields and tfastatus are kept, so the user can correct the code and
                        // resubmit.
                        val error = message!!
                        commonclass.onSNACK1(barcode_scan,error,resources.getColor(R.color.rose))
                    }

                } catch (e: Exception) {

                }
            }, Response.ErrorListener { error ->
                commonclass.clossDialogue(dialog)
                submit.isEnabled = true
                Toast.makeText(dialog, "Connection in progress", Toast.LENGTH_LONG).show()

            }) {
                // Same header rules as in mGetprofile: kb-type always, kb-token only when
                // an_jt_status is "1". No getBodyContentType override appears here; Volley's
                // JsonRequest already defaults to JSON in UTF-8.
                override fun getHeaders(): HashMap<String, String> {
                    val params = java.util.HashMap<String, String>()
                    if (sharedPref.getPreferenz("an_jt_status")!!.length > 0) {
                        if (sharedPref.getPreferenz("an_jt_status")!!.equals("1")) {
                            if (sharedPref.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                params["kb-token"] = commonclass.getJToken(50000)
                                params["kb-type"] = "android"
                            } else {
                                params["kb-token"] = commonclass.getJToken(sharedPref.getPreferenz("an_ex_t")!!.toInt())
                                params["kb-type"] = "android"
                            }
                        }
                        else{
                            params["kb-type"] = "android"
                        }
                    }
                    else{
                        params["kb-type"] = "android"
                    }
                    return params
                }

                // Sends the user_id/token/otp/status JSON built above instead of the empty
                // sendObject.
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }
            }
            // Same policy as the details request: 0 ms initial timeout, one retry, multiplier 1.0.
            jsonarrayRequest.setRetryPolicy(
                DefaultRetryPolicy(
                    0,
                    1,
                    1.0f
                )
            )
            Volley.newRequestQueue(dialog).add(jsonarrayRequest)
        }

    /**
     * Back simply closes the screen, as tfa_back does.
     */
    override fun onBackPressed() {
        finish()
    }
}
