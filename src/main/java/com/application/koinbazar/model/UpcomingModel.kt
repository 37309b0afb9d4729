/*
 * Holds one contest listing with every value kept as a plain String, including dates, rank count
 * and prize, so callers must parse them.
 */
package com.application.koinbazar.model

/**
 * As a data class, equality and copy cover all fourteen mutable fields.
 */
data class UpcomingModel (var sec_pair_name:String,
                          var contest_id:String,
                          var pair:String,
                          var pair_id:String,
                          var start_date:String,
                          var end_date:String,
                          var contest_name:String,
                          var status:String,
                          var total_ranks:String,
                          var prize:String,
                          var join_status:String,
                          var contest_image:String,
                          var from_currency:String,
                          var to_currency:String)
