/*
 * Tests turning two-factor on and off, the e-mail step and phone verification, all starting from
 * the security screens. Screens are opened through SecurityScreens.open, so closeAll after each
 * test destroys them. Each move between screens is followed by taking the intent the previous
 * screen started and opening its target with it. The codes a user would receive are read from the
 * server's stores, such as the issued secrets and accounts.codes. Results are checked on
 * user.verification: "1" after the authenticator, "2" after the e-mail step and "0" after turning
 * off.
 */
package com.application.koinbazar.ui

import android.widget.RadioButton
import android.widget.TextView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.stub.Accounts
import com.application.koinbazar.ui.SecurityScreens.open
import com.application.koinbazar.ui.SecurityScreens.signedIn
import com.application.koinbazar.ui.SecurityScreens.snackbar
import com.application.koinbazar.ui.SecurityScreens.started
import com.application.koinbazar.ui.SecurityScreens.type
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The log-in verification: two-factor, the e-mail step and the phone check, from the security screens. */
@RunWith(RobolectricTestRunner::class)
class LoginVerificationTest {
    private val server = Backend.server

    /**
     * Destroys this test's screens before the next test starts.
     */
    @After
    fun close() = SecurityScreens.closeAll()

    /** SecurityTFA as SecurityActivity opens it, once the stand-in's security type has checked one of its choices. */
    private fun securityTfa(): SecurityTFA {
        val security = open(SecurityActivity::class.java)
        // Tapping this layout on SecurityActivity is what starts SecurityTFA.
        security.findViewById<android.view.View>(R.id.referralalert_layout).performClick()
        val tfa = open(SecurityTFA::class.java, started(security))
        // A checked radio button shows the screen has loaded the user's current security type.
        Backend.await { listOf(R.id.authenticator_button, R.id.smsverify_button, R.id.noneverify_button).any { tfa.findViewById<RadioButton>(it).isChecked } }
        return tfa
    }

    /** The two-factor screen that [tfa]'s choice [button] opens, its secret loaded; [code] gets the code of the secret. */
    private fun verification(tfa: SecurityTFA, button: Int): TFA_VerificationActivity {
        // Choosing an option starts the verification screen. The wait lasts until that screen
        // shows the issued secret.
        tfa.findViewById<RadioButton>(button).performClick()
        val screen = open(TFA_VerificationActivity::class.java, started(tfa))
        Backend.await { screen.findViewById<TextView>(R.id.qraddress_text).text.toString().takeIf { it.isNotEmpty() } }
        return screen
    }

    /**
     * Computes the current TOTP for the user's issued secret with the server's authenticator,
     * zero-padded to six digits. For example, 42 becomes "000042".
     */
    private fun code(user: Accounts.User) = "%06d".format(server.security.authenticator.getTotpPassword(server.security.secrets.getValue(user.id)))

    @Test
    fun twoFactorTurnsOnWithTheCodeOfTheIssuedSecretAndOffAgain() {
        val user = signedIn("tess@example.com")
        var tfa = securityTfa()
        // A new user starts with no second factor.
        assertEquals(true, tfa.findViewById<RadioButton>(R.id.noneverify_button).isChecked)
        var screen = verification(tfa, R.id.authenticator_button)
        // The screen shows the same secret the server issued to the user.
        assertEquals(server.security.secrets[user.id], screen.findViewById<TextView>(R.id.qraddress_text).text.toString())
        // This code always differs from the current one.
        screen.type(R.id.secrettext, if (code(user) == "000000") "111111" else "000000")
        screen.findViewById<TextView>(R.id.submit).performClick()
        assertEquals("Invalid two-factor code", snackbar(screen))
        screen.type(R.id.secrettext, code(user))
        screen.findViewById<TextView>(R.id.submit).performClick()
        // The stand-in turns two-factor on before the screen reads its answer, so the wait is for the screen's button.
        Backend.await { screen.findViewById<TextView>(R.id.submit).text.toString().takeIf { it == screen.getString(R.string.btndisable) } }
        // The server records "1" once the authenticator is on.
        assertEquals("1", user.verification)

        tfa = securityTfa()
        // The reopened screen now reflects the authenticator choice.
        assertEquals(true, tfa.findViewById<RadioButton>(R.id.authenticator_button).isChecked)
        screen = verification(tfa, R.id.noneverify_button)
        // Turning two-factor off also takes a current code.
        screen.type(R.id.secrettext, code(user))
        screen.findViewById<TextView>(R.id.submit).performClick()
        // The screen finishes once two-factor is off.
        Backend.await { screen.isFinishing }
        assertEquals("0", user.verification)
    }

    @Test
    fun theMailedCodeTurnsOnTheEmailStep() {
        // FirebaseInitProvider is installed before the e-mail screen opens, as SignInTest does
        // before each of its tests.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.application.koinbazar.firebaseinitprovider")
        val user = signedIn("erin@example.com")
        val tfa = securityTfa()
        tfa.findViewById<RadioButton>(R.id.smsverify_button).performClick()
        val mail = open(EmailVerifyActivity::class.java, started(tfa))
        // The code sent for this step is stored under "mail1:<user id>".
        mail.type(R.id.pinview, Backend.await { server.accounts.codes["mail1:${user.id}"] })
        mail.findViewById<TextView>(R.id.verify_btn).performClick()
        Backend.await { mail.isFinishing }
        assertEquals("2", user.verification)
    }

    @Test
    fun anUnknownNumberIsRefusedAndAPhoneIsVerifiedWithTheCodeSentToIt() {
        val user = signedIn("phil@example.com").apply { mobile = "9123456780" }
        // The number is set both on the server's user and in the local profile the screen reads.
        SharedPreference(RuntimeEnvironment.getApplication()).setprofile("p_mobile", user.mobile)
        val phone = open(VerifyPhoneActivity::class.java)
        // Before any send, the button shows the enable-OTP text.
        assertEquals(phone.getString(R.string.enableotp), phone.findViewById<TextView>(R.id.sendotp).text.toString())
        phone.type(R.id.mobilenum, "9000000001")
        phone.findViewById<TextView>(R.id.sendotp).performClick()
        assertEquals("Mobile number is not registered", Backend.await { ShadowToast.getTextOfLatestToast() })
        // A refused number starts no code screen.
        assertEquals(null, shadowOf(phone).nextStartedActivity)
        phone.type(R.id.mobilenum, user.mobile)
        phone.findViewById<TextView>(R.id.sendotp).performClick()
        val otp = open(OTP_VerificationActivity::class.java, started(phone))
        val boxes = listOf(R.id.edit_one, R.id.edit_two, R.id.edit_three, R.id.edit_four, R.id.edit_five, R.id.edit_six)
        // Each digit of the server's phone code goes into its own box, digit i into box i.
        server.accounts.codes.getValue("phone:${user.id}").forEachIndexed { i, digit -> otp.type(boxes[i], digit.toString()) }
        otp.findViewById<TextView>(R.id.otp_verify_btn).performClick()
        assertEquals("SMS verification enabled", Backend.await { ShadowToast.getTextOfLatestToast() })
        // The screen must finish and the server must list the user for SMS verification.
        assertEquals(listOf(true, true), listOf(otp.isFinishing, user.id in server.security.sms))
    }
}
