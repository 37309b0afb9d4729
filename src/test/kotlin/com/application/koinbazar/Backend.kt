package com.application.koinbazar

import android.os.Looper
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.stub.Accounts
import com.application.koinbazar.stub.StubServer
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in backend (stubs/server) for tests that make the app's requests. It starts once for
 * each Robolectric sandbox, on a free port that koinbazar.server then names, so touch it before
 * controller/Api is first read.
 */
object Backend {
    /**
     * The URL ends in "/", so API paths are appended directly to it.
     */
    val server = StubServer().start().also { System.setProperty("koinbazar.server", "http://127.0.0.1:${it.port}/") }

    /** A new user of the stand-in, signed in on the app as a log-in stores the session, an_jt_status cleared. */
    fun signedIn(email: String, password: String = "Secret#123"): Accounts.User {
        val user = server.accounts.add(email, password)
        SharedPreference(RuntimeEnvironment.getApplication()).apply {
            setID("loginId", user.id)
            setToken("token", server.accounts.signIn(user))
            setloginstatus("loginstatus", "true")
            // An empty status means both call() and the screens send no kb-token.
            setPreferenz("an_jt_status", "")
        }
        return user
    }

    /**
     * Sends [body] to [url] as the screens do (POST with a JSON body, GET without one; kb-token
     * only while an_jt_status is "1", which tests leave cleared) and waits for the answer.
     */
    fun call(url: String, body: JSONObject? = null): JSONObject {
        val app = RuntimeEnvironment.getApplication()
        var answer: String? = null
        var error: VolleyError? = null
        val request = object : StringRequest(if (body == null) Method.GET else Method.POST, url, { answer = it }, { error = it }) {
            override fun getHeaders(): MutableMap<String, String> = hashMapOf("kb-type" to "android").also {
                if (SharedPreference(app).getPreferenz("an_jt_status") == "1") it["kb-token"] = Commonclass().getJToken(50000)
            }

            override fun getBody() = body?.toString()?.toByteArray()

            override fun getBodyContentType() = "application/json; charset=utf-8"
        }
        val queue = Volley.newRequestQueue(app).apply { add(request) }
        // runCatching absorbs the timeout, so a missing answer surfaces below as an AssertionError
        // carrying the URL and the Volley error.
        runCatching { await { answer ?: error } }
        // The queue is stopped after every call, so its dispatcher threads do not outlive the
        // call.
        queue.stop()
        return JSONObject(answer ?: throw AssertionError("no answer from $url", error))
    }

    /**
     * Idles the main looper, where the answers of the screens' requests land, until [done] gives a
     * value (not null, not false, no exception) and returns it; fails after about 10 s.
     */
    fun <T : Any> await(done: () -> T?): T {
        var last: Throwable? = null
        // 1000 rounds with a 10 ms sleep each give about 10 s, plus the time spent idling.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            try {
                // A result of false counts as not done, so boolean checks and lookups can both be
                // polled here.
                done()?.let { if (it != false) return it }
            } catch (e: Exception) {
                // The last exception is kept so that the timeout error reports it as its cause.
                last = e
            }
            Thread.sleep(10)
        }
        throw AssertionError("timed out", last)
    }
}
