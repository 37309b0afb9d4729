/*
 * Exercises the settings screens under Robolectric against Backend.server: theme, default
 * currency, activity log, notification and quick-trade switches, account deletion, profile editing
 * and log-out. signedIn creates a server user and writes the e-mail and the logged-in status to
 * SharedPreference, as a log-in would. Each test acts on the real views and waits through
 * Backend.await for the server's answer. It then checks the server's records, the stored
 * preferences and the next screen started. Night mode is process-wide, so the theme test returns
 * it to light before it ends.
 */
package com.application.koinbazar.ui

import android.graphics.drawable.ColorDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Appclass
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.stub.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val accounts get() = Backend.server.accounts

    /** A user of the stand-in, signed in on the app as a log-in stores it. */
    private fun signedIn(email: String): Accounts.User {
        val user = Backend.signedIn(email)
        SharedPreference(app).apply {
            setuserinfo("u_email", email)
            setloginstatus("loginstatus", "true")
        }
        return user
    }

    @Test
    fun theDarkThemeIsKeptOnTheNextStart() {
        // A fresh run starts in light mode.
        val theme = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        assertTrue(theme.findViewById<RadioButton>(R.id.lightmode_rbtn).isChecked)
        theme.findViewById<View>(R.id.darkmode_layout).performClick()
        // Lets 400 ms of delayed main-looper work run before the mode is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        theme.findViewById<View>(R.id.colorback).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(theme).nextStartedActivity.component!!.className)

        (app as Appclass).onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val again = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        assertTrue(again.findViewById<RadioButton>(R.id.darkmode_rbtn).isChecked)
        // The screen's background is the night background colour.
        assertEquals(ContextCompat.getColor(again, R.color.background_night),
            (again.findViewById<View>(R.id.themes_).background as ColorDrawable).color)

        // The night mode is the process's, and a change of it recreates every activity still open, also those of
        // earlier tests (a log-in screen's recreation clears the session). Light again, as the next start makes it,
        // with those recreations run here.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun aChosenDefaultCurrencyIsSavedForTheUser() {
        val user = signedIn("cur@example.com")
        val screen = Robolectric.buildActivity(CurrencyPreferenceActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.currencypref_recycler)
        // Waits for the currency list to arrive from the server.
        Backend.await { (list.adapter?.itemCount ?: 0) > 0 }
        // Lays the list out so its rows exist as children; 1000 by 2000 px gives them room.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("INR", screen.findViewById<TextView>(R.id.inr_txt).text)
        val usd = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.preferencecoin).text == "USD" }
        // Tapping USD saves it locally and finishes the screen at once, while the server's copy is
        // awaited last.
        usd.findViewById<View>(R.id.preference_layout).performClick()
        assertTrue(screen.isFinishing)
        assertEquals("USD", SharedPreference(app).getCurrency("currency"))
        Backend.await { Backend.server.profile.settings[user.id]?.currency == "USD" }
    }

    @Test
    fun theActivityLogListsTheUsersLogInsNewestFirstAndTellsTheRefusedOnes() {
        val user = signedIn("log@example.com")
        // Three log-ins: a refused one and an accepted one for this user, and one for user "99"
        // that must not show.
        accounts.logins.add(Accounts.Login(user.id, "10.0.0.1", false, 1_700_000_000_000))
        accounts.logins.add(Accounts.Login("99", "10.0.0.9", true))
        accounts.logins.add(Accounts.Login(user.id, "10.0.0.2", true, 1_700_000_060_000))
        val screen = Robolectric.buildActivity(ActivityLogs::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.activitylog_recycler)
        Backend.await { list.adapter != null }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Only the user's own two log-ins are listed.
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.getChildAt(0)
        // The newest, at 1_700_000_060_000, comes first, and datetext holds its IP.
        assertEquals("10.0.0.2", first.findViewById<TextView>(R.id.datetext).text)
        // The date of the log-in, in UTC, shown in the device's zone.
        assertEquals(SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Date(1_700_000_060_000)),
            first.findViewById<TextView>(R.id.iptext).text)
        // Accepted and refused log-ins get different labels.
        assertEquals("Login success", first.findViewById<TextView>(R.id.logout).text)
        assertEquals("Login failed", list.getChildAt(1).findViewById<TextView>(R.id.logout).text)
    }

    @Test
    fun theNotificationAndQuickTradeSwitchesAreSentToTheServer() {
        val user = signedIn("sw@example.com")
        val notify = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        // Setting isChecked fires the switch's change listener, which sends the setting to the
        // server.
        notify.findViewById<Switch>(R.id.lgnotificationswitch).isChecked = true
        Backend.await { Backend.server.profile.settings[user.id]?.switches?.get("new_device_login") == 1 }
        // Turning this switch on also stores "1" under referral_skip locally.
        assertEquals("1", SharedPreference(app).getSwitchData("referral_skip"))
        // Each answer's toast is awaited, so that none reaches the next test.
        Backend.await { ShadowToast.shownToastCount() == 1 }

        val trade = Robolectric.buildActivity(TradeSettingsActivity::class.java).setup().get()
        trade.findViewById<Switch>(R.id.skipbuy_switch).isChecked = true
        Backend.await { Backend.server.profile.settings[user.id]?.switches?.get("quicktrade") == 1 }
        Backend.await { ShadowToast.shownToastCount() == 2 }
        // The second toast is the answer to the quick-trade change.
        assertEquals("Enabled", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDeletedAccountCanNoLongerSignIn() {
        val user = signedIn("del@example.com")
        val screen = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        // The e-mail field is filled in from the stored u_email.
        assertEquals("del@example.com", screen.findViewById<EditText>(R.id.del_mail_edt).text.toString())
        screen.findViewById<EditText>(R.id.del_pswd_edt).setText("wrong")
        screen.findViewById<View>(R.id.del_acc_btn).performClick()
        Backend.await { ShadowToast.getTextOfLatestToast() != null }
        // A wrong password leaves the account on the server.
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast())
        assertEquals(user, accounts.byLogin("del@example.com"))

        // The password that the account from Backend.signedIn was given, as this test relies on.
        screen.findViewById<EditText>(R.id.del_pswd_edt).setText("Secret#123")
        screen.findViewById<View>(R.id.del_acc_btn).performClick()
        Backend.await { screen.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertNull(accounts.byLogin("del@example.com"))
        // Deletion ends all of the user's sessions and clears the login status and the id from the
        // preferences.
        assertTrue(accounts.sessions.values.none { it == user.id })
        assertNull(SharedPreference(app).getloginstatus("loginstatus"))
        assertNull(SharedPreference(app).getID("loginId"))
    }

    @Test
    fun anEditedProfileIsReloadedFromTheServerAndAnEmptyFieldIsRefused() {
        // The server's profile holds names and a country but no address, state, city or pincode
        // yet.
        val user = signedIn("pro@example.com").apply { firstName = "Ann"; lastName = "Lee"; country = "India" }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Waits for the KYC status, which shows that the settings screen has loaded.
        Backend.await { settings.findViewById<TextView>(R.id.kycstat_result).text == "Unverified" }
        settings.findViewById<View>(R.id.profile_cons).performClick()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        fun field(id: Int) = profile.findViewById<EditText>(id)
        // The profile form is filled from the server before it is edited.
        Backend.await { field(R.id.firstname_edt).text.toString() == "Ann" }
        field(R.id.address_edt).setText("1 Main Road")
        field(R.id.state_edt).setText("Kerala")
        field(R.id.city_edt).setText("Kochi")
        profile.findViewById<View>(R.id.tvSubmit).performClick()
        shadowOf(getMainLooper()).idle()
        // The empty pincode is refused with this snackbar.
        assertEquals("Enter your pincode", profile.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)

        field(R.id.pincode_edt).setText("682001")
        profile.findViewById<View>(R.id.tvSubmit).performClick()
        // Once saved, the profile screen starts SettingsActivity again.
        Backend.await { shadowOf(profile).nextStartedActivity }.let { assertEquals(SettingsActivity::class.java.name, it.component!!.className) }
        assertEquals("Kochi", Backend.server.profile.settings[user.id]!!.city)
        // The fields, reloaded from the server, keep the new pincode, and the header joins the
        // first and last names.
        assertEquals("682001", field(R.id.pincode_edt).text.toString())
        assertEquals("Ann Lee", profile.findViewById<TextView>(R.id.mUpload).text)
    }

    @Test
    fun logOutEndsTheSessionAndClearsTheUser() {
        val user = signedIn("out@example.com")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.logout_cons).performClick()
        // The log-out asks for confirmation in a dialog, and that dialog's button carries it out.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.logout_btn).performClick()
        Backend.await { settings.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertTrue(accounts.sessions.values.none { it == user.id })
        assertNull(SharedPreference(app).getloginstatus("loginstatus"))
        assertNull(SharedPreference(app).getID("loginId"))
    }
}
