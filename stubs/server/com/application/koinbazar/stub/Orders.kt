package com.application.koinbazar.stub

import java.math.BigDecimal
import java.util.Random

/**
 * The orders of the stand-in (StubServer.kt), the state that the order book and the order calls
 * share. Each pair's book starts with resting orders of a market maker around the pair's last price
 * (the same for the same pair, run after run); a placed order first fills against the opposite
 * side at the resting price, best first (a market order at any price), each fill is a trade of
 * [Trades] and moves the pair's last price, and what is left of a limit order rests in the book.
 * A stop-limit order waits out of the book until the last price reaches its stop (a buy at or
 * above it, a sell at or below it), and then is matched and rests as a limit order at its price.
 */
class Orders(private val trades: Trades) {
    class Order(
        val id: String, val userId: String, val pair: String, val buy: Boolean, val orderType: String,
        val price: Double, val amount: Double, val stop: Double = 0.0, var filled: Double = 0.0, var status: String = "open",
        val time: Long = System.currentTimeMillis(),
    ) {
        val remaining get() = amount - filled

        /** An open stop-limit order whose stop the last price has not reached yet. */
        var waiting = stop > 0

        /** What its fills came to, in the quote coin: the sum of each fill's price times its amount. */
        var value: BigDecimal = BigDecimal.ZERO

        /** The TDS that its user paid on its proceeds (a sell's). */
        var tds: BigDecimal = BigDecimal.ZERO
    }

    /** Every order, oldest first. */
    val all = mutableListOf<Order>()
    private val seeded = HashSet<String>()
    private var next = 1

    /** The pair's resting orders, the market maker's first made on first use. */
    fun open(pair: Market.Pair): List<Order> {
        if (seeded.add(pair.name)) {
            val random = Random(pair.name.hashCode().toLong())
            for (i in 1..15) for (buy in listOf(true, false)) {
                val price = pair.last * (1 + (if (buy) -i else i) / 500.0)
                all += Order("m${next++}", MAKER, pair.name, buy, "limit", price, pair.volume / 500 * (0.5 + random.nextDouble()))
            }
        }
        return all.filter { it.pair == pair.name && it.status == "open" && !it.waiting }
    }

    /** A side of the pair's book: price → summed remaining amount, bids highest first, asks lowest first. */
    fun book(pair: Market.Pair, buy: Boolean): List<kotlin.Pair<Double, Double>> =
        open(pair).filter { it.buy == buy }.groupBy { it.price }.map { it.key to it.value.sumOf { o -> o.remaining } }
            .sortedBy { if (buy) -it.first else it.first }

    /**
     * Places an order of [userId]; a market order takes the book's prices, a stop-limit order waits
     * for its [stop]. Gives it after its fills and those of the stop-limit orders that they set off.
     */
    fun place(userId: String, pair: Market.Pair, buy: Boolean, orderType: String, price: Double, amount: Double, stop: Double = 0.0): Order {
        val order = Order("${next++}", userId, pair.name, buy, orderType, price, amount, if (orderType == "stoplimit") stop else 0.0)
        all += order
        if (!order.waiting) match(order, pair)
        while (true) {
            val due = all.firstOrNull {
                it.pair == pair.name && it.status == "open" && it.waiting && if (it.buy) pair.last >= it.stop else pair.last <= it.stop
            } ?: break
            due.waiting = false
            match(due, pair)
        }
        return order
    }

    /** Fills [order] against the opposite side at the resting prices; what is left of a limit order rests. */
    private fun match(order: Order, pair: Market.Pair) {
        val buy = order.buy
        val price = order.price
        val atMarket = order.orderType == "market"
        val against = open(pair).filter { it.buy != buy && (atMarket || if (buy) it.price <= price else it.price >= price) }
            .sortedBy { if (buy) it.price else -it.price }
        for (resting in against) {
            if (order.remaining <= 0) break
            val fill = minOf(order.remaining, resting.remaining)
            order.filled += fill
            val value = times(resting.price, fill)
            order.value += value
            resting.filled += fill
            resting.value += value
            if (resting.remaining <= 0) resting.status = "filled"
            trades.of(pair) += Trades.Trade(System.currentTimeMillis(), resting.price, fill, buy)
            pair.last = resting.price
        }
        order.status = if (order.remaining <= 0) "filled" else if (atMarket) "cancelled" else "open"
    }

    /** Cancels [userId]'s open order [id]; false when there is none. */
    fun cancel(userId: String, id: String): Boolean {
        val order = all.firstOrNull { it.id == id && it.userId == userId && it.status == "open" } ?: return false
        order.status = "cancelled"
        return true
    }

    companion object {
        const val MAKER = "maker"
    }
}
