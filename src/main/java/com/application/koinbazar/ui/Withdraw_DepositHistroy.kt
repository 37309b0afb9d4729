/*
 * Shows the signed-in user's deposit and withdrawal history in two tabs. Each tab has its own
 * RecyclerView and pull-to-refresh, and All, Crypto and Fiat filter buttons sit above them.
 * Opening a tab posts a JSON query through one shared Volley queue. The response is split into
 * three lists for that tab (all, crypto, fiat), and a WithdrawDepoit_histroyAdapter is built from
 * the list that matches selected_type. The field tag records the open tab (0 withdraw, 1 deposit)
 * and selected_type records the filter; together they decide which list the filter buttons and row
 * taps read. A row tap copies that entry into the companion fields and a reused Bundle, then shows
 * the Transaction_View_Bottom sheet.
 */
package com.application.koinbazar.ui

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.WithdrawDepoit_histroyAdapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.withdrawhistroy
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.Transaction_View_Bottom
import org.json.JSONObject

/**
 * Acts as the adapter's Position callback, so row taps arrive in ClickPosition. Every adapter
 * built in the history responses is given this activity twice in its constructor.
 */
class Withdraw_DepositHistroy : AppCompatActivity(), WithdrawDepoit_histroyAdapter.Position {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    /**
     * Every withdrawal from the last parsed response, in response order. withdraw_Crypto_List and
     * withdraw_Fiat_List split the same entries between them, so their sizes add up to this list's
     * size.
     */
    var withdrawList: ArrayList<withdrawhistroy>? = null
    /**
     * Every deposit from the last parsed response. deposit_crypto_List and deposit_Fiat_List split
     * the same entries, so their sizes add up to this one.
     */
    var depositList: ArrayList<withdrawhistroy>? = null
    /**
     * Filter chosen with the buttons: "" for All, "crypto" or "fiat"; tab taps reset it to "". The
     * adapter built after a response and ClickPosition both pick their list from this value, so a
     * row position indexes the list that is on screen.
     */
    var selected_type: String = ""
    var withdraw_Fiat_List: ArrayList<withdrawhistroy>? = null
    var withdraw_Crypto_List: ArrayList<withdrawhistroy>? = null
    var deposit_crypto_List: ArrayList<withdrawhistroy>? = null
    var deposit_Fiat_List: ArrayList<withdrawhistroy>? = null
    var dep_or_With = "deposit"
    var backround_service: Boolean? = false
    /**
     * One bottom sheet for the life of the activity, created in onCreate and shown again on each
     * row tap. ClickPosition shows it only when it is not already added.
     */
    lateinit var popup: Transaction_View_Bottom
    /**
     * Open tab: 0 after withdrawLayout, 1 after DepositeLayout. chooseType reads it to decide
     * whether the withdraw or the deposit lists are handed to the adapter.
     */
    var tag = 0
    /**
     * Shared by both tabs and replaced by every parsed response, so it holds the list of whichever
     * response was parsed last. chooseType calls notify on it through !!, so a response must have
     * built it before a filter button is pressed.
     */
    var withdrawDepoit_histroyAdapter: WithdrawDepoit_histroyAdapter? = null
    /**
     * A single Bundle reused for every row tap; each tap overwrites all its keys before the bundle
     * is set as the popup's arguments.
     */
    val bundle: Bundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.orderhistroy_activity)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        // An unset or empty theme preference counts as light. The light status bar flag is set in
        // that case and for "light"; any other theme value leaves the window's default flags
        // untouched.
        if (sharedPref!!.getthme("theme").isNullOrEmpty()) {
            this.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            if (sharedPref!!.getthme("theme").equals("light")) {
                this.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        // All six lists are created here, before chooseType's listeners or any history response
        // can reach them, since both use !! on them.
        withdrawList = ArrayList()
        withdraw_Fiat_List = ArrayList()
        withdraw_Crypto_List = ArrayList()
        depositList = ArrayList()
        deposit_crypto_List = ArrayList()
        deposit_Fiat_List = ArrayList()
        commonclass!!.networkCheck(this)
        // Listeners are wired before getIntentdata opens the first tab, which sends the first
        // request.
        changeLayouts()
        chooseType()
        withdrawList!!.clear()
        withdraw_Crypto_List!!.clear()
        withdraw_Fiat_List!!.clear()
        // Created before getIntentdata so the sheet exists before any row can be tapped.
        popup =Transaction_View_Bottom()
        findViewById<ImageView>(R.id.settingsback).setOnClickListener { finish() }
        getIntentdata()

        // Refreshing re-runs withdrawLayout, which queues a fresh withdraw request. The spinner is
        // switched off immediately, not when the response arrives.
        findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh).setOnRefreshListener {
            withdrawLayout()
            findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh).isRefreshing = false
        }

        // The same for deposits, through DepositeLayout.
        findViewById<SwipeRefreshLayout>(R.id.deposit_refresh).setOnRefreshListener {
            DepositeLayout()
            findViewById<SwipeRefreshLayout>(R.id.deposit_refresh).isRefreshing = false
        }

    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Created lazily by historyQueue and shared by both history requests; it stays null if no
     * request was ever sent.
     */
    private var requestQueue: RequestQueue? = null

    /**
     * Returns the one queue for this activity, creating it with Volley.newRequestQueue on the
     * first call.
     */
    private fun historyQueue(): RequestQueue {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this)
        return requestQueue!!
    }

    override fun onDestroy() {
        // Stops the shared queue's dispatchers when the activity goes away. The safe call does
        // nothing if no history request was ever sent.
        requestQueue?.stop()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    // register() is called on the result of networkCheck each time the activity resumes, not only
    // at creation.
    commonclass!!.networkCheck(this).register()
    }
    /**
     * Static holders for the tapped transaction's fields. ClickPosition fills them and then copies
     * them into the bundle. Because they live in the companion object, they outlive this activity
     * instance and keep the last tapped entry's values.
     */
    companion object {
        var trans_id: String? = null
        var with_trans: String? = null
        var dep_trans: String? = null
        var _id: String? = null
        var trans_amount: String? = null
        var trans_fee: String? = null
        var trans_type: String? = null
        var trans_status: String? = null
        var trans_date: String? = null
        var coin_name: String? = null
        var trans_bank_name: String? = null
        var trans_account_number: String? = null
        var currencyType: String? = null
        var bank_ifsc: String? = null
        var address: String? = null
        var explore_link: String? = null
        var tags: String? = ""
        /**
         * Set from data.download_status by every history response of either tab. It is passed to
         * the popup along with whichever row is tapped next.
         */
        var download_status: String? = null
        var tds_fee_amt : String? = ""
        var final_amount : String? = ""
    }


    /**
     * Called by the adapter with a row position and a type string. "Deposit" reads from the
     * deposit lists and "Withdraw" from the withdraw lists; within each, selected_type chooses the
     * all, crypto or fiat list. Any other type string does nothing. The position must be valid in
     * the chosen list, or get() throws. If selected_type is none of the three values, the
     * companion fields keep the previous tap's values and those are shown.
     */
    override fun ClickPosition(position: Int, type: String?) {

          if (type == "Deposit") {
              if (selected_type.equals(""))
              {
                  trans_id = depositList!!.get(position).transactionId
                  trans_amount = depositList!!.get(position).amount
                  trans_fee = depositList!!.get(position).fee
                  trans_type = depositList!!.get(position).type
                  _id= depositList!!.get(position)._id
                  trans_status = depositList!!.get(position).status
                  trans_date = depositList!!.get(position).updatedAt
                  coin_name = depositList!!.get(position).basecoin
                  trans_bank_name = depositList!!.get(position).bank_name
                  trans_account_number = depositList!!.get(position).account_number
                  bank_ifsc = depositList!!.get(position).bank_ifsc
                  address = depositList!!.get(position).address
                  tags = depositList!!.get(position).tags
                  tds_fee_amt = depositList!!.get(position).tds_fee_amt
                  final_amount = depositList!!.get(position).final_amount

                  // The link is the entry's first explorer value with the transaction id appended:
                  // explorer "E/" and txn_id "T1" give "E/T1". An entry with no explorers gives
                  // "".
                  explore_link = if(depositList!!.get(position).explore_link.isNotEmpty()){
                   depositList!!.get(position).explore_link + trans_id
                  }else{
                      ""
                  }
                  currencyType = depositList!!.get(position).currencyType

              }
              else if(selected_type.equals("crypto"))
              {
                  trans_id = deposit_crypto_List!!.get(position).transactionId
                  trans_amount = deposit_crypto_List!!.get(position).amount
                  trans_fee = deposit_crypto_List!!.get(position).fee
                  trans_type = deposit_crypto_List!!.get(position).type
                  _id = deposit_crypto_List!!.get(position)._id
                  trans_status = deposit_crypto_List!!.get(position).status
                  trans_date = deposit_crypto_List!!.get(position).updatedAt
                  coin_name = deposit_crypto_List!!.get(position).basecoin
                  trans_bank_name = deposit_crypto_List!!.get(position).bank_name
                  trans_account_number = deposit_crypto_List!!.get(position).account_number
                  bank_ifsc = deposit_crypto_List!!.get(position).bank_ifsc
                  address = deposit_crypto_List!!.get(position).address
                  tds_fee_amt = deposit_crypto_List!!.get(position).tds_fee_amt
                  final_amount = deposit_crypto_List!!.get(position).final_amount
                  explore_link = if(deposit_crypto_List!!.get(position).explore_link.isNotEmpty()){
                      deposit_crypto_List!!.get(position).explore_link + trans_id
                  }else{
                      ""
                  }

                  currencyType = deposit_crypto_List!!.get(position).currencyType
                  tags = deposit_crypto_List!!.get(position).tags


              }
              else if(selected_type.equals("fiat"))
              {
                  trans_id = deposit_Fiat_List!!.get(position).transactionId
                  trans_amount = deposit_Fiat_List!!.get(position).amount
                  trans_fee = deposit_Fiat_List!!.get(position).fee
                  trans_type = deposit_Fiat_List!!.get(position).type
                  _id = deposit_Fiat_List!!.get(position)._id
                  trans_status = deposit_Fiat_List!!.get(position).status
                  trans_date = deposit_Fiat_List!!.get(position).updatedAt
                  coin_name = deposit_Fiat_List!!.get(position).basecoin
                  trans_bank_name = deposit_Fiat_List!!.get(position).bank_name
                  trans_account_number = deposit_Fiat_List!!.get(position).account_number
                  bank_ifsc = deposit_Fiat_List!!.get(position).bank_ifsc
                  address = deposit_Fiat_List!!.get(position).address
                  tags = deposit_Fiat_List!!.get(position).tags
                  tds_fee_amt = deposit_Fiat_List!!.get(position).tds_fee_amt
                  final_amount = deposit_Fiat_List!!.get(position).final_amount
                  explore_link = if(deposit_Fiat_List!!.get(position).explore_link.isNotEmpty()){
                      deposit_Fiat_List!!.get(position).explore_link + trans_id
                  }else{
                      ""
                  }

                  currencyType = deposit_Fiat_List!!.get(position).currencyType

              }

              // The bundle is filled and the sheet shown only when the sheet is not already added.
              // showNow commits the fragment transaction at once, so isAdded is already true for a
              // quick second tap, and that tap does nothing.
              if(!popup.isAdded){
                  bundle.putString("_id",_id)
                  bundle.putString("trans_id",trans_id)
                  bundle.putString("trans_amount",trans_amount)
                  bundle.putString("trans_fee",trans_fee)
                  bundle.putString("trans_type",trans_type)
                  bundle.putString("trans_status",trans_status)
                  bundle.putString("trans_date",trans_date)
                  bundle.putString("coin_name",coin_name)
                  bundle.putString("explore_link", explore_link)
                  bundle.putString("currencyType",currencyType)
                  bundle.putString("download_status", download_status)
                  bundle.putString("trans_bank_name", trans_bank_name)
                  bundle.putString("trans_account_number",trans_account_number)
                  bundle.putString("bank_ifsc",bank_ifsc)
                  bundle.putString("address",address)
                  bundle.putString("tags",tags)
                  bundle.putString("tds_fee_amt",tds_fee_amt)
                  bundle.putString("final_amount",final_amount)

                  popup.setArguments(bundle)
                  popup.showNow(supportFragmentManager,"popup")
              }


          }
        // Mirrors the deposit branch, reading the withdraw lists instead. Both branches run their
        // own popup guard, so the sheet is shown at most once per tap.
        if (type == "Withdraw") {
            if (selected_type.equals("")) {
                trans_id = withdrawList!!.get(position).transactionId
                trans_amount = withdrawList!!.get(position).amount
                trans_fee = withdrawList!!.get(position).fee
                trans_type = withdrawList!!.get(position).type
                _id = withdrawList!!.get(position)._id
                trans_status = withdrawList!!.get(position).status
                trans_date = withdrawList!!.get(position).updatedAt
                coin_name = withdrawList!!.get(position).basecoin
                trans_bank_name = withdrawList!!.get(position).bank_name
                trans_account_number = withdrawList!!.get(position).account_number
                bank_ifsc = withdrawList!!.get(position).bank_ifsc
                address = withdrawList!!.get(position).address
                tags = withdrawList!!.get(position).tags
                tds_fee_amt = withdrawList!!.get(position).tds_fee_amt
                final_amount = withdrawList!!.get(position).final_amount
                val link = withdrawList!!.get(position).explore_link
                explore_link = if (link.isNotEmpty()) {
                    withdrawList!!.get(position).explore_link + trans_id
                } else {
                    ""
                }
                currencyType = withdrawList!!.get(position).currencyType
            }
            else if (selected_type.equals("crypto"))
            {
                trans_id = withdraw_Crypto_List!!.get(position).transactionId
                trans_amount = withdraw_Crypto_List!!.get(position).amount
                trans_fee = withdraw_Crypto_List!!.get(position).fee
                trans_type = withdraw_Crypto_List!!.get(position).type
                _id= withdraw_Crypto_List!!.get(position)._id
                trans_status = withdraw_Crypto_List!!.get(position).status
                trans_date = withdraw_Crypto_List!!.get(position).updatedAt
                coin_name = withdraw_Crypto_List!!.get(position).basecoin
                trans_bank_name = withdraw_Crypto_List!!.get(position).bank_name
                trans_account_number = withdraw_Crypto_List!!.get(position).account_number
                bank_ifsc = withdraw_Crypto_List!!.get(position).bank_ifsc
                address = withdraw_Crypto_List!!.get(position).address
                tags = withdraw_Crypto_List!!.get(position).tags
                tds_fee_amt = withdraw_Crypto_List!!.get(position).tds_fee_amt
                final_amount = withdraw_Crypto_List!!.get(position).final_amount

                explore_link = if(withdraw_Crypto_List!!.get(position).explore_link.isNotEmpty()){
                    withdraw_Crypto_List!!.get(position).explore_link + trans_id
                }else{
                    ""
                }
                currencyType = withdraw_Crypto_List!!.get(position).currencyType

            }
            else if(selected_type.equals("fiat"))
            {
                trans_id = withdraw_Fiat_List!!.get(position).transactionId
                trans_amount = withdraw_Fiat_List!!.get(position).amount
                trans_fee = withdraw_Fiat_List!!.get(position).fee
                trans_type = withdraw_Fiat_List!!.get(position).type
                _id = withdraw_Fiat_List!!.get(position)._id
                trans_status = withdraw_Fiat_List!!.get(position).status
                trans_date = withdraw_Fiat_List!!.get(position).updatedAt
                coin_name = withdraw_Fiat_List!!.get(position).basecoin
                trans_bank_name = withdraw_Fiat_List!!.get(position).bank_name
                trans_account_number = withdraw_Fiat_List!!.get(position).account_number
                bank_ifsc = withdraw_Fiat_List!!.get(position).bank_ifsc
                address = withdraw_Fiat_List!!.get(position).address
                tags = withdraw_Fiat_List!!.get(position).tags
                tds_fee_amt = withdraw_Fiat_List!!.get(position).tds_fee_amt
                final_amount = withdraw_Fiat_List!!.get(position).final_amount
                explore_link = if(withdraw_Fiat_List!!.get(position).explore_link.isNotEmpty()){
                    withdraw_Fiat_List!!.get(position).explore_link + trans_id
                }else{
                    ""
                }

                currencyType = withdraw_Fiat_List!!.get(position).currencyType

            }
            // Same guard and the same bundle keys as the deposit branch.
            if(!popup.isAdded){
                bundle.putString("_id",_id)
                bundle.putString("trans_id",trans_id)
                bundle.putString("trans_amount",trans_amount)
                bundle.putString("trans_fee",trans_fee)
                bundle.putString("trans_type",trans_type)
                bundle.putString("trans_status",trans_status)
                bundle.putString("trans_date",trans_date)
                bundle.putString("coin_name",coin_name)
                bundle.putString("explore_link", explore_link)
                bundle.putString("currencyType",currencyType)
                bundle.putString("download_status", download_status)
                bundle.putString("trans_bank_name", trans_bank_name)
                bundle.putString("trans_account_number",trans_account_number)
                bundle.putString("bank_ifsc",bank_ifsc)
                bundle.putString("address",address)
                bundle.putString("tags",tags)
                bundle.putString("tds_fee_amt",tds_fee_amt)
                bundle.putString("final_amount",final_amount)

                popup.setArguments(bundle)
                popup.showNow(supportFragmentManager,"popup")
            }

        }

    }

    /**
     * Chooses the starting tab from the "withdraw" string extra. "withdrawal" shows the success
     * dialog and then opens the withdraw tab; "withdraw" opens the withdraw tab; anything else,
     * including a missing extra, opens the deposit tab. equals on a null String? is Kotlin's
     * null-safe extension, so a missing extra falls through to the else branch without throwing.
     */
    fun getIntentdata() {
        if (intent.getStringExtra("withdraw").equals("withdrawal")) {
            // The dialog is shown first, and withdrawLayout then fetches the history behind it.
            successpopup()
            withdrawLayout()
        }
        else if (!intent.getStringExtra("withdraw")
                .isNullOrEmpty() && intent.getStringExtra("withdraw").equals("withdraw")
        ) {
            withdrawLayout()
        }
        else {
            DepositeLayout()
        }
    }

    /**
     * Shows a full-width success dialog. setCancelable(false) blocks the back press and outside
     * taps, so only the okbtn view closes it.
     */
    fun successpopup() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.success_popup)
        val window = dialog.window
        // A transparent window background lets only the layout's own drawing show. The width is
        // set to MATCH_PARENT before show().
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        // Looked up after show(). The success_popup layout must contain okbtn, because with
        // setCancelable(false) that button is the only way to close the dialog.
        val okButton = dialog.findViewById<TextView>(R.id.okbtn)
        okButton?.setOnClickListener {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                dialog.dismiss()
            }
        }

    }

    /**
     * Wires the All, Crypto and Fiat buttons. Each one sets selected_type and, for the tab given
     * by tag, passes the matching list to the shared adapter's notify if that list has entries. If
     * the list is empty, the tab's RecyclerView is hidden and nodata is shown instead, and the
     * adapter is not given the empty list. No request is sent: the lists come from the last
     * response.
     */
    fun chooseType() {
        findViewById<Button>(R.id.crypto).setOnClickListener {
            selected_type = "crypto"

            // tag 0 is the withdraw tab.
            if (tag ==0){
                if (withdraw_Crypto_List!!.isNotEmpty()) {
                    withdrawDepoit_histroyAdapter!!.notify(withdraw_Crypto_List!!)
                    findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                }else{
                    findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                }

            }else{
                if(deposit_crypto_List!!.isNotEmpty()){
                    withdrawDepoit_histroyAdapter!!.notify(deposit_crypto_List!!)
                    findViewById<RecyclerView>(R.id.depositrecyclerview).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                }else{
                    findViewById<RecyclerView>(R.id.depositrecyclerview).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                }

            }
        }
        findViewById<Button>(R.id.fiat).setOnClickListener {
            selected_type = "fiat"
            if (tag == 0){
                if (withdraw_Fiat_List!!.isNotEmpty()) {
                    withdrawDepoit_histroyAdapter!!.notify(withdraw_Fiat_List!!)
                    findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                }else{
                    findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                }
            }else{
                if(deposit_Fiat_List!!.isNotEmpty()){
                    withdrawDepoit_histroyAdapter!!.notify(deposit_Fiat_List!!)
                    findViewById<RecyclerView>(R.id.depositrecyclerview).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                }else{
                    findViewById<RecyclerView>(R.id.depositrecyclerview).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                }
            }
        }
        // All goes back to the full list of the open tab.
        findViewById<Button>(R.id.allorders).setOnClickListener {
            selected_type = ""

            if (tag == 0){
                if(withdrawList!!.isNotEmpty()) {
                    withdrawDepoit_histroyAdapter!!.notify(withdrawList!!)
                    findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                }else{
                    findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                }
            }else{
                if(depositList!!.isNotEmpty()) {
                    withdrawDepoit_histroyAdapter!!.notify(depositList!!)
                    findViewById<RecyclerView>(R.id.depositrecyclerview).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                }else{
                    findViewById<RecyclerView>(R.id.depositrecyclerview).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                }
            }

        }
    }


    /**
     * Tab headers. Each tap resets selected_type to "", so the adapter built from the new response
     * uses that tab's full list. It then switches the tab, which also sends a fresh request.
     */
    fun changeLayouts() {
        findViewById<TextView>(R.id.withdraw).setOnClickListener {
            selected_type=""
            dep_or_With = "deposit"
            withdrawLayout()
        }
        findViewById<TextView>(R.id.deposit).setOnClickListener {
            selected_type=""
            dep_or_With = "withdraw"
            DepositeLayout()
        }
    }


    /**
     * Switches the views to the withdraw tab, queues a withdraw history request and sets tag to 0.
     * The request is asynchronous, so tag is already 0 by the time its response is parsed. Any
     * exception thrown inside is caught and ignored.
     */
    fun withdrawLayout() {
        try {
            findViewById<TextView>(R.id.withdraw).setTextColor(ContextCompat.getColor(this, R.color.green))
            findViewById<TextView>(R.id.deposit).setTextColor(ContextCompat.getColor(this, R.color.black))
            findViewById<View>(R.id.withdrawview).visibility = View.VISIBLE
            findViewById<View>(R.id.depositview).visibility = View.GONE
            // History is fetched every time this tab is shown, not only the first time.
            withdrawHistroy("")
            findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.VISIBLE
            findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.depositrecyclerview).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.deposit_refresh).visibility = View.GONE
            tag = 0

        } catch (e: Exception) {
        }
    }


    /**
     * Switches the views to the deposit tab, queues a deposit history request and sets tag to 1.
     * As with withdrawLayout, the response arrives after tag is set, and exceptions are caught and
     * ignored.
     */
    fun DepositeLayout() {

        try {
            findViewById<TextView>(R.id.withdraw).setTextColor(ContextCompat.getColor(this, R.color.black))
            findViewById<TextView>(R.id.deposit).setTextColor(ContextCompat.getColor(this, R.color.green))
            findViewById<View>(R.id.withdrawview).visibility = View.GONE
            findViewById<View>(R.id.depositview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.withdraw_refresh).visibility = View.GONE
            findViewById<RecyclerView>(R.id.depositrecyclerview).visibility = View.VISIBLE
            findViewById<SwipeRefreshLayout>(R.id.deposit_refresh).visibility = View.VISIBLE
            depositHistroy("")
            tag=1
        } catch (e: Exception) {
        }
    }


    /**
     * Posts the withdraw history query. In the response it rebuilds the three withdraw lists and
     * attaches a new adapter and layout manager to withdrawrecyclerview. The body is serialised to
     * a string here and sent through getBody.
     */
    fun withdrawHistroy(type: String) {
        commonclass!!.loaderViewdd(this)
        val jsonObject = JSONObject()
        // user_id and token are read from shared preferences at call time, so every request
        // carries the current login.
        jsonObject.put("user_id", this.sharedPref!!.getID("loginId"))
        jsonObject.put("token", this.sharedPref!!.getToken("token"))
        jsonObject.put("search", "")
        jsonObject.put("from_date", "")
        jsonObject.put("to_date", "")
        jsonObject.put("coin", "")
        // A fixed query: no search, date or coin filter, sorted desc by sortBy "1", first page
        // (pageNum "0") with pageSize "50". Every value is sent as a JSON string.
        jsonObject.put("sortOrder", "desc")
        jsonObject.put("sortBy", "1")
        jsonObject.put("type", "Withdraw")
        jsonObject.put("pageSize", "50")
        jsonObject.put("pageNum", "0")
        val requestBody = jsonObject.toString()

        val url = Api.WITHDRAWHISTROY
        // The empty JSONObject given to the constructor is not what is sent; getBody below returns
        // requestBody instead.
        val requestresponses: JsonObjectRequest = object : JsonObjectRequest(Method.POST, url, JSONObject(),
            Response.Listener<JSONObject> { response ->
                val data = response!!.optJSONObject("data")
                val userdataArray = data?.optJSONArray("data")
                if (data == null || userdataArray == null) {
                    commonclass!!.clossDialogue(this)
                    return@Listener
                }
                // Stored in the companion field so the next row tap passes it to the popup.
                download_status = data.optString("download_status")
                if (userdataArray != null) {
                    // The loader closes once data.data is read. A response missing data or
                    // data.data closes it earlier and returns before this line.
                    commonclass!!.clossDialogue(this)
                    // Visibility is set here from the raw array length before parsing, and set
                    // again from withdrawList's size after the loop completes.
                    if (userdataArray.length() == 0) {
                        findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.VISIBLE
                    }
                    // The lists are cleared before refilling, so each response replaces the old
                    // entries instead of appending to them.
                    withdrawList!!.clear()
                    withdraw_Crypto_List!!.clear()
                    withdraw_Fiat_List!!.clear()
                    try {
                        // getJSONObject throws for an element that is not an object. The catch
                        // below then closes the loader, and the lists keep only the entries parsed
                        // so far while the old adapter stays attached.
                        for (i in 0 until userdataArray.length()) {
                            val userDetailsObject = userdataArray.getJSONObject(i)
                            // optString returns "" for a missing key, so absent fields become
                            // empty strings, not null.
                            val datetime = userDetailsObject.optString("datetime")
                            val currencyType = userDetailsObject.optString("currency_type")
                            val coin = userDetailsObject.optString("coin")
                            val amount = userDetailsObject.optString("amount")
                            val transactionId = userDetailsObject.optString("txn_id")
                            val status = userDetailsObject.optString("status")
                            val fee = userDetailsObject.optString("fees")
                            val account_number = userDetailsObject.optString("account_number")
                            val bankName = userDetailsObject.optString("bank_name")
                            val types = userDetailsObject.optString("type")
                            val _id = userDetailsObject.optString("_id")
                            val address = userDetailsObject.optString("address")
                            val bank_ifsc = userDetailsObject.optString("bank_ifsc")
                            // The memo field is stored as tags and transfer_amount as
                            // final_amount, which are the names ClickPosition reads.
                            val tags = userDetailsObject.optString("memo")
                            val tds_fee_amt = userDetailsObject.optString("tds_fee_amt")
                            val final_amount = userDetailsObject.optString("transfer_amount")
                            val explore = userDetailsObject.optJSONArray("explorers")

                            var explore_link = ""
                            // Only the first explorers element is kept, through its toString. A
                            // missing or empty array leaves explore_link as "".
                            if (explore != null && explore.length() >0){

                                val links = explore[0]
                                explore_link = links.toString()
                            }
                            // Entries are split by exact, case-sensitive currency_type: "Crypto"
                            // goes to the crypto list, and every other value, including "" for a
                            // missing field, goes to the fiat list. Every entry also goes to
                            // withdrawList. For example, types Crypto, X and missing give crypto
                            // 1, fiat 2, all 3.
                            if (currencyType.equals("Crypto")) {
                                withdraw_Crypto_List!!.add(
                                    withdrawhistroy(
                                        address, bank_ifsc, datetime, status,
                                        amount, currencyType, coin, transactionId,
                                        account_number, bankName, fee,
                                        "transactionIdURL", types, _id, explore_link, tags,tds_fee_amt, final_amount
                                    )
                                )
                            }
                            if (!currencyType.equals("Crypto")) {
                                withdraw_Fiat_List!!.add(
                                    withdrawhistroy(
                                        address, bank_ifsc, datetime, status,
                                        amount, currencyType, coin, transactionId,
                                        account_number, bankName, fee,
                                        "transactionIdURL", types, _id, explore_link, tags,tds_fee_amt,final_amount
                                    )
                                )
                            }
                            withdrawList!!.add(
                                withdrawhistroy(
                                    address, bank_ifsc, datetime, status, amount, currencyType,
                                    coin, transactionId, account_number, bankName, fee,
                                    "transactionIdURL", types, _id, explore_link, tags,tds_fee_amt,final_amount
                                )
                            )
                        }
                        // Checked again after parsing, so nodata matches the list that is actually
                        // shown.
                        if (withdrawList!!.size == 0) {
                            findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.withdrawrecyclerview).visibility = View.VISIBLE
                        }
                        // A new layout manager, and below it a new adapter, are attached on every
                        // response.
                        findViewById<RecyclerView>(R.id.withdrawrecyclerview).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

                        // The adapter is built over the list for the current filter, so a
                        // pull-to-refresh keeps the chosen filter, and ClickPosition indexes the
                        // same list.
                        if (selected_type.equals("")) {
                            withdrawDepoit_histroyAdapter = WithdrawDepoit_histroyAdapter(withdrawList!!, this, this,"withdraw")
                        }else if(selected_type.equals("crypto")){
                            withdrawDepoit_histroyAdapter = WithdrawDepoit_histroyAdapter(withdraw_Crypto_List!!, this, this,"withdraw")

                        }else if(selected_type.equals("fiat")){
                            withdrawDepoit_histroyAdapter = WithdrawDepoit_histroyAdapter(withdraw_Fiat_List!!, this, this,"withdraw")
                        }
                        findViewById<RecyclerView>(R.id.withdrawrecyclerview).adapter = withdrawDepoit_histroyAdapter


                    } catch (e: Exception) {
                        // Parsing failures close the loader; the lists may then hold a partial
                        // result.
                        commonclass!!.clossDialogue(this)
                    }
                }
            }, Response.ErrorListener { error ->
                commonclass!!.clossDialogue(this)


            }){
            // kb-type is always "android". kb-token is added only when preference an_jt_status is
            // "1". In that case getJToken receives an_ex_t parsed as an Int, or 50000 when an_ex_t
            // is null or empty. A null an_jt_status throws at the !!, and a non-numeric an_ex_t
            // throws in toInt().
            override fun getHeaders(): Map<String, String> {
                val params : MutableMap<String, String> = HashMap()
                if(sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()){
                    if(sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")){
                        if(sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()){
                            params.put("kb-token",commonclass!!.getJToken(50000))
                            params.put("kb-type","android")
                        }else{
                            params.put("kb-token",commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt()))
                            params.put("kb-type","android")
                        }
                    }else{
                        params.put("kb-type","android")
                    }
                }else{
                    params.put("kb-type","android")
                }
                return params
            }
            // Sends the string built above as UTF-8, matching the charset declared in
            // getBodyContentType.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

        }

        // Initial timeout 0 ms, one retry, backoff multiplier 1.
        requestresponses.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        // One request queue is created on first use and reused for later calls.
        historyQueue().add(requestresponses)

    }

    /**
     * Sends the same query as withdrawHistroy with type "Deposit" to Api.DEPOSITHISTROY. The
     * response fills the deposit lists and attaches a new adapter and layout manager to
     * depositrecyclerview.
     */
    fun depositHistroy(type: String) {

        commonclass!!.loaderViewdd(this)
        val jsonObject = JSONObject()
        jsonObject.put("user_id", this.sharedPref!!.getID("loginId"))
        jsonObject.put("token", this.sharedPref!!.getToken("token"))
        jsonObject.put("search", "")
        jsonObject.put("from_date", "")
        jsonObject.put("to_date", "")
        jsonObject.put("coin", "")
        jsonObject.put("sortOrder", "desc")
        jsonObject.put("sortBy", "1")
        jsonObject.put("type", "Deposit")
        jsonObject.put("pageSize", "50")
        jsonObject.put("pageNum", "0")

        val requestBody = jsonObject.toString()
        val url = Api.DEPOSITHISTROY

        val requestresponses: JsonObjectRequest = object : JsonObjectRequest(Method.POST, url, JSONObject(),
            Response.Listener<JSONObject> { response ->
               System.out.print(response)
                // A response without data or data.data closes the loader and returns early,
                // keeping the previous deposit lists.
                val data = response!!.optJSONObject("data")
                val datas = data?.optJSONArray("data")
                if (data == null || datas == null) {
                    commonclass!!.clossDialogue(this)
                    return@Listener
                }
                download_status = data.optString("download_status")
                if (datas != null) {
                    commonclass!!.clossDialogue(this)
                    // Unlike the withdraw response, only nodata is toggled here;
                    // depositrecyclerview keeps the visibility that DepositeLayout or chooseType
                    // gave it.
                    if (datas.length() < 1) {
                        findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                    }
                    // The lists are cleared before refilling, so each response replaces the
                    // previous entries.
                    depositList!!.clear()
                    deposit_crypto_List!!.clear()
                    deposit_Fiat_List!!.clear()

                    try {

                        for (i in 0 until datas.length()) {
                            // optJSONObject yields null for an element that is not an object. The
                            // optString call on the next line then throws, and the catch below
                            // handles it with the lists partly filled.
                            val userDetailsObject = datas.optJSONObject(i)
                            val datetime  = userDetailsObject.optString("datetime")
                            val currencyType  = userDetailsObject.optString("currency_type")
                            val coin  = userDetailsObject.optString("coin")
                            val amount  = userDetailsObject.optString("amount")
                            val transactionId  = userDetailsObject.optString("txn_id")
                            val status  = userDetailsObject.optString("status")
                            val types  = userDetailsObject.optString("type")
                            val _id  = userDetailsObject.optString("_id")
                            val account_number  = userDetailsObject.optString("account_number")
                            val bankName  = userDetailsObject.optString("bank_name")
                            val bank_ifsc  = userDetailsObject.optString("bank_ifsc")
                            val fee  = userDetailsObject.optString("fees")
                            val address  = userDetailsObject.optString("address")
                            val tags  = userDetailsObject.optString("memo")
                            val tds_fee_amt  = userDetailsObject.optString("tds_fee_amt")
                            val final_amount  = userDetailsObject.optString("transfer_amount")
                            val explore = userDetailsObject.optJSONArray("explorers")

                            var explore_link = ""
                            if (explore != null && explore.length() >0){

                                val links = explore[0]
                                explore_link = links.toString()
                            }
                            // Crypto deposits are stored with "" for account_number and bank_name,
                            // while the fiat and all lists keep those values. tds_fee_amt is ""
                            // for every deposit entry. As a result, a crypto deposit tapped under
                            // All carries bank fields that the same entry shows empty under
                            // Crypto.
                            if (currencyType.equals("Crypto")) {
                                deposit_crypto_List!!.add(
                                    withdrawhistroy(
                                        address,
                                        bank_ifsc,
                                        datetime,
                                        status,
                                        amount,
                                        currencyType,
                                        coin,
                                        transactionId,
                                        "",
                                        "",
                                        fee,
                                        "transactionIdURL",
                                        types,
                                        _id,
                                        explore_link,
                                        tags,
                                        "",
                                        final_amount
                                    )
                                )
                            }
                            // Any currency_type other than exactly "Crypto", including "" for a
                            // missing field, lands in the fiat list.
                            if (!currencyType.equals("Crypto")) {
                                deposit_Fiat_List!!.add(
                                    withdrawhistroy(
                                        address,
                                        bank_ifsc,
                                        datetime,
                                        status,
                                        amount,
                                        currencyType,
                                        coin,
                                        transactionId,
                                        account_number,
                                        bankName,
                                        fee,
                                        "transactionIdURL",
                                        types,
                                        _id,
                                        explore_link,
                                        tags,
                                        "",
                                        final_amount
                                    )
                                )
                            }
                            // Every entry is also added to depositList, so its size equals the
                            // crypto and fiat sizes added together.
                            depositList!!.add(
                                withdrawhistroy(
                                    address,
                                    bank_ifsc,
                                    datetime,
                                    status,
                                    amount,
                                    currencyType,
                                    coin,
                                    transactionId,
                                    account_number,
                                    bankName,
                                    fee,
                                    "transactionIdURL",
                                    types,
                                    _id,
                                    explore_link,
                                    tags,
                                    "",
                                    final_amount

                                )
                            )

                        }

                        // A fresh layout manager and adapter are attached on every deposit
                        // response.
                        findViewById<RecyclerView>(R.id.depositrecyclerview).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

                        // The adapter is built over the list for the current filter, which is the
                        // same list ClickPosition reads for "Deposit" taps.
                        if (selected_type.equals("")) {
                            withdrawDepoit_histroyAdapter = WithdrawDepoit_histroyAdapter(depositList!!, this, this,"deposit")
                        }else if(selected_type.equals("crypto")){
                            withdrawDepoit_histroyAdapter = WithdrawDepoit_histroyAdapter(deposit_crypto_List!!, this, this,"deposit")

                        }else if(selected_type.equals("fiat")){
                            withdrawDepoit_histroyAdapter = WithdrawDepoit_histroyAdapter(deposit_Fiat_List!!, this, this,"deposit")
                        }
                        findViewById<RecyclerView>(R.id.depositrecyclerview).adapter = withdrawDepoit_histroyAdapter

                        // Checked after the adapter is attached; an empty depositList shows
                        // nodata.
                        if (depositList!!.size == 0) {
                            findViewById<LinearLayout>(R.id.nodata).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.nodata).visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        // Parsing failures close the loader; the deposit lists may hold a partial
                        // result.
                        commonclass!!.clossDialogue(this)
                    }
                }
            },
            Response.ErrorListener { error ->

                commonclass!!.clossDialogue(this)
            }){
            // The same header rules as the withdraw request: kb-type is always "android", and
            // kb-token is added only when an_jt_status is "1".
            override fun getHeaders(): Map<String, String> {

                val params : MutableMap<String, String> = HashMap()
                if(sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()){
                    if(sharedPref!!.getPreferenz("an_jt_status")!!.equals("1")){
                        if(sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()){
                            params.put("kb-token",commonclass!!.getJToken(50000))
                            params.put("kb-type","android")

                        }else{
                            params.put("kb-token",commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt()))
                            params.put("kb-type","android")
                        }
                    }else{
                        params.put("kb-type","android")
                    }
                }else{
                    params.put("kb-type","android")
                }
                return params
            }
            override fun getBody(): ByteArray { return requestBody.toByteArray(Charsets.UTF_8) }
            override fun getBodyContentType(): String { return "application/json; charset=utf-8" } }
        // Same retry policy as the withdraw request: 0 ms initial timeout, one retry, backoff
        // multiplier 1.
        requestresponses.retryPolicy = DefaultRetryPolicy(0, 1, 1f)
        // Queued on the same lazily created queue as the withdraw request.
        historyQueue().add(requestresponses)

    }

}
