/*
 * onCreate wires the copy, share and history buttons and only then calls referralDetails, which
 * needs sharedPref and commonclass already set. The referral_link view is filled only when the
 * answer arrives, so copy and share hand on whatever that view holds at the tap; before the
 * answer, that is the layout's own text. The loader shown before the request is closed by both the
 * success and the error listener. referid lives in the companion, so it stays set after this
 * screen closes, until a later successful answer overwrites it.
 */
package com.application.koinbazar.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import org.json.JSONObject

/**
 * The user's referral link: the referral ID comes from user/referral_details and is kept in
 * [referid], which ReferalHistoryActivity reads, and the link is Api.REFERLINK with that ID. Copy
 * and share hand the link on; the history opens ReferalHistoryActivity. Opened from a push
 * ("getpush" "yes"), going back opens HomeActivity, as TradeContest does.
 */
class ReferralLinkActivity : AppCompatActivity() {
    /**
     * Starts empty and is written only by a status "1" answer; a reader that runs before that
     * finds no ID.
     */
    companion object {
        var referid: String = ""
    }

    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    /**
     * The "getpush" extra, or empty when it is absent; only "yes" changes what back does.
     */
    var is_from_push = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the screen follow the device's rotation rather than a fixed orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_referral_link)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        is_from_push = intent.getStringExtra("getpush") ?: ""
        // Dark status-bar icons for the light theme, which is also what an unset theme means; any
        // other theme keeps the default flags.
        if (sharedPref!!.getthme("theme").isNullOrEmpty() || sharedPref!!.getthme("theme") == "light") {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        findViewById<ImageView>(R.id.referral_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.copy_link).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the text shown in referral_link, not a link rebuilt from referid.
            clipboard.setPrimaryClip(ClipData.newPlainText("note_copy", findViewById<TextView>(R.id.referral_link).text.toString()))
            Toast.makeText(this, "Text copied to clipboard", Toast.LENGTH_LONG).show()
        }
        findViewById<TextView>(R.id.share_link).setOnClickListener {
            val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, findViewById<TextView>(R.id.referral_link).text.toString())
            // The chooser asks for the target app on each share and carries the referral_share
            // title.
            startActivity(Intent.createChooser(share, getString(R.string.referral_share)))
        }
        findViewById<TextView>(R.id.referral_history).setOnClickListener {
            startActivity(Intent(this, ReferalHistoryActivity::class.java))
        }
        referralDetails()
    }

    override fun onBackPressed() {
        // super finishes the activity first; from a push, HomeActivity is then opened in its
        // place, while a normal exit plays the left-to-right animation for both enter and exit.
        super.onBackPressed()
        if (is_from_push == "yes") {
            startActivity(Intent(this, HomeActivity::class.java))
        } else {
            overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
        }
    }

    /** Asks for the user's referral ID and shows it with its link. */
    fun referralDetails() {
        commonclass!!.loaderViewdd(this)
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        val requestBody = jsonBody.toString()
        val request = object : StringRequest(Method.POST, Api.REFERAL_DETAILS, Response.Listener { response ->
            commonclass!!.clossDialogue(this)
            val json = JSONObject(response)
            // Only status "1" counts as success; any other status shows the server's message and
            // leaves the code, the link and referid as they were.
            if (json.optString("status") == "1") {
                // data must be present as an object for getJSONObject, while a missing referral_id
                // only yields an empty ID.
                referid = json.getJSONObject("data").optString("referral_id")
                findViewById<TextView>(R.id.referral_code).text = referid
                // The ID is appended to Api.REFERLINK with nothing between them: an ID of AB12
                // gives Api.REFERLINK followed directly by AB12.
                findViewById<TextView>(R.id.referral_link).text = "${Api.REFERLINK}$referid"
            } else {
                Toast.makeText(this, json.optString("message"), Toast.LENGTH_LONG).show()
            }
        }, Response.ErrorListener { commonclass!!.clossDialogue(this) }) {
            override fun getBodyContentType() = "application/json; charset=utf-8"

            override fun getBody() = requestBody.toByteArray(Charsets.UTF_8)

            // kb-token only while "an_jt_status" is "1", as on the other screens.
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                // With an_jt_status "1", an empty or absent an_ex_t gives getJToken(50000) and
                // "300" gives getJToken(300); kb-type is added in every case.
                if (sharedPref!!.getPreferenz("an_jt_status") == "1") {
                    val expiry = sharedPref!!.getPreferenz("an_ex_t")
                    headers["kb-token"] = commonclass!!.getJToken(if (expiry.isNullOrEmpty()) 50000 else expiry.toInt())
                }
                headers["kb-type"] = "android"
                return headers
            }
        }
        // An initial timeout of 0, with Volley's default retry count and backoff multiplier.
        request.retryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // A new request queue is made on each call.
        Volley.newRequestQueue(this).add(request)
    }
}
