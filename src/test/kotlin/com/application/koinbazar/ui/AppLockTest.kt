/*
 * Runs the app-lock flow under Robolectric against Backend.server. A logged-in state with the lock
 * on is written to SharedPreference, the splash is started and idled until it opens
 * CreatePinActivity, and digits are tapped on that screen's keypad. The tests cover creating and
 * confirming a passcode, refusing a wrong one, and setting a new one through the security switch
 * after a fresh log-in. They also cover signing out when the stored session is no longer valid.
 * Each check waits through Backend.await for the screen that is started once the server answers.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Looper.getMainLooper
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.stub.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    /** The screen that the splash opens, opened with the splash's intent. */
    private fun pinScreenAfterSplash(): CreatePinActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper by 2.1 s of fake time; the next line requires the splash to
        // have started its next screen within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100))
        val started: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(CreatePinActivity::class.java.name, started.component!!.className)
        // The PIN screen is built with the splash's own intent, so any extras it carries reach
        // that screen.
        return Robolectric.buildActivity(CreatePinActivity::class.java, started).setup().get()
    }

    /**
     * Indexed by digit, so keys[7] is the view for 7.
     */
    private val keys = listOf(R.id.txtViewNum0, R.id.txtViewNum1, R.id.txtViewNum2, R.id.txtViewNum3, R.id.txtViewNum4,
        R.id.txtViewNum5, R.id.txtViewNum6, R.id.txtViewNum7, R.id.txtViewNum8, R.id.txtViewNum9)

    /**
     * Each character's distance from '0' picks its key, so "2580" taps keys 2, 5, 8 and 0 in turn.
     */
    private fun CreatePinActivity.type(pin: String) = pin.forEach { findViewById<TextView>(keys[it - '0']).performClick() }

    /** The screen that [activity] opens once the stand-in has answered. */
    private fun opened(activity: Activity): String {
        // Backend.await keeps polling until a screen has been started, then yields its class name.
        return Backend.await { shadowOf(activity).nextStartedActivity }.component!!.className
    }

    /** A user of the stand-in, logged in as the login screen leaves it (with [token]), the app lock on. */
    private fun loggedInWithTheLockOn(email: String, token: (Accounts.User) -> String): SharedPreference {
        val user = Backend.server.accounts.add(email, "secret1")
        val prefs = SharedPreference(RuntimeEnvironment.getApplication())
        prefs.setintrostatus("intro", "fine")
        prefs.setID("loginId", user.id)
        prefs.setUserid("userid", user.id)
        // The token is whatever [token] returns: a session from signIn, or a string the server
        // never issued.
        prefs.setToken("token", token(user))
        prefs.setloginstatus("loginstatus", "true")
        prefs.setischecked("isChecked", true)
        prefs.setPreferenz("an_jt_status", "")
        return prefs
    }

    @Test
    fun aLockedStartCreatesThePasscodeThenLetsOnlyThatPasscodeIn() {
        // A real session, so the entered passcode lets the user in.
        loggedInWithTheLockOn("lock@example.com") { Backend.server.accounts.signIn(it) }
        val create = pinScreenAfterSplash()
        val title = create.findViewById<TextView>(R.id.pinTitle)
        assertEquals("Create PIN", title.text)
        create.type("2580")
        assertEquals("Enter Confirm PIN", title.text)
        // Confirming with the same digits ends the creation step and opens HomeActivity.
        create.type("2580")
        assertEquals(HomeActivity::class.java.name, opened(create))

        // A second start finds the stored passcode and asks for it instead of creating one.
        val enter = pinScreenAfterSplash()
        val enterTitle = enter.findViewById<TextView>(R.id.pinTitle)
        assertEquals("Enter Your PIN", enterTitle.text)
        enter.type("1111")
        // A wrong passcode leaves the title asking again, starts nothing, keeps the stored PIN and
        // leaves the screen open.
        Backend.await { enterTitle.text == "Enter Your PIN" }
        assertEquals(null, shadowOf(enter).nextStartedActivity)
        assertEquals("2580", SharedPreference(enter).getStringData("pin"))
        assertFalse(enter.isFinishing)
        enter.type("2580")
        assertEquals(HomeActivity::class.java.name, opened(enter))
    }

    @Test
    fun aUserWhoLogsInAgainTurnsTheLockOnWithANewPasscode() {
        // The account has this device's brand and model among its devices, and the server holds
        // the PIN 2580 for it before the log-in.
        val user = Backend.server.accounts.add("again@example.com", "Secret@123").apply { devices += "${Build.BRAND}/${Build.MODEL}" }
        Backend.server.passcode.pins[user.id] = "2580"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        SharedPreference(login).setPreferenz("an_jt_status", "")
        login.findViewById<EditText>(R.id.login_mail_edt).setText(user.email)
        login.findViewById<EditText>(R.id.login_pswd_edt).setText("Secret@123")
        login.findViewById<TextView>(R.id.signin).performClick()
        assertEquals(HomeActivity::class.java.name, opened(login))

        val security = Robolectric.buildActivity(SecurityActivity::class.java).setup().get()
        // The switch is marked pressed before it is checked, the way a touch leaves it.
        security.findViewById<Switch>(R.id.pin_switch).apply { isPressed = true; isChecked = true }
        val create = Robolectric.buildActivity(CreatePinActivity::class.java, shadowOf(security).nextStartedActivity).setup().get()
        create.type("1357")
        create.type("1357")
        Backend.await { create.isFinishing }
        // The new passcode has replaced 2580 on the server.
        assertEquals("1357", Backend.server.passcode.pins[user.id])

        val enter = pinScreenAfterSplash()
        assertEquals("Enter Your PIN", enter.findViewById<TextView>(R.id.pinTitle).text)
        enter.type("1357")
        assertEquals(HomeActivity::class.java.name, opened(enter))
    }

    @Test
    fun aPasscodeEnteredAfterTheSessionEndedSignsTheUserOut() {
        // The server never issued this token, so entering the correct stored passcode still ends
        // in a sign-out.
        val prefs = loggedInWithTheLockOn("ended@example.com") { "an-ended-session" }
        prefs.setStringData("pin", "2580")
        val enter = pinScreenAfterSplash()
        enter.type("2580")
        assertEquals(LoginActivity::class.java.name, opened(enter))
        assertTrue(enter.isFinishing)
        // Sign-out sets the login status to "false", sets isChecked to false and removes the
        // stored PIN.
        assertEquals("false", prefs.getloginstatus("loginstatus"))
        assertEquals(false, prefs.getischecked("isChecked"))
        assertEquals(null, prefs.getStringData("pin"))
    }
}
