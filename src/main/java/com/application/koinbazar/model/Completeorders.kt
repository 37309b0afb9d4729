/*
 * Holds one order record, with amount, price, total, stop price and fees all kept as text rather
 * than numbers.
 */
package com.application.koinbazar.model

data class Completeorders(
    var amount : String,
    var price : String,
    var total : String,
    var ordertype : String,
    var time : String,
    var status : String,
    var id : String,
    var type : String,
    var stopprice : String,
    var fees : String
)
