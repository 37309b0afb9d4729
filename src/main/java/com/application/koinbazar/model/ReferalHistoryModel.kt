/*
 * Mutable all-string record of one entry; its date and amount are stored unparsed.
 */
package com.application.koinbazar.model

data class ReferalHistoryModel(
    var mail: String,
    var date: String,
    var amount: String,
    var status: String,
    var type: String
)
