/*
 * Drives HomeActivity's deposit and withdraw bottom sheets under Robolectric and checks what
 * reaches Backend.server's wallet and accounts. Each test first calls signedIn, which creates and
 * credits a user and sets the static fields through which FundsAdapter and Funds_unsigned tell the
 * sheets which coin was chosen. home() then builds the activity and waits for its profile load,
 * and withdrawSheet opens the withdraw sheet, picks the second network and fills the form. The
 * tests tap the code and withdraw buttons and then read balances, sent codes, transactions, toasts
 * and the history screen; the TDS test puts the wallet's TDS setting back in a finally block.
 */
package com.application.koinbazar.ui

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Adapter.FundsAdapter
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.DepositBottomFragment
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.WithdrawBottomFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.time.Duration

/** The deposit and withdraw sheets that the funds list (FundsAdapter) opens over HomeActivity. */
@RunWith(RobolectricTestRunner::class)
class WalletSheetsTest {
    /**
     * The wallet is read and changed directly: credits, balances, deposit addresses, transactions
     * and the TDS setting.
     */
    private val wallet = Backend.server.wallet
    private val app = RuntimeEnvironment.getApplication()

    /** A signed-in Indian user of the stand-in with e-mail codes, holding [btc] BTC, with the coin's row chosen in the funds list. */
    private fun signedIn(coin: String, btc: String = "0"): String {
        // The address is numbered by the count of users already held, so repeated calls never
        // reuse one; country India is what the TDS rows of the withdraw sheet depend on.
        val user = Backend.signedIn("sheets${Backend.server.accounts.users.size}@example.com").apply { country = "India"; verification = "2" }
        // BTC is credited whatever the coin; with the default "0" the user holds nothing, as the
        // deposit test needs.
        wallet.credit(user.id, "BTC", BigDecimal(btc))
        // What FundsAdapter's buttons and Funds_unsigned.getClickPosition keep of the tapped row.
        FundsAdapter.symbol = coin
        // The sheets read these statics rather than being given the coin, so they must be set
        // before a sheet opens.
        Funds_unsigned.dataname = "coin"; Funds_unsigned.coinname = coin; Funds_unsigned.coinsym_name = coin; Funds_unsigned.total = btc
        // The id keys the sent codes ("withdraw:<id>"), the balances and the deposit address map.
        return user.id
    }

    /** HomeActivity, once its profile load has kept the user's country and security type. */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { SharedPreference(app).setPreferenz("an_jt_status", ""); Backend.await<Any> { it.statusViewModel.profileStatus.value } }

    @Test
    fun aChosenNetworkShowsTheUsersDepositAddress() {
        val user = signedIn("USDT")
        val home = home()
        // show() commits later, so the picker is looked up by its tag inside a wait rather than at
        // once.
        Payment_Type_BottomFragment().show(home.supportFragmentManager, "popup")
        val picker = Backend.await { home.supportFragmentManager.findFragmentByTag("popup") as? Payment_Type_BottomFragment }
        val list = picker.requireView().findViewById<RecyclerView>(R.id.network_type_recycle)
        Backend.await { (list.adapter?.itemCount ?: 0) == 2 }
        // Measuring and laying out makes the list bind its view holders; without it
        // findViewHolderForAdapterPosition gives null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.net_card).performClick()

        // The deposit sheet is found by its type among all fragments, not by a tag.
        val sheet = Backend.await { home.supportFragmentManager.fragments.filterIsInstance<DepositBottomFragment>().firstOrNull() }
        val address = sheet.requireView().findViewById<TextView>(R.id.deposit_address)
        Backend.await { address.text.isNotEmpty() }
        // Compared with the address the wallet holds for this user, USDT and network key "3", so
        // the test does not depend on how addresses are made.
        assertEquals(wallet.depositAddresses[Triple(user, "USDT", "3")], address.text.toString())
    }

