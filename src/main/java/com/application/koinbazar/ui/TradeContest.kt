/*
 * Shows trade contests in three tabs, Upcoming, Inprogress and Completed, backed by a ViewPager
 * whose adapter receives the tab count. A tab listener moves the pager when a tab is chosen, and a
 * page-change listener moves the tab highlight when the user swipes, so the two stay in step both
 * ways. The screen opens on Inprogress. Back navigation depends on the "getpush" intent extra:
 * with "yes" it opens HomeActivity, and otherwise it plays an exit animation and finishes.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.application.koinbazar.Adapter.Trade_Contest_Viewpager_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.google.android.material.tabs.TabLayout

import java.util.Objects

class TradeContest : AppCompatActivity() {
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null
    /**
     * Filled in onResume; when the extra is missing the !! throws, the exception is caught, and
     * the earlier value (initially "") stays.
     */
    var is_from_push = ""
    override fun onResume() {
        super.onResume()
        try {
            is_from_push = intent.getStringExtra("getpush")!!
        }catch (e:Exception){

        }

    }

    /**
     * super runs first and ends this activity either way; the "yes" branch then opens HomeActivity
     * on top.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (is_from_push == "yes") {
            startActivity(Intent(this, HomeActivity::class.java))
        } else {
            overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)

            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation =(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        setContentView(R.layout.activity_trade_contest)


        sharedPref = SharedPreference(this@TradeContest)
        commonclass = Commonclass()
        // A null, empty or "light" theme gives dark status-bar icons; "dark" leaves the default
        // flags.
        if (Objects.equals(
                sharedPref!!.getthme("theme"),
                null
            ) || Objects.equals(sharedPref!!.getthme("theme"), "")
        ) {

            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        }else if (Objects.equals(
                sharedPref!!.getthme("theme"),
                "light"
            )
        ) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        }


        loadTabViewpager() // tab viewpager

        // Same routing as onBackPressed, but without calling super, so the "yes" branch opens
        // HomeActivity without finishing this activity.
        findViewById<ImageView>(R.id.back).setOnClickListener {
            if (is_from_push=="yes"){
                startActivity(Intent(this, HomeActivity::class.java))
            }else{
                overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)

                finish()
            }
        }

    }


    /**
     * The tab listener is added before the tabs are added, so each later selection, including the
     * automatic selection of the first tab added, sets the pager's currentItem.
     */
    fun loadTabViewpager() {
        // tab viewpager
        findViewById<TabLayout>(R.id.trade_contest_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // tab is assumed non-null; the pager position equals the tab index.
                findViewById<ViewPager>(R.id.trade_contest_viewpager)!!.currentItem = tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        findViewById<TabLayout>(R.id.trade_contest_tab)!!.addTab(findViewById<TabLayout>(R.id.trade_contest_tab)!!.newTab().setText("Upcoming"))
        findViewById<TabLayout>(R.id.trade_contest_tab)!!.addTab(findViewById<TabLayout>(R.id.trade_contest_tab)!!.newTab().setText("Inprogress"))
        findViewById<TabLayout>(R.id.trade_contest_tab)!!.addTab(findViewById<TabLayout>(R.id.trade_contest_tab)!!.newTab().setText("Completed"))

        findViewById<TabLayout>(R.id.trade_contest_tab)!!.tabGravity = TabLayout.GRAVITY_FILL

        val pagerAdapter = Trade_Contest_Viewpager_Adapter(
            this,
            supportFragmentManager,
            findViewById<TabLayout>(R.id.trade_contest_tab)!!.tabCount
        )
        // With three pages, any limit of two or more keeps every page attached while swiping.
        findViewById<ViewPager>(R.id.trade_contest_viewpager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.trade_contest_viewpager).adapter = pagerAdapter
        // Index 1 is "Inprogress"; since the adapter is already set, the tab listener moves the
        // pager to page 1.
        findViewById<TabLayout>(R.id.trade_contest_tab).getTabAt(1)!!.select()
        // Keeps the tab indicator following swipes, the reverse of the tab listener above.
        findViewById<ViewPager>(R.id.trade_contest_viewpager)!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById<TabLayout>(R.id.trade_contest_tab)
            )
        )
    }




}
