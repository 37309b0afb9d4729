/*
 * Immutable data class holding a pair's prices, fees, limits and status as numbers and strings,
 * with equality, hashing and copy generated by Kotlin.
 */
package com.application.koinbazar.model

/**
 * Two instances are equal only when all 24 properties match.
 */
data class Pair(
    val buyerFee: Double,
    val changePer: Double,
    val changePrice: Double,
    val fromSymbol: String,
    val high: Double,
    val image: String,
    val lastPrice: Double,
    val liquidityPrice: Double,
    val liquidityStatus: Int,
    val low: Double,
    val makerFee: Double,
    val marketPrice: Double,
    val minAmount: Double,
    val name: String,
    val pairs: String,
    val prcClr: Int,
    val priceRange: Int,
    val sellerFee: Double,
    val spreadLastPrice: Double,
    val status: Int,
    val takerFee: Double,
    val toSymbol: String,
    val tradeFee: Double,
    val volume: Double
)
