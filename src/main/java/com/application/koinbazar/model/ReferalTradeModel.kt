/*
 * Mutable all-string record of one entry; data-class equality compares all five properties.
 */
package com.application.koinbazar.model

data class ReferalTradeModel(
    var date: String,
    var mail: String,
    var kbc: String,
    var currency: String,
    var type: String
)
