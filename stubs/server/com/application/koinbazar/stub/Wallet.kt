package com.application.koinbazar.stub

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID

/**
 * The wallet of the stand-in (StubServer.kt): each user's balance of each coin, the coins'
 * networks, withdrawal limits and fees, the deposit addresses given out and the deposits and
 * withdrawals made, on which the wallet host's account/... calls work. A withdrawal with the code
 * last sent to the user for it (Accounts.codes) takes its amount off the balance
 * and joins the history. Values in INR follow the market's last prices. The exchange's TDS and
 * whether rupee deposits are open are state that tests set, as Auth.maintenance is.
 */
class Wallet(private val accounts: Accounts, private val market: Market) {
    class Network(val id: String, val name: String)

    class Coin(
        val symbol: String, val name: String, val fiat: Boolean = false, val networks: List<Network> = emptyList(),
        val fee: BigDecimal = BigDecimal.ZERO, val min: BigDecimal = BigDecimal.ZERO, val max: BigDecimal = BigDecimal("1000000"),
    )

    class Transaction(
        val id: String, val userId: String, val type: String, val coin: Coin, val amount: BigDecimal,
        val fee: BigDecimal, val address: String, var status: String, val tds: BigDecimal = BigDecimal.ZERO,
        val time: Long = System.currentTimeMillis() / 1000,
    ) {
        val txnId = "TX" + id.padStart(8, '0')
    }

    val coins = listOf(
        Coin("BTC", "Bitcoin", networks = listOf(Network("1", "BTC")), fee = BigDecimal("0.0005"), min = BigDecimal("0.001"), max = BigDecimal("5")),
        Coin("ETH", "Ethereum", networks = listOf(Network("2", "ERC20")), fee = BigDecimal("0.005"), min = BigDecimal("0.01"), max = BigDecimal("100")),
        Coin("USDT", "Tether", networks = listOf(Network("2", "ERC20"), Network("3", "TRC20")), fee = BigDecimal("1"), min = BigDecimal("10"), max = BigDecimal("50000")),
        // Its only network is of the "Ledger" type, whose withdrawals the app refuses before sending.
        Coin("XRP", "Ripple", networks = listOf(Network("4", "Ledger")), fee = BigDecimal("0.25"), min = BigDecimal("20"), max = BigDecimal("100000")),
        Coin("TRX", "Tron", networks = listOf(Network("3", "TRC20")), fee = BigDecimal("1"), min = BigDecimal("10"), max = BigDecimal("500000")),
        Coin("INR", "Indian Rupee", fiat = true),
    )

    /** (user id, coin, network id) → the deposit address given to that user. */
    val depositAddresses = HashMap<Triple<String, String, String>, String>()

    /** User id → coin symbol → the amount that user holds. */
    val balances = HashMap<String, MutableMap<String, BigDecimal>>()

    val transactions = ArrayList<Transaction>()

    /** The exchange's TDS in percent while it is charged, null while it is off (the default); and its note. */
    var tds: BigDecimal? = null
    var tdsNote = ""

    /** Whether rupee deposits are open (the default). */
    var rupeeDeposits = true

    /** The TDS rate that [user] pays: the exchange's while it is on, to a user of India. */
    fun tdsOf(user: Accounts.User?) = tds?.takeIf { user?.country == "India" }

    /** The TDS that [user] pays on [amount] (none if the user pays none). */
    fun tdsOn(user: Accounts.User?, amount: BigDecimal): BigDecimal = tdsOf(user)?.let { amount * it.movePointLeft(2) } ?: BigDecimal.ZERO

    fun coin(symbol: String) = coins.first { it.symbol.equals(symbol, true) }

    fun balance(userId: String, symbol: String): BigDecimal = balances[userId]?.get(coin(symbol).symbol) ?: BigDecimal.ZERO

    /** Adds [amount] (negative: takes it off) to the user's balance of the coin. */
    fun credit(userId: String, symbol: String, amount: BigDecimal) {
        balances.getOrPut(userId) { HashMap() }[coin(symbol).symbol] = balance(userId, symbol) + amount
    }

