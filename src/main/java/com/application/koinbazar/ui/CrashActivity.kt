/*
 * Shows the text passed in the APP_EXCEPTION extra and offers a button that starts the app again
 * from its launch intent.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.application.koinbazar.R

class CrashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carsh)
        // Without the extra this is null and the TextView shows nothing.
        val getAcx = intent.getStringExtra("APP_EXCEPTION")
        findViewById<TextView>(R.id.crash_txt_sry_id).text = getAcx
        findViewById<Button>(R.id.restart_app).setOnClickListener {
            restartApplication()
        }
    }

    /**
     * The app's launch intent is started with CLEAR_TOP and NEW_TASK, then this screen finishes.
     */
    private fun restartApplication() {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
