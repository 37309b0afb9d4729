/*
 * Fetches the signed-in user's open-order prices for the current pair, formats them, removes
 * duplicates and publishes them. The results go to MarketTradeHomeFragment's shared price list and
 * to preferences as JSON under "userorders", and then the buy and sell adapters are refreshed.
 * When the "advancetrade" switch is "1", TradeFragment's adapters are refreshed too.
 * bookConnection registers socket listeners: on reconnect or failure events the socket is torn
 * down and rebuilt through one of three connect methods, chosen by liq. State shared across
 * instances lives in the companion: instance, adapter_price, adapter_type and the request queue.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.os.AsyncTask
import android.util.Log
import android.view.View
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.model.TradeorderBuyModel
import com.application.koinbazar.model.TradeorderSellModel
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.google.gson.Gson
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the position callback for both the buy and sell order adapters.
 */
class TradeOrdersFragment : BaseFragment(), TradeOrdersAdapter.getPosition, TradeSellOrdersAdapter.getPosition {

    companion object {
        /**
         * Reading instance before it has been assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: TradeOrdersFragment
        var adapter_price: String? = "0"
        var adapter_type: String? = null
        /**
         * Held in the companion, so one queue outlives individual fragment instances and is shared
         * by them.
         */
        private var requestQueue: RequestQueue? = null


        /**
         * Sorts by buy volume in descending order because the arguments are swapped; for volumes 5
         * and 2, compare(2.0, 5.0) is -1, so the order with volume 5 comes first.
         */
        private fun compareBuyVolume(
            o1: TradeorderBuyModel,
            o2: TradeorderBuyModel
        ): Int {
            return java.lang.Double.compare(
                o2.orderbuyvolume.toDouble(),
                o1.orderbuyvolume.toDouble()
            )
        }

        /**
         * Sorts by sell volume in ascending order; for volumes 2 and 5, compare(2.0, 5.0) is -1,
         * so the order with volume 2 comes first.
         */
        private fun compareSellVolume(
            o1: TradeorderSellModel,
            o2: TradeorderSellModel
        ): Int {
            return java.lang.Double.compare(
                o1.ordersellvolume.toDouble(),
                o2.ordersellvolume.toDouble()
            )
        }


        /**
         * Gives the same ascending sell-volume ordering as compareSellVolume.
         */
        private fun compareSellVolumeAlt(
            o1: TradeorderSellModel,
            o2: TradeorderSellModel
        ): Int {
            return java.lang.Double.compare(
                o1.ordersellvolume.toDouble(),
                o2.ordersellvolume.toDouble()
            )
        }

        private fun onCreateViewClick(view: View?) {
        }

    }

    /**
     * Must be set before getOpenOrdersdata runs, because the listener dereferences it with !!.
     */
    private var gson: Gson? = null
    /**
     * Holds "0", "1" or "2" and picks which connect method rebuilds the socket; any other value
     * leaves the socket disconnected after a failure event.
     */
    private var liq: String? = null
    private var mSocket: Socket? = null
    private var marketTradeAdapterbuy: TradeOrdersAdapter? = null
    private var marketTradeAdaptersell: TradeSellOrdersAdapter? = null
    /**
     * Sets the number of decimals in the price format string; "2" yields the pattern "%.2f".
     */
    private var price_length: String? = null
    private var sharedPref: SharedPreference? = null
    private var user_price: String? = null

    /**
     * Both adapters must already be assigned, otherwise the !! throws NullPointerException.
     */
    fun notifyAdapters() {
        marketTradeAdapterbuy!!.notifyDataSetChanged()
        marketTradeAdaptersell!!.notifyDataSetChanged()
    }

