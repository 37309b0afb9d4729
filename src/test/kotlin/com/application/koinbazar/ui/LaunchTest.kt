package com.application.koinbazar.ui

import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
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
    @Test
    fun theIntroPagesThroughThreeSlidesThenOpensHome() {
        val intro = Robolectric.buildActivity(Introslider::class.java).setup().get()
        val pager = intro.findViewById<ViewPager2>(R.id.vpIntroSlider)
        val dots = intro.findViewById<IndicatorLayout>(R.id.indicatorLayout)
        val next = intro.findViewById<TextView>(R.id.tvNext)
        assertEquals("fine", SharedPreference(intro).getintrostatus("intro"))
        assertEquals(3, dots.childCount)

        next.performClick()
        next.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        assertTrue(dots.getChildAt(2).isSelected && !dots.getChildAt(0).isSelected)

        next.performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }
}
