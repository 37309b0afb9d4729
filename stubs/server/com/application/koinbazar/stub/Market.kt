package com.application.koinbazar.stub

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The market of the stand-in (StubServer.kt): its coins, the listed pairs with their 24-hour
 * figures, each user's favourite pairs and the home banners, and the public market calls of the
 * start screens, computed from them. A pair's base coin goes out as to_* and fircurr, its quote
 * coin as from_*, seccurr and currency, as the app reads them (base first in "BTC/INR"). The
 * icons, amount_type, price_type, min_amount and min_trade_amount, which the app only stores, are
 * left out: it reads them as "".
 */
/** [v] to [places] decimal places, as the app reads the stand-in's prices and amounts. */
fun text(v: Double, places: Int): String = BigDecimal.valueOf(v).setScale(places, RoundingMode.HALF_UP).toPlainString()

/** [price] times [amount], exactly: what an order's fill or hold comes to in the quote coin. */
fun times(price: Double, amount: Double): BigDecimal = BigDecimal.valueOf(price) * BigDecimal.valueOf(amount)

class Market {
    class Coin(val symbol: String, val name: String, val id: Int)

    class Pair(
        val base: Coin, val quote: Coin, var open: Double, var last: Double, var high: Double, var low: Double,
        var volume: Double, val liq: String = "1", val liqname: String = "", val priceLength: Int = 2,
        val amountLength: Int = 6, val makerFee: String = "0.1", val takerFee: String = "0.2",
    ) {
        val name get() = "${base.symbol}/${quote.symbol}"

        /** The change since the 24-hour open, in percent to two places. */
        val change get() = Math.round((last - open) / open * 10000) / 100.0
    }

    class Banner(val id: Int, val image: String, val link: String, var active: Boolean = true)

    val coins = listOf(Coin("INR", "Indian Rupee", 1), Coin("USDT", "Tether", 2), Coin("BTC", "Bitcoin", 3),
        Coin("ETH", "Ethereum", 4), Coin("XRP", "Ripple", 5), Coin("TRX", "Tron", 6)).associateBy { it.symbol }

    /** In listing order, the oldest first. */
    val pairs = mutableListOf(
        pair("BTC/INR", 2850000.0, 2920000.0, 2950000.0, 2830000.0, 12.5),
        pair("ETH/INR", 190000.0, 186200.0, 193000.0, 185500.0, 140.0),
        pair("USDT/INR", 88.5, 88.9, 89.2, 88.1, 250000.0),
        pair("BTC/USDT", 32000.0, 32850.0, 33000.0, 31900.0, 40.0, liq = "2", liqname = "external"),
        pair("XRP/INR", 52.0, 55.1, 55.6, 51.4, 900000.0, priceLength = 4),
        pair("ETH/USDT", 2140.0, 2095.0, 2150.0, 2080.0, 600.0, liq = "2", liqname = "external"),
        pair("TRX/INR", 10.2, 9.85, 10.4, 9.8, 1200000.0, priceLength = 4),
    )

    /** user_id → the names of the pairs that the user marked as favourites. */
    val favourites = HashMap<String, MutableSet<String>>()

    val banners = mutableListOf(Banner(1, "", ""), Banner(2, "", ""))

    fun pair(name: String) = pairs.first { it.name == name }

    private fun pair(name: String, open: Double, last: Double, high: Double, low: Double, volume: Double,
                     liq: String = "1", liqname: String = "", priceLength: Int = 2) =
        name.split("/").let { (b, q) -> Pair(coins.getValue(b), coins.getValue(q), open, last, high, low, volume, liq, liqname, priceLength) }

    /** What one unit of [coin] is worth in INR, through its INR pair. */
    private fun inr(coin: Coin): Double = if (coin.symbol == "INR") 1.0 else pair("${coin.symbol}/INR").last

