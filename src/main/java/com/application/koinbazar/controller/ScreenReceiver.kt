/*
 * Tracks screen broadcasts in backround_service. Screen on sets it true. Screen off sets it false
 * on a new thread, which then sleeps five seconds.
 */
package com.application.koinbazar.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenReceiver: BroadcastReceiver() {

    var backround_service = false
    override fun onReceive(context: Context?, intent: Intent?) {
        // The forced unwrap throws on a null intent and lets the else branch use intent without a
        // null check.
        if(intent!!.action == Intent.ACTION_SCREEN_OFF){


            Thread {

                backround_service = false

                Thread.sleep(5000)

                backround_service
            }.start()


        }else if(intent.action == Intent.ACTION_SCREEN_ON){

            backround_service = true
        }

    }

}
