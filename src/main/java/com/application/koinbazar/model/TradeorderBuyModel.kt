/*
 * Mutable pair of buy volume and price, both held as Strings.
 */
package com.application.koinbazar.model

data class TradeorderBuyModel(var orderbuyvolume: String, var orderbuyprice: String) {

}
