/*
 * Bundles device type, user id and token into one value of three strings.
 */
package com.application.koinbazar.model

data class MarketInputs(
    var deviceType: String,
    var user_id: String ,
    var token: String
)
