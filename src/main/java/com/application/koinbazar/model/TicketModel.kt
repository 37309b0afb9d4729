/*
 * Record of five Strings; updatedAt and status stay plain text, not parsed values.
 */
package com.application.koinbazar.model

data class TicketModel(
    var subject: String,
    var updatedAt: String,
    var referenceNo: String,
    var status: String,
    var des: String
)
{

}
