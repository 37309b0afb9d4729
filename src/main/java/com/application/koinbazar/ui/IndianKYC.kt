/*
 * onCreate wires each part's buttons, sets up the Aadhaar steps and asks for the current state.
 * Picked pictures arrive in onActivityResult and wait in pictures until a submit reads them. Every
 * call goes through send, which shows the loader, and then through answer or failed, which close
 * it. Each later step starts only inside the previous step's success callback, and the last step
 * of each part calls kycInfo to refresh the screen. The three request builders are open, so a
 * subclass can send through other request classes while reusing this flow.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import org.json.JSONObject
import java.io.ByteArrayOutputStream

/**
 * Identity verification of an Indian user, in three parts: the PAN (its number checked through
 * user/pan_api_submit, then the card's picture sent to user/kyc_pan_new), the Aadhaar (an OTP that
 * user/adhaar_api_verification sends and user/adhaar_submit_otp checks, then user/kyc_adhaar_new)
 * and a selfie (user/kyc_selfie_new). user/kyc_new tells which parts are in. Pictures come from the
 * gallery and the selfie from the camera; each goes as base64 in the JSON body.
 */
open class IndianKYC : AppCompatActivity() {
    /**
     * Both helpers are set in onCreate before any button can be pressed; the !! calls rely on
     * this.
     */
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null

