/*
 * Holds one pair's display and market values in a data class, so equality, hashCode and copy use
 * all nineteen required constructor fields.
 */
package com.application.koinbazar.model

/**
 * Only changePer is a Double; every other value is a String, so numeric use needs parsing first.
 */
data class SamplePair(
    val currency: String,
    val name: String,
    val fromSymbol: String,
    val lastPrice: String,
    val changePer: Double,
    val image: String,
    val pairs: String,
    val fromPair: String,
    val toPair: String,
    var makerfee: String,
    var takerfee: String,
    var high: String,
    var low: String,
    var volume: String,
    var darkIcon: String,
    var lightIcon: String,
    var pair_id: String,
    var price_inr: String,
    var price_usd: String,
)
