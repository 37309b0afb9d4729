/*
 * Shows a support-ticket web form inside a WebView and lets the page's file inputs pick files
 * through the system content picker. When the page asks for a file, the chrome client stores the
 * WebView's callback in a field and launches a chooser under FILECHOOSER_RESULTCODE.
 * onActivityResult later passes the chosen URI or URIs to whichever callback is pending and clears
 * it. The two callback fields are the only state shared between the chrome client and
 * onActivityResult.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass

class CreateTicket : AppCompatActivity() {
    private lateinit var webView: WebView
    var commonclass: Commonclass?=null
    /**
     * Request code that links each chooser launch to its result in onActivityResult.
     */
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Single-URI callback set by the openFileChooser overloads.
     */
    private var mUploadMessage: ValueCallback<Uri>?=null
    /**
     * Multi-URI callback set by onShowFileChooser; onActivityResult answers this one first when
     * both are set.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>?=null
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results with any other request code go only to super.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mFilePathCallback != null) {
                // parseResult turns a cancelled result or missing data into null, so the page
                // still gets an answer; the field is then cleared so the same callback is not
                // answered twice.
                mFilePathCallback!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent))
                mFilePathCallback = null
                return
            }
            if (null == mUploadMessage) {
                return
            }

            // For example, if the user backs out, resultCode is RESULT_CANCELED and null is
            // delivered.
            val result = if (intent == null || resultCode != RESULT_OK) null else intent.data

            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_create_ticket)
         commonclass= Commonclass()
        commonclass!!.networkCheck(this)

        findViewById<ImageView>(R.id.ticket_backz).setOnClickListener {
            finish();
        }
        webView = findViewById<WebView>(R.id.ticket_webz)
        // JavaScript is enabled so the form's own scripts can run.
        webView.getSettings().setJavaScriptEnabled(true)
        webView.setWebViewClient(object : WebViewClient() {
            // Every navigation is reloaded in this same WebView and reported as handled, so links
            // never leave the app; url is assumed non-null.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        })
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                // The callback must be stored before launching, because onActivityResult reads it.
                // The page's accept types in fileChooserParams are ignored and any MIME type is
                // offered.
                mFilePathCallback = filePathCallback
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "*/*"
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE)
                return true
            }
            // The openFileChooser overloads differ only in their MIME filter: the one-argument and
            // three-argument forms offer images only, and the two-argument form offers any type.
            fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                mUploadMessage = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "image/*"
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE)
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                mUploadMessage = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "*/*"
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE)
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                mUploadMessage = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "image/*"
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE)
            }

        }
        // The URL is loaded after both clients are set, so the first page load already goes
        // through them.
        webView.loadUrl("https://helpdesk.example/support/tickets/new");

    }

}
