package com.application.koinbazar.stub

import java.util.UUID

/**
 * Sign-up and log-in on the stand-in (StubServer.kt), on the users of [Accounts]: the country list
 * and the terms pages of the sign-up screen, the sign-up codes (auth/send_reg_mbl_otp, then
 * auth/register_otp), the log-in (auth/login_new) with its second step (auth/tfalogin_new: the
 * e-mail code, resent through user/resend_2fa_verify, or the two-factor code of the secret that
 * [Security] issued) and its new-device check (auth/device_tfalogin), the maintenance state that
 * the log-in answers with, the caller's public address (getipinfo/), and the forgotten password
 * (auth/forgotpassword). The codes that it "sends" are kept in [Accounts.codes], where whoever
 * stands in for the phone or the mailbox reads them.
 */
class Auth(private val accounts: Accounts, private val security: Security) {
    class Country(val id: String, val name: String, val phonecode: String)

    val countries = listOf(Country("99", "India", "91"), Country("225", "United Arab Emirates", "971"),
        Country("226", "United Kingdom", "44"), Country("227", "United States", "1"))

    /** The CMS pages that user/cmsList gives, by their keys. */
    val pages = linkedMapOf(
        "about-us" to "<h3>About Us</h3><p>An exchange for trading crypto assets against rupees and tether.</p>",
        "terms-conditions" to "<h3>Terms and Conditions</h3><p>Trading crypto assets carries risk. You keep your password and codes to yourself.</p>",
        "privacy-policy" to "<h3>Privacy Policy</h3><p>We keep your e-mail address and mobile number to sign you in and send your codes.</p>",
    )

    /** While the exchange is under maintenance, the text that the log-in and the status check answer with (appmaintenance_text); null otherwise. */
    var maintenance: String? = null

    /** A device check's dev_uid → the user's id and the device that waits for its code. */
    private val deviceChecks = HashMap<String, Pair<String, String>>()

    private fun fail(message: String) = mapOf("status" to "0", "responseCode" to "fail", "message" to message)

    /** What is wrong with a sign-up's fields, or null. */
    private fun signupFault(req: Req) = when {
        req["first_name"].isBlank() || req["last_name"].isBlank() -> "First and last name are required"
        accounts.byLogin(req["email"]) != null -> "Email already exists"
        req["mobile_number"].isBlank() -> "Mobile number is required"
        accounts.users.values.any { it.mobile == req["mobile_number"] } -> "Mobile number already exists"
        req["password"].length < 8 || req["password"] != req["cpassword"] -> "Password and confirm password must match"
        countries.none { it.id == req["country"] } -> "Invalid country"
        else -> null
    }

    private fun loggedIn(user: Accounts.User) = mapOf("status" to "1", "message" to "Logged in successfully",
        "data" to mapOf("dev_verify_status" to "false"), "main_verification" to "0", "appmaintenance" to "0",
        "id" to user.id, "token" to accounts.signIn(user))

