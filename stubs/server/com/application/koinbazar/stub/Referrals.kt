package com.application.koinbazar.stub

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Referrals, trade contests and trade reports on the stand-in (StubServer.kt), computed from the
 * users of [Accounts] and the orders of [Orders]. Each user's referral ID is made from the user's
 * id; a friend is a user who signed up with it (Accounts.User.referCode). The referrer earns
 * [SHARE] of the taker fee of each of a friend's filled orders, in USDT. A contest on a pair is
 * upcoming before its start, active until its end, then completed; its leaderboard ranks the users
 * who joined by the value that they traded on the pair between its start and its end. A trade
 * report is a PDF of the user's filled orders between two dates.
 */
class Referrals(private val accounts: Accounts, private val orders: Orders, private val market: Market, private val wallet: Wallet) {
    class Report(val userId: String, val from: String, val to: String, val rows: Int)
    class Contest(val id: String, val name: String, val pair: String, var start: Long, var end: Long, val prizes: List<Int>) {
        /** user id → when the user joined. */
        val entries = LinkedHashMap<String, Long>()
    }

    /** The trade reports given, the oldest first. */
    val reports = mutableListOf<Report>()

    private val day = 24 * 3600 * 1000L
    private val now get() = System.currentTimeMillis()

    val contests = mutableListOf(
        Contest("1", "BTC sprint", "BTC/USDT", now + day, now + 8 * day, listOf(500, 300, 200)),
        Contest("2", "ETH week", "ETH/USDT", now - day, now + 6 * day, listOf(300, 200, 100)),
        Contest("3", "BTC classic", "BTC/USDT", now - 10 * day, now - 3 * day, listOf(1000, 500)),
    )

    fun code(user: Accounts.User) = "KBZ" + user.id.padStart(5, '0')

    fun friends(user: Accounts.User) = accounts.users.values.filter { it.referCode.equals(code(user), true) }

    /** The user's filled (or partly filled) orders, the newest first. */
    private fun fills(userId: String) = orders.all.filter { it.userId == userId && it.filled > 0 }.reversed()

    /** What one unit of the order's quote coin is worth in USDT. */
    private fun usdt(order: Orders.Order): Double = market.pair(order.pair).quote.symbol.let {
        if (it == "USDT") 1.0 else 1.0 / market.pair("USDT/INR").last
    }

    private fun commission(order: Orders.Order) =
        order.value.toDouble() * market.pair(order.pair).takerFee.toDouble() / 100 * SHARE * usdt(order)

    fun status(c: Contest) = when {
        now < c.start -> "upcoming"
        now < c.end -> "active"
        else -> "completed"
    }

    /** The entrants, the most traded first: user, number of trades, traded value. */
    fun leaderboard(c: Contest) = c.entries.keys.mapNotNull { accounts.users[it] }.map { user ->
        val traded = orders.all.filter { it.userId == user.id && it.pair == c.pair && it.filled > 0 && it.time in c.start until c.end }
        Triple(user, traded.size, traded.sumOf { it.value })
    }.sortedByDescending { it.third }

    private val date = SimpleDateFormat("yyyy-MM-dd")
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun <T> page(req: Req, rows: List<T>) = rows.drop((req["pageNum"].toIntOrNull() ?: 0) * (req["pageSize"].toIntOrNull() ?: 10))
        .take(req["pageSize"].toIntOrNull() ?: 10).let { if (req["sortOrder"] == "asc") it.reversed() else it }

