/*
 * Shows a list of losing trading pairs in a RecyclerView. The list first comes from a JSON copy
 * cached in SharedPreference, then from a POST to Api.GAINERS_LOSERS, and after that from KBus
 * TickerModel events that patch prices in place. onCreateView must run first because it sets
 * sharedPref, gson, commonclass and instance, which onResume and loosersApi dereference with !!.
 * The isAdapterLoaded flag links the two paths: it decides whether the loader dialog is shown, and
 * whether the adapter is built or only notified.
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
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.NewPairAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.NewPairModel
import com.application.koinbazar.model.TickerModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.lang.reflect.Type

class Loosers_Fragment : BaseFragment() {

    /**
     * Root view inflated in onCreateView; loadAdapter looks up the RecyclerView through it, so it
     * is null until then.
     */
    var mView: View? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    var newPairlist: ArrayList<NewPairModel> = ArrayList()
    var newPairadapter: NewPairAdapter? = null
    /**
     * Fields from here to to_fullname are scratch slots overwritten for each array element in
     * loosersApi, not per-row state.
     */
    var price_length: String? = null
    var amount_length: String? = null
    var liq: String? = null
    var liqname: String? = null
    var compress_volume: String? = null
    var gson: Gson? = null
    var pair_name: String? = null
    var fromPair: String? = null
    var toPair: String? = null
    var lastPrice: String? = null
    var percentage: String? = null
    /**
     * Set true once the RecyclerView has an adapter; while false, loosersApi shows and closes the
     * loader and builds the adapter instead of notifying it.
     */
    var isAdapterLoaded = false
    /**
     * The fee defaults hold only until the first parsed response overwrites them with maker_fee
     * and taker_fee.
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
     * Created lazily in loosersApi and stopped and cleared in onDestroy.
     */
    private var requestQueue: RequestQueue? = null

    companion object{
        /**
         * lateinit, so reading it before any onCreateView has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: Loosers_Fragment
    }

    /**
     * Returns the fragment from the most recent onCreateView, not necessarily this receiver.
     */
    fun getInstance(): Loosers_Fragment {
        return instance
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.new_pairs_layout, container, false)
        // These helpers are created here rather than at construction, so nothing that uses them
        // may run before onCreateView.
        commonclass=Commonclass()
        sharedPref= SharedPreference(activity)
        instance = this
        gson = Gson()

        // Show the cached list until the API responds
        if (!sharedPref!!.getChart("loosers_listz").isNullOrEmpty())
        {
            // An anonymous TypeToken subclass keeps the generic List<NewPairModel> type, which
            // Gson needs because the type argument is erased at runtime.
            val type: Type =  object : TypeToken<List<NewPairModel?>?>() {}.type
            newPairlist.clear()
            // The list object is replaced here, before loadAdapter; after this point loosersApi
            // and the ticker handler only mutate this same object.
            newPairlist =
                gson!!.fromJson(sharedPref!!.getChart("loosers_listz")!!, type)
            // An empty cached array leaves isAdapterLoaded false, so the first API call still
            // shows the loader.
            if (newPairlist.size > 0){
                loadAdapter()
                isAdapterLoaded = true
            }
        }
        return mView
    }

    /**
     * Runs the request only when appmaintenance is empty or exactly "0"; any other value, for
     * example "1", skips it. onResume repeats the same check.
     */
    fun updateLoosersApi() {
        if (sharedPref!!.getPreferenz("appmaintenance")!!.isEmpty()){
            loosersApi()
        }else{
            if (sharedPref!!.getPreferenz("appmaintenance")!! =="0"){
                loosersApi()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Any exception in this block is caught and dropped, so onResume itself never throws from
        // here.
        try {
            if (sharedPref!!.getPreferenz("appmaintenance")!!.isEmpty()){
                loosersApi()
            }else{
                if (sharedPref!!.getPreferenz("appmaintenance")!! =="0"){
                    loosersApi()
                }
            }

            // The subscription is keyed to this fragment and removed in onStop, so ticker updates
            // arrive only between onResume and onStop.
            KBus.subscribe<TickerModel>(this) { ticker ->
                        if (newPairlist.isNotEmpty()){
                            for (i in 0 until newPairlist.size) {
                                if (newPairlist[i].pairname == ticker.pair_name) {
                                    val model = NewPairModel(
                                        newPairlist[i].price_length,
                                        newPairlist[i].amount_length,
                                        newPairlist[i].liq,
                                        newPairlist[i].liqname,
                                        newPairlist[i].compress_volume,
                                        newPairlist[i].pairname,
                                        newPairlist[i].fromPair,
                                        newPairlist[i].toPair,
                                        ticker.lastprice,
                                        ticker.perchange.toDouble(),
                                        newPairlist[i].makerFee,
                                        newPairlist[i].takerFee,
                                        newPairlist[i].coinImage,
                                        newPairlist[i].pairname,
                                        ticker.high,
                                        ticker.low,
                                        ticker.volume,
                                        newPairlist[i].pairfullname,
                                        newPairlist[i].to_light_icon,
                                        newPairlist[i].to_fullname,
                                        newPairlist[i].favourite_status,
                                        )
                                    // The row is replaced at the same index, so list order and
                                    // positions stay unchanged.
                                    newPairlist[i] = model
                                }
                            }
                            // Notified once after the loop, and even if no row matched.
                            notifyAdapter()
                        }
                    }
        } catch (ex: Exception) {

        }
    }

    private fun loosersApi() {
        val jsonParams = JSONObject()
        // A user who is not logged in is sent an empty user_id rather than omitting the key;
        // fcm_token below follows the same rule.
        if (sharedPref!!.getID("loginId").isNullOrEmpty()){
            jsonParams.put("user_id", "")
        }else{
            jsonParams.put("user_id", sharedPref!!.getID("loginId"))
        }

        if (sharedPref!!.getfcmToken("fcm").isNullOrEmpty()){
            jsonParams.put("fcm_token", "")
        }else{
            jsonParams.put("fcm_token", sharedPref!!.getfcmToken("fcm"))
        }
        jsonParams.put("device_type","Android")
        // The logged body includes user_id and fcm_token.
        Log.d("HomezApi", "LOSERS $jsonParams")
        val requestBody = jsonParams.toString()
        try {
            // The loader appears only when nothing is shown yet, so a cached list is not covered
            // by a dialog during a refresh.
            if (!isAdapterLoaded)
                commonclass!!.loaderViewdd(requireContext())
            val stringRequest: StringRequest =
                object : StringRequest(Method.POST, Api.GAINERS_LOSERS,
                    Response.Listener { response ->
                        print(response)
                        Log.d("HomezApi", "LOSERS $response")
                        Log.d("HomeLogs", "LOSERS $response")

                        try {
                            if (!isAdapterLoaded)
                                commonclass!!.clossDialogue(requireActivity())
                            val obj = JSONObject(response)
                            // Only a status of the string "true" replaces the list; any other
                            // response leaves both the list and the cache untouched.
                            if (obj.optString("status") == "true") {
                                // The list is cleared and refilled in place, so the response fully
                                // replaces the previous rows.
                                newPairlist.clear()

                                val dataArray = obj.optJSONArray("losers")
                                for (i in 0 until dataArray!!.length()) {
                                    price_length = dataArray.optJSONObject(i).optString("price_length")
                                    amount_length = dataArray.optJSONObject(i).optString("amount_length")
                                    liq = dataArray.optJSONObject(i).optString("liq")
                                    liqname = dataArray.optJSONObject(i).optString("liqname")
                                    compress_volume = dataArray.optJSONObject(i).optString("compress_volume")
                                    pair_name = dataArray.optJSONObject(i).optString("pair_name")
                                    fromPair = dataArray.optJSONObject(i).optString("fircurr")
                                    toPair = dataArray.optJSONObject(i).optString("seccurr")
                                    lastPrice = dataArray.optJSONObject(i).optString("price")
                                    percentage = dataArray.optJSONObject(i).optString("change")
                                    makerFee = dataArray.optJSONObject(i).optString("maker_fee")
                                    takerFee = dataArray.optJSONObject(i).optString("taker_fee")
                                    coinImage = dataArray.optJSONObject(i).optString("imgurl")
                                    high = dataArray.optJSONObject(i).optString("high")
                                    low = dataArray.optJSONObject(i).optString("low")
                                    volume = dataArray.optJSONObject(i).optString("volume")
                                    pairfullname = dataArray.optJSONObject(i).optString("name")
                                    // to_light_icon is filled from the from_light_icon key.
                                    to_light_icon = dataArray.optJSONObject(i).optString("from_light_icon")
                                    to_fullname = dataArray.optJSONObject(i).optString("to_fullname")
                                    favourite_status = dataArray.optJSONObject(i).optString("favourite_status")

                                    newPairlist.add(
                                        NewPairModel(
                                            price_length!!,
                                            amount_length!!,
                                            liq!!,
                                            liqname!!,
                                            compress_volume!!,
                                            pair_name!!,
                                            fromPair!!,
                                            toPair!!,
                                            lastPrice!!,
                                            percentage!!.toDouble(),
                                            makerFee!!,
                                            takerFee!!,
                                            coinImage!!,
                                            pair_name!!,
                                            high!!,
                                            low!!,
                                            volume!!,
                                            pairfullname!!,
                                            to_light_icon!!,
                                            to_fullname!!,
                                            favourite_status!!
                                        )
                                    )
                                }
                                // The parsed list is written back to the cache that onCreateView
                                // reads on the next creation.
                                val json = gson!!.toJson(newPairlist)
                                sharedPref!!.setChart("loosers_listz", json)
                                // The adapter is built only once; later responses only notify it.
                                if (isAdapterLoaded){
                                    notifyAdapter()
                                }else{
                                    loadAdapter()
                                    isAdapterLoaded = true
                                }
                            }
                        } catch (ex: Exception) {
                        }
                    },
                    Response.ErrorListener { error ->
                        try {
                            // A failed request still closes the loader if it was opened, leaving
                            // any cached rows on screen.
                            if (!isAdapterLoaded)
                                commonclass!!.clossDialogue(requireContext())
                        } catch (ex: Exception) {
                        }
                    }) {
                    override fun getBodyContentType(): String {
                        return "application/json; charset=utf-8"
                    }

                    // Sends the JSON string built before the request, encoded as UTF-8.
                    override fun getBody(): ByteArray {
                            return requestBody.toByteArray(Charsets.UTF_8)
                    }

                    override fun getHeaders(): Map<String, String> {
                        val headers: MutableMap<String, String> = HashMap()
                        // kb-token is added only when an_jt_status is "1". Its getJToken argument
                        // is an_ex_t parsed as an Int, or 50000 when an_ex_t is unset. kb-type is
                        // "android" on every path.
                        if (sharedPref!!.getPreferenz(
                                "an_jt_status"
                            )!!.isNotEmpty() && sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")
                        ) {
                            if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                headers["kb-token"] = commonclass!!.getJToken(50000)
                                headers["kb-type"] = "android"
                            } else {
                                headers["kb-token"] = commonclass!!.getJToken(
                                    sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
                                )
                                headers["kb-type"] = "android"
                            }
                        } else {
                            headers["kb-type"] = "android"
                        }
                        return headers
                    }
                }
            // The DefaultRetryPolicy arguments are an initial timeout of 0 ms, at most one retry
            // and a backoff multiplier of 1.0.
            stringRequest.retryPolicy = DefaultRetryPolicy(
                0,
                1,
                1.0f
            )
            // One request queue is created on first use and shared by later calls.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(activity)
            // The request runs asynchronously, so both listeners may fire after the fragment has
            // detached; requireContext and requireActivity would then throw, and the try blocks
            // absorb that.
            requestQueue!!.add(stringRequest)
        } catch (ex: Exception) {
        }
    }
    /**
     * Needs mView and an attached context. It binds the current newPairlist object and turns off
     * the RecyclerView's own nested scrolling.
     */
    private fun loadAdapter() {
        mView!!.findViewById<RecyclerView>(R.id.top_perform_recyclerview).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        newPairadapter =
            NewPairAdapter(
                newPairlist,requireContext()
            )
        mView!!.findViewById<RecyclerView>(R.id.top_perform_recyclerview).adapter =
            newPairadapter
        ViewCompat.setNestedScrollingEnabled(mView!!.findViewById<RecyclerView>(R.id.top_perform_recyclerview), false)
    }

    private fun notifyAdapter() {
        // Does nothing while no adapter exists, so ticker updates that arrive before the first
        // load only change the list.
        newPairadapter?.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the subscribe in onResume; without it, each resume would add another
        // subscription.
        KBus.unsubscribe(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the queue and nulling it means a later loosersApi call on this instance creates
        // a fresh queue.
        requestQueue?.stop()
        requestQueue = null
    }
}