    /** The pair's last price in rupees and in dollars (through USDT), as the pair lists and the ticker give it. */
    fun worth(p: Pair): Map<String, String> {
        val inr = p.last * inr(p.quote)
        return mapOf("price_inr" to text(inr, 2), "price_usd" to text(inr / inr(coins.getValue("USDT")), 4))
    }

    /** The fields that the market list and the home lists both read. */
    private fun common(p: Pair, user: String) = mapOf(
        "pair_name" to p.name, "name" to p.base.name, "to_fullname" to p.base.name, "liq" to p.liq, "liqname" to p.liqname,
        "price_length" to p.priceLength, "amount_length" to p.amountLength, "maker_fee" to p.makerFee, "taker_fee" to p.takerFee,
        "high" to text(p.high, p.priceLength), "low" to text(p.low, p.priceLength), "volume" to text(p.volume, p.amountLength),
        "compress_volume" to "1", "favourite_status" to if (p.name in favourites[user].orEmpty()) "like" else "unlike",
    )

    private fun listed(p: Pair, user: String) = common(p, user) + mapOf(
        "fircurr" to p.base.symbol, "seccurr" to p.quote.symbol, "price" to text(p.last, p.priceLength), "change" to p.change,
    )

    fun routes(server: StubServer) {
        // MarketFragment: one tab of pairs for each quote coin, the user's favourites marked "like".
        server.route("trade/allmarketpairs_favourites") { req ->
            mapOf("alldata" to pairs.groupBy { it.quote }.values.map { tab ->
                mapOf("data" to tab.map { p ->
                    common(p, req["user_id"]) + worth(p) + mapOf(
                        "currency" to p.quote.symbol, "to_symbol" to p.base.symbol, "from_symbol" to p.quote.symbol,
                        "to_symbol_id" to p.base.id, "from_symbol_id" to p.quote.id, "lastprice" to text(p.last, p.priceLength),
                        "perchange" to p.change,
                    )
                })
            })
        }
        // HomeFragment's trending rupee pairs, by the day's traded value; the New tab's, the newest listed first.
        server.route("trade/newrecentlist") { req ->
            mapOf("status" to "true",
                "trendingpairs" to pairs.filter { it.quote.symbol == "INR" }.sortedByDescending { it.volume * it.last }.map { listed(it, req["user_id"]) },
                "listpairs" to pairs.reversed().map { listed(it, req["user_id"]) })
        }
        // The Gainers and Losers tabs: the pairs that rose, the most first, and those that fell, the most first.
        server.route("trade/newprftloss") { req ->
            mapOf("status" to "true",
                "gainers" to pairs.filter { it.change > 0 }.sortedByDescending { it.change }.map { listed(it, req["user_id"]) },
                "losers" to pairs.filter { it.change < 0 }.sortedBy { it.change }.map { listed(it, req["user_id"]) })
        }
        // The trade screen's star (AddFavouritesRequest): the signed-in user's pair ("BTC/INR" or "BTC_INR")
        // joins or leaves the favourites that the market list marks "like".
        server.route("user/addremove_favourite") { req ->
            val user = server.accounts.session(req) ?: return@route mapOf("status" to "false", "message" to "Invalid session")
            val name = req["pair"].replace("_", "/")
            if (pairs.none { it.name == name }) return@route mapOf("status" to "false", "message" to "Unknown pair")
            val set = favourites.getOrPut(user.id) { mutableSetOf() }
            val liked = set.add(name) || !set.remove(name)
            mapOf("status" to "true", "favourite_status" to if (liked) "like" else "unlike",
                "message" to if (liked) "Added to favourites" else "Removed from favourites")
        }
        // HomeFragment's banner slider: the active banners.
        server.route("user/banner_list") {
            mapOf("status" to "true", "banners" to banners.filter { it.active }.map {
                mapOf("banner_id" to it.id, "banner_image" to it.image, "banner_link" to it.link, "status" to "1")
            })
        }
    }
}
