/*
 * One trading pair with icons and price; Serializable, with id defaulting to 0 when omitted.
 */
package com.application.koinbazar.model

import java.io.Serializable

data class FavPair(val pair_name: String, var darkIcon: String, var lightIcon: String, val fromSymbol: String, val tosymbol: String, val lastPrice: String, val changePer: Double, val id: Int = 0) : Serializable
