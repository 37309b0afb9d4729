// Stand-in for com.calviria.animatedThemeManager.ThemeManager (a library that no registry serves):
// keeps the theme of the ThemeActivity on screen and repaints it on a change, without the
// original's reveal animation; matches the bar icons to a background colour.
package com.calviria.animatedThemeManager

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.core.graphics.ColorUtils

class ThemeManager private constructor() {
    private var activity: ThemeActivity? = null
    var theme: AppTheme? = null
        private set

    internal fun attach(activity: ThemeActivity, theme: AppTheme) {
        this.activity = activity
        this.theme = theme
    }

    /** Shows the given theme on the current ThemeActivity; the view is where the change started. */
    fun changeTheme(newTheme: AppTheme, sourceView: View) {
        theme = newTheme
        activity?.syncTheme(newTheme)
    }

    fun syncStatusBarIconsColorWithBackground(activity: Activity, backgroundColor: Int) =
        setLightFlag(activity, backgroundColor, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

    fun syncNavigationBarButtonsColorWithBackground(activity: Activity, backgroundColor: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setLightFlag(activity, backgroundColor, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        }
    }

    // Dark icons on a light background, light icons on a dark one.
    private fun setLightFlag(activity: Activity, backgroundColor: Int, flag: Int) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (ColorUtils.calculateLuminance(backgroundColor) > 0.5) {
            decor.systemUiVisibility or flag
        } else {
            decor.systemUiVisibility and flag.inv()
        }
    }

    companion object {
        val instance = ThemeManager()
    }
}
