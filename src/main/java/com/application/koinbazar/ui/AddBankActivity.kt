/*
 * The type field is read once in onCreate and then decides three things: which form shows, which
 * fields submit checks, and which endpoint add() posts to. The IFSC watcher and ifscLookup only
 * prefill bank_name and branch_name. Those fields stay editable and are still checked on submit.
 * add() merges the stored session into the form's JSON and shows the loader; every answer or error
 * closes it again.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.IFSC_Response
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback

/**
 * Adds a bank account (user/add_multi_bank) or, with the extra type "upi", a UPI id (user/add_upi).
 * An IFSC code of 11 characters is looked up (RemoteApis.getIFSC) to fill the bank and branch.
 * Every field must be filled before the request goes; after an account is added the bank list opens.
 */
class AddBankActivity : AppCompatActivity() {
    /**
     * Both helpers are created in onCreate; every !! below depends on that having run first.
     */
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Any type extra other than "upi", or no extra at all, keeps the bank form.
     */
    var type = "bank"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        if (intent.getStringExtra("type") == "upi") type = "upi"

        findViewById<TextView>(R.id.addbank_title).text = getString(if (type == "upi") R.string.add_upi else R.string.add_bank_account)
        // Only one form is visible at a time, so the other form's fields are never read on submit.
        findViewById<View>(R.id.bank_form).visibility = if (type == "upi") View.GONE else View.VISIBLE
        findViewById<View>(R.id.upi_form).visibility = if (type == "upi") View.VISIBLE else View.GONE
        // The spinner's selected text is sent unchanged as bank_account_type, and the empty-field
        // check never looks at it.
        findViewById<Spinner>(R.id.acc_type).adapter = ArrayAdapter(this, R.layout.spinner_text, R.id.tv_spinner, resources.getStringArray(R.array.account_type))
        findViewById<View>(R.id.addbank_back).setOnClickListener { finish() }

        findViewById<EditText>(R.id.ifsc_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The look-up runs on every edit that leaves exactly 11 characters, so deleting
                // and retyping the last character sends it again; shorter or longer text sends
                // nothing. The uppercased copy goes into the URL, while the field itself keeps
                // what was typed.
                if (s!!.length == 11) ifscLookup(s.toString().uppercase())
            }
        })

        findViewById<TextView>(R.id.submit_bank).setOnClickListener {
            // The UPI form checks only upi_id; the bank form checks all five text fields, in the
            // order listed.
            val fields = if (type == "upi") listOf(R.id.upi_id)
            else listOf(R.id.acc_holder_name, R.id.acc_number, R.id.ifsc_code, R.id.bank_name, R.id.branch_name)
            // The first empty field is marked and nothing is sent.
            val empty = fields.map { findViewById<EditText>(it) }.firstOrNull { it.text.toString().trim().isEmpty() }
            // Only the first blank field, in list order, gets the error. The message is built from
            // that field's hint.
            if (empty != null) {
                empty.error = getString(R.string.enter_field, empty.hint)
                empty.requestFocus()
            } else if (type == "upi") {
                add(Api.ADD_UPI, JSONObject().put("upi_id", text(R.id.upi_id)))
            } else {
                // The IFSC is uppercased again here because the field may still hold lowercase
                // text.
                add(Api.ADD_MULTI_BANK, JSONObject()
                    .put("bank_account_name", text(R.id.acc_holder_name))
                    .put("bank_account_number", text(R.id.acc_number))
                    .put("bank_ifsc", text(R.id.ifsc_code).uppercase())
                    .put("bank_name", text(R.id.bank_name))
                    .put("bank_branch", text(R.id.branch_name))
                    .put("bank_account_type", findViewById<Spinner>(R.id.acc_type).selectedItem.toString()))
            }
        }
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /** Fills the bank and branch of [code]; an unknown code leaves them for the user to type. */
    fun ifscLookup(code: String) {
        // The code is appended directly to Api.IFSC, so the look-up URL is that base followed by
        // the 11 characters.
        commonclass!!.createRestAdaptorForMulti()!!.getIFSC(Api.IFSC + code).enqueue(object : Callback<IFSC_Response> {
            override fun onResponse(call: Call<IFSC_Response>, response: retrofit2.Response<IFSC_Response>) {
                // Retrofit gives a null body for an unsuccessful answer; the fields are then left
                // as they are.
                val ifsc = response.body() ?: return
                // A blank BANK or BRANCH leaves that field untouched rather than clearing what the
                // user typed.
                if (!ifsc.BANK.isNullOrEmpty()) findViewById<EditText>(R.id.bank_name).setText(ifsc.BANK)
                if (!ifsc.BRANCH.isNullOrEmpty()) findViewById<EditText>(R.id.branch_name).setText(ifsc.BRANCH)
            }

            // A failed look-up is silent, and the user fills both fields by hand.
            override fun onFailure(call: Call<IFSC_Response>, t: Throwable) {}
        })
    }

    /** Sends the session and [body] to [url]; status "1" opens the bank list, else the message shows. */
    private fun add(url: String, body: JSONObject) {
        commonclass!!.loaderViewdd(this)
        // The session keys are put into the caller's object; a key the form already set with the
        // same name would be replaced.
        body.put("user_id", sharedPref!!.getID("loginId")).put("token", sharedPref!!.getToken("token")).put("device_type", "mobile")
        val request = object : JsonObjectRequest(Method.POST, url, body, Response.Listener { response ->
            commonclass!!.clossDialogue(this)
            Toast.makeText(this, response.optString("message"), Toast.LENGTH_LONG).show()
            // The message is shown whatever the status. Only "1" moves on to the bank list and
            // closes this screen.
            if (response.optString("status") == "1") {
                startActivity(Intent(this, BankListingActivity::class.java))
                finish()
            }
        }, Response.ErrorListener { commonclass!!.clossDialogue(this) }) {
            // kb-token only while an_jt_status is "1", as the other screens send it.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                // The header is computed when the request is sent, so it uses the stored flag and
                // expiry as they are at that moment.
                if (sharedPref!!.getPreferenz("an_jt_status") == "1") {
                    val ex = sharedPref!!.getPreferenz("an_ex_t")
                    // A missing or empty an_ex_t falls back to 50000 as the argument to getJToken.
                    headers["kb-token"] = commonclass!!.getJToken(if (ex.isNullOrEmpty()) 50000 else ex.toInt())
                }
                headers["kb-type"] = "android"
                return headers
            }
        }
        // The request uses 0 ms as the initial timeout, allows one retry, and a backoff multiplier
        // of 1.
        request.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        // Each call builds a new request queue.
        Volley.newRequestQueue(this).add(request)
    }
}
