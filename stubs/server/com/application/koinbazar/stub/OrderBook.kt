package com.application.koinbazar.stub

import com.corundumstudio.socketio.ClientOperations
import kotlin.concurrent.timer

/**
 * The order book of the stand-in (StubServer.kt), computed from the resting orders of [Orders]: the
 * trade screen's book calls (trade/orderbook, trade/p2porderbook and trade/lp_orderbook, as the
 * pair's liq picks), the user's open prices on a pair (trade/openorder) and the book's socket
 * events. A screen that joins a pair's room gets the book at once, and the room gets it again
 * whenever it changes, with the latest trades when orders filled.
 */
class OrderBook(private val market: Market, private val accounts: Accounts, private val orders: Orders, private val trades: Trades) {
    private fun pairOf(name: String) = market.pairs.firstOrNull { it.name.replace("/", "_") == name }

    /** A side's best 20 levels as [price, amount], bids highest first, asks lowest first. */
    private fun levels(pair: Market.Pair, buy: Boolean) = orders.book(pair, buy).take(20)

    /** The book as trade/p2porderbook and emitorderbooks give it: {status, data{bids[[price, amount]], asks}}. */
    private fun book(pair: Market.Pair) = mapOf("status" to "1", "data" to mapOf(
        "bids" to levels(pair, true).map { listOf(text(it.first, pair.priceLength), text(it.second, pair.amountLength)) },
        "asks" to levels(pair, false).map { listOf(text(it.first, pair.priceLength), text(it.second, pair.amountLength)) }))

    /** A side of trade/lp_orderbook: an object keyed "0", "1", … of [price, amount, total]. */
    private fun lpSide(pair: Market.Pair, buy: Boolean) = levels(pair, buy).withIndex().associate { (i, l) ->
        i.toString() to listOf(text(l.first, pair.priceLength), text(l.second, pair.amountLength), text(l.first * l.second, pair.priceLength))
    }

    /** Sends [pair]'s book to [to] as the socket of its liq's screen reads it. */
    private fun sendBook(pair: Market.Pair, to: ClientOperations) = when (pair.liq) {
        "0" -> to.sendEvent("emitorderbookMatchengine", mapOf("type" to "snapshot", "data" to book(pair)["data"]))
        // Read from the second argument: the prices and amounts of each side, a list each.
        "2" -> to.sendEvent("lpemitorderbooks", pair.name, mapOf(
            "buyprice" to levels(pair, true).map { text(it.first, pair.priceLength) }, "qtybuy" to levels(pair, true).map { text(it.second, pair.amountLength) },
            "sellprice" to levels(pair, false).map { text(it.first, pair.priceLength) }, "qtysell" to levels(pair, false).map { text(it.second, pair.amountLength) }))
        else -> to.sendEvent("emitorderbooks", book(pair))
    }

    /** Room → what its screens were last sent: the book and the number of trades. */
    private val sent = HashMap<String, String>()

    fun routes(server: StubServer) {
        server.route("trade/p2porderbook") { req ->
            pairOf(req["pair"])?.let { book(it) } ?: mapOf("status" to "0", "data" to mapOf<String, Any>())
        }
        // The best prices, as the book's labels read them: the bids highest first, the asks highest
        // first too (the best ask last). The call carries no session, so it never logs one out.
        server.route("trade/orderbook") { req ->
            pairOf(req["pair_name"])?.let { pair ->
                val side = { buy: Boolean -> levels(pair, buy).map { mapOf("price" to text(it.first, pair.priceLength)) } }
                mapOf("response_code" to "700", "response_data" to mapOf("buy" to side(true), "sell" to side(false).reversed()))
            } ?: mapOf("response_code" to "404", "logout_status" to false)
        }
        server.route("trade/lp_orderbook") { req ->
            pairOf(req["pair"])?.let { mapOf("status" to true, "buy" to lpSide(it, true), "sell" to lpSide(it, false)) } ?: mapOf("status" to false)
        }
        // The prices of the user's open orders on the pair, which the book marks.
        server.route("trade/openorder") { req ->
            val user = accounts.session(req)
            val pair = pairOf(req["pair_name"])
            val mine = if (user == null || pair == null) emptyList() else orders.open(pair).filter { it.userId == user.id }
            mapOf("status" to (user != null).toString(), "data" to mine.map { mapOf("Price" to text(it.price, pair!!.priceLength), "Type" to if (it.buy) "buy" else "sell") })
        }
        // connectroom joins the room (Trades.kt); liq "0" screens join with l2connection.
        server.io.addEventListener("connectroom", Map::class.java) { client, data, _ ->
            pairOf(data["datakey"].toString())?.let { synchronized(server) { sendBook(it, client) } }
        }
        server.io.addEventListener("l2connection", Map::class.java) { client, data, _ ->
            client.joinRoom(data["datakey"].toString())
            pairOf(data["datakey"].toString())?.let { synchronized(server) { sendBook(it, client) } }
        }
        timer("orderbook", daemon = true, period = 300) {
            synchronized(server) {
                for (pair in market.pairs) {
                    val room = pair.name.replace("/", "_")
                    val screens = server.io.getRoomOperations(room)
                    if (screens.clients.isEmpty()) {
                        sent.remove(room)
                        continue
                    }
                    val now = gson.toJson(book(pair)) + " " + trades.of(pair).size
                    val before = sent.put(room, now) ?: continue
                    if (before.substringBefore(" ") != now.substringBefore(" ")) sendBook(pair, screens)
                    if (before.substringAfter(" ") != now.substringAfter(" ")) {
                        screens.sendEvent(if (pair.liq == "2") "lpemittradehistoryBin" else "emittradehistoryBin", trades.latest(pair))
                    }
                }
            }
        }
    }
}
