package com.application.koinbazar.stub

import com.warrenstrange.googleauth.GoogleAuthenticator
import com.warrenstrange.googleauth.GoogleAuthenticatorKey
import com.warrenstrange.googleauth.GoogleAuthenticatorQRGenerator

/**
 * Account security on the stand-in (StubServer.kt), on the users of [Accounts] and the passcodes
 * of [Passcode]: the password and passcode changes, the second step at log-in
 * (Accounts.User.verification: "1" two-factor, "2" e-mail code, "0" none) with the two-factor
 * secret that it issues and the time-based codes that it checks against it (GoogleAuthenticator,
 * as the user's authenticator app computes them), the e-mail codes that turn the e-mail step on
 * or off, the phone check with its SMS code, and the notice of the security screens.
 */
class Security(private val accounts: Accounts, private val passcode: Passcode) {
    val authenticator = GoogleAuthenticator()

    /** user id → the two-factor secret (base32) issued to the user; a new one after two-factor is turned off. */
    val secrets = HashMap<String, String>()

    /** The users who turned SMS verification on through the phone check. */
    val sms = HashSet<String>()

    /** The notice that the security and password screens show (user/manage_static_content); empty for none. */
    var notice = "Withdrawals stay blocked for 24 hours after a change of password or security settings."

    private val invalid = mapOf("status" to "0", "message" to "Invalid User")

    private fun fail(message: String) = mapOf("status" to "0", "message" to message)

    fun secret(user: Accounts.User) = secrets.getOrPut(user.id) { authenticator.createCredentials().key }

    /** Whether [code] is the current code of the user's two-factor secret. */
    fun rightCode(user: Accounts.User, code: String) = code.matches(Regex("\\d{6}")) && authenticator.authorize(secret(user), code.toInt())

    fun routes(server: StubServer) {
        server.route("user/manage_static_content") { mapOf("status" to "1", "data" to mapOf("withdraw_block_content" to notice)) }

        // A new password ends the user's sessions: the app signs in again.
        server.route("user/change_password") { req ->
            val user = accounts.session(req) ?: return@route invalid
            when {
                req["currentpassword"] != user.password -> fail("Current password is incorrect")
                req["password"].length < 8 || req["password"] != req["cpassword"] -> fail("Password and confirm password must match")
                else -> {
                    user.password = req["password"]
                    accounts.sessions.values.removeIf { it == user.id }
                    mapOf("status" to "1", "message" to "Password changed successfully")
                }
            }
        }

        server.route("user/change_passcode") { req ->
            val user = accounts.session(req) ?: return@route invalid
            when {
                passcode.pins[user.id] == null || passcode.pins[user.id] != req["pin"] -> fail("Old passcode is incorrect")
                !req["new_pin"].matches(Regex("\\d{4}")) -> fail("Enter a 4-digit passcode")
                else -> { passcode.pins[user.id] = req["new_pin"]; mapOf("status" to "1", "success" to "1", "message" to "Passcode changed") }
            }
        }

        // Type "tfa": whether two-factor is on (randcode "1"), the secret and the otpauth URI that its QR code shows;
        // the other types go to the bank details' answer (Banks.kt).
        val banks = server.answerOf("user/user_tfadetails")
        server.route("user/user_tfadetails") { req ->
            if (req["type"] != "tfa" && banks != null) return@route banks(req)
            val user = accounts.session(req) ?: return@route invalid
            val key = secret(user)
            mapOf("status" to "1", "message" to mapOf("randcode" to if (user.verification == "1") "1" else "0", "secret_code" to key,
                "tfa_url" to GoogleAuthenticatorQRGenerator.getOtpAuthTotpURL("Koinbazar", user.email, GoogleAuthenticatorKey.Builder(key).build())))
        }

        // Status "1" turns two-factor on, "0" off; either needs the current code of the user's secret.
        server.route("user/twofactor") { req ->
            val user = accounts.session(req) ?: return@route invalid
            val on = req["status"] == "1"
            when {
                on == (user.verification == "1") -> fail(if (on) "Two-factor is already on" else "Two-factor is already off")
                !rightCode(user, req["otp"]) -> fail("Invalid two-factor code")
                else -> {
                    user.verification = if (on) "1" else "0"
                    if (!on) secrets.remove(user.id)
                    mapOf("status" to "1", "tfastatus" to user.verification, "message" to if (on) "Two-factor enabled" else "Two-factor disabled")
                }
            }
        }

        // The e-mail step: a code to the user's address for the change asked (status "1" on, "0" off), then the change.
        server.route("user/mail_verify_send_code") { req ->
            val user = accounts.session(req) ?: return@route invalid
            accounts.issue("mail${req["status"]}", user.id)
            mapOf("status" to "1", "message" to "A verification code has been sent to ${user.email}")
        }

        server.route("user/mail_verify_check_code") { req ->
            val user = accounts.session(req) ?: return@route invalid
            if (!accounts.check("mail${req["status"]}", user.id, req["mail_otp"])) fail("Invalid verification code")
            else {
                user.verification = if (req["status"] == "1") "2" else "0"
                mapOf("status" to "1", "message" to if (req["status"] == "1") "Email verification enabled" else "Email verification disabled")
            }
        }

        // The phone check: an SMS code to a registered number, then the code turns SMS verification on or off ("sms": "enable"/"disable").
        server.route("user/verify_mobile_sms") { req ->
            val user = accounts.users.values.firstOrNull { it.mobile.isNotEmpty() && it.mobile == req["phone"] }
            if (user == null) mapOf("success" to "false", "message" to "Mobile number is not registered")
            else {
                accounts.issue("phone", user.id)
                mapOf("success" to "true", "message" to "A code has been sent to ${req["code"]} ${req["phone"]}")
            }
        }

        server.route("user/verify_otp") { req ->
            val user = accounts.users.values.firstOrNull { accounts.check("phone", it.id, req["secret"]) }
            if (user == null) mapOf("success" to "false", "message" to "Invalid code")
            else {
                if (req["sms"] == "enable") sms += user.id else sms -= user.id
                mapOf("success" to "true", "message" to if (req["sms"] == "enable") "SMS verification enabled" else "SMS verification disabled")
            }
        }
    }
}
