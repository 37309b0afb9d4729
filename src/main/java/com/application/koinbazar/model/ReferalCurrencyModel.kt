/*
 * Pairs a name with an amount, both kept as unparsed strings.
 */
package com.application.koinbazar.model

data class ReferalCurrencyModel(
    var name: String,
    var amount: String
)
