package com.application.koinbazar.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each item pairs an integer id with its list of Data entries. The id is numbered as the item is
 * stored (MarketFragment makes every item with id 0), so the cache keeps one row per tab.
 */
@Entity
data class MarketModelItem(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var data: List<Data>
)