    /** Opens the withdraw sheet for the chosen coin (BTC, whose limit is [max]), picks the network and fills the address and [amount]. */
    private fun withdrawSheet(amount: String, max: String = "5"): WithdrawBottomFragment {
        val home = home()
        // With isCancelable false, neither back nor an outside touch dismisses the sheet while the
        // test works on it.
        WithdrawBottomFragment().apply { show(home.supportFragmentManager, "popup"); isCancelable = false }
        // Runs the pending show transaction; without it findFragmentByTag gives null and the cast
        // throws.
        shadowOf(getMainLooper()).idle()
        val sheet = home.supportFragmentManager.findFragmentByTag("popup") as WithdrawBottomFragment
        val view = sheet.requireView()
        val networks = view.findViewById<Spinner>(R.id.network_type_spin)
        Backend.await { (networks.adapter?.count ?: 0) == 2 }
        networks.setSelection(1)
        // maxwithdraw changes once the chosen network's limits arrive, so this wait marks the form
        // as ready: BTC gives "5", the XRP test passes "100000".
        Backend.await { sheet.maxwithdraw == max }
        view.findViewById<EditText>(R.id.addresstext).setText("bc1qelsewhere")
        // The code field is left empty; callers request and enter the code themselves.
        view.findViewById<EditText>(R.id.withdrawcryptoamount).setText(amount)
        return sheet
    }

