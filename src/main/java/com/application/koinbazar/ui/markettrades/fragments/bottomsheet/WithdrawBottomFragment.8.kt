/*
 * Drives the withdraw sheet's address form and two Volley POST calls. A radio-group change
 * switches the form between typing an address and entering a domain name. nickName then posts that
 * domain name with the currency and network id. On success it writes the returned address into the
 * address field and locks it. sendCode asks the server to send a withdraw code and shows the
 * server's message in a toast. All three methods reach their views through mview, and both
 * requests build their extra headers from the same stored preferences, so mview, commonclass and
 * sharedPref must be set before any of them runs.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONObject

class WithdrawBottomFragment : BottomSheetDialogFragment() {

    /**
     * Sent as the currency field of the domain lookup request.
     */
    private var name: String? = null
    var commonclass: Commonclass? = null
    var sharedPref: SharedPreference? = null

    /**
     * Label text of the most recently checked network option.
     */
    private var selected_radio = ""
    /**
     * Sent as network_id in the domain lookup request.
     */
    private var selected_network_id: String? = null
    /**
     * firstText is the label that selects plain address entry; secondText becomes the domain
     * field's hint for every other option.
     */
    private var firstText = ""
    private var secondText = ""

    /**
     * Root view of the sheet; every view lookup goes through it with !!, so it must be non-null
     * before any method here runs.
     */
    private var mview: View? = null

    // Switches between the plain address input and the domain name lookup for the checked network option
    private fun onNetworkChecked(group: RadioGroup, checkedId: Int) {
        // The checked id comes from the group, so the found view is expected to be a RadioButton;
        // the cast fails otherwise.
        val view = group.findViewById<View>(checkedId)
        val selected_radio_button = view as RadioButton

        selected_radio = selected_radio_button.text.toString()

        // Both inputs are cleared on every switch so that an address or domain typed under one
        // option is not carried over to the other.
        mview!!.findViewById<EditText>(R.id.domain_name).setText("")
        mview!!.findViewById<EditText>(R.id.addresstext).setText("")

        // Check which option is selected
        if (selected_radio_button.text.toString() == firstText) {
            // Plain address mode: the domain block is hidden, the QR icon is shown and the address
            // field is editable.
            mview!!.findViewById<RelativeLayout>(R.id.domain_).visibility = View.GONE
            mview!!.findViewById<ImageView>(R.id.qrcode).visibility = View.VISIBLE
            mview!!.findViewById<EditText>(R.id.addresstext).isEnabled = true
            mview!!.findViewById<EditText>(R.id.addresstext).isClickable = true
        } else {
            // Any other label: the domain block is shown and the address field is locked, so its
            // value can only come from a successful lookup in nickName.
            mview!!.findViewById<RelativeLayout>(R.id.domain_).visibility = View.VISIBLE
            mview!!.findViewById<ImageView>(R.id.qrcode).visibility = View.GONE
            mview!!.findViewById<EditText>(R.id.domain_name).hint = secondText
            mview!!.findViewById<EditText>(R.id.addresstext).isEnabled = false
            mview!!.findViewById<EditText>(R.id.addresstext).isClickable = false
        }

    }

    /**
     * Resolves the typed domain name to an address for the current currency and network; the
     * loader opened here is closed in both the success and error listeners.
     */
    private fun nickName() {
        commonclass!!.loaderViewdd(requireContext())
        val jsonBody = JSONObject()
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("currency", name)
        jsonBody.put("domain_name", mview!!.findViewById<EditText>(R.id.domain_name).text.toString())
        jsonBody.put("network_id", selected_network_id)


        val requestBody = jsonBody.toString()
        // The empty JSONObject given to the constructor is not what is sent, because getBody below
        // returns requestBody, the JSON built above.
        val jsonObjectRequest: JsonObjectRequest =
            object : JsonObjectRequest(Method.POST, Api.NICK_NAME, JSONObject(), Response.Listener { response ->
                print(response)

                try {
                    commonclass!!.clossDialogue(requireContext())
                    if (response != null) {
                        // The status is compared as a string, so a boolean true also matches,
                        // since optString turns it into "true".
                        if (response.optString("status") == "true"){
                            // On success the message field carries the resolved address, which is
                            // written into the field and then kept locked against edits.
                            mview!!.findViewById<EditText>(R.id.addresstext).setText(response.optString("message"))

                            mview!!.findViewById<EditText>(R.id.addresstext).isClickable = false
                            mview!!.findViewById<EditText>(R.id.addresstext).isEnabled = false
                            mview!!.findViewById<EditText>(R.id.domain_name).clearFocus()
                        }else{
                            Toast.makeText(activity, response.optString("message"), Toast.LENGTH_LONG).show()
                        }

                    }
                }catch (e: java.lang.Exception){}

            }, Response.ErrorListener { volleyError ->
                commonclass!!.clossDialogue(requireContext())
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    // kb-type is always android. kb-token is added only when an_jt_status is "1":
                    // with a non-empty an_ex_t such as "120", getJToken gets 120, and with a
                    // missing or empty value it gets 50000. A null an_jt_status makes the !!
                    // throw, and an an_ex_t that is not an Int makes toInt throw while Volley
                    // builds the request.
                    val headers = HashMap<String, String>()
                    val getstatus = sharedPref!!.getPreferenz("an_jt_status")
                    if (getstatus!!.isNotEmpty() ){
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            val getJTToken = sharedPref!!.getPreferenz("an_ex_t")
                            if (getJTToken != null && getJTToken.isNotEmpty()) {
                                var totalDifference = sharedPref!!.getPreferenz("an_ex_t")
                                val serverToken = commonclass!!.getJToken(totalDifference!!.toInt())
                                headers["kb-token"] = serverToken
                                headers["kb-type"] = "android"
                            } else {
                                val serverToken = commonclass!!.getJToken(50000)
                                headers["kb-token"] = serverToken
                                headers["kb-type"] = "android"
                            }
                        } else {
                            headers["kb-type"] = "android"
                        }
                    }else{
                        headers["kb-type"] = "android"
                    }
                    return headers
                }
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }
            }
        // A timeout of 0 is passed to DefaultRetryPolicy together with the default retry count and
        // backoff multiplier.
        val socketTimeout = 0
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        jsonObjectRequest.retryPolicy = policy
        // A new request queue is created on every call instead of reusing a shared one.
        val requestQueue = Volley.newRequestQueue(activity)
        requestQueue.add(jsonObjectRequest)
    }

    /**
     * Requests a withdraw code, sending the fixed type "withdraw" and status "1" along with the
     * session token and user id.
     */
    private fun sendCode() {
        commonclass!!.loaderViewdd(requireContext())
        val jsonBody = JSONObject()
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("type", "withdraw")
        jsonBody.put("status", "1")

        val requestBody = jsonBody.toString()
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(Method.POST, Api.WITHDRAW_OTP, JSONObject(), Response.Listener { response ->
            print(response)
            // The loader is closed inside this null check; if message is missing, getString throws
            // and the catch closes the loader instead, with no toast.
            if (response != null) {
                commonclass!!.clossDialogue(requireActivity())
                try {
                    val string = response.getString("message")

                    Toast.makeText(activity, string, Toast.LENGTH_LONG).show()
                } catch (e: java.lang.Exception) {
                    commonclass!!.clossDialogue(requireContext())
                }
            }
        }, Response.ErrorListener { volleyError ->

            commonclass!!.clossDialogue(requireContext())
        }) {
            // Follows the same header rules as nickName: kb-token is added only when an_jt_status
            // is "1", with an_ex_t or 50000 as the getJToken argument.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                val getstatus = sharedPref!!.getPreferenz("an_jt_status")
                if (getstatus!!.isNotEmpty() ){
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        val getJTToken = sharedPref!!.getPreferenz("an_ex_t")
                        if (getJTToken != null && getJTToken.isNotEmpty()) {
                            var totalDifference = sharedPref!!.getPreferenz("an_ex_t")
                            val serverToken = commonclass!!.getJToken(totalDifference!!.toInt())
                            headers["kb-token"] = serverToken
                            headers["kb-type"] = "android"
                        } else {
                            val serverToken = commonclass!!.getJToken(50000)
                            headers["kb-token"] = serverToken
                            headers["kb-type"] = "android"
                        }
                    } else {
                        headers["kb-type"] = "android"
                    }
                }else{
                    headers["kb-type"] = "android"
                }
                return headers
            }
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            // Declares the hand-built body as UTF-8 JSON, matching the bytes returned by getBody.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        val socketTimeout = 0
        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        jsonObjectRequest.retryPolicy = policy
        // requireContext throws if the fragment is no longer attached when this line runs.
        val requestQueue = Volley.newRequestQueue(requireContext())
        requestQueue.add(jsonObjectRequest)
    }

}
