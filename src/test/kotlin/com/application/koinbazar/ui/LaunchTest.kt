/*
 * Checks the launch flow: which screen the splash starts about two seconds after it is created,
 * the orders tab shown while logged out, and the three-slide intro. startedAfterSplash builds a
 * new splash on each call, but preferences persist within a test. The first test's calls therefore
 * run in a set order: the first start opens the intro, building the intro routes later starts to
 * home, and a login with isChecked set routes to the pin screen.
 */
package com.application.koinbazar.ui

import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.application.koinbazar.Backend
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    // What the splash starts from the launcher, checked 1.9 s and 2.1 s after it is created; its
    // public-address request goes to the stand-in server.
    private fun startedAfterSplash(): String? {
        // Evaluated only for its side effect, so the server exists before the splash sends its
        // request.
        Backend.server
        // The start time is taken before setup so that setup's own time counts toward the delay.
        // For example, if setup takes 50 ms, the looper is idled for 1850 ms to reach 1.9 s.
        val created = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(created + 1900 - SystemClock.uptimeMillis()))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        // Another 200 ms reaches 2.1 s, by which point the splash must have started its next
        // screen and be finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun theSplashOpensTheIntroOnAFirstStartThenHomeOrThePinScreen() {
        assertEquals(Introslider::class.java.name, startedAfterSplash())
        // Building the intro marks it as seen (the intro test reads "fine" back), so the next
        // splash goes to home.
        val prefs = SharedPreference(Robolectric.buildActivity(Introslider::class.java).setup().get())
        assertEquals(HomeActivity::class.java.name, startedAfterSplash())

        prefs.setloginstatus("loginstatus", "true")
        prefs.setischecked("isChecked", true)
        // Once logged in, the isChecked flag alone decides between the pin screen and home.
        assertEquals(CreatePinActivity::class.java.name, startedAfterSplash())
        prefs.setischecked("isChecked", false)
        assertEquals(HomeActivity::class.java.name, startedAfterSplash())
    }

    @Test
    fun homeShowsTheOrdersTabWithASignInPromptWhenLoggedOut() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // With no login, selecting the orders tab shows Order_unsignedFragment with its sign-in
        // button visible.
        home.findViewById<BottomNavigationView>(R.id.home_tabs).selectedItemId = R.id.orders_tab
        shadowOf(getMainLooper()).idle()
        val tab = home.supportFragmentManager.findFragmentById(R.id.home_container)!!
        assertTrue(tab is Order_unsignedFragment)
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.without_orders_login_btn).visibility)
    }

    @Test
    fun theIntroPagesThroughThreeSlidesThenOpensHome() {
        val intro = Robolectric.buildActivity(Introslider::class.java).setup().get()
        val pager = intro.findViewById<ViewPager2>(R.id.vpIntroSlider)
        val dots = intro.findViewById<IndicatorLayout>(R.id.indicatorLayout)
        val next = intro.findViewById<TextView>(R.id.tvNext)
        assertEquals("fine", SharedPreference(intro).getintrostatus("intro"))
        // One indicator dot for each of the three slides.
        assertEquals(3, dots.childCount)

        // Two taps on Next reach item 2, and only the last dot is selected.
        next.performClick()
        next.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        assertTrue(dots.getChildAt(2).isSelected && !dots.getChildAt(0).isSelected)

        // Next on the last slide starts home and finishes the intro instead of paging.
        next.performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }
}
