/*
 * Holds one order's fields as mutable strings, so amount, price, total and fees stay unparsed text
 * that needs conversion before any arithmetic.
 */
package com.application.koinbazar.model

data class AllOpenorders(
    var amount: String,
    var price: String,
    var total: String,
    var ordertype: String,
    var time: String,
    var status: String,
    var id: String,
    var type: String,
    var pairs: String,
    var fees: String,
    var stopprice: String,
    var feeSymbol: String,
    var tds_fee: String


)
