/*
 * Records which buy or sell order row the user tapped, retries the order-book request when it
 * fails, and subscribes to order-book updates over a socket. Taps from either adapter write the
 * position, price and side into shared companion fields and set MarketTradeHomeFragment's
 * price-changed flag. p2pSocket connects mSocket, sends a connection payload, then forwards each
 * incoming order-book event to the UI thread.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.view.View
import android.widget.Toast
import com.android.volley.VolleyError
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.ui.MarketTradeHomeFragment
import io.socket.client.Socket
import kotlin.random.Random
import org.json.JSONObject

class TradeOrdersFragment : BaseFragment(), TradeOrdersAdapter.getPosition,
    TradeSellOrdersAdapter.getPosition {

    companion object {
        lateinit var instance: TradeOrdersFragment
        /**
         * Shared by both adapters' callbacks, so a buy tap and a sell tap overwrite the same
         * price; adapter_type tells which side set it.
         */
        var adapter_price ="0"
        var adapter_type:String? = null
    }


    private var list_Position: Int? = null
    private var listPosition: Int? = null
    private var loader: Commonclass?=null
    private  var counter = "0"
    private var randomString : String ?= null
    private  var mSocket: Socket?=null
    private  var p2pjsonBody: JSONObject?=null
    /**
     * Attempt counter kept as a string, going "1", "2", "3"; the error after "3" closes the loader
     * instead of retrying.
     */
    private  var hit_limit = "1"

    override fun getCliqPosition(position: Int, view: View, price: String) {
        MarketTradeHomeFragment.is_price_changed = true
        listPosition = position
        adapter_price = price
        adapter_type = "buy"
    }

    override fun getCliPosition(position: Int, view: View, price: String) {
        MarketTradeHomeFragment.is_price_changed = true
        list_Position = position
        adapter_price = price

        adapter_type = "sell"
    }

    // Retries the order-book request up to two more times before giving up.
    private fun p2pOrderbookApiLambda21(`this$0`: TradeOrdersFragment, error: VolleyError) {

        try {
            if(`this$0`.hit_limit == "1") {
                `this$0`.hit_limit = "2"
                `this$0`.p2p_orderbook_api()
            }else if(`this$0`.hit_limit == "2"){
                `this$0`.hit_limit = "3"
                `this$0`.p2p_orderbook_api()
            }else {
                `this$0`.loader!!.clossDialogue(`this$0`.requireActivity())
                Toast.makeText(`this$0`.requireActivity(), "Connection in progress", Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: Exception) {

        }
    }




    fun p2pSocket() {

        try{
            if (counter == "0" ){
            }

            val charPool : List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
             // Draws 18 characters from the 62-character pool of letters and digits to use as the
             // device token.
             randomString = List(18) { charPool.random(Random) }
                .joinToString("");
            // If mSocket is still null this throws, the catch below swallows it, and nothing is
            // emitted or subscribed.
            mSocket!!.connect()
            p2pjsonBody = JSONObject()
            p2pjsonBody!!.put("datakey",MarketTradeHomeFragment.socket_pair);
            p2pjsonBody!!.put("devicetkn",randomString);
            p2pjsonBody!!.put("from","android");
            mSocket?.emit("l2connection",p2pjsonBody)
            bookConnection()


            mSocket?.on("emitorderbookMatchengine") { os ->
                if (activity != null) {
                    requireActivity().runOnUiThread {
                        p2pSocketLambda28Lambda27(os, this@TradeOrdersFragment)
                    }
                }
            }


        }catch (e:Exception){

        }

    }



}
