/*
 * An object exposed to WebView JavaScript that shows a short toast whenever the page reports a new
 * chart interval.
 */
package com.application.koinbazar.controller

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast

class JSApplicationBridge(private val context: Context) {
    /**
     * Only methods with this annotation can be called from page script on API 17 and later.
     */
    @JavascriptInterface
    fun onIntervalChanged(newInterval: String) {
        Toast.makeText(context, "New chart widget interval is " + newInterval, Toast.LENGTH_SHORT)
            .show()
    }
}
