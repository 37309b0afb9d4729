package com.application.koinbazar.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.SharedPreference
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class BankTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val accounts get() = Backend.server.accounts

    /** A user of the stand-in, signed in as the log-in leaves the preferences, with an_jt_status cleared. */
    private fun signedIn(): JSONObject {
        val user = Backend.signedIn("bank${accounts.users.size}@example.com")
        return JSONObject().put("user_id", user.id).put("token", SharedPreference(app).getToken("token"))
    }

    /** No layout pass is left pending for the screens that stay open after a test. */
    @After
    fun idle() = shadowOf(getMainLooper()).idle()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * type goes into the intent's "type" extra: null for a bank account, "upi" for a UPI id. fill
     * runs on the started activity before submit is clicked, and the activity is returned so
     * callers can check its errors or the screen it opens.
     */
    private fun addBank(type: String?, fill: AddBankActivity.() -> Unit): AddBankActivity {
        val intent = Intent(app, AddBankActivity::class.java).putExtra("type", type)
        return Robolectric.buildActivity(AddBankActivity::class.java, intent).setup().get().apply {
            fill()
            findViewById<View>(R.id.submit_bank).performClick()
        }
    }

    /**
     * Waits until the adapter holds exactly rows items, then measures the list and lays it out in
     * a 1000 by 3000 box; without that layout no view holders exist, and row would fail on null.
     */
    private fun RecyclerView.ready(rows: Int) = Backend.await { adapter?.itemCount == rows }.also { measure(0, 0); layout(0, 0, 1000, 3000) }

    private fun RecyclerView.row(row: Int) = findViewHolderForAdapterPosition(row)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aBankAccountFoundByItsIfscAndAUpiIdAreAddedAndListed() {
        signedIn()
        // The screen looks up the typed IFSC. The branch is awaited before the bank name is
        // checked, since the test expects one answer to fill both.
        val bank = addBank(null) {
            type(R.id.acc_holder_name, "Ann Lee")
            type(R.id.acc_number, "123456789012")
            type(R.id.ifsc_code, "KBNK0000002")
            Backend.await { findViewById<EditText>(R.id.branch_name).text.toString() == "PUNE CAMP" }
            assertEquals("KOIN BANK", findViewById<EditText>(R.id.bank_name).text.toString())
        }
        Backend.await { shadowOf(bank).nextStartedActivity?.component?.className == BankListingActivity::class.java.name }
        val upi = addBank("upi") { type(R.id.upi_id, "ann@koin") }
        Backend.await { shadowOf(upi).nextStartedActivity?.component?.className == BankListingActivity::class.java.name }

        val listing = Robolectric.buildActivity(BankListingActivity::class.java).setup().get()
        val banks = listing.findViewById<RecyclerView>(R.id.banklisting_recycler).apply { ready(1) }
        assertEquals("123456789012", banks.row(0).text(R.id.acnumber))
        assertEquals("Verified", banks.row(0).text(R.id.current_status))
        listing.findViewById<View>(R.id.upi).performClick()
        val upis = listing.findViewById<RecyclerView>(R.id.upi_recycler).apply { ready(1) }
        assertEquals(View.VISIBLE, listing.findViewById<View>(R.id.upi_list).visibility)
        assertEquals("ann@koin", upis.row(0).text(R.id.upiid))

        upis.row(0).findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Backend.await { ShadowToast.getTextOfLatestToast() == listing.getString(R.string.deletesuccess) }
        val again = Robolectric.buildActivity(BankListingActivity::class.java).setup().get()
        // Waiting for the bank row gives the new screen time to load before the UPI count is read
        // as 0.
        again.findViewById<RecyclerView>(R.id.banklisting_recycler).ready(1)
        assertEquals(0, again.findViewById<RecyclerView>(R.id.upi_recycler).adapter!!.itemCount)
    }

    @Test
    fun anotherVerifiedAccountIsMadePrimary() {
        val session = signedIn()
        // Both accounts are added over the API with the same session, and the first one added is
        // expected to be the primary.
        for (number in listOf("111100001111", "222200002222")) Backend.call(Api.ADD_MULTI_BANK, JSONObject(session.toString())
            .put("bank_account_name", "Ann Lee").put("bank_account_number", number).put("bank_ifsc", "KBNK0000001")
            .put("bank_name", "KOIN BANK").put("bank_branch", "MUMBAI MAIN").put("bank_account_type", "Savings"))

        val list = Robolectric.buildActivity(BankListingActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.banklisting_recycler)
        list.ready(2)
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.default_status).visibility)
        // Kept for an identity comparison: a different adapter object means the list was rebuilt.
        val before = list.adapter
        list.row(1).findViewById<View>(R.id.setasdefault).performClick()
        // The list is loaded again once the stand-in has taken the change.
        Backend.await { list.adapter !== before }
        list.ready(2)
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.default_status).visibility)
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.default_status).visibility)
    }

    @Test
    fun aRejectedAccountIsDeleted() {
        val session = signedIn()
        Backend.call(Api.ADD_MULTI_BANK, JSONObject(session.toString()).put("bank_account_name", "Ann Lee").put("bank_account_number", "333300003333")
            .put("bank_ifsc", "ZZZZ0000000").put("bank_name", "NO BANK").put("bank_branch", "NOWHERE").put("bank_account_type", "Savings"))

        val listing = Robolectric.buildActivity(BankListingActivity::class.java).setup().get()
        val list = listing.findViewById<RecyclerView>(R.id.banklisting_recycler).apply { ready(1) }
        assertEquals("Rejected", list.row(0).text(R.id.current_status))
        // No dialog is confirmed here: the test expects a tap on a Rejected row to delete it
        // directly.
        list.row(0).findViewById<View>(R.id.delete).performClick()

        // With no account left, the list hands over to the form.
        assertEquals(AddBankActivity::class.java.name, Backend.await { shadowOf(listing).nextStartedActivity }.component!!.className)
        assertEquals(0, Backend.call(Api.BANK_LIST, session).getJSONObject("data").getJSONArray("bank_details").length())
    }

    @Test
    fun aRupeeDepositToTheExchangesAccountRaisesTheInrBalance() {
        val user = signedIn().getString("user_id")
        val deposit = Robolectric.buildActivity(DepositFiat_Activity::class.java).setup().get()
        // The exchange's own bank list is expected to hold one account; tapping it shows the
        // account number the user pays into.
        val admin = deposit.findViewById<RecyclerView>(R.id.admin_bank_recycler).apply { ready(1) }
        admin.row(0).performClick()
        assertEquals("900100200300", deposit.findViewById<TextView>(R.id.admin_acc_number).text.toString())
        deposit.findViewById<RecyclerView>(R.id.pay_type_recycler).apply { ready(2) }.row(0).performClick()
        deposit.type(R.id.deposit_amount, "5000")
        deposit.type(R.id.deposit_reference, "UTR0001")
        deposit.findViewById<View>(R.id.deposit_submit).performClick()

        // compareTo is used instead of equals, so a balance of 5000.00 with another scale still
        // matches.
        Backend.await { Backend.server.wallet.balance(user, "INR").compareTo(BigDecimal("5000")) == 0 }
        assertEquals(Withdraw_DepositHistroy::class.java.name, Backend.await { shadowOf(deposit).nextStartedActivity }.component!!.className)
    }

    @Test
    fun theFormsRefuseAMissingFieldOrAnAmountOutsideTheLimits() {
        val session = signedIn()
        val bank = addBank(null) {
            type(R.id.acc_holder_name, "Ann Lee")
            type(R.id.ifsc_code, "KBNK0000001")
            type(R.id.bank_name, "KOIN BANK")
            type(R.id.branch_name, "MUMBAI MAIN")
        }
        // The account number is left empty, so submit is refused with this field error and no
        // request follows.
        assertEquals("Enter the account number", bank.findViewById<EditText>(R.id.acc_number).error.toString())

        val deposit = Robolectric.buildActivity(DepositFiat_Activity::class.java).setup().get()
        deposit.findViewById<RecyclerView>(R.id.admin_bank_recycler).apply { ready(1) }.row(0).performClick()
        deposit.findViewById<RecyclerView>(R.id.pay_type_recycler).apply { ready(2) }.row(0).performClick()
        // 50 is below the 100 INR minimum named in the error, so the deposit is not sent.
        deposit.type(R.id.deposit_amount, "50")
        deposit.type(R.id.deposit_reference, "UTR0002")
        deposit.findViewById<View>(R.id.deposit_submit).performClick()
        assertEquals("The amount must be between 100 and 500000 INR", deposit.findViewById<EditText>(R.id.deposit_amount).error.toString())

        // await with true idles the main looper once and returns, so any queued answer lands
        // before the checks that nothing was sent.
        Backend.await { true }
        assertNull(shadowOf(bank).nextStartedActivity)
        assertEquals(0, Backend.call(Api.BANK_LIST, session).getJSONObject("data").getJSONArray("bank_details").length())
        // assertEquals on BigDecimal uses equals, so the balance must be zero with scale 0.
        assertEquals(BigDecimal.ZERO, Backend.server.wallet.balance(session.getString("user_id"), "INR"))
    }

    @Test
    fun aRupeeWithdrawalToThePrimaryAccountLowersTheInrBalance() {
        val session = signedIn(); val user = session.getString("user_id")
        Backend.call(Api.ADD_MULTI_BANK, JSONObject(session.toString()).put("bank_account_name", "Ann Lee").put("bank_account_number", "444400004444")
            .put("bank_ifsc", "KBNK0000001").put("bank_name", "KOIN BANK").put("bank_branch", "MUMBAI MAIN").put("bank_account_type", "Savings"))
        Backend.server.wallet.credit(user, "INR", BigDecimal("10000"))
        // Stored as the user's security type before the screen opens; the code typed later is read
        // from accounts.codes under "withdraw:" plus the user id.
        SharedPreference(app).setuserinfo("u_main_securityType", "Email")
        // As the funds tab's INR row leaves them when its Withdraw is tapped.
        Funds_unsigned.total = "10000"; Funds_unsigned.coinsym_name = "INR"; Funds_unsigned.withdrawfee = "0"
        // The withdrawal-type listener selects its own item again, which a device takes as no change.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // The controller is built outside the try, so finally can destroy the activity even when
        // setup or an assertion fails.
        val screen = Robolectric.buildActivity(WthdrawFiat::class.java)
        try {
            val withdraw = screen.setup().get()
            Backend.await { withdraw.findViewById<TextView>(R.id.credited).text.contains("444400004444") }
            val inr = Backend.server.wallet.coin("INR")
            assertEquals("Min: ${inr.min}", Backend.await { withdraw.findViewById<TextView>(R.id.minamt).text.toString().ifEmpty { null } })
            assertEquals("Max: ${inr.max}", withdraw.findViewById<TextView>(R.id.maxamt).text.toString())
            withdraw.type(R.id.userw_amount, "2500")
            withdraw.findViewById<View>(R.id.withdraw_otp).performClick()
            withdraw.type(R.id.otp, Backend.await { accounts.codes["withdraw:$user"] })
            withdraw.findViewById<View>(R.id.withdraw).performClick()
            Backend.await { Backend.server.wallet.balance(user, "INR").compareTo(BigDecimal("7500")) == 0 }
            assertEquals(Withdraw_DepositHistroy::class.java.name, Backend.await { shadowOf(withdraw).nextStartedActivity }.component!!.className)
        } finally {
            // Closed, so that a later test's theme switch does not recreate it without the funds tab's fields.
            screen.pause().stop().destroy()
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }
}
