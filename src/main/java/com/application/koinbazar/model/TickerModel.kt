/*
 * Ticker record whose eight fields, prices and volume included, are all unparsed Strings.
 */
package com.application.koinbazar.model

data class TickerModel(
    var lastprice: String,
    var perchange: String,
    var volume: String,
    var pair_name: String,
    var high: String,
    var low: String,
    var price_inr: String,
    var price_usd: String
) {
}
