/*
 * Shows newly listed trading pairs in a RecyclerView. It first restores them from a JSON cache in
 * shared preferences, then refreshes them with a POST to the listing endpoint, and keeps prices
 * current from ticker events on an event bus. onCreateView restores the cache and builds the
 * adapter if the cache has items. onResume, and updateNewPairsApi when called from elsewhere, send
 * the request unless the maintenance flag holds a value other than "0". A successful response
 * replaces newPairlist, rewrites the cache, and then either builds or notifies the adapter,
 * depending on isAdapterLoaded. The ticker subscription is opened in onResume and removed in
 * onStop.
 */
package com.application.koinbazar.ui

import android.annotation.SuppressLint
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
import org.json.JSONArray
import org.json.JSONObject

class New_Pairs_fragment : BaseFragment() {

    /**
     * Root view inflated in onCreateView. loadAdapter finds the RecyclerView through it, so
     * loadAdapter must not run before onCreateView.
     */
    var mView: View? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * onCreateView reassigns this list before any adapter exists. After that, the response and
     * ticker handlers only change it in place (clear, add, set by index) and then call
     * notifyAdapter.
     */
    var newPairlist: ArrayList<NewPairModel> = ArrayList()
    var newPairadapter: NewPairAdapter? = null
    /**
     * Becomes true once loadAdapter has run. While it is false, newListingApi shows a loading
     * dialog, and a successful response builds the adapter instead of notifying it.
     */
    var isAdapterLoaded = false
    private var requestQueue: RequestQueue? = null
    var gson: Gson? = null
    /**
     * These fields, down to to_light_icon, are scratch holders that the response loop overwrites
     * for each JSON item. After the loop they hold only the last item's values, and the defaults
     * of makerFee and takerFee are replaced the same way.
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

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException
     * because it is lateinit.
     */
    companion object {
        //create a instance of the fragment
        lateinit var instance: New_Pairs_fragment
    }

    /**
     * Returns the fragment whose onCreateView ran most recently, which need not be the receiver of
     * this call.
     */
    fun getInstance(): New_Pairs_fragment {
        return instance
    }

