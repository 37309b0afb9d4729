/*
 * Runs one screen in two modes chosen by the "from" extra: a password-reset form that posts the
 * entered email, and a device-authentication form that posts a code and, once the server confirms
 * the device, repeats the login with credentials passed in the intent. onCreate stores those
 * extras in fields, shows one layout and hides the other, wires the buttons and starts a notes
 * request. Each network call builds a JSON body, shows commonclass's loaderViewdd, sends a Volley
 * POST with the same header logic, and calls clossDialogue when a response or error arrives. The
 * device path chains device_Auth_Api into loginApi, whose main_verification value decides which
 * screen opens next.
 */
package com.application.koinbazar.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.RemoteApis
import com.application.koinbazar.controller.SharedPreference

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("NAME_SHADOWING")
@SuppressLint("SetTextI18n","SourceLockedOrientationActivity")
class ForgetPasswordActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate. Every request's getHeaders reads the keys "an_jt_status" and "an_ex_t"
     * from it, and loginApi writes the login results into it.
     */
    lateinit var sharedPref: SharedPreference
    /**
     * Assigned in onCreate before any listener can fire, so the validation, snackbar and loader
     * calls can rely on it being set.
     */
    lateinit var commonclass: Commonclass
    /**
     * Set by validate only after the field passes both checks. forgetPasswordApi sends it as
     * "email".
     */
    var forget_mail:String=""


    /**
     * Holds the "from" extra. "loginresponse" and "forgetpassword" each select a layout, and
     * onBackPressed reads it again. Any other value leaves both layouts as the XML defines them.
     */
    var check_intent:String?=null


     //-----------------DEVICE AUTHENTICATION THROUGH OTP --------------------

    var de_usr_id:String?=null
    /**
     * Filled only on the loginresponse path and sent by loginApi exactly as received. On the
     * forgetpassword path they stay null, but the device form is hidden there.
     */
    var login_mail:String?=null
    var login_pswd:String?=null
    /**
     * Sent twice by loginApi, as "device_key" and as "deviceToken", and handed on to the next
     * screen as "deviceToken".
     */
    var fcmToken:String?=null
    var versionName:String?=null
    var ipAddress:String?=null
    /**
     * Nullable. pasteText reaches it only through safe calls, so a missing service or empty
     * clipboard leaves the OTP field empty instead of throwing.
     */
    private var myClipboard: ClipboardManager? = null

    /**
     * Reads the extras before wiring views, because the mode decides which layout is visible.
     * commonclass must be assigned before networkCheck and before any click handler runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        setContentView(R.layout.activity_forget_password)
        sharedPref= SharedPreference(this)
        commonclass=Commonclass()

        // Called here without register(). onResume calls register() on the value this returns.
        commonclass.networkCheck(this)
        myClipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?

        check_intent=intent.getStringExtra("from")
           // The !! expects every launch to carry a "from" extra. A launch without one throws
           // here, before any view is set up.
           if (check_intent!!.equals("loginresponse")){

             de_usr_id= intent.getStringExtra("de_usr_id")
             login_mail=intent.getStringExtra("usernameOrEmail")
             login_pswd=intent.getStringExtra("password")

             //-----------------my device key-------------------------
             fcmToken = intent.getStringExtra("device_key")
             //-----------------my device key-------------------------

             //-----------------my device version-------------------------
             versionName = intent.getStringExtra("deviceInfo")
             //-----------------my device version-------------------------

             //-----------------my IP Address-------------------------
             ipAddress = intent.getStringExtra("ipAddress")
             //-----------------my IP Address-------------------------


             findViewById<ConstraintLayout>(R.id.device_auth_lay).visibility=View.VISIBLE
             // In device mode the back arrow is hidden as well, so the only way out is the system
             // back, which onBackPressed handles.
             findViewById<ConstraintLayout>(R.id.forget_pswd_lay).visibility=View.GONE
             findViewById<ImageView>(R.id.forget_back).visibility=View.GONE



         }

        // A separate if rather than else-if. The two values exclude each other, so at most one of
        // the two blocks runs.
        if (check_intent!!.equals("forgetpassword")){

            findViewById<ConstraintLayout>(R.id.device_auth_lay).visibility=View.GONE
            findViewById<ConstraintLayout>(R.id.forget_pswd_lay).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.forget_back).visibility=View.VISIBLE

        }


        // Hides the keyboard before validating. currentFocus is null when no view has focus; the
        // empty catch absorbs the resulting exception so validate still runs.
        findViewById<Button>(R.id.recover_pasword).setOnClickListener {
            try {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        currentFocus!!.windowToken,
                        0
                )
            }catch (e:Exception){

            }
            validate()

        }
        findViewById<ImageView>(R.id.forget_back).setOnClickListener {
            finish()
        }

      //-----------------DEVICE AUTHENTICATION THROUGH OTP --------------------

        findViewById<Button>(R.id.dev_auth_btn).setOnClickListener {

           // Only emptiness is checked here. device_Auth_Api trims the code later, so a field of
           // three spaces passes this test and reaches the server as an empty code.
           if (findViewById<EditText>(R.id.dev_auth_edt_otp).text.toString().isEmpty()){
               commonclass.onSNACK1(findViewById<EditText>(R.id.dev_auth_edt_otp), "kindly enter the device authentication code sent to your registered email address",  resources.getColor(R.color.rose) )
           }
            else{

                // Runs only for a non-empty field. Its loader and request are started inside
                // device_Auth_Api.
                device_Auth_Api()
           }

        }

        findViewById<ImageView>(R.id.dev_auth_paste).setOnClickListener {
            pasteText()
        }

        // Runs in both modes, so the notes card can appear above either form.
        notes_Api()

    }
    /**
     * Fetches withdrawNotes through Retrofit with an empty argument. When status is "1" and
     * withdraw_block_content is non-empty, it puts that text in the forgot_notes card and shows
     * it.
     */
    private fun notes_Api() {

        var tkns:Int=0

        var exptoken=sharedPref.getPreferenz("an_ex_t")
        if(!exptoken.isNullOrEmpty())
            tkns=exptoken!!.toInt()
        val userModal: RemoteApis = Commonclass().userModal()!!
        val call: Call<ResponseBody> = userModal.withdrawNotes("")

        // Retrofit delivers these callbacks on Android's main thread, which is what lets them
        // change views directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // A body that is not JSON, or status "1" with no "data" object, throws inside
                    // this try. The empty catch then leaves the card as the layout set it.
                    try {
                        val jsonObject = JSONObject(response.body()!!.string())
                        // The status is compared as a string. optString turns a numeric 1 into
                        // "1", so either form from the server matches.
                        if (jsonObject.optString("status").equals("1")){
                            val jdata=jsonObject.optJSONObject("data")!!
                            val withdraw_block_content=jdata.optString("withdraw_block_content")
                            // Status "1" with empty content leaves the card's visibility
                            // untouched. Only a status other than "1" hides it explicitly.
                            if (withdraw_block_content.length>0){
                                findViewById<CardView>(R.id.forgot_notes_lay).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.forgot_notes).text=withdraw_block_content

                            }

                        }else{
                            findViewById<CardView>(R.id.forgot_notes_lay).visibility=View.GONE

                        }
                    }catch (e:Exception){
                    }
                }
            }
            // Network failures are ignored, so the card keeps its layout visibility.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }
        })


    }


    /**
     * Copies the first clipboard item's text into the OTP field and moves the cursor after it.
     */
    fun pasteText() {
        val pasteData: ClipData?=myClipboard?.primaryClip
        // item?.text is null for a non-text item or an empty clipboard. setText(null) then leaves
        // the field empty.
        val item: ClipData.Item?=pasteData?.getItemAt(0)
        // Puts the clipboard text into the OTP field.
        findViewById<EditText>(R.id.dev_auth_edt_otp).setText(item?.text)
        item?.text.toString()
        // Puts the cursor at the end of the pasted code, so further typing is appended rather than
        // inserted at the start.
        findViewById<EditText>(R.id.dev_auth_edt_otp).setSelection(findViewById<EditText>(R.id.dev_auth_edt_otp).length())
    }




    /**
     * Checks emptiness before format so each case gets its own message. Only when both pass is the
     * text copied into forget_mail and the request sent. For example, "" gets enter_email, and
     * "abc" gets enter_validemail if isValidEmail rejects it.
     */
    fun validate(){
        if ((findViewById<EditText>(R.id.forget_mail_edt).text.toString().isEmpty())){
            commonclass.onSNACK1( findViewById<EditText>(R.id.forget_mail_edt), getString(R.string.enter_email),  resources.getColor(R.color.rose) )

        }
        else if (!commonclass.isValidEmail(findViewById<EditText>(R.id.forget_mail_edt).text.toString()))//Check if EmailID is correct
        {
            commonclass.onSNACK1( findViewById<EditText>(R.id.forget_mail_edt), getString(R.string.enter_validemail),  resources.getColor(R.color.rose) )

        }

        else {

            // The text is not trimmed. Leading or trailing spaces reach isValidEmail and the
            // server exactly as typed.
            forget_mail=findViewById<EditText>(R.id.forget_mail_edt).text.toString()

                forgetPasswordApi()
        }

    }


    /**
     * Calls register() on the value networkCheck returns, every time the screen resumes. This
     * includes the first resume after onCreate.
     */
    override fun onResume() {
        super.onResume()
        commonclass.networkCheck(this).register()
    }

    /**
     * Posts email and deviceType to Api.RESET_PASWORD as JSON. Status "1" shows the server message
     * as a toast, clears the field and closes the screen. Any other status shows the message in a
     * snackbar and keeps the form.
     */
    fun forgetPasswordApi() {

        var params = JSONObject()
        params.put("email", forget_mail)
        params.put("deviceType", "android")

        // The body is serialised once here. getBody returns these same bytes whenever Volley sends
        // the request.
        val requestBody = params.toString()
        // The loader is shown before queuing. Both the response listener and the error listener
        // call clossDialogue, so every outcome removes it.
        commonclass.loaderViewdd(this)
        val remost_url = Api.RESET_PASWORD
        val stringRequest = object : StringRequest(Request.Method.POST, remost_url,
            com.android.volley.Response.Listener { response ->

                val jsonObject = JSONObject(response)
                // optString returns an empty string for a missing key. A reply without "status"
                // therefore takes the else branch, and one without "message" shows an empty
                // snackbar.
                val status = jsonObject.optString("status")
                val message= jsonObject.optString("message")

                if (status.equals("1")){
                    commonclass.clossDialogue(this)
                    Toast.makeText(
                        this,
                        message,
                        Toast.LENGTH_LONG
                    ).show()
                    findViewById<EditText>(R.id.forget_mail_edt).text.clear()
                    finish()




                }else{
                    commonclass.clossDialogue(this)
                    commonclass.onSNACK1( findViewById<EditText>(R.id.forget_mail_edt), message,  resources.getColor(R.color.rose) )

                }






            }, com.android.volley.Response.ErrorListener {
                // Network and HTTP errors only close the loader. The user sees no message, and the
                // typed email stays in the field.
                commonclass.clossDialogue(this)

            }) {

            // "kb-type" is always "android". "kb-token" is added only when the stored an_jt_status
            // is "1", using getJToken with an_ex_t parsed as an integer, or with 50000 when
            // an_ex_t is null or empty. For example, status "1" with an_ex_t "300" calls
            // getJToken(300); status "0" or empty sends only kb-type.
            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()


                var tkns:Int=0
                var getstatus=sharedPref.getPreferenz("an_jt_status")

                // The !! requires getPreferenz to return a non-null value for "an_jt_status". An
                // empty string skips the token.
                if(getstatus!!.length>0){
                    getstatus=sharedPref.getPreferenz("an_jt_status")
                    if (getstatus!!.equals("1")){
                        var  exptoken=sharedPref.getPreferenz("an_ex_t")
                        if(exptoken.isNullOrEmpty()){
                            tkns=50000
                            params["kb-token"] = commonclass.getJToken(tkns)
                            params["kb-type"] = "android"


                        }else{
                            exptoken=sharedPref.getPreferenz("an_ex_t")
                            tkns=exptoken!!.toInt()
                            params["kb-token"] = commonclass.getJToken(tkns)
                            params["kb-type"] = "android"
                        }

                    }else{
                        params["kb-type"] = "android"
                    }

                }else{

                    params["kb-type"] = "android"

                }

                return params
            }

            // Overrides StringRequest's empty body with the JSON built above, encoded as UTF-8.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            // Replaces Volley's default form-encoded content type, so the server reads the body as
            // JSON.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }


        }
        // Initial timeout of 0 ms, one retry, and a backoff multiplier of 1. The same policy is
        // used by all three requests in this class.
        stringRequest.retryPolicy =
            DefaultRetryPolicy(0, 1,
                1f)
        // Each call creates a new RequestQueue instead of sharing one across requests.
        val requestQueue = Volley.newRequestQueue(this)

        requestQueue.add(stringRequest)

    }




    //-----------------DEVICE AUTHENTICATION THROUGH OTP --------------------

    fun device_Auth_Api(){

       // This catch covers only building and queuing the request. The listeners run later on the
       // main thread, outside this try.
       try {
           var params = JSONObject()
           // If de_usr_id is null, JSONObject.put removes the key, so the body is sent without
           // "de_usr_id".
           params.put("de_usr_id", de_usr_id)
           params.put("de_usr_type", "android")
           // The code is trimmed here, so "  123456 " is sent as "123456".
           params.put("de_usr_otp", findViewById<EditText>(R.id.dev_auth_edt_otp).text.toString().trim())
           params.put("de_usr_status", "active")

           val requestBody = params.toString()
           commonclass.loaderViewdd(this)
           val remost_url = Api.DEVICE_TFALOGIN
           val stringRequest = object : StringRequest(Request.Method.POST, remost_url,
               com.android.volley.Response.Listener { response ->
                   val jsonObject = JSONObject(response)
                   val status = jsonObject.optString("status")
                   val message = jsonObject.optString("message")
                   // Closes the loader once before branching. The non-"1" branch calls
                   // clossDialogue a second time.
                   commonclass.clossDialogue(this)

                   if (status.equals("1")){

                       val data=jsonObject.optJSONObject("data")
                       val  deverifystatus=  data.optString("dev_verify_status")
                       // Only the string "true" starts the login. optString turns a JSON boolean
                       // true into "true", so that also matches.
                       if (deverifystatus=="true"){
                           loginApi()

                       }

                       else{
                           // Status "1" without device confirmation shows the server message and
                           // stays on this screen so the user can enter another code.
                           commonclass.onSNACK1( findViewById<EditText>(R.id.forget_mail_edt), message,  resources.getColor(R.color.rose) )

                       }

                   }else{

                       commonclass.clossDialogue(this)
                       commonclass.onSNACK1( findViewById<EditText>(R.id.forget_mail_edt), message,  resources.getColor(R.color.rose) )

                   }

               }, com.android.volley.Response.ErrorListener {
                   // Errors only close the loader. The entered code stays in the field.
                   commonclass.clossDialogue(this)

               }) {


               // Same header rules as forgetPasswordApi: kb-token only when an_jt_status is "1",
               // with 50000 when an_ex_t is empty.
               override fun getHeaders(): MutableMap<String, String> {
                   val params: MutableMap<String, String> = HashMap()

                   var tkns:Int=0

                   var getstatus=sharedPref.getPreferenz("an_jt_status")

                   if(getstatus!!.length>0){
                       getstatus=sharedPref.getPreferenz("an_jt_status")
                       if (getstatus!!.equals("1")){
                           var  exptoken=sharedPref.getPreferenz("an_ex_t")
                           if(exptoken.isNullOrEmpty()){
                               tkns=50000
                               params["kb-token"] = commonclass.getJToken(tkns)
                               params["kb-type"] = "android"

                           }else{
                               exptoken=sharedPref.getPreferenz("an_ex_t")
                               tkns=exptoken!!.toInt()
                               params["kb-token"] = commonclass.getJToken(tkns)
                               params["kb-type"] = "android"

                           }

                       }else{
                           params["kb-type"] = "android"

                       }

                   }else{

                       params["kb-type"] = "android"

                   }


                   return params
               }

               override fun getBody(): ByteArray {
                   return requestBody.toByteArray(Charsets.UTF_8)
               }

               override fun getBodyContentType(): String {
                   return "application/json; charset=utf-8"
               }


           }
           stringRequest.retryPolicy =
               DefaultRetryPolicy(0, 1,
                   1f)
           val requestQueue = Volley.newRequestQueue(this)

           requestQueue.add(stringRequest)



       }
       catch (e:Exception){
       }
    }



    /**
     * Repeats the login using the stored credentials plus device_verification "true", then routes
     * by main_verification. "2" opens EmailVerifyActivity, "0" stores id and token and opens
     * HomeActivity, "1" opens TFALoginActivity. Any other value shows a toast and keeps this
     * screen.
     */
    fun loginApi(){

        var params = JSONObject()
        params.put("usernameOrEmail", login_mail)
        params.put("password", login_pswd)
        params.put("device_key", fcmToken)
        params.put("deviceType", "android")
        params.put("deviceInfo", versionName)
        // device_browser and device_os both carry Build.BRAND, and device_osversion and
        // device_model both carry Build.MODEL.
        params.put("device_browser", Build.BRAND)// device browser
        params.put("device_os", Build.BRAND)
        params.put("device_osversion", Build.MODEL)


        params.put("device_model", Build.MODEL)
        params.put("ipAddress", ipAddress)
        params.put("deviceToken", fcmToken)
        // Sent as the string "true", not a JSON boolean.
        params.put("device_verification", "true")

        val requestBody = params.toString()
        commonclass.loaderViewdd(this)
        val remost_url = Api.LOGIN_NEW
        // This empty object is the JsonObjectRequest body argument. getBody below replaces it, so
        // the server receives requestBody.
        val jsonRequest  = JSONObject()

        val jsonRequests = object : JsonObjectRequest(
            Request.Method.POST,
            remost_url,jsonRequest,
            com.android.volley.Response.Listener { response ->
                if(response != null){
                    try {

                        // Runs for every non-null response, including refused logins. The loader
                        // is closed, isLogout is set false, and "pins" and "pin_starts" are
                        // removed through sharedPref's editor.
                        commonclass.clossDialogue(this)
                        sharedPref.setIsloggedout("isLogout",false)
                        sharedPref!!.editor?.remove("pins")?.apply()
                        sharedPref.editor?.remove("pin_starts")?.apply()
                        val message = response.optString("message")


                        // A missing main_verification becomes "", which matches none of "0", "1"
                        // or "2" and falls through to the message checks.
                        val main_verification = response.optString("main_verification")
                        val responseCode = response.optString("responseCode")
                        val appmaintenance = response.optString("appmaintenance")
                        val appmaintenance_text = response.optString("appmaintenance_text")
                        val loginId = response.optString("id")

                        // getString("id") on the extra throws when "id" is absent. The catch below
                        // then swallows it, so no screen is started on this branch.
                        if(main_verification.equals("2")){
                            sharedPref.setemail("email",login_mail!!)
                            val intent = Intent(this, EmailVerifyActivity::class.java)
                            intent.putExtra("useremail",login_mail)
                            intent.putExtra("password",login_pswd)
                            intent.putExtra("ipAddress",ipAddress)
                            intent.putExtra("deviceToken",fcmToken)
                            sharedPref.setemail("email",login_mail!!)
                            intent.putExtra("from","login")
                            intent.putExtra("secureType","1")
                            intent.putExtra("loginId",response.getString("id"))
                            intent.putExtra("type","login")
                            startActivity(intent)
                            finish()
                            // The toast is shown after finish(). A Toast is not tied to the
                            // activity, so it still appears over the next screen.
                            Toast.makeText(this, R.string.need_otp, Toast.LENGTH_LONG).show()

                        }else if(main_verification.equals("0")){
                            println("ID===" + response.optString("id"))
                            sharedPref.setemail("email",login_mail!!)
                            val id = response.optString("id")
                            sharedPref.setID("loginId",id)
                            val jToken = response.optString("token")
                            sharedPref.setToken("token",jToken)
                            // The login status is stored as the string "true". The id and token
                            // are stored before HomeActivity starts.
                            sharedPref.setloginstatus("loginstatus","true")
                            startActivity(Intent(this,HomeActivity::class.java))
                            finish()

                        }
                        else if(main_verification.equals("1")){
                            // Stores the id before opening TFALoginActivity and also passes it as
                            // the "loginId" extra.
                            val id = response.optString("id")
                            sharedPref.setID("loginId",id)
                            sharedPref.setemail("email",login_mail!!)
                            val intent = Intent(this, TFALoginActivity::class.java)
                            intent.putExtra("useremail",login_mail)
                            intent.putExtra("password",login_pswd)
                            intent.putExtra("ipAddress",ipAddress)
                            intent.putExtra("deviceToken",fcmToken)
                            intent.putExtra("loginId",response.getString("id"))
                            startActivity(intent)
                            finish()
                            Toast.makeText(this, R.string.need_otp, Toast.LENGTH_LONG).show()

                        }
                        else if (message == "Bad credentials") {
                            // Only the exact message "Bad credentials" is replaced by fixed text.
                            // The next two branches both show the server message unchanged.
                            Toast.makeText(
                                this,
                                "Invalid login credentials!",
                                Toast.LENGTH_LONG
                            ).show()

                        }
                        else if(message == "Invalid login credentials!") {
                            Toast.makeText(
                                this,
                                message,
                                Toast.LENGTH_LONG
                            ).show()

                        }

                        else {
                            Toast.makeText(
                                this,
                                message,
                                Toast.LENGTH_LONG
                            ).show()

                        }
                        // This runs after every branch above, including the ones that have already
                        // started another screen and called finish. getString throws when "id"
                        // is absent (a refused login), and the catch below swallows that, so the
                        // stored user id is then left as it was.
                        val useridd = response.getString("id")
                        if (useridd != null){

                            sharedPref.setUserid("userid",useridd)

                        }


                    }catch (e:Exception)
                    {
                    }
                }
            },
            com.android.volley.Response.ErrorListener { volleyError ->

                commonclass.clossDialogue(this)
                // Any Volley error, including a timeout or an HTTP error status, shows this same
                // text after closing the loader.
                Toast.makeText(this, "Connection in progress", Toast.LENGTH_LONG).show()
            }){
            // Same header rules as the other two requests, built per send from the current
            // preferences.
            override fun getHeaders(): MutableMap<String, String> {
                val params:MutableMap<String,String> = HashMap()
                var tkns = 0
                var getstatus=sharedPref.getPreferenz("an_jt_status")

                if(getstatus!!.length>0){

                    getstatus=sharedPref.getPreferenz("an_jt_status")

                    if (getstatus!!.equals("1")){
                        var  exptoken=sharedPref.getPreferenz("an_ex_t")
                        if(exptoken.isNullOrEmpty()){
                            tkns=50000
                            params["kb-token"] = commonclass.getJToken(tkns)
                            params["kb-type"] = "android"
                        }else{
                            exptoken=sharedPref.getPreferenz("an_ex_t")
                            tkns=exptoken!!.toInt()
                            params["kb-token"] = commonclass.getJToken(tkns)
                            params["kb-type"] = "android"
                        }
                    }else{
                        params["kb-type"] = "android"

                    }
                }else{
                    params["kb-type"] = "android"

                }


                return params
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }

        // Zero initial timeout, one retry, backoff multiplier 1, the same as the other requests.
        jsonRequests.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        val requestQueue = Volley.newRequestQueue(this)

        requestQueue.add(jsonRequests)



    }



    /**
     * The default back handling from super already finishes the screen. In loginresponse mode the
     * return only skips the extra finish() call below.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (check_intent!!.equals("loginresponse")){

           return
        }
        finish()
    }



}
