/*
 * A stand-in for the exchange's backend, which can't be had here (README.md names it). One local
 * port answers what the app sends to every host that controller/Api.kt names: the trade host
 * (trade/...), the profile host (auth/..., user/..., upload), the wallet host (account/...) and the
 * chart hosts, and serves socket.io (Engine.IO v4, through netty-socketio) for its three socket
 * URLs. It answers only the calls that the app makes, keeps its state in memory and computes each
 * answer from the request and that state. Every answer is HTTP 200 with the JSON status field that
 * its caller checks, since the app never looks at HTTP codes; kb-token is ignored.
 * Start: StubServer(port).start() (port 0: a free one), or `mvn -q test-compile exec:java@server
 * [-Dstub.port=PORT]`; the app then runs with -Dkoinbazar.server=http://127.0.0.1:PORT/.
 */
package com.application.koinbazar.stub

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOServer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelPipeline
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames.CONTENT_LENGTH
import io.netty.handler.codec.http.HttpHeaderNames.CONTENT_TYPE
import io.netty.handler.codec.http.HttpResponseStatus.NOT_FOUND
import io.netty.handler.codec.http.HttpResponseStatus.OK
import io.netty.handler.codec.http.HttpUtil
import io.netty.handler.codec.http.HttpVersion.HTTP_1_1
import io.netty.handler.codec.http.QueryStringDecoder
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlin.text.Charsets.UTF_8

val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

class StubServer(port: Int = 0) {
    val port = if (port > 0) port else ServerSocket(0).use { it.localPort }
    val market = Market()
    val accounts = Accounts()
    val wallet = Wallet(accounts, market)
    val trades = Trades(market)
    val orders = Orders(trades)
    val passcode = Passcode(accounts)
    val security = Security(accounts, passcode)
    val auth = Auth(accounts, security)
    val profile = Profile(accounts, auth, wallet)
    val support = Support(accounts, market, wallet)
    val referrals = Referrals(accounts, orders, market, wallet)
    val kyc = Kyc(accounts, profile)
    private val routes = HashMap<String, (Req) -> Any>()

    /** socket.io on 127.0.0.1:[port]; the other HTTP requests pass its handlers and reach [Http]. */
    val io = SocketIOServer(Configuration().also {
        it.hostname = "127.0.0.1"
        it.port = this.port
        it.isAllowCustomRequests = true
        it.socketConfig.isReuseAddress = true
    })

    init {
        io.setPipelineFactory(object : SocketIOChannelInitializer() {
            override fun addSocketioHandlers(pipeline: ChannelPipeline) {
                super.addSocketioHandlers(pipeline)
                pipeline.addBefore(WRONG_URL_HANDLER, "stub", Http())
            }
        })
        market.routes(this)
        passcode.routes(this)
        wallet.routes(this)
        auth.routes(this)
        profile.routes(this)
        trades.routes(this)
        val banks = Banks(accounts, wallet).also { it.routes(this) }
        profile.security += { user -> banks.standing(user) }
        security.routes(this)
        support.routes(this)
        referrals.routes(this)
        kyc.routes(this)
        OrderBook(market, accounts, orders, trades).routes(this)
        OrderCalls(accounts, market, wallet, orders).routes(this)
    }

    /** Answers the path (no leading slash) with [answer]'s result as JSON (a ByteArray: as a PDF), one request at a time. */
    fun route(path: String, answer: (Req) -> Any) {
        routes[path] = answer
    }

    /** The answer of [path] that is routed so far, or null. */
    fun answerOf(path: String) = routes[path]

    fun start() = apply { io.start() }

    fun stop() = io.stop()

    private inner class Http : SimpleChannelInboundHandler<FullHttpRequest>() {
        override fun channelRead0(ctx: ChannelHandlerContext, request: FullHttpRequest) {
            val uri = QueryStringDecoder(request.uri())
            val answer = routes[uri.path().removePrefix("/")]
            val from = (ctx.channel().remoteAddress() as InetSocketAddress).address.hostAddress
            val result = answer?.let { synchronized(this@StubServer) { it(Req(uri, request.content().toString(UTF_8), request.headers().associate { h -> h.key.lowercase() to h.value }, from)) } }
            val body = result as? ByteArray ?: (if (result == null) "{}" else gson.toJson(result)).toByteArray(UTF_8)
            val response = DefaultFullHttpResponse(HTTP_1_1, if (result == null) NOT_FOUND else OK, Unpooled.wrappedBuffer(body))
            response.headers().set(CONTENT_TYPE, if (result is ByteArray) "application/pdf" else "application/json; charset=utf-8")
                .setInt(CONTENT_LENGTH, response.content().readableBytes())
            val sent = ctx.writeAndFlush(response)
            if (!HttpUtil.isKeepAlive(request)) sent.addListener(ChannelFutureListener.CLOSE)
        }
    }
}

/**
 * A request's fields: those of its body, read as JSON whatever the Content-Type says, else as form fields, over its query's;
 * its [headers] by lower-case name; [bearer]: the token of its Authorization header; [ip]: the address that it came from.
 */
class Req(uri: QueryStringDecoder, body: String, val headers: Map<String, String> = emptyMap(), val ip: String = "") {
    val bearer get() = headers["authorization"].orEmpty().removePrefix("Bearer ")

    @Suppress("UNCHECKED_CAST")
    val fields: Map<String, Any?> = uri.parameters().mapValues { it.value.first() } +
        if (body.trimStart().startsWith("{")) gson.fromJson(body, Map::class.java) as Map<String, Any?>
        else QueryStringDecoder(body, false).parameters().mapValues { it.value.first() }

    /** A field as the app's optString reads it: "" when missing, and JSON 6 as "6". */
    operator fun get(key: String): String = when (val v = fields[key]) {
        null -> ""
        is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
        else -> v.toString()
    }
}

fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Stand-in backend on http://127.0.0.1:${server.port}/: run the app with -Dkoinbazar.server=http://127.0.0.1:${server.port}/")
}
