/*
 * Subclasses WebChromeClient without overrides, so every callback keeps its default behaviour.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.webkit.WebChromeClient

class TradechartChromeClient : WebChromeClient()
