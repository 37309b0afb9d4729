/*
 * Pairs a read-only hash string with a read-only imageurl string.
 */
package com.application.koinbazar.model

data class Message(
    val hash: String,
    val imageurl: String
)