    /** The picked pictures, base64, by the request code that picked them. */
    val pictures = HashMap<Int, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_indian_kyc)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        // The intent's extra takes priority; otherwise the text HomeActivity.getProfile stored as
        // u_kycVerifiedText is shown until kycInfo answers.
        findViewById<TextView>(R.id.kyc_status).text =
            intent.getStringExtra("kycVerifiedText") ?: sharedPref!!.getuserinfo("u_kycVerifiedText")
        findViewById<View>(R.id.kyc_back).setOnClickListener { finish() }
        findViewById<View>(R.id.pan_image).setOnClickListener { pick(PAN) }
        // With no output file given, the camera returns only a small bitmap in the extras;
        // onActivityResult reads that bitmap.
        findViewById<View>(R.id.selfie_image).setOnClickListener {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), SELFIE)
        }
        findViewById<View>(R.id.pan_submit).setOnClickListener { submitPan() }
        findViewById<View>(R.id.selfie_submit).setOnClickListener {
            // refuse returns Unit, so the lambda ends right after showing the message.
            val selfie = pictures[SELFIE] ?: return@setOnClickListener refuse(R.string.take_selfie)
            send(selfieRequest(body("selfie_image" to selfie), Api.UPLOAD_SELFIE) { kycInfo() })
        }
        // The Aadhaar listeners are set before kycInfo runs, so they are ready whatever state it
        // reports.
        aadhaarStep()
        kycInfo()
    }

    /** The Aadhaar part: its number, the OTP sent for it, then the verified number is submitted. */
    open fun aadhaarStep() {
        findViewById<View>(R.id.aadhaar_otp_lay).visibility = View.VISIBLE
        findViewById<View>(R.id.aadhaar_send).setOnClickListener {
            val number = text(R.id.aadhaar_number)
            if (number.isEmpty()) return@setOnClickListener refuse(R.string.enter_aadhaar)
            // Success reveals the OTP entry; the server's message is shown to the user.
            send(UploadAadhaarRegisterRequest(body("aadhaar_number" to number), this, Api.CHECK_AADHAAR, answer {
                findViewById<View>(R.id.aadhaar_verify_lay).visibility = View.VISIBLE
                Toast.makeText(this, it.optString("message"), Toast.LENGTH_LONG).show()
            }, failed))
        }
        findViewById<View>(R.id.aadhaar_verify).setOnClickListener {
            // The number is read again at verify time, and that number is what gets verified and
            // submitted.
            val number = text(R.id.aadhaar_number)
            val otp = text(R.id.aadhaar_otp)
            if (otp.isEmpty()) return@setOnClickListener refuse(R.string.enter_aadhaar_otp)
            // Three calls are chained: the OTP is checked, then the number is submitted, then
            // kycInfo refreshes.
            send(UploadAadhaarRegisterRequest(body("aadhaar_number" to number, "otp" to otp), this, Api.VERIFY_AADHAAR_OTP, answer {
                send(UploadAadhaarRegisterRequest(body("aadhaar_number" to number), this, Api.UPLOAD_AADHAAR, answer { kycInfo() }, failed))
            }, failed))
        }
    }

    private fun submitPan() {
        // The PAN is uppercased before it is checked or sent.
        val number = text(R.id.pan_number).uppercase()
        if (number.isEmpty()) return refuse(R.string.enter_pan)
        val image = pictures[PAN] ?: return refuse(R.string.upload_pan)
        // The number is checked first. The picture is uploaded only if that check answers status
        // "1"; any other status shows its message and stops the chain.
        send(panRequest(body("pan_number" to number), Api.VERIFY_PAN) {
            send(panRequest(body("pan_number" to number, "pan_image" to image), Api.UPLOAD_PAN) { kycInfo() })
        })
    }

    /** Shows each part's state as user/kyc_new gives it; a part that is in can't be sent again. */
    fun kycInfo() {
        // The overall text comes from the answer's top level, and each part's state from
        // data.detail.
        send(kycInfoRequest(body(), Api.KYC_INFO) {
            val detail = it.getJSONObject("data").getJSONObject("detail")
            findViewById<TextView>(R.id.kyc_status).text = it.optString("kycVerifiedText")
            // Each part's message both becomes its status text and decides whether its inputs stay
            // visible.
            part(R.id.pan_status, R.id.pan_lay, detail.optString("panProofMsg"))
            part(R.id.aadhaar_status, R.id.aadhaar_lay, detail.optString("idProofMsg"))
            part(R.id.selfie_status, R.id.selfie_lay, detail.optString("selfieProofMsg"))
        })
    }

    /** The request helpers of this screen; IndianKYC_Old sends through its own (the _Old ones). */
    open fun panRequest(body: String, url: String, done: (JSONObject) -> Unit): Request<*> = UploadPanRegisterRequest(body, this, url, answer(done), failed)

    open fun selfieRequest(body: String, url: String, done: (JSONObject) -> Unit): Request<*> = UploadSelfieRegisterRequest(body, this, url, answer(done), failed)

    /**
     * As with the PAN and selfie builders, a subclass may return a different request; this one
     * must still report through answer and failed.
     */
    open fun kycInfoRequest(body: String, url: String, done: (JSONObject) -> Unit): Request<*> = KycInfoRegisterRequest(body, this, url, answer(done), failed)

    private fun part(status: Int, inputs: Int, state: String) {
        findViewById<TextView>(status).text = state
        // Only the exact states "Pending" and "Verified" hide a part's inputs. Any other text,
        // such as "Rejected", keeps them visible so the part can be sent again.
        findViewById<View>(inputs).visibility = if (state == "Pending" || state == "Verified") View.GONE else View.VISIBLE
    }

    fun pick(code: Int) {
        // The request code becomes the key the result is stored under.
        startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves any earlier picture for that code in place.
        if (resultCode != Activity.RESULT_OK || data == null) return
        // For the selfie, the camera's bitmap is compressed to JPEG at quality 90 before encoding.
        val bytes = if (requestCode == SELFIE) {
            val out = ByteArrayOutputStream()
            (data.extras?.get("data") as? Bitmap ?: return).compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.toByteArray()
        } else {
            // Gallery picks are read as the file's full bytes. A missing URI or stream returns
            // without storing anything.
            contentResolver.openInputStream(data.data ?: return)?.use { it.readBytes() } ?: return
        }
        // NO_WRAP keeps the base64 text on one line inside the JSON string.
        pictures[requestCode] = Base64.encodeToString(bytes, Base64.NO_WRAP)
        // Any code other than PAN, SELFIE or FRONT is shown in the aadhaar_back view.
        val view = when (requestCode) { PAN -> R.id.pan_image; SELFIE -> R.id.selfie_image; FRONT -> R.id.aadhaar_front; else -> R.id.aadhaar_back }
        // The preview is decoded from the same bytes that were encoded for upload.
        findViewById<ImageView>(view).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    fun refuse(message: Int) {
        // Both refuse overloads show a rose snackbar anchored on kyc_status.
        commonclass!!.onSNACK1(findViewById(R.id.kyc_status), getString(message), resources.getColor(R.color.rose))
    }

    /** The signed-in user's user_id and token with [fields], as a JSON body. */
    fun body(vararg fields: Pair<String, String>): String {
        val params = JSONObject()
        params.put("user_id", sharedPref!!.getID("loginId"))
        params.put("token", sharedPref!!.getToken("token"))
        // Fields are put after the session, so a field named user_id or token would replace the
        // stored value.
        for ((key, value) in fields) params.put(key, value)
        return params.toString()
    }

    fun send(request: Request<*>) {
        // Each send shows the loader and builds a new queue; the listeners from answer and failed
        // close the loader.
        commonclass!!.loaderViewdd(this)
        Volley.newRequestQueue(this).add(request)
    }

    /** Hands a status "1" answer to [done]; shows any other's message. */
    fun <T : String?> answer(done: (JSONObject) -> Unit) = Response.Listener<T> { response ->
        commonclass!!.clossDialogue(this)
        // The raw text answer is parsed here, after the loader is closed.
        val obj = JSONObject(response)
        if (obj.optString("status") == "1") done(obj) else refuse(obj.optString("message"))
    }

    private fun refuse(message: String) {
        commonclass!!.onSNACK1(findViewById(R.id.kyc_status), message, resources.getColor(R.color.rose))
    }

    /**
     * Any network error shows this same fixed text, whichever step failed.
     */
    val failed = Response.ErrorListener {
        commonclass!!.clossDialogue(this)
        Toast.makeText(this, "Connection in progress", Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * These values are both the activity request codes and the keys in pictures. FRONT and
         * BACK are only mapped to the Aadhaar image views in onActivityResult.
         */
        const val PAN = 1
        const val SELFIE = 2
        const val FRONT = 3
        const val BACK = 4
    }
}
