/*
 * Groups user id, token, transaction id and type as strings.
 */
package com.application.koinbazar.model

data class UserData (var user_id:String,
                     var token:String,
                     var transaction_id:String,
                     var type:String)
