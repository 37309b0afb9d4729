/*
 * Shows the signed-in user's saved bank accounts and UPI ids, with two tabs that switch between
 * the lists and a button that leads to AddBankActivity. BankList posts the user id and token
 * through Volley, rebuilds banklist and upilist from the response and binds them to two
 * RecyclerViews; an empty bank array sends the user straight to the add screen and closes this
 * one. Each request method opens the loader from commonclass before sending and closes it from its
 * response and error callbacks. Image picking runs from showpic through a permission check, a
 * gallery or camera intent and onActivityResult to a Retrofit multipart upload, whose reply fills
 * bank_hash and mProf_image. sharedPref and commonclass are created in onCreate and are
 * dereferenced with !! everywhere else, so no other method may run before onCreate.
 */
package com.application.koinbazar.ui

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.Adapter.ViewBankList_Adapter
import com.application.koinbazar.Adapter.ViewUpiList_Adapter
import com.application.koinbazar.controller.AWSUtil
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.ImageResponse
import com.application.koinbazar.model.viewbanklist
import com.application.koinbazar.model.viewupilist
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.ByteArrayOutputStream
import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

class BankListingActivity : AppCompatActivity(), ViewBankList_Adapter.getPosition,
    AWSUtil.AWSAction {
    /**
     * Set by showpic to "Gallery" or "Camera" before the permission check, so
     * onRequestPermissionsResult can resume the chosen action; it is read there with !!.
     */
    var select_from: String?=null
    /**
     * Image URL from the upload reply or onImageUploaded; the list responses set it to the literal
     * string "null" when there is no bank or the bank was rejected, and removeImage sets it to "".
     */
    var mProf_image: String? = null
    /**
     * Hash from the upload reply, reset along with mProf_image in the same cases.
     */
    var bank_hash: String? = null
    /**
     * onActivityResult uploads only while this equals ""; nothing in this class changes it.
     */
    var text1: String? = ""
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    private lateinit var mRequestQueue: RequestQueue
     /**
      * Argument passed to getJToken in callUploadImage: an_ex_t from preferences as an Int, or
      * 50000 when that preference is empty.
      */
     var ex_ms = 0
    val REQUESTCODE = 100
    val REQUESTCODE1 = 1001
    /**
     * Shared by the gallery pick in onActivityResult and by every permission request, so
     * onRequestPermissionsResult cannot tell the permission requests apart by code.
     */
    val REQUEST_CODE = 100
    /**
     * Kept on the class, so these values outlive any one instance of the activity and are shared
     * by all of them.
     */
    companion object{

        var currency:String=""
        /**
         * BankListing_API appends one entry to this list and to banknamelist on each call; nothing
         * here clears them, so they grow by one per call.
         */
        var currencylist = ArrayList<String>()
        var banknamelist = ArrayList<String>()
    }
    /**
     * Camera result code; onActivityResult tells it from the gallery's REQUEST_CODE (100).
     */
    private val IMAGE_CAPTURE_CODE = 1001
    private val CAMERA = 5
    /**
     * Cleared and refilled by BankList, and replaced by a single record in BankListing_API;
     * getClickPosition indexes into it.
     */
    val banklist = ArrayList<viewbanklist>()
    val upilist = ArrayList<viewupilist>()
    val coinlist = ArrayList<String>()

    /**
     * Filled from optString, which returns "" rather than null for a missing key, so the upiId!!
     * in BankListing_API does not throw.
     */
    var upiId: String? = null
    var listAdapter: ViewBankList_Adapter? = null
    /**
     * Null until a tab is tapped; it is passed as the "type" extra to AddBankActivity, so the add
     * screen gets null if no tab was touched.
     */
    var selected_type: String? = null
     /**
      * 0 while the bank tab is active, 1 while the UPI tab is active.
      */
     var currentflag = 0
     /**
      * 1 when a linked bank is shown, 0 when the "Add Bank" state is shown; both list responses
      * set it.
      */
     var flag = 0
     var upiflag = 0
    var selected_payment: String? = null
    /**
     * Set by openCamera from a MediaStore insert; openGalleryForImage passes it as EXTRA_OUTPUT,
     * where it is still null unless the camera path ran first.
     */
    var image_uri: Uri? = null
    var bankstatus:String=""

    /**
     * Creates sharedPref and commonclass before BankList runs, because BankList and its header
     * builder dereference both with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_bank_listing)
        sharedPref = SharedPreference(this)

        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        mRequestQueue = Volley.newRequestQueue(this)

        // Runs before the click listeners are set. Volley hands the response back later on the
        // main thread, and by then setContentView has already inflated every view it touches.
        BankList()
        // A light status bar is used when the theme preference is empty or "light"; any other
        // stored value keeps the default flags.
        if (!sharedPref!!.getthme("theme").isNullOrEmpty()){
            if (sharedPref!!.getthme("theme").equals("light")) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }else{
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Passes the current tab type and finishes this screen, so coming back from the add screen
        // needs a new instance of this activity.
        findViewById<TextView>(R.id.addbank).setOnClickListener {
            val i = Intent(this, AddBankActivity::class.java)
            i.putExtra("type", selected_type)
            startActivity(i)
            overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
            finish()
        }
        findViewById<ImageView>(R.id.bankdetails_back).setOnClickListener {
            overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
            finish()
        }
        // Bank tab: highlights "bank", shows the bank underline and bank_list, and hides the UPI
        // views.
        findViewById<TextView>(R.id.bank).setOnClickListener {
            selected_type = "bank"
            findViewById<TextView>(R.id.addbank).text = "Add Bank Account"
            findViewById<TextView>(R.id.bank).setTextColor(resources.getColor(R.color.green))
            findViewById<TextView>(R.id.upi).setTextColor(resources.getColor(R.color.black))
            findViewById<View>(R.id.bankview).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.upiviewlay).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.bank_list).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.upi_list).visibility = View.GONE
            currentflag = 0
        }
        // UPI tab: the mirror of the bank tab. It hides bank_list, shows upi_list and sets
        // currentflag to 1.
        findViewById<TextView>(R.id.upi).setOnClickListener {
            selected_type = "upi"
            findViewById<TextView>(R.id.addbank).text = "Add UPI"
            findViewById<TextView>(R.id.bank).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.upi).setTextColor(resources.getColor(R.color.green))
            findViewById<View>(R.id.bankview).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.upiviewlay).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bank_list).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bank_list).visibility = View.GONE
            findViewById<LinearLayout>(R.id.upi_list).visibility = View.VISIBLE
            currentflag = 1
        }

    // selected_payment starts as the first entry of pay_list, so this line throws if that array is
    // empty.
    val constaintDate = resources.getStringArray(R.array.pay_list)
      val arrayadapter1 = ArrayAdapter(this, R.layout.spinner_text,R.id.tv_spinner, constaintDate)
        arrayadapter1.setDropDownViewResource(R.layout.dropdown_spinnertext)
         selected_payment = constaintDate[0]
    }

    /**
     * The exit animation is applied after super.onBackPressed has already begun finishing the
     * activity.
     */
    override fun onBackPressed() {

        super.onBackPressed()

        overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
        finish()


    }
    /**
     * Only "yes" triggers upi_delete_Api; "No" closes the dialog with no further action.
     */
    fun confirmdialog(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning!")
        builder.setMessage("Are you sure want to delete ?")
        builder.setIcon(R.drawable.logo)
        // Set the buttons of the dialog
        builder.setPositiveButton("yes") { dialog, which ->
            upi_delete_Api()
        }
        builder.setNegativeButton("No", null)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Posts user_id and token to REMOVE_UPI. Any non-null reply counts as success: it shows a
     * toast and sets the upistatus preference to "0" without reading the body. The lists on screen
     * are not reloaded.
     */
    private fun upi_delete_Api() {
        commonclass!!.loaderViewdd(this)
        val jsonObject = JSONObject()
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("token",sharedPref!!.getToken("token"))

        val requestBody = jsonObject.toString()
        val REMOVE_url = Api.REMOVE_UPI

        val jsonobj = JSONObject()
        // The empty jsonobj only satisfies the constructor; getBody below replaces the payload
        // with the requestBody string.
        val postrequest = object : JsonObjectRequest(
            Method.POST, REMOVE_url, jsonobj,
            Response.Listener { response ->
                System.out.print(response)
                if (response != null) {
                    commonclass!!.clossDialogue(this)
                    try {
                        Toast.makeText(baseContext,"UPI deleted Successfully",Toast.LENGTH_SHORT).show()
                        sharedPref!!.setupistatus("upistatus","0")
                    } catch (e: Exception) {
                        commonclass!!.clossDialogue(this)
                    }
                }
            },
            Response.ErrorListener { error ->
                //handling error of your volley
                commonclass!!.clossDialogue(this)
            }) {
            //overriding the header and passing the key - value
            override fun getHeaders(): Map<String, String> {
                // kb-type is always "android". kb-token is added only when an_jt_status is "1",
                // built by getJToken from an_ex_t, or from 50000 when that is empty. A null
                // an_jt_status throws at the !! here.
                val headers = HashMap<String, String>()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            headers.put("kb-token", commonclass!!.getJToken(50000))
                            headers.put("kb-type", "android")
                        }else{
                            headers.put("kb-token", commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt()))
                            headers.put("kb-type", "android")
                        }
                    }else{
                        headers.put("kb-type","android")
                    }
                }else{

                        headers.put("kb-type","android")

                }
                return headers
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }
        }

        // on below line we are creating
        // a new request queue.
        val queue = Volley.newRequestQueue(this)
        // Each call builds a fresh queue; mRequestQueue from onCreate is not used for this
        // request.
        queue.add(postrequest)
    }

    /**
     * Clears both image fields to empty strings, which differ from the literal "null" the list
     * responses store.
     */
    fun removeImage() {
        mProf_image = ""
        bank_hash=""
    }



    override fun onResume() {
        super.onResume()
        // Registers the network check on every resume.
        commonclass!!.networkCheck(this).register()

    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Callback from ViewBankList_Adapter; position must lie inside banklist or the lookup throws.
     */
    override fun getClickPosition(position: Int, view: View) {
        val bankid = banklist[position].id
    }

    /**
     * Posts with type "bank" to TFA_DETAILS and reads data.bank as one object rather than an
     * array. Example: status "Verified" with account_name "A" gives the title "Linked Bank", flag
     * 1, the verified label, a visible recycler and exactly one entry in banklist.
     */
    @Throws(JSONException::class)
    fun BankListing_API() {
        commonclass!!.loaderViewdd(this)
        val jsonObject = JSONObject()
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("token",sharedPref!!.getToken("token"))
        jsonObject.put("type","bank")
        val requestBody = jsonObject.toString()
        val TFA_details = Api.TFA_DETAILS

        val jsonobj = JSONObject()
        val postrequest = object : JsonObjectRequest(
            Method.POST, TFA_details, jsonobj,
            Response.Listener { response ->
                System.out.print(response)

                try {
                    commonclass!!.clossDialogue(this)
                    // getJSONObject throws when "data" or "bank" is missing; the catch below then
                    // only closes the loader and the screen stays as it was.
                    val resultJson = response.getJSONObject("data")
                    val items = resultJson!!.getJSONObject("bank")
                    if (items.length()<1){
                        findViewById<TextView>(R.id.banktittle).text = "Add Bank"
                        findViewById<LinearLayout>(R.id.bank_list).visibility = View.GONE
                        mProf_image="null"
                        bank_hash="null"
                        this.flag = 0
                    }else{
                        findViewById<TextView>(R.id.banktittle).text = "Linked Bank"
                        findViewById<LinearLayout>(R.id.bank_list).visibility = View.VISIBLE
                        this.flag = 1
                    }

                    // optString yields "" for absent keys, so every value below is non-null.
                    val bank_name = items.optString("bank_name")
                    val ifsc = items.optString("ifsc")
                    val account_name = items.optString("account_name")
                    val branch = items.optString("branch")
                    val account_number = items.optString("account_number")
                    val statuss = items.optString("status")
                    val bankst = items.optString("bank_status")
                    val account = items.optString("account")
                    val bank_statement = items.optString("bank_statement")
                    val bank_text =  items.optString("reject_reason")
                    val uiprejected_text =  items.optString("upi_reason")
                     upiId = items.optString("upi_id")
                    upi_id_status = items.optString("upi_id_status")
                    upi_status = items.optString("upi_status")

                    // Pending and Verified store upistatus "1", Rejected stores "0", and any other
                    // value leaves the preference as it was.
                    if (upi_id_status == "Pending"){
                        sharedPref!!.setupistatus("upistatus","1")
                    }
                    if (upi_id_status == "Verified"){
                        sharedPref!!.setupistatus("upistatus","1")
                    }
                    if (upi_id_status == "Rejected"){
                        sharedPref!!.setupistatus("upistatus","0")
                    }
                    if (statuss != "Rejected" && bank_statement!=null &&bank_statement!="")  {

                        if (bank_statement != "null"){
                        }
                    }
                    // This decision, based on account_name alone, overrides the one made above
                    // from the number of keys in the object.
                    if (!account_name.isNullOrEmpty() && !account_name.isNullOrEmpty() && account_name != "") {
                        findViewById<TextView>(R.id.banktittle).text = "Linked Bank"
                        findViewById<LinearLayout>(R.id.bank_list).visibility = View.VISIBLE
                        this.flag = 1
                    }else{
                        findViewById<TextView>(R.id.banktittle).text = "Add Bank"
                        findViewById<LinearLayout>(R.id.bank_list).visibility = View.GONE
                        this.flag = 0
                    }

                    var add_status = ""
                    // Map the bank status to its display label
                    if (statuss == "Pending") {
                        add_status = resources.getString(R.string.pending)
                    }else if (statuss == "Verified") {
                        add_status = resources.getString(R.string.accountverifed)
                        findViewById<RecyclerView>(R.id.banklisting_recycler).visibility = View.VISIBLE
                    } else if (statuss == "Rejected") {
                        add_status = resources.getString(R.string.rejected)
                        mProf_image="null"
                        bank_hash="null"
                    } else {
                        // Any other status, including an empty one, is labelled "Not Upload".
                        add_status = "Not Upload"

                    }


                    val profile_img = items.optString("userBankImg")
                    val bankid = items.optString("id")
                    banknamelist.add(bank_name)
                    currencylist.add(currency)
                    // Clearing right before the add leaves banklist holding only this one record.
                    banklist.clear()
                    this.banklist.add(viewbanklist(bankid, add_status,currency,account_name,bank_name,ifsc,account_number,branch,profile_img,upiId!!,"primary",account,"current_status","reason"))
                    findViewById<RecyclerView>(R.id.banklisting_recycler).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
                    listAdapter = ViewBankList_Adapter(this.banklist,this,this)
                    (findViewById<View>(R.id.banklisting_recycler) as RecyclerView).adapter = listAdapter
                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this)
                }

            },
            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)
            }) {
            // Unlike the other requests, this one sends a Bearer Authorization header built from
            // the stored token instead of kb-token.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Authorization"] = "Bearer "+sharedPref!!.getToken("token")
                return headers
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }
        }

        // on below line we are creating
        // a new request queue.
        postrequest.retryPolicy = DefaultRetryPolicy(
            0,
            1,
            1F
        )
        val queue = Volley.newRequestQueue(this)
        queue.add(postrequest)
    }

    /**
     * Main loader for the screen. It posts user_id, token and device_type, fills banklist from
     * data.bank_details and upilist from data.upi_details, then sets the title and visibility from
     * the bank count.
     */
    fun BankList() {
        commonclass!!.loaderViewdd(this)
        val jsonObject = JSONObject()
        jsonObject.put("user_id", sharedPref!!.getID("loginId"))
        jsonObject.put("token",sharedPref!!.getToken("token"))
        jsonObject.put("device_type","mobile")
        val requestBody = jsonObject.toString()
        val bankList=Api.BANK_LIST
        val jsonobj = JSONObject()
        val postrequest = object : JsonObjectRequest(
            Method.POST, bankList, jsonobj,
            Response.Listener { response ->
                System.out.print(response)
                try {
                    Log.d("BankListingzz",response.toString())
                    // Cleared first so that a repeated call replaces the list instead of appending
                    // to it.
                    banklist.clear()
                    commonclass!!.clossDialogue(this)
                    val resultdatajson = response.getJSONObject("data")

                    bank_limit_range = resultdatajson.optString("bank_limit_range")
                    bank_details_pending = resultdatajson.optString("bank_details_pending")
                    // A missing bank_details array throws here, and the catch only closes the
                    // loader.
                    val banklistarrayjson = resultdatajson.getJSONArray("bank_details")
                    findViewById<TextView>(R.id.count_txt).text=bank_limit_range

                    // "true" hides the add button and "false" shows it; any other value leaves it
                    // unchanged.
                    if (bank_details_pending == "true"){
                        findViewById<TextView>(R.id.addbank).visibility =View.GONE
                    }
                    if (bank_details_pending == "false"){
                        findViewById<TextView>(R.id.addbank).visibility =View.VISIBLE
                    }
                    // An empty array opens AddBankActivity and finishes this screen, yet the rest
                    // of this listener still runs and updates the views of the finishing activity.
                    if (banklistarrayjson.length()<1){
                        val i = Intent(this, AddBankActivity::class.java)
                        i.putExtra("type", selected_type)
                        startActivity(i)
                        overridePendingTransition(R.anim.exit_left_to_right, R.anim.exit_left_to_right)
                        finish()
                    }
                    for (i in 0 until banklistarrayjson.length()) {
                        val bankObject: JSONObject = banklistarrayjson.getJSONObject(i)

                        val bankid = bankObject.optString("id")
                        val bank_name = bankObject.optString("bank_name")
                        val ifsc = bankObject.optString("bank_ifsc")
                        val account_name = bankObject.optString("bank_account_name")
                        val branch = bankObject.optString("bank_branch")
                        val account_number = bankObject.optString("bank_account_number")
                        val statuss = bankObject.optString("bank_status")
                        val total_amount = bankObject.optString("bank_country")
                        val account = bankObject.optString("bank_account_type")

                        val bank_statement = bankObject.optString("default_account")
                        val current_status =  bankObject.optString("bank_status_text")
                        val bank_text =  bankObject.optString("reason")

                        // Here bank_country fills the slot that BankListing_API fills with the
                        // profile image, and default_account fills the slot that receives
                        // "primary" there.
                        this.banklist.add(viewbanklist(bankid, statuss,"currency",account_name,bank_name,ifsc,account_number,branch,total_amount,"upiId",bank_statement,account,current_status,bank_text))
                    }
                    findViewById<RecyclerView>(R.id.banklisting_recycler).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
                    listAdapter = ViewBankList_Adapter(this.banklist,this,this)
                    (findViewById<View>(R.id.banklisting_recycler) as RecyclerView).adapter = listAdapter
                    // The UPI ids, which the UPI tab lists.
                    upilist.clear()
                    // A missing upi_details throws after the bank list is already bound, which
                    // skips the visibility block below.
                    val upiarrayjson = resultdatajson.getJSONArray("upi_details")
                    for (i in 0 until upiarrayjson.length()) {
                        upilist.add(viewupilist(upiarrayjson.getJSONObject(i).optString("id"), upiarrayjson.getJSONObject(i).optString("upi_id")))
                    }
                    findViewById<RecyclerView>(R.id.upi_recycler).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.upi_recycler).adapter = ViewUpiList_Adapter(upilist, this, this)

                    // Example: an empty bank_details array gives the title "Add Bank", shows
                    // bank_lay with the upload drawable and sets flag 0; one or more entries show
                    // bank_list and hide bank_lay.
                    if (banklistarrayjson.length() < 1) {
                        findViewById<TextView>(R.id.banktittle).text = "Add Bank"
                        findViewById<LinearLayout>(R.id.bank_list).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.bank_lay).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.add_upi_list).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.upi_list).visibility = View.GONE
                        mProf_image="null"
                        bank_hash="null"
                        Glide.with(this).load(R.drawable.upload).into(findViewById<ImageView>(R.id.mImg))
                        this.flag = 0
                    }else{
                        findViewById<TextView>(R.id.banktittle).text = "Linked Bank"
                        findViewById<LinearLayout>(R.id.bank_list).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.bank_lay).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.add_upi_list).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.upi_list).visibility = View.GONE
                        this.flag = 1
                    }
                } catch (e: Exception) {
                    commonclass!!.clossDialogue(this)
                }

            },
            Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                            headers.put("kb-token", commonclass!!.getJToken(50000))
                            headers.put("kb-type", "android")
                        }else{
                            headers.put("kb-token", commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt()))
                            headers.put("kb-type", "android")
                        }
                    }else{
                        headers.put("kb-type","android")
                    }
                }else{

                    headers.put("kb-type","android")

                }
                return headers
            }

            override fun getBody(): ByteArray {
                return requestBody.toByteArray()
            }
        }
        postrequest.retryPolicy = DefaultRetryPolicy(
            0,
            1,
            1F
        )
        // on below line we are creating
        // a new request queue.
        val queue = Volley.newRequestQueue(this)
        queue.add(postrequest)
    }

    /**
     * Filled by BankList: bank_limit_range is shown in count_txt, and bank_details_pending is
     * compared against "true" and "false".
     */
    var bank_limit_range: String? = ""
    var bank_details_pending: String? = ""
    var upi_status: String? = ""
    /**
     * Set by BankListing_API and used only to choose the upistatus preference.
     */
    var upi_id_status: String? = ""

    /**
     * The chosen image returns through onActivityResult with REQUEST_CODE, where data.data gives
     * its Uri.
     */
    private fun openGalleryForImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri)
        startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * Inserts an empty MediaStore row to obtain image_uri. The capture intent does not carry that
     * Uri as EXTRA_OUTPUT, so the camera returns a small Bitmap under the "data" extra, which
     * onActivityResult reads.
     */
    private fun openCamera() {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the Camera")
        image_uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE)
    }

    /**
     * Index 0 is Gallery and 1 is Camera. When permissions are still missing, the chosen action
     * waits for onRequestPermissionsResult.
     */
    fun showpic() {
        val dialogBuilder = android.app.AlertDialog.Builder(this)
        dialogBuilder.setTitle("Choose Your Option")
        val selectedItems = arrayOf<CharSequence>("Gallery", "Camera")
        dialogBuilder.setItems(selectedItems) { dialog, item ->
            when (item) {
                0 -> {
                    select_from="Gallery"
                    if(checkAndRequestPermissions(this)){
                        openGalleryForImage()
                    }
                }
                1 -> {
                    select_from="Camera"
                    if(checkAndRequestPermissions(this)) {
                        openCamera()
                    }
                }
            }
        }
        dialogBuilder.show()
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE.
     */
    fun isPermissionsAllowed(): Boolean {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }


    /**
     * Above S_V2 (API 33 and up) it needs CAMERA and READ_MEDIA_IMAGES; below that it needs CAMERA
     * and WRITE_EXTERNAL_STORAGE, even for the gallery path. It returns false after requesting
     * whatever is missing and true only when both are already granted. Example: on API 34 with the
     * camera granted and media images denied, only READ_MEDIA_IMAGES is requested and the result
     * is false.
     */
    fun checkAndRequestPermissions(context: Activity?): Boolean {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            val readImagespermission = ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_MEDIA_IMAGES)
            val camerapermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
            val listPermissionsNeeded = ArrayList<String>()

            if (camerapermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA)
            }
            if (readImagespermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES)
            }

            if (listPermissionsNeeded.isNotEmpty()) {
                ActivityCompat.requestPermissions(context, listPermissionsNeeded.toTypedArray(), REQUEST_CODE)
                return false
            }
        }else{
            val writeexternalpermission = ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val camerapermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
            val listPermissionsNeeded = ArrayList<String>()

            if (camerapermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA)
            }

            if (writeexternalpermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

            if (listPermissionsNeeded.isNotEmpty()) {
                ActivityCompat.requestPermissions(context, listPermissionsNeeded.toTypedArray(), REQUEST_CODE)
                return false
            }
        }

        return true
    }
    /**
     * Shows the settings dialog when a rationale is due and otherwise requests three permissions;
     * it returns false in both cases and true only when READ_EXTERNAL_STORAGE is already granted.
     */
    fun askForPermissions(): Boolean {
        return if (!isPermissionsAllowed()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPermissionDeniedDialog()
            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA
                    )
                    ,
                    REQUEST_CODE)
            }
            false
        } else {
            true
        }
    }
    /**
     * On API 33 and up, grantResults is ignored: Gallery opens the picker regardless, and Camera
     * opens only if fresh CAMERA and WRITE_EXTERNAL_STORAGE checks pass, otherwise showing a
     * toast. Below 33 only grantResults[0], the first permission requested, decides. select_from!!
     * requires that showpic ran first.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(select_from!!.equals("Gallery")) {
                    openGalleryForImage()
                }
                if(select_from!!.equals("Camera")) {
                    if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(applicationContext,"Requires Access to Camara.",Toast.LENGTH_SHORT).show()
                    }else if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(applicationContext,"Requires Access to Your Storage.",
                            Toast.LENGTH_SHORT).show()
                    }else{
                        openCamera()
                    }
                }
                return
            }
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(select_from!!.equals("Gallery")) {
                    openGalleryForImage()
                }
                if(select_from!!.equals("Camera")) {
                    openCamera()
                }
            } else {
                // Permission denied
                showPermissionDeniedDialog()
            }
        }
    }
    /**
     * Its positive button opens this package's system app-details settings page.
     */
    private fun showPermissionDeniedDialog() {
        android.app.AlertDialog.Builder(this)
            .setTitle("Permission Denied")
            .setMessage("Permission is denied, Please allow permissions from App Settings.")
            .setPositiveButton("App Settings") { _, _ ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
    /**
     * Writes the bitmap to MediaStore through insertImage and returns the content Uri of the new
     * row.
     */
    fun getImageUri(applicationContext: Context, photo: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(applicationContext.contentResolver, photo, "Title", null)
        // insertImage returns null when the insert fails; an empty Uri is returned then.
        return if (path != null) Uri.parse(path) else Uri.EMPTY
    }
    /**
     * Returns null for a null Uri. When the query yields a cursor, it returns the DATA column of
     * the first row; when the query returns null, it falls back to uri.path.
     */
    fun getRealPathFromURI(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(uri, projection, null, null, null)

        if (cursor != null) {
            val column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        }
        // this is our fallback here
        return uri.path
    }

    /**
     * Both branches require RESULT_OK and text1 == "". A path lookup that gives null becomes the
     * string "null" through toString, and that string is then used as the file path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == IMAGE_CAPTURE_CODE && text1 == "") {
            // The camera result must carry the "data" Bitmap extra, which then goes to MediaStore
            // so it has a path to upload.
            val photo = data?.extras!!["data"] as Bitmap
          callUploadImage("file-to-upload", getRealPathFromURI(getImageUri(this, photo)).toString())
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && text1 == "") {
            val fullPhotoUri: Uri = data!!.data!!
            callUploadImage("file-to-upload", getRealPathFromURI(fullPhotoUri).toString())
        }
    }
    /**
     * Sends the file at the given path as a multipart part named "file" with type image/jpeg, plus
     * the token, "android" and "bank". The folder parameter is not used.
     */
    fun callUploadImage(folder: String, image: String) {

        commonclass!!.loaderViewdd(this)

        if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
            ex_ms = 50000
        } else {
            // A non-numeric an_ex_t throws here, after the loader is shown and before the request
            // is built.
            ex_ms = sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
        }

        val filesToUpload = File(image)
        val requestFile = filesToUpload.asRequestBody("image/jpeg".toMediaTypeOrNull())

        val multipBody = MultipartBody.Part.createFormData("file", filesToUpload.name, requestFile)

        val remoteApi = Commonclass().createRestAdaptorForMulti()
        val call = remoteApi!!.uploadImage(
            commonclass!!.getJToken(ex_ms),
            "android",
            "bank",
            multipBody
        )

        call.enqueue(object : Callback<ImageResponse> {
            override fun onResponse(
                call: Call<ImageResponse>,
                response: retrofit2.Response<ImageResponse>
            ) {
                try {
                    val imageUploadResponse = response.body()
                    // The loader closes before the !! on the body, so it is dismissed even when
                    // the body is null and the catch below runs.
                    commonclass!!.clossDialogue(this@BankListingActivity)
                   bank_hash = imageUploadResponse!!.message.hash
                    mProf_image = imageUploadResponse.message.imageurl
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ImageResponse>, t: Throwable) {
                try {
                    commonclass!!.clossDialogue(this@BankListingActivity)
                } catch (e: Exception) {
                }
            }
        })
    }
    /**
     * Both listener methods close the loader and return false, so Glide still handles the image
     * itself in each case. Any exception from starting the load is swallowed.
     */
    fun loadImage(url: String, imageview: ImageView) {
        try {
            Glide.with(this)
                .load(url)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        commonclass!!.clossDialogue(this@BankListingActivity)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        commonclass!!.clossDialogue(this@BankListingActivity)
                        return false
                    }
                }).into(imageview)
        } catch (ignored: Exception) {
        }
    }
    /**
     * Upload callback from AWSUtil. It stores the URL and closes the loader; filename is ignored
     * and bank_hash keeps its old value.
     */
    override fun onImageUploaded(imageUrl: String, filename: String) {
        mProf_image = imageUrl
        commonclass!!.clossDialogue(this)
    }
}
