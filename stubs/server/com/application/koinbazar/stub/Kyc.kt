package com.application.koinbazar.stub

import java.util.Base64

/**
 * Identity verification (KYC) in the stand-in (StubServer.kt): each user's PAN, Aadhaar and selfie
 * as the Indian KYC screens send them, the Aadhaar OTP that it sends through Accounts' codes, and a
 * foreign user's identity documents (with an Indian user's PAN, when that screen sends it) and a
 * corporate's KYC forms; user/kyc_new and user/userStatus_new report the state, which is
 * "Pending" once every document is in; [review] is where whoever stands in for the exchange's
 * reviewers verifies a pending one.
 */
class Kyc(private val accounts: Accounts, profile: Profile) {
    class Record {
        var panChecked = ""; var pan = ""; var panImage = ""
        var aadhaarAsked = ""; var aadhaarChecked = ""; var aadhaar = ""; var aadhaarByOtp = false; var aadhaarImages = listOf<String>()
        var selfie = ""
        var idType = ""; var idNumber = ""; var front = ""; var back = ""
        /** The corporate KYC's forms (IndianCorporate), each as it was last sent, by its form_type. */
        val corporate = HashMap<String, Map<String, String>>()
        var verified = false
    }

    /** user id → the user's documents. */
    val records = HashMap<String, Record>()

    /** user/userStatus_new's kycAdhaar_status: "1" the Aadhaar is checked by an OTP (IndianKYC), "0" by its pictures (IndianKYC_Old). */
    var aadhaarApi = "1"

    private fun of(user: Accounts.User) = records.getOrPut(user.id) { Record() }

    private fun indian(user: Accounts.User) = user.country == "India"

    private fun idState(user: Accounts.User, r: Record) = when {
        r.verified || indian(user) && r.aadhaarByOtp -> "Verified"
        if (indian(user)) r.aadhaarImages.isNotEmpty() else r.front.isNotEmpty() -> "Pending"
        else -> "Unverified"
    }

    private fun panState(r: Record) = if (r.verified) "Verified" else if (r.panImage.isNotEmpty()) "Pending" else "Unverified"

    private fun selfieState(r: Record) = if (r.verified) "Verified" else if (r.selfie.isNotEmpty()) "Pending" else "Unverified"

    /** The KYC as a whole: "Pending" once the identity document, the selfie and an Indian's PAN are in; "Verified" once all are. */
    fun state(user: Accounts.User): String {
        val r = of(user)
        val all = listOf(idState(user, r), selfieState(r)) + if (indian(user)) listOf(panState(r)) else emptyList()
        return if (all.all { it == "Verified" }) "Verified" else if (all.none { it == "Unverified" }) "Pending" else "Unverified"
    }

    /** The review of the user [userId]'s KYC: a pending one is verified, document by document. */
    fun review(userId: String) = accounts.users[userId]?.takeIf { state(it) == "Pending" }?.let { of(it).verified = true }


    private fun failure(message: String) = mapOf("status" to "0", "responseCode" to "failure", "message" to message)

    private fun done(message: String) = mapOf("status" to "1", "responseCode" to "success", "message" to message)

    /** A picture as the screens send it, base64, if it holds anything. */
    private fun picture(value: String) = value.takeIf { runCatching { Base64.getDecoder().decode(it).isNotEmpty() }.getOrDefault(false) }

    init {
        profile.security += { user -> mapOf("kycVerifiedText" to state(user), "kycAdhaar_status" to aadhaarApi) }
    }

