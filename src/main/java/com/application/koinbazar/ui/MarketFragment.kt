/*
 * Shows the market screen: trading pairs grouped into ViewPager tabs by currency, with a
 * favourites tab first, a prefix search dialog and live price updates for the selected favourite.
 * onCreateView calls chechDB. That either builds the pager from rows cached in MarketDatabase and
 * then refreshes, or fetches first behind a loader. marketzApi parses the POST response into
 * coinlist (tab titles), market_model_item (one group per tab), fav_pairs and
 * HomeActivity.allpairs, then stores them in the database and in shared preferences. adapter_type
 * separates the first build ("0", loadPager) from later refreshes ("1", adapter notify), and an
 * "apicall" preference of "load" forces a full re-notify on resume.
 */
package com.application.koinbazar.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cafe.adriel.kbus.KBus

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.application.koinbazar.R
import com.application.koinbazar.Adapter.HomepagerAdapter
import com.application.koinbazar.Adapter.MarketPairsAdapter
import com.application.koinbazar.Adapter.MarketcoinAdapter
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.MarketDatabase
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.controller.TabInterface
import com.application.koinbazar.model.Data
import com.application.koinbazar.model.Datas
import com.application.koinbazar.model.MarketModelItem
import com.application.koinbazar.model.Marketresponse
import com.application.koinbazar.model.Pairs
import com.application.koinbazar.model.SamplePair
import com.application.koinbazar.model.TabModel
import com.application.koinbazar.model.UserInfo
import com.application.koinbazar.model.cvpair
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.transports.WebSocket

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Implements MarketcoinAdapter.getPosition to record taps, and
 * MarketPairsAdapter.OnDialogCloseListener so a search result row can close the dialog. Most state
 * lives in public mutable fields. These are written both on the main thread and from the
 * GlobalScope coroutines started by chechDB and global.
 */
