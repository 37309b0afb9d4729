/*
 * Holds one currency's deposit and withdrawal fee and limits, every value kept as a mutable
 * String.
 */
package com.application.koinbazar.model

data class Deposit_Model(
    var currency_name: String,
    var currency_withdraw_fee: String,
    var currency_min_withdraw_amount: String,
    var currency_max_withdraw_amount: String,
    var currency_min_dep_amount: String,
    var deposite: String,
    var withdraw: String
)
