package com.application.koinbazar.ui

import android.content.Intent
import android.os.Environment
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.Transaction_View_Bottom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val wallet = Backend.server.wallet

    /** A user of the stand-in, signed in as the login screen leaves it in the preferences. */
    private fun signedIn(): String {
        // Each call signs in a new address numbered by the current user count, so no email
        // repeats; the test relies on the last call deciding whose history the screen loads.
        return Backend.signedIn("wallet${Backend.server.accounts.users.size}@example.com").id
    }

    /**
     * Gives null, and so throws on !!, unless the list has been measured and laid out first.
     */
    private fun RecyclerView.texts(row: Int, id: Int) = findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun theHistoryListsTheUsersWithdrawalsAndARowOpensItsDetailsAndReceipt() {
        // Another user's withdrawal, recorded before the signed-in user's; it must not be counted
        // in the 2 rows below.
        wallet.record(signedIn(), "Withdraw", "BTC", BigDecimal("9"), BigDecimal.ZERO, "someone-else", "Completed")
        val user = signedIn()
        wallet.record(user, "Withdraw", "BTC", BigDecimal("0.5"), BigDecimal("0.001"), "bc1qfirst", "Completed")
        wallet.record(user, "Withdraw", "ETH", BigDecimal("2"), BigDecimal("0.01"), "0xsecond", "Pending")
        wallet.record(user, "Deposit", "BTC", BigDecimal("1"), BigDecimal.ZERO, "bc1qdeposit", "Completed")

        // The "withdraw" extra selects withdrawals, so the deposit recorded above is left out and
        // only 2 rows remain.
        val intent = Intent(RuntimeEnvironment.getApplication(), Withdraw_DepositHistroy::class.java).putExtra("withdraw", "withdraw")
        val history = Robolectric.buildActivity(Withdraw_DepositHistroy::class.java, intent).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.withdrawrecyclerview)
        // The list loads asynchronously; await polls until the adapter has any rows.
        Backend.await { (list.adapter?.itemCount ?: 0) > 0 }

        assertEquals(2, list.adapter!!.itemCount)
        // Measuring and laying out over 1000 by 2000 pixels binds both rows, so their view holders
        // can be found.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Row 0 is the ETH withdrawal recorded last, so the most recent record comes first.
        assertEquals("Amount: 2 ETH", list.texts(0, R.id.amount))
        assertEquals("Amount: 0.5 BTC", list.texts(1, R.id.amount))

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Idling runs the fragment transaction that the click posted, so the sheet can be found by
        // its "popup" tag.
        shadowOf(getMainLooper()).idle()
        val sheet = history.supportFragmentManager.findFragmentByTag("popup") as Transaction_View_Bottom
        val details = sheet.requireView()
        assertEquals("bc1qfirst", details.findViewById<TextView>(R.id.trans_address).text.toString())
        // The final amount is the amount less its fee: 0.5 − 0.001 = 0.499 BTC.
        assertEquals("0.499 BTC", details.findViewById<TextView>(R.id.final_amount).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.trans_feelay).visibility)

        // The receipt of that withdrawal lands in Downloads.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        details.findViewById<View>(R.id.download_btn).performClick()
        // The file is written asynchronously; waiting for a non-empty one avoids reading a
        // half-written receipt.
        Backend.await { downloads.listFiles()?.any { it.name.startsWith("KoinBX_Withdraw_TX") && it.length() > 0 } == true }
        val receipt = downloads.listFiles()!!.single { it.name.startsWith("KoinBX_Withdraw_TX") }.readText()
        // The amount and the address must appear as plain text in the PDF bytes.
        assertTrue(receipt.startsWith("%PDF") && "Amount: 0.5" in receipt && "Address: bc1qfirst" in receipt)
    }
}
