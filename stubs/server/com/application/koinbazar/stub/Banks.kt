/*
 * Holds each user's bank accounts and UPI ids in memory and serves the rupee deposit and
 * withdrawal calls through the routes that routes() registers on the server. Every signed-in route
 * first resolves the caller with accounts.session (user_id and token) and answers invalidUser when
 * there is no session. Bank accounts and UPI ids draw their ids from one shared counter, so
 * delete_multi_bank can take either kind by bank_id. A withdrawal needs the "withdraw" code that
 * user/resend_2fa_verify issued into accounts.codes beforehand. The user/ routes answer with
 * status "1" or "0", the account/ routes with "true" or "false".
 */
package com.application.koinbazar.stub

import java.math.BigDecimal

/**
 * Rupees in and out of the stand-in (StubServer.kt): each user's bank accounts and UPI ids, the
 * IFSC look-up, the exchange's own accounts that deposits are paid to, and the deposits and
 * withdrawals of INR, which change the INR balance of Wallet.kt. An account whose IFSC code the
 * look-up knows is verified at once (the first one becomes primary); any other is rejected.
 */
class Banks(private val accounts: Accounts, private val wallet: Wallet) {
    class Branch(val bank: String, val branch: String)

    /**
     * status is fixed when the account is added, "Verified" or "Rejected"; only a verified account
     * is ever made primary.
     */
    class Account(
        val id: String, val userId: String, val name: String, val number: String, val ifsc: String,
        val bank: String, val branch: String, val type: String, val status: String, var primary: Boolean = false,
    )

    class Upi(val id: String, val userId: String, val upiId: String)

    /**
     * name is the payment_type value that the deposit form sends; min and max are inclusive bounds
     * in INR.
     */
    class PayType(val name: String, val label: String, val min: BigDecimal, val max: BigDecimal)

    /** The IFSC directory that the look-up answers from. */
    val branches = mapOf(
        "KBNK0000001" to Branch("KOIN BANK", "MUMBAI MAIN"),
        "KBNK0000002" to Branch("KOIN BANK", "PUNE CAMP"),
        "RUPE0001234" to Branch("RUPEE CO-OPERATIVE BANK", "CHENNAI T NAGAR"),
    )

    /** The exchange's own accounts, which the deposit screen shows. */
    val adminAccounts = listOf(
        mapOf("bank_account_number" to "900100200300", "bank_swift" to "", "bank_account_name" to "Exchange Deposits",
            "bank_name" to "KOIN BANK", "bank_city" to "Mumbai", "bank_type" to "Current", "ifsc" to "KBNK0000001", "bank_logo" to ""),
    )

    val payTypes = listOf(
        PayType("manual", "IMPS / NEFT", BigDecimal("100"), BigDecimal("500000")),
        PayType("qr", "UPI", BigDecimal("100"), BigDecimal("100000")),
    )

    val bankAccounts = ArrayList<Account>()
    val upis = ArrayList<Upi>()

    /** What user/userStatus_new tells of the user's accounts: the primary one's state, whether a UPI id is kept, how many accounts. */
    fun standing(user: Accounts.User): Map<String, String> {
        /**
         * Takes the primary account's status, else the first added account's; a user whose only
         * account was rejected gets "Rejected", and one with none gets "Unverified".
         */
        val mine = bankAccounts.filter { it.userId == user.id }
        return mapOf("bankStatus" to ((mine.firstOrNull { it.primary } ?: mine.firstOrNull())?.status ?: "Unverified"),
            "upiStatus" to if (upis.any { it.userId == user.id }) "Verified" else "Unverified", "bank_counts" to mine.size.toString())
    }

    /** The payment references that deposits have used, each good for one deposit. */
    val references = HashSet<String>()

    /**
     * Shared by accounts and UPI ids, e.g. account "1", then UPI "2", then account "3".
     */
    private var lastId = 0

    /**
     * Counts rejected accounts too, since they stay in bankAccounts.
     */
    private val limit = 5