    @Test
    fun aWithdrawalWithTheSentCodeLowersTheBalanceAndShowsInTheHistory() {
        val user = signedIn("BTC", "1")
        val sheet = withdrawSheet("0.5")
        val view = sheet.requireView()
        // Asks for a withdrawal code; the server keeps it under "withdraw:<user id>", where the
        // test reads it instead of an e-mail.
        view.findViewById<View>(R.id.withdraw_otp).performClick()
        val code = Backend.await { Backend.server.accounts.codes["withdraw:$user"] }
        view.findViewById<EditText>(R.id.otp).setText(code)
        view.findViewById<View>(R.id.withdrawcrypto).performClick()

        val home = sheet.requireActivity()
        // Each nextStartedActivity call takes one started intent off the queue, so the wait skips
        // other screens until the history screen's intent comes.
        val opened = Backend.await { shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == Withdraw_DepositHistroy::class.java.name } }
        // assertEquals uses BigDecimal.equals, which also compares scale, so the balance must come
        // out as 0.5 with one place.
        assertEquals(BigDecimal("0.5"), wallet.balance(user, "BTC"))
        // Built from the captured intent so the history screen gets the extras the sheet put in
        // it.
        val history = Robolectric.buildActivity(Withdraw_DepositHistroy::class.java, opened).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.withdrawrecyclerview)
        Backend.await { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("Amount: 0.5 BTC", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.amount).text.toString())
    }

    @Test
    fun anAmountThatIsNoNumberAWrongCodeOrAnAmountAboveTheBalanceIsRefused() {
        val user = signedIn("BTC", "1")
        // A lone point is no number, so the sheet must refuse before any code is requested.
        val sheet = withdrawSheet(".")
        val view = sheet.requireView()
        view.findViewById<View>(R.id.withdraw_otp).performClick()
        shadowOf(getMainLooper()).idle()
        // No code was issued, which shows the request never reached the server.
        assertEquals(null, Backend.server.accounts.codes["withdraw:$user"])
        view.findViewById<EditText>(R.id.withdrawcryptoamount).setText("0.5")
        view.findViewById<View>(R.id.withdraw_otp).performClick()
        val code = Backend.await { Backend.server.accounts.codes["withdraw:$user"] }
        // Picks a six-digit code that differs from the sent one whatever it is; Accounts.check
        // removes only a right code, so the sent one still works below.
        view.findViewById<EditText>(R.id.otp).setText(if (code == "000000") "111111" else "000000")
        view.findViewById<View>(R.id.withdrawcrypto).performClick()
        // This refusal is a toast with its own view, so the text is read from m_toast_text rather
        // than with getTextOfLatestToast.
        val refusal = Backend.await { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.m_toast_text)?.text?.toString() }
        assertEquals("Invalid OTP", refusal)

        // 2 BTC exceeds the 1 held; with the right code, the balance is the only reason left to
        // refuse.
        view.findViewById<EditText>(R.id.withdrawcryptoamount).setText("2")
        view.findViewById<EditText>(R.id.otp).setText(code)
        view.findViewById<View>(R.id.withdrawcrypto).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(app.getString(R.string.enoughbal), ShadowToast.getTextOfLatestToast())
        // Still 1: neither refusal withdrew anything.
        assertEquals(BigDecimal("1"), wallet.balance(user, "BTC"))
    }

    @Test
    fun aCoinOfTheLedgerTypeIsRefusedBeforeAnythingIsSent() {
        signedIn("XRP")
        val sheet = withdrawSheet("25", max = "100000")
        // Submitted with no code requested: the coin is refused before the code is even looked at.
        sheet.requireView().findViewById<View>(R.id.withdrawcrypto).performClick()
        assertEquals("Unable to complete your request now. Withdrawals of your selected coin are currently disabled, activity can be continued in Online/Software Wallet for this Asset.",
            ShadowToast.getTextOfLatestToast())
    }

    // With the exchange's TDS on, an Indian user's sheet of a coin shows the TDS row and note and no fiat block; with the
    // box ticked nothing is sent and the note is shown and shaken; unticked, the withdrawal has the TDS deducted from the
    // amount less the fee, as the sheet previews it. With TDS off, neither the TDS row nor the note shows.
    @Test
    fun withTdsOnATickedBoxIsRefusedAndAnUntickedOneHasThePreviewedTdsDeducted() {
        val user = signedIn("BTC", "1")
        // Switched on for this test only; the finally block switches it off again.
        wallet.tds = BigDecimal("1"); wallet.tdsNote = "1% TDS is deducted from each withdrawal"
        try {
            val sheet = withdrawSheet("0.5")
            val view = sheet.requireView()
            val home = sheet.requireActivity()
            val visibility = { id: Int -> view.findViewById<View>(id).visibility }
            assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.tds_lay, R.id.tds_percentage_lay, R.id.withdraw_fiatlay).map(visibility))
            assertEquals("TDS (1%)", view.findViewById<TextView>(R.id.tdsfee).text.toString())
            val note = view.findViewById<TextView>(R.id.tds_notes)
            assertEquals(wallet.tdsNote, note.text.toString())

            view.findViewById<View>(R.id.tds_note_imj).performClick()
            // A real code is requested and entered, so the ticked box is the only reason to
            // refuse.
            view.findViewById<View>(R.id.withdraw_otp).performClick()
            view.findViewById<EditText>(R.id.otp).setText(Backend.await { Backend.server.accounts.codes["withdraw:$user"] })
            val check = view.findViewById<CheckBox>(R.id.tds_check).apply { isChecked = true }
            view.findViewById<View>(R.id.withdrawcrypto).performClick()
            // Lets 100 ms of main-looper time pass so the note card shows and its shake starts.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            assertEquals(View.VISIBLE, visibility(R.id.tds_note_card))
            assertEquals(1, shadowOf(note).animations.size)
            assertEquals(BigDecimal("1"), wallet.balance(user, "BTC"))

            check.isChecked = false
            // Reads the previewed TDS and final amounts without trailing zeros, so the comparison
            // ignores their scale.
            val preview = listOf(R.id.tdsfee_txt, R.id.finalamount).map { BigDecimal(view.findViewById<TextView>(it).text.toString()).stripTrailingZeros().toPlainString() }
            // Worked: 0.5 BTC less a fee of 0.0005 is 0.4995; 1% of that is 0.004995 TDS, and
            // 0.4995 − 0.004995 leaves 0.494505.
            assertEquals(listOf("0.004995", "0.494505"), preview)
            view.findViewById<View>(R.id.withdrawcrypto).performClick()
            val opened = Backend.await { shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == Withdraw_DepositHistroy::class.java.name } }
            assertEquals(BigDecimal("0.004995"), wallet.transactions.last().tds)
            val list = Robolectric.buildActivity(Withdraw_DepositHistroy::class.java, opened).setup().get().findViewById<RecyclerView>(R.id.withdrawrecyclerview)
            Backend.await { (list.adapter?.itemCount ?: 0) > 0 }
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            // The history row shows both previewed amounts after its "label: " prefix, with the
            // coin appended.
            assertEquals(preview.map { "$it BTC" }, listOf(R.id.tds_amount, R.id.final_amount).map { row.findViewById<TextView>(it).text.toString().substringAfter(": ") })
        } finally {
            // Runs even when a check fails, so the other tests see no TDS.
            wallet.tds = null; wallet.tdsNote = ""
        }
        val sheet = withdrawSheet("0.5")
        // isShown is true only when the view and all its ancestors are visible, so the amount
        // field gives true and the hidden card and percentage row false.
        assertEquals(listOf(true, false, false), listOf(R.id.withdrawcryptoamount, R.id.tds_note_card, R.id.tds_percentage_lay).map { sheet.requireView().findViewById<View>(it).isShown })
    }
}
