/*
 * Shows deposit/withdraw fees and trading fees as two tabs over a view pager. A search bar fades
 * in over the toolbar and filters the fee lists. onCreate sets up the status bar, the back button,
 * the tabs and the search handlers in that order. Each text change is sent to updateFilter on
 * Deposit_withdraw_fee_fragment and Trading_fee_fragment instances. Tab clicks and page swipes are
 * linked both ways, so the selected tab and the visible page stay in step.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.RequestQueue
import com.application.koinbazar.Adapter.DepWithdraw_Adapter
import com.application.koinbazar.Adapter.Fees_Viewpager_Adapter
import com.application.koinbazar.Adapter.Spot_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.Deposit_Model
import com.application.koinbazar.model.SpotFee
import com.application.koinbazar.model.StfFee
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_fees.*

class FeesActivity : AppCompatActivity() {
    var depositelist: ArrayList<Deposit_Model>?= null
    var spotlist: ArrayList<SpotFee>?= null
    var stflist: ArrayList<StfFee>?= null
    var withdraw: String? = null
    var deposit: String? = null
    var open_tag = 0
    var stfadpter: Spot_Adapter? = null
    var spotadapter: Spot_Adapter? = null
    var adapter: DepWithdraw_Adapter? = null
    private var requestQueue: RequestQueue? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null

    // The exit animation is set after super.onBackPressed() and before finish(), so the screen
    // slides out instead of using the default transition.
    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_fees)
        depositelist = ArrayList<Deposit_Model>()
        spotlist = ArrayList<SpotFee>()
        stflist = ArrayList<StfFee>()
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        // to set particular theme on statusbar
        val theme = sharedPref!!.getthme("theme")
        // Light status bar icons are used when the stored theme is "light" or when no theme is
        // stored. Any other value keeps the window's default flags.
        if (!theme.isNullOrEmpty()) {
            when (theme) {
                "light" -> {
                    // theme light
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The toolbar back button repeats the onBackPressed exit, without calling super.
        feesback.setOnClickListener {
            overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
            finish()
        }
        // open_tag is reset to 0 before the tabs are built.
        open_tag = 0
        loadTabViewpager()
        app_search.setOnClickListener {
            // Alpha is set to 0 before the view is made visible, so the bar fades in over 1000 ms
            // instead of flashing at full opacity.
            hide_search.alpha = 0f
            hide_search.visibility = View.VISIBLE

            hide_search.animate()
                .alpha(1f)
                .setDuration(1000)
                .setListener(null)
            app_search.visibility = View.GONE
            // The field is made focusable first so that the focus request and the soft keyboard
            // attach to it. Clearing the text then starts each search empty.
            setFocus(fee_searchView)
            fee_searchView.requestFocus()
            commonclass!!.showSoftKeyboard(this, fee_searchView)
            fee_searchView.text.clear()

        }
        search_cancel.setOnClickListener {
            hide_search.animate()
                .alpha(0f)
                .setDuration(1000)
                .withEndAction {
                    // The bar is hidden only when the fade ends, so the fade-out stays visible.
                    // The search icon comes back at once.
                    hide_search.visibility = View.GONE
                }
            app_search.visibility = View.VISIBLE
            hideSoftKeyboard(this, fee_searchView)
            commonclass!!.showHideKeyboard(this, fee_searchView)
            fee_searchView.clearFocus()
            // Clearing the text also fires onTextChanged with an empty string, which sends an
            // empty filter.
            fee_searchView.text.clear()
        }
        fee_searchView.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val filter = s.toString()
                Log.d("FeesActivity", "onTextChanged: $s")
                // This runs on every keystroke, and both fragment types get the same string.
                Deposit_withdraw_fee_fragment().updateFilter(filter, this@FeesActivity)
                Trading_fee_fragment().updateFilter(filter, this@FeesActivity)
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) = Unit

            override fun afterTextChanged(s: Editable) = Unit
        })
    }

    fun loadTabViewpager() {
        // Picking a tab moves the pager to that tab's position, so tab 1 shows page 1.
        fee_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                fee_viewpager.setCurrentItem(tab!!.getPosition());
            }
        })
        fee_tab.addTab(fee_tab.newTab().setText("Deposit/Withdraw Fees"))
        fee_tab.addTab(fee_tab.newTab().setText("Trading Fees"))
        fee_tab.setTabGravity(TabLayout.GRAVITY_FILL)


        // The page count comes from the tabs added above, which is 2.
        val adapter = Fees_Viewpager_Adapter(
            this,
            supportFragmentManager,
            fee_tab.getTabCount()
        )
        // A limit of 2 keeps both fee pages in memory, so switching tabs does not rebuild them.
        fee_viewpager.setOffscreenPageLimit(2)
        fee_viewpager.setAdapter(adapter)
        // This listener does the reverse mapping, so swiping the pager selects the matching tab.
        fee_viewpager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(fee_tab))

    }


    override fun onResume() {
        super.onResume()
        // The network check runs again and is registered on each resume, not only on first
        // creation.
        commonclass!!.networkCheck(this).register()
    }

    fun hideSoftKeyboard(activity: Activity, view: View) {
        val imm: InputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is closed through the token of the view's window, with flag 0 for no
        // special hide behaviour.
        imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
    }

    fun setFocus(editText: EditText?) {
        // A null field is ignored. Otherwise focus is enabled for both key and touch input before
        // it is requested.
        if (editText == null) return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }
}