    fun routes(server: StubServer) {
        // The look-up ignores case; an unknown code gives an empty map rather than a failure.
        server.route("ifsc") { req ->
            branches[req["code"].uppercase()]?.let { mapOf("BANK" to it.bank, "BRANCH" to it.branch, "IFSC" to req["code"].uppercase()) } ?: mapOf<String, String>()
        }
        server.route("user/add_multi_bank") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val mine = bankAccounts.filter { it.userId == user.id }
            val branch = branches[req["bank_ifsc"].uppercase()]
            when {
                // Checked in this order: blank fields, the limit, then a duplicate number for this
                // user. Branch and account type may be blank.
                listOf("bank_account_name", "bank_account_number", "bank_ifsc", "bank_name").any { req[it].isBlank() } -> fail("Fill in every field")
                mine.size >= limit -> fail("You can add $limit bank accounts")
                mine.any { it.number == req["bank_account_number"] } -> fail("This account is already added")
                else -> {
                    // An unknown IFSC still stores the account, as Rejected, so it takes a place
                    // under the limit and blocks its number from being added again.
                    val verified = branch != null
                    bankAccounts += Account((++lastId).toString(), user.id, req["bank_account_name"], req["bank_account_number"],
                        req["bank_ifsc"].uppercase(), req["bank_name"], req["bank_branch"], req["bank_account_type"],
                        if (verified) "Verified" else "Rejected", verified && mine.none { it.primary })
                    mapOf("status" to "1", "message" to if (verified) "Bank account added" else "Bank account rejected: unknown IFSC code")
                }
            }
        }
        server.route("user/add_upi") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            when {
                // The UPI id must be letters, digits, underscores, dots or dashes, then "@" and
                // letters only: "ann.k@upi" passes, "ann@bank1" does not.
                !Regex("^[\\w.-]+@[A-Za-z]+$").matches(req["upi_id"]) -> fail("Enter a valid UPI id")
                // Compared without case and only among this user's ids; another user may hold the
                // same id.
                upis.any { it.userId == user.id && it.upiId.equals(req["upi_id"], true) } -> fail("This UPI id is already added")
                else -> {
                    upis += Upi((++lastId).toString(), user.id, req["upi_id"])
                    mapOf("status" to "1", "message" to "UPI id added")
                }
            }
        }
        server.route("user/list_multi_bank") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val mine = bankAccounts.filter { it.userId == user.id }
            // bank_limit_range reads e.g. "2/5"; bank_details_pending is "true" once the user
            // holds the limit.
            mapOf("status" to "1", "data" to mapOf(
                "bank_limit_range" to "${mine.size}/$limit", "bank_details_pending" to (mine.size >= limit).toString(),
                "bank_details" to mine.map {
                    mapOf("id" to it.id, "bank_name" to it.bank, "bank_ifsc" to it.ifsc, "bank_account_name" to it.name,
                        "bank_branch" to it.branch, "bank_account_number" to it.number, "bank_status" to it.status,
                        "bank_country" to "India", "bank_account_type" to it.type, "default_account" to if (it.primary) "1" else "0",
                        "bank_status_text" to it.status, "reason" to if (it.status == "Rejected") "Unknown IFSC code" else "")
                },
                "upi_details" to upis.filter { it.userId == user.id }.map { mapOf("id" to it.id, "upi_id" to it.upiId) },
            ))
        }
        server.route("user/enable_defalut_bank") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val mine = bankAccounts.filter { it.userId == user.id }
            // A rejected account, or another user's, cannot be chosen.
            val chosen = mine.firstOrNull { it.id == req["bank_id"] && it.status == "Verified" } ?: return@route fail("No such verified account")
            // Clears every other account's flag, so the user keeps at most one primary.
            mine.forEach { it.primary = it === chosen }
            mapOf("status" to "1", "message" to "Primary account changed")
        }
        server.route("user/delete_multi_bank") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            // Bank accounts are tried first and UPI ids only if none matched; because ids are
            // shared, at most one entry goes. Deleting the primary leaves none until another is
            // chosen, and standing then falls back to the first account.
            if (bankAccounts.removeIf { it.userId == user.id && it.id == req["bank_id"] } || upis.removeIf { it.userId == user.id && it.id == req["bank_id"] })
                mapOf("status" to "1", "message" to "Deleted")
            else fail("No such account")
        }
        // The primary account and the first UPI id, which the rupee withdrawal pays to (type "all").
        server.route("user/user_tfadetails") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            // With no primary account or no UPI id the fields come back as empty strings.
            val primary = bankAccounts.firstOrNull { it.userId == user.id && it.primary }
            mapOf("status" to "1",
                "res_bank" to mapOf("data" to mapOf("ifsc" to (primary?.ifsc ?: ""), "account_number" to (primary?.number ?: ""))),
                "res_upi" to mapOf("data" to mapOf("upi_id" to (upis.firstOrNull { it.userId == user.id }?.upiId ?: ""))))
        }
        server.route("account/inr_deposit_details") { req ->
            accounts.session(req) ?: return@route invalidUser
            mapOf("status" to "true", "data" to mapOf("admin_bank" to adminAccounts, "payment_type" to payTypes.map {
                // toPlainString gives e.g. "100" and "500000", without exponent notation.
                mapOf("status" to "1", "type_name" to it.name, "type" to it.label, "min_amount" to it.min.toPlainString(), "max_amount" to it.max.toPlainString())
            }))
        }
        server.route("account/inr_deposit_form") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            // Checked in order: payment type, amount, the paid-to account, the amount's range for
            // that type, then the reference.
            val type = payTypes.firstOrNull { it.name == req["payment_type"] } ?: return@route refused("Choose a payment type")
            val amount = req["amount"].toBigDecimalOrNull() ?: return@route refused("Enter a valid amount")
            when {
                adminAccounts.none { it["bank_account_number"] == req["admin_account"] } -> refused("Choose the account that you paid to")
                amount < type.min || amount > type.max -> refused("The amount must be between ${type.min} and ${type.max} INR")
                // A reference is good for one deposit across all users, and is kept only once the
                // deposit succeeds.
                req["reference_no"].isBlank() || req["reference_no"] in references -> refused("Enter the reference of your payment")
                else -> {
                    references += req["reference_no"]
                    // Recorded as Completed at once with no fee; the deposit screen's form is
                    // taken on trust.
                    wallet.record(user.id, "Deposit", "INR", amount, BigDecimal.ZERO, req["reference_no"], "Completed")
                    mapOf("status" to "true", "message" to "Deposit of $amount INR received")
                }
            }
        }
        server.route("account/inrapiwithdrawal_password") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            // The limits and fee come from the wallet's INR coin entry.
            val inr = wallet.coin("INR")
            val amount = req["amount"].toBigDecimalOrNull() ?: return@route refused("Enter a valid amount")
            when {
                // The code that user/resend_2fa_verify (Auth.kt) sent for type "withdraw".
                accounts.codes["withdraw:${user.id}"].let { it == null || it != req["tfa"] } -> refused("Invalid OTP")
                // Must name one of the caller's own verified accounts by number.
                bankAccounts.none { it.userId == user.id && it.status == "Verified" && it.number == req["account_number"] } -> refused("Add a verified bank account")
                amount < inr.min || amount > inr.max -> refused("The amount must be between ${inr.min} and ${inr.max} INR")
                amount > wallet.balance(user.id, "INR") -> refused("Insufficient balance")
                else -> {
                    // The code is used up only on success.
                    accounts.codes.remove("withdraw:${user.id}")
                    // The balance drops by the amount alone; inr.fee goes only into the Pending
                    // record.
                    wallet.credit(user.id, "INR", amount.negate())
                    wallet.record(user.id, "Withdraw", "INR", amount, inr.fee, req["account_number"], "Pending")
                    mapOf("status" to "true", "message" to "Withdrawal request submitted")
                }
            }
        }
    }

    /**
     * Same shape as Accounts.invalid but without responseCode.
     */
    private val invalidUser = mapOf("status" to "0", "message" to "Invalid User")

    private fun fail(message: String) = mapOf("status" to "0", "message" to message)

    /**
     * The account/ routes refuse with status "false", unlike fail's "0".
     */
    private fun refused(message: String) = mapOf("status" to "false", "message" to message)
}
