/*
 * Checks the support screens (about pages, fee tables, blog, and support tickets with their chat)
 * against the data on Backend.server. rows waits for the adapter to reach an item count, then
 * measures and lays out the list so that text can look up holders by position. open taps a view,
 * checks which activity the tap's intent targets, and builds that activity from the same intent,
 * since Robolectric records the start without launching it.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    private val support = Backend.server.support

    /**
     * measure(0, 0) passes UNSPECIFIED in both directions, and the 1000 × 3000 layout gives the
     * rows room. A row that is not laid out has no holder, so text would throw.
     */
    private fun RecyclerView.rows(count: Int): RecyclerView {
        Backend.await { adapter?.itemCount == count }
        measure(0, 0); layout(0, 0, 1000, 3000)
        return this
    }

    /**
     * The !! throws if the row has no laid-out holder.
     */
    private fun RecyclerView.text(row: Int, id: Int) = findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(id).text.toString()

    /** Taps [view] and opens the screen that the tap started, as the app's intent asks. */
    private fun <T : Activity> Activity.open(view: View, type: Class<T>): T {
        view.performClick()
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Building from the recorded intent passes its extras to the new screen.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun aboutListsTheStandInsPagesAndARowShowsItsText() {
        val about = Robolectric.buildActivity(AboutusActivity::class.java).setup().get()
        val list = about.findViewById<RecyclerView>(R.id.mCms_rel).rows(3)
        assertEquals(listOf("About Us", "Terms Conditions", "Privacy Policy"), (0..2).map { list.text(it, R.id.mName) })

        // Tapping row 1's header opens the terms page. Its content loads asynchronously, while its
        // title shows the page's key.
        val terms = about.open(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.mMainHeader), Terms_ConditionActivity::class.java)
        Backend.await { "carries risk" in terms.findViewById<TextView>(R.id.content).text }
        assertEquals("terms-conditions", terms.findViewById<TextView>(R.id.set_title).text.toString())
    }

    @Test
    fun theFeeTablesShowThePairsAndTheCoinsOfTheStandIn() {
        val fees = Robolectric.buildActivity(FeesActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        val pages = fees.supportFragmentManager.fragments
        val trading = pages.first { it is Trading_fee_fragment }.requireView().findViewById<RecyclerView>(R.id.spot_recycler_latest)
            .rows(Backend.server.market.pairs.size)
        assertEquals(Backend.server.market.pairs.map { it.name }, (0 until trading.adapter!!.itemCount).map { trading.text(it, R.id.spotfee_market) })
        val coins = pages.first { it is Deposit_withdraw_fee_fragment }.requireView().findViewById<RecyclerView>(R.id.depwithdraw_recycler)
            .rows(Backend.server.wallet.coins.size)
        // Only the first coin's symbol is compared.
        assertEquals(Backend.server.wallet.coins.first().symbol, coins.text(0, R.id.assets))
    }

    @Test
    fun theBlogListsThePostsNewestFirst() {
        val blog = Robolectric.buildActivity(BlogActivity::class.java).setup().get()
        val list = blog.findViewById<RecyclerView>(R.id.blog_recycle).rows(support.posts.size)
        // The newest post comes first and is the one about account safety.
        assertEquals("Keep your account safe", list.text(0, R.id.info_title))
        assertEquals("security", list.text(0, R.id.info_subj))
        assertEquals("Makers and takers pay the fee of their pair; withdrawals pay the coin's fee.", list.text(1, R.id.info_msg).trim())
    }

    @Test
    fun aUserCreatesATicketSeesItListedAndChatsOnIt() {
        val accounts = Backend.server.accounts
        // The account is created on the server, and its id and sign-in token are stored in
        // preferences so the screens act as signed in without the login UI.
        val user = accounts.add("tickets@example.com", "Secret#123").apply { firstName = "Ann"; lastName = "Lee" }
        SharedPreference(RuntimeEnvironment.getApplication()).apply {
            setUserid("userid", user.id)
            setToken("token", accounts.signIn(user))
        }
        val supportScreen = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val listing = supportScreen.open(supportScreen.findViewById(R.id.create_cons), SupportTicketListing::class.java)
        // A user with no tickets sees the nodata view.
        Backend.await { listing.findViewById<View>(R.id.nodata).visibility == View.VISIBLE }

        // The category listener selects its own position again, which Robolectric's spinner would
        // answer with another selection event, without end; a device's spinner does not.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val form = listing.open(listing.findViewById(R.id.add_ticket), SupportTicket::class.java)
        // Waits for the three ticket categories to load into the spinner before filling in the
        // form.
        Backend.await { form.findViewById<Spinner>(R.id.suport_spin).adapter?.count == 3 }
        form.findViewById<EditText>(R.id.desc_edt).setText("My deposit has not arrived")
        // This first submit has a description but no subject.
        form.findViewById<View>(R.id.crete_ticket).performClick()
        shadowOf(getMainLooper()).idle()
        // An empty subject is refused: no ticket is sent and the form stays.
        assertTrue(support.tickets.none { it.userId == user.id })
        assertFalse(form.isFinishing)

        form.findViewById<EditText>(R.id.prob_edt).setText("Deposit missing")
        form.findViewById<View>(R.id.crete_ticket).performClick()
        // The form finishes once the ticket is accepted, and the spinner property is cleared
        // afterwards so it does not carry over.
        Backend.await { form.isFinishing }
        System.clearProperty("robolectric.useRealSpinnerSelection")
        // single throws unless exactly one ticket belongs to this user.
        val ticket = support.tickets.single { it.userId == user.id }

        val list = Robolectric.buildActivity(SupportTicketListing::class.java).setup().get().findViewById<RecyclerView>(R.id.ticket_recycler).rows(1)
        assertEquals("Deposit missing", list.text(0, R.id.issuetxt))
        assertEquals(ticket.refNo, list.text(0, R.id.ticket_id))
        assertEquals("Open", list.text(0, R.id.complete_status))

        // list.context is the listing activity, so it is the activity whose started intent is
        // checked.
        val chat = (list.context as Activity).open(list.findViewHolderForAdapterPosition(0)!!.itemView, SupportChat::class.java)
        chat.findViewById<EditText>(R.id.rplytxt).setText("Any news?")
        chat.findViewById<View>(R.id.send).performClick()
        // The user's own reply must show as the chat's single row.
        chat.findViewById<RecyclerView>(R.id.chatrecyclerview).rows(1)
        // The server adds the desk's answer to the ticket.
        support.answer(ticket.refNo, "It is credited now")

        // A new chat screen is built for the ticket's reference number with status "1", and it
        // loads both messages.
        val intent = Intent(chat, SupportChat::class.java).putExtra("referralId", ticket.refNo).putExtra("status", "1")
        val answered = Robolectric.buildActivity(SupportChat::class.java, intent).setup().get()
        val messages = answered.findViewById<RecyclerView>(R.id.chatrecyclerview).rows(2)
        assertEquals(listOf("Any news?", "It is credited now"), (0..1).map { messages.text(it, R.id.des) })
        // The user's row shows the first and last names set on the account.
        assertEquals("Ann Lee", messages.text(0, R.id.name))
        val deskRow = messages.findViewHolderForAdapterPosition(1)!!.itemView
        // The desk's row shows its adminlist view.
        assertEquals(View.VISIBLE, deskRow.findViewById<View>(R.id.adminlist).visibility)

        // A reply with "close" ticked closes the ticket, and the chat takes no more replies.
        answered.findViewById<android.widget.CheckBox>(R.id.closeticket).isChecked = true
        answered.findViewById<EditText>(R.id.rplytxt).setText("Thanks")
        answered.findViewById<View>(R.id.send).performClick()
        // Closing sets the ticket's status to 2 and hides the reply bar.
        Backend.await { ticket.status == 2 && answered.findViewById<View>(R.id.sendlayout).visibility == View.GONE }
    }
}
