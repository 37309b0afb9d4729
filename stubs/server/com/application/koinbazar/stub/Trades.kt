package com.application.koinbazar.stub

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Random
import kotlin.concurrent.timer

/**
 * The trades of the stand-in (StubServer.kt) and the chart calls computed from them. Each pair's
 * history is made on first use: a trade every 15 minutes over the last 120 days, its price walking
 * back from the pair's last price, each amount about a 96th of the day's volume (the same history
 * for the same pair, run after run). The chart endpoint groups a pair's trades into candles of the
 * asked resolution; the chart socket tells each pair's room every 40 seconds to fetch them again.
 */
class Trades(private val market: Market) {
    class Trade(val time: Long, val price: Double, val amount: Double)

    class Candle(val time: Long, val open: Double, val high: Double, val low: Double, val close: Double, val volume: Double)

    /** Pair name → its trades, oldest first. */
    val history = HashMap<String, MutableList<Trade>>()

    fun of(pair: Market.Pair): MutableList<Trade> = history.getOrPut(pair.name) {
        val random = Random(pair.name.hashCode().toLong())
        val step = 15 * 60_000L
        val last = System.currentTimeMillis() / step * step
        var price = pair.last
        (0 until 120 * 96).map { i ->
            Trade(last - i * step, price, pair.volume / 96 * (0.5 + random.nextDouble())).also {
                price *= 1 + (random.nextDouble() - 0.5) / 50
            }
        }.reversed().toMutableList()
    }

    /**
     * The start of the candle that [time] falls in, for a resolution in minutes ("5", "60", "720")
     * or D, W (from Monday) and M, in UTC; null for another resolution.
     */
    fun candleStart(time: Long, resolution: String): Long? {
        val day = Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS)
        return when (resolution) {
            "D" -> day.toInstant().toEpochMilli()
            "W" -> day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toInstant().toEpochMilli()
            "M" -> day.withDayOfMonth(1).toInstant().toEpochMilli()
            else -> resolution.toLongOrNull()?.takeIf { it > 0 }?.let { time / (it * 60_000) * it * 60_000 }
        }
    }

    /** [trades] as candles of [resolution], oldest first: first and last price, highest, lowest, summed amount. */
    fun candles(trades: List<Trade>, resolution: String): List<Candle>? {
        if (candleStart(0, resolution) == null) return null
        return trades.groupBy { candleStart(it.time, resolution)!! }.map { (start, t) ->
            Candle(start, t.first().price, t.maxOf { it.price }, t.minOf { it.price }, t.last().price, t.sumOf { it.amount })
        }
    }

    private fun text(v: Double, places: Int) = BigDecimal.valueOf(v).setScale(places, RoundingMode.HALF_UP).toPlainString()

    fun routes(server: StubServer) {
        // Tradechart: the last 300 candles of the pair (symbol "BTC_INR"), each [time, open, low, high, close, volume].
        server.route("mm/chartNew/history_New") { req ->
            val pair = market.pairs.firstOrNull { it.name.replace("/", "_") == req["symbol"] }
            val candles = pair?.let { candles(of(it), req["resolution"]) }?.takeLast(300)
            if (pair == null || candles.isNullOrEmpty()) mapOf("res_data" to mapOf("status" to "0"), "res1" to emptyList<Any>())
            else mapOf(
                "res_data" to mapOf("status" to "1", "chart_from_time" to candles.first().time.toString(), "chart_to_time" to candles.last().time.toString()),
                "res1" to candles.map {
                    listOf(it.time, text(it.open, pair.priceLength), text(it.low, pair.priceLength), text(it.high, pair.priceLength),
                        text(it.close, pair.priceLength), text(it.volume, pair.amountLength))
                })
        }
        // The pair screens join the room of their pair ("BTC_INR"); the chart's is told to refresh every 40 seconds.
        server.io.addEventListener("connectroom", Map::class.java) { client, data, _ -> client.joinRoom(data["datakey"].toString()) }
        timer("chart_40_seconds", daemon = true, initialDelay = 40_000, period = 40_000) {
            for (pair in market.pairs) {
                val room = pair.name.replace("/", "_")
                server.io.getRoomOperations(room).sendEvent("chart_40_seconds", mapOf("pair" to room, "lastprice" to pair.last))
            }
        }
    }
}
