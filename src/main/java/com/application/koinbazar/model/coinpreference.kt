/*
 * Wraps a single coin name string in a mutable data class.
 */
package com.application.koinbazar.model

data class coinpreference(
    var coinname:String
)
