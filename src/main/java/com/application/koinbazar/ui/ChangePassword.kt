/*
 * Lets a user change their password. The update button reads the three fields, checks them in a
 * fixed order and only then calls changePassword, which POSTs a JSON body with Volley. When the
 * server answers status "1", that call clears the stored login state and opens LoginActivity.
 * showPassword wires three eye buttons, each keeping its masked or plain state in its own boolean.
 * notes_Api runs separately at the end of onCreate: it fetches a notice over Retrofit and, when
 * there is text, shows it in a card.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

import java.nio.charset.StandardCharsets

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call

 class ChangePassword : AppCompatActivity() {
    var commonclass: Commonclass? = null
    var sharedPreference: SharedPreference? = null

    /**
     * Each flag is true while its field shows plain text and false while it is masked; only the
     * matching click listener in showPassword flips it.
     */
    var oldeye = false
    var neweye = false
    var coneye = false
    var userid: String? = null
    /**
     * The click handler fills these fields just before it calls changePassword, which reads them
     * from here rather than from the views.
     */
    var new_pasword = ""
    var confirm_pasword = ""
    var oldpassword = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_change_password)
        sharedPreference = SharedPreference(this)
        commonclass = Commonclass()
        // Called again in onResume, where its result is also registered.
        commonclass!!.networkCheck(this)
        showPassword()
        // With no stored userid, userid becomes a fixed string; changePassword sends the stored
        // loginId, not this field.
        if (sharedPreference!!.getUserid("userid").isNullOrEmpty()) {
            userid = "12345"
        } else {
            userid = sharedPreference!!.getUserid("userid")
        }
        findViewById<Button>(R.id.update_pasword).setOnClickListener {

            new_pasword = findViewById<EditText>(R.id.new_pswd_edt).text.toString()
            confirm_pasword = findViewById<EditText>(R.id.reset_confirm_edt).text.toString()
            oldpassword = findViewById<EditText>(R.id.old_pswd_edt).text.toString()


            // Checks run in order and only the first failure shows a snackbar. For example, a
            // non-empty old password with new password "abc" passes the first two checks and stops
            // at the validity and length check, because 3 < 8.
            if (oldpassword.isEmpty()) {
                commonclass!!.onSNACK1(findViewById(R.id.old_pass_txt),getString(R.string.oldpassworderror),resources.getColor(R.color.rose))
            } else if (new_pasword.isEmpty()) {
                commonclass!!.onSNACK1(findViewById(R.id.old_pass_txt),getString(R.string.newpass_error),resources.getColor(R.color.rose))
            } else if (!commonclass!!.isValidPassword(findViewById<EditText>(R.id.new_pswd_edt).text.toString()) ||
                    findViewById<EditText>(R.id.new_pswd_edt).length() < 8
            ) {
                // Unlike the other failures, this snackbar is anchored on the old password field.
                commonclass!!.onSNACK1(findViewById(R.id.old_pswd_edt),getString(R.string.newpass_notvalid),resources.getColor(R.color.rose))

            } else if (confirm_pasword.isEmpty()) {
                commonclass!!.onSNACK1(findViewById(R.id.old_pass_txt),getString(R.string.conpass_error),resources.getColor(R.color.rose))

            } else if (new_pasword != confirm_pasword) {
                commonclass!!.onSNACK1(findViewById(R.id.old_pass_txt),getString(R.string.passnotmatch),resources.getColor(R.color.rose))

            } else {
                changePassword()
            }
        }

        findViewById<ImageView>(R.id.reset_back).setOnClickListener {
            finish()
        }
        // The notice request runs regardless of the password form and does not wait for any user
        // action.
        notes_Api()
    }
     private fun notes_Api() {
         val t = sharedPreference!!.getPreferenz("an_ex_t")
         if (!t.isNullOrEmpty()) {
             // the parsed value is not used here
             t.toInt()
         }
         // A fresh Commonclass supplies the Retrofit service here instead of the commonclass
         // field.
         val removeApi=Commonclass().userModal()
         val call2 = removeApi!!.withdrawNotes("")
         call2.enqueue(object : retrofit2.Callback<ResponseBody> {
             override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                 if (response.isSuccessful) {
                     try {
                         // The body can be read only once; any parse error, or a missing "data"
                         // object, falls into the empty catch and leaves the card as it was.
                         val jsonObject = JSONObject(response.body()!!.string())
                         val status = jsonObject.optString("status")
                         if (status == "1") {
                             val data = jsonObject.optJSONObject("data")!!
                             val withdraw_block_content = data.optString("withdraw_block_content")
                             // All three tests reduce to "not empty", so any non-empty content,
                             // even whitespace only, shows the card.
                             if(withdraw_block_content.isNotEmpty()||withdraw_block_content.isNotBlank()||withdraw_block_content.length>0){
                                 findViewById<CardView>(R.id.change_notes_lay).visibility= View.VISIBLE
                                 findViewById<TextView>(R.id.change_notes).text= withdraw_block_content
                             }
                         } else {
                             // The card is hidden only for a non-"1" status; status "1" with empty
                             // content leaves its visibility unchanged.
                             findViewById<CardView>(R.id.change_notes_lay).visibility= View.GONE
                         }
                     } catch (_: Exception) {
                     }
                 }
             }
             // A network failure is ignored, so the card keeps its layout-defined visibility.
             override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
             }
         })
     }


    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this).register()
    }

    /**
     * The three listeners are identical apart from their views: a masked field switches to
     * HideReturnsTransformationMethod with the open-eye icon, and a plain field switches back to
     * PasswordTransformationMethod with the crossed-eye icon.
     */
    fun showPassword() {
        findViewById<ImageView>(R.id.oldshow_btn).setOnClickListener {
            if (!oldeye) {
                findViewById<ImageView>(R.id.oldshow_btn).setImageResource(R.drawable.ic_visibility_black_24dp)
                findViewById<EditText>(R.id.old_pswd_edt).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                oldeye = true
            } else {
                findViewById<ImageView>(R.id.oldshow_btn).setImageResource(R.drawable.ic_visibility_off_black_24dp)
                findViewById<EditText>(R.id.old_pswd_edt).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                oldeye = false
            }

        }

        findViewById<ImageView>(R.id.newshow_btn).setOnClickListener {
            if (!neweye) {
                findViewById<ImageView>(R.id.newshow_btn).setImageResource(R.drawable.ic_visibility_black_24dp)
                findViewById<EditText>(R.id.new_pswd_edt).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                neweye = true
            } else {
                findViewById<ImageView>(R.id.newshow_btn).setImageResource(R.drawable.ic_visibility_off_black_24dp)
                findViewById<EditText>(R.id.new_pswd_edt).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                neweye = false
            }

        }

        findViewById<ImageView>(R.id.confirmshow_btn).setOnClickListener {
            if (!coneye) {
                findViewById<ImageView>(R.id.confirmshow_btn).setImageResource(R.drawable.ic_visibility_black_24dp)
                findViewById<EditText>(R.id.reset_confirm_edt).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                coneye = true
            } else {
                findViewById<ImageView>(R.id.confirmshow_btn).setImageResource(R.drawable.ic_visibility_off_black_24dp)
                findViewById<EditText>(R.id.reset_confirm_edt).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                coneye = false
            }

        }
    }

    fun changePassword() {
        // Shows the loader; the response and error listeners close it with clossDialogue.
        commonclass!!.loaderViewdd(this)
        val jsonObject = JSONObject()
        jsonObject.put("deviceType", "android")
        jsonObject.put("user_id", sharedPreference!!.getID("loginId"))
        jsonObject.put("token", sharedPreference!!.getToken("token"))
        jsonObject.put("currentpassword", oldpassword)
        jsonObject.put("password", new_pasword)
        // The click handler calls this only after confirming new and confirm are equal, so
        // new_pasword also fills cpassword.
        jsonObject.put("cpassword", new_pasword)
        // The body is serialised once here, so field changes after the request is queued do not
        // alter what is sent.
        val requestBody = jsonObject.toString()
        val url = Api.CHANGE_PASWORD
        // The empty JSONObject passed here is not what gets sent, because getBody below returns
        // requestBody instead.
        val jsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, url, JSONObject(),
            Response.Listener { response: JSONObject? ->
                response?.let {
                    commonclass!!.clossDialogue(this@ChangePassword)
                    try {
                        val status = it.optString("status")
                        val message = it.optString("message")
                        when (status) {
                            "1" -> {
                                // On success the login status is set to "false" and the stored
                                // "pin" is removed before LoginActivity opens, so the user must
                                // sign in again with the new password.
                                sharedPreference!!.setloginstatus("loginstatus", "false")
                                sharedPreference!!.editor.remove("pin").apply()
                                Toast.makeText(
                                    this@ChangePassword, R.string.passwordchanged_successfully,
                                    Toast.LENGTH_LONG
                                ).show()

                                val intent = Intent(this@ChangePassword, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                            else -> {
                                // For any other status the server's message is shown as is, and
                                // the user stays on this screen.
                                commonclass!!.onSNACK1(findViewById(R.id.old_pass_txt),message,resources.getColor(R.color.rose))

                            }
                        }

                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this@ChangePassword)
                    }
                }
            },
            Response.ErrorListener { error: VolleyError? ->
                commonclass!!.clossDialogue(this@ChangePassword)
                // Any Volley error, whether timeout, network or HTTP error status, ends here with
                // the same fixed toast.
                Toast.makeText(this@ChangePassword, "Connection in progress", Toast.LENGTH_LONG)
                    .show()
            }) {
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(StandardCharsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            // kb-type is always "android". kb-token is added only when an_jt_status is "1", using
            // an_ex_t as the integer argument to getJToken, or 50000 when an_ex_t is empty. For
            // example, status "1" with an_ex_t "300" calls getJToken(300). This assumes both
            // an_jt_status and an_ex_t are stored; a missing an_jt_status throws at the `!!`, and
            // a non-numeric an_ex_t throws at toInt.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String>? {
                val map = HashMap<String, String>()
                val androidStatus = sharedPreference!!.getPreferenz("an_jt_status")!!
                if (!androidStatus.isEmpty()) {
                    if (sharedPreference!!.getPreferenz("an_jt_status")!! == "1") {
                        if (!sharedPreference!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            map["kb-token"] = commonclass!!.getJToken(sharedPreference!!.getPreferenz("an_ex_t")!!.toInt())
                            map["kb-type"] = "android"
                        } else {
                            map["kb-token"] = commonclass!!.getJToken(50000)
                            map["kb-type"] = "android"
                        }
                    } else {
                        map["kb-type"] = "android"
                    }
                } else {
                    map["kb-type"] = "android"
                }
                return map
            }
        }

        // The initial timeout is 0, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // A new request queue is created for each call instead of a shared one.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(jsonObjectRequest)
    }


}
