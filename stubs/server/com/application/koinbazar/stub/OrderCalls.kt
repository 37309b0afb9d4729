package com.application.koinbazar.stub

import java.math.BigDecimal
import java.math.MathContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The user's order calls of the stand-in (StubServer.kt), on the shared [Orders] and the balances of
 * [Wallet]: trade/place_order (a buy holds amount × price of the quote coin, a sell the amount of
 * the base coin; more than the balance is refused; a stop-limit order's stop is its stopprice),
 * trade/cancel_order (an order of the pair that it names; gives back what is left),
 * trade/getpairbalance, and the open and completed orders a page of ten at a time
 * (trade/get_orders_new_test, trade/get_history_new, with the TDS that a sell paid). Each fill hands its coins to
 * the user's side; sums of coins are price times amount in BigDecimal, exact.
 */
class OrderCalls(
    private val accounts: Accounts, private val market: Market, private val wallet: Wallet, private val orders: Orders,
) {
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** The pair of "BTC_INR" or "BTC/INR", if the wallet holds both its coins. */
    private fun pair(name: String) = market.pairs.firstOrNull { p ->
        p.name == name.replace("_", "/") && listOf(p.base, p.quote).all { c -> wallet.coins.any { it.symbol == c.symbol } }
    }

    private fun coins(amount: Double) = BigDecimal.valueOf(amount)

    /** A sum as the screens show it: no trailing zeros, no exponent. */
    private fun text(sum: BigDecimal) = sum.stripTrailingZeros().toPlainString()

    /** Hands the coins of [order]'s fills since it had [filled] of its amount for [value] to its user. */
    private fun filled(order: Orders.Order, pair: Market.Pair, filled: Double, value: BigDecimal) {
        val amount = coins(order.filled) - coins(filled)
        if (order.buy) {
            wallet.credit(order.userId, pair.base.symbol, amount)
            // A buy held its own price; a fill below it gives the difference back.
            wallet.credit(order.userId, pair.quote.symbol, coins(order.price) * amount - (order.value - value))
        } else {
            // A user who pays TDS (Wallet.tdsOf) pays it on a sell's proceeds.
            val proceeds = order.value - value
            val tds = wallet.tdsOn(accounts.users[order.userId], proceeds)
            order.tds += tds
            wallet.credit(order.userId, pair.quote.symbol, proceeds - tds)
        }
    }

    /** What buying [amount] at the market costs, walking up the sell side (past its end: at the last price). */
    private fun cost(pair: Market.Pair, amount: Double): BigDecimal {
        var left = amount
        var cost = BigDecimal.ZERO
        for ((price, qty) in orders.book(pair, false)) {
            val take = minOf(left, qty)
            cost += times(price, take)
            left -= take
        }
        return cost + times(pair.last, left)
    }

    private fun row(o: Orders.Order) = mapOf(
        "trade_id" to o.id, "type" to if (o.buy) "buy" else "sell", "pair_name" to o.pair, "antime" to time.format(Date(o.time)),
    )

    private fun page(req: Req, rows: List<Map<String, Any>>) = mapOf(
        "status" to "true", "recordsTotal" to rows.size.toString(),
        "data" to rows.drop((req["pagesize"].toIntOrNull() ?: 0) * PAGE).take(PAGE),
    )

    private fun mine(req: Req, userId: String) = orders.all.filter {
        it.userId == userId && (req["pair_name"].isEmpty() || it.pair == req["pair_name"].replace("_", "/"))
    }.reversed()

    fun routes(server: StubServer) {
        server.route("trade/place_order") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val pair = pair(req["pair"]) ?: return@route refused("Unknown pair")
            val buy = req["type"] == "buy"
            val market = req["order_type"] == "market"
            val amount = req["amount"].toDoubleOrNull() ?: 0.0
            val price = if (market) pair.last else req["price"].toDoubleOrNull() ?: 0.0
            if (amount <= 0 || price <= 0) return@route refused("Enter a valid price and amount")
            val held = if (!buy) coins(amount) else if (market) cost(pair, amount) else times(price, amount)
            val coin = if (buy) pair.quote.symbol else pair.base.symbol
            if (held > wallet.balance(user.id, coin)) return@route refused("Insufficient balance")
            wallet.credit(user.id, coin, held.negate())
            // The users' open orders of the pair, waiting stop-limit orders too, with what they had filled.
            val before = orders.all.filter { it.pair == pair.name && it.status == "open" && it.userId != Orders.MAKER }
                .associateWith { it.filled to it.value }
            val order = orders.place(user.id, pair, buy, req["order_type"], if (market && buy) held.divide(coins(amount), MathContext.DECIMAL64).toDouble() else price, amount,
                req["stopprice"].toDoubleOrNull() ?: 0.0)
            for ((o, was) in before + (order to (0.0 to BigDecimal.ZERO))) if (o.filled > was.first) filled(o, pair, was.first, was.second)
            // What a market order could not fill is given back.
            if (order.status == "cancelled") wallet.credit(user.id, coin, if (buy) times(order.price, order.remaining) else coins(order.remaining))
            mapOf("status" to "true", "message" to "Order placed")
        }
        server.route("trade/cancel_order") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val order = orders.all.firstOrNull { it.id == req["trade_id"] && it.userId == user.id && it.pair == req["pair_name"].replace("_", "/") }
            // The advance-trade form's open orders (OpenOrdersFragment) read responseCode too.
            if (order == null || !orders.cancel(user.id, order.id)) return@route refused("No such open order") + ("responseCode" to "400")
            val pair = market.pair(order.pair)
            if (order.buy) wallet.credit(user.id, pair.quote.symbol, times(order.price, order.remaining))
            else wallet.credit(user.id, pair.base.symbol, coins(order.remaining))
            mapOf("status" to "true", "message" to "Order cancelled", "responseCode" to "200")
        }
        server.route("trade/getpairbalance") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            val pair = pair(req["pair"]) ?: return@route refused("Unknown pair")
            mapOf("status" to "true", "message" to "", "data" to listOf(pair.base, pair.quote).map {
                mapOf("currency_symbol" to it.symbol, "balance" to wallet.balance(user.id, it.symbol).toPlainString())
            })
        }
        server.route("trade/get_orders_new_test") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            page(req, mine(req, user.id).filter { it.status == "open" }.map {
                row(it) + mapOf("amount" to it.amount.toString(), "remainingAmount" to it.remaining.toString(),
                    "price" to it.price.toString(), "total" to text(times(it.price, it.amount)),
                    "filledpercentage" to (it.filled * 100 / it.amount).toString(), "status" to if (it.filled > 0) "partially" else it.status)
            })
        }
        server.route("trade/get_history_new") { req ->
            val user = accounts.session(req) ?: return@route invalidUser
            page(req, mine(req, user.id).filter { it.filled > 0 }.map { o ->
                row(o) + mapOf("amount" to o.filled.toString(), "price" to text(o.value.divide(coins(o.filled), MathContext.DECIMAL64)),
                    "total" to text(o.value), "fee" to "0", "tds_fee" to text(o.tds))
            })
        }
    }

    private val invalidUser = mapOf("status" to "false", "message" to "Invalid User")

    private fun refused(message: String) = mapOf("status" to "false", "message" to message)

    companion object {
        const val PAGE = 10
    }
}
