package com.application.koinbazar.stub

import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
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
 * The trade history calls and socket events give a pair's latest trades, the newest first.
 * When a trade moves a pair's last price, every socket gets the pair's ticker (getpairinfo).
 */
class Trades(private val market: Market) {
    /** A trade; [buy]: the taker bought. */
    class Trade(val time: Long, val price: Double, val amount: Double, val buy: Boolean = true)

    class Candle(val time: Long, val open: Double, val high: Double, val low: Double, val close: Double, val volume: Double)

    /** Pair name → its trades, oldest first. */
    val history = HashMap<String, MutableList<Trade>>()

    fun of(pair: Market.Pair): MutableList<Trade> = history.getOrPut(pair.name) {
        val random = Random(pair.name.hashCode().toLong())
        val step = 15 * 60_000L
        val last = System.currentTimeMillis() / step * step
        var price = pair.last
        (0 until 120 * 96).map { i ->
            Trade(last - i * step, price, pair.volume / 96 * (0.5 + random.nextDouble()), random.nextBoolean()).also {
                price *= 1 + (random.nextDouble() - 0.5) / 250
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

    private val utc = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)

    /** TradePairs' list: the pair's latest 20 trades, the newest first. */
    fun latest(pair: Market.Pair) = mapOf("responseCode" to "200", "data" to of(pair).takeLast(20).reversed().map {
        mapOf("price" to text(it.price, pair.priceLength), "amount" to text(it.amount, pair.amountLength),
            "datetime" to utc.format(Instant.ofEpochMilli(it.time)), "buy" to if (it.buy) 1 else 0)
    })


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
        // TradePairs: the latest trades of the pair (pair_name "BTC_INR"), for the external-liquidity pairs too.
        for (path in listOf("trade/tradehistory", "trade/lp_tradehistory")) {
            server.route(path) { req ->
                market.pairs.firstOrNull { it.name.replace("/", "_") == req["pair_name"] }?.let { latest(it) }
                    ?: mapOf("responseCode" to "400", "data" to emptyList<Any>())
            }
        }
        // The pair screens join the room of their pair ("BTC_INR") and get its latest trades; the
        // chart's room is told to refresh every 40 seconds.
        server.io.addEventListener("connectroom", Map::class.java) { client, data, _ ->
            val room = data["datakey"].toString()
            client.joinRoom(room)
            market.pairs.firstOrNull { it.name.replace("/", "_") == room }?.let {
                synchronized(server) { client.sendEvent(if (it.liq == "2") "lpemittradehistoryBin" else "emittradehistoryBin", latest(it)) }
            }
        }
        // The pair lists' live prices: when a trade moves a pair's last price, every socket gets the
        // pair's ticker as "getpairinfo" (the market list takes it for any pair, whatever room it joined).
        val sentPrice = HashMap<String, Double>()
        timer("getpairinfo", daemon = true, period = 300) {
            synchronized(server) {
                for (p in market.pairs) if (sentPrice.put(p.name, p.last).let { it != null && it != p.last }) {
                    server.io.broadcastOperations.sendEvent("getpairinfo", market.worth(p) + mapOf("pair_name" to p.name,
                        "lastprice" to text(p.last, p.priceLength), "perchange" to p.change, "volume" to text(p.volume, p.amountLength),
                        "high" to text(maxOf(p.high, p.last), p.priceLength), "low" to text(minOf(p.low, p.last), p.priceLength)))
                }
            }
        }
        timer("chart_40_seconds", daemon = true, initialDelay = 40_000, period = 40_000) {
            for (pair in market.pairs) {
                val room = pair.name.replace("/", "_")
                server.io.getRoomOperations(room).sendEvent("chart_40_seconds", mapOf("pair" to room, "lastprice" to pair.last))
            }
        }
    }
}
