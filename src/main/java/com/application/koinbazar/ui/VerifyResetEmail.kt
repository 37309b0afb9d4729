/*
 * Lets the user enter a six-character code, one character per box, and posts it with an email to a
 * password-reset verification endpoint. onCreate reads the email from the "datas" intent extra,
 * wires getotp's auto-advance watchers and sets the two button handlers. Tapping verify runs
 * submitSecret, which joins the boxes into the secret field and, if the result has six characters,
 * calls verifyResetEmail. On a "true" success flag, verifyResetEmail opens ResetPasswordActivity
 * with the same email and finishes. The class also implements TextWatcher and
 * OnFocusChangeListener so a hidden field can feed all six boxes, and setPINListeners attaches
 * those handlers.
 */
package com.application.koinbazar.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import kotlinx.android.synthetic.main.activity_verify_reset_email.*
import org.json.JSONObject

class VerifyResetEmail : AppCompatActivity(), View.OnFocusChangeListener, TextWatcher {

    /**
     * Created in onCreate and used with !! everywhere after, so any method that runs before
     * onCreate would throw.
     */
    var commonclass: Commonclass? = null
    /**
     * Filled by submitSecret and read again by getParams when Volley builds the POST body, so the
     * code sent is the one joined at the last tap.
     */
    var secret: String? = null
    /**
     * Length at which a box counts as full in getotp's watchers. With 1, typing one character into
     * a box moves focus to the next.
     */
    var size = 1
    /**
     * The email passed in as the "datas" extra. It is null if the extra is missing, and then
     * submitSecret's !! throws.
     */
    var datass: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_verify_reset_email)

        //---Common Class OBJ---//
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        datass = intent.getStringExtra("datas")

        // The watchers must be attached after setContentView, because the synthetic box views come
        // from that layout.
        getotp()
        otp_verify_btn.setOnClickListener {
            submitSecret()
        }

        otp_verifyback.setOnClickListener {
            finish()
        }

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Calls networkCheck again on each resume and registers what it returns. The call in
        // onCreate does not register its result.
        commonclass!!.networkCheck(this).register()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun getotp() {

        // Only boxes one to five get a watcher, because edit_six is the last box. Example: typing
        // "7" into edit_one makes its length 1, equal to size, so focus jumps to edit_two. Pasting
        // "78" gives length 2, so focus stays. Deleting never moves focus back.
        edit_one.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_one.text.toString().length == size) {
                    edit_two.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })

        edit_two.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_two.text.toString().length == size) {
                    edit_three.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })
        edit_three.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_three.text.toString().length == size) {
                    edit_four.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })
        edit_four.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_four.text.toString().length == size) {
                    edit_five.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })
        edit_five.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (edit_five.text.toString().length == size) {
                    edit_six.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    fun submitSecret() {
        // Concatenating with "" turns each Editable into text, and empty boxes add nothing.
        // Example: boxes 1, 2, 3, 4 and 5 with an empty sixth give "12345". That has length 5, so
        // the snackbar shows and nothing is sent.
        secret = "" + edit_one.text + edit_two.text + edit_three.text + edit_four.text +
                edit_five.text + edit_six.text

        // Only the total length is checked, so a box holding two characters can make up for an
        // empty one.
        if (secret!!.length != 6) {
            commonclass!!.onSNACK1(
                edit_one, getString(R.string.valid_six_digit_code),
                resources.getColor(R.color.rose)
            )
        } else {
            // Reached only with six characters. datass!! throws if the activity was started
            // without the "datas" extra.
            verifyResetEmail(secret!!, datass!!)
        }

    }

    fun verifyResetEmail(datas: String, passparams: String) {
        // The loader shown here is closed on every path below: after parsing, on a parse failure
        // and in the error listener.
        commonclass!!.loaderViewdd(this)
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, Api.VERIFY_PASSWORD,
            { response ->

                System.out.print(response)
                try {
                    val jsonObject = JSONObject(response)
                    // getString turns a JSON boolean true into "true". A missing "success" or
                    // "message" key throws and lands in the catch.
                    val status = jsonObject.getString("success")
                    val message = jsonObject.getString("message")

                    commonclass!!.clossDialogue(this)
                    if (status == "true") {
                        startActivity(
                            Intent(
                                this@VerifyResetEmail,
                                ResetPasswordActivity::class.java
                            ).putExtra("datas", passparams)
                        )
                        // Finishing removes this screen, so going back from the reset screen does
                        // not return to code entry.
                        finish()
                    } else {
                        commonclass!!.onSNACK1(
                            edit_five,
                            message, resources.getColor(R.color.rose)
                        )
                    }
                } catch (e: Exception) {
                    // A malformed body only closes the loader, and the user sees no message.
                    commonclass!!.clossDialogue(this)
                }
            }, { commonclass!!.clossDialogue(this) }) {
            // Volley calls this when it builds the form-encoded body, so secret must be non-null
            // by then. submitSecret sets it before the request is queued.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["email"] = passparams
                params["secret"] = secret!!
                return params
            }
        }
        // Passes an initial timeout of 0 ms with the default retry count and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // A new request queue is created for each verification call.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)

    }

    // Spreads the hidden field's digits across the six code boxes
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        println("falseeeee")
        this.setDefaultPinBackground(this.edit_one)
        this.setDefaultPinBackground(this.edit_two)
        this.setDefaultPinBackground(this.edit_three)
        this.setDefaultPinBackground(this.edit_four)
        this.setDefaultPinBackground(this.edit_five)
        this.setDefaultPinBackground(this.edit_six)

        // s is the hidden field's whole text, and s!! throws if it is null. Each branch writes
        // only the newest character into its box and clears the boxes after it, so earlier boxes
        // stay as they are. Example: going from "12" to "123" puts "3" in edit_three and clears
        // four to six. Deleting back to "12" puts "2" in edit_two again and clears edit_three.
        // Empty text clears only edit_one.
        if (s!!.length == 0) {
            this.setFocusedPinBackground(this.edit_one)
            this.edit_one!!.setText("")
        } else {

            if (s.length == 1) {
                this.setFocusedPinBackground(this.edit_two)
                // setText fires the box watchers from getotp. Writing one character here therefore
                // also requests focus on the next box, while writing "" moves nothing.
                this.edit_one!!.setText("" + s[0])
                this.edit_two!!.setText("")
                this.edit_three!!.setText("")
                this.edit_four!!.setText("")
                this.edit_five!!.setText("")
                this.edit_six!!.setText("")
            } else {
                if (s.length == 2) {
                    this.setFocusedPinBackground(this.edit_three)
                    this.edit_two!!.setText("" + s[1])
                    this.edit_three!!.setText("")
                    this.edit_four!!.setText("")
                    this.edit_five!!.setText("")
                    this.edit_six!!.setText("")
                } else {
                    if (s.length == 3) {
                        this.setFocusedPinBackground(this.edit_four)
                        this.edit_three!!.setText("" + s[2])
                        this.edit_four!!.setText("")
                        this.edit_five!!.setText("")
                        this.edit_six!!.setText("")
                    } else {
                        if (s.length == 4) {
                            this.setDefaultPinBackground(this.edit_five)
                            this.edit_four!!.setText("" + s[3])
                            this.edit_five!!.setText("")
                            this.edit_six!!.setText("")
                        } else {
                            if (s.length == 5) {
                                this.setDefaultPinBackground(this.edit_six)
                                this.edit_five!!.setText("" + s[4])
                                this.edit_six!!.setText("")
                            } else {
                                // At six characters the last box is filled and the keyboard is
                                // hidden with edit_five's window token. Text longer than six
                                // matches no branch and changes nothing.
                                if (s.length == 6) {
                                    this.setDefaultPinBackground(this.edit_six)
                                    this.edit_six!!.setText("" + s[5])
                                    this.hideSoftKeyboard(this.edit_five)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // v!! throws on null. When any of the six boxes gains focus, focus passes at once to
        // pin_hidden_edittext and its keyboard opens, so typing always goes to the hidden field.
        // Losing focus, and any other view, does nothing.
        when (v!!.id) {
            R.id.edit_one -> if (hasFocus) {
                this.setFocus(this.pin_hidden_edittext)
                this.showSoftKeyboard(this.pin_hidden_edittext)
            }
            R.id.edit_two -> if (hasFocus) {
                this.setFocus(this.pin_hidden_edittext)
                this.showSoftKeyboard(this.pin_hidden_edittext)
            }
            R.id.edit_three -> if (hasFocus) {
                this.setFocus(this.pin_hidden_edittext)
                this.showSoftKeyboard(this.pin_hidden_edittext)
            }
            R.id.edit_four -> if (hasFocus) {
                this.setFocus(this.pin_hidden_edittext)
                this.showSoftKeyboard(this.pin_hidden_edittext)
            }
            R.id.edit_five -> if (hasFocus) {
                this.setFocus(this.pin_hidden_edittext)
                this.showSoftKeyboard(this.pin_hidden_edittext)
            }
            R.id.edit_six -> if (hasFocus) {
                this.setFocus(this.pin_hidden_edittext)
                this.showSoftKeyboard(this.pin_hidden_edittext)
            }

        }
    }

    private fun showSoftKeyboard(editText: EditText?) {
        if (editText == null)
            return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Asks the input method to show the keyboard for this field with no extra flags. A null
        // field returns early above.
        imm.showSoftInput(editText, 0)
    }

    private fun setFocus(editText: EditText?) {
        if (editText == null)
            return
        // requestFocus is refused by views that are not focusable, so both flags are set before it
        // is called.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }

    private fun setPINListeners() {
        // After this call, the hidden field's text drives onTextChanged above, and focus on any
        // box drives onFocusChange.
        this.pin_hidden_edittext.addTextChangedListener(this)
        this.edit_one.onFocusChangeListener = this
        this.edit_two.onFocusChangeListener = this
        this.edit_three.onFocusChangeListener = this
        this.edit_four.onFocusChangeListener = this
        this.edit_five.onFocusChangeListener = this
        this.edit_six.onFocusChangeListener = this
    }

    private fun setFocusedPinBackground(editText: EditText) {

    }

    private fun setDefaultPinBackground(editText: EditText) {

    }

    private fun hideSoftKeyboard(editText: EditText?) {
        if (editText == null)
            return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding needs only a window token, so any view attached to this window works here.
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
