package com.application.koinbazar.ui

import android.view.View
import com.android.volley.Request
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import org.json.JSONObject

/**
 * IndianKYC for users whose Aadhaar is not checked by OTP (user/userStatus_new's kycAdhaar_status
 * "0"): the Aadhaar's number and the pictures of its front and back go to user/kyc_adhaar. Its
 * requests go through the _Old request helpers, which take this screen.
 */
class IndianKYC_Old : IndianKYC() {
    /**
     * The old Aadhaar step sends the number together with both pictures in one request; the
     * pictures come from pick() as pictures[FRONT] and pictures[BACK].
     */
    override fun aadhaarStep() {
        findViewById<View>(R.id.aadhaar_old_lay).visibility = View.VISIBLE
        findViewById<View>(R.id.aadhaar_front).setOnClickListener { pick(FRONT) }
        findViewById<View>(R.id.aadhaar_back).setOnClickListener { pick(BACK) }
        findViewById<View>(R.id.aadhaar_submit).setOnClickListener {
            val number = text(R.id.aadhaar_number)
            // Checks go number, front, back; the first one missing is refused and nothing is sent.
            if (number.isEmpty()) return@setOnClickListener refuse(R.string.enter_aadhaar)
            val front = pictures[FRONT] ?: return@setOnClickListener refuse(R.string.upload_aadhaar_front)
            val back = pictures[BACK] ?: return@setOnClickListener refuse(R.string.upload_aadhaar_back)
            // Only a successful answer moves on, by loading the KYC info again through kycInfo().
            send(UploadAadhaarRegisterRequest_Old(body("aadhaar_number" to number, "aadhaar_front" to front, "aadhaar_back" to back),
                this, Api.UPLOAD_AADHAAR_OLD, answer { kycInfo() }, failed))
        }
    }

    /**
     * Each request override passes this screen, which the _Old request reads for its headers.
     */
    override fun panRequest(body: String, url: String, done: (JSONObject) -> Unit): Request<*> = UploadPanRegisterRequest_Old(body, this, url, answer(done), failed)

    override fun selfieRequest(body: String, url: String, done: (JSONObject) -> Unit): Request<*> = UploadSelfieRegisterRequest_Old(body, this, url, answer(done), failed)

    override fun kycInfoRequest(body: String, url: String, done: (JSONObject) -> Unit): Request<*> = KycInfoRegisterRequest_Old(body, this, url, answer(done), failed)
}
