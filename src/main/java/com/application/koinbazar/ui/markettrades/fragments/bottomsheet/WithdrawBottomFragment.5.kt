/*
 * Fetches the withdraw networks for one currency from the server and sets up the bottom sheet from
 * the reply. loadNetworks clears two parallel lists and posts the user id, token, the currency
 * held in name and a fixed "withdraw" type. On a "true" status it stores the correction message
 * and tag flag, shows or hides the destination-tag and FIO switch rows, fills both lists, then
 * calls loadSpinnerData. mview, sharedPref and commonclass must be set before the call, because
 * each is dereferenced with !!. The headers carry a token only when a stored preference flag
 * equals "1".
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.NetworkModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONObject
import kotlin.text.Charsets

class WithdrawBottomFragment : BottomSheetDialogFragment() {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    private var mview: View? = null
    /**
     * network_list holds the labels and network_list_model the matching models, so index i in one
     * list pairs with index i in the other.
     */
    private var network_list: ArrayList<String>? = ArrayList()
    private var network_list_model = ArrayList<NetworkModel>()
    private var name:String?=null
    private var fiocryptohandle: String? = null
    private var fio_status_text: String? = null
    private var tag_status: String? = null
    private var cor_msg:String?=null
    /**
     * Starts as "destinationTag". loadNetworks overwrites it with the tag field text when
     * tag_status is "1", and with an empty string otherwise.
     */
    private var destinationTag:String?="destinationTag"

    private fun loadNetworks() {
        // Both lists are cleared together, so a repeated load does not add a second placeholder
        // and the two lists stay the same length.
        network_list!!.clear()
        network_list_model.clear()
        val jsonBody = JSONObject()
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("currency", name)
        jsonBody.put("type", "withdraw")
        val requestBody = jsonBody.toString()
        // The request body is sent through getBody(); the JSON object passed here stays empty
        val stringRequest: JsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST, Api.NETWORKS, JSONObject(), Response.Listener<JSONObject> { response ->
                if (response == null) return@Listener
                try {
                    val status = response.optString("status")
                    if (status == "false") {

                    } else if (status == "true") {
                        val data = response.optJSONObject("data")
                        cor_msg = data?.optString("cor_msg")
                        tag_status = data?.optString("tag_status")
                        // "avail_netwoks" is read as spelled. If it is absent, the !! before
                        // length throws, and the catch below only hides the progress bar.
                        val jsonArray = data!!.optJSONArray("avail_netwoks")
                        var curr_details = data.optJSONObject("curr_details")
                        if (tag_status.equals("1")) {
                            // The tag text is read when the reply arrives, so anything typed into
                            // the field afterwards is not in destinationTag.
                            destinationTag=mview!!.findViewById<EditText>(R.id.edtag).text.toString()
                            mview!!.findViewById<RelativeLayout>(R.id.rvtag).visibility = View.VISIBLE
                        } else {
                            destinationTag=""
                            mview!!.findViewById<RelativeLayout>(R.id.rvtag).visibility = View.GONE
                        }

                        mview!!.findViewById<TextView>(R.id.with_note).text = Html.fromHtml(curr_details?.optString("withdraw_content"))
                        fiocryptohandle = curr_details?.optString("fiocryptohandle")
                        // A value other than "1" or "0" leaves both the switch row visibility and
                        // fio_status_text unchanged. With "1", fio_status_text records the switch
                        // state at reply time as "on" or "off".
                        if (fiocryptohandle.equals("1")) {
                            mview!!.findViewById<RelativeLayout>(R.id.switch_lay).visibility=View.VISIBLE
                            if (mview!!.findViewById<Switch>(R.id.fio_switch).isChecked) {
                                fio_status_text="on"
                            } else {
                                fio_status_text="off"
                            }
                        }
                        if (fiocryptohandle.equals("0")) {
                            mview!!.findViewById<RelativeLayout>(R.id.switch_lay).visibility=View.GONE
                        }
                        // Index 0 is a placeholder in both lists: the "Select Network" label
                        // paired with a model of four empty strings.
                        network_list!!.add("Select Network")
                        network_list_model.add(NetworkModel("", "", "", ""))
                        var i = 0
                        val len = jsonArray!!.length()

                        // For a reply with two networks, each list ends with three entries: the
                        // placeholder at 0 and the networks at 1 and 2. The labels come from
                        // choose_network.
                        while (i < len) {
                            val jsonObjData = jsonArray.optJSONObject(i)
                            var n = jsonObjData.optString("network")
                            val c = jsonObjData.optString("choose_network")
                            val id = jsonObjData.optString("id")
                            val coinfval = jsonObjData.optString("cor_status")
                            n.capitalize()
                            network_list!!.add(c)
                            network_list_model.add(NetworkModel(n, c, id, coinfval))
                            i++
                        }

                        // Runs only on a "true" status, after both lists are filled.
                        loadSpinnerData()

                    }
                } catch (e: Exception) {
                    // Any exception while parsing only hides the progress bar, so the lists may be
                    // left partly filled.
                    mview!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                }
            }, Response.ErrorListener { error -> mview!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE }) {
                // requestBody is serialized before the request is built, so later changes to name
                // or the stored credentials do not alter this call's body.
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    // Every path sets kb-type to "android". kb-token is added only when the stored
                    // "an_jt_status" is non-empty and equals "1".
                    if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty() && sharedPref!!.getPreferenz(
                            "an_jt_status"
                        )!! == "1"
                    ) {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            // With no stored "an_ex_t", 50000 is passed to getJToken. Otherwise
                            // the stored string is parsed with toInt, for example "30000" becomes
                            // 30000, and a non-numeric value makes toInt throw
                            // NumberFormatException.
                            headers["kb-token"] = commonclass!!.getJToken(50000)
                            headers["kb-type"] = "android"
                        } else {
                            headers["kb-token"] = commonclass!!.getJToken(
                                sharedPref!!.getPreferenz(
                                    "an_ex_t"
                                )!!.toInt()
                            )
                            headers["kb-type"] = "android"
                        }
                    } else {
                        headers["kb-type"] = "android"
                    }
                    return headers
                }
            }
        // Sets an initial timeout of 0 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Each call builds a new request queue from the hosting activity.
        val requestQueue = Volley.newRequestQueue(activity)
        requestQueue.add(stringRequest)
    }
}
