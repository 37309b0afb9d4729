/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications, choosing what a tap
 * opens from keys in the data payload: a URL in a viewer app, the referral screen, the
 * trade-contest screen, or the home screen when only a notification payload is present. onCreate
 * must run first, because it sets the local broadcast manager that the referral and contest
 * branches use. Every branch follows the same steps: build a PendingIntent, make sure the channel
 * exists on Android 8.0 and later, optionally download an image with getBitmapfromUrl, then post
 * under a fresh id taken from the clock. The id and images fields are scratch state that each
 * message rewrites.
 */
package com.application.koinbazar.Notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.HomeActivity
import com.application.koinbazar.ui.ReferralLinkActivity
import com.application.koinbazar.ui.TradeContest
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val TAG = MyFirebaseMessagingService::class.java.simpleName
    var sharedPref: SharedPreference? = null
    /**
     * Keeps the low 32 bits of the epoch milliseconds, so the value can be negative:
     * 1,700,000,000,000 ms becomes -807,049,216. Each posted notification overwrites it, and getId
     * and setId read and replace it.
     */
    private var id: Int = System.currentTimeMillis().toInt()
    /**
     * Holds the current message's imageUrl. Each branch that reads it sets it first, either to the
     * value or to null, so a previous message's URL never carries over into the next one.
     */
    var images: String? = null
    /**
     * The referral and contest branches dereference this with !!, so they throw if onCreate has
     * not set it.
     */
    var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * The refreshed registration token goes only to the superclass; nothing here stores or sends
     * it.
     */
    override fun onNewToken(s: String) {
        super.onNewToken(s)
    }

    /**
     * Runs once when the service is created, before any message is delivered, so both fields are
     * ready for onMessageReceived.
     */
    override fun onCreate() {
        sharedPref = SharedPreference(this)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }


    /**
     * Picks one branch by the first matching data key, checked in the order imageclick,
     * referral_cta, contest_cta; for example, a message carrying both referral_cta and contest_cta
     * takes the referral branch. Only the last branch reads the notification payload, and messages
     * with such a payload reach this method only while the app is in the foreground.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {



        // The app name serves as channel id, channel name and description; builders on versions
        // before Android 8.0 ignore the id.
        val channelId = getString(R.string.app_name)

        if (remoteMessage.data.containsKey("imageclick")) {

            // Only the actiontype "browser" produces a notification. Any other or missing value
            // leaves the message unshown, since equals on a null String? yields false.
            if (remoteMessage.data["actiontype"].equals("browser")) {

                // Implicit view intent: the system picks an installed app that handles the "url"
                // value.
                val notificationIntent = Intent(Intent.ACTION_VIEW)
                notificationIntent.data = Uri.parse(remoteMessage.data["url"])


                // Request code 0 with FLAG_UPDATE_CURRENT means intents that differ only in extras
                // share one PendingIntent, and the newest call replaces its extras. If the call
                // with FLAG_IMMUTABLE throws, it is retried without that flag.
                val pendingIntent =
                    try {
                        PendingIntent.getActivity(
                            applicationContext,
                            0,
                            notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    } catch (e: Exception) {
                        PendingIntent.getActivity(
                            applicationContext,
                            0,
                            notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )

                    }
                val notificationManager = (getSystemService(NOTIFICATION_SERVICE)) as NotificationManager

                // Channels exist only from Android 8.0. Creating a channel whose id already exists
                // does not change its importance or vibration settings, so edits here reach only
                // devices where the channel has not been created yet.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                    val name = getString(R.string.app_name)
                    val description = getString(R.string.app_name)
                    // IMPORTANCE_MAX governs the alert on Android 8.0 and later;
                    // setPriority(PRIORITY_MAX) on the builder plays that role on older versions.
                    val importance = NotificationManager.IMPORTANCE_MAX
                    val mChannel = NotificationChannel(channelId, name, importance)
                    mChannel.description = description
                    mChannel.enableLights(true)
                    mChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                    mChannel.enableVibration(false)

                    notificationManager.createNotificationChannel(mChannel)
                }

                // images stays null unless the data map carries imageUrl, which selects the
                // text-only layout.
                if (remoteMessage.data.containsKey("imageUrl")) {

                    images = remoteMessage.data["imageUrl"]

                } else {
                    images = null
                }

                if (images != null) {
                    // Downloads the picture on the calling thread, so posting waits until the
                    // fetch finishes; a failed fetch yields null.
                    val image: Bitmap? = getBitmapfromUrl(images!!)

                    // setStyle is called twice and the builder keeps only the last call, so this
                    // layout shows the big picture when expanded. bigLargeIcon(null) hides the
                    // large icon in that expanded view.
                    val notificationBuilder = NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_white_logo) // notification icon
                        .setContentTitle(remoteMessage.data["tittle"]) // title for notification
                        .setAutoCancel(true) // clear notification after click
                        .setContentText(remoteMessage.data["body"])
                        .setContentIntent(pendingIntent)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.data["body"]))
                        .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(null))
                        .setLargeIcon(image) // notification large icon
                        .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)

                    // A new id for each notification keeps earlier ones on screen. Two posts in
                    // the same millisecond share an id, and the later one replaces the earlier.
                    id = System.currentTimeMillis().toInt()

                    notificationManager.notify(id, notificationBuilder.build())
                } else {

                    // Text-only variant: BigTextStyle lets the whole body show when the
                    // notification is expanded.
                    val notificationBuilder = NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_white_logo) // notification icon
                        .setContentTitle(remoteMessage.data["tittle"]) // title for notification
                        .setAutoCancel(true) // clear notification after click
                        .setContentText(remoteMessage.data["body"])
                        .setContentIntent(pendingIntent)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.data["body"]))
                        .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)

                    id = System.currentTimeMillis().toInt()

                    notificationManager.notify(id, notificationBuilder.build())
                }

            }
        }
        else if (remoteMessage.data.containsKey("referral_cta"))
        {
            // The extras getpush and redirection_key travel both in the local broadcast and,
            // through the PendingIntent, to ReferralLinkActivity.
            val notificationIntent = Intent(this, ReferralLinkActivity::class.java)
            notificationIntent.putExtra("getpush","yes")
            notificationIntent.putExtra("redirection_key",remoteMessage.data.get("redirection_key"))
            // Delivered only to receivers registered with this process's LocalBroadcastManager,
            // and sent before any notification is posted.
            localBroadcastManager!!.sendBroadcast(notificationIntent)
            // Every referral notification uses request code 0 and the same component, so all of
            // them share one PendingIntent. FLAG_UPDATE_CURRENT gives each of them the newest
            // redirection_key.
            val pendingIntent =
                try {
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                } catch (e: Exception) {
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )

                }
            val notificationManager = (getSystemService(NOTIFICATION_SERVICE)) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                val name = getString(R.string.app_name)
                val description = getString(R.string.app_name)
                val importance = NotificationManager.IMPORTANCE_MAX
                val mChannel = NotificationChannel(channelId, name, importance)
                mChannel.description = description
                mChannel.enableLights(true)
                mChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                mChannel.enableVibration(false)

                notificationManager.createNotificationChannel(mChannel)
            }

            if (remoteMessage.data.containsKey("imageUrl")) {

                images = remoteMessage.data["imageUrl"]

            } else {
                images = null
            }

            if (images != null) {
                val image: Bitmap? = getBitmapfromUrl(images!!)

                // The action button reuses the content PendingIntent, so tapping the button or the
                // body opens the same screen; action_name supplies the button label.
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_white_logo) // notification icon
                    .setContentTitle(remoteMessage.data["tittle"]) // title for notification
                    .setAutoCancel(true)
                    // clear notification after click
                    .addAction(
                        R.drawable.ic_launcher_background,
                        remoteMessage.data.get("action_name"),
                        pendingIntent
                    )
                    .setContentText(remoteMessage.data["body"])
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.data["body"]))
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(null))
                    .setLargeIcon(image) // notification large icon
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)

                id = System.currentTimeMillis().toInt()

                notificationManager.notify(id, notificationBuilder.build())
            } else {

                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_white_logo) // notification icon
                    .setContentTitle(remoteMessage.data["tittle"]) // title for notification
                    .setAutoCancel(true) // clear notification after click
                    .setContentText(remoteMessage.data["body"])
                    .addAction(
                        R.drawable.ic_launcher_background,
                        remoteMessage.data.get("action_name"),
                        pendingIntent
                    )

                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.data["body"]))
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)

                id = System.currentTimeMillis().toInt()

                notificationManager.notify(id, notificationBuilder.build())
            }

        }
        else if (remoteMessage.data.containsKey("contest_cta"))
        {
            // Same flow as the referral branch, with TradeContest as the target. Its
            // request-code-0 PendingIntent stays separate from the referral one because the
            // component differs.
            val notificationIntent = Intent(this, TradeContest::class.java)
            notificationIntent.putExtra("getpush","yes")
            notificationIntent.putExtra("redirection_key",remoteMessage.data.get("redirection_key"))
            localBroadcastManager!!.sendBroadcast(notificationIntent)
            val pendingIntent =
                try {
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                } catch (e: Exception) {
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            val notificationManager = (getSystemService(NOTIFICATION_SERVICE)) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val name = getString(R.string.app_name)
                val description = getString(R.string.app_name)
                val importance = NotificationManager.IMPORTANCE_MAX
                val mChannel = NotificationChannel(channelId, name, importance)
                mChannel.description = description
                mChannel.enableLights(true)
                mChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                mChannel.enableVibration(false)

                notificationManager.createNotificationChannel(mChannel)
            }

            if (remoteMessage.data.containsKey("imageUrl")) {

                images = remoteMessage.data["imageUrl"]

            } else {
                images = null
            }

            if (images != null) {
                val image: Bitmap? = getBitmapfromUrl(images!!)

                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_white_logo) // notification icon
                    .setContentTitle(remoteMessage.data["tittle"]) // title for notification
                    .setAutoCancel(true)
                    // clear notification after click
                    .addAction(
                        R.drawable.ic_launcher_background,
                        remoteMessage.data.get("action_name"),
                        pendingIntent
                    )
                    .setContentText(remoteMessage.data["body"])
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.data["body"]))
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(null))
                    .setLargeIcon(image) // notification large icon
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)

                id = System.currentTimeMillis().toInt()

                notificationManager.notify(id, notificationBuilder.build())
            } else {

                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_white_logo) // notification icon
                    .setContentTitle(remoteMessage.data["tittle"]) // title for notification
                    .setAutoCancel(true) // clear notification after click
                    .setContentText(remoteMessage.data["body"])
                    .addAction(
                        R.drawable.ic_launcher_background,
                        remoteMessage.data.get("action_name"),
                        pendingIntent
                    )

                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.data["body"]))
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)

                id = System.currentTimeMillis().toInt()

                notificationManager.notify(id, notificationBuilder.build())
            }

        }
        else{
            //notification
            val model: String = android.os.Build.MANUFACTURER
            // Read only for the debug log lines below.
            val model_version: String = android.os.Build.VERSION.RELEASE.toString()
            // This branch requires a notification payload; a data-only message lacking all three
            // keys is ignored here.
            val image_url: Uri?= (remoteMessage.notification ?: return).imageUrl
            Log.d("awesome", "notification model: $model")
            Log.d("awesome", "notification model_version: $model_version")

            val intent1 = Intent(this, HomeActivity::class.java)
            // If a HomeActivity is already in the task, every activity above it is closed when the
            // notification is tapped.
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            val pendingIntent =
                try {
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                } catch (e: Exception) {
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )

                }

            val notificationManager = (getSystemService(NOTIFICATION_SERVICE)) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                val name = getString(R.string.app_name)
                val description = getString(R.string.app_name)
                val importance = NotificationManager.IMPORTANCE_MAX
                val mChannel = NotificationChannel(channelId, name, importance)
                mChannel.description = description
                mChannel.enableLights(true)
                mChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                mChannel.enableVibration(false)

                notificationManager.createNotificationChannel(mChannel)
            }

            // Here the image comes from the notification payload's imageUrl, not from the data
            // map.
            if (image_url!= null ) {
                Log.d("awesome", "notification image: $image_url")
                val image: Bitmap? = getBitmapfromUrl(image_url.toString())

                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_white_logo) // notification icon
                    .setContentTitle(remoteMessage.notification!!.title) // title for notification
                    .setAutoCancel(true) // clear notification after click
                    .setContentText(remoteMessage.notification!!.body)
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.notification!!.body))
                    .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(null))
                    .setLargeIcon(image) // notification large icon
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)

                id = System.currentTimeMillis().toInt()

                notificationManager.notify(id, notificationBuilder.build())
            } else {

                Log.d("awesome", "notification image: Else")
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_stat_white_logo) // notification icon
                    .setContentTitle(remoteMessage.notification!!.title) // title for notification
                    .setAutoCancel(true) // clear notification after click
                    .setContentText(remoteMessage.notification!!.body)
                    .setContentIntent(pendingIntent)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.notification!!.body))
                    .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX)

                id = System.currentTimeMillis().toInt()

                notificationManager.notify(id, notificationBuilder.build())
            }

        }

    }



    /**
     * Opens a connection to imageUrl and decodes the response body into a Bitmap. HTTPS
     * connections pass the cast as a subclass of HttpURLConnection. Any exception, such as a
     * malformed URL, another scheme failing the cast, or a network error, is logged and turned
     * into null. decodeStream itself returns null for data it cannot decode.
     */
    fun getBitmapfromUrl(imageUrl: String): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val input: InputStream = connection.getInputStream()
            BitmapFactory.decodeStream(input)
        } catch (e: Exception) {
            Log.e("awesome","Error in getting notification image: " + e.localizedMessage)
            null
        }
    }

    /**
     * Returns the id of the most recently posted notification, or the value set at construction if
     * none has been posted yet.
     */
    fun getId():Int{

        return id
    }
    /**
     * The next posted notification overwrites this value, so a value set here lasts only until
     * then.
     */
    fun setId(forId: Int){

        id = forId
    }

}
