/*
 * Holds four mutable strings: network, choose_network, id and cor_status, compared by value.
 */
package com.application.koinbazar.model

data class NetworkModel(
    var network: String,
    var choose_network: String,
    var id: String,
    var cor_status: String
)
