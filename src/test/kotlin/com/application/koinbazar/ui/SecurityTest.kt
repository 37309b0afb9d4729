/*
 * Tests changing the password and the passcode. It also defines SecurityScreens, the helpers this
 * test and LoginVerificationTest share. signedIn seeds a server user and writes the shared
 * preferences that the app reads as a logged-in session. open registers each activity controller
 * in a shared list so that closeAll can tear them down later. snackbar polls while advancing the
 * main looper's clock, and started takes the intent a screen launched.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.stub.Accounts
import com.application.koinbazar.ui.SecurityScreens.logIn
import com.application.koinbazar.ui.SecurityScreens.open
import com.application.koinbazar.ui.SecurityScreens.signedIn
import com.application.koinbazar.ui.SecurityScreens.snackbar
import com.application.koinbazar.ui.SecurityScreens.started
import com.application.koinbazar.ui.SecurityScreens.type
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SecurityTest {
    private val server = Backend.server

    @Test
    fun aChangedPasswordLogsInAndTheOldOneIsRefused() {
        signedIn("pat@example.com")
        val change = open(ChangePassword::class.java)
        change.type(R.id.old_pswd_edt, "Secret@123")
        change.type(R.id.new_pswd_edt, "weakpassword")
        change.type(R.id.reset_confirm_edt, "weakpassword")
        change.findViewById<TextView>(R.id.update_pasword).performClick()
        // The new password fails the screen's check, and the newpass_notvalid snackbar is shown.
        assertEquals(change.getString(R.string.newpass_notvalid), snackbar(change))

        change.type(R.id.old_pswd_edt, "Wrong@123")
        change.type(R.id.new_pswd_edt, "Better@456")
        change.type(R.id.reset_confirm_edt, "Better@456")
        change.findViewById<TextView>(R.id.update_pasword).performClick()
        // The wait is for a snackbar starting with "Current", since an earlier one may still be on
        // screen.
        assertEquals("Current password is incorrect", Backend.await { snackbar(change).takeIf { it.startsWith("Current") } })

        change.type(R.id.old_pswd_edt, "Secret@123")
        change.findViewById<TextView>(R.id.update_pasword).performClick()
        // A successful change opens LoginActivity and sets the local login status to "false".
        assertEquals(LoginActivity::class.java.name, started(change).component!!.className)
        assertEquals("false", SharedPreference(change).getloginstatus("loginstatus"))
        // The status of a direct login is "0" with the old password and "1" with the new one.
        assertEquals(listOf("0", "1"), listOf(logIn("pat@example.com", "Secret@123"), logIn("pat@example.com", "Better@456")))
    }

    @Test
    fun theOldPasscodeThenTheNewOneTwiceChangesThePasscode() {
        val user = signedIn("pia@example.com")
        // The PIN is stored on the server and in the local "pin" preference alike.
        server.passcode.pins[user.id] = "2580"
        SharedPreference(RuntimeEnvironment.getApplication()).setStringData("pin", "2580")
        val change = open(ChangePasscode::class.java, Intent().putExtra("pinvalue", "0"))
        val keys = listOf(R.id.txtViewNum0, R.id.txtViewNum1, R.id.txtViewNum2, R.id.txtViewNum3, R.id.txtViewNum4,
            R.id.txtViewNum5, R.id.txtViewNum6, R.id.txtViewNum7, R.id.txtViewNum8, R.id.txtViewNum9)
        "1111".forEach { change.findViewById<TextView>(keys[it - '0']).performClick() }
        // Each character c taps keys[c - '0']. The wrong old PIN 1111 gives the valid_oldpin
        // snackbar.
        assertEquals(change.getString(R.string.valid_oldpin), snackbar(change))
        "258013571357".forEach { change.findViewById<TextView>(keys[it - '0']).performClick() }
        // The next line's twelve taps are the old PIN 2580 and then 1357 twice. They end by
        // starting CreatePinActivity with isFrom set to "passcode".
        val pin = started(change)
        assertEquals(listOf(CreatePinActivity::class.java.name, "passcode"), listOf(pin.component!!.className, pin.getStringExtra("isFrom")))
        // The server now holds the new PIN.
        assertEquals("1357", server.passcode.pins[user.id])
    }
}

/** The signed-in user and the screen steps that SecurityTest and LoginVerificationTest share. */
internal object SecurityScreens {
    /** A user of the stand-in, signed in as the login screen leaves it, an_jt_status cleared. */
    fun signedIn(email: String): Accounts.User {
        val user = Backend.signedIn(email, "Secret@123")
        SharedPreference(RuntimeEnvironment.getApplication()).apply {
            // These preference writes are the session state the app checks to treat the user as
            // logged in.
            setUserid("userid", user.id)
            setloginstatus("loginstatus", "true")
            listOf("loginemail" to email, "loginipAddress" to "", "logindeviceToken" to "").forEach { setStringData(it.first, it.second) }
        }
        // The password is also set on LoginActivity's static field.
        LoginActivity.password = "Secret@123"
        return user
    }

    /**
     * This list lives in an object, so it spans tests until closeAll clears it.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Each controller is added before setup runs, so a screen whose setup throws is still torn
     * down by closeAll.
     */
    fun <A : Activity> open(type: Class<A>, intent: Intent = Intent()) = Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** Destroys the screens opened, so that a later test's theme switch recreates none of them. */
    fun closeAll() {
        // Each teardown runs inside runCatching, so one failing screen does not stop the rest from
        // closing.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call consumes one started screen.
     */
    fun started(from: Activity) = Backend.await { shadowOf(from).nextStartedActivity }

    /**
     * The text of the snackbar shown on [on]. The clock moves on while it waits: the snackbar manager shows one snackbar at a
     * time, and one that an earlier test left showing makes way only once its exit animation has run.
     */
    fun snackbar(on: Activity) = Backend.await {
        // Each poll moves the clock 20 ms, so an exit animation can finish while the loop waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The result is null until a snackbar is attached, and Backend.await keeps polling until
        // then.
        on.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * optString returns an empty string when the answer has no status.
     */
    fun logIn(email: String, password: String) = Backend.call(Api.LOGIN_NEW, JSONObject().put("usernameOrEmail", email).put("password", password)).optString("status")
}
