/*
 * Holds one trading pair's market and display values, all as non-null strings, with numbers such
 * as high, low and volume left unparsed. The `var` properties (last price, change, prices, icons,
 * favourite status) can be reassigned after construction.
 */
package com.application.koinbazar.model

/**
 * As a data class, equality and hashCode cover every property, so reassigning a `var` changes how
 * the instance compares.
 */
data class Data(
    val amount_length: String,
    val amount_type: String,
    val currency: String,
    val from_symbol_id: String,
    val high: String,
    var lastprice: String,
    val liq: String,
    val liqname: String,
    val low: String,
    val maker_fee: String,
    val min_amount: String,
    val min_trade_amount: String,
    val pair_name: String,
    val pairfullname: String,
    var perchange: String,
    val price_length: String,
    val price_type: String,
    val taker_fee: String,
    val to_symbol_id: String,
    val volume: String,
    val light_icon: String,
    val dark_icon: String,
    val from_symbol: String,
    val to_symbol: String,
    var type: String,
    var price_inr: String,
    var price_usd: String,
    var compress_volume : String,
    var to_light_icon : String,
    var to_darkt_icon : String,
    var to_fullname : String,
    var favourite_status : String

)
