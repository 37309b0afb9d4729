/*
 * Pairs a price with an order type.
 */
package com.application.koinbazar.model

/**
 * price may be null; order_type may not.
 */
data class OrderPrice(
    val price: String?,
    val order_type: String
)
