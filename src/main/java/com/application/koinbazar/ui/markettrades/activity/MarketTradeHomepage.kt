package com.application.koinbazar.ui.markettrades.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Activity with no overridden lifecycle methods, so it sets no content view.
 */
class MarketTradeHomepage: AppCompatActivity() {
}
