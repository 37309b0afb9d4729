package com.application.koinbazar.ui

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.R

/**
 * The end of a change to no second step at log-in (security type "None"): VerifyAccountActivity
 * opens it when neither two-factor nor SMS is on, and OTP_VerificationActivity once the code that
 * turns the last method off is accepted. It tells that log-in now asks for the password alone.
 */
class NoneActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_none)
        // Back only finishes this screen, returning to the one beneath it.
        findViewById<ImageView>(R.id.none_back).setOnClickListener { finish() }
    }
}
