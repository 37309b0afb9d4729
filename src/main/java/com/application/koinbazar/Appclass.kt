/*
 * Sets up app-wide storage and the theme when the process starts. One-time flags stored in
 * preferences seed defaults on a first run. The saved theme value then chooses which ThemeManager
 * theme is applied, and all of this happens before the base onCreate is called.
 */
package com.application.koinbazar

import android.app.Application
import android.content.Context
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.ThemeManager
import xyz.oblafen.tools.LStorage

class Appclass : Application() {
    var sharedPref: SharedPreference? = null
    override fun onCreate() {
        sharedPref = SharedPreference(this)
        var lStorageContext = LStorage
        lStorageContext.init(this)
        // This runs only while the "new_white_theme" preference reads empty; it stores light as
        // the theme and then marks the flag.
        if (sharedPref!!.getPreferenz("new_white_theme").isNullOrEmpty()) {
            sharedPref!!.setthme("theme", "light")
            sharedPref!!.setthme("new_white_theme", "set")
        }
        // Empties the four cached pair lists once, then records "new_pairlistz_new" so later
        // launches skip this step.
        if (sharedPref!!.getPreferenz("new_pairlistz_new").isNullOrEmpty()) {
            sharedPref!!.setChart("trend_inr_pairs_listz", "")
            sharedPref!!.setChart("gainers_listz", "")
            sharedPref!!.setChart("new_pairs_listz", "")
            sharedPref!!.setChart("loosers_listz", "")
            sharedPref!!.setPreferenz("new_pairlistz_new", "set")
        }
        var themeManager = ThemeManager(this)

        if (sharedPref!!.getthme("theme").equals("")) {
            sharedPref!!.setthme("theme", "light")
            themeManager.applyLightTheme()

        } else if (sharedPref!!.getthme("theme").equals("dark")) {
            themeManager.applyDarkTheme()

        } else if (sharedPref!!.getthme("theme").equals("light")) {
            themeManager.applyLightTheme()

        } else {
            // Any saved value other than dark or light is overwritten with light, so the next
            // launch takes the light branch.
            sharedPref!!.setthme("theme", "light")
            themeManager.applyLightTheme()
        }
        super.onCreate()
    }
}
