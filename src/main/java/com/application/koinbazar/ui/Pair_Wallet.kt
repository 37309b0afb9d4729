/*
 * Shows the logged-in user's balances for the two currencies of the current market pair, which it
 * reads from MarketTradeHomeFragment's static fields. On each resume, load_data fills in names and
 * icons. If the user is logged in, the fragment then opens a socket that asks for balances and
 * also posts an HTTP balance request. Both answers write into the same two balance text views, so
 * whichever arrives last is what shows. Entries from either source are matched by currency_symbol
 * against fromPrice and toPrice, and onStop tears the socket down.
 */
package com.application.koinbazar.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.bumptech.glide.Glide
import com.thekhaeng.pushdownanim.PushDownAnim

import io.socket.client.IO
import io.socket.client.Socket

import java.math.BigDecimal
import java.util.HashMap
import java.util.Locale

import kotlin.text.Charsets

import kotlinx.android.synthetic.main.trade_wallet.view.*

import org.json.JSONArray
import org.json.JSONObject

class Pair_Wallet : Fragment() {

    var mView: View? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    var from_Balance: String? = null
    var to_Balance: String? = null
    var from_bd: BigDecimal? = null
    var to_bd: BigDecimal? = null
    var wallet_name: String = ""
    /**
     * Filled by the HTTP response; being fields that are never cleared, a symbol absent from a
     * later response leaves the earlier value in place.
     */
    var fromBalance: String = ""
    var toBalance: String = ""
    var fromPrice: String = ""
    var toPrice: String = ""
    /**
     * Socket-side counterparts of wallet_name, fromBalance and toBalance, kept apart so the two
     * sources never overwrite each other's working strings.
     */
    var wallet_name_io: String = ""
    var fromBalance_io: String = ""
    var toBalance_io: String = ""
    var bSocket: Socket? = null
    var balanceJson: JSONObject? = null
    /**
     * Limits pairWallet_Api to one manual re-call after a failure; it is reset on success and
     * after the second failure.
     */
    private var balanceRetried = false

    companion object {
        /**
         * Set in onCreateView, so reading it before any view has been created throws
         * UninitializedPropertyAccessException; it always points at the most recently created
         * fragment.
         */
        lateinit var instance: Pair_Wallet
    }

    fun getInstance(): Pair_Wallet = instance

    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater!!.inflate(R.layout.trade_wallet, container, false)

        sharedPref = SharedPreference(activity)
        commonclass = Commonclass()

        instance = this

        // Snapshot taken once per view creation, while load_data re-reads the static fields on
        // every resume; balance matching uses these snapshots.
        fromPrice = "${MarketTradeHomeFragment.fromPrice}"
        toPrice = "${MarketTradeHomeFragment.toPrice}"

        if (sharedPref!!.getloginstatus("loginstatus").equals("true")) {
            mView!!.wal_cons.visibility = View.VISIBLE
            mView!!.wal_login_cons.visibility = View.GONE
            mView!!.pair_asset.text = "Current pair assets"
        } else {
            mView!!.wal_cons.visibility = View.GONE
            mView!!.wal_login_cons.visibility = View.VISIBLE
        }

        PushDownAnim.setPushDownAnimTo(mView!!.wal_login_btn).setScale(1, 15.0F)
            .setDurationPush(10).setDurationRelease(10).setOnClickListener {
                startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }

