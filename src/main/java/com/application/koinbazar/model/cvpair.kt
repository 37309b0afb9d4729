/*
 * Wraps one Double, convertedPrice, in a mutable single-field data class.
 */
package com.application.koinbazar.model

data class cvpair(
    var convertedPrice: Double
)
