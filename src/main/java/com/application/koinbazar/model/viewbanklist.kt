/*
 * Holds one bank account record with every field as a String, plus a mutable isExpanded flag.
 */
package com.application.koinbazar.model

/**
 * isExpanded defaults to false and, being a constructor property, counts in equals, hashCode and
 * copy.
 */
data class viewbanklist(
    var id: String,
    var status: String,
    var currency: String,
    var acholder_name: String,
    var bankname: String,
    var swiftnum: String,
    var accnum: String,
    var branchaddress: String,
    var proofimage: String,
    var upiId: String,
    var default_status: String,
    var bankType: String,
    var bank_status_text: String,
    var reason: String,
    var isExpanded: Boolean = false
)