class MarketFragment : Fragment(),MarketcoinAdapter.getPosition,
    MarketPairsAdapter.OnDialogCloseListener {

    var pairs = ArrayList<Data>()
    /**
     * Favourite pairs. marketzApi rebuilds this list from rows whose favourite_status is "like".
     * instantFavUpdate then grows or shrinks it, and the getpairinfo socket handler rewrites
     * entries in place. Every one of these paths puts it at index 0 of market_model_item.
     */
    var fav_pairs = ArrayList<Data>()
    val pairlist = ArrayList<SamplePair>()

    /**
     * Root view inflated in onCreateView. Nearly every method looks views up through it with !!,
     * so view work attempted before onCreateView throws.
     */
    var mview : View? = null

    var isChange : Boolean = false


    val cvlist = ArrayList<cvpair>()

    var listcoinz: ArrayList<Datas>?= null
    var marketadpater: MarketcoinAdapter? = null

    var info_json: JSONObject? = null

    var tabpos: TabInterface? = null

    /**
     * Posts the single delayed retry that marketzApi's error listener schedules.
     */
    var handler = Handler()

    /**
     * Created on the first marketzApi call and reused by later calls; onDestroy stops it and sets
     * it back to null.
     */
    private var marketQueue: RequestQueue? = null

    /**
     * True while a retry after a failed request is pending or running. A success resets it, and so
     * does a second consecutive failure.
     */
    private var marketRetried: Boolean = false

    var getselectedPosition: MarketcoinAdapter.getPosition? = null

    var arrayPosition: Int? = null

    var adapterPosition: Int? = null

    /**
     * "0" means the pager has not been built yet: marketzApi shows a loader, calls loadPager and
     * then switches this to "1". "1" means the pager exists, so a response only notifies
     * homePager_Adapter.
     */
    var adapter_type: String? = null

    var checkz:Int = 0

    var runnable: Runnable? = null

    var sharedPref: SharedPreference? = null

    var userInfo = UserInfo()

    var homePager_Adapter: HomepagerAdapter? = null

    var changecolorobj: changecolor? = null

    var nchangeper: String? = null

    /**
     * Set true by the first successful marketzApi response. From then on every onResume refetches,
     * even without the "load" flag.
     */
    var resumeCall:Boolean=false

    /**
     * Tab titles. Index 0 is an empty string for the favourites tab, which loadPager marks with a
     * star icon. Index k names the currency of group k in market_model_item.
     */
    var coinlist: ArrayList<String>? = null
    var cur: String = ""

    var market_pairs: ArrayList<Pairs>? = null
    var fav_list: ArrayList<String>? = ArrayList()
    var dialog: Dialog? = null

    var commonclass: Commonclass? = null
    /**
     * Pager data: index 0 holds fav_pairs and index k holds the pairs of the k-th alldata group.
     * The same list is passed to homePager_Adapter and written to MarketDatabase.
     */
    var market_model_item: ArrayList<MarketModelItem>? = ArrayList()
    /**
     * Scratch list for one alldata group. marketzApi assigns a fresh list for each group, so each
     * MarketModelItem keeps its own rows.
     */
    var market_Data: ArrayList<Data>? = ArrayList()
    var update_Data: ArrayList<Data>? = ArrayList()
    var dummy:Boolean=true
    var get_i:Int =0
    var get_j: Int = 0

    interface changecolor {
        fun changepaircolor(value: Int)
    }

    var selected_favlist: ArrayList<Pairs>? = null
    var percentage: String? = null
    var totalamount: String? = null
    var coinnamelist: String? = null
    var gson: Gson? = null
    var arr: Array<String>? = null
    var from_symbol: String? = null
    var to_symbol: String? = null

    /**
     * Scratch fields for the row being parsed in marketzApi. optString returns an empty string,
     * not null, for a missing key, so the !! reads in the Data constructors hold once a row has
     * been read.
     */
    var mfrom_symbol_id: String? = null
    var mpair_name: String? = null
    var mto_symbol_id: String? = null
    var mperchange: String? = null
    var mlastprice: String? = null
    var mmaker_fee: String? = null
    var mtaker_fee: String? = null
    var mmin_trade_amount: String? = null
    var mmin_amount: String? = null
    var mamount_length: String? = null
    var mamount_type: String? = null
    var mprice_type: String? = null
    var mprice_length: String? = null
    var mliq: String? = null
    var mliqname: String? = null
    var mpairfullname: String? = null
    var mvolume: String? = null
    var mhigh: String? = null
    var mlow: String? = null
    var mdark_icon: String? = null
    var mlight_icon: String? = null
    var mprice_inr: String? = null
    var mprice_usd: String? = null
    var mcompress_volume: String? = null
    var mcurrency: String? = null
    var mto_darkt_icon: String? = null
    var mto_light_icon: String? = null
    var mto_fullname: String? = null
    var mfavourite_status: String? = null

    /**
     * Scratch fields for building a favourite Data in instantFavUpdate and in the getpairinfo
     * handler. Each is copied from a HomeActivity.allpairs row.
     */
    var nget_from_symbol_id: String? = null
    var nget_pairfullname: String? = null
    var nget_to_symbol_id: String? = null
    var nget_price_length: String? = null
    var nget_price_type: String? = null
    var nget_amount_type: String? = null
    var nget_amount_length: String? = null
    var nget_maker_fee: String? = null
    var nget_taker_fee: String? = null
    var nget_liq: String? = null
    var nget_liqname: String? = null
    var nget_currency: String? = null
    var nget_min_amount: String? = null
    var nget_min_trade_amount: String? = null
    var nget_to_symbol: String? = null
    var nget_from_symbol: String? = null
    var nget_light_icon: String? = null
    var nget_dark_icon: String? = null

    /**
     * The socket handler fills nlastprice and nperchange from the event payload, while
     * instantFavUpdate copies them from the stored row.
     */
    var nlastprice: String? = null
    var nhigh: String? = null
    var nlow: String? = null
    var nvolume: String? = null
    var nperchange: String? = null

    var npair_name: String? = null
    var nprice_inr: String? = null
    var nprice_usd: String? = null
    var ntype: String? = null
    var ncompress_volume: String? = null
    var nto_darkt_icon: String? = null
    var nto_light_icon: String? = null
    var nto_fullname: String? = null
    var nfavourite_status: String? = null

    companion object {
        var price_length: String? = null
        var amount_length: String? = null

        /**
         * Assigned in onCreateView. Because it is lateinit, reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: MarketFragment
    }

    /**
     * Reads the companion's single instance field, so it returns whichever fragment ran
     * onCreateView most recently, not necessarily this object.
     */
    fun getInstance(): MarketFragment {
        return instance
    }

    /**
     * getClickPosition resets this to false.
     */
    var isFav: Boolean = false
    var xyzList = ArrayList<Marketresponse>()
    var pairsList = ArrayList<Datas>()

    var randomString: String? = null

    /**
     * Assigned in onCreateView before chechDB runs, because the coroutines started there query it
     * immediately.
     */
    lateinit var database: MarketDatabase
    var pair_count: Int=0
    var total_pair_count: Int=0

    var pairzlist: ArrayList<String>? = null
    var favpairs: ArrayList<SamplePair>? = null

    /**
     * Created with default options when the fragment is constructed. pairInfoSocket replaces it
     * with a configured socket before connecting, and onStop disconnects whichever socket is
     * current.
     */
    var pSocket: Socket? = IO.socket(Api.P2P_SOCKETURL)
    /**
     * Holds a reference to the HomeActivity.allpairs list as it was at construction. marketzApi
     * clears and refills that list in place, so this field sees the new rows. viewFullVAlue
     * instead assigns a new list to HomeActivity.allpairs, after which this field keeps the old
     * one until instantFavUpdate finds it empty.
     */
    var get_AllPairs: ArrayList<Data> = HomeActivity.allpairs

    /**
     * Runs the same steps as onResume, except the resumeCall refetch. A "load" flag selects the
     * favourites tab and refetches with adapter_type "1". The response therefore goes through
     * notify_adapter and then clears the flag.
     */
    fun marketresumeCall(){

        if(sharedPref!!.getFav("apicall") == "load") {
            Log.d("onResumeMarket", "marketresumecall")
            // Selecting tab 0 also fires the listener from onViewCreated, so the pager moves to
            // favourites and a TabModel is posted on KBus.
            mview!!.findViewById<TabLayout>(R.id.tabz).getTabAt(0)!!.select()
            adapter_type = "1"
            marketzApi()
        }

        // The banner text comes from preferences. It starts collapsed to one line, with the expand
        // arrow shown and the close icon hidden; drop_imaj's listener reverses that state.
        if(sharedPref!!.getPreferenz("main_announcement_status") == "1") {
            mview!!.findViewById<RelativeLayout>(R.id.announce_cons).visibility = View.VISIBLE
            mview!!.findViewById<TextView>(R.id.announceTittle).text = sharedPref!!.getPreferenz("main_announcement_title")
            mview!!.findViewById<TextView>(R.id.announcemessage).text = sharedPref!!.getPreferenz("main_announcement_content")
            mview!!.findViewById<TextView>(R.id.announcemessage).setSingleLine(true)
            mview!!.findViewById<ImageView>(R.id.drop_imaj).visibility = View.VISIBLE
            mview!!.findViewById<ImageView>(R.id.arrowcrossicon).visibility = View.GONE
        } else {
            mview!!.findViewById<RelativeLayout>(R.id.announce_cons).visibility = View.GONE
        }

        // The contest link is shown only when the trade announcement flag is "1".
        if(sharedPref!!.getPreferenz("main_announcement_trade_status") == "1") {
            mview!!.findViewById<TextView>(R.id.clickhere).visibility = View.VISIBLE
        } else {
            mview!!.findViewById<TextView>(R.id.clickhere).visibility = View.GONE
        }

        // dialog is null before onCreateView. The resulting NullPointerException is swallowed
        // here, along with anything dismiss throws.
        try {
            if (dialog!!.isShowing){
                dialog!!.dismiss()

            }
        } catch (e: Exception) {

        }
    }

    /**
     * Runs after onCreateView, so sharedPref and mview are set. The first resume after creation
     * normally does not refetch: onCreateView reset "apicall" to "empty", and resumeCall stays
     * false until a response arrives.
     */
    override fun onResume() {
        super.onResume()

        if(sharedPref!!.getFav("apicall") == "load") {
            mview!!.findViewById<TabLayout>(R.id.tabz).getTabAt(0)!!.select()
            adapter_type = "1"
            marketzApi()
        } else if(resumeCall){
            marketzApi()
        }

        if(sharedPref!!.getPreferenz("main_announcement_status") == "1") {
            mview!!.findViewById<RelativeLayout>(R.id.announce_cons).visibility = View.VISIBLE
            mview!!.findViewById<TextView>(R.id.announceTittle).text = sharedPref!!.getPreferenz("main_announcement_title")
            mview!!.findViewById<TextView>(R.id.announcemessage).text = sharedPref!!.getPreferenz("main_announcement_content")
            mview!!.findViewById<TextView>(R.id.announcemessage).setSingleLine(true)
            mview!!.findViewById<ImageView>(R.id.drop_imaj).visibility = View.VISIBLE
            mview!!.findViewById<ImageView>(R.id.arrowcrossicon).visibility = View.GONE
        } else {
            mview!!.findViewById<RelativeLayout>(R.id.announce_cons).visibility = View.GONE
        }

        if(sharedPref!!.getPreferenz("main_announcement_trade_status") == "1") {
            mview!!.findViewById<TextView>(R.id.clickhere).visibility = View.VISIBLE
        } else {
            mview!!.findViewById<TextView>(R.id.clickhere).visibility = View.GONE
        }

        try {
            if (dialog!!.isShowing){
                dialog!!.dismiss()

            }
        } catch (e: Exception) {

        }
    }

    /**
     * Fields are set in this order because chechDB starts a coroutine that uses database, coinlist
     * and market_model_item straight away. marketzApi, which that coroutine may trigger, reads
     * sharedPref and commonclass.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        mview = inflater.inflate(R.layout.market_fragment, container, false)
        sharedPref = com.application.koinbazar.controller.SharedPreference(context)
        commonclass = Commonclass()
        instance = this
        gson = Gson()
        favpairs  = ArrayList<SamplePair>()
        coinlist = ArrayList()
        pairzlist = ArrayList()
        selected_favlist = ArrayList()
        update_Data = ArrayList()

        database = MarketDatabase.getInstance(requireActivity())

        // Clears any reload request left in preferences. As a result, onResume right after
        // creation does not refetch, and the first response takes the loadPager or
        // notifyDataSetChanged path rather than notify_adapter.
        sharedPref!!.setFav("apicall", "empty")

        arrayPosition = 0
        listcoinz = ArrayList()
        market_pairs = ArrayList()

        chechDB()

        // Unlike onResume, this does not force the message onto one line or set the arrow icons.
        if(sharedPref!!.getPreferenz("main_announcement_status") == "1") {
            mview!!.findViewById<RelativeLayout>(R.id.announce_cons).visibility = View.VISIBLE
            mview!!.findViewById<TextView>(R.id.announceTittle).text = sharedPref!!.getPreferenz("main_announcement_title")
            mview!!.findViewById<TextView>(R.id.announcemessage).text = sharedPref!!.getPreferenz("main_announcement_content")
        } else {
            mview!!.findViewById<RelativeLayout>(R.id.announce_cons).visibility = View.GONE
        }

        if(sharedPref!!.getPreferenz("main_announcement_trade_status") == "1") {
            mview!!.findViewById<TextView>(R.id.clickhere).visibility = View.VISIBLE
        } else {
            mview!!.findViewById<TextView>(R.id.clickhere).visibility = View.GONE
        }

        // Closing hides the banner and records "closed" under closing_status. onResume still shows
        // the banner again whenever main_announcement_status is "1".
        mview!!.findViewById<ImageView>(R.id.arrowcrossicon).setOnClickListener {
            sharedPref!!.setPreferenz("closing_status","closed")
            mview!!.findViewById<RelativeLayout>(R.id.announce_cons).visibility = View.GONE
        }

        // Defaults the fiat preference to INR only for a logged-out user who has none stored. The
        // currency preference below gets INR whenever it is empty, logged in or not.
        if((sharedPref!!.getloginstatus("loginstatus") != "true")){
            if (sharedPref!!.getFiatstatus("fiatz").isNullOrEmpty() ){
                sharedPref!!.setFiatstatus("fiatz", "INR")
            }
        }

        if (sharedPref!!.getCurrency("currency").isNullOrEmpty() ){
            sharedPref!!.setCurrency("currency", "INR")
        }

        // Expanding lets the message wrap over several lines and swaps the arrow for the close
        // icon.
        mview!!.findViewById<ImageView>(R.id.drop_imaj).setOnClickListener {
            mview!!.findViewById<TextView>(R.id.announcemessage).setSingleLine(false)
            mview!!.findViewById<ImageView>(R.id.drop_imaj).visibility = View.GONE
            mview!!.findViewById<ImageView>(R.id.arrowcrossicon).visibility = View.VISIBLE
        }

        // Clearing the text fires the search watcher with an empty string, which dismisses the
        // results dialog before the box is hidden.
        mview!!.findViewById<ImageView>(R.id.cancel).setOnClickListener {
            mview!!.findViewById<EditText>(R.id.searchview_edt).setText("")
            mview!!.findViewById<EditText>(R.id.searchview_edt).visibility = View.GONE
            mview!!.findViewById<ImageView>(R.id.cancel).visibility = View.GONE
        }

        // The search results: updateFilter fills this dialog's list, onDialogClose and onResume close it.
        dialog = Dialog(requireActivity())
        dialog!!.setContentView(R.layout.market_search_dialog)

        // Each keystroke rebuilds the result list from HomeActivity.allpairs. An empty box
        // dismisses the dialog; any other text shows it.
        mview!!.findViewById<EditText>(R.id.searchview_edt).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val newText = s.toString()
                updateFilter(newText, dialog!!)
                if (newText.isEmpty()) dialog!!.dismiss() else dialog!!.show()
            }

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Logged-in users go to TradeContest and others to LoginActivity. loginstatus is compared
        // against the string "true".
        mview!!.findViewById<TextView>(R.id.clickhere).setOnClickListener {
            if (sharedPref!!.getloginstatus("loginstatus")=="true"){
                startActivity(Intent(activity,TradeContest::class.java))
            }else{
                startActivity(Intent(activity,LoginActivity::class.java))
            }
        }
        return mview
    }

    /**
     * Registers listeners that do not depend on the pager adapter; loadPager attaches the adapter
     * later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mview!!.findViewById<TabLayout>(R.id.tabz)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Selecting a tab moves the pager, posts the position and title as a TabModel on
                // KBus, and stores the position as a string under tabselectedposition. The
                // favourites tab posts an empty title. This also fires when the
                // TabLayoutOnPageChangeListener from loadPager selects a tab after a swipe.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    mview!!.findViewById<ViewPager>(R.id.markettt_viewpager)
                        .setCurrentItem(tab.position)
                    KBus.post(TabModel(tab.position, tab.text as String))
                    sharedPref!!.setChart("tabselectedposition", tab.position.toString())
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })
        // Page changes only log the socket URL. Tab syncing on swipe comes from the listener added
        // in loadPager.
        mview!!.findViewById<ViewPager>(R.id.markettt_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                Log.d("MarketFragmentzdetailz", Api.P2P_SOCKETURL)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * The coroutine runs on GlobalScope's default dispatcher, so the database query stays off the
     * main thread. marketzApi is moved to the UI thread because it opens the loader dialog when
     * adapter_type is "0".
     */
    fun chechDB(){
        // Empty local cache: load from the API with a loader; otherwise show cached pairs first
        GlobalScope.launch {
            if(database.userDao().getAll().isEmpty()){
                adapter_type = "0"
                // If the fragment has already detached, nothing is fetched and the screen stays
                // empty.
                if (activity != null) {
                    requireActivity().runOnUiThread(Runnable {
                        marketzApi()
                        Log.d("onResumeMarket", "chechDB")
                    })
                }
            } else {
                // Cached path: global builds the pager from the stored rows and then refreshes
                // without a loader.
                adapter_type = "1"
                global()
            }
        }
    }

    /**
     * Pushes the current tab titles and groups to the pager adapter. It throws if loadPager has
     * not yet created homePager_Adapter.
     */
    fun call_adapter() {
        homePager_Adapter!!.notify_adapter(coinlist!!, market_model_item!!)
    }

    /**
     * Builds the tabs and the pager. Both lists must already hold the favourites entry at index 0,
     * so that tab titles and groups line up by index. Any exception, such as resources throwing on
     * a detached fragment, is swallowed and leaves the pager partly built with no socket opened.
     */
    fun loadPager(tabTittleList: ArrayList<String>, data: ArrayList<MarketModelItem>) {
        try {
            for (i in 0 until tabTittleList.size) {

                mview!!.findViewById<TabLayout>(R.id.tabz).addTab(mview!!.findViewById<TabLayout>(R.id.tabz)
                    .newTab().setText(tabTittleList[i])
                )
            }
            // Tab 0's title is empty, so this star icon is what identifies the favourites tab.
            mview!!.findViewById<TabLayout>(R.id.tabz).getTabAt(0)!!.icon =
                resources.getDrawable(R.drawable.ic_active_star)

            // The adapter receives the tab count just added, along with the titles and the groups.
            homePager_Adapter = HomepagerAdapter(childFragmentManager,
                mview!!.findViewById<TabLayout>(R.id.tabz).tabCount, tabTittleList, data)
            // Keeps every page alive. With 5 pages the limit is 4, and a single page still gets a
            // limit of 1.
            mview!!.findViewById<ViewPager>(R.id.markettt_viewpager).offscreenPageLimit =
                if (homePager_Adapter!!.count > 1) homePager_Adapter!!.count - 1 else 1
            mview!!.findViewById<ViewPager>(R.id.markettt_viewpager).adapter = homePager_Adapter!!

            mview!!.findViewById<ViewPager>(R.id.markettt_viewpager).addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(mview!!.findViewById(R.id.tabz))
            )
            // From here the lists follow the pairs' trades (getpairinfo).
            pairInfoSocket()
        } catch (e: Exception) {

        }
    }

    /**
     * Replaces the cached groups. delAll finishes inside this coroutine before insertPairs
     * launches the insert, so the delete always comes before the insert.
     */
    fun deletePairs(){

        GlobalScope.launch {

            database.userDao().delAll()
            insertPairs()
        }
    }

    /**
     * Stores market_model_item, favourites group included, as it stands when the insert runs. An
     * insert failure is swallowed, which leaves the table empty after deletePairs.
     */
    fun insertPairs(){

        GlobalScope.launch {
            try {
                database.userDao().insertAll(market_model_item!!)
            } catch (e:Exception) {

            }

        }
    }

    /**
     * Posts the user id, FCM token and device type to Api.MARKET_FAV and rebuilds every list from
     * the response. Volley delivers the response and error listeners on the main thread, which is
     * where the lists and the adapter are updated.
     */
    fun marketzApi() {
        try {
            if(adapter_type == "0") {
                commonclass!!.loaderViewdd(requireActivity())
            }
            val jsonBody = JSONObject()
            // A missing id or token is sent as an empty string rather than left out.
            if (sharedPref!!.getID("loginId").isNullOrEmpty())
                jsonBody.put("user_id", "")
            else
                jsonBody.put("user_id", sharedPref!!.getID("loginId"))
            if (sharedPref!!.getfcmToken("fcm").isNullOrEmpty())
                jsonBody.put("fcm_token", "")
            else
                jsonBody.put("fcm_token", sharedPref!!.getfcmToken("fcm"))
            jsonBody.put("device_type", "android")

            val requestBody = jsonBody.toString()

            val stringRequest = object : StringRequest(
                Method.POST,
                Api.MARKET_FAV, Response.Listener<String> { response ->
                    resumeCall = true
                    marketRetried = false

                    try {

                        // Expected shape: alldata is an array of groups, and each group has a data
                        // array of pair rows sharing one currency. Any exception in parsing
                        // abandons the rest of the parse after the lists below were already
                        // cleared, with no adapter update.
                        val obj = JSONObject(response)

                        val alldata = obj.optJSONArray("alldata")

                        // All four lists are cleared before parsing, so the pager data is rebuilt
                        // rather than merged.
                        coinlist!!.clear()
                        coinlist!!.add(0,"")
                        market_model_item!!.clear()
                        fav_pairs.clear()

                        // allpairs is cleared in place, which keeps get_AllPairs pointing at the
                        // refilled list.
                        HomeActivity.allpairs.clear()

                        // Worked example: two groups of 3 and 2 rows give coinlist ["", c1, c2].
                        // They give three entries in market_model_item once the favourites group
                        // is inserted, and 5 rows in HomeActivity.allpairs.
                        for (i in 0 until alldata!!.length()) {


                            market_Data = ArrayList()

                            // optJSONArray returns null for a missing key, so a group without data
                            // throws NullPointerException at !!.
                            var data_list = alldata.optJSONObject(i)
                                .optJSONArray("data")!!

                            // The first row's currency names the tab. An empty data array makes
                            // optJSONObject(0) return null, which throws here.
                            coinlist!!.add(data_list.optJSONObject(0).optString("currency"))

                            for (j in 0 until data_list.length()) {

                                mcurrency =
                                    data_list.optJSONObject(j)
                                        .optString("currency")

                                mpair_name =
                                    data_list.optJSONObject(j)
                                        .optString("pair_name")

                                mto_symbol_id =
                                    data_list.optJSONObject(j)
                                        .optString("to_symbol_id")

                                mfrom_symbol_id =
                                    data_list.optJSONObject(j)
                                        .optString("from_symbol_id")

                                mtaker_fee =
                                    data_list.optJSONObject(j)
                                        .optString("taker_fee")

                                mmaker_fee =
                                    data_list.optJSONObject(j)
                                        .optString("maker_fee")

                                mmin_trade_amount =
                                    data_list.optJSONObject(j)
                                        .optString("min_trade_amount")

                                mmin_amount =
                                    data_list.optJSONObject(j)
                                        .optString("min_amount")

                                mamount_type =
                                    data_list.optJSONObject(j)
                                        .optString("amount_type")

                                mamount_length =
                                    data_list.optJSONObject(j)
                                        .optString("amount_length")

                                mprice_type =
                                    data_list.optJSONObject(j)
                                        .optString("price_type")

                                mprice_length =
                                    data_list.optJSONObject(j)
                                        .optString("price_length")

                                mliq =
                                    data_list.optJSONObject(j)
                                        .optString("liq")

                                mliqname =
                                    data_list.optJSONObject(j)
                                        .optString("liqname")

                                mpairfullname =
                                    data_list.optJSONObject(j)
                                        .optString("name")

                                mvolume =
                                    data_list.optJSONObject(j)
                                        .optString("volume")

                                mhigh =
                                    data_list.optJSONObject(j)
                                        .optString("high")

                                mlow =
                                    data_list.optJSONObject(j)
                                        .optString("low")

                                mperchange =
                                    data_list.optJSONObject(j)
                                        .optString("perchange")

                                mlastprice =
                                    data_list.optJSONObject(j)
                                        .optString("lastprice")

                                // The icon fields cross sides: mdark_icon and mlight_icon come
                                // from the to_ keys, while mto_light_icon and mto_darkt_icon come
                                // from the from_ keys. Data receives them in that order.
                                mdark_icon =
                                    data_list.optJSONObject(j)
                                        .optString("to_dark_icon")

                                mlight_icon =
                                    data_list.optJSONObject(j)
                                        .optString("to_light_icon")

                                mto_light_icon =
                                    data_list.optJSONObject(j)
                                        .optString("from_light_icon")

                                mto_darkt_icon =
                                    data_list.optJSONObject(j)
                                        .optString("from_dark_icon")

                                mprice_inr =
                                    data_list.optJSONObject(j)
                                        .optString("price_inr")

                                mprice_usd =
                                    data_list.optJSONObject(j)
                                        .optString("price_usd")

                                mcompress_volume =
                                    data_list.optJSONObject(j)
                                        .optString("compress_volume")

                                // from_symbol is read from the to_symbol key and to_symbol from
                                // the from_symbol key, and every Data built below takes them that
                                // way round.
                                from_symbol =
                                    data_list.optJSONObject(j)
                                        .optString("to_symbol")

                                to_symbol =
                                    data_list.optJSONObject(j)
                                        .optString("from_symbol")

                                mto_fullname =
                                    data_list.optJSONObject(j)
                                        .optString("to_fullname")

                                mfavourite_status =
                                    data_list.optJSONObject(j)
                                        .optString("favourite_status")


                                // Rows marked "like" are also copied into fav_pairs, so a
                                // favourite appears both in its currency tab and in the favourites
                                // tab.
                                if (mfavourite_status == "like"){
                                    fav_pairs.add(
                                        Data(
                                            mamount_length!!,
                                            mamount_type!!,
                                            mcurrency!!,
                                            mfrom_symbol_id!!,
                                            mhigh!!,
                                            mlastprice!!,
                                            mliq!!,
                                            mliqname!!,
                                            mlow!!,
                                            mmaker_fee!!,
                                            mmin_amount!!,
                                            mmin_trade_amount!!,
                                            mpair_name!!,
                                            mpairfullname!!,
                                            mperchange!!,
                                            mprice_length!!,
                                            mprice_type!!,
                                            mtaker_fee!!,
                                            mto_symbol_id!!,
                                            mvolume!!,
                                            mdark_icon!!,
                                            mlight_icon!!,
                                            from_symbol!!,
                                            to_symbol!!,
                                            "",
                                            mprice_inr!!,
                                            mprice_usd!!,
                                            mcompress_volume!!,
                                            mto_light_icon!!,
                                            mto_darkt_icon!!,
                                            mto_fullname!!,
                                            mfavourite_status!!
                                        )
                                    )

                                }


                                // The 25th argument, passed as an empty string, fills Data's type
                                // field, which instantFavUpdate and the socket handler later copy.
                                market_Data!!.add(
                                    Data(

                                        mamount_length!!,
                                        mamount_type!!,
                                        mcurrency!!,
                                        mfrom_symbol_id!!,
                                        mhigh!!,
                                        mlastprice!!,
                                        mliq!!,
                                        mliqname!!,
                                        mlow!!,
                                        mmaker_fee!!,
                                        mmin_amount!!,
                                        mmin_trade_amount!!,
                                        mpair_name!!,
                                        mpairfullname!!,
                                        mperchange!!,
                                        mprice_length!!,
                                        mprice_type!!,
                                        mtaker_fee!!,
                                        mto_symbol_id!!,
                                        mvolume!!,
                                        mdark_icon!!,
                                        mlight_icon!!,
                                        from_symbol!!,
                                        to_symbol!!,
                                        "",
                                        mprice_inr!!,
                                        mprice_usd!!,
                                        mcompress_volume!!,
                                        mto_light_icon!!,
                                        mto_darkt_icon!!,
                                        mto_fullname!!,
                                        mfavourite_status!!,
                                    )
                                )

                                // The same row also goes into the app-wide list used by search,
                                // instantFavUpdate and the socket handler.
                                HomeActivity.allpairs.add(
                                    Data(
                                        mamount_length!!,
                                        mamount_type!!,
                                        mcurrency!!,
                                        mfrom_symbol_id!!,
                                        mhigh!!,
                                        mlastprice!!,
                                        mliq!!,
                                        mliqname!!,
                                        mlow!!,
                                        mmaker_fee!!,
                                        mmin_amount!!,
                                        mmin_trade_amount!!,
                                        mpair_name!!,
                                        mpairfullname!!,
                                        mperchange!!,
                                        mprice_length!!,
                                        mprice_type!!,
                                        mtaker_fee!!,
                                        mto_symbol_id!!,
                                        mvolume!!,
                                        mdark_icon!!,
                                        mlight_icon!!,
                                        from_symbol!!,
                                        to_symbol!!,
                                        "",
                                        mprice_inr!!,
                                        mprice_usd!!,
                                        mcompress_volume!!,
                                        mto_light_icon!!,
                                        mto_darkt_icon!!,
                                        mto_fullname!!,
                                        mfavourite_status!!,
                                    )
                                )

                                // With no saved selection, the first row of the first group
                                // becomes the selected pair. At i 0 and j 0 the key is written;
                                // after that it is no longer empty, so later rows skip this block.
                                if (sharedPref!!.gettabs("selectedpairs").isNullOrEmpty()){

                                    if (i == 0 ) {
                                        sharedPref!!.settabs(
                                            "selectedpairs",
                                            mpair_name!!
                                        )
                                    }
                                    // Stores the selected pair's details under the settabs keys.
                                    // For a default pick, the block below then writes the same
                                    // keys again for that row.
                                    if (mpair_name == sharedPref!!.gettabs("selectedpairs")) {
                                        sharedPref!!.settabs(
                                            "pairname",
                                            mpair_name!!
                                        )
                                        sharedPref!!.settabs(
                                            "fromPair",
                                            from_symbol!!
                                        )
                                        sharedPref!!.settabs(
                                            "toPair",
                                            to_symbol!!
                                        )
                                        sharedPref!!.settabs(
                                            "lastPrice",
                                            mlastprice!!
                                        )
                                        sharedPref!!.settabs("percentage", mperchange!!)
                                        sharedPref!!.settabs("makerFee", mmaker_fee!!)
                                        sharedPref!!.settabs("takerFee", mtaker_fee!!)
                                        sharedPref!!.settabs("coinName", mpair_name!!)
                                        sharedPref!!.settabs("high", mhigh!!)
                                        sharedPref!!.settabs("low", mlow!!)
                                        sharedPref!!.settabs("volume", mvolume!!)
                                        sharedPref!!.settabs("coinImage", mlight_icon!!)
                                        sharedPref!!.settabs("price_length", mprice_length!!)
                                        sharedPref!!.settabs("amount_length", mamount_length!!)
                                        sharedPref!!.settabs("compress_volume", mcompress_volume!!)
                                        sharedPref!!.settabs("liq", mliq!!)
                                        sharedPref!!.settabs("liqname", mliqname!!)
                                        sharedPref!!.settabs("pairfullname", mpairfullname!!)
                                        sharedPref!!.settabs("to_light_icon", mto_light_icon!!)
                                        sharedPref!!.settabs("to_fullname", mto_fullname!!)
                                        sharedPref!!.settabs(
                                            "favourite_status", mfavourite_status!!)
                                        sharedPref!!.settabs(
                                            "min_trade_amount", mmin_trade_amount!!)
                                    }
                                }

                                // Every fetch refreshes the stored details of the selected pair
                                // with the latest price, change, high, low and volume. If the
                                // saved pair no longer appears in the response, the old values
                                // stay.
                                if (sharedPref!!.gettabs("selectedpairs") == mpair_name!!) {
                                    sharedPref!!.settabs(
                                        "pairname",
                                        mpair_name!!
                                    )
                                    sharedPref!!.settabs(
                                        "fromPair",
                                        from_symbol!!
                                    )
                                    sharedPref!!.settabs(
                                        "toPair",
                                        to_symbol!!
                                    )
                                    sharedPref!!.settabs(
                                        "lastPrice",
                                        mlastprice!!
                                    )
                                    sharedPref!!.settabs("percentage", mperchange!!)
                                    sharedPref!!.settabs("makerFee", mmaker_fee!!)
                                    sharedPref!!.settabs("takerFee", mtaker_fee!!)
                                    sharedPref!!.settabs("coinName", mpair_name!!)
                                    sharedPref!!.settabs("high", mhigh!!)
                                    sharedPref!!.settabs("low", mlow!!)
                                    sharedPref!!.settabs("volume", mvolume!!)
                                    sharedPref!!.settabs("coinImage", mlight_icon!!)
                                    sharedPref!!.settabs("price_length", mprice_length!!)
                                    sharedPref!!.settabs("amount_length", mamount_length!!)
                                    sharedPref!!.settabs("compress_volume", mcompress_volume!!)
                                    sharedPref!!.settabs("liq", mliq!!)
                                    sharedPref!!.settabs("liqname", mliqname!!)
                                    sharedPref!!.settabs("pairfullname", mpairfullname!!)
                                    sharedPref!!.settabs("to_light_icon", mto_light_icon!!)
                                    sharedPref!!.settabs("to_fullname", mto_fullname!!)
                                    sharedPref!!.settabs(
                                        "favourite_status", mfavourite_status!!)
                                    sharedPref!!.settabs(
                                        "min_trade_amount", mmin_trade_amount!!)
                                }
                            }

                            // One MarketModelItem per group, in response order, with 0 as its
                            // first argument.
                            market_model_item!!.add(MarketModelItem(0,market_Data!!))
                        }

                        // The count includes the blank favourites title, so it equals the number
                        // of tabs. global reads it to know how many cached groups to name.
                        sharedPref!!.setChart("market_Tabz_count", coinlist!!.size.toString())

                        // Favourites always occupy the first tab
                        market_model_item!!.add(0,MarketModelItem(0,fav_pairs))

                        // Persists the new groups for the next start. This runs in the background
                        // while the UI is updated below.
                        deletePairs()

                        // The loader is opened only on the first load, so only that load closes
                        // it.
                        if(adapter_type == "0") {
                            commonclass!!.clossDialogue(requireActivity())
                        }
                        // A pending "load" flag hands the new lists to the adapter and then clears
                        // the flag. Otherwise the adapter is told that its existing lists changed.
                        if (adapter_type!! == "1"){
                            if(sharedPref!!.getFav("apicall") == "load") {

                                homePager_Adapter!!.notify_adapter(coinlist!!, market_model_item!!)

                                sharedPref!!.setFav("apicall", "empty")

                            } else {
                                homePager_Adapter!!.notifyDataSetChanged()
                            }
                        }
                        // First load only: builds the tabs and the pager from the parsed lists,
                        // which also opens the price socket, then switches to refresh mode.
                        if (adapter_type!! == "0") {
                            loadPager(coinlist!!, market_model_item!!)
                            adapter_type = "1"
                        }

                        // This serialized list is what viewFullVAlue restores.
                        var json = gson!!.toJson(HomeActivity.allpairs)
                        sharedPref!!.setChart("allpairs_listz", json)

                    } catch (e: Exception) {
                    }

                },
                Response.ErrorListener { error ->

                        try {
                            // An error sends the same request again once after a short delay;
                            // a failed retry is not retried again.
                            if (!marketRetried) {
                                marketRetried = true
                                handler.postDelayed({ marketzApi() },
                                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS.toLong())
                            } else {
                                // A second failure clears the flag, so the next call gets its one
                                // retry again.
                                marketRetried = false
                            }
                        } catch (e: Exception) {

                        }

                    // During the first load the loader is closed on every error, even when a retry
                    // has just been scheduled. The retry's marketzApi opens it again because
                    // adapter_type is still "0".
                    if(adapter_type!! == "0") {
                        try {
                            commonclass!!.clossDialogue(requireActivity())
                        } catch (e: Exception) {

                        }
                    }
                }) {

                // kb-type is always "android". kb-token is added only when an_jt_status is "1". In
                // that case getJToken receives an_ex_t parsed as an Int, or 50000 when an_ex_t is
                // empty, and a non-numeric an_ex_t throws NumberFormatException.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    if (!sharedPref!!.getPreferenz("an_jt_status")!!.isNotEmpty()) {
                        params["kb-type"] = "android"
                    } else {
                        if (sharedPref!!.getPreferenz("an_jt_status")!! == "1") {
                            if (sharedPref!!.getPreferenz("an_ex_t").isNullOrEmpty()) {
                                params["kb-token"] = commonclass!!.getJToken(50000)
                                params["kb-type"] = "android"
                            } else {
                                params["kb-token"] =
                                    commonclass!!.getJToken(sharedPref!!.getPreferenz("an_ex_t")!!.toInt())
                                params["kb-type"] = "android"
                            }
                        } else {
                            params["kb-type"] = "android"
                        }
                    }
                    return params
                }

                // Sends the JSON built above as UTF-8, with the matching content type below.
                override fun getBody(): ByteArray {
                    return requestBody.toByteArray(Charsets.UTF_8)
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=utf-8"
                }
            }

            // The DefaultRetryPolicy arguments are the initial timeout in milliseconds, the
            // maximum number of retries and the backoff multiplier: here 0, 1 and 1.0. Volley
            // itself may therefore send the request once more before the error listener's own
            // retry.
            stringRequest.retryPolicy =
                DefaultRetryPolicy(0, 1, 1.0f)

            // One request queue is kept for this screen, and its cache is cleared before
            // adding, so cached responses are never reused across calls.
            if (marketQueue == null) {
                marketQueue = Volley.newRequestQueue(context)
            }
            val requestQueue = marketQueue!!
            requestQueue.cache.clear()
            // These let Volley's retry policy also cover connection failures and 5xx responses,
            // not only timeouts.
            stringRequest.setShouldRetryConnectionErrors(true)
            stringRequest.setShouldRetryServerErrors(true)
            stringRequest.setShouldCache(true)
            requestQueue.add(stringRequest)
        } catch (e: Exception) {

        }
    }

    /**
     * Restores the pager from MarketDatabase on a background coroutine, then calls marketzApi to
     * refresh it. If the outer steps fail, both lists are cleared and the table is wiped, so the
     * next start falls back to the fetch-with-loader path.
     */
    fun global() {

        GlobalScope.launch {
            try {
                // Stored groups are appended as returned; the favourites group is expected at
                // index 0, because marketzApi inserted it there before saving.
                market_model_item!!.addAll(database.userDao().getAll())
                coinlist!!.add(0,"")
                // Throws if the count was never saved, which lands in the outer catch.
                val tabCount = sharedPref!!.getChart("market_Tabz_count")!!

                // Index 0 is skipped because the favourites title is the blank entry added above.
                // Example: a count of 3 reads groups 1 and 2 and names them by their first row's
                // currency, giving ["", c1, c2]. A currency already in the list is not added
                // twice.
                for (i in 1 until tabCount.toInt()) {
                    if (!coinlist!!.contains(database.userDao().getAll().get(i).data.get(0).currency)) {
                        coinlist!!.add(database.userDao().getAll()[i].data[0].currency)
                    }
                }
                try {
                    // loadPager needs the main thread. A detached fragment makes requireActivity
                    // throw, and in that case the lists and the cache are wiped instead.
                    requireActivity().runOnUiThread {
                        loadPager(coinlist!!,market_model_item!!)
                    }
                } catch (e:Exception) {
                    coinlist!!.clear()
                    market_model_item!!.clear()
                    database.userDao().delAll()
                }
                // Runs even after a wipe. adapter_type is "1" here, so no loader is shown and the
                // response only updates the adapter.
                marketzApi()
                Log.d("onResumeMarket", "global")
            } catch (e: Exception) {
                coinlist!!.clear()
                market_model_item!!.clear()
                database.userDao().delAll()
            }
        }
    }

    /**
     * Called by MarketcoinAdapter with the tapped row; only the index is kept.
     */
    override fun getClickPosition(position: Int, view: View) {
        isFav = false
        arrayPosition = position
    }

    /**
     * Cancels the pending post of the runnable field if one is set. The retry posted by marketzApi
     * is a separate lambda and is not removed here.
     */
    fun removeHandler() {
        try {
            if (runnable != null) {
                handler.removeCallbacks(runnable!!)
            }
        } catch (e: Exception) {

        }
    }

    override fun onPause() {
        super.onPause()
        try {
            val hasItems = market_model_item!!.isNotEmpty()
        } catch (e: Exception) {
        }
    }

    /**
     * Closes the price socket whenever the fragment stops.
     */
    override fun onStop() {
        super.onStop()

        try {
            pSocket!!.disconnect()
        } catch (e: Exception) {

        }
    }

    /**
     * All steps share one try, so a throw in one skips those after it. Stopping the queue halts
     * its dispatchers, and a later marketzApi call would create a new queue.
     */
    override fun onDestroy() {
        System.gc()
        super.onDestroy()
        try {
            marketQueue?.stop()
            marketQueue = null
            mview!!.findViewById<TabLayout>(R.id.tabz).removeAllTabs()
            Glide.get(requireContext()).clearDiskCache()
        } catch (e: Exception) {

        }
    }

    override fun onStart() {
        super.onStart()
        try {
            if (pSocket != null) {
                pSocket!!.connected()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Fills list with the pairs saved by marketzApi and binds it to rv_search in this fragment's
     * own view. Restoring assigns a new list object to HomeActivity.allpairs, so get_AllPairs no
     * longer tracks it. requireView throws if there is no view.
     */
    fun viewFullVAlue(list: ArrayList<Data>) {

        if (!sharedPref!!.getChart("allpairs_listz").isNullOrEmpty()) {
            val serializedObject = sharedPref!!.getChart("allpairs_listz")!!
            val type = object : TypeToken<ArrayList<Data>>() {}.type
            HomeActivity.allpairs = gson!!.fromJson(serializedObject, type)

            if (HomeActivity.allpairs.size > 0) {
                list.addAll(HomeActivity.allpairs)
            }
        }

        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The back button only hides the search panel; the text and the list stay.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireView().findViewById<View>(R.id.search_include).visibility = View.GONE
        }

        requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager = layoutManager
        val adapter = MarketPairsAdapter(list,this,requireContext(),"MarketFragment")
        requireView().findViewById<RecyclerView>(R.id.rv_search).adapter = adapter

        // Typing here filters into the dialog's list through updateFilter, not into rv_search. It
        // also does not show or dismiss the dialog.
        requireView().findViewById<EditText>(R.id.searchView).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val newText = s.toString()
                updateFilter(newText, dialog!!)
            }

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

    }

    /**
     * Builds a new adapter over the matches on every call, with this fragment as the close
     * listener so that tapping a result can dismiss the dialog. Example: typing "bt" keeps a pair
     * whose pair_name is "BTC/INR", because both sides are lowercased. An empty string keeps every
     * pair, in list order.
     */
    fun updateFilter(content: String, dialog: Dialog) {
        val pairInfoz = ArrayList<Data>()

        // Match the typed prefix against either symbol or the pair name
        for (i in HomeActivity.allpairs) {
            if (content != ""){
                if (i.from_symbol_id.toLowerCase().startsWith(content.toLowerCase()) ||
                    i.pair_name.toLowerCase().startsWith(content.toLowerCase()) ||
                    i.to_symbol_id.toLowerCase().startsWith(content.toLowerCase())){
                    pairInfoz.add(i)
                }
            } else {
                pairInfoz.add(i)
            }
        }

        // The layout manager is also replaced on every call.
        dialog.findViewById<RecyclerView>(R.id.rv_search).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = MarketPairsAdapter(pairInfoz,this,requireContext(),"MarketFragment")
        Log.d("123viewFullVAluez", "MarketFragment")
        dialog.findViewById<RecyclerView>(R.id.rv_search).adapter = adapter
    }

    /**
     * Called by MarketPairsAdapter; it dismisses the dialog only if it is showing.
     */
    override fun onDialogClose() {
        if (dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Applies a favourite toggle of the selected pair to the favourites tab without refetching.
     * Either way, tab 0's group is replaced and the adapter is notified with the unchanged titles.
     */
    fun instantFavUpdate() {
        try {

            // Refreshes the reference only when it points at an empty list, as happens after
            // HomeActivity.allpairs has been reassigned.
            if (get_AllPairs.isEmpty()) {
                get_AllPairs = HomeActivity.allpairs
            }

            // Scans for the selected pair by name. selectedpairs must be set, or the !! throws and
            // the whole update is skipped.
            for (m in 0 until get_AllPairs.size) {

                if (sharedPref!!.gettabs("selectedpairs")!! == get_AllPairs[m].pair_name) {

                    // A favz_status of "like" appends a copy of the pair with status "like" and
                    // the name taken from preferences. Any other value removes the first entry
                    // with that name.
                    if(sharedPref!!.getFav("favz_status") == "like") {
                        nget_price_length = get_AllPairs[m].price_length
                        nget_amount_length = get_AllPairs[m].amount_length

                        nget_amount_type = get_AllPairs[m].amount_type

                        nget_currency = get_AllPairs[m].currency

                        nget_from_symbol_id = get_AllPairs[m].from_symbol_id

                        nget_liq = get_AllPairs[m].liq

                        nget_liqname = get_AllPairs[m].liqname

                        nget_maker_fee = get_AllPairs[m].maker_fee

                        nget_min_amount = get_AllPairs[m].min_amount

                        nget_min_trade_amount = get_AllPairs[m].min_trade_amount

                        nget_pairfullname = get_AllPairs[m].pairfullname

                        nlastprice = get_AllPairs[m].lastprice

                        nget_price_type = get_AllPairs[m].price_type

                        nget_taker_fee = get_AllPairs[m].taker_fee

                        nget_to_symbol_id = get_AllPairs[m].to_symbol_id

                        nget_light_icon = get_AllPairs[m].light_icon

                        nget_dark_icon = get_AllPairs[m].dark_icon

                        nget_from_symbol = get_AllPairs[m].from_symbol

                        nget_to_symbol = get_AllPairs[m].to_symbol

                        nprice_inr = get_AllPairs[m].price_inr

                        nprice_usd = get_AllPairs[m].price_usd

                        ncompress_volume = get_AllPairs[m].compress_volume

                        nto_light_icon = get_AllPairs[m].to_light_icon

                        nto_darkt_icon = get_AllPairs[m].to_darkt_icon

                        nto_fullname = get_AllPairs[m].to_fullname

                        ntype = get_AllPairs[m].type

                        nhigh = get_AllPairs[m].high

                        nlow = get_AllPairs[m].low

                        nvolume = get_AllPairs[m].volume

                        nperchange = get_AllPairs[m].perchange

                        nfavourite_status = get_AllPairs[m].favourite_status

                        // A null in any copied field throws here, and the method returns before
                        // tab 0 is touched.
                        try {

                            fav_pairs.add(
                                Data(
                                    nget_amount_length!!,
                                    nget_amount_type!!,
                                    nget_currency!!,
                                    nget_from_symbol_id!!,
                                    nhigh!!,
                                    nlastprice!!,
                                    nget_liq!!,
                                    nget_liqname!!,
                                    nlow!!,
                                    nget_maker_fee!!,
                                    nget_min_amount!!,
                                    nget_min_trade_amount!!,
                                    sharedPref!!.gettabs("selectedpairs")!!,
                                    nget_pairfullname!!,
                                    nperchange!!,
                                    nget_price_length!!,
                                    nget_price_type!!,
                                    nget_taker_fee!!,
                                    nget_to_symbol_id!!,
                                    nvolume!!,
                                    nget_light_icon!!,
                                    nget_dark_icon!!,
                                    nget_from_symbol!!,
                                    nget_to_symbol!!,
                                    ntype!!,
                                    nprice_inr!!,
                                    nprice_usd!!,
                                    ncompress_volume!!,
                                    nto_light_icon!!,
                                    nto_darkt_icon!!,
                                    nto_fullname!!,
                                    "like"
                                )
                            )
                        } catch (e:Exception){
                            return
                        }

                        // Replaces group 0 rather than inserting, so the tab order is kept.
                        market_model_item!!.set(0, MarketModelItem(0, fav_pairs))
                        homePager_Adapter!!.notify_adapter(coinlist!!, market_model_item!!)
                        // Returns after the first match, so any later row with the same name is
                        // ignored.
                        return

                    } else {

                        // Removes at most one entry per match. The outer loop keeps going, so
                        // another row with the same pair name would repeat the removal and the
                        // notify.
                        for ( i in 0 until fav_pairs.size) {
                            if(fav_pairs[i].pair_name == sharedPref!!.gettabs("selectedpairs")){
                                fav_pairs.removeAt(i)
                                break
                            }
                        }

                        market_model_item!!.set(0, MarketModelItem(0, fav_pairs))
                        homePager_Adapter!!.notify_adapter(coinlist!!, market_model_item!!)
                    }
                }
            }

        } catch (e:Exception) {

        }
    }

    /**
     * Opens one socket.io connection over WebSocket only, with up to 5 reconnection attempts, and
     * joins a room for the pair selected at this moment. Each getpairinfo event updates that
     * pair's last price and change in the favourites tab. This runs from loadPager, so a later
     * change of the selected pair does not move the room.
     */
    private fun pairInfoSocket() {

        try {
            val opts = IO.Options()
            opts.reconnection = true
            opts.reconnectionAttempts = 5
            opts.transports = arrayOf(WebSocket.NAME)

            // An 18-character token drawn from the 62 letters and digits. It is generated anew on
            // each call and sent as devicetkn.
            val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
            randomString = (1..18)
                .map { allowedChars.random() }
                .joinToString("")

            pSocket = IO.socket(Api.P2P_SOCKETURL, opts)

            pSocket!!.connect()

            info_json = JSONObject()
            // The room key is the selected pair with slashes turned into underscores, so "BTC/INR"
            // becomes "BTC_INR". A missing selection throws at !!, after connect, and the listener
            // below is never registered.
            info_json!!.put("datakey", sharedPref!!.gettabs("selectedpairs")!!.replace("/", "_"))
            info_json!!.put("devicetkn", randomString)
            info_json!!.put("from", "android")

            // socket.io buffers emits made before the connection opens, so joining right after
            // connect() is not lost.
            if (pSocket != null) {
                pSocket!!.emit("connectroom", info_json)

            }

            // Listener callbacks arrive off the main thread, so the update is posted to the UI
            // thread. It is dropped if the fragment has detached.
            pSocket!!.on("getpairinfo", Emitter.Listener {

                if (activity != null) {
                    requireActivity().runOnUiThread(Runnable {
                        try {
                            // The first argument must be a JSONObject. Anything else throws a
                            // ClassCastException, which is swallowed.
                            if (it[0] != null) {
                                var obj = it[0] as JSONObject

                                nlastprice = obj.optString("lastprice")
                                nchangeper = obj.optString("perchange")
                                npair_name = obj.optString("pair_name")

                                Log.d("npair_name",get_AllPairs.size.toString())

                                // The loop runs over get_AllPairs indices but matches names
                                // against HomeActivity.allpairs at the same index. Both are the
                                // same list until HomeActivity.allpairs is reassigned.
                                for (m in 0 until get_AllPairs.size) {

                                    if (npair_name == HomeActivity.allpairs[m].pair_name) {
                                        nget_price_length = get_AllPairs[m].price_length
                                        nget_amount_length = get_AllPairs[m].amount_length

                                        nget_amount_type = get_AllPairs[m].amount_type

                                        nget_currency = get_AllPairs[m].currency

                                        nget_from_symbol_id = get_AllPairs[m].from_symbol_id

                                        nget_liq = get_AllPairs[m].liq

                                        nget_liqname = get_AllPairs[m].liqname

                                        nget_maker_fee = get_AllPairs[m].maker_fee

                                        nget_min_amount = get_AllPairs[m].min_amount

                                        nget_min_trade_amount = get_AllPairs[m].min_trade_amount

                                        nget_pairfullname = get_AllPairs[m].pairfullname

                                        nget_price_type = get_AllPairs[m].price_type

                                        nget_taker_fee = get_AllPairs[m].taker_fee

                                        nget_to_symbol_id = get_AllPairs[m].to_symbol_id

                                        nget_light_icon = get_AllPairs[m].light_icon

                                        nget_dark_icon = get_AllPairs[m].dark_icon

                                        nget_from_symbol = get_AllPairs[m].from_symbol

                                        nget_to_symbol = get_AllPairs[m].to_symbol

                                        nprice_inr = get_AllPairs[m].price_inr

                                        nprice_usd = get_AllPairs[m].price_usd

                                        ncompress_volume = get_AllPairs[m].compress_volume

                                        nto_light_icon = get_AllPairs[m].to_light_icon

                                        nto_darkt_icon = get_AllPairs[m].to_darkt_icon

                                        nto_fullname = get_AllPairs[m].to_fullname

                                        ntype = get_AllPairs[m].type

                                        nhigh = get_AllPairs[m].high

                                        nlow = get_AllPairs[m].low

                                        nvolume = get_AllPairs[m].volume

                                        // Only the last price and the change come from the event.
                                        // High, low and volume keep the values from the last
                                        // fetch.
                                        nperchange = nchangeper

                                        nfavourite_status = get_AllPairs[m].favourite_status

                                        // Updates the favourites entry of the selected pair. If
                                        // that pair is not a favourite, nothing in the tab
                                        // changes.
                                        for (i in 0 until fav_pairs.size) {
                                            if (fav_pairs[i].pair_name == sharedPref!!.gettabs("selectedpairs")) {

                                                fav_pairs.set(
                                                    i,
                                                    Data(
                                                        nget_amount_length!!,
                                                        nget_amount_type!!,
                                                        nget_currency!!,
                                                        nget_from_symbol_id!!,
                                                        nhigh!!,
                                                        nlastprice!!,
                                                        nget_liq!!,
                                                        nget_liqname!!,
                                                        nlow!!,
                                                        nget_maker_fee!!,
                                                        nget_min_amount!!,
                                                        nget_min_trade_amount!!,
                                                        npair_name!!,
                                                        nget_pairfullname!!,
                                                        nperchange!!,
                                                        nget_price_length!!,
                                                        nget_price_type!!,
                                                        nget_taker_fee!!,
                                                        nget_to_symbol_id!!,
                                                        nvolume!!,
                                                        nget_light_icon!!,
                                                        nget_dark_icon!!,
                                                        nget_from_symbol!!,
                                                        nget_to_symbol!!,
                                                        ntype!!,
                                                        nprice_inr!!,
                                                        nprice_usd!!,
                                                        ncompress_volume!!,
                                                        nto_light_icon!!,
                                                        nto_darkt_icon!!,
                                                        nto_fullname!!,
                                                        "like"
                                                    )
                                                )

                                                market_model_item!!.set(
                                                    0,
                                                    MarketModelItem(0, fav_pairs)
                                                )

                                                homePager_Adapter!!.notify_adapter(
                                                    coinlist!!, market_model_item!!
                                                )

                                                Log.d("pairInfoSocketzxz", "updated")

                                                // Clearing the flag means the next onResume does not
                                                // take the "load" path that reselects the favourites
                                                // tab and calls notify_adapter.
                                                sharedPref!!.setFav("apicall", "empty")

                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {

                        }
                    })

                }
            })

        } catch (e: Exception) {

        }
    }

}
