/*
 * Loads the next page of open orders while fewer have been fetched than the server total, showing
 * the progress bar; otherwise it hides the bar.
 */
package com.application.koinbazar.ui

import android.view.View
import android.widget.ProgressBar
import com.application.koinbazar.R

public class OpenOrdersScrollRunnable(private val fragment: My_open_order_fragment) : Runnable {
    override fun run() {
        if (MarketTradeHomeFragment.global_openordersList.size < MarketTradeHomeFragment.open_recordsTotal) {

            fragment.mView!!.findViewById<ProgressBar>(R.id.open_my_order_progressBar).visibility = View.VISIBLE
            // Incremented first, so the following page is requested: after page 1, page 2.
            fragment.open_count++
            fragment.getOpenOrdersdata(fragment.open_count)
        } else {
            fragment. mView!!.findViewById<ProgressBar>(R.id.open_my_order_progressBar).visibility = View.GONE
        }
    }
}
