/*
 * Mutable all-string record; the min and max amounts must be parsed before any numeric comparison.
 */
package com.application.koinbazar.model

data class PaymentType(
    var status: String,
    var type_name: String,
    var type: String,
    var min_amount: String,
    var max_amount: String
)
