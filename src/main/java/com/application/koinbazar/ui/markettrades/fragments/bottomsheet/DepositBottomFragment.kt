/*
 * Fetches one deposit address and shows it. onCreateView fills the heading from the coin and
 * network that earlier screens left in static fields, wires the close and copy buttons, then calls
 * getAddress. That call's answer sets address and the address text. The copy button reads that
 * field, so it does nothing until a successful answer arrives, and a failed status shows the
 * server's message where the address would be.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.Funds_unsigned
import com.application.koinbazar.ui.Payment_Type_BottomFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONObject

/**
 * The crypto deposit sheet that Payment_Type_BottomFragment opens once a network is chosen: it asks
 * the wallet (Api.GET_ADDRESS, type "deposit") for the user's address of the coin chosen in
 * Funds_unsigned on that network and shows it, with a copy button.
 */
class DepositBottomFragment : BottomSheetDialogFragment() {
    var mview: View? = null
    var sharedPref: SharedPreference? = null
    /**
     * Null until a response with status "true" arrives; the copy button checks it before touching
     * the clipboard.
     */
    var address: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sharedPref = SharedPreference(activity)
        mview = inflater.inflate(R.layout.fragment_deposit_bottom, container, false)
        mview!!.findViewById<TextView>(R.id.deposit_head).text =
            getString(R.string.deposit) + " " + Funds_unsigned.coinname + " (" + Payment_Type_BottomFragment.choose_network + ")"
        mview!!.findViewById<ImageView>(R.id.deposit_close).setOnClickListener { dismiss() }
        mview!!.findViewById<TextView>(R.id.deposit_copy).setOnClickListener {
            if (!address.isNullOrEmpty()) {
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("address", address))
                Toast.makeText(context, getString(R.string.address_copied), Toast.LENGTH_SHORT).show()
            }
        }
        // Runs on every view creation, so a recreated sheet asks for the address again.
        getAddress()
        return mview
    }

    fun getAddress() {
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("currency", Funds_unsigned.coinname)
        jsonBody.put("type", "deposit")
        jsonBody.put("network_id", Payment_Type_BottomFragment.selected_network_id)
        val requestBody = jsonBody.toString()
        // The empty JSONObject given to the request is not sent: getBody is overridden below to
        // send requestBody, the JSON built above.
        val request = object : JsonObjectRequest(Method.POST, Api.GET_ADDRESS, JSONObject(), { response ->
            if (response.optString("status") == "true") {
                address = response.optJSONObject("data")?.optString("address")
                mview?.findViewById<TextView>(R.id.deposit_address)?.text = address
            } else {
                mview?.findViewById<TextView>(R.id.deposit_address)?.text = response.optString("message")
            }
        }, {
            // A network or server error leaves address and its text unchanged and only shows a
            // toast.
            Toast.makeText(context, "Connection in progress", Toast.LENGTH_LONG).show()
        }) {
            override fun getBodyContentType(): String = "application/json; charset=utf-8"
            override fun getBody(): ByteArray = requestBody.toByteArray()
        }
        // Volley's policy arguments: an initial timeout of 0 ms, at most one retry and a backoff
        // multiplier of 1.
        request.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        Volley.newRequestQueue(context).add(request)
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
}