    fun routes(server: StubServer) {
        server.route("user/getCountry") {
            mapOf("status" to "1", "message" to countries.map { mapOf("id" to it.id, "country_name" to it.name, "phonecode" to it.phonecode) })
        }

        server.route("user/cmsList") { mapOf("status" to "1", "data" to pages) }

        // Sends a sign-up code to the mobile (or e-mail, with type "Email" on a resend).
        server.route("auth/send_reg_mbl_otp") { req ->
            signupFault(req)?.let { fail(it) } ?: run {
                accounts.issue("signup", req["email"].lowercase())
                val to = if (req["type"] == "Email") "Email" else "Mobile"
                mapOf("status" to "1", "responseCode" to "success", "redirection" to to,
                    "message" to if (to == "Email") "OTP sent to your email" else "OTP sent to your mobile number")
            }
        }

        server.route("auth/register_otp") { req ->
            signupFault(req)?.let { fail(it) }
                ?: if (!accounts.check("signup", req["email"].lowercase(), req["mobile_otp"])) fail("Invalid OTP")
                else {
                    accounts.add(req["email"].trim(), req["password"]).apply {
                        firstName = req["first_name"]; lastName = req["last_name"]; mobile = req["mobile_number"]; country = countries.first { it.id == req["country"] }.name
                        referCode = req["refer_code"]
                    }
                    mapOf("status" to "1", "message" to "Registered successfully, please log in")
                }
        }

        // A device that the user has not confirmed gets a device check first; then the user's
        // second step, if any, gets a code; else the session starts.
        server.route("auth/login_new") { req ->
            maintenance?.let { return@route mapOf("status" to "1", "message" to "Under maintenance", "data" to mapOf("dev_verify_status" to "false"),
                "appmaintenance" to "1", "appmaintenance_text" to it) }
            val user = accounts.byLogin(req["usernameOrEmail"])
            val device = "${req["device_os"]}/${req["device_model"]}"
            if (user != null) accounts.logins += Accounts.Login(user.id, req["ipAddress"], user.password == req["password"])
            when {
                user == null || user.password != req["password"] -> fail("Invalid login credentials!")
                device !in user.devices -> {
                    val uid = UUID.randomUUID().toString()
                    deviceChecks[uid] = user.id to device
                    accounts.issue("device", uid)
                    mapOf("status" to "1", "message" to "New device: enter the device authentication code sent to your email",
                        "data" to mapOf("dev_verify_status" to "true", "dev_uid" to uid))
                }
                user.verification == "0" -> loggedIn(user)
                else -> {
                    // The e-mail step's code; for two-factor it only marks the log-in as waiting for its second step.
                    accounts.issue("login", user.id)
                    mapOf("status" to "1", "message" to "Enter the OTP code", "data" to mapOf("dev_verify_status" to "false"),
                        "main_verification" to user.verification, "appmaintenance" to "0", "id" to user.id)
                }
            }
        }

        server.route("auth/device_tfalogin") { req ->
            val check = deviceChecks[req["de_usr_id"]]
            if (check == null || !accounts.check("device", req["de_usr_id"], req["de_usr_otp"])) fail("Invalid device authentication code")
            else {
                deviceChecks.remove(req["de_usr_id"])
                accounts.users.getValue(check.first).devices += check.second
                mapOf("status" to "1", "message" to "Device verified", "data" to mapOf("dev_verify_status" to "true"))
            }
        }

        // Two-factor: the current code of the user's secret (Security); the e-mail step: the code sent at log-in.
        server.route("auth/tfalogin_new") { req ->
            val user = accounts.users[req["user_id"]]?.takeIf { "login:${it.id}" in accounts.codes } ?: return@route fail("Invalid OTP code")
            if (!(if (user.verification == "1") security.rightCode(user, req["otpcode"]) else accounts.check("login", user.id, req["otpcode"]))) fail("Invalid OTP code")
            else {
                accounts.codes.remove("login:${user.id}")
                mapOf("status" to "1", "message" to "Logged in successfully", "token" to accounts.signIn(user))
            }
        }

        // Api.PROXY (GetPublicIP): the caller's address as this server sees it, which the log-in then sends as ipAddress.
        server.route("getipinfo/") { req -> mapOf("ip" to req.ip) }

        // At log-in (type "tfa") a new code for the pending second step; else one for the signed-in user's type.
        server.route("user/resend_2fa_verify") { req ->
            val user = if (req["type"] == "tfa") accounts.users[req["user_id"]]?.takeIf { "login:${it.id}" in accounts.codes } else accounts.session(req)
            if (user == null) fail("Invalid User")
            else {
                accounts.issue(if (req["type"] == "tfa") "login" else req["type"], user.id)
                mapOf("status" to "1", "message" to "OTP sent to your email")
            }
        }

        server.route("auth/forgotpassword") { req ->
            val user = accounts.byLogin(req["email"])?.takeIf { it.email.equals(req["email"], true) }
            if (user == null) fail("Email is not registered")
            else mapOf("status" to "1", "message" to "A password reset link has been sent to your email")
        }
    }
}
