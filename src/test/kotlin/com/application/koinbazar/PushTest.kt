/*
 * Drives MyFirebaseMessagingService with data messages of each kind and checks the notification
 * each one posts and the intent behind its tap. That intent is read back through Robolectric's
 * shadow of the content PendingIntent. A last step sends a pair name to NotificationReciever and
 * checks the trade screen it starts.
 */
package com.application.koinbazar

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.application.koinbazar.Notification.MyFirebaseMessagingService
import com.application.koinbazar.Notification.NotificationReciever
import com.application.koinbazar.ui.HomeActivity
import com.application.koinbazar.ui.ReferralLinkActivity
import com.application.koinbazar.ui.TradeContest
import com.application.koinbazar.ui.markettrades.activity.MarketTradeHomepage
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds a RemoteMessage straight from a Bundle whose string extras are the given key and
     * value pairs, as the service receives them.
     */
    private fun message(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } })

    @Test
    fun eachKindOfPushPostsANotificationThatOpensItsScreen() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        var last: Notification? = null
        // Compares the posted notifications before and after one message, so single() fails unless
        // exactly one new notification appears. The new notification is kept in last for checks on
        // its title and actions.
        fun posted(message: RemoteMessage): Intent {
            val before = notifications.allNotifications.toSet()
            service.onMessageReceived(message)
            last = (notifications.allNotifications - before).single()
            return shadowOf(last!!.contentIntent).savedIntent
        }

        val browser = posted(message("imageclick" to "1", "actiontype" to "browser", "url" to "https://example.com/news", "tittle" to "News", "body" to "Read it"))
        assertEquals(Intent.ACTION_VIEW to "https://example.com/news", browser.action to browser.dataString)
        // A referral push opens ReferralLinkActivity with getpush "yes" and carries one action
        // titled by action_name.
        val referral = posted(message("referral_cta" to "1", "tittle" to "Invite", "body" to "Earn", "action_name" to "Refer"))
        assertEquals(ReferralLinkActivity::class.java.name to "yes", referral.component!!.className to referral.getStringExtra("getpush"))
        assertEquals("Refer", last!!.actions.single().title)
        val contest = posted(message("contest_cta" to "1", "tittle" to "Contest", "body" to "Join"))
        assertEquals(TradeContest::class.java.name, contest.component!!.className)
        // The gcm.n. keys make this a notification message; its title becomes the notification's
        // content title, and the tap opens HomeActivity.
        val plain = posted(message("gcm.n.e" to "1", "gcm.n.title" to "Hello", "gcm.n.body" to "Markets are open"))
        assertEquals(HomeActivity::class.java.name, plain.component!!.className)
        assertEquals("Hello", shadowOf(last).contentTitle)

        NotificationReciever().onReceive(app, Intent().putExtra("pairname", "BTC/INR"))
        val pair = shadowOf(app).nextStartedActivity
        assertEquals(MarketTradeHomepage::class.java.name to "BTC/INR", pair.component!!.className to pair.getStringExtra("pairname"))
    }
}
