/*
 * Holds one contest record, linking its dates, rank count, prize and join status to a trading pair
 * and its two currencies.
 */
package com.application.koinbazar.model

/**
 * Every field is a mutable String, so dates and numbers stay text and must be parsed before any
 * arithmetic or ordering.
 */
data class CompletedModel(
    var sec_pair_name : String,
    var contest_id : String,
    var pair : String,
    var pair_id: String,
    var start_date : String,
    var end_date : String,
    var contest_name : String,
    var status :String,
    var total_ranks :String,
    var prize :String,
    var join_status: String,
    var contest_image: String,
    var from_currency : String,
    var to_currency : String
)
