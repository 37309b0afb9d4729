/*
 * Holds fifteen mutable String fields for one order, including remaining amount, price, stop
 * price, fees, fee symbol and status; numeric values stay as unparsed text.
 */
package com.application.koinbazar.model

data class AllOpenordersModel(var remainingAmount:String,
    var amount: String,var price:String,var total:String,var ordertype:String,
                              var time:String,var status:String,var id:String,
                              var type:String,var pairs:String,var fees:String,
                              var stopprice:String,var feeSymbol:String,
                              var tds_fee:String,var percentage:String)
