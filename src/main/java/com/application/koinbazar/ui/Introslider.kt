/*
 * Runs the onboarding slider: three intro fragments in a ViewPager2, with a zoom-out page
 * transformer and an indicator that follows the selected page. onCreate marks the intro as seen,
 * sets status-bar flags by theme, and wires the adapter and indicator. registerListeners then adds
 * the page callback and the button handlers. Get Started, and Next on the last page, both open
 * HomeActivity and finish this activity.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.application.koinbazar.Adapter.IntroSliderAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference

class Introslider : AppCompatActivity() {
    var sharedPref: SharedPreference? = null
    private val fragmentList = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPref = SharedPreference(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // The intro flag is written as soon as the screen opens, so it is set even if the user
        // leaves before reaching the end.
        sharedPref!!.setintrostatus("intro", "fine")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        }

        setContentView(R.layout.activity_introslider)
        // Light status-bar icons are used when no theme is stored or the theme is "light"; any
        // other value keeps the flags set above.
        if (sharedPref!!.getthme("theme").isNullOrEmpty()) {

            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            if (sharedPref!!.getthme("theme").equals("light")) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

        }

        val adapter = IntroSliderAdapter(this)
        findViewById<ViewPager2>(R.id.vpIntroSlider).adapter = adapter
        findViewById<ViewPager2>(R.id.vpIntroSlider).setPageTransformer(ZoomOutPageTransformer())
        // List order is page order: Intro2Fragment is page 0 and Intro1Fragment is the last page.
        fragmentList.addAll(listOf(Intro2Fragment(), Intro3Fragment(), Intro1Fragment()
           ))
        adapter.setFragmentList(fragmentList)

        // The count is read after setFragmentList, and position 0 is selected because the pager
        // starts on its first page.
        findViewById<IndicatorLayout>(R.id.indicatorLayout).setIndicatorCount(adapter.itemCount)
        findViewById<IndicatorLayout>(R.id.indicatorLayout).selectCurrentPosition(0)
        registerListeners()
    }

    private fun registerListeners() {
        findViewById<ViewPager2>(R.id.vpIntroSlider).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                findViewById<IndicatorLayout>(R.id.indicatorLayout).selectCurrentPosition(position)
            }
        })
        findViewById<Button>(R.id.getStarted).setOnClickListener {
            startActivity(Intent(this, HomeActivity::class.java))
            // finish closes the slider, so Back from HomeActivity does not return here.
            finish()
        }
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            it.let {
                // With three pages lastIndex is 2. From page 0 or 1, Next moves forward one page;
                // on page 2 it opens HomeActivity.
                if (findViewById<ViewPager2>(R.id.vpIntroSlider).currentItem < fragmentList.lastIndex) {
                    findViewById<ViewPager2>(R.id.vpIntroSlider).currentItem = findViewById<ViewPager2>(R.id.vpIntroSlider).currentItem + 1
                } else {
                    sharedPref!!.setintrostatus("intro", "fine")
                    startActivity(Intent(this, HomeActivity::class.java))
                    finish()
                }
            }
        }
    }
}
