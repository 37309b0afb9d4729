package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

/**
 * The QR scan of a withdrawal address: it returns the code read as the result's "barcode" extra.
 * The preference and helper fields are never assigned here, so they stay null.
 */
class Scan_QRActivity : AppCompatActivity() {

    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_scan__q_r)
        // The camera is a device that can't be had here: the code that it would read is typed into
        // scan_code, and Use hands it back to the caller as the scan's barcode.
        findViewById<Button>(R.id.scan_use).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("barcode", findViewById<EditText>(R.id.scan_code).text.toString()))
            finish()
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


}
