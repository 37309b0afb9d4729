/*
 * Shows a menu for a user who is not logged in and opens a separate screen for each row: login,
 * coin list, signup, appearance, fees, support and about. Each row click first disables that row,
 * then calls delayClick so the row turns clickable again one second later. The status bar colour
 * comes from the stored "theme" value. The back arrow and the system back key both return to
 * HomeActivity with the "home_page" extra and then close this screen.
 */
package com.application.koinbazar.ui

import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference

class WithoutLogin : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is registered, so the non-null assertions in the
     * click handlers rely on that order.
     */
    var sharedPref: SharedPreference? = null
    /**
     * Shown by the version label, for example as "Version - 3.0.20".
     */
    val versionName = "3.0.20"
    var backround_service: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        setContentView(R.layout.activity_without_login)

        val version = findViewById<TextView>(R.id.version)
        version.text = "Version - $versionName"

        //theme
        sharedPref = SharedPreference(this)
        val mode = sharedPref!!.getthme("theme")
        // Dark status bar text is used when no theme is stored or the stored theme is "light". Any
        // other non-empty value, such as "dark", leaves the default flags unchanged.
        if (!mode.isNullOrEmpty()) {
            if (sharedPref!!.getthme("theme").equals("light")) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // Use dark text for status bar
            }
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // Use dark text for status bar
        }
        findViewById<ConstraintLayout>(R.id.login_cons).setOnClickListener {

            // Disabling the row before navigating means a fast second tap cannot launch the screen
            // twice. delayClick enables the row again after 1000 ms.
            findViewById<ConstraintLayout>(R.id.login_cons).setEnabled(false)
            val con = findViewById<ConstraintLayout>(R.id.login_cons)
            delayClick(con)

            // Stores the "loginback" flag as true before handing over to LoginActivity.
            sharedPref!!.setIsloggedout("loginback", true)
            val loginresult = Intent(this@WithoutLogin, LoginActivity::class.java)
            startActivity(loginresult)
            // Finishing removes this menu from the back stack, so backing out of login does not
            // return here. The appearance row does the same.
            finish()


        }
        findViewById<ConstraintLayout>(R.id.coin_list_cons_w).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.coin_list_cons_w).setEnabled(false)
            val con = findViewById<ConstraintLayout>(R.id.coin_list_cons_w)
            delayClick(con)


            val coinlistpage = Intent(this@WithoutLogin, Webviewjava::class.java)
            coinlistpage.putExtra("page", "list")
            // The custom slide transition is applied only here and in the two ways back to home.
            // The other rows use the default activity animation.
            val options = ActivityOptions
                .makeCustomAnimation(
                    this@WithoutLogin, // Context
                    R.anim.slide_in_right, // Enter
                    R.anim.slide_out_left // Exit
                )
            startActivity(coinlistpage, options.toBundle())
        }
        findViewById<ConstraintLayout>(R.id.signup_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.signup_cons).setEnabled(false)
            val con = findViewById<ConstraintLayout>(R.id.signup_cons)
            delayClick(con)


            val signupresult = Intent(this@WithoutLogin, SignupActivity::class.java)
            // This row does not call finish(), so pressing back on the signup screen returns to
            // this menu. The fees, support and about rows behave the same way.
            startActivity(signupresult)
        }
        findViewById<ConstraintLayout>(R.id.with_appear_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.with_appear_cons).setEnabled(false)
            val con = findViewById<ConstraintLayout>(R.id.with_appear_cons)
            delayClick(con)


            val appearresult = Intent(this@WithoutLogin, ThemeActivity::class.java)
            startActivity(appearresult)
            finish()
        }
        findViewById<ConstraintLayout>(R.id.fee_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.fee_cons).setEnabled(false)
            val con = findViewById<ConstraintLayout>(R.id.fee_cons)
            delayClick(con)

            val feeresult = Intent(this@WithoutLogin, FeesActivity::class.java)
            startActivity(feeresult)
        }
        findViewById<ConstraintLayout>(R.id.support_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.support_cons).setEnabled(false)
            val con = findViewById<ConstraintLayout>(R.id.support_cons)
            delayClick(con)


            val haelpdeskresult =
                Intent(this@WithoutLogin, SupportHelpdesk::class.java)
            startActivity(haelpdeskresult)
        }
        findViewById<ConstraintLayout>(R.id.about_cons).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.about_cons).setEnabled(false)
            val con = findViewById<ConstraintLayout>(R.id.about_cons)
            delayClick(con)
            val aboutresult = Intent(this@WithoutLogin, AboutusActivity::class.java)
            startActivity(aboutresult)
        }

        findViewById<ImageView>(R.id.withsettingsback).setOnClickListener {
            val home = Intent(this@WithoutLogin, HomeActivity::class.java)
            home.putExtra("theme", "home_page")
            val options = ActivityOptions
                .makeCustomAnimation(
                    this@WithoutLogin, // Context
                    R.anim.slide_in_right, // Enter

                    R.anim.slide_out_left // Exit
                )
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(home, options.toBundle())
            finish()

        }

    }


    override fun onBackPressed() {
        // The default back handling runs first. HomeActivity is then started with the same extra,
        // animation and flags as the back arrow.
        super.onBackPressed()
        val home = Intent(this@WithoutLogin, HomeActivity::class.java)
        home.putExtra("theme", "home_page")
        val options = ActivityOptions
            .makeCustomAnimation(
                this@WithoutLogin, // Context
                R.anim.slide_in_right, // Enter

                R.anim.slide_out_left // Exit
            )
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(home, options.toBundle())
        finish()
    }

    /**
     * Opens the URL with ACTION_VIEW in whichever app handles it. If no app can handle it,
     * startActivity throws ActivityNotFoundException, which the catch below absorbs.
     */
    fun openWebPage(url: String) {
        try {
            val webpage: Uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, webpage)
            startActivity(intent)
        } catch (ex: Exception) {
            // Failures to open the page are ignored
        }
    }

    // Re-enables the view one second later to block repeated taps
    fun delayClick(view: View) {
        // Handler() is bound to the calling thread's Looper, which is the main thread in these
        // click handlers, so setEnabled runs on the UI thread.
        Handler().postDelayed(Runnable { view.setEnabled(true) }, 1000)
    }
}
