/*
 * Holds one market's minimum, maximum, fee text and status as mutable Strings.
 */
package com.application.koinbazar.model

data class StfFee(
    var stfmarket: String,
    var stfmin: String,
    var stfmax: String,
    var stf_feetext: String,
    var stfstatus: String,
)
