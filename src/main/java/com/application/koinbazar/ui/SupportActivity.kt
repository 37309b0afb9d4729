/*
 * Support menu that styles the status bar by theme and opens either the help desk page or the
 * ticket list. The back arrow and the system back button both close it with the same exit
 * animation.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference

class SupportActivity : AppCompatActivity() {
    lateinit var sharedPref: SharedPreference
    /**
     * super handles the back press first; the transition set afterwards makes the screen leave
     * with the exit animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_support)
        sharedPref = SharedPreference(this)
        val tex: String? = sharedPref.getthme("theme")
        // Dark status bar icons are used when no theme is stored or the theme is "light"; any
        // other value keeps the window default.
        if (tex == null || tex.isEmpty()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else if (sharedPref.getthme("theme").equals("light")) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        val knowledge_cons = findViewById<ConstraintLayout>(R.id.knowledge_cons)
        val create_cons = findViewById<ConstraintLayout>(R.id.create_cons)
        val back = findViewById<ImageView>(R.id.suportback)
        knowledge_cons.setOnClickListener {
            // Opens the web help desk screen.
            val i = Intent(this@SupportActivity, SupportHelpdesk::class.java)
            startActivity(i)
        }
        create_cons.setOnClickListener {
            // The user's tickets, where a new one is created and each one's chat opens.
            val i = Intent(this@SupportActivity, SupportTicketListing::class.java)
            startActivity(i)
        }
        // The same animation fills both transition slots, matching onBackPressed.
        back.setOnClickListener { v: View? ->
            overridePendingTransition(
                R.anim.exit_left_to_right,
                R.anim.exit_left_to_right
            )
            finish()
        }
    }

}