    /** Records a deposit or withdrawal of the user's; a deposit also adds to the balance. */
    fun record(userId: String, type: String, symbol: String, amount: BigDecimal, fee: BigDecimal, address: String, status: String, tds: BigDecimal = BigDecimal.ZERO) =
        Transaction((transactions.size + 1).toString(), userId, type, coin(symbol), amount, fee, address, status, tds).also {
            transactions += it
            if (type == "Deposit" && status == "Completed") credit(userId, symbol, amount)
        }

    fun depositAddress(userId: String, symbol: String, networkId: String) = depositAddresses.getOrPut(Triple(userId, coin(symbol).symbol, networkId)) {
        (if (networkId == "1") "bc1q" else if (networkId == "3") "T" else "0x") + UUID.randomUUID().toString().replace("-", "").take(32)
    }

    private fun inr(symbol: String) = if (symbol == "INR") BigDecimal.ONE else BigDecimal.valueOf(market.pair("$symbol/INR").last)

    fun routes(server: StubServer) {
        server.route("account/get_receipt/") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val t = transactions.firstOrNull { it.userId == user.id && it.txnId == req["transaction_id"] && it.type == req["type"] }
                ?: return@route refused("No such transaction")
            receipt(listOf("${t.type} receipt", "Transaction: ${t.txnId}", "Coin: ${t.coin.symbol}", "Amount: ${t.amount.toPlainString()}",
                "Fee: ${t.fee.toPlainString()}", "Address: ${t.address}", "Status: ${t.status}"))
        }
        server.route("account/user_balance") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val held = coins.map { it to balance(user.id, it.symbol) }
            val inrTotal = held.sumOf { (c, b) -> b * inr(c.symbol) }
            val charted = held.filter { it.second.signum() > 0 }
            mapOf("status" to "true", "message" to "", "data" to mapOf(
                "main_deposit_status" to "1", "main_deposit_text" to "", "main_withdraw_status" to "1", "main_withdraw_text" to "",
                "total_amount" to inrTotal.toPlainString(), "total_inr_value" to inrTotal.toPlainString(),
                "total_btc_value" to inrTotal.divide(inr("BTC"), 8, RoundingMode.DOWN).toPlainString(),
                "total_usdt_value" to inrTotal.divide(inr("USDT"), 2, RoundingMode.DOWN).toPlainString(),
                "wallet" to held.map { (c, b) ->
                    mapOf("name" to c.name, "short_name" to c.symbol, "type" to if (c.fiat) "fiat" else "coin",
                        "deposit_status" to if (c.fiat && !rupeeDeposits) "0" else "1", "withdraw_status" to "1", "deposit_text" to "", "withdraw_text" to "",
                        "dark_icon" to "", "light_icon" to "", "total_balance" to b.toDouble(), "available_balance" to b.toPlainString())
                },
                "charting" to charted.map { (c, b) -> mapOf("currency" to c.symbol, "value" to (b * inr(c.symbol)).toDouble()) },
                "clrcode" to charted.indices.map { listOf("F7931A", "627EEA", "26A17B", "0D47A1")[it % 4] },
            ))
        }
        server.route("account/get_networks") { req ->
            val coin = coins.firstOrNull { it.symbol.equals(req["currency"], true) && it.networks.isNotEmpty() }
                ?: return@route mapOf("status" to "false", "message" to "No network for ${req["currency"]}")
            mapOf("status" to "true", "data" to mapOf(
                "cor_msg" to "", "tag_status" to "0",
                "avail_netwoks" to coin.networks.map { mapOf("id" to it.id, "network" to it.name, "choose_network" to it.name, "cor_status" to "1") },
                "curr_details" to mapOf("withdraw_content" to "", "fiocryptohandle" to "0"),
            ))
        }
        server.route("account/find_address_tds") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val coin = coin(req["currency"])
            // A deposit (DepositBottomFragment) gets the user's address of the coin on the network.
            if (req["type"] == "deposit") return@route mapOf("status" to "true", "data" to mapOf("address" to depositAddress(user.id, coin.symbol, req["network_id"])))
            val tds = tdsOf(user)
            mapOf("status" to "true", "data" to mapOf(
                "alert_withdraw" to "0", "alert_with_message" to "", "tag_status" to "0",
                "min_withdraw_limit" to coin.min.toPlainString(), "max_withdraw_limit" to coin.max.toPlainString(),
                "withdraw_fees" to coin.fee.toPlainString(), "withdraw_fees_type" to "Amount", "withdraw_fixed_fees" to "0",
                "tds_status" to if (tds == null) "off" else "on", "tds_internal_status" to if (tds == null) "off" else "on",
                "tds_fee" to (tds?.toPlainString() ?: "0"), "tds_notes" to if (tds == null) "" else tdsNote,
                "domain_status" to "0", "domain_array" to listOf("", ""), "withdraw_content" to "",
            ))
        }
        server.route("account/find_inter_addr") { req ->
            accounts.session(req) ?: return@route invalidUser
            mapOf("status" to (req["address"] in depositAddresses.values).toString())
        }
        server.route("account/cryptoapiwithdrawal_password") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val coin = coins.firstOrNull { it.symbol.equals(req["currency"], true) } ?: return@route refused("Unknown coin")
            val amount = req["amount"].toBigDecimalOrNull() ?: return@route refused("Enter a valid amount")
            when {
                // The code that user/resend_2fa_verify (Auth.kt) sent for type "withdraw", kept until a withdrawal uses it.
                accounts.codes["withdraw:${user.id}"].let { it == null || it != req["tfa"] } -> refused("Invalid OTP")
                amount < coin.min || amount > coin.max -> refused("The amount must be between ${coin.min.toPlainString()} and ${coin.max.toPlainString()}")
                amount > balance(user.id, coin.symbol) -> refused("Insufficient balance")
                else -> {
                    accounts.codes.remove("withdraw:${user.id}")
                    credit(user.id, coin.symbol, amount.negate())
                    // Sent with tds_user_status "on" (the box ticked, or no TDS on the sheet), a withdrawal has none deducted;
                    // otherwise a user who pays TDS has it deducted from the amount less the fee, as the sheet previews it.
                    val tds = if (req["tds_user_status"] == "on") BigDecimal.ZERO else tdsOn(user, amount - coin.fee)
                    record(user.id, "Withdraw", coin.symbol, amount, coin.fee, req["address"], "Pending", tds)
                    mapOf("status" to "true", "message" to "Withdrawal request submitted")
                }
            }
        }
        server.route("account/transaction_history") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val size = req["pageSize"].toIntOrNull() ?: 50
            val rows = transactions.filter {
                it.userId == user.id && it.type.equals(req["type"], true) &&
                    (req["coin"].isEmpty() || it.coin.symbol.equals(req["coin"], true)) &&
                    (req["search"].isEmpty() || it.txnId.contains(req["search"], true) || it.coin.symbol.contains(req["search"], true))
            }.let { if (req["sortOrder"] == "asc") it else it.reversed() }
            val page = rows.drop((req["pageNum"].toIntOrNull() ?: 0) * size).take(size).map {
                val received = it.amount - it.fee - it.tds
                mapOf(
                    "_id" to it.id, "txn_id" to it.txnId, "datetime" to it.time.toString(), "type" to it.type,
                    "currency_type" to if (it.coin.fiat) "Fiat" else "Crypto", "coin" to it.coin.symbol,
                    "amount" to it.amount.toPlainString(), "fees" to it.fee.toPlainString(), "status" to it.status,
                    "address" to it.address, "memo" to "", "account_number" to "", "bank_name" to "", "bank_ifsc" to "",
                    "tds_fee_amt" to if (it.tds.signum() == 0) "" else it.tds.toPlainString(), "transfer_amount" to received.toPlainString(), "explorers" to listOf<String>(),
                )
            }
            mapOf("status" to "true", "data" to mapOf("download_status" to "1", "recordsTotal" to rows.size, "data" to page))
        }
    }

    /** A one-page PDF that shows [lines] in Helvetica. */
    fun receipt(lines: List<String>): ByteArray {
        val text = lines.withIndex().joinToString("\n") { (i, l) -> "BT /F1 12 Tf 50 ${780 - 20 * i} Td (${l.replace(Regex("[()\\\\]"), "")}) Tj ET" }
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return pdf.toString().toByteArray(Charsets.ISO_8859_1)
    }

    private val invalidUser = mapOf("status" to "0", "message" to "Invalid User")

    private fun refused(message: String) = mapOf("status" to "false", "message" to message)
}
