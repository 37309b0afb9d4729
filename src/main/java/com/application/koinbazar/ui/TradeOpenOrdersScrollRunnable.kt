package com.application.koinbazar.ui

import android.view.View
import android.widget.ProgressBar
import com.application.koinbazar.R

// Loads the next page of open orders, or hides the progress bar once all records are loaded
class TradeOpenOrdersScrollRunnable(private val fragment: OpenOrdersFragment) : Runnable {
    /**
     * Throws if global_openordersList is null, and on the last page if mView is null, since both
     * are read with !!.
     */
    override fun run() {
        // open_count is raised before the fetch, so the request asks for the next page; e.g. 20
        // loaded of 45 total loads another.
        if (fragment.global_openordersList!!.size < fragment.open_recordsTotal) {
            fragment.open_count++
            fragment.tradeOpenOrders()
        } else {
            // All records are loaded when the list size reaches open_recordsTotal, so no further
            // request is made.
            fragment.mView!!.findViewById<ProgressBar>(R.id.open_progress).visibility = View.GONE
        }
    }
}
