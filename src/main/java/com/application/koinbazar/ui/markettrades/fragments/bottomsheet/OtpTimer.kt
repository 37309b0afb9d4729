/*
 * Counts down 120 seconds, ticking each second. Each tick shows the remaining whole seconds and
 * hides withdraw_otp. At the end it shows withdraw_resendotp and hides the countdown label.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.application.koinbazar.R

// Countdown before the OTP can be resent
class OtpTimer(private val fragment: WithdrawBottomFragment) : CountDownTimer(120000, 1000) {

    /**
     * Needs fragment.mview to stay set for the whole run, because every tick looks the views up
     * again.
     */
    override fun onTick(millisUntilFinished: Long) {
        fragment.mview!!.findViewById<TextView>(R.id.seconds).visibility = View.VISIBLE
        // Integer division truncates, so 119500 ms remaining shows "119 seconds".
        fragment.mview!!.findViewById<TextView>(R.id.seconds).text = "Resend OTP after " + millisUntilFinished / 1000 + " seconds"
        fragment.mview!!.findViewById<TextView>(R.id.withdraw_otp).visibility = View.GONE
    }

    override fun onFinish() {
        fragment.mview!!.findViewById<TextView>(R.id.withdraw_resendotp).visibility = View.VISIBLE
        fragment.mview!!.findViewById<TextView>(R.id.seconds).visibility = View.GONE
    }
}
