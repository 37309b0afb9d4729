/*
 * Shows the top-gaining trading pairs in a RecyclerView. The list is first filled from a JSON copy
 * cached in shared preferences, then refreshed by a POST to the gainers endpoint, and patched live
 * by TickerModel events from KBus. onCreateView restores the cache and builds the adapter if it
 * has rows. onResume starts a fetch when the maintenance flag allows it and subscribes to ticker
 * events, and onStop unsubscribes. Each successful response refills newPairlist, writes it back to
 * the cache, and then either notifies the existing adapter or builds it once; isAdapterLoaded also
 * decides whether the loading dialog is shown.
 */
package com.application.koinbazar.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cafe.adriel.kbus.KBus
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.Adapter.NewPairAdapter
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.NewPairModel
import com.application.koinbazar.model.TickerModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class Gainers_Fragment : BaseFragment() {
    var mView: View? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Rows shown by the adapter. The response and ticker handlers change this list in place; only
     * onCreateView assigns a new list, and it does so before the adapter is built.
     */
    var newPairlist: ArrayList<NewPairModel> = ArrayList()
    var newPairadapter: NewPairAdapter? = null
    var gson: Gson? = null
    /**
     * Becomes true once loadAdapter has run. After that, later responses only notify the adapter,
     * and the loading dialog is neither shown nor closed again.
     */
    var isAdapterLoaded = false
    private var requestQueue: RequestQueue? = null

    /**
     * Scratch fields that hold the row gainersApi is parsing. Every row overwrites them, so after
     * a response they hold the last row's values.
     */
    var price_length: String? = null
    var amount_length: String? = null
    var liq: String? = null
    var liqname: String? = null
    var compress_volume: String? = null
    var pair_name: String? = null
    var fromPair: String? = null
    var toPair: String? = null
    var lastPrice: String? = null
    var percentage: String? = null
    /**
     * These defaults only last until a response. optString returns an empty string for a missing
     * key, so a response replaces them even when the fee keys are absent.
     */
    var makerFee: String? = "0.25"
    var takerFee: String? = "0.25"
    var pairfullname: String? = " "
    var favourite_status: String? = "none"
    var to_fullname: String? = " "
    var coinImage: String? = null
    var high: String? = null
    var low: String? = null
    var volume: String? = null
    var to_light_icon: String? = null

    var price_usd: String? = null
    var price_inr: String? = null


    /**
     * Reads the companion's lateinit field, which onCreateView sets. Reading it before any
     * onCreateView has run throws UninitializedPropertyAccessException.
     */
    val instance: Gainers_Fragment
        get() = Gainers_Fragment.instance

    companion object {
        lateinit var instance: Gainers_Fragment

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.new_pairs_layout, container, false)
        commonclass = Commonclass()
        sharedPref = SharedPreference(this.activity)
        Gainers_Fragment.instance = this
        gson = Gson();

        // This is the same key that gainersApi writes after each successful response, so a fresh
        // view shows the last fetched rows before any network reply.
        val list_chart = sharedPref!!.getChart("gainers_listz")

        if (!list_chart.isNullOrEmpty()) {

            val list_chart_watchlist = sharedPref!!.getChart("gainers_listz")!!
            if (list_chart_watchlist != null) {
                val groupListType = object : TypeToken<List<NewPairModel>>() {}.type
                newPairlist.clear()
                // Gson builds an ArrayList for a List type token, which is why the cast holds. The
                // field is replaced here before loadAdapter captures it.
                newPairlist = gson!!.fromJson<Any>(list_chart_watchlist, groupListType) as ArrayList<NewPairModel>
                // An empty cached array leaves the adapter unbuilt, so the first response will
                // show the loading dialog and then build it.
                if (newPairlist.size > 0) {
                    loadAdapter()
                    isAdapterLoaded = true
                }
            }
        }

        return mView
    }

    /**
     * Uses the same gate as onResume: a missing or empty "appmaintenance" value fetches, "0"
     * fetches, and any other value skips the request.
     */
    fun updateGainersApi(){
        val appmaintenance = sharedPref!!.getPreferenz("appmaintenance")!!
        if(appmaintenance.isNullOrEmpty()){
            gainersApi()
        } else {
            val appmaintenance= sharedPref!!.getPreferenz("appmaintenance")!!
            if (appmaintenance=="0"){
                gainersApi()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.d("gainer_log","onSaveInstanceState")
    }

    /**
     * Runs on every resume, so each return to the screen triggers a fresh fetch (when the gate
     * allows it) and a new ticker subscription.
     */
    override fun onResume() {
        super.onResume()
        Log.d("gainer_log","onResume")
        try {
            val appmaintenance = sharedPref!!.getPreferenz("appmaintenance")!!
            if(appmaintenance.isNullOrEmpty()){
                gainersApi()
            } else {
                val appmaintenance= sharedPref!!.getPreferenz("appmaintenance")!!
                if (appmaintenance=="0"){
                    gainersApi()
                }
            }

            // Live ticker updates replace the matching pair's price data
            KBus.subscribe<TickerModel>(this) { send_data ->

                if (newPairlist.isNotEmpty()) {
                    // The list is scanned in full, so every row whose pairname matches the event
                    // is updated, not just the first one.
                    val size = newPairlist.size
                    for (i in 0 until size) {

                        if (newPairlist[i].pairname == send_data.pair_name) {
                            newPairlist[i] = (NewPairModel(
                                    newPairlist[i].price_length,
                                    newPairlist[i].amount_length,
                                    newPairlist[i].liq,
                                    newPairlist[i].liqname,
                                    newPairlist[i].compress_volume,
                                    newPairlist[i].pairname,
                                    newPairlist[i].fromPair,
                                    newPairlist[i].toPair,
                                    send_data.lastprice,
                                    send_data.perchange.toDouble(),
                                    newPairlist[i].makerFee,newPairlist[i].takerFee,
                                    newPairlist[i].coinImage,
                                    newPairlist[i].pairname,
                                    send_data.high,
                                    send_data.low,
                                    send_data.volume,
                                    newPairlist[i].pairfullname,
                                    newPairlist[i].to_light_icon,
                                    newPairlist[i].to_fullname,
                                    newPairlist[i].favourite_status




                            ))
                        }
                    }
                    // Runs once per event after the loop, even when no row matched.
                    notifyAdapter()
                }
            }
        } catch (e: Exception) {
        }

    }


    /**
     * Posts a JSON body with user_id and fcm_token (empty strings when nothing is stored) and
     * device_type "Android". On success it replaces the list and the cache.
     */
    private fun gainersApi() {
        val requestBody: String
        val postData = JSONObject()

        var id = sharedPref!!.getID("loginId")
        if(id.isNullOrEmpty()){
            postData.put("user_id", "")
        }else{
            postData.put("user_id", sharedPref!!.getID("loginId"))
        }
        var fcm_token = sharedPref!!.getfcmToken("fcm")
        if(fcm_token.isNullOrEmpty()){
            postData.put("fcm_token", "")
        }else{
            postData.put("fcm_token", sharedPref!!.getfcmToken("fcm"))
        }
        postData.put("device_type", "Android")
        requestBody = postData.toString()
        Log.d("HomezApi", "GAINERS " + requestBody)
        try {
            // The dialog only covers the first load; once rows are on screen, refreshes happen
            // silently.
            if(!isAdapterLoaded){
                commonclass!!.loaderViewdd(requireContext())
            }

            val get_all = Api.GAINERS_LOSERS
            val stringRequest = object : StringRequest(Request.Method.POST, get_all, Response.Listener { response ->
                Log.d("HomezApi", "GAINERS " + response)
                Log.d("HomeLogs","GAINERS " + response)

                try {
                    if(!isAdapterLoaded){
                        commonclass!!.clossDialogue(requireActivity())
                    }
                    val jsonObject = JSONObject(response)
                    // status is compared as the string "true". Any other value leaves the list,
                    // the cache and the adapter untouched.
                    if (jsonObject.optString("status") == "true") {
                        newPairlist.clear()
                        val jsonArray = jsonObject.optJSONArray("gainers")
                        // A missing "gainers" array throws here and is caught below. By then the
                        // list has already been cleared, so the catch redraws it as it stands (empty,
                        // or the rows before a bad one) until the next successful response.
                        for (i in 0 until jsonArray!!.length()) {

                            price_length = jsonArray.optJSONObject(i).optString("price_length")
                            amount_length = jsonArray.optJSONObject(i).optString("amount_length")
                            liq = jsonArray.optJSONObject(i).optString("liq")
                            liqname = jsonArray.optJSONObject(i).optString("liqname")
                            compress_volume = jsonArray.optJSONObject(i).optString("compress_volume")
                            pair_name = jsonArray.optJSONObject(i).optString("pair_name")

                            fromPair=jsonArray.optJSONObject(i).optString("fircurr")
                            toPair=jsonArray.optJSONObject(i).optString("seccurr")
                            lastPrice=jsonArray.optJSONObject(i).optString("price")
                            percentage=jsonArray.optJSONObject(i).optString("change")
                            makerFee=jsonArray.optJSONObject(i).optString("maker_fee")
                            takerFee=jsonArray.optJSONObject(i).optString("taker_fee")
                            coinImage=jsonArray.optJSONObject(i).optString("imgurl")
                            high=jsonArray.optJSONObject(i).optString("high")
                            low=jsonArray.optJSONObject(i).optString("low")
                            volume=jsonArray.optJSONObject(i).optString("volume")
                            pairfullname=jsonArray.optJSONObject(i).optString("name")
                            // This field is filled from the "from_light_icon" key.
                            to_light_icon=jsonArray.optJSONObject(i).optString("from_light_icon")

                            to_fullname=jsonArray.optJSONObject(i).optString("to_fullname")
                            favourite_status=jsonArray.optJSONObject(i).optString("favourite_status")

                            // pair_name is passed twice, filling both the pairname slot and the
                            // later name slot, and the ticker handler copies them the same way.
                            newPairlist.add(NewPairModel(price_length!!,amount_length!!,liq!!,liqname!!,compress_volume!!,pair_name!!,
                                    fromPair!!, toPair!!, lastPrice!!,percentage!!.toDouble(),
                                    makerFee!!,takerFee!!, coinImage!!,
                                    pair_name!!, high!!, low!!, volume!!,pairfullname!!, to_light_icon!!,to_fullname!!,favourite_status!!))
                        }

                        // Serializing after the loop means the cache only changes after a full,
                        // successful parse.
                        val list = gson!!.toJson(newPairlist)
                        sharedPref!!.setChart("gainers_listz",list)

                        // The first successful response builds the adapter; every later one reuses
                        // it with notifyDataSetChanged.
                        if (isAdapterLoaded) {
                            notifyAdapter()
                        } else {
                            loadAdapter()
                            isAdapterLoaded = true
                        }
                    }
                } catch (e: Exception) {
                    Log.d("HomezApi", "GAINERS_newCatch $e")
                    // Redraws the list as it stood when the exception was thrown.
                    notifyAdapter()
                }

            }, Response.ErrorListener { error ->
                try {
                    // A network or HTTP error leaves the list and the cache as they were. It only
                    // closes the dialog if one was shown.
                    Log.d("HomezApi","GAINERS_ResError $error")
                    if(!isAdapterLoaded){
                        commonclass!!.clossDialogue(requireContext())
                    }

                } catch (error1: Exception) {
                }
            }) {
                // kb-type is always "android". kb-token is added only when "an_jt_status" is "1":
                // getJToken gets "an_ex_t" parsed as an Int (for example "30000" becomes 30000),
                // or 50000 when that value is empty.
                override fun getHeaders(): Map<String, String> {
                    val map = HashMap<String, String>()
                    val status =sharedPref!!.getPreferenz("an_jt_status")
                    if (status!!.length>0) {
                        val status =sharedPref!!.getPreferenz("an_jt_status")
                        if (status!! == "1") {
                            val exptoken =sharedPref!!.getPreferenz("an_ex_t")
                            if (exptoken.isNullOrEmpty())
                            {
                                map.put("kb-token", commonclass!!.getJToken(50000))
                                map.put("kb-type", "android")
                            }
                            else
                            {
                                val exptoken =sharedPref!!.getPreferenz("an_ex_t")
                                map.put("kb-token", commonclass!!.getJToken(exptoken!!.toInt()))
                                map.put("kb-type", "android")
                            }
                        } else {
                            map.put("kb-type", "android")
                        }

                    } else {
                        map.put("kb-type", "android")
                    }

                    return map
                }

                // The body is built once, before the request, so every send reuses the same JSON.
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray()
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }


            // Sets an initial timeout of 0 ms, at most one retry, and a backoff multiplier of 1.0.
            stringRequest.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
            // The request queue is created on the first call and reused until the fragment is
            // destroyed.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity)
            // Responses are delivered on the main thread, so the listeners can touch the list and
            // the adapter directly.
            requestQueue!!.add(stringRequest)
        } catch (e: Exception) {
            Log.d("HomezApi", "GAINERS_LOSERS_Error $e")
        }

    }

    /**
     * Needs mView from onCreateView. It passes the current newPairlist to the adapter and turns
     * off nested scrolling on the RecyclerView.
     */
    private fun loadAdapter() {
        mView!!.findViewById<RecyclerView>(R.id.top_perform_recyclerview).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        newPairadapter = NewPairAdapter(newPairlist, requireContext())
        mView!!.findViewById<RecyclerView>(R.id.top_perform_recyclerview).adapter = newPairadapter
        ViewCompat.setNestedScrollingEnabled(mView!!.findViewById<RecyclerView>(R.id.top_perform_recyclerview), false)
    }

    fun notifyAdapter() {
        // Does nothing before loadAdapter has built the adapter.
        newPairadapter?.notifyDataSetChanged()
    }

    /**
     * Stopping the queue halts its dispatchers. Clearing the field means a later gainersApi call
     * would build a new queue.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    /**
     * Pairs with the subscribe in onResume, so ticker events stop reaching the list while the
     * fragment is not visible.
     */
    override fun onStop() {
        super.onStop()
        KBus.unsubscribe(this)
    }
}
