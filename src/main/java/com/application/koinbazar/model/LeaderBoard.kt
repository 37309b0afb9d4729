/*
 * Holds one leaderboard entry; its rank and winning figures are strings, not numbers.
 */
package com.application.koinbazar.model

data class LeaderBoard(
    var rank: String,
    var fullname: String,
    var winning_total_trades: String,
    var winning_volume: String,
)
