/*
 * Checks the referral screens, the trade contests and the trade report against Backend.server.
 * signedIn creates a user whose first name is the e-mail's local part and marks the app logged in,
 * and buy places a 0.01 market order for a pair. row lays a RecyclerView out so that a row can be
 * read. Each test waits through Backend.await for the screens' server answers before it asserts on
 * their rows or text.
 */
package com.application.koinbazar.ui

import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.stub.Accounts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReferralsTest {
    /**
     * Getters, so each use reads the current application and server.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = Backend.server

    /** A user of the stand-in, signed in on the app as a log-in stores it. */
    private fun signedIn(email: String): Accounts.User {
        // The first name is the part before '@', which the leaderboard test expects to see.
        val user = Backend.signedIn(email).apply { firstName = email.substringBefore("@") }
        SharedPreference(app).setloginstatus("loginstatus", "true")
        return user
    }

    /**
     * In the tests below, the leaderboard counts this order as one trade and the report writes it
     * as "Buy 0.01".
     */
    private fun buy(user: Accounts.User, pair: String) = server.orders.place(user.id, server.market.pair(pair), true, "market", 0.0, 0.01)

    private fun RecyclerView.row(position: Int): View {
        // Without a measure and a layout no rows are bound, and findViewHolderForAdapterPosition
        // returns null; 1000 by 3000 px gives the first rows room.
        measure(0, 0); layout(0, 0, 1000, 3000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theLinkCarriesTheReferralIdAndTheHistoryListsTheFriendsWhoSignedUpWithIt() {
        val user = signedIn("ref@example.com")
        // The friend signs up with the user's code and the stranger does not, so only the friend
        // may appear in the history.
        val friend = server.accounts.add("friendly@example.com", "Secret#123").apply { referCode = server.referrals.code(user) }
        server.accounts.add("stranger@example.com", "Secret#123")
        // The friend's trade puts a row in the trade list and shows the friend as Trading.
        buy(friend, "BTC/USDT")

        val screen = Robolectric.buildActivity(ReferralLinkActivity::class.java).setup().get()
        val link = screen.findViewById<TextView>(R.id.referral_link)
        Backend.await { link.text.isNotEmpty() }
        // The link is Api.REFERLINK followed by the user's code.
        assertEquals(Api.REFERLINK + server.referrals.code(user), link.text.toString())

        screen.findViewById<View>(R.id.referral_history).performClick()
        val history = Robolectric.buildActivity(ReferalHistoryActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("${Api.REFERLINK}${server.referrals.code(user)}", history.findViewById<TextView>(R.id.linktext).text.toString())
        val friends = history.findViewById<RecyclerView>(R.id.ref_recycl)
        val trades = history.findViewById<RecyclerView>(R.id.ref_trade_recycl)
        // One friend and one trade; the stranger is left out of both.
        Backend.await { friends.adapter?.itemCount == 1 && trades.adapter?.itemCount == 1 }
        val row = friends.row(0)
        // The friend's e-mail is shown masked after its first three letters.
        assertEquals("fri*****@example.com", row.findViewById<TextView>(R.id.email).text.toString())
        assertEquals("Trading", row.findViewById<TextView>(R.id.status).text.toString())
        assertEquals("fri*****@example.com", trades.row(0).findViewById<TextView>(R.id.mail).text.toString())
    }

    @Test
    fun aJoinedUpcomingContestShowsInProgressOnceStartedWithTheUserOnItsLeaderboard() {
        val user = signedIn("racer@example.com")
        // Any upcoming contest will do; the test later moves its start into the past.
        val contest = server.referrals.contests.first { server.referrals.status(it) == "upcoming" }
        val screen = Robolectric.buildActivity(TradeContest::class.java).setup().get()
        val upcoming = screen.findViewById<RecyclerView>(R.id.upcomingRecyclerview)
        Backend.await { upcoming.adapter?.itemCount == 1 }
        upcoming.row(0).findViewById<View>(R.id.join).performClick()
        // The join is recorded on the server before the contest is changed.
        Backend.await { user.id in contest.entries }

        // The contest starts, and the user trades its pair.
        contest.start = System.currentTimeMillis() - 1000
        buy(user, contest.pair)
        val again = Robolectric.buildActivity(TradeContest::class.java).setup().get()
        val inProgress = again.findViewById<RecyclerView>(R.id.inprogressRecyclerview)
        // Two contests are in progress after the change; the row is picked by name, and single
        // requires exactly one match.
        Backend.await { inProgress.adapter?.itemCount == 2 }
        val row = (0 until 2).map { inProgress.row(it) }.single { it.findViewById<TextView>(R.id.tv_conName).text == contest.name }
        assertEquals("Joined", row.findViewById<TextView>(R.id.join).text.toString())

        row.findViewById<View>(R.id.leaderboard).performClick()
        val board = Robolectric.buildActivity(LeaderBoardActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        val leaders = board.findViewById<RecyclerView>(R.id.rv_leaderfunds)
        Backend.await { leaders.adapter?.itemCount == 1 }
        // The leaderboard lists the user by first name, with one winning trade from the buy above.
        assertEquals("racer", leaders.row(0).findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("1", leaders.row(0).findViewById<TextView>(R.id.tv_wininigtrade).text.toString())
    }

    @Test
    fun theReportOfTheChosenDaysHoldsTheUsersTrades() {
        val user = signedIn("report@example.com")
        buy(user, "ETH/USDT")
        val screen = Robolectric.buildActivity(DownloadTradeActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.download_report).performClick()
        // The report is looked for in the public Downloads directory.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Waits for a file whose name starts with Trade_ and that is no longer empty.
        val file = Backend.await { downloads.listFiles()?.firstOrNull { it.name.startsWith("Trade_") && it.length() > 0 } }
        assertEquals(user.id, server.referrals.reports.last().userId)
        assertTrue("ETH/USDT Buy 0.01" in file.readText())
    }
}
