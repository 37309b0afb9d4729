/*
 * Holds one market's minimum order size, fees and status as mutable Strings.
 */
package com.application.koinbazar.model

data class SpotFee(
    var market: String,
    var minimum_order_size: String,
    var buy_maker_feee: String,
    var buy_taker_fee: String,
    var status: String,
)
