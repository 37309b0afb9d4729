package com.application.koinbazar.stub

/**
 * The app lock of the stand-in (StubServer.kt): each user's passcode, keyed by user id, and the
 * calls of CreatePinActivity, FingerprintHelper and ForgetPasscode on it. The signed-in calls
 * carry the session as user_id and token (Accounts.session); a call without a live session gets
 * the message after which the app signs the user out.
 */
class Passcode(private val accounts: Accounts) {
    /** user id → the four-digit passcode that the user created. */
    val pins = HashMap<String, String>()

    fun routes(server: StubServer) {
        // CreatePinActivity, a new passcode (the app drops its own at each log-in): kept for the user in place of any earlier one.
        server.route("user/createPasscode") { req ->
            val user = accounts.session(req) ?: return@route mapOf("status" to "0", "message" to "Invalid Token")
            when {
                !req["pin"].matches(Regex("\\d{4}")) -> mapOf("status" to "0", "message" to "Enter a 4-digit passcode")
                else -> { pins[user.id] = req["pin"]; mapOf("status" to "1", "success" to "1", "message" to "Passcode created") }
            }
        }
        // CreatePinActivity, unlocking: the passcode entered against the one kept.
        server.route("user/verifyPasscode") { req ->
            val user = accounts.session(req) ?: return@route mapOf("status" to "0", "message" to "Invalid Token")
            if (pins[user.id] != null && pins[user.id] == req["pin"]) mapOf("status" to "1", "message" to "Passcode verified")
            else mapOf("status" to "0", "message" to "Invalid Passcode")
        }
        // FingerprintHelper: the device has matched a fingerprint (access "true") for a signed-in user.
        server.route("user/verify_finger") { req ->
            val user = accounts.session(req) ?: return@route mapOf("responseCode" to "failure", "message" to "Invalid User")
            if (req["access"] == "true" && user.id in pins) mapOf("responseCode" to "success", "message" to "Fingerprint verified")
            else mapOf("responseCode" to "failure", "message" to "Fingerprint not verified")
        }
        // ForgetPasscode: a reset mail to a registered address.
        server.route("user/forgotPasscode") { req ->
            val user = accounts.byLogin(req["email"])
            if (user == null) mapOf("status" to "0", "message" to "Email not registered")
            else mapOf("status" to "1", "message" to "Passcode reset link sent to ${user.email}")
        }
    }
}
