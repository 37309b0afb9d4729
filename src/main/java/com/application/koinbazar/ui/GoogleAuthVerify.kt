/*
 * Activity that only leaves the orientation unspecified and inflates activity_google_auth_verify,
 * without setting up any listeners, data or requests.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.R

class GoogleAuthVerify : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_google_auth_verify)
    }
}
