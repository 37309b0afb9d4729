/*
 * Shows the signed-in user's wallet as a list of per-asset balances, with a search filter, a
 * switch that limits the list to non-zero holdings, and a pie chart of each asset's share.
 * onResume, fundsOnresume, refresh and the swipe gesture set which views are visible from the
 * stored login flag, rebind the list, and call fundsApi_retrofit. That call fetches balances,
 * rebuilds coinlist and walletlist, fills the totals and per-asset status in the companion fields,
 * starts profile_Status and redraws the chart. loadAdapter binds whichever list the switch
 * selects, and updateFilter builds templist from that same list. A row tap through
 * getClickPosition copies the chosen row into companion fields, so the lists must stay in the
 * order the adapter was given.
 */
package com.application.koinbazar.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.FundsAdapter
import com.application.koinbazar.Livedata.StatusViewModel
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.UserProfile
import com.application.koinbazar.model.fundsrow
import com.application.koinbazar.ui.markettrades.fragments.bottomsheet.ServerMaintanence_BottomFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.thekhaeng.pushdownanim.PushDownAnim
import java.text.DecimalFormat
import java.util.HashMap
import kotlinx.android.synthetic.main.funds_fragment.view.*
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback

/**
 * Implements FundsAdapter.getPosition so that row taps arrive in getClickPosition, and
 * OnChartValueSelectedListener so that slice taps arrive in onValueSelected. Nearly every method
 * dereferences mView with !!, so none of them may run before onCreateView has set it.
 */
class Funds_unsigned : Fragment(), FundsAdapter.getPosition, OnChartValueSelectedListener {


    /**
     * Root of the inflated layout, assigned only in onCreateView. Every view lookup goes through
     * it with !!, so calling a method before the view exists throws a NullPointerException.
     */
    var mView : View? = null
    var fundsadapter : FundsAdapter? = null
    /**
     * Set only by getClickPosition. Reading it before the first row tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: fundsrow
    var sharedPref : SharedPreference? = null
    var api_connection = false
    /**
     * True while the search field is open. The search icon sets it, and cancel, refresh and
     * fundsApi_retrofit clear it. getClickPosition reads it to decide whether a tapped position
     * indexes templist, and the chart code reads it to keep the chart hidden during a search.
     */
    var search_click = false
    /**
     * Records whether the last balance response had chart data. Each routine that restores the
     * normal layout reads it to decide whether the chart is shown, so the chart does not reappear
     * empty.
     */
    var pie_chart = false
    /**
     * Formatted total balance of the wallet row currently being parsed. It is overwritten on each
     * pass of the loop in fundsApi_retrofit and holds no lasting meaning afterwards.
     */
    var totalamount: String? = null
    lateinit var statusViewModel: StatusViewModel
    /**
     * Every wallet row from the last response that had a non-empty wallet array, in server order.
     * It is shown when the hide switch is off.
     */
    var coinlist = ArrayList<fundsrow>()
    /**
     * Only the rows whose total_balance is above zero. It is shown when the hide switch is on.
     */
    var walletlist = ArrayList<fundsrow>()
    /**
     * Search results rebuilt on each keystroke by updateFilter. The adapter bound during a search
     * holds this same list object, so clearing it elsewhere also empties what that adapter shows.
     */
    var templist = ArrayList<fundsrow>()
    /**
     * Running sum of the chart values. It is reset to 0.0 before each sum and then used as the
     * denominator for slice percentages.
     */
    var total_pievalue : Double? = 0.0
    var coinname_list = ArrayList<String>()
    var chartlabel = ArrayList<String>()
    var symbollist: String? = ""
    var replace_currencylist: String? = ""
    var replace_currencylist1: String? = ""
    var popup = ServerMaintanence_BottomFragment()
    var gson = Gson()

    /**
     * Slice colours parsed from the response, where colour i belongs to chart entry i. The list is
     * cleared and refilled together with the chart data on every response.
     */
    val colors = java.util.ArrayList<Int>()
    /**
     * Chart entries built by fundsApi_retrofit and read by showPieChartNew. The list is cleared
     * before each rebuild, so slices from an earlier response never pile up.
     */
    val pieEntries_new = java.util.ArrayList<PieEntry>()

    lateinit var userProfile: UserProfile
    var commonclass: Commonclass? = null
    /**
     * Volley queue created on first use in profile_Status and reused after that. onDestroy stops
     * it and drops it.
     */
    private var requestQueue: RequestQueue? = null


