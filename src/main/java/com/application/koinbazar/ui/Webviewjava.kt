package com.application.koinbazar.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.R

/**
 * Shows a web page chosen by the "page" extra: "list" the coin list, "create" the helpdesk's
 * new-ticket form. Links open inside the same WebView.
 */
class Webviewjava : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webviewjava)
        findViewById<ImageView>(R.id.webview_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing
        // links to a browser.
        webView.webViewClient = WebViewClient()
        // Any page value other than "create", including "list" or no extra at all, loads the coin
        // list.
        webView.loadUrl(
            if (intent.getStringExtra("page") == "create") "https://helpdesk.example/support/tickets/new"
            else "https://www.exchange.example/coinlist"
        )
    }
}
