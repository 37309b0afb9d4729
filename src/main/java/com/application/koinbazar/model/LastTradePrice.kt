/*
 * Pairs a trade price with a type, both as non-null strings.
 */
package com.application.koinbazar.model

data class LastTradePrice(
    var tradeprice: String,
    var type : String
)
