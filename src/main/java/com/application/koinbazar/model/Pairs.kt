/*
 * Mutable, serializable record of a pair's settings and market figures, mostly kept as strings. It
 * can be built empty and set field by field, or filled at once through the full constructor.
 */
package com.application.koinbazar.model

import java.io.Serializable

class Pairs : Serializable {
    /**
     * Neither constructor sets iid, so it stays 0 unless assigned afterwards.
     */
    var iid = 0
    var currency: String = ""
    var pair_name: String = ""
    var to_symbol_id: String = ""
    var from_symbol_id: String = ""
    var taker_fee: String = ""
    var maker_fee: String = ""
    var min_trade_amount: String = ""
    var min_amount: String = ""
    var amount_type: String = ""
    var amount_length: String = ""
    var price_type: String = ""
    var price_length: String = ""
    var liq: String = ""
    var pairfullname: String = ""
    var volume: String = ""
    var high: String = ""
    var low: String = ""
    var lastprice: String = ""
    var from_symbol: String = ""
    var to_symbol: String = ""
    /**
     * Apart from iid, perchange is the only numeric field; volume and prices are strings, empty by
     * default.
     */
    var perchange: Double = 0.0

    /**
     * Leaves every field at its default: empty strings, 0 and 0.0.
     */
    constructor() {}
    /**
     * Parameter order differs from field order: perchange comes between low and lastprice, so
     * positional callers must follow this list.
     */
    constructor(
        currency: String,
        pair_name: String,
        to_symbol_id: String,
        from_symbol_id: String,
        taker_fee: String,
        maker_fee: String,
        min_trade_amount: String,
        min_amount: String,
        amount_type: String,
        amount_length: String,
        price_type: String,
        price_length: String,
        liq: String,
        pairfullname: String,
        volume: String,
        high: String,
        low: String,
        perchange: Double,
        lastprice: String,
        from_symbol: String,
        to_symbol: String) {
        this.currency = currency
        this.pair_name = pair_name
        this.to_symbol_id = to_symbol_id
        this.from_symbol_id = from_symbol_id
        this.taker_fee = taker_fee
        this.maker_fee = maker_fee
        this.min_trade_amount = min_trade_amount
        this.min_amount = min_amount
        this.amount_type = amount_type
        this.amount_length = amount_length
        this.price_type = price_type
        this.price_length = price_length
        this.liq = liq
        this.pairfullname = pairfullname
        this.volume = volume
        this.high = high
        this.low = low
        this.perchange = perchange
        this.lastprice = lastprice
        this.from_symbol = from_symbol
        this.to_symbol = to_symbol
    }
}
