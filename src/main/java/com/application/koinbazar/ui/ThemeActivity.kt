/*
 * Shows a light/dark theme picker and saves the choice as "dark" or "light" under the "theme" key
 * in SharedPreference. getStartTheme reads that key to pick the first AppTheme, and syncTheme
 * repaints the views from whichever MyAppTheme is active. Tapping a layout or radio button does
 * four things: it starts the animated change from the tapped view, stores the choice, updates the
 * radio and check images, and disables every control. After a 300 ms timer it sets AppCompat night
 * mode through the local ThemeManager and re-enables the controls. Leaving always goes to
 * HomeActivity with home_page as the "theme" extra.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.application.koinbazar.R
import com.application.koinbazar.controller.SharedPreference
import com.calviria.animatedThemeManager.AppTheme
import com.calviria.example.themes.LightTheme
import com.calviria.example.themes.MyAppTheme
import com.calviria.example.themes.NightTheme

import java.util.Objects

class ThemeActivity : com.calviria.animatedThemeManager.ThemeActivity() {

    /**
     * Created in onCreate and created again in getStartTheme, which the base class may call before
     * onCreate assigns it.
     */
    var sharedPref: SharedPreference? = null
    var models: String =""
    /**
     * Stays true until the first light selection; only changelight reads and clears it.
     */
    var frst = true
    /**
     * Sent to HomeActivity as the "theme" extra; it starts as "true" and becomes "false" once any
     * theme control is tapped.
     */
    var home_page: String? ="true"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        setContentView(R.layout.activity_theme)
        models = Build.MANUFACTURER

        //SET LIGHT,DARK THEME BACKGROUND

        sharedPref = SharedPreference(this)
        // A null or empty stored value counts as light, like "light", so both get dark status-bar
        // icons; for "dark" or any other value the flags are left as they are.
        if (Objects.equals(
                sharedPref!!.getthme("theme"),
                null
            ) || Objects.equals(sharedPref!!.getthme("theme"), "")
        ) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else if (Objects.equals(
                sharedPref!!.getthme("theme"),
                "light"
            )
        ) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Listeners are attached first, then changeview checks the radio button that matches the
        // stored value, without changing the check images.
        clickEvents()
        changeview()
    }
    /**
     * super finishes this activity first; backClick then opens HomeActivity and calls finish
     * again.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        backClick()
    }
    /**
     * Uses this package's ThemeManager, which sets the process-wide AppCompatDelegate default
     * night mode (YES for dark, NO for light).
     */
    private fun onThemeChange(isDarkMode: Boolean) {
        val themeManager = ThemeManager(this)
        if (isDarkMode) {
            themeManager.applyDarkTheme()
        } else {
            themeManager.applyLightTheme()
        }
    }
    fun backClick(){

        println("shares--->"+home_page)

        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("theme", home_page)
        startActivity(intent)
        finish()
    }

    fun clickEvents() {
        findViewById<ImageView>(R.id.colorback).setOnClickListener {
            backClick()

        }

        // The light layout is disabled before the animation starts, so it cannot start a second
        // change while this one begins; disableLayout then disables all four controls.
        findViewById<RelativeLayout>(R.id.darkmode_layout).setOnClickListener {
            findViewById<RelativeLayout>(R.id.lightmode_layout).isEnabled = false
            val themeManager = com.calviria.animatedThemeManager.ThemeManager.instance;
            val nightTheme = NightTheme()
            themeManager.changeTheme(nightTheme, it)
            home_page="false"
            changedark()
            disableLayout()


        }
        findViewById<RelativeLayout>(R.id.lightmode_layout).setOnClickListener {

            findViewById<RelativeLayout>(R.id.darkmode_layout).isEnabled = false

            val themeManager = com.calviria.animatedThemeManager.ThemeManager.instance;
            val nightTheme = LightTheme()
            themeManager.changeTheme(nightTheme, it)
            home_page="false"
            changelight()
            disableLayout()




        }
        // The radio buttons repeat the layout handlers but skip the early disable, relying on
        // disableLayout alone.
        findViewById<RadioButton>(R.id.lightmode_rbtn).setOnClickListener {

            val themeManager = com.calviria.animatedThemeManager.ThemeManager.instance;
            val nightTheme = LightTheme()
            themeManager.changeTheme(nightTheme, it)
            home_page="false"
            changelight()
            disableLayout()



        }
        findViewById<RadioButton>(R.id.darkmode_rbtn).setOnClickListener {

            val themeManager = com.calviria.animatedThemeManager.ThemeManager.instance;
            val nightTheme = NightTheme()
            themeManager.changeTheme(nightTheme, it)
            home_page="false"
            changedark()
            disableLayout()



        }


    }

    override fun onNightModeChanged(mode: Int) {
        super.onNightModeChanged(mode)
    }

    /**
     * Only "dark" gives NightTheme; "", "light", null and any other value all fall through to
     * LightTheme.
     */
    override fun getStartTheme(): AppTheme {
        sharedPref =  SharedPreference(this)
        if (sharedPref!!.getthme("theme")==""){
            return LightTheme()

        }else{
            if (sharedPref!!.getthme("theme")=="dark"){
                return NightTheme()

            }else if (sharedPref!!.getthme("theme")=="light"){
                return LightTheme()
            }else{
                return LightTheme()
            }

        }
    }



    /**
     * The AppTheme must be a MyAppTheme, or the cast throws; each themed view reads its color or
     * drawable from it, and each !! throws if the layout lacks that id.
     */
    public override fun syncTheme(appTheme: AppTheme) {

        val myAppTheme = appTheme as MyAppTheme

        findViewById<ConstraintLayout>(R.id.themes_)!!.setBackgroundColor(myAppTheme.activityBackgroundColor(this))
        findViewById<ConstraintLayout>(R.id.sett_head)!!.setBackgroundColor(myAppTheme.activityBackgroundColorBackTop(this))
        findViewById<ConstraintLayout>(R.id.theme_title)!!.setBackground(myAppTheme.activityThemeButtonColor(this))
        findViewById<ImageView>(R.id.colorback)!!.setImageDrawable(myAppTheme.activityThemeButtonColorTint(this))
        window.statusBarColor = myAppTheme.activityStatusColor(this)
        findViewById<TextView>(R.id.title_).setTextColor(myAppTheme.activityTextColor(this))
        findViewById<TextView>(R.id.select_title).setTextColor(myAppTheme.activityTextColor(this))

        syncStatusBarIconColors(myAppTheme)
    }
    /**
     * Status-bar icon and navigation-bar button colors follow the activity background color, not
     * the status bar color set in syncTheme.
     */
    private fun syncStatusBarIconColors(myAppTheme: MyAppTheme) {
        com.calviria.animatedThemeManager.ThemeManager.instance
            .syncStatusBarIconsColorWithBackground(
                this,
                myAppTheme.activityBackgroundColor(this)
            )
        com.calviria.animatedThemeManager.ThemeManager.instance
            .syncNavigationBarButtonsColorWithBackground(
                this,
                myAppTheme.activityBackgroundColor(this)
            )
    }

    fun enableLayout(){
        findViewById<RelativeLayout>(R.id.lightmode_layout).isEnabled = true
        findViewById<RadioButton>(R.id.lightmode_rbtn).isEnabled = true
        findViewById<RadioButton>(R.id.darkmode_rbtn).isEnabled = true
        findViewById<RelativeLayout>(R.id.darkmode_layout).isEnabled = true
    }
    /**
     * Kept disabled from a click until its timer finishes, so only one theme change runs at a
     * time; enableLayout undoes exactly these four.
     */
    fun disableLayout(){
        findViewById<RelativeLayout>(R.id.lightmode_layout).isEnabled = false
        findViewById<RadioButton>(R.id.lightmode_rbtn).isEnabled = false
        findViewById<RadioButton>(R.id.darkmode_rbtn).isEnabled = false
        findViewById<RelativeLayout>(R.id.darkmode_layout).isEnabled = false
    }
    /**
     * Stores "light" before touching views, so the choice is saved even if a later step throws;
     * any exception is caught and ignored.
     */
    fun changelight(){
        try {
            sharedPref!!.setthme("theme","light")
            findViewById<RadioButton>(R.id.darkmode_rbtn).isChecked = false
            findViewById<RadioButton>(R.id.lightmode_rbtn).isChecked = true
            findViewById<ImageView>(R.id.light_themeimage).setImageResource(R.drawable.verifyactive)
            findViewById<ImageView>(R.id.dark_themeimg).setImageResource(R.drawable.verifydeactive)

            // On the first light selection only, night mode is set to NO at once and then again
            // when the timer ends.
            if (frst){
                frst = false
                onThemeChange(false)
            }

            // Both the length and the tick interval are 300 ms, so onTick does no work and
            // onFinish runs about 300 ms later, after the animated change has started.
            object : CountDownTimer(300, 300) {
                override fun onTick(millisUntilFinished: Long) {

                }
                override fun onFinish() {
                    Log.d("onFinish: ", "enable")
                    onThemeChange(false)
                    enableLayout()
                }
            }.start()
        }catch (e:Exception){

        }
    }
    /**
     * Mirrors changelight for "dark", but has no first-call shortcut, so night mode changes only
     * when the timer ends.
     */
    fun changedark(){
        try {
            sharedPref!!.setthme("theme","dark")

            findViewById<RadioButton>(R.id.darkmode_rbtn).isChecked = true
            findViewById<RadioButton>(R.id.lightmode_rbtn).isChecked = false
            findViewById<ImageView>(R.id.dark_themeimg).setImageResource(R.drawable.verifyactive)
            findViewById<ImageView>(R.id.light_themeimage).setImageResource(R.drawable.verifydeactive)

            object : CountDownTimer(300, 300) {
                override fun onTick(millisUntilFinished: Long) {

                }
                override fun onFinish() {
                    Log.d("onFinish: ", "enable")
                    onThemeChange(true)
                    enableLayout()
                }
            }.start()
        }catch (e:Exception){

        }
    }
    /**
     * Null, empty or unknown values check the light button; only an exact "dark" or "light" picks
     * that button.
     */
    fun changeview(){
        try {
            if (Objects.equals(
                    sharedPref!!.getthme("theme"),
                    null
                ) || Objects.equals(sharedPref!!.getthme("theme"), "")
            ) {
                findViewById<RadioButton>(R.id.lightmode_rbtn).isChecked = true
                findViewById<RadioButton>(R.id.darkmode_rbtn).isChecked = false

            } else if (Objects.equals(
                    sharedPref!!.getthme("theme"),
                    "dark"
                )
            ) {

                findViewById<RadioButton>(R.id.darkmode_rbtn).isChecked = true
                findViewById<RadioButton>(R.id.lightmode_rbtn).isChecked = false

            }else if (Objects.equals(
                    sharedPref!!.getthme("theme"),
                    "light"
                )
            ) {

                findViewById<RadioButton>(R.id.darkmode_rbtn).isChecked = false
                findViewById<RadioButton>(R.id.lightmode_rbtn).isChecked = true

            }else{

                findViewById<RadioButton>(R.id.lightmode_rbtn).isChecked = true
                findViewById<RadioButton>(R.id.darkmode_rbtn).isChecked = false
            }
        }catch (e:Exception){

        }
    }
}