        return mView
    }

    @SuppressLint("SetTextI18n")
    fun updateBalance(fromBalance: String, toBalance: String) {

        mView!!.wal_from_bal.text = ""
        mView!!.wal_to_bal.text = ""

        mView!!.wal_from_bal.text = BigDecimal(fromBalance).toPlainString().toString()
        mView!!.wal_to_bal.text = BigDecimal(toBalance).toPlainString().toString()
    }

    fun pairWallet_Socket() {

        val options = IO.Options()
        options.reconnection = true
        options.reconnectionAttempts = 5
        options.transports = arrayOf("websocket")

        // Removing listeners before disconnecting stops a previous socket's getUserBalance handler
        // from still writing into the views.
        bSocket?.off()
        bSocket?.disconnect()
        bSocket = IO.socket(Api.P2P_SOCKETURL, options)

        bSocket!!.connect()

        // The socket request identifies the pair by socket_pair, while the HTTP request uses
        // MarketTradeHomeFragment.pairs.
        balanceJson = JSONObject()
        balanceJson!!.put("pair", MarketTradeHomeFragment.socket_pair)
        balanceJson!!.put("user_id", sharedPref!!.getID("loginId"))

        bSocket?.emit("giveUserBalance", balanceJson)

        // The server answers with the user's balances as a JSON array
        bSocket?.on("getUserBalance") {
            // The callback runs off the main thread, so the views are only touched through
            // runOnUiThread, and only while the fragment is still attached to an activity.
            if (activity != null) {
                requireActivity().runOnUiThread {
                    try {
                        if (it[0] != null) {
                            // The first event argument is cast to JSONArray; any other type throws
                            // ClassCastException, which the catch below absorbs, leaving the views
                            // unchanged.
                            val user_balance_array = it[0] as JSONArray
                            for (k in 0 until user_balance_array.length()) {
                                wallet_name_io = user_balance_array.getJSONObject(k).getString("currency_symbol")

                                if (wallet_name_io.equals(fromPrice)) {
                                    fromBalance_io = user_balance_array.optJSONObject(k).optString("balance")
                                }
                                if (wallet_name_io.equals(toPrice)) {
                                    toBalance_io = user_balance_array.optJSONObject(k).optString("balance")
                                }
                            }

                            toBalance_io = commonclass!!.trimDecimals(toBalance_io.toDouble(),
                                MarketTradeHomeFragment.price_length!!.toInt(), Locale.ENGLISH)
                            mView!!.wal_to_bal.text = BigDecimal(toBalance_io).toPlainString().toString()

                            fromBalance_io = commonclass!!.trimDecimals(fromBalance_io.toDouble(),
                                MarketTradeHomeFragment.amount_length!!.toInt(), Locale.ENGLISH)
                            mView!!.wal_from_bal.text = BigDecimal(fromBalance_io).toPlainString().toString()
                        }

                    } catch (e: Exception) {
                    }
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    fun pairWallet_Api() {
        val jsonObject = JSONObject()
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("token", sharedPref!!.getToken("token"))
        jsonObject.put("pair", MarketTradeHomeFragment.pairs)
        jsonObject.put("from", "api")
        val requestBody = jsonObject.toString()

        try {
            val pair_balance_url = Api.USER_BALANCE_SINGLE_PAIR
            val stringRequest: StringRequest = object : StringRequest(Method.POST, pair_balance_url, Response.Listener { response ->
                balanceRetried = false
                try {
                    val jsonObject = JSONObject(response)
                    // Any response whose message is not exactly "Invalid User" is treated as
                    // carrying a data array; a missing array makes the !! below throw, and the
                    // exception is swallowed.
                    if (!jsonObject.optString("message").equals("Invalid User")) {
                        val pair_balance = jsonObject.optJSONArray("data")

                        for (k in 0 until pair_balance!!.length()) {
                            wallet_name = pair_balance.optJSONObject(k).optString("currency_symbol")

                            if (wallet_name.equals(fromPrice)) {
                                fromBalance = pair_balance.optJSONObject(k).optString("balance")
                            }
                            if (wallet_name.equals(toPrice)) {
                                toBalance = pair_balance.optJSONObject(k).optString("balance")
                            }
                        }

                        // For example, "0.123456789" with an amount_length of 4 goes through
                        // trimDecimals with 4 digits before being shown.
                        fromBalance = commonclass!!.trimDecimals(fromBalance.toDouble(),
                            MarketTradeHomeFragment.amount_length!!.toInt(), Locale.ENGLISH)
                        mView!!.wal_from_bal.text = BigDecimal(fromBalance).toPlainString().toString()

                        toBalance = commonclass!!.trimDecimals(toBalance.toDouble(),
                            MarketTradeHomeFragment.price_length!!.toInt(), Locale.ENGLISH)
                        mView!!.wal_to_bal.text = BigDecimal(toBalance).toPlainString().toString()
                    }
                } catch (e: java.lang.Exception) {}
            }, Response.ErrorListener { error ->
                // Retry the request once on an error; a second failure stops.
                if (error != null) {
                    try {
                        // First failure: the flag goes true and the request is rebuilt and sent
                        // again. Second failure: the flag goes back to false and nothing more is
                        // sent until the next onResume.
                        if (!balanceRetried) {
                            balanceRetried = true
                            pairWallet_Api()
                        } else {
                            balanceRetried = false
                        }
                    } catch (e: Exception) {}
                }
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    // The same token is also sent in the JSON body.
                    headers["Authorization"] = "Bearer " + sharedPref!!.getToken("token").toString()
                    return headers
                }

                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }

            // Volley's own policy allows one retry with a backoff multiplier of 1.0, which is
            // separate from the balanceRetried re-call above.
            stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
            // A new request queue is created on each call, including each manual retry.
            val requestQueue = Volley.newRequestQueue(requireActivity())
            requestQueue.add(stringRequest)
        } catch (e: Exception) {
        }
    }

    fun load_data() {

        // The currency symbol shows both as the title and beside the balance.
        mView!!.wal_from_name.text = MarketTradeHomeFragment.fromPrice
        mView!!.wal_from_bal_name.text = MarketTradeHomeFragment.fromPrice
        mView!!.wal_from_fullname.text = MarketTradeHomeFragment.pairfullname
        // Glide ties the load to the activity's lifecycle, and circleCrop renders the icon as a
        // circle.
        Glide.with(requireActivity()).load(MarketTradeHomeFragment.coinImagestring).circleCrop().
        into(mView!!.wal_from_imj)

        mView!!.wal_to_name.text = MarketTradeHomeFragment.toPrice
        mView!!.wal_to_bal_name.text = MarketTradeHomeFragment.toPrice
        mView!!.wal_to_fullname.text = MarketTradeHomeFragment.to_fullname
        Glide.with(requireActivity()).load(MarketTradeHomeFragment.to_light_icon).circleCrop().
        into(mView!!.wal_to_imj)


    }

    override fun onResume() {
        super.onResume()
        // Labels are refreshed before any balance request, so names match whatever pair
        // MarketTradeHomeFragment currently holds.
        load_data()

        if (sharedPref!!.getloginstatus("loginstatus").equals("true")) {
            // Each resume closes the previous socket and builds a new one with its own
            // getUserBalance listener.
            pairWallet_Socket()
            // Both sources are requested; the HTTP answer covers the case where the socket has not
            // yet replied.
            pairWallet_Api()
        }

    }

    override fun onStop() {
        super.onStop()
        // Only a socket that is currently connected is disconnected and stripped of listeners
        // here. pairWallet_Socket also calls off and disconnect on any earlier socket before
        // replacing it.
        try {
            if (bSocket != null) {
                if (bSocket!!.connected()) {
                    bSocket!!.disconnect()
                    bSocket!!.off()
                }
            }
        } catch (e: Exception) {
            // If the normal teardown throws, listeners are removed first and then the socket is
            // disconnected if it is still connected.
            if (bSocket != null) {
                bSocket!!.off()

                if (bSocket!!.connected()) {
                    bSocket!!.disconnect()
                }
            }
        }
    }

}
