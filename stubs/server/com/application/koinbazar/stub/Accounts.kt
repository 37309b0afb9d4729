package com.application.koinbazar.stub

import java.security.SecureRandom
import java.util.UUID

/**
 * The users of the stand-in (StubServer.kt) and their sessions, which every signed-in call checks:
 * the app sends the session as user_id (its preference loginId) and token. Sign-up, log-in and the
 * other account calls work on this state; each area's calls add the fields they keep.
 */
class Accounts {
    class User(
        val id: String, var email: String, var password: String,
        var firstName: String = "", var lastName: String = "", var mobile: String = "", var country: String = "",
        /** The login's second step, as login_new's main_verification: "0" none, "1" two-factor code, "2" e-mail code. */
        var verification: String = "0",
    ) {
        /** The devices ("device_os/device_model") that the user confirmed with a device code. */
        val devices = HashSet<String>()

        /**
         * The account's standing that user/userStatus_new gives where no area's own (Profile.security) says more:
         * kycVerifiedText, kycAdhaar_status, bankStatus, upiStatus, bank_counts, corporate_type, corporate_verified(_text).
         */
        val security = hashMapOf(
            "kycVerifiedText" to "Unverified", "kycAdhaar_status" to "1", "bankStatus" to "Unverified",
            "upiStatus" to "Unverified", "bank_counts" to "0", "corporate_type" to "0", "corporate_verified" to "0",
            "corporate_verified_text" to "Unverified",
        )
        /** The referral ID that the user signed up with (Referrals.kt), and when. */
        var referCode = ""
        val since = System.currentTimeMillis()
    }

    val users = LinkedHashMap<String, User>()

    /** token → the id of the user whom it signs in. */
    val sessions = HashMap<String, String>()

    /** "purpose:key" → the six-digit code last sent for it, e.g. "signup:ann@example.com", "login:1", "device:3". */
    val codes = HashMap<String, String>()

    private val random = SecureRandom()

    /** Sends (keeps) a new code for [purpose] and [key] and gives it. */
    fun issue(purpose: String, key: String) = String.format("%06d", random.nextInt(1000000)).also { codes["$purpose:$key"] = it }

    /** Whether [code] is the one sent for [purpose] and [key]; a right code is used up. */
    fun check(purpose: String, key: String, code: String) = (code.isNotEmpty() && codes["$purpose:$key"] == code).also { if (it) codes.remove("$purpose:$key") }

    private var lastId = 0

    // Ids count on past the deleted accounts, so that no new user takes a deleted one's id.
    fun add(email: String, password: String) = User((++lastId).toString(), email, password).also { users[it.id] = it }

    fun byLogin(usernameOrEmail: String) = users.values.firstOrNull { it.email.equals(usernameOrEmail, true) || it.mobile == usernameOrEmail }

    /** A log-in to an account, from the address [ip]; [ok] is false for a refused one. */
    class Login(val userId: String, val ip: String, val ok: Boolean, val at: Long = System.currentTimeMillis())

    /** Every log-in, the oldest first; the log-in calls append to it. */
    val logins = ArrayList<Login>()

    /** Starts a session for [user] and gives its token. */
    fun signIn(user: User) = UUID.randomUUID().toString().also { sessions[it] = user.id }

    /** The answer to a call whose session is not one of [sessions]. */
    val invalid = mapOf("status" to "0", "responseCode" to "failure", "message" to "Invalid User")

    /** The user whose token the request carries as "Authorization: Bearer", or null. */
    fun bearer(req: Req): User? = sessions[req.bearer]?.let { users[it] }

    /** The user whose session the request carries (user_id and token), or null. */
    fun session(req: Req): User? = sessions[req["token"]]?.takeIf { it == req["user_id"] }?.let { users[it] }
}
