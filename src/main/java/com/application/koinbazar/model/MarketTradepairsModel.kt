/*
 * Groups time, price and volume strings with a mutable boolean arrow flag.
 */
package com.application.koinbazar.model

data class MarketTradepairsModel(
    var time: String,
    var price: String,
    var volume: String,
    var arrow: Boolean
)
