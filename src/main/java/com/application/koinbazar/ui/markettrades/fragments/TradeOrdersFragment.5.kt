/*
 * Fetches an order book with a Volley POST and binds the buy side to trades_orders_recy. The
 * request uses the pair and liqname held statically on MarketTradeHomeFragment, plus auth headers
 * from preferences. On a true status it parses the "buy" and "sell" objects into
 * buy_initial_order_book and sell_initial_order_book. It then binds the buy list through a
 * TradeOrdersAdapter. While the request runs, the parent fragment's order book tab is made
 * unclickable and a loader may be shown; both are restored in the success listener.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.util.Log

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.ui.MarketTradeHomeFragment
import java.io.UnsupportedEncodingException
import org.json.JSONObject

/**
 * Implements the getPosition callback of both order adapters, so the fragment itself is passed as
 * both listeners when an adapter is built.
 */
class TradeOrdersFragment : BaseFragment(),
    TradeOrdersAdapter.getPosition, TradeSellOrdersAdapter.getPosition {
    /**
     * When true, liq2OrderBook neither shows nor dismisses the loader.
     */
    private var loading_status = false

    companion object {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var instance: TradeOrdersFragment
        var adapter_price: String? = null
        var adapter_type: String? = null
    }

    private var loader: Commonclass? = null

    /**
     * Requires MarketTradeHomeFragment.pairs and liqname to be non-null, and the parent fragment's
     * view to hold all five tab layouts. Otherwise a !! throws before any request is sent.
     */
    fun liq2OrderBook() {
        if (!loading_status) loader?.loaderViewdd(mcontext!!)
        // Lock the order book tab and unlock the other tabs while the request runs
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.order_cons)!!.isClickable =
            false
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.charts)!!.isClickable =
            true
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.trade)!!.isClickable =
            true
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.buysell_cons)!!.isClickable =
            true
        MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(R.id.myoders)!!.isClickable =
            true

        val jsonBody = JSONObject()
        // Slashes become underscores, so a pair of "BTC/USDT" is sent as "BTC_USDT".
        jsonBody.put("pair", MarketTradeHomeFragment.pairs!!.replace("/", "_"))
        jsonBody.put("liqname", MarketTradeHomeFragment.liqname!!)
        jsonBody.put("liq", "2")
        jsonBody.put("from", "android")
        val requestBody = jsonBody.toString()
        // The empty JSONObject makes Volley pick POST, while the bytes actually sent come from the
        // getBody override below.
        val registerRequest: JsonObjectRequest = object : JsonObjectRequest(
            Api.LIQ2_ORDER_BOOK,
            JSONObject(),
            Response.Listener { response ->
                try {
                    if (response.getBoolean("status")) {
                        Log.i("getprice", "liq2OrderBook: "+response.toString())
                        // Both lists are cleared first so that a repeated call replaces the
                        // previous levels instead of appending to them.
                        sell_initial_order_book.clear()
                        buy_initial_order_book.clear()
                        // The buy object is read by string keys "0" to length-1, each holding an
                        // array of price, amount and total. A missing key throws and skips the
                        // rest of the handler.
                        for (i in 0 until response.getJSONObject("buy").length()) {
                            val item =
                                response.getJSONObject("buy").getJSONArray(i.toString())
                            val sing_order_book = SingleOrder()
                            sing_order_book.mPrive = item[0].toString()
                            sing_order_book.mAmount = item[1].toString()
                            sing_order_book.mTotal = item[2].toString()
                            buy_initial_order_book.add(sing_order_book)
                        }
                        for (i in 0 until response.getJSONObject("sell").length()) {
                            val item =
                                response.getJSONObject("sell").getJSONArray(i.toString())
                            val sing_order_book = SingleOrder()
                            sing_order_book.mPrive = item[0].toString()
                            sing_order_book.mAmount = item[1].toString()
                            sing_order_book.mTotal = item[2].toString()
                            sell_initial_order_book.add(sing_order_book)
                        }

                        val ordersAdapter: TradeOrdersAdapter
                        // A margin type of "LIQT0" strips to "0", and "isolated" also takes this
                        // branch; both give the adapter an empty string.
                        if (MarketTradesHomeActivity.hbMargin_Types.replace("LIQT", "") == "0" ||
                            MarketTradesHomeActivity.hbMargin_Types == "isolated"
                        ) ordersAdapter =
                            TradeOrdersAdapter(
                                mcontext!!, buy_initial_order_book, this,
                                this, ""
                            )
                        else {
                            // Any other value passes what remains after removing "LIQT", for
                            // example "LIQT5" gives "5".
                            val liqt = MarketTradesHomeActivity.hbMargin_Types.replace("LIQT", "")
                            ordersAdapter =
                                TradeOrdersAdapter(
                                    mcontext!!, buy_initial_order_book, this,
                                    this, liqt
                                )
                        }
                        trades_orders_recy.adapter = ordersAdapter

                    }
                } catch (e: Exception) {
                } finally {
                    // This runs after a handled response whatever its status, re-enabling every
                    // tab including the order book tab locked before the request.
                    if (!loading_status) loader?.loaderViewDismiss()
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.order_cons
                    )!!.isClickable =
                        true
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.charts
                    )!!.isClickable =
                        true
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.trade
                    )!!.isClickable =
                        true
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.buysell_cons
                    )!!.isClickable =
                        true
                    MarketTradeHomeFragment.instance?.instance?.view?.findViewById<ConstraintLayout>(
                        R.id.myoders
                    )!!.isClickable =
                        true

                }
            },
            Response.ErrorListener {
                // On a network or HTTP error only the loader is dismissed; the tab clickability
                // set at the start is left as it was.
                if (!loading_status) loader?.loaderViewDismiss()
            }) {
            override fun getBody(): ByteArray? {
                return try {
                    // Sends the JSON built above using the platform default charset.
                    requestBody?.toByteArray()
                } catch (uee: UnsupportedEncodingException) {
                    null
                }

            }

            override fun getParams(): MutableMap<String, String> {
                val params2: MutableMap<String, String> =
                    HashMap()
                return params2
            }

            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // Both headers are read from preferences on every send, so each retry carries
                // their current values.
                params["auth_code"] = preferences.auth_code
                params["device_id"] = preferences.device_id
                return params
            }
        }

        // Volley's default timeout is passed to DefaultRetryPolicy with one retry and a backoff multiplier
        // of 1.0, so a retry gets the same timeout as the first attempt.
        val socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
        val policy: RetryPolicy =
            DefaultRetryPolicy(socketTimeout, 1, 1.0f)
        registerRequest.retryPolicy = policy
        // Each call creates a new request queue from mcontext rather than reusing a shared one.
        val requestQueue = Volley.newRequestQueue(mcontext)
        requestQueue.add(registerRequest)

    }
}
