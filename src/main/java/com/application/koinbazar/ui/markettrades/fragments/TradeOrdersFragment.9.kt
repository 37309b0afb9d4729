/*
 * Fetches the user's buy price and the peer-to-peer order book for the current trading pair with
 * Volley POST requests. The buy price request sends form parameters built from shared Commonclass
 * state, writes a rounded price into txt_prc and retries itself on error up to the third attempt
 * before closing the loader with a toast. The order book call first disables the order tab and
 * enables the chart, trade and my-orders tabs of MarketTradeHomeFragment, shows a loader, posts
 * the pair as JSON and closes the loader on either outcome. The data classes at the end map the
 * buy, sell and status fields of a JSON order book response.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.text.SpannableStringBuilder
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.Adapter.CoinListAdapter
import com.application.koinbazar.Adapter.TradeOrdersAdapter
import com.application.koinbazar.Adapter.TradeSellOrdersAdapter
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.Constants
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class TradeOrdersFragment : BaseFragment(), TradeOrdersAdapter.getPosition,
    TradeSellOrdersAdapter.getPosition {

    /**
     * Shared across every instance of the fragment, so the latest values stay visible to other
     * classes.
     */
    companion object {
        lateinit var instance: TradeOrdersFragment
        var adapter_price: String? = null
        var adapter_type: String? = null
    }

    private var sellorders = mutableListOf<SellOrderbookModel>()

    private var buyorders = mutableListOf<OrderBookModel>()

    private var loading_status:Boolean=false
    private var loader: Commonclass?=null
    // number of the current attempt; a failed buy price request is retried up to the third attempt
    private var hit_limit = "1"

    /**
     * Each call builds a new request, so every retry from the error listener is a fresh POST.
     */
    fun setBuyPriceData()
    {
        val hashMap = HashMap<String, String>()
        val orderBUY = Api.ORDERBUY

       val jsonRequest: StringRequest = object : StringRequest(
            Method.POST, orderBUY,
            Response.Listener { response ->
                try {
                    // Drops the response once the fragment state is saved, before any view or
                    // context is touched.
                    if (parentFragmentManager.isStateSaved) {
                        return@Listener
                    }
                    val responseObject = JSONObject(response)
                    try {
                        // Parses buyprice as a double and passes it to Commonclass.rounfOff_Value
                        // with the integer stored under tarde_detail_amt5, then appends
                        // CoinListAdapter.COTO; a non-numeric value in either place throws, and
                        // the inner catch leaves the label unchanged.
                        txt_prc!!.text =SpannableStringBuilder("Your Buy Price: ${Commonclass.rounfOff_Value(responseObject.optString("buyprice").toDouble(), 
                            requireContext().getSharedPreferences(Constants.MY_PREF_NAME, AppCompatActivity.MODE_PRIVATE)
                                .getString("tarde_detail_amt5", "").toString().toInt())} ${CoinListAdapter.COTO}")
                    }
                    catch (e: Exception) { }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener {
              try {
                  // The first failure sets the counter to "2" and the second to "3", each
                  // re-sending the request; the third failure closes the loader and shows the
                  // toast.
                  if(hit_limit=="1")
                  {
                      hit_limit="2"
                      setBuyPriceData()
                  }
                    else if(hit_limit=="2")
                    {
                        hit_limit="3"
                        setBuyPriceData()
                    }
                    else{
                      loader!!.clossDialogue(requireActivity())
                      Toast.makeText(requireActivity(),"Connection in progress",Toast.LENGTH_SHORT).show()

                  }
              } catch (e: Exception) { } }) {
            // Fills the same map on every call; a pair such as "BTC/USDT" is sent as "BTC_USDT",
            // and amount is added only when Commonclass.tarDetail_amt is not null.
            override fun getParams(): MutableMap<String, String> {
                val amountParams = hashMap
                amountParams["currency"] = Commonclass.sbString
                amountParams["pair"] = Commonclass.pairTxt!!.replace("/", "_")
                amountParams["from"] = "ANDROID"
                val tarDetailAmtCommon: String? = Commonclass.tarDetail_amt
                if (tarDetailAmtCommon != null) {
                    amountParams["amount"] = tarDetailAmtCommon
                }
                return amountParams
            }
        }
        // Thirty-second timeout with Volley's default retry count and a backoff multiplier of 1.0,
        // so the timeout does not grow between retries.
        jsonRequest.retryPolicy = DefaultRetryPolicy(
            30000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f)
        val requestQueue = Volley.newRequestQueue(requireContext())
        requestQueue.add(jsonRequest)

    }

    /**
     * Exposes the fragment itself, which MarketTradeHomeFragment code reaches through its own
     * instance.instance chain.
     */
    val instance = this

    fun p2p_orderbook_api()
    {

        // Makes the order book tab unclickable while it is the one being shown, and re-enables the
        // other three tabs.
        MarketTradeHomeFragment.instance.instance.view!!.findViewById<ConstraintLayout>(R.id.order_cons)!!.isClickable = false

        MarketTradeHomeFragment.instance.instance.view!!.findViewById<ConstraintLayout>(R.id.charts)!!.isClickable = true

        MarketTradeHomeFragment.instance.instance.view!!.findViewById<ConstraintLayout>(R.id.trade)!!.isClickable = true

        MarketTradeHomeFragment.instance.instance.view!!.findViewById<ConstraintLayout>(R.id.myoders)!!.isClickable = true


        val bodyParams = JSONObject().apply {
            put("pair",MarketTradeHomeFragment.pairs!!.replace("/","_"))
            put("from","android")
        }.toString()

        // The loader is shown only when loading_status is false, and both listeners close it under
        // the same condition.
        if (!loading_status)
        {
            loader?.loaderViewdd(mcontext!!)
        }

        val url = Api.p2p_ORDER_BOOK

        val registerRequest = object : JsonObjectRequest(
            Request.Method.POST,url,
            JSONObject(),
            Response.Listener { response ->
                try {
                    if (!loading_status)
                    {
                        loader!!.clossDialogue(requireActivity())
                    }

                    if (parentFragmentManager.isStateSaved) {
                        return@Listener
                    }
                }
                catch (e:Exception){

                }

            }, Response.ErrorListener {
                // runCatching swallows failures such as requireActivity() throwing after the
                // fragment is detached.
                runCatching {
                    if (!loading_status)
                    {
                        loader!!.clossDialogue(requireActivity())
                    }

                }
            }) {
            // sends the pair body instead of the empty JSON object
            override fun getBody(): ByteArray = bodyParams.toByteArray()
        }
        // Zero initial timeout with Volley's default retry count and backoff multiplier.
        registerRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        val requestQueue = Volley.newRequestQueue(mcontext)
        requestQueue.add(registerRequest)
    }

}



/**
 * All fields default to null, so keys absent from the JSON stay null after Gson parsing.
 */
data class responseClass(

    @SerializedName("buy") val buy: List<OrderBookModel>? = null,
    @SerializedName("sell") val sell: List<SellOrderbookModel>? = null,
    @SerializedName("status") val status: Int? = null

    )

data class OrderBookModel(

    @SerializedName("amount") val amount: String? = null,
    @SerializedName("buyprice") val buyprice: String? = null,
    @SerializedName("total") val total: String? = null

)

/**
 * Same shape as OrderBookModel, except that the price field is read from sellprice.
 */
data class SellOrderbookModel(

    @SerializedName("amount") val amount: String? = null,
    @SerializedName("sellprice") val sellprice: String? = null,
    @SerializedName("total") val total: String? = null

)
