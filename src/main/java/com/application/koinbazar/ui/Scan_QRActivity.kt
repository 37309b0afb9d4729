package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

/**
 * Screen that only shows the QR scan layout; the preference and helper fields are never assigned
 * here, so they stay null.
 */
class Scan_QRActivity : AppCompatActivity() {

    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_scan__q_r)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


}
