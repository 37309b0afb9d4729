/*
 * Opens a socket.io connection to Api.L2UPDATE_SOCKET when the activity is created. It then emits
 * an orderBook_event for ETHBTC and a marketPairs_event with an empty payload. Listeners for
 * orderBook and marketPairs cast the first argument to JSONObject and post to the UI thread.
 * onDestroy disconnects the socket, so the connection lasts only while the activity exists.
 */
package com.application.koinbazar.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject

class SocketConnect : AppCompatActivity() {
    var mSocket: Socket? = null
    var header: java.util.HashMap<String, String> = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        setContentView(R.layout.activity_socket_connect)
        try {
            // The order book socket (L2UPDATE_SOCKET) that the emits below subscribe on.
            mSocket = IO.socket(Api.L2UPDATE_SOCKET)
            mSocket!!.connect()
            mSocket!!.connected()
            val initData = JSONObject()
            initData.put("symbol", "ETHBTC")
            initData.put("type", "orderbook")
            initData.put("productType", "BINANCE")
            mSocket?.emit("orderBook_event", initData)
            mSocket?.emit("marketPairs_event", "")



            mSocket?.on("orderBook") { args ->
                if (args[0] != null){
                    val data = args[0] as JSONObject
                    // Socket callbacks arrive off the main thread, so view work has to go through
                    // runOnUiThread.
                    runOnUiThread(Runnable {

                    })
                }

            }

            mSocket?.on("marketPairs") { args ->
                if (args[0] != null){
                    val data = args[0] as JSONObject
                    runOnUiThread(Runnable {

                    })
                }

            }


        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Closes the connection opened in onCreate. The ?. skips this when setup failed and
        // mSocket is null.
        mSocket?.disconnect()
        super.onDestroy()
    }
}
