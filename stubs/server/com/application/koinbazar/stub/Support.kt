package com.application.koinbazar.stub

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Fees, the blog and support tickets on the stand-in (StubServer.kt). The fee tables
 * (account/get_dynamic_fees) follow the market's pairs and the wallet's coins; the blog
 * (user/blogList) gives its posts, the newest first; the support calls (support/...) keep each
 * user's tickets with their replies, for the user whom the Authorization header's token signs in.
 * [answer] is where whoever stands in for the support desk replies to a ticket.
 */
class Support(private val accounts: Accounts, private val market: Market, private val wallet: Wallet) {
    class Post(val title: String, val keywords: String, val description: String, val image: String = "")

    class Reply(val description: String, val attachment: String, val byDesk: Boolean, val at: Long = System.currentTimeMillis())

    /** [status]: 0 waiting for the desk, 1 answered, 2 closed, as the app reads it. */
    class Ticket(val refNo: String, val userId: String, val category: String, val subject: String, val description: String) {
        var status = 0
        var updatedAt = System.currentTimeMillis()
        val replies = ArrayList<Reply>()
    }

    /** The newest last. */
    val posts = mutableListOf(
        Post("Fees explained", "fees, trading", "<p>Makers and takers pay the fee of their pair; withdrawals pay the coin's fee.</p>"),
        Post("Keep your account safe", "security", "<p>Turn on two-factor codes and never share them.</p>"),
    )

    val categories = linkedMapOf("1" to "Deposit and withdrawal", "2" to "Trading", "3" to "Account")

    val tickets = ArrayList<Ticket>()

    private fun time(ms: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(ms))

    private fun ticket(req: Req, refNo: String) = accounts.bearer(req)?.let { u -> tickets.firstOrNull { it.refNo == refNo && it.userId == u.id } }

    private fun fail(message: String) = mapOf("success" to false, "message" to message)

    /** The desk's reply to the ticket [refNo], which marks it answered. */
    fun answer(refNo: String, text: String) = tickets.first { it.refNo == refNo }.run {
        replies += Reply(text, "", true)
        status = 1
        updatedAt = System.currentTimeMillis()
    }

    fun routes(server: StubServer) {
        server.route("account/get_dynamic_fees") {
            mapOf("status" to "1", "data" to mapOf(
                "pair_details" to market.pairs.map {
                    mapOf("pair_name" to it.name, "min_amount" to BigDecimal.ONE.movePointLeft(it.amountLength).toPlainString(),
                        "maker_fee" to it.makerFee, "taker_fee" to it.takerFee, "status" to "1")
                },
                "fees_details" to wallet.coins.map {
                    mapOf("assets" to it.symbol, "fee" to it.fee.toPlainString(), "min" to it.min.toPlainString(), "max" to it.max.toPlainString(),
                        "depmin" to it.min.toPlainString(), "deposit_status" to "Enabled", "withdraw_status" to "Enabled")
                },
            ))
        }

        server.route("user/blogList") { req ->
            val page = req["page"].toIntOrNull() ?: 1
            mapOf("status" to "true", "data" to posts.reversed().drop((page - 1) * 10).take(10).map {
                mapOf("title" to it.title, "meta_keywords" to it.keywords, "description" to it.description, "image" to it.image)
            })
        }

        server.route("support/ticket_category") { categories.map { (id, name) -> mapOf("id" to id, "category" to name) } }

        server.route("support/create_ticket") { req ->
            val u = accounts.bearer(req)
            when {
                u == null -> fail("Unauthorized")
                req["subject"].isBlank() || req["description"].isBlank() -> fail("Subject and description are required")
                req["categoryId"] !in categories -> fail("Invalid category")
                else -> Ticket("TK" + (tickets.size + 1).toString().padStart(6, '0'), u.id, req["categoryId"], req["subject"].trim(), req["description"])
                    .also { tickets += it }.let { mapOf("success" to true, "message" to "Ticket created", "referenceNo" to it.refNo) }
            }
        }

        server.route("support/ticket_list") { req ->
            val u = accounts.bearer(req) ?: return@route fail("Unauthorized")
            val size = req["pageSize"].toIntOrNull() ?: 10
            val mine = tickets.filter { it.userId == u.id }.sortedByDescending { it.updatedAt }
            mapOf("totalElements" to mine.size, "content" to mine.drop((req["pageNum"].toIntOrNull() ?: 0) * size).take(size).map {
                mapOf("subject" to it.subject, "updatedAt" to time(it.updatedAt), "referenceNo" to it.refNo, "description" to it.description, "status" to it.status)
            })
        }

        server.route("support/view_reply") { req ->
            val t = ticket(req, req["refNo"]) ?: return@route fail("No such ticket")
            val name = accounts.users.getValue(t.userId).run { "$firstName $lastName".trim().ifEmpty { email } }
            mapOf("success" to true, "ticket" to mapOf("referenceNo" to t.refNo, "subject" to t.subject, "status" to t.status, "username" to name,
                "replies" to t.replies.map {
                    mapOf("description" to it.description, "attachment" to it.attachment, "replied" to if (it.byDesk) "1" else "0", "repliedAt" to time(it.at))
                }))
        }

        server.route("support/reply") { req ->
            val t = ticket(req, req["refNo"])
            when {
                t == null -> fail("No such ticket")
                t.status == 2 -> fail("The ticket is closed")
                req["description"].isBlank() -> fail("Enter a message")
                else -> {
                    t.replies += Reply(req["description"], req["attachment"].takeUnless { it == "null" }.orEmpty(), false)
                    t.status = if (req["ticketStatus"] == "2") 2 else 0
                    t.updatedAt = System.currentTimeMillis()
                    mapOf("success" to true, "message" to "Message sent")
                }
            }
        }
    }
}
