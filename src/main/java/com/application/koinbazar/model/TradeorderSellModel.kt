/*
 * Sell-side counterpart of the buy pair: volume and price as mutable Strings.
 */
package com.application.koinbazar.model

data class TradeorderSellModel(var ordersellvolume: String, var ordersellprice: String) {

}
