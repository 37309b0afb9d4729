package com.application.koinbazar.ui.markettrades.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Activity with no overridden lifecycle methods, so it sets no content view.
 */
class MarketTradeHomepage: AppCompatActivity() {
    companion object {
        /**
         * The margin type ("LIQT" and a number, or "isolated") whose number the liquidity book's rows
         * are handed (TradeOrdersFragment.liq2OrderBook); nothing sets one.
         */
        var hbMargin_Types = ""
    }
}
