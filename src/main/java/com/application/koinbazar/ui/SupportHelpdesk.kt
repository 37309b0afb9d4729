/*
 * Shows the support help desk page in a WebView with JavaScript on, keeps link navigation inside
 * the view and shows the shared loader while each page loads. onCreate sets the status bar for the
 * theme, installs a client and starts the load. It then calls setupWebView, whose client replaces
 * the first one, so the loader callbacks in setupWebView are the ones in effect.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference

class SupportHelpdesk : AppCompatActivity() {
    lateinit var commonclass: Commonclass
    lateinit var sharedPref: SharedPreference
    private lateinit var webView: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_support_helpdesk)
        commonclass = Commonclass()
        sharedPref = SharedPreference(this)
        commonclass.networkCheck(this)
        // The back arrow just finishes, without the exit animation used on the support menu.
        findViewById<ImageView>(R.id.suport_back).setOnClickListener { v: View? -> finish() }
        val tex: String? = sharedPref.getthme("theme")
        if (tex == null || tex.isEmpty()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else if (sharedPref.getthme("theme").equals("light")) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        webView = findViewById<View>(R.id.webview) as WebView
        webView.settings.javaScriptEnabled = true
        // setupWebView replaces this client a few lines below, so it is only in effect until then.
        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }
        webView.loadUrl("https://helpdesk.example/support/tickets/new")
        setupWebView()

    }

    override fun onResume() {
        super.onResume()
        // Registers the network check again on each resume, as the splash screen does.
        commonclass.networkCheck(this).register()
    }

    private fun setupWebView() {
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The requested URL is loaded in this same view rather than handed to another
                    // app.
                    view?.loadUrl(request?.url.toString())
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            // The loader opens at each page start and closes at that page's finish, so the two
            // calls stay paired per navigation.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                commonclass.loaderViewdd(this@SupportHelpdesk)
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                commonclass.clossDialogue(this@SupportHelpdesk)
                super.onPageFinished(view, url)
            }
        }
        webView.settings.javaScriptEnabled = true
        with(webView.settings) {

            // Used for pages that do not declare their own charset.
            defaultTextEncodingName = "utf-8"
        }
    }

}
