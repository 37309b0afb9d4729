/*
 * Runs a bottom sheet for withdrawing crypto. It fills spinners for network, bank and currency.
 * Choosing a network enables or disables the form and may fetch fees. An address can come from a
 * QR scan result, and pasted text goes into the OTP field. The form is then posted as JSON through
 * Volley. The methods share nullable fields such as mview, sharedPref, commonclass and mType; most
 * reads use !!, so these fields must be set before the spinners or the request use them. A
 * successful response closes the sheet and opens the withdrawal history screen, and any other
 * status shows a custom toast.
 */
package com.application.koinbazar.ui.markettrades.fragments.bottomsheet

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.FundsAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.ui.QrScanActivity
import com.application.koinbazar.ui.Withdraw_DepositHistroy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets

class WithdrawBottomFragment : BottomSheetDialogFragment() {

    /**
     * Shows the loading dialog before the withdraw request and closes it on every response or
     * error path.
     */
    private var commonclass: Commonclass? = null
    /**
     * Sent unchanged as the fio_handle field of the withdraw request.
     */
    private var fio_status_text: String? = null
    /**
     * Set from the network_list_model entry at the chosen spinner position and sent as
     * withdraw_coin_token.
     */
    var mType: String? = null
    /**
     * Root view of the sheet; nearly every widget lookup goes through it with !!.
     */
    var mview: View? = null
    /**
     * Read only by pasteText through a null-safe chain, so a missing clipboard or clip yields null
     * text.
     */
    private var myClipboard: ClipboardManager? = null
    /**
     * Label of the chosen network; "Bep20" triggers an alert and "Select Network" disables the
     * form.
     */
    var selected_net_type : String? = null
    private var sharedPref: SharedPreference? = null
    /**
     * Backing list for the currency spinner; the ArrayAdapter is built directly over this list.
     */
    private var currencylist: ArrayList<String> = ArrayList<String>()
    /**
     * Backing list for the bank spinner, used the same way as currencylist.
     */
    private var bankname_spinnerlist: ArrayList<String> = ArrayList<String>()
    /**
     * Starts as "off" and is sent as tds_user_status.
     */
    private var tds_api_request = "off"
    /**
     * Sent as domain_status; stays empty unless another method assigns it.
     */
    private var domain_status = ""
    private var selected_radio = ""
    /**
     * Request code passed when launching the QR scanner; onActivityResult does not check it.
     */
    private val REQUESTCODE = 0
    /**
     * Read from the edtag field each time the withdraw request is built.
     */
    private var destinationTag: String? = null
    /**
     * Spinner labels; their order must match network_list_model, because one position indexes
     * both.
     */
    private var network_list : ArrayList<String>? = null


