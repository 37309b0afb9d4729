/*
 * Collects sign-up details on one screen, checks them locally, and posts them to a one-time-code
 * endpoint before opening MobileVerifyActivity with the same details. onCreate wires every
 * listener and starts countryApi, whose response fills countrylist, countrynamelist and codelist
 * and attaches the country spinner adapter. Picking a spinner entry runs getCountryID, which sets
 * mGetcountryID and the shown prefix that validate later checks. The signup button runs validate,
 * which copies the form into the activity's string fields only once every check passes and then
 * calls SignupApi, which reads those fields. Both network calls build the same header map from
 * stored preference values and create a new Volley queue for each request.
 */
package com.application.koinbazar.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.countryModel

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_signup.*

import org.json.JSONArray
import org.json.JSONObject

/** Displays the Signup screen of the application */
@Suppress("DEPRECATION")
class SignupActivity : AppCompatActivity() {
    /**
     * Adapter over codelist, rebuilt on each countryApi response together with spinnertypeArray.
     */
    private var codetypeArray: ArrayAdapter<String>? = null
    /**
     * Adapter over countrynamelist that is set on country_edt in countryApi; its entry 0 is the
     * Select Country placeholder.
     */
    private var spinnertypeArray: ArrayAdapter<String>? = null
    var sharedPref: SharedPreference? = null
    /**
     * True while pasword_edt shows plain text; show_btn flips it in the same branch that swaps the
     * icon and the transformation, so the three stay in step.
     */
    var eye: Boolean = false
    /**
     * Same role as eye, for conpasword_edt and conshow_btn.
     */
    var confirmeye: Boolean = false
    var commonclass: Commonclass? = null
    /**
     * These stay empty until a submit passes every check in validate, which fills them just before
     * SignupApi reads them and passes them on as intent extras.
     */
    var name = ""
    var firstName = ""
    var lastName = ""
    var mail = ""
    var mobil = ""
    var pasword=""
    /**
     * Empty until a country is chosen; afterwards it holds either the placeholder text Select
     * Country or the id string of the matching countryModel, and validate rejects both the empty
     * and the placeholder value.
     */
    var mGetcountryID ="";
    var c_code = ""
    var referal = ""