    /**
     * Posts token, user id and pair as JSON to Api.ORDERPRICES; the listener then rebuilds the
     * shared price list from the response's "data" array.
     */
    fun getOpenOrdersdata() {
        val jsonObject = JSONObject()
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("pair_name", MarketTradeHomeFragment.socket_pair)
        val requestBody: String = jsonObject.toString()
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, Api.ORDERPRICES,
            Response.Listener { response ->
                MarketTradeHomeFragment.user_order_pricelist.clear()
                try {
                    val responsedata: JSONObject = JSONObject(response)
                    val jsonArray: JSONArray = responsedata.getJSONArray("data")
                    // An empty "data" array takes the else branch, which persists an empty list
                    // instead of leaving stale orders stored.
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val objects = jsonArray.getJSONObject(i)
                            // The price is parsed as a Double and rounded to price_length
                            // decimals; with "2", 12.345 becomes "12.35". String.format uses the
                            // default locale, so the decimal separator follows the device
                            // settings.
                            user_price = String.format("%." + price_length + "f", objects.getString("Price").toDouble())
                            val user_type = objects.getString("Type")
                            MarketTradeHomeFragment.user_order_pricelist.add(
                                OrderPrice(
                                    user_price!!,
                                    user_type
                                )
                            )
                        }

                        // remove duplicate prices, keeping their order
                        priceSet = LinkedHashSet<OrderPrice>(MarketTradeHomeFragment.user_order_pricelist)
                        // The LinkedHashSet keeps the first of each set of OrderPrice values that
                        // are equal, in their original order, so the list is refilled without
                        // duplicates.
                        MarketTradeHomeFragment.user_order_pricelist.clear()
                        MarketTradeHomeFragment.user_order_pricelist.addAll(priceSet)
                        val json: String = gson!!.toJson(MarketTradeHomeFragment.user_order_pricelist)
                        // The price list is stored as Gson JSON so other screens can read the same
                        // prices from preferences.
                        sharedPref!!.setChart("userorders", json)
                        marketTradeAdapterbuy!!.notifyDataSetChanged()
                        // TradeFragment.instance is only touched when the advance-trade switch is
                        // "1", since that fragment's instance may not be initialised otherwise.
                        if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                            TradeFragment.instance.notifyAdapters()
                        }
                        marketTradeAdaptersell!!.notifyDataSetChanged()
                        if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                            TradeFragment.instance.notifyAdapters()
                        }
                    } else {
                        // The list was already cleared when the response arrived; this branch
                        // writes the empty list, as "[]", to preferences.
                        MarketTradeHomeFragment.user_order_pricelist.clear()
                        val json: String = gson!!.toJson(MarketTradeHomeFragment.user_order_pricelist)
                        sharedPref!!.setChart("userorders", json)
                        if (sharedPref!!.getSwitchData("advancetrade") == "1") {
                            TradeFragment.instance.notifyAdapters()
                        }
                    }

                    // The buy and sell dot markers are reset only after a response parses
                    // successfully; if an exception is thrown earlier, this step is skipped.
                    MarketTradeHomeFragment.user_sell_dot = "0"
                    MarketTradeHomeFragment.user_buy_dot = "0"
                    sharedPref!!.setPriceDot("buy_dot", "")
                    sharedPref!!.setPriceDot("sell_dot", "")

                } catch (e: Exception) {
                    // Because the list is cleared first, a parse failure partway through can leave
                    // it holding only the entries read before the error.
                    Log.e("getOpenOrdersdata", "Failed to parse order prices", e)
                }
            }, Response.ErrorListener { error ->
                Log.e("getOpenOrdersdata", "Order prices request failed", error)

            }) {
            // The body is raw JSON rather than form parameters, so the content type is declared
            // explicitly.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
        }
        // A timeout of 0 with the default retry count and backoff multiplier; any failure reaches
        // the error listener, which logs it.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // A single Volley request queue is created on first use and shared by later calls.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context!!.applicationContext)
        // Volley delivers the response and error callbacks on the main thread, so the adapter
        // notifications in the listener run on the UI thread.
        requestQueue!!.add(stringRequest)
    }

    /**
     * Call this after mSocket is assigned; while it is null, the safe calls skip every
     * registration.
     */
    fun bookConnection() {
        try {
            mSocket?.on("bookConnection") {
                Log.d("bookConnection", "connecting")
            }

            // Socket connection success
            mSocket?.on("connect") {
                Log.d("bookConnection", "connected")
            }

            // Socket reconnection success
            mSocket?.on("reconnect") {
                Log.d("bookConnection", "reconnect")

                // off() with no arguments removes every listener on this socket, including these,
                // so the rebuilt connection starts without stale handlers.
                mSocket!!.disconnect()
                mSocket!!.off()
                if (liq == "0") {
                    p2pSocket()
                }
                if (liq == "1") {
                    conectSocket()
                }
                if (liq == "2") {
                    liq2Socket()
                }
            }
            // Handled the same way as "reconnect": disconnect, drop all listeners, then reconnect
            // according to liq.
            mSocket?.on("reconnecting") { args: Array<Any?> ->
                Log.d("bookConnection", "reconnecting")
                mSocket!!.disconnect()
                mSocket!!.off()
                if (liq == "0") {
                    p2pSocket()
                }
                if (liq == "1") {
                    conectSocket()
                }
                if (liq == "2") {
                    liq2Socket()
                }
            }
            // Socket connection error
            mSocket?.on("connect_failed") { args: Array<Any?> ->
                Log.d("bookConnection", "connect_failed")
                mSocket!!.disconnect()
                mSocket!!.off()
                if (liq == "0") {
                    p2pSocket()
                }
                if (liq == "1") {
                    conectSocket()
                }
                if (liq == "2") {
                    liq2Socket()
                }
            }

            // Socket re-connection error
            mSocket?.on("reconnect_failed") { args: Array<Any?> ->
                Log.d("bookConnection", "reconnect_failed")
                mSocket!!.disconnect()
                mSocket!!.off()
                if (liq == "0") {
                    p2pSocket()
                }
                if (liq == "1") {
                    conectSocket()
                }
                if (liq == "2") {
                    liq2Socket()
                }
            }

            // Socket disconnection
            mSocket?.on("disconnect") {
                // A plain disconnect is only logged and does not trigger a reconnect.
                Log.d("bookConnection", "disconnect")

            }
        } catch (e: Exception) {

        }
    }

    /**
     * The task returns only the number of arguments it was given; execute("a", "b") yields 2.
     */
    inner class MyAsyncTask : AsyncTask<String?, Int?, Int>() {


        override fun doInBackground(vararg params: String?): Int {
            return params.size
        }

    }
}
