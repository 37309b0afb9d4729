/*
 * A broadcast receiver that keeps the OTPListener set through injectOTPListener; the listener
 * reports either a received OTP string or a timeout.
 */
package com.application.koinbazar.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SMSBroadcastReceiver : BroadcastReceiver() {

    private var otpReceiver: OTPListener? = null

    fun injectOTPListener(receiver: OTPListener) {
        otpReceiver = receiver
    }

    override fun onReceive(context: Context, intent: Intent) {
    }

    interface OTPListener {
        fun onOTPReceived(otp: String)
        fun onOTPTimeOut()
    }
}
