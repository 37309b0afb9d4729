package com.application.koinbazar.model

/**
 * Each item pairs an integer id with its list of Data entries.
 */
data class MarketModelItem(
    var id: Int,
    var data: List<Data>
)
