/*
 * Shows a language picker with English and French rows and a back button. Tapping a row only
 * changes which check-mark image is visible; nothing is stored in preferences here.
 * Commonclass.networkCheck runs in onCreate and again in onResume, where the object it returns is
 * registered.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

class LanguageActivity : AppCompatActivity() {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_language)
        commonclass= Commonclass()
        sharedPref= SharedPreference(this)
        commonclass!!.networkCheck(this)
        // Light status-bar icons are set when no theme is stored or the theme is "light"; any
        // other value keeps the default flags.
        if (sharedPref!!.getthme("theme").isNullOrEmpty()) {

            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            if (sharedPref!!.getthme("theme").equals("light")) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

        }
        findViewById<ImageView>(R.id.langback).setOnClickListener {
            finish()
        }
        // The two rows exclude each other: each one shows its own check image and hides the
        // other's.
        findViewById<RelativeLayout>(R.id.englishlay).setOnClickListener {
            findViewById<ImageView>(R.id.selectimage).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.selectimagefrench).visibility=View.GONE
        }
        findViewById<RelativeLayout>(R.id.frenchlay).setOnClickListener {
            findViewById<ImageView>(R.id.selectimagefrench).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.selectimage).visibility=View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume always comes after onCreate, so commonclass is already assigned here; this runs
        // again each time the activity returns to the foreground.
        commonclass!!.networkCheck(this).register()
    }
}
