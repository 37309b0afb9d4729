/*
 * Carries one order's details as a plain data holder.
 */
package com.application.koinbazar.model

/**
 * Every property is a non-null String var, so fields can be reassigned after construction.
 */
data class Openorders(
    var amount: String,
    var price: String,
    var total: String,
    var ordertype: String,
    var time: String,
    var status: String,
    var id: String,
    var type: String,
    var stopprice: String,
    var fees: String, var feeSymbol: String,  var pair_name: String,

    var tds_fee: String,
    )