    fun routes(server: StubServer) {
        server.route("user/referral_details") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            mapOf("status" to "1", "data" to mapOf("referral_id" to code(user), "friends" to friends(user).size))
        }
        server.route("user/referfriendslist") { req ->
            val user = accounts.bearer(req) ?: return@route mapOf("content" to emptyList<Any>(), "message" to "Unauthorized")
            mapOf("content" to page(req, friends(user).sortedByDescending { it.since }.map { f ->
                val earned = fills(f.id).sumOf { commission(it) }
                mapOf("email" to f.email, "status" to if (earned > 0) "Trading" else "Registered",
                    "commission" to String.format("%.6f", earned), "updatedAt" to iso.format(Date(f.since)))
            }))
        }
        server.route("user/referraltradecomission") { req ->
            val user = accounts.bearer(req) ?: return@route mapOf("content" to emptyList<Any>(), "message" to "Unauthorized")
            mapOf("content" to page(req, friends(user).flatMap { f -> fills(f.id).map { f to it } }.sortedByDescending { it.second.time }.map { (f, o) ->
                mapOf("email" to f.email, "commissionKBC" to "0", "commissionUSDT" to String.format("%.6f", commission(o)),
                    "updatedAt" to iso.format(Date(o.time)))
            }))
        }
        server.route("user/get_tradecontest_list") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            val rows = contests.groupBy { status(it) }.mapValues { (_, list) ->
                list.map { c ->
                    mapOf("id" to c.id, "contest_id" to c.id, "pair_id" to market.pairs.indexOfFirst { it.name == c.pair }.toString(),
                        "contest_name" to c.name, "status" to status(c), "date" to time.format(Date(c.start)),
                        "start_date" to time.format(Date(c.start)), "end_date" to time.format(Date(c.end)),
                        "pair_name" to c.pair, "pair_name_sec_currency" to c.pair.substringAfter("/"),
                        "total_ranks" to c.prizes.size.toString(), "prize_pool" to c.prizes.sum().toString(), "contest_image" to "",
                        "join_status" to if (user.id in c.entries) "1" else "0", "from_currency" to "", "to_currency" to "")
                }
            }
            mapOf("status" to "1", "data" to mapOf("pending_contests" to rows["upcoming"].orEmpty(),
                "acive_contests" to rows["active"].orEmpty(), "complete_contests" to rows["completed"].orEmpty()))
        }
        server.route("user/join_tradecontest") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            val c = contests.firstOrNull { it.id == req["contest_id"] }
            when {
                c == null -> mapOf("status" to "0", "responseCode" to "failure", "message" to "No such contest")
                status(c) == "completed" -> mapOf("status" to "0", "responseCode" to "failure", "message" to "The contest is over")
                user.id in c.entries -> mapOf("status" to "0", "responseCode" to "failure", "message" to "Already joined")
                else -> {
                    c.entries[user.id] = now
                    mapOf("status" to "1", "responseCode" to "success", "message" to "Joined ${c.name}")
                }
            }
        }
        server.route("user/tradecontest_view") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            val c = contests.firstOrNull { it.id == req["contest_id"] }
                ?: return@route mapOf("status" to "0", "responseCode" to "No such contest")
            mapOf("status" to "1", "responseCode" to "success", "data" to mapOf(
                "contest_price" to c.prizes.mapIndexed { i, p -> mapOf("rank" to "${i + 1}", "winnig_price" to "$p") },
                "leader_board" to leaderboard(c).mapIndexed { i, (u, n, value) ->
                    mapOf("rank" to "${i + 1}", "fullname" to "${u.firstName} ${u.lastName}".trim().ifEmpty { u.email },
                        "total_trades" to "$n", "total" to String.format("%.2f", value))
                },
                "join_status" to if (user.id in c.entries) "1" else "0", "price_currency" to "USDT",
                "trade_contest" to mapOf("status" to status(c), "contest_name" to c.name, "prize_pool" to "${c.prizes.sum()}",
                    "contest_cms" to "<p>Trade ${c.pair}: the highest traded value wins.</p>", "total_ranks" to "${c.prizes.size}",
                    "terms" to "<p>Only trades between the start and the end count.</p>",
                    "start_date" to time.format(Date(c.start)), "end_date" to time.format(Date(c.end))),
            ))
        }
        // transaction_id is the report's period, "from_to" (yyyy-MM-dd, both days counted), type "Trade".
        server.route("export-pdf/") { req ->
            val user = accounts.session(req) ?: return@route accounts.invalid
            val (from, to) = runCatching { req["transaction_id"].split("_").map { date.parse(it).time } }.getOrNull()
                ?.takeIf { it.size == 2 } ?: return@route mapOf("status" to "0", "message" to "Invalid period")
            val rows = fills(user.id).filter { it.time >= from && it.time < to + day }
            reports += Report(user.id, date.format(Date(from)), date.format(Date(to)), rows.size)
            wallet.receipt(listOf("Trade report ${date.format(Date(from))} to ${date.format(Date(to))}") + rows.map {
                "${time.format(Date(it.time))} ${it.pair} ${if (it.buy) "Buy" else "Sell"} ${it.filled} for ${String.format("%.2f", it.value)}"
            })
        }
    }

    companion object {
        /** The referrer's share of a friend's fee. */
        const val SHARE = 0.2
    }
}
