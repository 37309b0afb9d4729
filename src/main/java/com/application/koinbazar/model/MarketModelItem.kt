package com.application.koinbazar.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each item pairs an integer id with its list of Data entries.
 */
@Entity
data class MarketModelItem(
    @PrimaryKey var id: Int,
    var data: List<Data>
)
