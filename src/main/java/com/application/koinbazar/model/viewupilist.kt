/*
 * Pairs an id with a upi string; equality compares both fields.
 */
package com.application.koinbazar.model

data class viewupilist(
    var id: String,
    var upi: String
)
