package com.application.koinbazar.stub

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Each user's settings in the stand-in (StubServer.kt), on top of Accounts' users: the default
 * currency, the notification and quick-trade switches, and the calls of the settings screens that
 * read and change them, the status check (user/userStatus_new, with what other areas add to it,
 * the user's details, the maintenance state and the exchange's TDS and rupee deposits), the
 * profile (Accounts' name and country, with the address and picture kept here), the activity log
 * of the user's log-ins, the log-out and the account's deletion.
 */
class Profile(private val accounts: Accounts, private val auth: Auth, private val wallet: Wallet) {
    class Settings(
        var currency: String = "INR", val switches: MutableMap<String, Int> = HashMap(),
        var address: String = "", var state: String = "", var city: String = "", var zipcode: String = "",
        var picture: String = "", var updates: Int = 0,
    )

    /** The currencies in which a user may have values shown. */
    val currencies = listOf("INR", "USD", "BTC")

    /** user id → the user's settings. */
    val settings = HashMap<String, Settings>()

    /** What the other areas add to user/userStatus_new's security block for a user (Kyc.kt: the KYC's state). */
    val security = ArrayList<(Accounts.User) -> Map<String, String>>()

    private fun of(user: Accounts.User) = settings.getOrPut(user.id) { Settings() }


    fun routes(server: StubServer) {
        server.route("user/user_profile_new") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            val s = of(user)
            val complete = listOf(user.firstName, user.lastName, s.address, s.state, s.city, s.zipcode).all { it.isNotEmpty() }
            mapOf("status" to "1", "data" to mapOf("detail" to mapOf(
                "firstname" to user.firstName, "lastname" to user.lastName, "country" to user.country,
                "address" to s.address, "state" to s.state, "city" to s.city, "zipcode" to s.zipcode,
                "profile" to s.picture, "profile_count" to s.updates.toString(), "profileStatus" to if (complete) "1" else "0",
            )))
        }
        server.route("user/userStatus_new") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            val block = HashMap(user.security)
            block["securityType"] = when (user.verification) { "1" -> "TwoFactor"; "2" -> "Email"; else -> "None" }
            security.forEach { block += it(user) }
            // With the user's details and settings, which HomeActivity's profile load keeps, the
            // maintenance state (Auth.kt), the TDS that the user pays (with its note as the trade alert) and whether rupee
            // deposits are open (Wallet.kt).
            val tds = wallet.tdsOf(user)
            mapOf("status" to "1", "appmaintenance" to if (auth.maintenance == null) "0" else "1", "appmaintenance_text" to auth.maintenance.orEmpty(),
                "data" to mapOf("security" to block, "firstname" to user.firstName,
                "country" to user.country, "email" to user.email, "phone" to user.mobile, "currency" to of(user).currency,
                "tds_status" to if (tds == null) "0" else "1", "tds_percentage" to (tds?.toPlainString() ?: "0"),
                "trade_notification_title" to if (tds == null) "" else "TDS", "trade_notification_content" to if (tds == null) "" else wallet.tdsNote, "inr_deposit_status" to if (wallet.rupeeDeposits) "1" else "0"))
        }
        // profile is the hash of an uploaded picture, or the picture's address as the profile gave it.
        server.route("user/profileUpdate") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            val s = of(user)
            user.firstName = req["first_name"]; user.lastName = req["last_name"]
            s.address = req["address"]; s.state = req["state"]; s.city = req["city"]; s.zipcode = req["postal_code"]
            s.picture = req["profile"]; s.updates++
            mapOf("status" to "1", "responseCode" to "success", "message" to "Profile updated successfully")
        }
        server.route("user/logout") { req ->
            accounts.session(req) ?: return@route accounts.invalid
            accounts.sessions.remove(req["token"])
            mapOf("status" to "1", "responseCode" to "success", "message" to "Logged out")
        }
        server.route("auth/defaultCurrencyDetail") {
            mapOf("responseCode" to "success", "currencies" to currencies.map { mapOf("symbol" to it) })
        }
        server.route("user/defaultCurrencyUpdate") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            if (req["currency"] !in currencies) return@route mapOf("responseCode" to "failure", "message" to "Unknown currency")
            of(user).currency = req["currency"]
            mapOf("responseCode" to "success", "message" to "Default currency updated")
        }
        // type "quicktrade" (trade settings) or "new_device_login" (notifications), status 0 or 1.
        server.route("user/changeNotificationsapi") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            if (req["status"] !in setOf("0", "1")) return@route mapOf("responseCode" to "failure", "message" to "Invalid status")
            of(user).switches[req["type"]] = req["status"].toInt()
            mapOf("responseCode" to "success", "message" to if (req["status"] == "1") "Enabled" else "Disabled")
        }
        server.route("user/userhistory") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid + ("data" to emptyList<Any>())
            val size = req["pageSize"].toIntOrNull() ?: 50
            val page = req["pagenumber"].toIntOrNull() ?: 0
            val mine = accounts.logins.filter { it.userId == user.id }.let { if (req["sortBy"] == "asc") it else it.reversed() }
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
            mapOf("status" to "1", "count" to mine.size, "data" to mine.drop(page * size).take(size).map {
                mapOf("createdAt" to time.format(Date(it.at)), "ipAddress" to it.ip, "status" to it.ok.toString())
            })
        }
        // Deletes the account whose id the app sends, once its login and password are confirmed;
        // its sessions end with it and its login no longer signs in.
        server.route("auth/delete_account_request") { req ->
            val user = accounts.users[req["user_id"]] ?: return@route accounts.invalid
            if (accounts.byLogin(req["usernameOrEmail"]) !== user || user.password != req["password"]) {
                return@route mapOf("responseCode" to "failure", "message" to "Incorrect email or password")
            }
            accounts.users.remove(user.id)
            accounts.sessions.values.removeAll { it == user.id }
            settings.remove(user.id)
            mapOf("responseCode" to "success", "message" to "Your account has been deleted")
        }
    }
}
