/*
 * Loads the order book for the selected market pair and shows its top buy and sell prices, while
 * setting which tabs of the host screen are clickable. setBuyPriceData posts the pair to the order
 * book endpoint through a request queue kept in the companion. Its response handler either fills
 * the two price labels or logs the user out when the server reports an expired session. The loader
 * dialog appears only until the first response arrives, tracked by loading_status, and
 * liq2OrderBookError counts retries in hit_limit.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.ui.MarketTradeHomeFragment
import org.json.JSONObject

// Fragment that shows the trade orders of the selected pair, with the buy price loading
// and the retry handling for the order book request.
class TradeOrdersFragment : BaseFragment(), TradeOrdersAdapter.getPosition,
    TradeSellOrdersAdapter.getPosition {
    /**
     * setBuyPriceData and the last branch of liq2OrderBookError both may dereference this with !!,
     * so it must be assigned before either runs.
     */
    private var loader: Commonclass? = null
    /**
     * This becomes true after the first successful response and then stays true, so later
     * refreshes neither show nor close the loader dialog.
     */
    private var loading_status = false
    /**
     * Retry counter kept as a string: "1" before any failure, "2" after the first failure and "3"
     * after the second.
     */
    private var hit_limit = "1"

    /**
     * Companion members are static, so instance, the two adapter values and the queue are shared
     * by all TradeOrdersFragment objects.
     */
    companion object {
        lateinit var instance: TradeOrdersFragment
        var adapter_price: String? = null
        var adapter_type: String? = null
        private var requestQueue: RequestQueue? = null
    }

    // Error handling of liq2OrderBook: retries the request twice more, then closes the loader
    private fun liq2OrderBookError(e: VolleyError) {
        try {
            // Trace: a first failure moves "1" to "2" and calls again, and a second moves "2" to
            // "3" and calls again. A third failure reaches the else branch, which closes the
            // loader and shows a toast.
            if (hit_limit == "1") {
                hit_limit = "2"
                liq2OrderBook()
            } else if (hit_limit == "2") {
                hit_limit = "3"
                liq2OrderBook()
            } else {
                loader!!.clossDialogue(requireActivity())
                Toast.makeText(
                    requireActivity(), "Connection in progress", Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e1: Exception) {
        }
    }

    fun setBuyPriceData() {
        if (!loading_status) {
            loader!!.loaderViewdd(mcontext!!)
        }
        // Each lookup throws if the host view or the tab is missing.
        val otcbuy = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.order_cons)!!
        otcbuy.isClickable = false
        val charts = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.charts)!!
        charts.isClickable = true
        val trade = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.trade)!!
        trade.isClickable = true
        val buysell = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.buysell_cons)!!
        buysell.isClickable = true
        val myorders = MarketTradeHomeFragment.instance.instance.view!!
            .findViewById<ConstraintLayout>(R.id.myoders)!!
        myorders.isClickable = true
        val params1 = JSONObject()
        // The server key uses an underscore, so a pair such as BTC/USDT is sent as BTC_USDT. This
        // throws if no pair is set.
        params1.put("pair_name", MarketTradeHomeFragment.pairs!!.replace("/", "_"))
        params1.put("from", "android")
        val body: String = params1.toString()
        // The empty JSONObject passed here is not what gets sent, because getBody below returns
        // the prepared body string instead.
        val jobReq = object : JsonObjectRequest(
            Api.ORDER_BOOK,
            JSONObject(),
            Response.Listener { response ->
                if (!loading_status) {
                    loader!!.clossDialogue(requireActivity())
                }
                loading_status = true
                try {

                    // "700" marks success, and any other code is checked only for an expired
                    // session.
                    if (response.getString("response_code") == "700") {
                        val obj = response.getJSONObject("response_data")
                        if (obj.length() > 0) {
                            var buyObj = obj.getJSONArray("buy")
                            var sellObj = obj.getJSONArray("sell")
                            if (buyObj.length() > 0) {
                                // The price comes from the first buy entry, while the sell label
                                // reads the last sell entry, so the two labels take opposite ends
                                // of their arrays.
                                val data = buyObj.getJSONObject(0).toString()
                                val price = JSONObject(data).getString("price")
                                buyprice.text = "Buy Price: $price"
                            } else {
                                buyprice.text = "Buy Price: $0.00"
                            }
                            if (sellObj.length() > 0) {

                                val data = sellObj.getJSONObject(sellObj.length() - 1).toString()
                                val price = JSONObject(data).getString("price")
                                sellprice.text = "Sell Price: $price"
                            } else {
                                sellprice.text = "Sell Price: $ 0.00"
                            }

                        }
                    } else {
                        // getBoolean throws when logout_status is missing, and that lands in the
                        // catch below.
                        if (response.getBoolean("logout_status")) {
                            Toast.makeText(
                                requireActivity(),
                                "Session is expired",
                                Toast.LENGTH_SHORT
                            ).show()
                            Commonclass.Session(requireActivity()).logoutUser()

                        }
                    }
                } catch (e: Exception) {
                    // Any parsing or view error inside the success handler ends up here, so
                    // missing keys show this toast instead of crashing.
                    Toast.makeText(
                        requireActivity(), "Connection limit exceed", Toast.LENGTH_SHORT
                    ).show()
                }
            },
            Response.ErrorListener { erroe: VolleyError ->
                liq2OrderBook()
            }) {
            // This declares the body as UTF-8 JSON to match the string built from params1.
            override fun getBodyContentType(): String = "application/json; charset=utf-8"

            // Sends the prepared request parameters as the body
            override fun getBody(): ByteArray = body.toByteArray()
        }

        // The arguments are the initial timeout in milliseconds, the maximum number of retries and
        // the backoff multiplier: here 0, one retry and 1.0.
        jobReq.setRetryPolicy(
            DefaultRetryPolicy(
                0,
                1,
                1.0f
            )
        )
        // A single request queue is created once and shared by every call.
        if (requestQueue == null) {
            // Using the application context lets the shared queue outlive this fragment without
            // holding the fragment's own context.
            requestQueue = Volley.newRequestQueue(mcontext!!.applicationContext)
        }
        requestQueue!!.add(jobReq)
    }

}
