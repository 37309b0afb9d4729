package com.application.koinbazar.stub

import java.math.BigDecimal

/**
 * The wallet of the stand-in (StubServer.kt): each user's balance of each coin and the deposits
 * and withdrawals made, on which the wallet host's account/... calls work. A withdrawal takes its
 * amount off the balance and joins the history.
 */
class Wallet(private val accounts: Accounts) {
    class Coin(val symbol: String, val name: String, val fiat: Boolean = false)

    class Transaction(
        val id: String, val userId: String, val type: String, val coin: Coin, val amount: BigDecimal,
        val fee: BigDecimal, val address: String, var status: String, val time: Long = System.currentTimeMillis() / 1000,
    ) {
        val txnId = "TX" + id.padStart(8, '0')
    }

    val coins = listOf(Coin("BTC", "Bitcoin"), Coin("ETH", "Ethereum"), Coin("USDT", "Tether"), Coin("INR", "Indian Rupee", fiat = true))

    /** User id → coin symbol → the amount that user holds. */
    val balances = HashMap<String, MutableMap<String, BigDecimal>>()

    val transactions = ArrayList<Transaction>()

    fun coin(symbol: String) = coins.first { it.symbol.equals(symbol, true) }

    fun balance(userId: String, symbol: String): BigDecimal = balances[userId]?.get(coin(symbol).symbol) ?: BigDecimal.ZERO

    /** Adds [amount] (negative: takes it off) to the user's balance of the coin. */
    fun credit(userId: String, symbol: String, amount: BigDecimal) {
        balances.getOrPut(userId) { HashMap() }[coin(symbol).symbol] = balance(userId, symbol) + amount
    }

    /** Records a deposit or withdrawal of the user's; a deposit also adds to the balance. */
    fun record(userId: String, type: String, symbol: String, amount: BigDecimal, fee: BigDecimal, address: String, status: String) =
        Transaction((transactions.size + 1).toString(), userId, type, coin(symbol), amount, fee, address, status).also {
            transactions += it
            if (type == "Deposit" && status == "Completed") credit(userId, symbol, amount)
        }

    fun routes(server: StubServer) {
        server.route("account/transaction_history") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val size = req["pageSize"].toIntOrNull() ?: 50
            val rows = transactions.filter {
                it.userId == user.id && it.type.equals(req["type"], true) &&
                    (req["coin"].isEmpty() || it.coin.symbol.equals(req["coin"], true)) &&
                    (req["search"].isEmpty() || it.txnId.contains(req["search"], true) || it.coin.symbol.contains(req["search"], true))
            }.let { if (req["sortOrder"] == "asc") it else it.reversed() }
            val page = rows.drop((req["pageNum"].toIntOrNull() ?: 0) * size).take(size).map {
                val received = it.amount - it.fee
                mapOf(
                    "_id" to it.id, "txn_id" to it.txnId, "datetime" to it.time.toString(), "type" to it.type,
                    "currency_type" to if (it.coin.fiat) "Fiat" else "Crypto", "coin" to it.coin.symbol,
                    "amount" to it.amount.toPlainString(), "fees" to it.fee.toPlainString(), "status" to it.status,
                    "address" to it.address, "memo" to "", "account_number" to "", "bank_name" to "", "bank_ifsc" to "",
                    "tds_fee_amt" to "", "transfer_amount" to received.toPlainString(), "explorers" to listOf<String>(),
                )
            }
            mapOf("status" to "true", "data" to mapOf("download_status" to "1", "recordsTotal" to rows.size, "data" to page))
        }
    }

    private val invalidUser = mapOf("status" to "0", "message" to "Invalid User")
}
