/*
 * Groups a name, message, date, image and status as five mutable strings.
 */
package com.application.koinbazar.model

data class ChatModel(var name:String,
                    var message:String,var date:String,var image:String, var status:String)
