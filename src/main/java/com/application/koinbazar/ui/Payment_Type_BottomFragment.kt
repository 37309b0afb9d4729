/*
 * Shows a bottom sheet that loads the deposit networks for the coin chosen on Funds_unsigned and
 * lets the user pick one. onCreateView inflates the layout, makes sure a payment type preference
 * exists, and calls nNetworks. nNetworks posts the user id, token and coin to Api.NETWORKS. A
 * successful reply fills network_list and binds it to a NetworkAdapter, with this fragment as the
 * click callback. getClickPosition copies the picked network into the companion fields, then
 * either shows cor_msg or opens DepositBottomFragment.
 */
package com.application.koinbazar.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.NetworkAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.NetworkModel
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.DepositBottomFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONObject

/**
 * Implements NetworkAdapter.getPosition so the adapter can report which row was tapped.
 */
class Payment_Type_BottomFragment: BottomSheetDialogFragment(),  NetworkAdapter.getPosition {
    var mview: View? = null
    var coinname: String? = null
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    var cor_msg: String? = null
    /**
     * Assigned only in getClickPosition, so reading it before a row is tapped throws.
     */
    lateinit var model: NetworkModel
    var check_withdraw_status: String? = null
    /**
     * The adapter is given this same list, so a position it reports indexes straight into it.
     */
    var network_list: ArrayList<NetworkModel>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        commonclass = Commonclass()
        sharedPref = SharedPreference(activity)
        mview = inflater.inflate(R.layout.fragment_payment_type, container, false)
        network_list = ArrayList()
        // Read once at creation; a null coinname makes JSONObject.put drop the currency key from
        // the request.
        coinname = Funds_unsigned.coinname
        // Runs before the listeners are set; the response handlers only need mview, which is
        // already assigned.
        nNetworks()
        val paymentType=sharedPref!!.getpaytype("paymenttype")
        // Seeds "neft" when no payment type is stored, so the read below always finds a value.
        if(paymentType.isNullOrEmpty()){
            sharedPref!!.setpaytype("paymenttype","neft")
        }

        val paytype=sharedPref!!.getpaytype("paymenttype")
        if (paytype.equals("neft")){
        }
        mview!!.findViewById<ImageView>(R.id.close_btm).setOnClickListener { dismiss() }
        // Replaces the listener set just above, so the close icon stores "neft" and opens
        // WthdrawFiat before dismissing.
        mview!!.findViewById<ImageView>(R.id.close_btm).setOnClickListener {
            sharedPref!!.setpaytype("paymenttype", "neft")
            startActivity(Intent(context!!, WthdrawFiat::class.java))
            dismiss()
        }
        return mview
    }

    /**
     * Posts a JSON body with type "deposit" and fills the network list from the reply.
     */
    fun nNetworks() {
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("type", "deposit")
        jsonBody.put("currency", coinname)
        val requestBody = jsonBody.toString()
        // The empty JSONObject passed here is not what gets sent: getBody below returns
        // requestBody instead.
        val jsonObjReq: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST, Api.NETWORKS, JSONObject(),
            { response ->
                print(response)
                if (response != null) {
                    try {
                        mview!!.findViewById<TextView>(R.id.descriptionz).text = "Ensure the network you select to deposit matches the withdrawal  network, or assets may be lost"
                        mview!!.findViewById<TextView>(R.id.top_head).text = "Select Network"
                        // optString turns a boolean true into "true", so both JSON booleans and
                        // strings match. Any other status only updates the two header texts.
                        val scuess = response.optString("status")
                        if (scuess == "false") {
                            view!!.findViewById<TextView>(R.id.descriptionz).text = ""
                            val msg = response.optString("message")
                            view!!.findViewById<TextView>(R.id.descriptionz).text = msg
                        }
                        if (scuess == "true") {
                            // If "data" or "avail_netwoks" is missing, the !! throws, the catch
                            // below takes it and no list is bound.
                            val jsonObject = response.optJSONObject("data")!!
                            cor_msg = jsonObject.optString("cor_msg")
                            val data = jsonObject.optJSONArray("avail_netwoks")!!
                            val size = data.length()
                            for (i in 0 until size) {
                                val jsonObject1 = data.optJSONObject(i)
                                val network = jsonObject1.optString("network")
                                val choose_network = jsonObject1.optString("choose_network")
                                val id = jsonObject1.optString("id")
                                val cor_status = jsonObject1.optString("cor_status")
                                // Field order follows NetworkModel's constructor: network,
                                // choose_network, id, cor_status.
                                network_list!!.add(NetworkModel(network, choose_network, id, cor_status))
                            }
                            mview!!.findViewById<RecyclerView>(R.id.network_type_recycle).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                            val network_adapter = NetworkAdapter(network_list!!, this@Payment_Type_BottomFragment, requireContext())
                            mview!!.findViewById<RecyclerView>(R.id.network_type_recycle).adapter = network_adapter
                        }
                    } catch (e: Exception) {
                    }
                }
            },
            {
                // Any Volley error, including a timeout, only shows this toast.
                Toast.makeText(context, "Connection in progress", Toast.LENGTH_LONG).show()
            }) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }
        }
        // No initial timeout, one retry and a backoff multiplier of 1.
        val policy: RetryPolicy = DefaultRetryPolicy(0, 1, 1f)
        jsonObjReq.retryPolicy = policy
        // A new request queue is built on each call.
        val queue = Volley.newRequestQueue(context)
        queue.add(jsonObjReq)
    }

    /**
     * Stores the tapped network and dismisses the sheet. A cor_status of "0" shows the server's
     * cor_msg, "1" opens DepositBottomFragment, and any other value does nothing more.
     */
    override fun getClickPosition(position: Int, view: View) {
        model = network_list!![position]
        selected_network_name = model.network
        selected_network_id = model.id
        choose_network = model.choose_network
        cor_status = model.cor_status
        dismiss()
        if (cor_status == "0") {
            Toast.makeText(requireActivity(), cor_msg, Toast.LENGTH_LONG).show()
        }
        if (cor_status == "1") {
            val fragment = DepositBottomFragment()
            fragment.show((context as AppCompatActivity).supportFragmentManager, "popup")
            // Set after show, so the deposit sheet can't be dismissed by tapping outside it or
            // pressing back.
            fragment.isCancelable = false
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here because the dialog and its window exist by onViewCreated.
        dialog!!.window!!.attributes.windowAnimations = R.style.BottomSheetDialogAnimation
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }


    /**
     * Static fields that outlive the fragment. They stay null until the first pick and are
     * overwritten on each one.
     */
    companion object {
        var selected_network_name: String? = null
        var choose_network: String? = null
        var selected_network_id: String? = null
        var cor_status: String? = null
    }
}
