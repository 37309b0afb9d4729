/*
 * Pairs an order volume with an order price, both as mutable strings.
 */
package com.application.koinbazar.model

data class BuySell(var orderbuyvolume:String,var orderbuyprice:String)
