/*
 * Holds one withdrawal history record, with every field, amounts and timestamps included, stored
 * as a non-null mutable String.
 */
package com.application.koinbazar.model

/**
 * Equality, hashCode and copy use all eighteen properties, so two records match only when every
 * field, not just _id, is equal.
 */
data class withdrawhistroy (
    var address :String,
    var bank_ifsc :String,
    var updatedAt :String,
    var status :String,
    var amount :String,
    var currencyType :String,
    var basecoin :String,
    var transactionId :String,
    var account_number :String,
    var bank_name :String,
    var fee :String,
    var trans_url :String,
    var type :String,
    var _id :String,
    var explore_link :String,
    var tags :String,
    var tds_fee_amt :String,
    var final_amount :String)
