/*
 * Handles a broadcast carrying a "pairname" extra: shows it in a short toast, then opens
 * MarketTradeHomepage with the same pair name.
 */
package com.application.koinbazar.Notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.application.koinbazar.ui.markettrades.activity.MarketTradeHomepage

class NotificationReciever: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        // The !! throws if no intent arrives; a missing extra gives null, which is passed on
        // unchanged.
        val pairname1 = intent!!.getStringExtra("pairname")
        val pairname = pairname1
        Toast.makeText(context,pairname,Toast.LENGTH_SHORT).show()


        val intent1 = Intent(context,MarketTradeHomepage::class.java)
        intent1.putExtra("pairname",pairname)
        // A receiver's context is no activity: the screen starts in a new task.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent1)

    }
}