     /**
      * Binds network_list to the network spinner, preselects "Limit" and installs the selection
      * handler; any exception during setup is swallowed by the catch, leaving the spinner unbound.
      */
     fun loadSpinnerData() {
        try {
            val networkarray: Array<String> = resources.getStringArray(R.array.Tradetypes)
            val adapter = ArrayAdapter(
                requireContext(),
                R.layout.spinner_text, R.id.tv_spinner, network_list!!
            )
            adapter.setDropDownViewResource(R.layout.dropdown_spinnertext)
            mview!!.findViewById<Spinner>(R.id.network_type_spin).adapter = adapter
            val spinnerPosition: Int = adapter.getPosition("Limit")
            mview!!.findViewById<Spinner>(R.id.network_type_spin).setSelection(spinnerPosition)


            // Runs on each selection change, including the first one after setSelection.
            mview!!.findViewById<Spinner>(R.id.network_type_spin).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, position: Int, id: Long) {
                    selected_net_type = arg0.getItemAtPosition(position).toString()

                    // Kotlin's equals on a String? is null-tolerant and case-sensitive, so only
                    // the exact text "Bep20" shows the alert.
                    if(selected_net_type.equals("Bep20")){
                        load()
                    }
                    // Lowercases only the first character, for example "Bep20" becomes "bep20",
                    // which is what getCoinFee receives.
                    val s = selected_net_type!!.decapitalize()
                    mType = network_list_model[position].network
                    selected_network_id = network_list_model[position].id

                    // The placeholder entry hides the radio group, locks the TDS note icon, clears
                    // the domain name and disables the form.
                    if(selected_net_type.equals("Select Network")){
                        mview!!.findViewById<RelativeLayout>(R.id.radio_lay).visibility=View.GONE
                        mview!!.findViewById<ImageView>(R.id.tds_note_imj).isClickable =false
                        mview!!.findViewById<ImageView>(R.id.tds_note_imj).isEnabled = false
                        mview!!.findViewById<EditText>(R.id.domain_name).text.clear()
                        disableLayouts()
                    }else{
                        mview!!.findViewById<ImageView>(R.id.tds_note_imj).isClickable =true
                        mview!!.findViewById<ImageView>(R.id.tds_note_imj).isEnabled = true
                        enableLayouts()
                        // cor_status "1" fetches the fee for this network. A value other than "1"
                        // or "0" leaves the form enabled without a fee fetch.
                        if (network_list_model[position].cor_status.equals("1")) {
                            getCoinFee(s)
                        }
                        if (network_list_model[position].cor_status.equals("0")) {
                            // Resetting to position 0 re-enters this listener with the first entry
                            // whenever the current position differs.
                            mview!!.findViewById<Spinner>(R.id.network_type_spin).setSelection(0)
                            Toast.makeText(activity, cor_msg, Toast.LENGTH_SHORT).show()
                        }
                    }


                }

                override fun onNothingSelected(arg0: AdapterView<*>) {}
            }
        }catch (e:Exception){

        }
    }

    /**
     * Acts only while the permission is not granted: both branches issue the same permission
     * request, then the QR scanner is opened; when the permission is already granted, nothing
     * happens.
     */
    private fun askForPermission(permission: String, requestCode: Int?) {
        if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(permission), requestCode!!)
            } else {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(permission), requestCode!!)
            }
            // The scanned value comes back through onActivityResult.
            startActivityForResult(Intent(requireContext(), QrScanActivity::class.java), REQUESTCODE)
        }
    }

    /**
     * Any result that carries data is treated as a scan, whatever the request code is; barcode!!
     * throws if the "barcode" extra is absent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val barcode = data.getStringExtra("barcode")
            // Posting defers the edit to the view's message queue, so it runs after the current
            // callback finishes.
            requireView().findViewById<EditText>(R.id.addresstext).post(Runnable {
                // Strip the "bitcoin:" scheme and any query part from the scanned value
                var result = barcode!!.replace("bitcoin:", "", false)
                // Example: "bitcoin:abc123?amount=0.1" loses its prefix to give
                // "abc123?amount=0.1", then everything from "?" to the end is removed, leaving
                // "abc123".
                val length: Int = result.length
                if (result.indexOf("?", 0, false) != -1) {
                    result = result.removeRange(result.indexOf("?", 0, false), length).toString()
                }
                requireView().findViewById<EditText>(R.id.addresstext).setText(result)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first time the sheet is shown.
        getIntentData()
        try {
            // The TDS section stays visible only for users whose stored country is exactly
            // "India"; if the lookup throws, the catch leaves it visible.
            if (!sharedPref!!.getuserinfo("u_country")!!.equals("India")){
                mview!!.findViewById<LinearLayout>(R.id.tds_lay).visibility = View.GONE
            }
        }catch (e: java.lang.Exception){

        }
    }


    /**
     * Copies the first clipboard item's text into the OTP field; TextView shows empty text when
     * given null.
     */
    fun pasteText() {
        val pasteText: CharSequence? = myClipboard?.getPrimaryClip()?.getItemAt(0)?.text
         mview!!.findViewById<EditText>(R.id.otp).setText(pasteText)
        Toast.makeText(activity, "Text Pasted", Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows an information-only dialog with no buttons; it closes through the default cancel
     * behaviour.
     */
    fun load(){
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("Withdraw Alert!")
        builder.setMessage("The network you have selected is Bep20.")
        builder.setIcon(R.drawable.logo)
        val alertDialog = builder.create()
        alertDialog.show()
    }



    /**
     * findViewById returns null when the layout has no bank spinner, so the whole setup is then
     * skipped.
     */
    private fun Load_bankname_spinner() {
        if (mview!!.findViewById<Spinner>(R.id.wd_bank_spinner) != null) {

            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, bankname_spinnerlist)
            mview!!.findViewById<Spinner>(R.id.wd_bank_spinner).adapter = adapter
            mview!!.findViewById<Spinner>(R.id.wd_bank_spinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>,
                        view: View,
                        i: Int,
                        l: Long
                    ) {
                        // Stores the chosen bank label in bankname for use elsewhere.
                        bankname = adapterView.getItemAtPosition(i).toString()

                        mview!!.findViewById<Spinner>(R.id.wd_bank_spinner)!!.setSelection(i)
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>) {}
                }
        }
    }

    /**
     * Same pattern as the bank spinner, storing the chosen label in currencyname.
     */
    private fun Load_currencyspinner() {
        if (mview!!.findViewById<Spinner>(R.id.wd_currency_spinner) != null) {
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, currencylist)
            mview!!.findViewById<Spinner>(R.id.wd_currency_spinner).adapter = adapter
            mview!!.findViewById<Spinner>(R.id.wd_currency_spinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>,
                        view: View,
                        i: Int,
                        l: Long
                    ) {
                        currencyname = adapterView.getItemAtPosition(i).toString()

                        mview!!.findViewById<Spinner>(R.id.wd_currency_spinner)!!.setSelection(i)
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>) {}
                }
        }
    }



    /**
     * Collects the form fields into a JSON body and posts it to Api.WITHDRAW_CRYPTO. The loader is
     * shown first; the response and error listeners close it.
     */
    @Throws(JSONException::class)
    private fun Withdraw_Crypto_Api(mview: View) {

        destinationTag = mview.findViewById<EditText>(R.id.edtag).text.toString()

        commonclass!!.loaderViewdd(requireContext())

        val jsonBody = JSONObject()

        // Login id and token come from shared preferences; if sharedPref is null, !! throws before
        // the request is sent.
        jsonBody.put("user_id", sharedPref!!.getID("loginId"))
        jsonBody.put("token", sharedPref!!.getToken("token"))
        jsonBody.put("amount", requireView().findViewById<EditText>(R.id.withdrawcryptoamount).text.toString())
        // The currency symbol comes from the static FundsAdapter.symbol, not from this sheet's
        // spinners.
        jsonBody.put("currency", FundsAdapter.symbol)
        jsonBody.put("tfa", requireView().findViewById<EditText>(R.id.otp).text.toString())
        jsonBody.put("address", requireView().findViewById<EditText>(R.id.addresstext).text.toString())
        jsonBody.put("destination_tag", destinationTag)
        jsonBody.put("comments", requireView().findViewById<EditText>(R.id.remarks).text.toString())
        jsonBody.put("withdraw_coin_token", mType)
        jsonBody.put("type", "Withdraw")
        jsonBody.put("payment_id", "")
        jsonBody.put("memo", "")
        jsonBody.put("fio_handle", fio_status_text)
        jsonBody.put("fio_address",mview.findViewById<EditText>(R.id.fio_mail_txt).text.toString().trim())
        // Device details are taken from android.os.Build values on each call.
        jsonBody.put("device_browser", Build.BRAND)
        jsonBody.put("device_os", Build.BRAND)
        jsonBody.put("device_osversion", Build.MODEL)
        jsonBody.put("device_model", Build.DEVICE)
        jsonBody.put("device_type", "android")
        jsonBody.put("requestFrom", "Andriod")
        jsonBody.put("domain_status", domain_status)
        jsonBody.put("selected_field", selected_radio)
        jsonBody.put("tds_user_status", tds_api_request)
        jsonBody.put("nickname",mview.findViewById<EditText>(R.id.domain_name).text.toString().trim())
        // Serialized once here; getBody encodes this same string on each send attempt.
        val requestBody = jsonBody.toString()
        val urll: String = Api.WITHDRAW_CRYPTO
        val registerRequest = object : StringRequest(
            Request.Method.POST, urll,
            Response.Listener { response: String? ->


                if (response != null) {

                    // Closing the loader before parsing means it is already closed if parsing
                    // throws; the catch closes it again.
                    commonclass!!.clossDialogue(requireActivity())

                    try {
                        val jsonObject = JSONObject(response)
                        val status = jsonObject.optString("status")
                        val message = jsonObject.optString("message")
                        // On "true", the sheet closes and the history screen opens with the extra
                        // withdraw=withdrawal; "false" or any other status shows the server
                        // message in a custom toast.
                        if (status.equals("true")) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                            dismiss()
                            val i = Intent(context, Withdraw_DepositHistroy::class.java)
                            i.putExtra("withdraw","withdrawal")
                            startActivity(i)
                            dismiss()
                        } else if (status.equals("false")) {

                            Toast(requireContext()).showCustomToast(message, requireActivity())

                        } else {

                            Toast(requireContext()).showCustomToast(message, requireActivity())

                        }
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(requireContext())

                    }
                }

            },
            Response.ErrorListener { volleyError: VolleyError? -> commonclass!!.clossDialogue(requireContext())

            }) {
            // Declares a JSON body so the server parses the payload as JSON, not as form fields.
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            override fun getBody(): ByteArray? {
                try {
                    // Encodes the body as UTF-8 bytes.
                    return if (requestBody == null) null else requestBody.toByteArray(StandardCharsets.UTF_8)
                } catch (uee: UnsupportedEncodingException) {
                }
                return null
            }
        }
        // Passes a zero initial timeout, together with Volley's default retry count and backoff
        // multiplier.
        registerRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // A new request queue is created on every call.
        val rQueue: RequestQueue = Volley.newRequestQueue(context)
        rQueue.add(registerRequest)
    }


    /**
     * Extension on Toast that inflates the custom withdraw layout, shows the message centred with
     * a 40-pixel vertical offset, and shows it for the short duration.
     */
    fun Toast.showCustomToast(message: String, activity: Activity) {

        val inflater: LayoutInflater = activity.getLayoutInflater()
        val mlayout: View = inflater.inflate(
            R.layout.withdraw_custom_toast,
            activity.findViewById<ViewGroup>(R.id.m_toast_container)
        )
        val text: TextView = mlayout.findViewById(R.id.m_toast_text)
        text.setText(message)
        setDuration(Toast.LENGTH_SHORT)
        setGravity(Gravity.CENTER, 0, 40)
        setView(mlayout)
        show()
    }

    /**
     * Hides the soft keyboard using the given view's window token, with no extra flags.
     */
    fun hideSoftKeyboard(activity: Activity, view: View) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0)
    }

}