    /**
     * Static fields shared by every instance of the class. fundsApi_retrofit, profile_Status,
     * onResume, fundsOnresume and getClickPosition write them. They keep their last values after
     * the fragment is destroyed.
     */
    companion object {
        /**
         * Assigned in onCreateView. Reading it before any instance has created its view throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance : Funds_unsigned
        var withdrawfee: String? = null
        var totalBalance: String? = null
        var totalBTCBalance: String? = null
        var totalINRBalance: String? = null
        var totalUSDTBalance: String? = null
        var profileStatus: String? = null
        var country: String? = null
        var withdrawStatus: String? = null
        var withdraw_text: String? = null
        var mindeposit : String? = null
        var maxdeposit : String? = null
        var deposit_text : String? = null
        var withdrawTypeStatus: String? = null
        var depositeTypeStatus: String? = null
        var depositStatus: String? = null
        var lightIcon: String? = null
        var darkIcon: String? = null
        var coinname: String? = null
        var kycverified: String? = null
        var maxwithdraw : String? = null
        var minwithdraw : String? = null
        var coinsym_name: String? = null
        var cointype: String? = null
        var slowfee: String? = null
        var total: String? = null
        var dataname: String? = null
        var withdrawstatuss: String? = ""
        var currency_symbol: String? = null
        var securetype: String? = null
        var kycstatus: String? = null
        var addbankStatus: String? = null
        var userTFAStatus: String? = null
        var kycVerifiedText: String? = null
        var bankstatus: String? = null
        var upiStatus: String? = null
        var bank_counts: String? = null
        var corporate_type: String? = null
        var corporate_verified: String? = null
        var corporate_verified_text: String? = null
        var kycAdhaar_status: String? = null
        var checkList:String? = null
        var main_securityType: String? = null
        var main_deposit_status: String? = null
        var main_withdraw_status: String? = null
        var main_deposit_text: String? = null
        var main_withdraw_text: String? = null
    }

    /**
     * Returns the fragment that most recently ran onCreateView, which is not necessarily the
     * receiver this method is called on.
     */
    fun getInstance(): Funds_unsigned {
        return instance
    }

    /**
     * Inflates the layout, sets up the helpers and wires every listener. It starts no data
     * loading; onResume does that.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mView = inflater.inflate(R.layout.funds_fragment, container, false)
        sharedPref = SharedPreference(activity as Context)
        commonclass = Commonclass()
        // Slice taps are routed to onValueSelected on this fragment.
        mView!!.pieChart_view.setOnChartValueSelectedListener(this)

        // Publishes this fragment through the companion so that callers holding only the class can
        // reach the live instance.
        instance = this

        mView!!.searchview.visibility = View.GONE
        mView!!.cancell.visibility = View.GONE



        // Opening search hides the balance summary, the chart, the switch and the history block,
        // leaving only the search field and the list.
        mView!!.fund_search_icon.setOnClickListener {
            search_click = true
            mView!!.fund_searchView.visibility = View.VISIBLE
            setFocus(mView!!.fund_searchView)
            mView!!.fund_searchView.requestFocus()

            // Asks Commonclass to raise the keyboard for the field that was just focused. The
            // private showSoftKeyboard here is not used for this.
            commonclass!!.showSoftKeyboard(requireActivity(),mView!!.fund_searchView)

            mView!!.fund_searchView.text.clear()
            mView!!.fund_searchView.setText("")
            mView!!.fund_cancel.visibility = View.VISIBLE
            mView!!.fund_search_icon.visibility = View.GONE
            mView!!.fund_search_icon.visibility = View.GONE
            mView!!.hide_switch.visibility = View.GONE
            mView!!.hidetxt.visibility = View.GONE
            mView!!.view.visibility = View.GONE
            mView!!.card.visibility = View.GONE
            mView!!.pieChart_view.visibility = View.GONE
            mView!!.funds_deposit_cons.visibility = View.GONE
        }

        // Closing search undoes the layout changes made when it opened. The chart comes back only
        // if pie_chart says the last response had chart data. The list is then rebound to the full
        // coin or wallet list.
        mView!!.fund_cancel.setOnClickListener {

            hideSoftKeyboard(requireActivity(), mView!!)
            search_click = false
            commonclass!!.showHideKeyboard(requireActivity(),mView!!.fund_searchView)
            mView!!.no_data_search.visibility = View.GONE

            mView!!.fund_searchView.visibility = View.GONE
            mView!!.fund_cancel.visibility = View.GONE
            mView!!.fund_search_icon.visibility = View.VISIBLE
            mView!!.fund_searchView.setText("")
            mView!!.fund_searchView.clearFocus()
            mView!!.hide_switch.visibility = View.VISIBLE
            mView!!.hidetxt.visibility = View.VISIBLE
            mView!!.view.visibility = View.VISIBLE
            mView!!.card.visibility = View.VISIBLE

            if (pie_chart == false)
            {
                mView!!.pieChart_view.visibility = View.GONE
            }
            else{
                mView!!.pieChart_view.visibility = View.VISIBLE
            }
            mView!!.funds_deposit_cons.visibility = View.VISIBLE

            // Rebinds the full list that the switch selects, which drops the filtered templist
            // from view. The two logs that follow report the sizes of both lists.
            if (requireView().hide_switch.isChecked) {
                fundsadapter = FundsAdapter(walletlist,this, requireContext())
                mView!!.funds_recycler.adapter = fundsadapter
                fundsadapter!!.notify(walletlist)
            } else {
                fundsadapter = FundsAdapter(coinlist,this, requireContext())
                mView!!.funds_recycler.adapter = fundsadapter
                fundsadapter!!.notify(coinlist)
            }
            Log.d("CreateViewLISTZ","wal "+walletlist.size)
            Log.d("CreateViewLISTZ","coin "+coinlist.size)




        }

        // Every text change refilters the list at once. beforeTextChanged and afterTextChanged are
        // left empty.
        mView!!.fund_searchView.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d("Funds_unsigned_","onTextChanged: "+s)
                updateFilter(s.toString())
            }
            override fun afterTextChanged(s: Editable) {

            }

        })


        // Pull-to-refresh shows the logged-in layout and refetches, or shows the sign-in prompt
        // when the stored flag is not "true". The spinner is stopped straight away instead of
        // waiting for the network call.
        mView!!.swipe_refresh.setOnRefreshListener {
            // The login flag is kept as a string, so only the exact value "true" counts as logged
            // in.
            if (sharedPref!!.getloginstatus("loginstatus") == "true") {
                mView!!.no_data_search.visibility = View.GONE
                mView!!.withoutlogin.visibility = View.GONE
                mView!!.view.visibility = View.VISIBLE
                mView!!.card.visibility = View.VISIBLE

                if (pie_chart == false)
                {
                    mView!!.pieChart_view.visibility = View.GONE
                }
                else{
                    mView!!.pieChart_view.visibility = View.VISIBLE
                }
                mView!!.funds_recycler.visibility = View.VISIBLE
                mView!!.funds_deposit_cons.visibility = View.VISIBLE

                mView!!.fund_searchView.visibility = View.GONE
                mView!!.fund_cancel.visibility = View.GONE

                mView!!.fund_search_icon.visibility = View.VISIBLE

                mView!!.fund_searchView.clearFocus()
                mView!!.hide_switch.visibility = View.VISIBLE
                mView!!.hidetxt.visibility = View.VISIBLE

                hideSoftKeyboard(requireActivity(), mView!!)

                fundsApi_retrofit()
            } else {


                mView!!.withoutlogin.visibility = View.VISIBLE
                mView!!.view.visibility = View.GONE
                mView!!.card.visibility = View.GONE
                mView!!.pieChart_view.visibility = View.GONE
                mView!!.funds_recycler.visibility = View.GONE
                mView!!.funds_deposit_cons.visibility = View.GONE

            }
            mView!!.swipe_refresh.isRefreshing = false
        }


        // Plays a shrink animation on the sign-in button and ignores any failure to load it.
        // LoginActivity opens whether or not the animation ran.
        mView!!.without_login_btn.setOnClickListener {
            try {
                val button = mView!!.findViewById(R.id.without_login_btn) as Button
                button.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.scale_down
                    )
                )
            } catch (e: Exception) {
            }
            startActivity(Intent(activity, LoginActivity::class.java))
        }

        // Tapping the deposit/withdraw block opens the history screen. The extra "withdraw" is
        // passed as both key and value.
        PushDownAnim.setPushDownAnimTo(mView!!.funds_deposit_cons)
            .setScale(
                PushDownAnim.MODE_STATIC_DP,
                15f
            )
            .setDurationPush(50L).setDurationRelease(125L).setOnClickListener {
                val intent = Intent(context, Withdraw_DepositHistroy::class.java)
                intent.putExtra("withdraw", "withdraw")
                this.startActivity(intent)
            }



        // Flipping the switch only rebinds the full coin or wallet list. Any text already typed in
        // the search field is not applied again.
        mView!!.hide_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            loadAdapter()


        }

        return mView
    }


    /**
     * Must run after fundsApi_retrofit has filled pieEntries_new and colors, because both are read
     * here by index. Slice value text is turned off by setDrawValues(false). The percentage the
     * user sees therefore comes from each entry's label, and the PercentFormatter has no visible
     * effect.
     */
    private fun showPieChartNew() {
        val pieDataSet = PieDataSet(pieEntries_new, "")
        pieDataSet.valueTextSize = 12f
        pieDataSet.colors = colors
        val data = PieData(pieDataSet)
        pieDataSet.xValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE
        pieDataSet.valueTextColor = resources.getColor(R.color.sameblack)
        pieDataSet.sliceSpace = 2f
        pieDataSet.selectionShift = 8f
        mView!!.pieChart_view.holeRadius = 0.1f
        mView!!.pieChart_view.setTransparentCircleRadius(1.1f)
        mView!!.pieChart_view.setEntryLabelTextSize(10f)
        mView!!.pieChart_view.setDrawEntryLabels(true)
        mView!!.pieChart_view.setEntryLabelColor(resources.getColor(R.color.sameblack))
        // Pattern for one decimal place with grouping. It only matters if value drawing is
        // switched back on.
        val percentFormat = DecimalFormat("###,###,##0.0")
        pieDataSet.valueFormatter = PercentFormatter(percentFormat)
        mView!!.pieChart_view.setUsePercentValues(true)
        pieDataSet.valueTypeface = Typeface.DEFAULT
        pieDataSet.valueLineColor = Color.TRANSPARENT
        data.setDrawValues(false)
        mView!!.pieChart_view.setData(data)
        mView!!.pieChart_view.invalidate()

        // watermark image drawn in the centre of the chart
        val spanString = SpannableString(".")
        // A one-character string is used so that the image span covering index 0 to 1 replaces
        // that character with the watermark drawable in the chart centre.
        val d: Drawable = ContextCompat.getDrawable(requireContext(), R.drawable.kb_watermark)!!
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
        spanString.setSpan(ImageSpan(d, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_COMPOSING)
        mView!!.pieChart_view.setCenterText(spanString)
    }

    /**
     * Chart-level settings: percent mode, no description, no rotation, tap to highlight, and a
     * transparent hole. The legend is switched off, so its font, size, form and spacing settings
     * only apply if it is enabled again.
     */
    private fun initPieChart() {
        mView!!.pieChart_view.setUsePercentValues(true)
        mView!!.pieChart_view.getDescription().setEnabled(false)
        mView!!.pieChart_view.setRotationEnabled(false)
        mView!!.pieChart_view.setDragDecelerationFrictionCoef(0.95f)
        mView!!.pieChart_view.setHighlightPerTapEnabled(true)
        mView!!.pieChart_view.getLegend().setWordWrapEnabled(true)
        mView!!.pieChart_view.setHoleColor(Color.parseColor("#00000000"))
        mView!!.pieChart_view.legend!!.isEnabled = false
        mView!!.pieChart_view.legend.textSize = 14f
        mView!!.pieChart_view.legend.typeface = Typeface.DEFAULT_BOLD
        mView!!.pieChart_view.legend.textColor = resources.getColor(R.color.black)

        mView!!.pieChart_view.legend.mNeededHeight = 130f
        mView!!.pieChart_view.legend.xEntrySpace = 25f
        mView!!.pieChart_view.legend.form = Legend.LegendForm.CIRCLE



    }


    fun getUserStatus() {
        try {
            (activity as HomeActivity).statusViewModel.profileStatus
                .observe(viewLifecycleOwner) { profile ->
                    kycVerifiedText = profile.kycVerifiedText
                    // Copies the observed profile into the companion fields each time the live
                    // data emits. observe with viewLifecycleOwner must be called only after the
                    // view exists. Any failure, including a host that is not a HomeActivity, is
                    // swallowed.
                    securetype = profile.securityType
                    bankstatus = profile.bankStatus
                    upiStatus = profile.upiStatus
                    bank_counts = profile.bank_counts
                    corporate_type = profile.corporate_type
                    corporate_verified = profile.corporate_verified
                    corporate_verified_text = profile.corporate_verified_text
                }
        } catch (e: Exception) {
        }
    }

    /**
     * Hides the keyboard using the window token of the given view, so any view attached to the
     * current window works.
     */
    fun hideSoftKeyboard(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.applicationWindowToken, 0)
    }

    /**
     * When logged in, first shows the list cached in preferences for the current switch state,
     * then refetches from the network. It also resets the search UI and loads the profile fields
     * saved by profile_Status. When logged out, it shows only the sign-in prompt.
     */
    override fun onResume() {
        super.onResume()
        if (sharedPref!!.getloginstatus("loginstatus") == "true") {
            templist.clear()
            var check = requireView().hide_switch.isChecked
            if(check== true){
                // Only the cache for the mode the switch is in is read: "new_wallet_list" when it
                // is on, "new_coin_list" when it is off. A missing or empty cache leaves the
                // in-memory list untouched.
                if (sharedPref!!.getChart("new_wallet_list").isNullOrEmpty()){


                }else{

                    val json = sharedPref!!.getChart("new_wallet_list")

                    val type = object : TypeToken<ArrayList<fundsrow?>?>() {}.type

                    walletlist.clear()
                    // fromJson returns a new list and replaces the field. Any adapter built from
                    // the old list keeps pointing at that old object until loadAdapter rebinds.
                    walletlist =gson.fromJson(json, type)
                     if(walletlist.size>0){
                         loadAdapter()
                     }


                }

            }else{
                if (sharedPref!!.getChart("new_coin_list").isNullOrEmpty()){

                }else{

                    val json = sharedPref!!.getChart("new_coin_list")

                    val type = object : TypeToken<ArrayList<fundsrow?>?>() {}.type

                    coinlist.clear()
                    coinlist =gson.fromJson(json, type)

                    if(coinlist.size>0){
                        loadAdapter()

                    }

                }
            }


           // The network fetch runs whether or not a cache was found. Its result replaces the
           // cached rows.
           fundsApi_retrofit()

            mView!!.withoutlogin.visibility = View.GONE
            mView!!.view.visibility = View.VISIBLE
            mView!!.card.visibility = View.VISIBLE
            if (pie_chart == false)
            {
                mView!!.pieChart_view.visibility = View.GONE
            }
            else{
                mView!!.pieChart_view.visibility = View.VISIBLE
            }
            mView!!.funds_deposit_cons.visibility = View.VISIBLE
            mView!!.funds_recycler.visibility = View.VISIBLE
            mView!!.portfolioamt.visibility = View.VISIBLE
            mView!!.usdd_txt.visibility = View.VISIBLE
            mView!!.portfoliotittle.visibility = View.VISIBLE
            mView!!.hide_wallet.visibility = View.VISIBLE

            mView!!.fund_searchView.visibility = View.GONE
            mView!!.fund_cancel.visibility = View.GONE

            mView!!.fund_search_icon.visibility = View.VISIBLE
            mView!!.fund_searchView.setText("")
            mView!!.hide_switch.visibility = View.VISIBLE
            mView!!.hidetxt.visibility = View.VISIBLE


            // Fills the companion profile fields from preferences. Any exception thrown while
            // reading is ignored, and the fields keep whatever values they already had.
            try {
                kycVerifiedText = sharedPref!!.getuserinfo("u_kycVerifiedText")
                main_securityType = sharedPref!!.getuserinfo("u_main_securityType")
                bankstatus = sharedPref!!.getuserinfo("u_bankStatus")
                upiStatus = sharedPref!!.getupistatus("upistatus")
                bank_counts = sharedPref!!.getuserinfo("u_bank_counts")
                corporate_type = sharedPref!!.getuserinfo("u_corporate_type")
                corporate_verified = sharedPref!!.getuserinfo("u_corporate_verified")
                corporate_verified_text =
                    sharedPref!!.getuserinfo("u_corporate_verified_text")
                profileStatus = sharedPref!!.getuserinfo("u_profileStatus")
                country = sharedPref!!.getuserinfo("u_country")
            } catch (e: Exception) {
            }

        } else {

            mView!!.withoutlogin.visibility = View.VISIBLE
            mView!!.view.visibility = View.GONE
            mView!!.card.visibility = View.GONE
            mView!!.pieChart_view.visibility = View.GONE
            mView!!.funds_recycler.visibility = View.GONE
            mView!!.funds_deposit_cons.visibility = View.GONE

            mView!!.portfolioamt.visibility = View.GONE
            mView!!.usdd_txt.visibility = View.GONE
            mView!!.portfoliotittle.visibility = View.GONE
            mView!!.hide_wallet.visibility = View.GONE
        }
    }


    /**
     * Same visibility and profile handling as onResume, but it skips the preference cache. It
     * rebinds the list only when both of HomeActivity's lists are non-empty, while loadAdapter
     * binds this fragment's own lists. checkList records that outcome as the string "true" or
     * "false".
     */
    fun fundsOnresume(){
        if (sharedPref!!.getloginstatus("loginstatus") == "true") {
            templist.clear()
            mView!!.withoutlogin.visibility = View.GONE
            mView!!.view.visibility = View.VISIBLE
            mView!!.card.visibility = View.VISIBLE
            if (pie_chart == false)
            {
                mView!!.pieChart_view.visibility = View.GONE
            }
            else{
                mView!!.pieChart_view.visibility = View.VISIBLE
            }
            mView!!.funds_recycler.visibility = View.VISIBLE
            mView!!.funds_deposit_cons.visibility = View.VISIBLE
            mView!!.usdd_txt.visibility = View.VISIBLE
            mView!!.hide_wallet.visibility = View.VISIBLE
            mView!!.portfolioamt.visibility = View.VISIBLE
            mView!!.portfoliotittle.visibility = View.VISIBLE

            mView!!.fund_searchView.visibility = View.GONE
            mView!!.fund_cancel.visibility = View.GONE

            mView!!.fund_search_icon.visibility = View.VISIBLE
            mView!!.fund_searchView.setText("")
            mView!!.hide_switch.visibility = View.VISIBLE
            mView!!.hidetxt.visibility = View.VISIBLE
            // The cast to HomeActivity throws if the fragment is hosted by any other activity.
            if(!(activity as HomeActivity).coinlist.isEmpty() && !(activity as HomeActivity).walletlist.isEmpty()) {
                loadAdapter()

                checkList = "true"
            }else{
                checkList = "false"
            }
            fundsApi_retrofit()
            try {
                kycVerifiedText = sharedPref!!.getuserinfo("u_kycVerifiedText")
                main_securityType = sharedPref!!.getuserinfo("u_main_securityType")
                bankstatus = sharedPref!!.getuserinfo("u_bankStatus")
                upiStatus = sharedPref!!.getupistatus("upistatus")
                bank_counts = sharedPref!!.getuserinfo("u_bank_counts")
                corporate_type = sharedPref!!.getuserinfo("u_corporate_type")
                corporate_verified = sharedPref!!.getuserinfo("u_corporate_verified")
                corporate_verified_text =
                    sharedPref!!.getuserinfo("u_corporate_verified_text")
                profileStatus = sharedPref!!.getuserinfo("u_profileStatus")
                country = sharedPref!!.getuserinfo("u_country")
            } catch (e: Exception) {
            }

        } else {

            mView!!.withoutlogin.visibility = View.VISIBLE
            mView!!.view.visibility = View.GONE
            mView!!.card.visibility = View.GONE
            mView!!.pieChart_view.visibility = View.GONE
            mView!!.funds_recycler.visibility = View.GONE
            mView!!.funds_deposit_cons.visibility = View.GONE

            mView!!.portfolioamt.visibility = View.GONE
            mView!!.usdd_txt.visibility = View.GONE
            mView!!.portfoliotittle.visibility = View.GONE
            mView!!.hide_wallet.visibility = View.GONE
        }
    }


    /**
     * Does nothing when given null. It requests the keyboard for the view with no flags.
     */
    private fun showSoftKeyboard(view: EditText?) {
        if (view == null) return
        val inputManager = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(view, 0)
    }

    /**
     * Makes the field focusable by key and by touch before requesting focus. Without that,
     * requestFocus can be refused.
     */
    private fun setFocus(view: EditText?) {
        if (view == null) return
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
    }

    /**
     * Rebuilds templist from the list the switch selects and binds a new adapter to it. An empty
     * query copies every row. Otherwise a row is kept when its funds_cointype starts with the
     * query, ignoring case. In wallet mode funds_coinname is also checked. For example, the query
     * "Bt" becomes "bt" and keeps a coin row whose funds_cointype is "BTC".
     */
    fun updateFilter(content:String){

        templist.clear()
        var check = mView!!.hide_switch.isChecked
        if(check==true){

            for (p in walletlist){
                if(content.equals("")){
                    templist.add(p)
                }else if (p.funds_cointype.toLowerCase().startsWith(content.toLowerCase()) || p.funds_coinname.toLowerCase().startsWith(content.toLowerCase())){
                    mView!!.no_data_search.visibility = View.GONE
                    templist.add(p)
                }

            }

        }else{
            for (p in coinlist){
                if(content.equals("")){
                    templist.add(p)
                }else if (p.funds_cointype.toLowerCase().startsWith(content.toLowerCase())){
                    mView!!.no_data_search.visibility = View.GONE
                    templist.add(p)
                }

            }

        }

        // The no-results message follows the final size of templist, so an empty query over an
        // empty list also shows it.
        if(templist.size>0){
            mView!!.no_data_search.visibility = View.GONE
        }else{
            mView!!.no_data_search.visibility = View.VISIBLE
        }




        // A fresh layout manager and adapter are created on every keystroke. The view then scrolls
        // back to the first result.
        mView!!.funds_recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        fundsadapter = FundsAdapter(templist,this, requireContext())
        mView!!.funds_recycler.adapter = fundsadapter
        fundsadapter!!.notifyDataSetChanged()
        mView!!.funds_recycler.smoothScrollToPosition(0)


    }

    /**
     * The position comes from whichever adapter is bound. It is looked up in walletlist or
     * coinlist by the switch, then looked up again in templist when search is open and templist is
     * non-empty. For example, if the query shows two rows and the second is tapped, position 1
     * selects templist[1]. If search is open but templist is empty, the full list's row at that
     * index is used.
     */
    override fun getClickPosition(position: Int, view: View?) {



        if (requireView().hide_switch.isChecked) {
            Log.d("withcliqqqqqqqq","wal"+walletlist.size)
            // Indexing throws if position is outside the list, so the bound adapter and this list
            // must be the same size.
            model = walletlist[position]
        } else {
            Log.d("withcliqqqqqqqq","coi"+coinlist.size)
            model = coinlist[position]
        }



        if(templist.size>0){
            Log.d("withcliqqqqqqqq","temp"+templist.size)
            if(search_click == true){
                Log.d("withcliqqqqqqqq","search_click")
                model = templist[position]
            }

        }

        // Publishes the tapped row through the companion fields dataname, coinsym_name, total and
        // coinname.
        dataname = model.type
        coinsym_name = model.funds_coinname
        total = model.available_crypto
        coinname = model.funds_cointype
        Log.d("withcliqqqqqqqq","coinname "+coinname)
    }

    /**
     * Rebinds the list for the current switch state. Nothing else is done.
     */
    fun check_wallet() {

        loadAdapter()


    }

    /**
     * Posts the user id, token and device type to Api.STATUS_CHECK. With status "0" it sends the
     * user to login or shows the maintenance sheet, depending on the message. With status "1" it
     * copies the security block into the companion fields and into preferences under "u_" keys,
     * which onResume and fundsOnresume read back later.
     */
    @Throws(JSONException::class)
    fun profile_Status() {

        val obj = JSONObject()
        obj.put("user_id", sharedPref!!.getID("loginId"))
        obj.put("token", sharedPref!!.getToken("token"))
        obj.put("deviceType", "android")
        val requestBody = obj.toString()
        val url: String = Api.STATUS_CHECK
        val jsonObjectRequest: JsonObjectRequest = object :
            JsonObjectRequest(Method.POST, url, JSONObject(), Response.Listener { response ->
                var status: String? = null
                // Status is compared as a string, so a response with no status field matches
                // neither "0" nor "1" and is ignored.
                var message: String? = null
                if (response != null) {
                    status = response.optString("status")
                    if (status == "0") {
                        message = response.getString("message")
                        if (message == "Invalid User") {
                            startActivity(Intent(requireActivity(), LoginActivity::class.java))

                        } else if (message == "Maintenance") {
                            // The isVisible check stops the maintenance sheet from being shown
                            // twice. Making it non-cancelable keeps the user on it.
                            if (!popup.isVisible) {
                                popup.show(childFragmentManager, "popup")
                                popup.isCancelable = false
                            }

                        } else if (message == "Sorry, Please Try again!") {
                            startActivity(Intent(requireActivity(), LoginActivity::class.java))
                        }
                    }
                    if (status == "1") {
                        val data: JSONObject = response.getJSONObject("data")
                        val nestedObj = data.getJSONObject("security")
                        kycVerifiedText = nestedObj.optString("kycVerifiedText")
                        // optString returns an empty string for a missing key, so each stored
                        // value is empty rather than null when the server omits it.
                        sharedPref!!.setuserinfo("u_kycVerifiedText", kycVerifiedText!!)
                        securetype = nestedObj.optString("securityType")
                        sharedPref!!.setuserinfo("u_main_securityType", securetype!!)
                        bankstatus = nestedObj.optString("bankStatus")
                        sharedPref!!.setuserinfo("u_bankStatus", bankstatus!!)
                        upiStatus = nestedObj.optString("upiStatus")
                        sharedPref!!.setuserinfo("u_upiStatus", upiStatus!!)
                        bank_counts = nestedObj.optString("bank_counts")
                        sharedPref!!.setuserinfo("u_bank_counts", bank_counts!!)
                        corporate_type = nestedObj.optString("corporate_type")
                        sharedPref!!.setuserinfo("u_corporate_type", corporate_type!!)
                        corporate_verified = nestedObj.optString("corporate_verified")
                        sharedPref!!.setuserinfo("u_corporate_verified", corporate_verified!!)
                        corporate_verified_text = nestedObj.optString("corporate_verified_text")
                        sharedPref!!.setuserinfo(
                            "u_corporate_verified_text",
                            corporate_verified_text!!
                        )
                        kycAdhaar_status = nestedObj.optString("kycAdhaar_status")
                        sharedPref!!.setuserinfo("u_kycAdhaar_status", kycAdhaar_status!!)
                    }
                }

            }, Response.ErrorListener {

                try {
                    if (activity != null)
                    {
                        // Any Volley error shows a long toast, but only while the fragment is
                        // attached. Exceptions from the toast are ignored.
                        Toast.makeText(requireActivity(), "Connection in progress", Toast.LENGTH_LONG)
                            .show()
                    }
                } catch (e: Exception) {
                }

            }) {
            // kb-type is always "android". kb-token is added only when the preference
            // "an_jt_status" equals "1". Its argument is taken from "an_ex_t" when that is set and
            // is 50000 otherwise. For example, an "an_ex_t" of "300" calls getJToken(300), and an
            // empty one calls getJToken(50000).
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                if (sharedPref!!.getPreferenz("an_jt_status")!!.length > 0) {
                    if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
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
                } else {
                    headers["kb-type"] = "android"
                }
                Log.d("profile_Status",headers.keys.toString())
                return headers
            }

            // The JSONObject passed to the constructor is empty. The body actually sent is the
            // serialised requestBody, encoded as UTF-8.
            override fun getBody(): ByteArray {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // Initial timeout 0 with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(
            0,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

       // The request is queued only while the fragment is attached, because requireActivity would
       // throw otherwise. One request queue is kept and reused across calls.
       if(activity!=null){
           if (requestQueue == null) requestQueue = Volley.newRequestQueue(requireActivity().applicationContext)
           requestQueue!!.add(jsonObjectRequest)
        }
    }



    /**
     * Forwards userProfile to the view model. Any exception, including access to an unset lateinit
     * field, is swallowed.
     */
    fun setProfileStatus() {
        try {
            statusViewModel.checkProfileStatus(userProfile)
        } catch (e: Exception) {
        }

    }
    /**
     * Binds a new adapter over walletlist when the switch is on, or over coinlist otherwise, then
     * scrolls to the top. Setting the item animator to null turns off change animations, so
     * rebinding does not flash the rows.
     */
    fun loadAdapter(){
        if (mView!!.hide_switch.isChecked) {
            Log.d("withcliq","walletlist")

            fundsadapter = FundsAdapter(walletlist,this, requireContext())
            mView!!.funds_recycler.adapter = fundsadapter
            fundsadapter!!.notify(walletlist)
        } else {
            Log.d("withcliq","coinlist")
            fundsadapter = FundsAdapter(coinlist,this, requireContext())
            mView!!.funds_recycler.adapter = fundsadapter
            fundsadapter!!.notify(coinlist)
        }



        mView!!.funds_recycler.smoothScrollToPosition(0)

        mView!!.funds_recycler.setItemAnimator(null);

    }

    /**
     * Fetches balances through Retrofit and shows a loading animation while waiting. On a normal
     * response it refreshes the totals, rebuilds both lists, rebinds the list and rebuilds the
     * chart. It clears search_click first, so a later row tap indexes the full lists even if the
     * search field is still open.
     */
    fun fundsApi_retrofit() {

        search_click = false

        // The animation is loaded with no disk or memory caching, so it is decoded again on every
        // fetch.
        mView!!.wallet_loader.visibility = View.VISIBLE
        Glide.with(requireActivity())
            .load(R.drawable.koin_loading_final_02)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(mView!!.wallet_loader)

        // Same token-argument rule as in profile_Status: the "an_ex_t" preference if it is set,
        // otherwise 50000. toInt throws if the stored value is not a whole number.
        var rcvdVal = if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
            50000
        } else {
            sharedPref!!.getPreferenz("an_ex_t")!!.toInt()
        }

        var apis = Commonclass().nodewallet()!!

        apis.userBalance(
            commonclass!!.getJToken(rcvdVal), "android",
            sharedPref!!.getID("loginId")!!,
            sharedPref!!.getToken("token")!!
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: retrofit2.Response<ResponseBody>,
            ) {

                // Only successful HTTP responses are handled. A non-2xx response changes nothing
                // on screen.
                if (response.isSuccessful) {
                    try {
                        mView!!.wallet_loader.visibility = View.GONE
                        val responsedata: String = response.body()!!.string()
                        val obj: JSONObject = JSONObject(responsedata)
                        mView!!.wallet_loader.visibility = View.GONE
                        val message = obj.optString("message")

                        // The service reports session and maintenance states in "message".
                        // "Invalid User" and "Sorry, Please Try again!" close the host activity
                        // and open login, and "Maintenance" shows the blocking sheet.
                        if (message == "Invalid User") {
                            requireActivity().finish()
                            startActivity(
                                Intent(
                                    activity,
                                    LoginActivity::class.java
                                )
                            )

                        } else if (message == "Maintenance") {

                            if (!popup.isVisible) {
                                popup.show(childFragmentManager, "popup")
                                popup.isCancelable = false
                            }

                        } else if (message == "Sorry, Please Try again!") {
                            requireActivity().finish()
                            startActivity(
                                Intent(
                                    activity,
                                    LoginActivity::class.java
                                )
                            )
                        } else {
                            // The profile check starts on every normal response, before the data
                            // is inspected. A missing "data" object then ends the handler, leaving
                            // the lists and chart as they were.
                            profile_Status()
                            val data: JSONObject = obj.optJSONObject("data") ?: return
                            println("DataValues---->" + data)
                            main_withdraw_status = data.optString("main_withdraw_status")
                            main_withdraw_text = data.optString("main_withdraw_text")

                            main_deposit_status = data.optString("main_deposit_status")
                            main_deposit_text = data.optString("main_deposit_text")

                            val walletData: JSONArray? = data.optJSONArray("wallet")

                            totalBalance = data.optString("total_amount")
                            totalBTCBalance = data.optString("total_btc_value")
                            totalINRBalance = data.optString("total_inr_value")
                            totalUSDTBalance = data.optString("total_usdt_value")
                            // Called after the four totals are assigned, because it formats them
                            // for the header.
                            walletBalanceAmount()

                            // The lists are cleared and rebuilt only when the wallet array has at
                            // least one row. An empty array keeps the rows from the previous
                            // fetch.
                            if (walletData!!.length() > 0) {

                                coinlist.clear()
                                walletlist.clear()
                                templist.clear()

                                for (i in 0 until (walletData.length())) {
                                    val name = walletData.optJSONObject(i).optString("name")
                                    val shortname =
                                        walletData.optJSONObject(i).optString("short_name")

                                    // These companion fields are reassigned on each row. After the
                                    // loop they hold the values of the last row in the array.
                                    depositStatus =
                                        walletData.optJSONObject(i).optString("deposit_status")
                                    withdrawStatus =
                                        walletData.optJSONObject(i)
                                            .optString("withdraw_status")
                                    deposit_text =
                                        walletData.optJSONObject(i).optString("deposit_text")
                                    withdraw_text =
                                        walletData.optJSONObject(i)
                                            .optString("withdraw_text")
                                    darkIcon = walletData.optJSONObject(i).optString("dark_icon")
                                    lightIcon =
                                        walletData.optJSONObject(i).optString("light_icon")
                                    cointype = walletData.optJSONObject(i).optString("type")
                                    // The deposit status of the INR row is also saved to
                                    // preferences under "u_inr_deposit_status".
                                    if (shortname == "INR") {
                                        sharedPref!!.setuserinfo(
                                            "u_inr_deposit_status",
                                            depositStatus!!
                                        )
                                    }

                                    // totalAmt and balance read the same total_balance field.
                                    // optDouble gives NaN when the field is missing.
                                    val totalAmt = walletData.optJSONObject(i)
                                        .optDouble("total_balance")


                                    val balance = walletData.optJSONObject(i)
                                        .optDouble("total_balance")
                                    val available_balance = walletData.optJSONObject(i)
                                        .optString("available_balance")
                                    var new_available: String = ""


                                     // The display format depends on the type. Fiat rows show the
                                     // raw double and an available amount cut to two places. Coin
                                     // rows, and any other type, use changeCryptoFormat and cut
                                     // the available amount to eight places.
                                     if (cointype == "coin") {
                                        totalamount = commonclass!!.changeCryptoFormat(balance)
                                        new_available = commonclass!!.cutDown8(available_balance.toDouble())!!
                                    }
                                    else if (cointype == "fiat") {
                                         totalamount = balance.toString()
                                         new_available = commonclass!!.cutDown2(available_balance.toDouble())!!
                                     } else {
                                         totalamount = commonclass!!.changeCryptoFormat(balance)
                                         new_available = commonclass!!.cutDown8(available_balance.toDouble())!!
                                     }


                                    // Zero, negative and NaN balances fail this test. For example,
                                    // a total_balance of 0.0 puts the row only in coinlist, while
                                    // 0.5 puts it in both lists.
                                    if (totalAmt > 0) {

                                        walletlist.add(
                                            fundsrow(
                                                name,
                                                shortname,
                                                totalamount!!,
                                                cointype!!,
                                                darkIcon!!,
                                                lightIcon!!,
                                                depositStatus!!,
                                                withdrawStatus!!,
                                                deposit_text!!,
                                                withdraw_text!!,
                                                new_available
                                            )
                                        )
                                    }

                                    coinlist.add(
                                        fundsrow(
                                            name,
                                            shortname,
                                            totalamount!!,
                                            cointype!!,
                                            darkIcon!!,
                                            lightIcon!!,
                                            depositStatus!!,
                                            withdrawStatus!!,
                                            deposit_text!!,
                                            withdraw_text!!,
                                            new_available
                                        )
                                    )
                                }



                                // Rebinding is skipped if the fragment has been detached while the
                                // request was in flight.
                                if (isAdded) loadAdapter()

                            }

                            try{
                                // Chart data is used only when the top-level status is the string
                                // "true". Any other value hides the chart.
                                var rcvdMessage = obj.optString("status")
                                if(rcvdMessage=="true"){
                                    var rcvValChart = obj.optJSONObject("data")!!
                                    var rcvdcharting: JSONArray? = rcvValChart.optJSONArray("charting")
                                    var rcvdColor: JSONArray? = rcvValChart.optJSONArray("clrcode")
                                    // A non-empty "charting" array turns the chart on. The chart
                                    // stays hidden while a search is open, but pie_chart still
                                    // records that data exists.
                                    if(rcvdcharting!!.length()>0){
                                        pie_chart = true
                                        if(search_click == true){
                                            mView!!.pieChart_view.visibility = View.GONE
                                        }else{
                                            mView!!.pieChart_view.visibility = View.VISIBLE

                                        }

                                        pieEntries_new.clear()
                                        total_pievalue = 0.0
                                        colors.clear()
                                        for (y in 0 until (rcvdcharting.length())){
                                            var rcvdChartLABEL = rcvdcharting.optJSONObject(y).optString("currency")
                                            var rcvdChartDATA = rcvdcharting.optJSONObject(y).optDouble("value")
                                            total_pievalue =total_pievalue!!+rcvdChartDATA
                                            // Colours are matched to slices by index, and each
                                            // clrcode entry is hex without a leading '#'. A
                                            // missing or invalid entry throws. The catch below
                                            // then leaves the chart half-built, with colors and
                                            // entries out of step.
                                            var getDataColor:Any = rcvdColor!!.get(y)
                                            colors.add(Color.parseColor("#"+getDataColor))
                                        }


                                        // avg is the mean slice value. For example, values 50, 30,
                                        // 15 and 5 give a total of 100 and an avg of 25.
                                        var number = total_pievalue!!
                                        var avg =number/rcvdcharting.length()


                                        for (y in 0 until (rcvdcharting.length())) {
                                            val labels = rcvdcharting.optJSONObject(y).optString("currency")
                                            val valuess = rcvdcharting.optJSONObject(y).optDouble("value")




                                            // The true share of the total, in percent. It divides
                                            // by total_pievalue, so an all-zero charting array
                                            // gives NaN.
                                            val calValue = valuess/total_pievalue!!*100.00

                                            // Formats with the default locale, so the decimal
                                            // separator can be a comma on some devices.
                                            val str: String = String.format("%.1f", calValue)
                                            val pvalue = "$str%"


                                            // The label always carries the real percentage, even
                                            // when the slice is drawn at a different size below.
                                            var tittletext = "$labels - $pvalue"

                                            // Slices above 10% are drawn at their real value. A
                                            // slice at 10% or less keeps its real value only if it
                                            // exceeds the mean, which needs more than ten slices.
                                            // Otherwise it is drawn at 10% of the total. In the
                                            // 50/30/15/5 example, 5 is 5% and below avg 25, so it
                                            // is drawn as 10 while its label still reads "5.0%".
                                            if(calValue >10.00){
                                                pieEntries_new.add(PieEntry(valuess.toFloat(), tittletext))


                                            }else{
                                                if(valuess.toFloat()> avg.toFloat()) {
                                                    pieEntries_new.add(
                                                        PieEntry(
                                                            valuess.toFloat(),
                                                            tittletext
                                                        )
                                                    )
                                                }else{
                                                    // small slices are drawn at 10% of the total
                                                    val value = (total_pievalue!!*10/100.00).toFloat()
                                                    pieEntries_new.add(PieEntry(value, tittletext))
                                                }


                                            }




                                        }




                                        // initPieChart must run before showPieChartNew, because
                                        // the data call at the end of showPieChartNew makes the
                                        // chart render with whatever settings are in place.
                                        initPieChart()
                                        showPieChartNew()






                                    }else{
                                        // An empty charting array hides the chart and clears the
                                        // flag that the layout-restore code reads.
                                        pie_chart = false
                                        mView!!.pieChart_view.visibility = View.GONE
                                    }



                                }else{
                                    pie_chart = false
                                    mView!!.pieChart_view.visibility = View.GONE
                                }


                            }catch (e:Exception){
                                // Any exception in the chart block is logged and ignored. The
                                // lists and totals set above stay in place.
                                Log.d("FUNDSzX","cat_3"+e)
                            }

                        }


                    } catch (e: JSONException) {
                        // Only JSON parse errors are caught here. They are logged, and the screen
                        // keeps whatever this handler had already updated.
                        e.printStackTrace()
                        Log.d("TAG", "No valid json")
                    }
                }

            }

            // Network failures change nothing on screen.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        })


    }

    /**
     * Writes the tapped slice's label, currency and percentage, into center_dialog, then sets it
     * GONE one second later. The Handler is bound to the looper of the calling thread. The cast
     * assumes every entry is a PieEntry, which holds for this chart.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        Log.d("PieChart", "Success" + e?.y)
        val chartLable = e as PieEntry

        Log.d("PieChart", "ChartLable" + chartLable.label)
        mView!!.center_dialog.text = chartLable.label.toString()
        Handler().postDelayed({
            mView!!.center_dialog.visibility = View.GONE

        }, 1000)


    }

    /**
     * Stops the Volley queue so that pending profile requests are dropped, and clears the field so
     * a new queue would be created on next use.
     */
    override fun onDestroy() {
        super.onDestroy()
        requestQueue?.stop()
        requestQueue = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    }

    override fun onNothingSelected() {

    }

    /**
     * Member extension, so it can only be called from inside this class. It inflates the custom
     * toast layout, puts the message in it, and shows it centred 40 pixels down for a short
     * duration.
     */
    fun Toast.showCustomToast(message: String, activity: Activity) {
        val layout = activity.layoutInflater.inflate(
            R.layout.custom_toast_layout,
            activity.findViewById(R.id.toast_container)
        )

        // set the text of the TextView of the message
        val textView = layout.findViewById<TextView>(R.id.toast_text)
        textView.text = message

        setGravity(Gravity.CENTER, 0, 40)
        duration = Toast.LENGTH_SHORT // set the duration
        view = layout // set the inflated layout
        show() // finally display it
    }

    /**
     * Restores the normal layout and rebinds the full list, like closing search, but starts no
     * network fetch. The text is cleared after the field is hidden, so the filter runs over an
     * empty query and templist ends up holding every row.
     */
    fun refresh() {
        search_click = false
        mView!!.no_data_search.visibility = View.GONE
        mView!!.withoutlogin.visibility = View.GONE
        mView!!.view.visibility = View.VISIBLE
        mView!!.card.visibility = View.VISIBLE
        if (pie_chart == false)
        {
            mView!!.pieChart_view.visibility = View.GONE
        }
        else{
            mView!!.pieChart_view.visibility = View.VISIBLE

        }
        mView!!.funds_recycler.visibility = View.VISIBLE
        mView!!.funds_deposit_cons.visibility = View.VISIBLE

        mView!!.fund_searchView.visibility = View.GONE
        mView!!.fund_cancel.visibility = View.GONE

        mView!!.fund_search_icon.visibility = View.VISIBLE

        mView!!.fund_searchView.clearFocus()
        mView!!.hide_switch.visibility = View.VISIBLE
        mView!!.hidetxt.visibility = View.VISIBLE

        hideSoftKeyboard(requireActivity(), mView!!)

        mView!!.fund_searchView.setText("")

        if (requireView().hide_switch.isChecked) {
            fundsadapter = FundsAdapter(walletlist,this, requireContext())
            mView!!.funds_recycler.adapter = fundsadapter
            fundsadapter!!.notify(walletlist)
        } else {
            fundsadapter = FundsAdapter(coinlist,this, requireContext())
            mView!!.funds_recycler.adapter = fundsadapter
            fundsadapter!!.notify(coinlist)
        }



    }



    /**
     * Writes the header totals. If the stored currency is exactly "INR", the main line shows the
     * INR total. Any other non-empty value shows the USD total. An empty currency preference
     * leaves the header untouched.
     */
    fun walletBalanceAmount() {
        if (!sharedPref!!.getCurrency("currency").isNullOrEmpty()) {

            val currencySymbol: Boolean = sharedPref!!.getCurrency("currency") == "INR"
            try {
                if (currencySymbol) {
                    // The zero test compares strings, so only the exact text "0" takes this
                    // branch. "0.0" or "0.00" falls through to the formatted totals.
                    if (totalBalance == "0") {
                        // The zero case uses changeCommFormat for BTC, while the non-zero case
                        // uses changeCryptoFormat.
                        requireView().txt_wallet_bal_inr.text = "0.00 ${sharedPref!!.getCurrency("currency")}"
                        requireView().txt_wallet_bal_btc.text = "${commonclass!!.changeCommFormat(totalBTCBalance!!.toDouble())} BTC"
                    } else {

                        requireView().txt_wallet_bal_inr.text =
                            commonclass!!.changeCommFormat(totalINRBalance!!.toDouble()) + " INR"
                        requireView().txt_wallet_bal_btc.text =
                            "${commonclass!!.changeCryptoFormat(totalBTCBalance!!.toDouble())} BTC"
                    }

                } else {
                    if (totalBalance == "0") {
                        requireView().txt_wallet_bal_inr.text = "0.00 ${sharedPref!!.getCurrency("currency")}"
                        requireView().txt_wallet_bal_btc.text = "${commonclass!!.changeCommFormat(totalBTCBalance!!.toDouble())} BTC"
                    } else {
                        // For example, with currency "USD", totalBalance "5" and totalUSDTBalance
                        // "5", this line shows changeCommFormat(5.0) followed by " USD". A null or
                        // non-numeric total throws, and the catch leaves the header as it was.
                        requireView().txt_wallet_bal_inr.text = "${commonclass!!.changeCommFormat(totalUSDTBalance!!.toDouble())} USD"
                        requireView().txt_wallet_bal_btc.text = "${commonclass!!.changeCryptoFormat(totalBTCBalance!!.toDouble())} BTC"
                    }

                }
            } catch (e: Exception) {
            }
        }
    }

}
