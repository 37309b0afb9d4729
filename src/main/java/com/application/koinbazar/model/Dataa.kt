/*
 * Wraps a single currency value that may be null.
 */
package com.application.koinbazar.model

data class Dataa(
    val currency: String?
)