    fun routes(server: StubServer) {
        fun signed(path: String, answer: (Accounts.User, Record, Req) -> Any) =
            server.route(path) { req -> accounts.session(req)?.let { answer(it, of(it), req) } ?: accounts.invalid }

        signed("user/kyc_new") { user, r, _ ->
            mapOf("status" to "1", "kycVerifiedText" to state(user), "kyc_text" to "", "selfie_ref_image" to "", "selfie_ref_content_new" to "",
                "data" to mapOf("detail" to mapOf(
                    "frontProof" to r.front, "backProof" to r.back, "selfieProof" to if (indian(user)) "" else r.selfie,
                    "idProofMsg" to idState(user, r), "panProofMsg" to panState(r), "selfieProofMsg" to selfieState(r),
                    "idRejectReason" to "", "selfieRejectReason" to "", "panRejectReason" to "",
                    "documentNumber" to if (indian(user)) r.aadhaar else r.idNumber, "pan_number" to r.pan, "id_type" to r.idType, "img" to "",
                    "idProofStatus" to if (idState(user, r) == "Unverified") "0" else "1", "selfieProofStatus" to if (r.selfie.isEmpty()) "0" else "1",
                )))
        }
        signed("user/pan_api_submit") { _, r, req ->
            if (!req["pan_number"].matches(Regex("[A-Z]{5}[0-9]{4}[A-Z]"))) return@signed failure("Invalid PAN number")
            r.panChecked = req["pan_number"]
            done("PAN verified")
        }
        signed("user/kyc_pan_new") { _, r, req ->
            if (req["pan_number"].isEmpty() || req["pan_number"] != r.panChecked) return@signed failure("Verify your PAN first")
            r.panImage = picture(req["pan_image"]) ?: return@signed failure("Upload a picture of your PAN card")
            r.pan = r.panChecked
            done("PAN submitted")
        }
        signed("user/adhaar_api_verification") { user, r, req ->
            if (!req["aadhaar_number"].matches(Regex("[0-9]{12}"))) return@signed failure("Invalid Aadhaar number")
            r.aadhaarAsked = req["aadhaar_number"]
            accounts.issue("aadhaar", user.id)
            done("OTP sent to the mobile number linked with your Aadhaar")
        }
        signed("user/adhaar_submit_otp") { user, r, req ->
            if (r.aadhaarAsked.isEmpty() || req["aadhaar_number"] != r.aadhaarAsked || !accounts.check("aadhaar", user.id, req["otp"])) {
                return@signed failure("Invalid OTP")
            }
            r.aadhaarChecked = r.aadhaarAsked
            done("Aadhaar verified")
        }
        signed("user/kyc_adhaar_new") { _, r, req ->
            if (req["aadhaar_number"].isEmpty() || req["aadhaar_number"] != r.aadhaarChecked) return@signed failure("Verify your Aadhaar first")
            r.aadhaar = r.aadhaarChecked
            r.aadhaarByOtp = true
            done("Aadhaar submitted")
        }
        signed("user/kyc_adhaar") { _, r, req ->
            if (!req["aadhaar_number"].matches(Regex("[0-9]{12}"))) return@signed failure("Invalid Aadhaar number")
            val front = picture(req["aadhaar_front"]) ?: return@signed failure("Upload the front of your Aadhaar")
            val back = picture(req["aadhaar_back"]) ?: return@signed failure("Upload the back of your Aadhaar")
            r.aadhaar = req["aadhaar_number"]
            r.aadhaarImages = listOf(front, back)
            done("Aadhaar submitted")
        }
        signed("user/kyc_selfie_new") { _, r, req ->
            r.selfie = picture(req["selfie_image"]) ?: return@signed failure("Take a selfie")
            done("Selfie submitted")
        }
        // A foreign user's document: the hashes of the pictures that the app uploaded.
        signed("user/kycIdentity_new") { _, r, req ->
            if (listOf("id_number", "front_hash", "back_hash", "selfie_hash").any { req[it].isEmpty() }) {
                return@signed failure("idproof.front.back.not.blank")
            }
            r.idType = req["id_name"]; r.idNumber = req["id_number"]
            r.front = req["front_hash"]; r.back = req["back_hash"]; r.selfie = req["selfie_hash"]
            if (req["pan_number"].isNotEmpty()) { r.pan = req["pan_number"]; r.panImage = req["pan_hash"] }
            done("KYC submitted")
        }
        signed("user/corporate_kyc_submit") { _, r, req ->
            r.corporate[req["form_type"]] = (req.fields.keys - setOf("user_id", "request_id", "token")).associateWith { req[it] }
            done("Details submitted")
        }
        signed("user/corporate_kyc_details") { _, r, _ -> mapOf("status" to "1", "responseCode" to "success", "data" to r.corporate) }
    }
}
