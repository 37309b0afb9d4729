/*
 * Pairs one currency string with a mutable list of SamplePair entries; equality compares both.
 */
package com.application.koinbazar.model

data class CurrencyPair(
    val currency: String,
    val samplelist: ArrayList<SamplePair>
)
