/*
 * Same 120-second, one-second-tick countdown as OtpTimer. The difference is that each tick hides
 * withdraw_resendotp itself, so the resend control stays hidden until onFinish shows it again.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import com.application.koinbazar.R

// Countdown before the OTP can be resent
class ResendOtpTimer(private val fragment: WithdrawBottomFragment) : CountDownTimer(120000, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        fragment.mview!!.findViewById<TextView>(R.id.seconds).visibility = View.VISIBLE
        // 119500 ms left shows as "119 seconds" because the division truncates.
        fragment.mview!!.findViewById<TextView>(R.id.seconds).text = "Resend OTP after " + millisUntilFinished / 1000 + " seconds"
        // Hidden again on every tick, so a view shown earlier cannot stay visible during the
        // countdown.
        fragment.mview!!.findViewById<TextView>(R.id.withdraw_resendotp).visibility = View.GONE
    }

    override fun onFinish() {
        fragment.mview!!.findViewById<TextView>(R.id.withdraw_resendotp).visibility = View.VISIBLE
        fragment.mview!!.findViewById<TextView>(R.id.seconds).visibility = View.GONE
    }
}
