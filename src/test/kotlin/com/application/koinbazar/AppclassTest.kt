/*
 * Checks how the application applies the saved theme at start. Robolectric creates Appclass before
 * each test, and the tests then read the stored theme and AppCompat's default night mode.
 */
package com.application.koinbazar

import androidx.appcompat.app.AppCompatDelegate
import com.application.koinbazar.controller.SharedPreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppclassTest {
    private val app get() = RuntimeEnvironment.getApplication() as Appclass

    @Test
    fun firstStartSetsAndAppliesTheLightTheme() {
        assertEquals("light", SharedPreference(app).getthme("theme"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun anUnknownSavedThemeFallsBackToLight() {
        val prefs = SharedPreference(app)
        prefs.setthme("theme", "sepia")
        // onCreate is run again by hand, so the unknown value "sepia" is read at start; the test
        // expects it to be replaced by "light".
        app.onCreate()
        assertEquals("light", prefs.getthme("theme"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
