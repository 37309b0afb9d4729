package com.application.koinbazar

import com.application.koinbazar.controller.Api
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarketListsTest {
    private val market = Backend.server.market
    private val body = JSONObject().put("user_id", "7").put("fcm_token", "").put("device_type", "android")

    private fun JSONArray.rows() = (0 until length()).map { getJSONObject(it) }

    @Test
    fun theMarketListHasATabForEachQuoteCoinWithTheUsersFavourites() {
        market.favourites["7"] = mutableSetOf("ETH/INR")
        market.pair("BTC/INR").last = 3135000.0

        val tabs = Backend.call(Api.MARKET_FAV, body).getJSONArray("alldata").rows().map { it.getJSONArray("data").rows() }

        assertEquals(listOf("INR", "USDT"), tabs.map { it[0].getString("currency") })
        val btc = tabs[0].first { it.getString("pair_name") == "BTC/INR" }
        assertEquals(listOf("BTC", "INR", "3135000.00", "10.0"), listOf("to_symbol", "from_symbol", "lastprice", "perchange").map(btc::getString))
        assertEquals(listOf("ETH/INR"), tabs.flatten().filter { it.getString("favourite_status") == "like" }.map { it.getString("pair_name") })
    }

    @Test
    fun theHomeListsFollowThePairsChangesAndTheirListingOrder() {
        market.pair("TRX/INR").apply { last = 20.4; volume = 1e8 }
        market.pair("ETH/USDT").last = 1070.0

        val movers = Backend.call(Api.GAINERS_LOSERS, body)
        val gainers = movers.getJSONArray("gainers").rows()
        assertEquals("true", movers.getString("status"))
        assertEquals(listOf("TRX/INR", 100.0), listOf(gainers[0].getString("pair_name"), gainers[0].getDouble("change")))
        assertEquals(gainers.map { it.getDouble("change") }.sortedDescending(), gainers.map { it.getDouble("change") })
        assertEquals("ETH/USDT", movers.getJSONArray("losers").rows()[0].getString("pair_name"))

        val listed = Backend.call(Api.NEW_LISTING, body)
        assertEquals(market.pairs.reversed().map { it.name }, listed.getJSONArray("listpairs").rows().map { it.getString("pair_name") })
        assertEquals(listOf("TRX", "INR"), listOf("fircurr", "seccurr").map(listed.getJSONArray("trendingpairs").getJSONObject(0)::getString))

        val banners = Backend.call(Api.BANNERS)
        assertEquals("true", banners.getString("status"))
        assertEquals(market.banners.map { it.id }, banners.getJSONArray("banners").rows().map { it.getInt("banner_id") })
    }
}
