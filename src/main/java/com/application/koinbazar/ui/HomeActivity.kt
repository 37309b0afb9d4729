package com.application.koinbazar.ui

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cafe.adriel.kbus.KBus
import com.android.volley.toolbox.Volley
import com.application.koinbazar.Adapter.MarketPairsAdapter
import com.application.koinbazar.Livedata.StatusViewModel
import com.application.koinbazar.R
import com.application.koinbazar.controller.Api
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.Data
import com.application.koinbazar.model.TickerModel
import com.application.koinbazar.model.UserProfile
import com.application.koinbazar.model.fundsrow
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.engineio.client.transports.WebSocket
import org.json.JSONObject

/**
 * The app's hub: a bottom navigation over the home, market, orders and funds tabs, each shown in
 * home_container. A tab's fragment is made in tabFragment(); the tabs whose fragment is not built
 * yet stay hidden in res/menu/home_tabs.xml.
 */
class HomeActivity : AppCompatActivity(), MarketPairsAdapter.OnDialogCloseListener {
    var sharedPref: SharedPreference? = null
    var commonclass: Commonclass? = null
    val statusViewModel: StatusViewModel by viewModels()
    var coinlist = ArrayList<fundsrow>()
    var walletlist = ArrayList<fundsrow>()
    // The pair search results shown in rv_search (UpdateFilterLambda).
    var search_Adapter: MarketPairsAdapter? = null
    // Set by the pair lists when a pair's trade screen is put over the tabs.
    private var onBack_ = false
    // The P2P socket whose pair updates go to the pair lists as KBus TickerModel events.
    private var pSocket: Socket? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        sharedPref = SharedPreference(this)
        commonclass = Commonclass()
        commonclass!!.networkCheck(this)
        val tabs = findViewById<BottomNavigationView>(R.id.home_tabs)
        // After recreation the fragment manager restores the shown tab, so a tab is picked only on
        // a fresh start.
        if (savedInstanceState == null) {
            // The first visible item is used because tabs without a fragment are hidden in the
            // menu.
            tabs.menu.children.firstOrNull { it.isVisible }?.let { showTab(it.itemId); it.isChecked = true }
        }
        tabs.setOnItemSelectedListener { showTab(it.itemId) }
        pairInfoSocket()
        // Each TickerModel refilters allpairs for the search list. The subscription belongs to
        // this activity and ends in onDestroy.
        KBus.subscribe<TickerModel>(this) { UpdateFilterLambda(allpairs, this)(it) }
    }

    /** Joins the P2P socket as MarketFragment does and posts each "getpairinfo" update as a TickerModel. */
    private fun pairInfoSocket() {
        val opts = IO.Options()
        opts.reconnection = true
        // After the connection drops, reconnecting stops after 5 failed attempts.
        opts.reconnectionAttempts = 5
        // Only the WebSocket transport is used, with no long-polling fallback.
        opts.transports = arrayOf(WebSocket.NAME)
        val allowedChars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        pSocket = IO.socket(Api.P2P_SOCKETURL, opts)
        pSocket!!.connect()
        // datakey is the saved pair with "/" replaced by "_", e.g. "BTC/INR" becomes "BTC_INR". It
        // is empty when no pair is saved.
        pSocket!!.emit("connectroom", JSONObject().put("datakey", sharedPref!!.gettabs("selectedpairs").orEmpty().replace("/", "_"))
            .put("devicetkn", (1..18).map { allowedChars.random() }.joinToString("")).put("from", "android"))
        pSocket!!.on("getpairinfo") { args ->
            (args.getOrNull(0) as? JSONObject)?.let {
                KBus.post(TickerModel(it.optString("lastprice"), it.optString("perchange"), it.optString("volume"), it.optString("pair_name"),
                    it.optString("high"), it.optString("low"), it.optString("price_inr"), it.optString("price_usd")))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pSocket?.disconnect()
        KBus.unsubscribe(this)
    }

    override fun onResume() {
        super.onResume()
        commonclass!!.networkCheck(this).register()
        // The profile is reloaded on every resume, and only while loginstatus is "true".
        if (sharedPref!!.getloginstatus("loginstatus") == "true") getProfile()
    }

    /**
     * The profile load (GetProfileRequest): the signed-in user's status check, whose answer is kept
     * where the screens read it: the user's details and the KYC, bank and security standing under
     * "u_...", the mobile as "p_mobile", the default currency, the maintenance flag and its text,
     * and the standing in statusViewModel. The home tab then shows the tiles of the user's country.
     */
    private fun getProfile() {
        val body = JSONObject().put("user_id", sharedPref!!.getID("loginId")).put("token", sharedPref!!.getToken("token")).put("deviceType", "android")
        Volley.newRequestQueue(this).add(GetProfileRequest(body.toString(), this, Api.STATUS_CHECK, JSONObject(), { response ->
            if (response?.optString("status") == "1") {
                // "data" and "security" must be present; getJSONObject throws JSONException when
                // either is missing.
                val data = response.getJSONObject("data")
                val security = data.getJSONObject("security")
                for (name in listOf("firstname", "country", "email", "phone", "tds_status", "tds_percentage", "trade_notification_title", "trade_notification_content", "inr_deposit_status")) {
                    sharedPref!!.setuserinfo("u_$name", data.optString(name))
                }
                for (name in listOf("kycVerifiedText", "kycAdhaar_status", "bankStatus", "bank_counts", "corporate_type", "corporate_verified", "corporate_verified_text")) {
                    sharedPref!!.setuserinfo("u_$name", security.optString(name))
                }
                // securityType is stored as u_main_securityType, not u_securityType.
                sharedPref!!.setuserinfo("u_main_securityType", security.optString("securityType"))
                sharedPref!!.setprofile("p_mobile", data.optString("phone"))
                sharedPref!!.setCurrency("currency", data.optString("currency"))
                sharedPref!!.setPreferenz("appmaintenance", response.optString("appmaintenance"))
                sharedPref!!.setPreferenz("appmaintenance_text", response.optString("appmaintenance_text"))
                statusViewModel.checkProfileStatus(security.run {
                    UserProfile(optString("kycVerifiedText"), optString("securityType"), optString("bankStatus"), optString("upiStatus"),
                        optString("bank_counts"), optString("corporate_type"), optString("corporate_verified"), optString("corporate_verified_text"))
                })
                (supportFragmentManager.findFragmentById(R.id.home_container) as? HomeFragment)?.setCountryFeatures()
            }
        }, {}))
    }

    private fun showTab(id: Int): Boolean {
        // Returning false tells the navigation not to select a tab without a fragment.
        val fragment = tabFragment(id) ?: return false
        // The tab is not added to the back stack, so back never undoes a tab switch.
        supportFragmentManager.beginTransaction().replace(R.id.home_container, fragment).commit()
        return true
    }

    /** The fragment of each tab; null for a tab whose fragment is not in the build yet. */
    private fun tabFragment(id: Int): Fragment? = when (id) {
        R.id.home_tab -> HomeFragment()
        R.id.market_tab -> MarketFragment()
        // The login status is read each time the tab opens, so signing in changes the fragment.
        R.id.orders_tab -> if (sharedPref!!.getloginstatus("loginstatus") == "true") Home_orders() else Order_unsignedFragment()
        R.id.funds_tab -> Funds_unsigned()
        else -> null
    }

    fun callMarketfragment() {
        // Setting selectedItemId runs the item listener, so the tab opens as if tapped.
        findViewById<BottomNavigationView>(R.id.home_tabs).selectedItemId = R.id.market_tab
    }

    fun callFundsfragment() {
        findViewById<BottomNavigationView>(R.id.home_tabs).selectedItemId = R.id.funds_tab
    }

    fun setOnBack_(status: Boolean) {
        onBack_ = status
    }

    /** Hides the pair search results and their empty view. */
    fun clearSearchMethod() {
        findViewById<RecyclerView>(R.id.rv_search).visibility = View.GONE
        findViewById<View>(R.id.ll_nodata_found).visibility = View.GONE
    }

    override fun onDialogClose() {
        clearSearchMethod()
    }

    override fun onBackPressed() {
        // Back pops only when a pair list set the flag and an entry exists. The flag is cleared,
        // so the next back acts as usual.
        if (onBack_ && supportFragmentManager.backStackEntryCount > 0) {
            onBack_ = false
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        // Every market pair, filled by MarketFragment and searched from there.
        var allpairs = ArrayList<Data>()
    }
}
