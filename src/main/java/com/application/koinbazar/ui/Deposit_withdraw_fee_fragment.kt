/*
 * Shows a list of per-asset deposit and withdrawal fee rows fetched from Api.TRADEFEE, and lets a
 * caller narrow that list by name prefix. onCreateView inflates the layout, sets up the shared
 * lists and the recycler's layout manager, and records the fragment in the companion's instance.
 * onResume then calls dep_withdrawfeesNew, whose Volley response fills depositelist and binds a
 * new DepWithdraw_Adapter. updateFilter, called with a FeesActivity, copies matching rows from
 * depositelist into templist and rebinds the recycler to them. The lists, adapter and view live in
 * the companion object, so every instance of the fragment shares them.
 */
package com.application.koinbazar.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.AllopenOrdersAdapter
import com.application.koinbazar.Adapter.DepWithdraw_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenorders
import com.application.koinbazar.model.Deposit_Model
import com.application.koinbazar.model.SpotFee
import com.application.koinbazar.model.StfFee
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class Deposit_withdraw_fee_fragment : BaseFragment() {
     lateinit var set: LinkedHashSet<AllOpenorders>
    var side: String? = null
    var price: Double? = null
    var amount: String? = null
    var total: Double? = null
    var updatedAt: String? = null
    var sharedPref: SharedPreference? = null
    lateinit var openadapter: AllopenOrdersAdapter
    var convertedprice: String? = null
    var convertedamount: String? = null
    var convertedtotal: String? = null
    var pairs: String? = null
    var open_count = 0
    var open_recordsTotal = 0
    var open_tag = 0
    var isFragmentVisible : Boolean = true
    var selected_tag = "open"
    var pageSize: Int? = 10
    var completepagesize: Int? = 10
    var loadUpdate: Boolean? = true
    var openordersList: ArrayList<AllOpenorders> = ArrayList()
    var gson: Gson? = null
    var adapterNotified = false
    var stflist: ArrayList<StfFee>?=null
    var spotlist: ArrayList<SpotFee>?=null
    /**
     * These hold the deposit and withdraw status strings of the row being parsed. Each loop pass
     * overwrites them, so after a fetch they keep the last row's values.
     */
    var withdraw: String? = null
    var deposit: String? = null
    var id :String? = null
    /**
     * Created on the first fetch and reused for later ones. onDestroy stops it and clears it, so
     * the next fetch builds a fresh queue.
     */
    private var requestQueue: RequestQueue? = null

    @SuppressLint("MissingPermission", "WrongConstant", "NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.deposit_withdraw_fee_layout, container, false)
        commonclass = Commonclass()
        sharedPref = SharedPreference(activity)

        // Recorded here so getInstance can return it. Because instance is lateinit, reading it
        // before any onCreateView has run throws UninitializedPropertyAccessException.
        instance = this
        openordersList = ArrayList()
        gson = Gson()
        // depositelist and templist are companion fields, so each new view replaces the lists left
        // by an earlier instance.
        depositelist = ArrayList()
        templist = ArrayList()
        spotlist = ArrayList()
        stflist = ArrayList()
        mView!!.findViewById<RecyclerView>(R.id.depwithdraw_recycler).layoutManager = LinearLayoutManager(requireContext())
        return mView
    }
     fun getInstance(): Deposit_withdraw_fee_fragment {
        return instance
    }
    companion object {

         lateinit var instance : Deposit_withdraw_fee_fragment

        var templist: ArrayList<Deposit_Model>? = null
         var commonclass: Commonclass? = null

        var adapter: DepWithdraw_Adapter? = null
        var depositelist: ArrayList<Deposit_Model>? = null
        var mView: View? = null
    }

    override fun onResume() {
        super.onResume()
        try {
            Log.d("onResumeopenorderCycle", "onresume")
            // Refetches the fee list on every resume, not only the first. Any exception thrown
            // while starting the request is caught and dropped here, while failures in the
            // response go to the listeners.
            dep_withdrawfeesNew()

        }
        catch (e :Exception){

        }


    }

    override fun onDestroy() {
        requestQueue?.stop()
        requestQueue = null
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }
    fun dep_withdrawfeesNew(){
        commonclass!!.loaderViewdd(requireActivity())
        val url = Api.TRADEFEE
        val params = JSONObject()
        val respListener =
            Response.Listener<JSONObject> { jsonObj ->
                try {
                    if (jsonObj != null) {
                        commonclass!!.clossDialogue(requireActivity())
                    }
                    // getJSONObject and getJSONArray throw JSONException when the key is absent,
                    // and the catch below handles that by calling clossDialogue.
                    val response = jsonObj?.getJSONObject("data")

                    val Fees_deposite_jsonArray = response?.getJSONArray("fees_details");
                    println("---Fees_deposite_jsonArray" + Fees_deposite_jsonArray!!.length());
                    // Cleared before refilling so that repeated resumes do not duplicate rows.
                    depositelist!!.clear()
                    for (i in 0 until Fees_deposite_jsonArray.length()) {
                        val Fees_deposite_array =
                            Fees_deposite_jsonArray.getJSONObject(i)
                        // optString returns an empty string for a missing key, so the !! on
                        // deposit and withdraw below does not fail for absent fields.
                        deposit = Fees_deposite_array.optString("deposit_status")
                        withdraw = Fees_deposite_array.optString("withdraw_status")
                        val assets= Fees_deposite_array.optString("assets")
                        val fee= Fees_deposite_array.optString("fee")
                        val min= Fees_deposite_array.optString("min")
                        val max= Fees_deposite_array.optString("max")
                        val depmin= Fees_deposite_array.optString("depmin")
                        depositelist!!.add(Deposit_Model(assets, fee, min, max,depmin,deposit!!,withdraw!!))
                    }




                    // A new adapter is built for each response instead of notifying the old one,
                    // so the recycler shows the latest list.
                    adapter = DepWithdraw_Adapter(
                        depositelist!!,
                       requireActivity()
                    )
                    mView!!.findViewById<RecyclerView>(R.id.depwithdraw_recycler).adapter = adapter

                } catch (e: JSONException) {
                    e.printStackTrace()
                    commonclass!!.clossDialogue(requireActivity())

                }
            }
        val errorListener = Response.ErrorListener { error ->
            error.printStackTrace()
            commonclass!!.clossDialogue(requireActivity())

        }
        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.GET, url, params, respListener, errorListener
        ) {
            // The token header is only sent when the stored JWT status is "1"
            override fun getHeaders(): MutableMap<String, String> {
                // kb-type is set to android in every branch; only kb-token depends on the stored
                // values.
                val params: MutableMap<String, String> = java.util.HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        // With no stored an_ex_t, the token is requested with 50000. Otherwise the
                        // stored value is parsed with toInt, so it must be a decimal integer
                        // string.
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()
                        ) {
                            params["kb-token"] =
                                commonclass!!.getJToken(50000)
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
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity().applicationContext)
        }
        requestQueue!!.add(jsonRequest)

    }

    fun updateFilter(content: String, activity: FeesActivity) {
        commonclass!!.loaderViewdd(activity)

        templist!!.clear()
        // Filters from depositelist, so it only finds rows after dep_withdrawfeesNew has received
        // a response. An empty content copies every row.
        for (model in depositelist!!) {

            var text: CharSequence = content
            if (text != "") {
                // Both sides are lowercased with the default locale, so the content "bt" keeps a
                // row named "BTC". It drops one named "WBTC", since only prefixes match.
                if (model.currency_name.lowercase(Locale.getDefault())
                        .startsWith(text.toString().lowercase(Locale.getDefault())) ||
                    model.currency_name.lowercase(Locale.getDefault()).startsWith(
                        text.toString().lowercase(Locale.getDefault())
                    )
                ) {

                    mView!!.findViewById<LinearLayout>(R.id.no_data_search_fee).visibility = View.GONE

                    templist!!.add(model)
                }
            } else {
                templist!!.add(model)
            }
        }
        System.out.println("--------->>>" + templist!!.size)
        // The no-data panel shows only when nothing matched, which includes the case where
        // depositelist itself is empty.
        if (templist!!.size>0){
            mView!!.findViewById<LinearLayout>(R.id.no_data_search_fee).visibility = View.GONE

        }
        else{
            mView!!.findViewById<LinearLayout>(R.id.no_data_search_fee).visibility = View.VISIBLE

        }
        // The adapter now holds templist, the same list object that is cleared and refilled on the
        // next call.
        adapter = DepWithdraw_Adapter(templist!!, activity)
        mView!!.findViewById<RecyclerView>(R.id.depwithdraw_recycler).adapter = adapter
        adapter!!.notifyDataSetChanged()
        mView!!.findViewById<RecyclerView>(R.id.depwithdraw_recycler).smoothScrollToPosition(0)
        commonclass!!.clossDialogue(activity)
    }

}
