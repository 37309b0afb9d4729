/*
 * Shows the splash screen, then sends the user to the intro slider, the PIN screen or the home
 * screen. onCreate colors the status bar, writes start-up preference values and starts a public-IP
 * lookup. It then posts two nested delayed runnables: the outer one (1 ms) starts the logo
 * fade-in, and the inner one (2000 ms) does the routing. checkstatus picks the destination from
 * the stored login status and the switch value read in onCreate. Every path starts the next
 * activity and then finishes this one.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.GetPublicIP
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.ServerMaintanence_BottomFragment

import io.socket.client.Socket

class SplashActivity : AppCompatActivity() {
    lateinit var commonclass: Commonclass
    var mSocket: Socket? = null
    var publicIp: GetPublicIP? = null
    val versionName = "3.0.20"
    var popup: ServerMaintanence_BottomFragment = ServerMaintanence_BottomFragment()
    var switch_status: Boolean? = null
    lateinit var sharedPref: SharedPreference
    var finger_status: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        sharedPref = SharedPreference(this)
        super.onCreate(savedInstanceState)
        // setStatusBarColor needs API 21, and the color only shows when the window draws the
        // system bar backgrounds, which is why the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = this.getWindow()
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            window.setStatusBarColor(this.getResources().getColor(R.color.splash_bg_color))
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_splash)
        commonclass = Commonclass()
        commonclass.networkCheck(this)
        // These three values are written on every launch, replacing whatever an earlier session
        // left in them.
        sharedPref.setChart("loadwallet", "true")
        sharedPref.setserver("announcement", "0")
        sharedPref.setPreferenz("closing_status", "open")
        // Read once here for checkstatus, which requires it to be non-null.
        switch_status = sharedPref.getischecked("isChecked")

        publicIp = GetPublicIP(this).also { it.execute() }
        // publicIP is read right after execute() is called, so it holds whatever the static field
        // had at that moment; only a non-empty value is stored under "IP".
        val entered_bvalue = GetPublicIP.publicIP
        if (entered_bvalue == null || entered_bvalue.isEmpty()) {
            // No public IP known yet, so request it again
            publicIp = GetPublicIP(this).also { it.execute() }
        } else {
            val editTextContent = GetPublicIP.publicIP
            sharedPref.setIp("IP", editTextContent)

        }
        // This animation is only reset later; the logo runs the one loaded inside the runnable.
        val animation1 =
            AnimationUtils.loadAnimation(applicationContext, R.anim.fadein)
        val handleractivity = Handler()
        handleractivity.postDelayed({

            animation1.reset()
            val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.fadein)
            val handleractivity = Handler()
            // Nested inside the 1 ms post, so routing happens about 2001 ms after onCreate, once
            // the fade-in has started.
            handleractivity.postDelayed({
                val tex: String? = sharedPref.getintrostatus("intro")
                // With no intro value stored the intro slider opens; any stored value goes on to
                // checkstatus.
                if (tex == null || tex.isEmpty()) {
                    val i = Intent(this@SplashActivity, Introslider::class.java)
                    startActivity(i)
                    finish()
                } else {
                    checkstatus()
                }
            }, 2000)

            findViewById<ImageView>(R.id.splashImaje).startAnimation(animation)
        }, 1)
    }


    /**
     * A missing or empty login status, or any value other than "true", opens home with the back
     * stack cleared. "true" opens the PIN screen when the switch is on, and home otherwise.
     */
    fun checkstatus() {
        val tex: String? = sharedPref.getloginstatus("loginstatus")
        if (tex == null || tex.isEmpty()) {
            val i_home = Intent(this, HomeActivity::class.java)
            i_home.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i_home)
            finish()
        } else if (sharedPref.getloginstatus("loginstatus").equals("true")) {
            if (switch_status!!) {
                val tex: String? = sharedPref.getStringData("pin")
                if (tex == null || tex.isEmpty()) {
                    // "pins" records whether a PIN string is stored: 0 for none or empty, 1
                    // otherwise, so a stored "1234" gives 1.
                    sharedPref.setIntData("pins", 0)
                } else {
                    sharedPref.setIntData("pins", 1)
                }
                val i_createpin = Intent(this, CreatePinActivity::class.java)
                // Both extras mark the splash screen as the caller.
                i_createpin.putExtra("createkey", "splash")
                i_createpin.putExtra("isFrom", "splash")
                startActivity(i_createpin)
                finish()
            } else {

                val i_home = Intent(this, HomeActivity::class.java)
                i_home.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(i_home)
                finish()
            }

        } else {
            val i_home = Intent(this, HomeActivity::class.java)
            i_home.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i_home)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // networkCheck is called again and its result registered on each resume; commonclass is
        // already set because onCreate runs before onResume.
        commonclass.networkCheck(this).register()
    }

}
