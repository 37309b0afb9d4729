/*
 * Holds a volume and a price, both as mutable strings, with data-class equality.
 */
package com.application.koinbazar.model

data class MarketOrderModel(
    var volume: String,
    var price: String
)