    /**
     * Parsed countries in server order; countrynamelist and codelist carry one extra leading
     * placeholder, so spinner position p matches countrylist index p - 1 (position 3 is
     * countrylist[2]).
     */
    var countrylist: MutableList<countryModel> = ArrayList<countryModel>()
    val countrynamelist = ArrayList<String>()
    val codelist = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_signup)
        sharedPref = SharedPreference(this@SignupActivity)
        commonclass = Commonclass()
        // The returned value is not kept here; onResume calls register() on the result of its own
        // networkCheck call.
        commonclass!!.networkCheck(this@SignupActivity)
        // Starts loading before the listeners are wired; the spinner has no entries until the
        // response arrives.
        countryApi()
        signup.setOnClickListener {
            // The try also covers currentFocus being null, where the !! throws, so validate still
            // runs when no view has focus.
            try {
                signup.startAnimation(AnimationUtils.loadAnimation(applicationContext, R.anim.scale_down))
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            } catch (e: Exception) {
            }
            validate()
        }
        signup_back.setOnClickListener {
            finish()
        }
        terms_txt.setOnClickListener{
            val registerPage = Intent(this, Terms_ConditionActivity::class.java)
            registerPage.putExtra("checkintent", "terms")
            registerPage.putExtra("ntype","terms-conditions")
            startActivity(registerPage)
        }

        // Both methods turn fixed character ranges of string resources into clickable spans, so
        // editing those resource texts moves which characters act as the link.
        privacyLink()
        termsandConditionsLink()

        signin_txt.setOnClickListener {
            val registerPage = Intent(this, LoginActivity::class.java)
            startActivity(registerPage)
        }
        show_btn.setOnClickListener {
            if (!eye) {
                show_btn.setImageResource(R.drawable.ic_visibility_black_24dp)
                pasword_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                eye = true
            } else {
                show_btn.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                pasword_edt.setTransformationMethod(PasswordTransformationMethod.getInstance())
                eye = false
            }
        }
        conshow_btn.setOnClickListener {
            if (!confirmeye) {
                conshow_btn.setImageResource(R.drawable.ic_visibility_black_24dp)
                conpasword_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                confirmeye = true
            } else {
                conshow_btn.setImageResource(R.drawable.ic_visibility_off_black_24dp)
                conpasword_edt.setTransformationMethod(PasswordTransformationMethod.getInstance())
                confirmeye = false
            }
        }

        full_name_edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Clears the whole field, not just the space, whenever the text starts with a
                // space; typing a space first or pasting " Ann" leaves the field empty.
                if (full_name_edt.text.toString().startsWith(" ")) {
                    full_name_edt.setText("")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        firstname_edt.addTextChangedListener(object : TextWatcher {
            // Re-entry guard: setText below fires onTextChanged again on this same watcher, and
            // the flag turns that nested call into a no-op.
            private var isReplacing = false
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!isReplacing) {
                    isReplacing = true
                    val text = s.toString()
                    // Collapses every run of whitespace, including tabs and newlines, to one
                    // space; "Ann   Lee" becomes "Ann Lee".
                    val newText = text.replace("\\s+".toRegex(), " ")
                    if (text != newText) {
                        val selectionStart = firstname_edt.selectionStart
                        val selectionEnd = firstname_edt.selectionEnd
                        firstname_edt.setText(newText)
                        // Moves the cursor back one place and clamps it to the new length; typing
                        // a second space after "Ann " gives "Ann  " with the cursor at 5, which
                        // collapses to "Ann " with the cursor at 4.
                        firstname_edt.setSelection(
                            (selectionStart - 1).coerceIn(0, newText.length),
                            (selectionEnd - 1).coerceIn(0, newText.length))
                    }
                    isReplacing = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Same whitespace collapsing and re-entry guard as firstname_edt, with its own isReplacing
        // flag.
        lastname_edt.addTextChangedListener(object : TextWatcher {
            private var isReplacing = false
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!isReplacing) {
                    isReplacing = true
                    val text = s.toString()
                    val newText = text.replace("\\s+".toRegex(), " ")
                    if (text != newText) {
                        val selectionStart = lastname_edt.selectionStart
                        val selectionEnd = lastname_edt.selectionEnd
                        lastname_edt.setText(newText)
                        lastname_edt.setSelection(
                            (selectionStart - 1).coerceIn(0, newText.length),
                            (selectionEnd - 1).coerceIn(0, newText.length)
                        )
                    }
                    isReplacing = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        country_edt.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Every selection, the placeholder included, clears mobile_edt, so a number typed
                // for one country does not carry over to another.
                val itemcode: String = parent!!.getItemAtPosition(position).toString()
                mobile_edt.setText("")

                // Choosing the placeholder resets mGetcountryID to the placeholder text and blanks
                // the prefix, which makes validate block the submit.
                if (itemcode.equals("Select Country")) {
                    mGetcountryID = "Select Country"
                    country_code.text = ""
                }
                var item = parent.getItemAtPosition(position) as String
                if (itemcode == "Select Country") {
                } else {
                    // getCountryID finds the country by the selected name, not by spinner
                    // position.
                    getCountryID()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        )

        // Opens a fixed external registration page through openWebPage.
        corporate_signup.setOnClickListener{
            openWebPage("https://www.signup-portal.example/corporate-register")
        }
    }
    /**
     * Any failure to start the view intent, such as having no app that handles the URI, is
     * silently swallowed.
     */
    fun openWebPage(url: String) {
        try {
            val webpage = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, webpage)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }
    fun termsandConditionsLink() {
        // Characters 9 up to but not including 14 of R.string.accept_terms become a green link to
        // the terms screen; setSpan throws if the resource text is shorter than 14 characters.
        val spanTxt = SpannableString(getString(R.string.accept_terms));
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val registerPage = Intent(this@SignupActivity, Terms_ConditionActivity::class.java)
                registerPage.putExtra("checkintent", "terms")
                registerPage.putExtra("ntype","terms-conditions")
                startActivity(registerPage)
            }
        }, 9, 14, 0)
        spanTxt.setSpan(ForegroundColorSpan(Color.GREEN), 9, 14, 0)
        // LinkMovementMethod is what delivers taps to ClickableSpan.onClick; without it the span
        // is only coloured.
        terms_conditions_txt.movementMethod = LinkMovementMethod.getInstance();
        terms_conditions_txt.setText(spanTxt, TextView.BufferType.SPANNABLE);
        terms_conditions_txt.isSelected = true
    }
    fun privacyLink() {
        // The first 7 characters of R.string.accept_privacy link to the same screen, with ntype
        // set to privacy-policy.
        val spanTxt = SpannableString(getString(R.string.accept_privacy));
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                val registerPage = Intent(this@SignupActivity, Terms_ConditionActivity::class.java)
                registerPage.putExtra("checkintent", "terms")
                registerPage.putExtra("ntype","privacy-policy")
                startActivity(registerPage)
            }
        }, 0, 7, 0)
        spanTxt.setSpan(ForegroundColorSpan(Color.GREEN), 0, 7, 0)
        privacypolic_txt.movementMethod = LinkMovementMethod.getInstance();
        privacypolic_txt.setText(spanTxt, TextView.BufferType.SPANNABLE);
        privacypolic_txt.isSelected = true
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    //GET COUNTRY LIST
    fun countryApi(){
        try{
            // All three lists are cleared before the request because validate can call this again,
            // and a reload that appended would shift the position mapping described on
            // countrylist.
            countrynamelist.clear()
            codelist.clear()
            countrylist.clear()
            // The body sent with this GET is the empty JSON object text.
            var param = JSONObject().toString()
            val url = Api.getCountry
            val stringRequest = object : StringRequest(Request.Method.GET, url, Response.Listener<String> { response ->

                print(response)
                val map = JSONObject(response)
                // Placeholders go in first so that index 0 of both lists is the entry validate and
                // the spinner listener test for.
                countrynamelist.add("Select Country")
                codelist.add("Choose")
                val Jarry: JSONArray? = map.optJSONArray("message")
                // A missing or non-array message field gives zero iterations, leaving only the
                // placeholder entries in the spinner.
                for (i in 0 until (Jarry?.length() ?: 0)) {
                    val getjson: JSONObject = Jarry!!.getJSONObject(i)
                    countrynamelist.add(getjson.optString("country_name"))
                    // codelist stores the code with a leading +, while countrylist keeps the raw
                    // phonecode and getCountryID adds the + itself.
                    codelist.add("+"+getjson.optString("phonecode"))
                    val dataObj = countryModel(getjson.optString("id"),
                        getjson.optString("country_name"),
                        getjson.optString("phonecode")
                    )
                    countrylist.add(dataObj)
                }
                println("size==" + countrylist!!.size)
                // The adapters wrap the live lists, so the later clear() calls in this method
                // empty what the spinner shows.
                spinnertypeArray = ArrayAdapter<String>(this@SignupActivity, R.layout.spinner_text, R.id.tv_spinner, countrynamelist)
                codetypeArray = ArrayAdapter<String>(this@SignupActivity, R.layout.spinner_text, R.id.tv_spinner, codelist)
                spinnertypeArray!!.setDropDownViewResource(R.layout.dropdown_spinnertext)
                country_edt!!.setAdapter(spinnertypeArray)
                country_edt.setTitle("")

            },
                Response.ErrorListener { error ->
                    commonclass!!.onSNACK1(full_name_edt, "Server Error", resources.getColor(R.color.rose))
                }) {
                override fun getBody(): ByteArray {
                    return param.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
                // kb-type is always android. kb-token is added only when the stored an_jt_status
                // is exactly 1, with getJToken given the stored an_ex_t as an Int, or 50000 when
                // that value is null or empty; a non-numeric an_ex_t makes toInt throw
                // NumberFormatException.
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                        if (sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")) {
                            if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                headers.put("kb-token", commonclass!!.getJToken(50000))
                                headers.put("kb-type", "android")
                            } else {
                                headers.put(
                                    "kb-token",
                                    commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt()))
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
            }
            // The request uses a zero initial timeout with Volley's default retry count and
            // backoff multiplier.
            stringRequest.setRetryPolicy(
                DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            // A new RequestQueue is created for each call rather than shared.
            val requestQueue = Volley.newRequestQueue(this)
            requestQueue.add(stringRequest)
        }catch (e:Exception){
            Log.d("countryApiii",e.toString())
        }
    }

    fun getCountryID() {
        // Matches on the spinner's selected text; the loop does not stop at a match, so if two
        // countries share a name the later one wins.
        if (countrylist!!.size != 0) {
            for (i in countrylist.indices) {
                if (countrylist!![i].name.equals(country_edt!!.selectedItem.toString())) {
                    mGetcountryID = countrylist!![i].ID
                    println("mGetcountryID==$mGetcountryID")
                    val countryPrefix : String = countrylist!![i].phonecode
                    country_code.text = "+"+countryPrefix
                    // Stores the raw phonecode, without the +, under countryprefix.
                    sharedPref!!.setPrefix("countryprefix" ,countryPrefix )
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }
    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this@SignupActivity).register() // internet check
    }
    /**
     * Checks run in a fixed order and only the first failing one shows a snackbar. Nothing is sent
     * until every check passes, except that the country check reloads an empty country list.
     */
    fun validate(){
        // Every failure message is anchored on full_name_edt, whichever field failed.
        if (firstname_edt.text.toString().isEmpty()) {
            commonclass!!.onSNACK1(full_name_edt, getString(R.string.firstname_need),
                resources.getColor(R.color.rose)
            )
        } else if (lastname_edt.text.toString().isEmpty()) {
            commonclass!!.onSNACK1(full_name_edt, getString(R.string.lastname_need),
                resources.getColor(R.color.rose)
            )
        }
        else if (email_edt.text.toString().isEmpty()) {
            commonclass!!.onSNACK1(full_name_edt, getString(R.string.enter_email),
                resources.getColor(R.color.rose)
            )
        } else if (!commonclass!!.isValidEmail(email_edt.text.toString())) {
            commonclass!!.onSNACK1(
                full_name_edt, getString(R.string.enter_validemail), resources.getColor(
                    R.color.rose
                )
            )
        } else if (pasword_edt.text.toString().isEmpty()) {
            commonclass!!.onSNACK1(full_name_edt, getString(R.string.enter_pass),
                resources.getColor(R.color.rose)
            )
        } else if (!isValidPassword(pasword_edt.text.toString()) || pasword_edt.length() < 8) {
            commonclass!!.onSNACK1(full_name_edt, getString(R.string.newpass_notvalid),
                resources.getColor(R.color.rose)
            )
        } else if (conpasword_edt.text.toString().isEmpty()) {
            commonclass!!.onSNACK1(full_name_edt, getString(R.string.enter_conpass),
                resources.getColor(R.color.rose)
            )
        } else if (conpasword_edt.text.toString() != pasword_edt.text.toString()) {
            commonclass!!.onSNACK1(
                full_name_edt, getString(R.string.enter_validconfirmpassword), resources.getColor(
                    R.color.rose
                )
            )
        }
        else if (!mGetcountryID.isNotEmpty()||mGetcountryID == "Select Country") {
            if (countrylist.isEmpty()) countryApi()
            commonclass!!.onSNACK1(full_name_edt, getString(R.string.country_need),
                resources.getColor(R.color.rose)
            )
        }
        else if (mobile_edt.text.toString().isEmpty()) {
            commonclass!!.onSNACK1(full_name_edt, getString(R.string.enter_mobile),
                resources.getColor(R.color.rose)
            )
        }
        else if (!terms_conditions.isChecked) {
            commonclass!!.onSNACK1(full_name_edt, getString(R.string.accept_terms_alert),
                resources.getColor(R.color.rose)
            )
        }
        else {
            // Values are captured only here, after every check has passed; the password is taken
            // untrimmed, while the other fields are trimmed.
            name = full_name_edt.text.toString().trim()
            mail = email_edt.text.toString().trim()
            mobil = mobile_edt.text.toString().trim()
            pasword = pasword_edt.text.toString()
            firstName = firstname_edt.text.toString().trim()
            lastName = lastname_edt.text.toString().trim()
            referal = referral_edt.text.toString().trim()
            // Only for country id "99" must the mobile number be exactly 10 characters; any other
            // country just needs a non-empty number.
            if(mGetcountryID == "99"){
                if(mobile_edt.length() == 10){
                    SignupApi()
                }else{
                    commonclass!!.onSNACK1(full_name_edt, getString(R.string.enter_validmobile),
                        resources.getColor(R.color.rose))
                }
            }else{
                SignupApi()
            }
        }
    }

    fun SignupApi(){
        // API HITING
        val param = JSONObject()
        param.put("first_name",  firstName )
        param.put("last_name",  lastName )
        param.put("email", mail.trim())
        param.put("password",pasword)
        param.put("cpassword", pasword)
        param.put("refer_code", referral_edt.text.toString())
        param.put("country", mGetcountryID)
        param.put("mobile_number", mobil)
        param.put("digits", 6)
        param.put("deviceType","android")
        val body: String = param.toString()
        // The loader opened here is closed through clossDialogue in both the success and the error
        // listener.
        commonclass!!.loaderViewdd(this)
        val url :String=Api.SIGNUP_SEND_MOBILE_OTP
        val stringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> { response ->
            System.out.print(response)
            // signup_loader is hidden only on a successful network response.
            signup_loader.visibility = View.GONE
            val map = JSONObject(response)
            commonclass!!.clossDialogue(this)
            val responcode = map!!.optString("responseCode")
            val message = map!!.optString("message")
            val redirection = map!!.optString("redirection")

            // Success requires responseCode to equal "success" exactly; any other value shows the
            // server's message text.
            if (responcode == "success") {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                // Every branch opens MobileVerifyActivity with the same extras; only a redirection
                // of exactly Email sets type to Email, while Mobile, any other value, or an empty
                // or null value sends Mobile.
                if(!redirection.isNullOrEmpty()){
                    if(redirection == "Mobile"){
                        var intent = Intent(this, MobileVerifyActivity::class.java)
                        intent.putExtra("firstName", firstName)
                        intent.putExtra("lastName", lastName)
                        intent.putExtra("mail", mail)
                        intent.putExtra("pasword",  pasword)
                        intent.putExtra("refer_code",  referal)
                        intent.putExtra("mGetcountryID", mGetcountryID)
                        intent.putExtra("mobil", mobil)
                        intent.putExtra("type", "Mobile")
                        startActivity(intent)
                    }else if(redirection == "Email"){
                        var intent = Intent(this, MobileVerifyActivity::class.java)
                        intent.putExtra("firstName", firstName)
                        intent.putExtra("lastName", lastName)
                        intent.putExtra("mail", mail)
                        intent.putExtra("pasword",  pasword)
                        intent.putExtra("refer_code",  referal)
                        intent.putExtra("mGetcountryID", mGetcountryID)
                        intent.putExtra("mobil", mobil)
                        intent.putExtra("type", "Email")
                        startActivity(intent)
                    }else{
                        var intent = Intent(this, MobileVerifyActivity::class.java)
                        intent.putExtra("firstName", firstName)
                        intent.putExtra("lastName", lastName)
                        intent.putExtra("mail", mail)
                        intent.putExtra("pasword",  pasword)
                        intent.putExtra("refer_code",  referal)
                        intent.putExtra("mGetcountryID", mGetcountryID)
                        intent.putExtra("mobil", mobil)
                        intent.putExtra("type", "Mobile")
                        startActivity(intent)
                    }
                }else{
                    var intent = Intent(this, MobileVerifyActivity::class.java)
                    intent.putExtra("firstName", firstName)
                    intent.putExtra("lastName", lastName)
                    intent.putExtra("mail", mail)
                    intent.putExtra("pasword",  pasword)
                    intent.putExtra("refer_code",  referal)
                    intent.putExtra("mGetcountryID", mGetcountryID)
                    intent.putExtra("mobil", mobil)
                    intent.putExtra("type", "Mobile")
                    startActivity(intent)
                }
            } else {
                commonclass!!.onSNACK1(full_name_edt, message,resources.getColor(R.color.rose))
            }
        },
            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)
            }) {
            override fun getBody(): ByteArray {
                return body.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
            // Same header rules as in countryApi: kb-token appears only when an_jt_status is 1.
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")) {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            headers.put("kb-token", commonclass!!.getJToken(50000))
                            headers.put("kb-type", "android")
                        } else {
                            headers.put(
                                "kb-token",
                                commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt()))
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
        }
        // Same zero-timeout retry policy as countryApi.
        stringRequest.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Checks that the password has a digit, a lower and an upper case letter,
     * one of the special characters @#$%^&+= and no whitespace.
     */
    fun isValidPassword(password: String): Boolean {
        // Each lookahead requires its class to appear somewhere in the string, (?=\\S+$) rejects
        // whitespace anywhere, and .{4,} sets only a 4-character floor, which validate raises to
        // 8; abc@1234 fails for lacking an upper case letter.
        val patternStr =
            "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$"
        val pattern: Pattern = Pattern.compile(patternStr)
        val matcher: Matcher = pattern.matcher(password)
        return matcher.matches()
    }

}
