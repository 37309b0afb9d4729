/*
 * Inflates the webchart layout and sets up its WebView with JavaScript enabled. Its client keeps
 * every link navigation inside the same WebView. This fragment loads no initial page.
 */
package com.application.koinbazar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.application.koinbazar.R
import com.application.koinbazar.controller.BaseFragment

class Tradewebchart : BaseFragment() {
    private lateinit var webView: WebView
    var mView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.webchart, container, false)

        webView = mView!!.findViewById(R.id.marketdepthview)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Loading the URL and returning true keeps navigation in this view; url!! throws if a
            // null URL arrives.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }
        return mView
    }
}
