// Stand-in for com.calviria.animatedThemeManager.ThemeActivity (a library that no registry serves):
// an activity that starts in the theme it names and repaints itself through syncTheme.
package com.calviria.animatedThemeManager

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class ThemeActivity : AppCompatActivity() {

    /** The theme the screen first shows. */
    abstract fun getStartTheme(): AppTheme

    /** Repaints the screen's views in the given theme. */
    abstract fun syncTheme(appTheme: AppTheme)

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.instance.attach(this, getStartTheme())
        super.onCreate(savedInstanceState)
    }

    // The subclass sets its layout in onCreate, so the first paint waits until that has run.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        syncTheme(ThemeManager.instance.theme!!)
    }
}
