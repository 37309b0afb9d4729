/*
 * Shows a bottom sheet of follow buttons, each opening a fixed page on a social or video service.
 * onCreateView inflates the layout and attaches one click handler per row, and each handler builds
 * a VIEW intent. The Instagram and Telegram rows first use isAppAvailable to check that the app
 * package is installed, and show a toast if it is not. The Facebook and Twitter rows search the
 * activities that can resolve the web link for the native app, and fall back to a plain link
 * intent when none is found.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class Follow_Bottom : BottomSheetDialogFragment() {

    var sharedPref: SharedPreference? = null
    var mview: View? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        sharedPref = SharedPreference(activity)

        mview = inflater.inflate(R.layout.fragment_follow, container, false)

        mview!!.findViewById<LinearLayout>(R.id.follow_telecommunity).setOnClickListener {
            shareTelegramCommunity("")
        }
        mview!!.findViewById<LinearLayout>(R.id.follow_telechannel).setOnClickListener {
            shareTelegramChannel("")
        }
        mview!!.findViewById<LinearLayout>(R.id.follow_fb).setOnClickListener {
            sharefb()
        }
        mview!!.findViewById<LinearLayout>(R.id.follow_twit).setOnClickListener {
            shareTwitter()
        }
        mview!!.findViewById<LinearLayout>(R.id.follow_insta).setOnClickListener {
            shareInsta()
        }
        mview!!.findViewById<LinearLayout>(R.id.follow_youtube).setOnClickListener {
            // If no activity can handle the link, startActivity throws, and the catch makes the
            // click do nothing.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://www.youtube.com/c/exampleapp")
                startActivity(intent)
            } catch (e: Exception) {

            }
            return@setOnClickListener
        }
        return mview
    }
    /**
     * Opens the profile link restricted to the Instagram package and wrapped in a chooser. When
     * the package is absent, only a toast is shown.
     */
    fun shareInsta() {
        val ctx = requireActivity().applicationContext
        val instaIntent: Intent
        val uri: Uri
        // Both branches evaluate to Unit, so returning the if expression has the same effect as
        // ending the method.
        return if (isAppAvailable(ctx, "com.instagram.android")) {
            uri = Uri.parse("https://www.instagram.com/exampleapp/")
            instaIntent = Intent(Intent.ACTION_VIEW, uri)
            instaIntent.setPackage("com.instagram.android")
            startActivity(Intent.createChooser(instaIntent, "Share with"))
        } else Toast.makeText(requireActivity(), "Instagram not Installed", Toast.LENGTH_SHORT).show()
    }
    fun sharefb() {

        val facebookIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"))
        val packageManager = requireActivity().packageManager
        var fbAndroidBuilding = false
        // Flags 0 lists every activity that can show the link. The loop then picks the first one
        // whose package name contains the Facebook app id.
        val matches = packageManager.queryIntentActivities(
            facebookIntent,
            0
        )
        for (info in matches) {
            if (info.activityInfo.packageName.contains("com.facebook.katana")) {
                val componentname = ComponentName(
                    info.activityInfo.applicationInfo.packageName,
                    info.activityInfo.name
                )
                facebookIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                // An explicit component sends the intent straight to that activity, with no
                // chooser.
                facebookIntent.component = componentname
                fbAndroidBuilding = true
                break
            }
        }
        if (fbAndroidBuilding) {
            startActivity(facebookIntent)
        } else {
            // When no matching activity is found, the same link goes through an implicit intent,
            // which a browser normally handles.
            val browseIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/exampleapp")
            )
            startActivity(browseIntent)
        }
    }

    private fun shareTwitter() {
        var twitterAvailability = false
        val twitterIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://twitter.com/exampleapp")
        )
        val packageManager = requireActivity().packageManager
        val list: List<ResolveInfo> = packageManager.queryIntentActivities(
            twitterIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        for (i in list) {
            // startsWith also matches any package whose name merely begins with this prefix.
            if (i.activityInfo.packageName.startsWith("com.twitter.android")) {
                twitterIntent.setClassName(i.activityInfo.packageName, i.activityInfo.name)
                twitterAvailability = true
                break
            }
        }
        if (twitterAvailability) {
            startActivity(twitterIntent)
        } else {
            // The fallback opens the web tweet composer. Both the query text and EXTRA_TEXT are
            // empty, so nothing is pre-filled.
            val sendTweetIntent = Intent()
            sendTweetIntent.putExtra(
                Intent.EXTRA_TEXT,
                ""
            )
            sendTweetIntent.action = Intent.ACTION_VIEW
            sendTweetIntent.data = Uri.parse("https://twitter.com/intent/tweet?text=")
            startActivity(sendTweetIntent)
            // This toast appears after the browser launch has been requested, not instead of it.
            Toast.makeText(activity,"Twitter app isn't found", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The two Telegram methods differ only in the link they open, and neither reads msg.
     */
    fun shareTelegramCommunity(msg: String) {
        val ctx = requireActivity().applicationContext
        val telegramIntent: Intent
        val uri: Uri
        return if (isAppAvailable(ctx, "org.telegram.messenger")) {
            uri = Uri.parse("https://t.me/example_app")
            telegramIntent = Intent(Intent.ACTION_VIEW, uri)
            // setPackage limits resolution to Telegram, so the link is not offered to browsers.
            telegramIntent.setPackage("org.telegram.messenger")
            startActivity(telegramIntent)
        } else Toast.makeText(requireActivity(), "Telegram not Installed", Toast.LENGTH_SHORT).show()
    }

    fun shareTelegramChannel(msg: String) {
        val ctx = requireActivity().applicationContext
        val telegramIntent: Intent
        val uri: Uri
        return if (isAppAvailable(ctx, "org.telegram.messenger")) {
            uri = Uri.parse("https://t.me/ExampleApp")
            telegramIntent = Intent(Intent.ACTION_VIEW, uri)
            telegramIntent.setPackage("org.telegram.messenger")
            startActivity(telegramIntent)
        } else Toast.makeText(requireActivity(), "Telegram not Installed", Toast.LENGTH_SHORT).show()    }

    /**
     * Returns true when getPackageInfo finds the package. Any exception, such as
     * NameNotFoundException or the !! check failing on a null name, is caught and returns false.
     */
    fun isAppAvailable(context: Context, appName: String?): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(appName!!, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Overrides the dialog theme so the sheet takes its styling from BottomSheetDialogTheme
     * instead of the default.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

}
