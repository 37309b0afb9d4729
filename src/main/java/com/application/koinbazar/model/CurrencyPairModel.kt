/*
 * Holds a list of Datas plus message, response code, status and success flag.
 */
package com.application.koinbazar.model

data class CurrencyPairModel(
    val data: List<Datas>,
    val message: String,
    val responseCode: String,
    val status: String,
    val success: Boolean
)
