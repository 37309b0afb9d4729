/*
 * Tests sign-up, the login variants, maintenance, forgotten passwords and the tiles that Home's
 * profile load drives. Every test goes through the real screens, chaining each one by the intent
 * the previous screen started. The codes a user would receive are read from the server's accounts:
 * codes, sessions and known devices. signUp fills and sends the form. signedUpAtHome builds on it:
 * it verifies the code, registers this device, logs in and opens Home with the intent the login
 * starts. Server settings a test changes are put back in finally blocks.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.GetPublicIP
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.stub.Req
import com.application.koinbazar.ui.SecurityScreens.snackbar
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.WithdrawBottomFragment
import com.google.firebase.provider.FirebaseInitProvider
import com.toptoche.searchablespinner.SearchableSpinner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val accounts = Backend.server.accounts

    /** Installs the manifest's FirebaseInitProvider as Android does at start (Robolectric installs no providers). */
    @Before
    fun startFirebase() {
        // Runs before every test here, since the sign-up and login screens start after it.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.application.koinbazar.firebaseinitprovider")
    }

    /** No layout pass is left pending for the screens that stay open after a test. */
    @After
    fun idle() = shadowOf(getMainLooper()).idle()

    /**
     * Unlike SecurityScreens.started, this is a local copy used only by the screens of this class.
     */
    private fun started(from: Activity) = Backend.await { shadowOf(from).nextStartedActivity }

    /**
     * Reads the text of the custom toast layout. The result stays null, and the await keeps
     * polling, until a toast with that view appears.
     */
    private fun toast() = Backend.await { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString() }

    /**
     * Unlike SecurityScreens.open, screens opened here are not registered for teardown.
     */
    private fun <A : Activity> open(type: Class<A>, intent: Intent) = Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Opens the login screen, clears an_jt_status behind it (the kb-token key is withheld) and signs in. */
    private fun logIn(email: String, password: String) = Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
        // The key is cleared after setup and before the sign-in tap.
        SharedPreference(this).setPreferenz("an_jt_status", "")
        type(R.id.login_mail_edt, email)
        type(R.id.login_pswd_edt, password)
        findViewById<TextView>(R.id.signin).performClick()
    }

    /**
     * Returns loginId, token, loginstatus and userid, in that order.
     */
    private fun session(on: Activity) = SharedPreference(on).run { listOf(getID("loginId"), getToken("token"), getloginstatus("loginstatus"), getUserid("userid")) }

    /**
     * Fills the sign-up form for [first] [last] with the country at [country] of the sign-up list (1 India, 3 United
     * Kingdom) on [signup] (a new sign-up screen by default), sends it and gives that screen and the code screen that it opens.
     */
    private fun signUp(first: String, last: String, email: String, mobile: String, country: Int,
                       signup: SignupActivity = Robolectric.buildActivity(SignupActivity::class.java).setup().get()): Pair<SignupActivity, MobileVerifyActivity> {
        val countries = signup.findViewById<SearchableSpinner>(R.id.country_edt)
        // The list has loaded once the adapter holds more than one entry. Selecting before then
        // would pick from an empty list.
        Backend.await { countries.adapter?.takeIf { it.count > 1 } }
        countries.setSelection(country)
        // Idling lets the selection listener run, which fills in the country code.
        shadowOf(getMainLooper()).idle()
        listOf(R.id.firstname_edt to first, R.id.lastname_edt to last, R.id.email_edt to email, R.id.pasword_edt to "Secret@123",
            R.id.conpasword_edt to "Secret@123", R.id.mobile_edt to mobile).forEach { signup.type(it.first, it.second) }
        // The terms are accepted before sending.
        signup.findViewById<TextView>(R.id.terms_conditions).performClick()
        signup.findViewById<TextView>(R.id.signup).performClick()
        // Gives the sign-up screen together with the code screen that its send started.
        return signup to open(MobileVerifyActivity::class.java, started(signup))
    }

    @Test
    fun aNewUserSignsUpWithTheCodeSentToTheMobileThenMayLogIn() {
        val (signup, verify) = signUp("Ann", "Lee", "ann@example.com", "9876543210", 1)
        // Index 1 is India, so the code shown is +91.
        assertEquals("+91", signup.findViewById<TextView>(R.id.country_code).text.toString())

        val code = accounts.codes.getValue("signup:ann@example.com")
        // This code always differs from the issued one.
        verify.type(R.id.pinview_mobile, if (code == "000000") "111111" else "000000")
        verify.findViewById<TextView>(R.id.verify_btn).performClick()
        assertEquals("Invalid OTP", snackbar(verify))
        verify.type(R.id.pinview_mobile, code)
        verify.findViewById<TextView>(R.id.verify_btn).performClick()
        // The right code opens LoginActivity, and the account now exists with the form's values.
        assertEquals(LoginActivity::class.java.name, started(verify).component!!.className)
        assertEquals(listOf("Ann", "9876543210", "India"), accounts.byLogin("ann@example.com")!!.run { listOf(firstName, mobile, country) })

        signup.findViewById<TextView>(R.id.terms_txt).performClick()
        val terms = open(Terms_ConditionActivity::class.java, started(signup))
        // The terms screen loads its text, which must start with the expected heading.
        assertTrue(Backend.await { terms.findViewById<TextView>(R.id.content).text.toString().takeIf { it.isNotEmpty() } }.startsWith("Terms and Conditions"))
    }

    @Test
    fun aFailedCountryListLoadIsShownAndTheNextSignUpTapLoadsItAgain() {
        val countries = Backend.server.answerOf("user/getCountry")!!
        // The country handler is saved and replaced with one that gives no answer.
        @Suppress("UNCHECKED_CAST") Backend.server.route("user/getCountry", { _: Any -> null } as (Req) -> Any) // no answer: HTTP 404
        val signup = try {
            // Setup's failed load shows "Server Error".
            Robolectric.buildActivity(SignupActivity::class.java).setup().get().also { assertEquals("Server Error", snackbar(it)) }
        } finally {
            // The saved handler goes back even on failure, so the later reload and other tests get
            // the list.
            Backend.server.route("user/getCountry", countries)
        }
        listOf(R.id.firstname_edt to "Eve", R.id.lastname_edt to "Ng", R.id.email_edt to "eve@example.com", R.id.pasword_edt to "Secret@123",
            R.id.conpasword_edt to "Secret@123").forEach { signup.type(it.first, it.second) }
        // This tap on sign-up triggers a fresh load of the country list.
        signup.findViewById<TextView>(R.id.signup).performClick()
        // signUp then succeeds on the same screen, and +91 shows the list was loaded again.
        assertEquals("+91", signUp("Eve", "Ng", "eve@example.com", "9876543211", 1, signup).first.findViewById<TextView>(R.id.country_code).text.toString())
    }

    /** Signs [email] up in the app (as [signUp]), logs in from this device and gives Home once its profile load is in. */
    private fun signedUpAtHome(email: String, mobile: String, country: Int): ActivityController<HomeActivity> {
        val verify = signUp("Raj", "Rao", email, mobile, country).second
        verify.type(R.id.pinview_mobile, accounts.codes.getValue("signup:$email"))
        verify.findViewById<TextView>(R.id.verify_btn).performClick()
        started(verify)
        // Registering this device keeps the login from asking for a device code.
        accounts.byLogin(email)!!.devices += "${Build.BRAND}/${Build.MODEL}"
        // Home is opened with the intent the login started. The wait lasts until its profile
        // status is non-null.
        return Robolectric.buildActivity(HomeActivity::class.java, started(logIn(email, "Secret@123"))).setup()
            .also { home -> Backend.await<Any> { home.get().statusViewModel.profileStatus.value } }
    }

    /** Taps Home's KYC tile, which asks for the profile first: completes it there, taps again and gives the screen opened. */
    private fun kycTile(home: HomeActivity): String {
        // The first tap opens the profile screen, since the profile is not yet complete.
        home.findViewById<View>(R.id.home_kyc_lay).performClick()
        val profile = open(ProfileActivity::class.java, started(home))
        // The wait lasts until the profile shows the signed-up first name.
        Backend.await { profile.findViewById<EditText>(R.id.firstname_edt).text.toString() == "Raj" }
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.tvSubmit).visibility)
        listOf(R.id.address_edt to "1 Main Road", R.id.state_edt to "Kerala", R.id.city_edt to "Kochi", R.id.pincode_edt to "682001")
            .forEach { profile.type(it.first, it.second) }
        profile.findViewById<View>(R.id.tvSubmit).performClick()
        started(profile)
        home.findViewById<View>(R.id.home_kyc_lay).performClick()
        // The second tap opens the KYC screen for the user's country, whose class name is
        // returned.
        return started(home).component!!.className
    }

    @Test
    fun homesProfileLoadKeepsTheNameAndOpensTheKycOfTheUsersCountryAndAReviewedKycTheBankDepositAndWithdrawal() {
        val controller = signedUpAtHome("raj@example.com", "9000000001", 1)
        val home = controller.get()
        // The settings screen shows the name that Home's profile load kept.
        assertEquals("Raj", Robolectric.buildActivity(SettingsActivity::class.java).setup().get().findViewById<TextView>(R.id.settings_name).text.toString())
        assertEquals(IndianKYC::class.java.name, kycTile(home))
        val user = accounts.byLogin("raj@example.com")!!
        // Filling the Aadhaar, PAN picture and selfie lets review mark the KYC as verified. The
        // pause and resume then reload the profile.
        Backend.server.kyc.records.getValue(user.id).apply { aadhaarByOtp = true; panImage = "pan"; selfie = "selfie" }
        Backend.server.kyc.review(user.id)
        controller.pause().resume()
        Backend.await { home.statusViewModel.profileStatus.value?.kycVerifiedText == "Verified" }
        home.findViewById<View>(R.id.home_bank_lay).performClick()
        // With the KYC verified, the bank tile opens AddBankActivity.
        assertEquals(AddBankActivity::class.java.name, started(home).component!!.className)
        // With her bank account verified and the exchange's rupee deposits closed, the Deposit tile says so.
        Backend.call(Api.ADD_MULTI_BANK, JSONObject().put("user_id", user.id).put("token", SharedPreference(home).getToken("token"))
            .put("bank_account_name", "Raj Rao").put("bank_account_number", "555500005555").put("bank_ifsc", "KBNK0000001")
            .put("bank_name", "KOIN BANK").put("bank_branch", "MUMBAI MAIN").put("bank_account_type", "Savings"))
        // Rupee deposits are closed for this check and reopened in finally.
        Backend.server.wallet.rupeeDeposits = false
        try {
            controller.pause().resume()
            Backend.await { home.statusViewModel.profileStatus.value?.bankStatus == "Verified" }
            home.findViewById<View>(R.id.home_deposit_lay).performClick()
            // With the bank verified and deposits closed, the tile shows a toast instead of
            // opening a screen.
            assertEquals("INR deposit are disabled", ShadowToast.getTextOfLatestToast())
        } finally {
            Backend.server.wallet.rupeeDeposits = true
        }
        WithdrawBottomFragment().show(home.supportFragmentManager, "popup")
        shadowOf(getMainLooper()).idle()
        // The withdrawal sheet inflates its view on Home.
        assertNotNull(home.supportFragmentManager.findFragmentByTag("popup")!!.view)
        controller.destroy()
        val delete = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        // After Home is destroyed, the delete screen comes up prefilled with the login e-mail.
        assertEquals("raj@example.com", delete.findViewById<EditText>(R.id.del_mail_edt).text.toString())

        // Index 3 is the United Kingdom.
        val abroad = signedUpAtHome("ben@example.com", "7000000001", 3).get()
        // For this user the bank tile is hidden.
        assertEquals(View.GONE, abroad.findViewById<View>(R.id.home_bank_lay).visibility)
        // The KYC tile opens the generic KYC screen.
        assertEquals(KYC_VerificationActivity::class.java.name, kycTile(abroad))
    }

    @Test
    fun aLoginWithTheMailedCodeStartsTheSessionAndAWrongPasswordIsRefused() {
        // Verification "2" means the e-mail step follows a correct password. Registering the
        // device skips the device check.
        val user = accounts.add("bob@example.com", "Secret@123").apply { verification = "2"; devices += "${Build.BRAND}/${Build.MODEL}" }

        logIn("bob@example.com", "wrong")
        // A wrong password shows the refusal toast and starts no screen.
        assertEquals("Invalid login credentials!", toast())

        val login = logIn("bob@example.com", "Secret@123")
        val mail = open(EmailVerifyActivity::class.java, started(login))
        // The password is not kept in the shared preferences.
        assertEquals(listOf("bob@example.com", null), listOf(mail.useremail, SharedPreference(login).getStringData("password")))
        // A code with a letter is refused.
        mail.type(R.id.pinview, "12345x")
        mail.findViewById<TextView>(R.id.verify_btn).performClick()
        assertEquals("Invalid OTP code", snackbar(mail))
        mail.findViewById<TextView>(R.id.resend).performClick()
        // The wait is for a toast starting "OTP", not an earlier toast.
        assertEquals("OTP sent to your email", Backend.await { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("OTP") } })
        // The login code is stored under "login:<user id>".
        mail.type(R.id.pinview, accounts.codes.getValue("login:${user.id}"))
        mail.findViewById<TextView>(R.id.verify_btn).performClick()
        assertEquals(HomeActivity::class.java.name, started(mail).component!!.className)
        // Exactly one session belongs to the user, and its key is the token the app should hold.
        val token = accounts.sessions.entries.single { it.value == user.id }.key
        assertEquals(listOf(user.id, token, "true", user.id), session(mail))
    }

    @Test
    fun aLoginFromANewDeviceWaitsForTheDeviceCodeThenTheTwoFactorCodeAndTheActivityLogShowsItsIp() {
        // Verification "1" adds the authenticator step. With no device registered, the device
        // check comes first.
        val user = accounts.add("cy@example.com", "Secret@123").apply { verification = "1" }
        val security = Backend.server.security
        val secret = security.secret(user)
        // The start asks the stand-in for the device's public address, which the log-in sends.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The wait lasts until the splash screen has stored the public address.
        Backend.await { GetPublicIP.publicIP }
        val login = logIn("cy@example.com", "Secret@123")
        // The device-code check runs on ForgetPasswordActivity.
        val check = open(ForgetPasswordActivity::class.java, started(login))

        check.type(R.id.dev_auth_edt_otp, "1")
        check.findViewById<TextView>(R.id.dev_auth_btn).performClick()
        assertEquals("Invalid device authentication code", snackbar(check))
        // Exactly one device code is expected, and it is taken whatever its key.
        check.type(R.id.dev_auth_edt_otp, accounts.codes.entries.single { it.key.startsWith("device:") }.value)
        check.findViewById<TextView>(R.id.dev_auth_btn).performClick()
        val tfa = open(TFALoginActivity::class.java, started(check))
        tfa.type(R.id.edt_pin, "%06d".format(security.authenticator.getTotpPassword(secret)))
        tfa.findViewById<TextView>(R.id.tfa_verify_btn).performClick()
        assertEquals(HomeActivity::class.java.name, started(tfa).component!!.className)
        // The token (entry 1) is left out of this comparison.
        assertEquals(listOf(user.id, "true", user.id), session(tfa).let { listOf(it[0], it[2], it[3]) })

        val log = Robolectric.buildActivity(ActivityLogs::class.java).setup().get().findViewById<RecyclerView>(R.id.activitylog_recycler)
        Backend.await { log.adapter }
        // A layout pass creates the rows. The first row's datetext shows the address the login
        // sent.
        log.measure(0, 0); log.layout(0, 0, 1000, 2000)
        assertEquals("127.0.0.1", log.getChildAt(0).findViewById<TextView>(R.id.datetext).text)
    }

    @Test
    fun aLoginDuringMaintenanceShowsTheSheetWithTheMaintenanceTextAndASignedInStartKeepsIt() {
        accounts.add("max@example.com", "Secret@123").devices += "${Build.BRAND}/${Build.MODEL}"
        // Maintenance is set for this test only and cleared in finally.
        Backend.server.auth.maintenance = "Upgrading the matching engine until 6 pm"
        try {
            val login = logIn("max@example.com", "Secret@123")
            // The maintenance sheet is a fragment tagged "popup". The wait lasts until its view
            // exists.
            val sheet = Backend.await { login.supportFragmentManager.findFragmentByTag("popup")?.view }
            assertEquals("Upgrading the matching engine until 6 pm", sheet.findViewById<TextView>(R.id.appmaintenance_text).text.toString())
            // A login during maintenance starts no screen.
            assertEquals(null, shadowOf(login).nextStartedActivity)

            // An already signed-in start goes to Home without the login screen.
            Backend.signedIn("mia@example.com")
            val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            Backend.await<Any> { home.statusViewModel.profileStatus.value }
            // Home's profile load stores the maintenance flag "1" and its text in the preferences.
            assertEquals(listOf("1", "Upgrading the matching engine until 6 pm"),
                SharedPreference(home).run { listOf(getPreferenz("appmaintenance"), getPreferenz("appmaintenance_text")) })
        } finally {
            Backend.server.auth.maintenance = null
        }
    }

    @Test
    fun forgotPasswordMailsALinkToARegisteredAddressOnly() {
        accounts.add("dee@example.com", "Secret@123")
        // The "from" extra set to "forgetpassword" makes ForgetPasswordActivity show the recovery
        // form.
        val forgot = open(ForgetPasswordActivity::class.java, Intent().putExtra("from", "forgetpassword"))
        forgot.type(R.id.forget_mail_edt, "nobody@example.com")
        forgot.findViewById<TextView>(R.id.recover_pasword).performClick()
        // An unknown address gets a snackbar and leaves the screen open.
        assertEquals("Email is not registered", snackbar(forgot))

        forgot.type(R.id.forget_mail_edt, "dee@example.com")
        forgot.findViewById<TextView>(R.id.recover_pasword).performClick()
        assertEquals("A password reset link has been sent to your email", Backend.await { ShadowToast.getTextOfLatestToast() })
        // After the link is sent, the screen finishes.
        assertTrue(forgot.isFinishing)
    }
}
