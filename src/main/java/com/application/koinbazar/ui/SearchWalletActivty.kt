/*
 * Shows the wallet search layout with an unspecified orientation; it sets no listeners and loads
 * no data.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.application.koinbazar.R

class SearchWalletActivty : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_search_wallet_activty)
    }
}