    var price_usd: String? = null
    var price_inr: String? = null

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.new_pairs_layout, container, false)
        commonclass = Commonclass()
        sharedPref = SharedPreference(activity)
        instance = this
        gson = Gson()

        // The same key is written by the response handler, so this holds the last successfully
        // parsed list, serialized as a JSON array of NewPairModel.
        val str_pairs = sharedPref!!.getChart("new_pairs_listz")

        if (!str_pairs.isNullOrEmpty()) {
            val gson = sharedPref!!.getChart("new_pairs_listz")!!
            // The TypeToken keeps the generic element type for Gson. Gson builds a List as an
            // ArrayList, so the cast below holds.
            val type = object : TypeToken<List<NewPairModel?>?>() {}.type
            newPairlist.clear()
            newPairlist = this.gson!!.fromJson(gson, type) as ArrayList<NewPairModel>
            // An empty cached array builds no adapter. In that case the first successful response
            // builds it.
            if (newPairlist.size > 0) {
                loadAdapter()
                isAdapterLoaded = true
            }
        }

        return mView
    }

    /**
     * Uses the same maintenance gate as onResume but does not subscribe to ticker events. An empty
     * flag or "0" sends the request, and any other value skips it.
     */
    fun updateNewPairsApi(){

        val x: String? = sharedPref!!.getPreferenz("appmaintenance")!!
        if (x.isNullOrEmpty()) {
            newListingApi()
        } else {
            val appmaintenance: String? = sharedPref!!.getPreferenz("appmaintenance")!!
            if (appmaintenance == "0") {
                newListingApi()
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        try {

            val x: String? = sharedPref!!.getPreferenz("appmaintenance")!!
            if (x.isNullOrEmpty()) {
                newListingApi()
            } else {
                val appmaintenance: String? = sharedPref!!.getPreferenz("appmaintenance")!!
                if (appmaintenance == "0") {
                    newListingApi()
                }
            }

            // Each ticker event replaces every entry whose pairname equals the event's pair_name.
            // The new model copies the listing fields and takes lastprice, perchange parsed to
            // Double, high, low and volume from the event.
            KBus.subscribe<TickerModel>(this) {
                if (newPairlist.isNotEmpty()) {
                    for (i in newPairlist.indices) {

                        if (newPairlist[i].pairname == (it.pair_name)) {
                            // pairname fills two constructor slots, the same two that pair_name
                            // fills in the response handler, so ticker-built and response-built
                            // models line up.
                            val pojo = NewPairModel(newPairlist[i].price_length,
                                    newPairlist[i].amount_length,
                                    newPairlist[i].liq,
                                    newPairlist[i].liqname,
                                    newPairlist[i].compress_volume,
                                    newPairlist[i].pairname,
                                    newPairlist[i].fromPair,
                                    newPairlist[i].toPair,
                                    it.lastprice,
                                    it.perchange.toDouble(),
                                    newPairlist[i].makerFee,
                                    newPairlist[i].takerFee,
                                    newPairlist[i].coinImage,
                                    newPairlist[i].pairname,
                                    it.high,
                                    it.low,
                                    it.volume,
                                    newPairlist[i].pairfullname,
                                    newPairlist[i].to_light_icon,
                                    newPairlist[i].to_fullname,
                                    newPairlist[i].favourite_status)
                            newPairlist[i] = pojo

                        }
                    }
                    // Notifies the whole list once per event, even when no entry matched. If the
                    // adapter does not exist yet, notifyAdapter does nothing.
                    notifyAdapter()
                }
            }

        } catch (e: Exception) {
        }

    }

    /**
     * Posts user_id and fcm_token, each sent as an empty string when nothing is stored, together
     * with device_type.
     */
    private fun newListingApi(){
        val jsonBody = JSONObject()

        if (sharedPref!!.getID("loginId").isNullOrEmpty()) {
            jsonBody.put("user_id", "")
        } else {
            jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        }


        if (sharedPref!!.getfcmToken("fcm").isNullOrEmpty()) {
            jsonBody.put("fcm_token", "")
        } else {
            jsonBody.put("fcm_token", sharedPref!!.getfcmToken("fcm"))
        }
        jsonBody.put("device_type", "Android")

        Log.d("HomezApi", "NEW_LISTING $jsonBody")

        val requestBody = jsonBody.toString()

        try {
            // The dialog appears only before the first adapter load, so later refreshes update the
            // list without it.
            if (!isAdapterLoaded) {
                commonclass!!.loaderViewdd(requireContext())
            }


            val stringRequest: StringRequest =
                object : StringRequest(Method.POST, Api.NEW_LISTING, Response.Listener { response ->
                    print(response)
                    Log.d("HomezApi", "NEW_LISTING $response")
                    Log.d("HomeLogs", "NEW_LISTING $response")
                    try {
                        if (!isAdapterLoaded) {
                            commonclass!!.clossDialogue(requireActivity())

                        }

                        // Only the string status "true" replaces the list. Any other status leaves
                        // the list, the cache and the adapter unchanged.
                        val root = JSONObject(response)
                        if (root.optString("status") == "true") {
                            // The list is cleared before parsing. If an item throws partway
                            // through, the catch below leaves the list partly filled, with no
                            // cache write and no notify.
                            newPairlist.clear()
                            // If "listpairs" is missing, optJSONArray gives null and this cast
                            // throws, which the outer catch swallows.
                            val list = root.optJSONArray("listpairs") as JSONArray
                            for (i in 0 until list.length()) {

                                price_length = list.optJSONObject(i).optString("price_length")
                                amount_length = list.optJSONObject(i).optString("amount_length")
                                liq = list.optJSONObject(i).optString("liq")
                                liqname = list.optJSONObject(i).optString("liqname")
                                compress_volume = list.optJSONObject(i).optString("compress_volume")
                                pair_name = list.optJSONObject(i).optString("pair_name")
                                // Several JSON keys differ from the field names: fircurr, seccurr,
                                // price, change, imgurl, name and from_light_icon feed fromPair,
                                // toPair, lastPrice, percentage, coinImage, pairfullname and
                                // to_light_icon.
                                fromPair = list.optJSONObject(i).optString("fircurr")
                                toPair = list.optJSONObject(i).optString("seccurr")
                                lastPrice = list.optJSONObject(i).optString("price")
                                percentage = list.optJSONObject(i).optString("change")
                                makerFee = list.optJSONObject(i).optString("maker_fee")
                                takerFee = list.optJSONObject(i).optString("taker_fee")
                                coinImage = list.optJSONObject(i).optString("imgurl")
                                high = list.optJSONObject(i).optString("high")
                                low = list.optJSONObject(i).optString("low")
                                volume = list.optJSONObject(i).optString("volume")
                                pairfullname = list.optJSONObject(i).optString("name")
                                to_light_icon = list.optJSONObject(i).optString("from_light_icon")
                                to_fullname = list.optJSONObject(i).optString("to_fullname")
                                favourite_status = list.optJSONObject(i).optString("favourite_status")


                                newPairlist.add(NewPairModel(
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
                                        favourite_status!!))


                            }
                            // Rewritten after every full parse, so the next onCreateView shows
                            // this list before the network answers.
                            val serializedObject = this.gson!!.toJson(newPairlist)
                            sharedPref!!.setChart("new_pairs_listz", serializedObject)


                            if (isAdapterLoaded) {
                                notifyAdapter()
                            } else {
                                loadAdapter()
                                isAdapterLoaded = true
                            }

                        }

                    } catch (e: Exception) {
                    }
                }, Response.ErrorListener { error ->
                    try {
                        if (!isAdapterLoaded) {
                            commonclass!!.clossDialogue(requireContext())

                        }
                    } catch (e: Exception) {
                    }
                }) {
                    // kb-type is always "android". kb-token is added only when an_jt_status is
                    // "1". For example, with an_jt_status "1" and an_ex_t empty, getJToken(50000)
                    // is used; with an_ex_t "120", getJToken(120) is used.
                    override fun getHeaders(): Map<String, String> {

                        val params: MutableMap<String, String> = HashMap()
                        val x: String? = sharedPref!!.getPreferenz("an_jt_status")
                        if (x!!.isNotEmpty()) {
                            val appmaintenance: String? = sharedPref!!.getPreferenz("an_jt_status")!!
                            if (appmaintenance == "1") {
                                val appMaintenenceTime = sharedPref!!.getPreferenz("an_ex_t")
                                if (appMaintenenceTime.isNullOrEmpty()) // Empty Mean It`s Null
                                {
                                    params["kb-token"] = commonclass!!.getJToken(50000)
                                    params["kb-type"] = "android"
                                } else {
                                    params["kb-token"] = commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                                    params["kb-type"] = "android"
                                }

                            } else {
                                params["kb-type"] = "android"
                            }
                        } else {
                            params["kb-type"] = "android"
                        }

                        return params
                    }

                    // Sends the JSON text captured when the request was built. The content type
                    // below marks it as JSON instead of Volley's default form encoding.
                    override fun getBody(): ByteArray {
                        return requestBody.toByteArray(Charsets.UTF_8)
                    }

                    override fun getBodyContentType(): String {
                        return "application/json; charset=utf-8"
                    }

                }

            // The arguments are initial timeout in milliseconds (0), maximum retries (1) and
            // backoff multiplier (1.0).
            stringRequest.retryPolicy = DefaultRetryPolicy(
                    0,
                    1,
                    1.0f)

            // The request queue is created on the first call and reused until the fragment is
            // destroyed.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(activity)
            requestQueue!!.add(stringRequest)
        } catch (e: Exception) {
        }
    }

    /**
     * Each call creates a new adapter over newPairlist and sets a new vertical layout manager. The
     * RecyclerView is looked up again for each of the three uses.
     */
    fun loadAdapter() {

        mView!!.findViewById<RecyclerView>(R.id.top_perform_recyclerview).setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        newPairadapter = NewPairAdapter(newPairlist, requireContext())
        mView!!.findViewById<RecyclerView>(R.id.top_perform_recyclerview).setAdapter(newPairadapter)
        ViewCompat.setNestedScrollingEnabled(mView!!.findViewById<RecyclerView>(R.id.top_perform_recyclerview), false)

    }

    /**
     * The safe call makes this a no-op until loadAdapter has created the adapter.
     */
    fun notifyAdapter() {
        newPairadapter?.notifyDataSetChanged()
    }

    /**
     * Clearing the reference means a later newListingApi call creates a fresh queue instead of
     * adding to a stopped one.
     */
    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    /**
     * Pairs with the subscribe in onResume, which runs on every resume. Events that arrive between
     * onPause and onStop are still applied to the list.
     */
    override fun onStop() {
        super.onStop()
        KBus.unsubscribe(this)
    }

}
