/*
 * Pairs a contest rank with its winning prize and currency symbol, all as strings.
 */
package com.application.koinbazar.model

data class ContestPriceModel(
    var rank : String,
    var winnig_price : String,
    var currency_symbol : String
)
