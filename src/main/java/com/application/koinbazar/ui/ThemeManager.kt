package com.application.koinbazar.ui

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

class ThemeManager(private val context: Context) {
    /**
     * Sets night mode off for the whole app; AppCompat activities may be recreated.
     */
    fun applyLightTheme() {
        // Apply the light theme using AppCompatDelegate
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * Sets night mode on for the whole app; AppCompat activities may be recreated.
     */
    fun applyDarkTheme() {
        // Apply the dark theme using AppCompatDelegate
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }
}
