package com.application.koinbazar.stub

import java.util.UUID

/**
 * The users of the stand-in (StubServer.kt) and their sessions, which every signed-in call checks:
 * the app sends the session as user_id (its preference loginId) and token. Sign-up, log-in and the
 * other account calls work on this state; each issue's calls add the fields they keep.
 */
class Accounts {
    class User(
        val id: String, var email: String, var password: String,
        var firstName: String = "", var lastName: String = "", var mobile: String = "", var country: String = "",
    )

    val users = LinkedHashMap<String, User>()

    /** token → the id of the user whom it signs in. */
    val sessions = HashMap<String, String>()

    private var lastId = 0

    // Ids count on past the deleted accounts, so that no new user takes a deleted one's id.
    fun add(email: String, password: String) = User((++lastId).toString(), email, password).also { users[it.id] = it }

    fun byLogin(usernameOrEmail: String) = users.values.firstOrNull { it.email.equals(usernameOrEmail, true) || it.mobile == usernameOrEmail }

    /** A log-in to an account, from the address [ip]; [ok] is false for a refused one. */
    class Login(val userId: String, val ip: String, val ok: Boolean, val at: Long = System.currentTimeMillis())

    /** Every log-in, the oldest first; the log-in calls append to it. */
    val logins = ArrayList<Login>()

    /** Starts a session for [user] and gives its token. */
    fun signIn(user: User) = UUID.randomUUID().toString().also { sessions[it] = user.id }

    /** The user whose session the request carries (user_id and token), or null. */
    fun session(req: Req): User? = sessions[req["token"]]?.takeIf { it == req["user_id"] }?.let { users[it] }
}
