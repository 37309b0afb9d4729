/*
 * Hosts a "My orders" screen: it inflates the layout, adds an "Open Orders" tab and a "Completed
 * Orders" tab, and pairs them with a view pager whose adapter receives the tab count. onCreateView
 * creates the helpers, formatters and lists, stores this fragment in the companion, and then calls
 * loadTabViewpager. The tab listener moves the pager and a page listener moves the tab back, so
 * the two stay in step. updateWallet asks TradeFragment to reload the wallet only while the parent
 * manager holds a fragment tagged "trade". onDestroy resets a status flag in
 * MarketTradeHomeFragment.
 */
package com.application.koinbazar.ui.markettrades.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.application.koinbazar.Adapter.My_Order_Viewpager_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.BaseFragment
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenordersModel
import com.application.koinbazar.model.Openorders
import com.application.koinbazar.model.OrderPrice
import com.application.koinbazar.ui.MarketTradeHomeFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.android.synthetic.main.trademyorder_fragment.view.*
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

class TradeMyordersFragment : BaseFragment() {
    var sharedPref : SharedPreference? = null
    var mview: View? = null
    var ordershistroyList: ArrayList<Openorders?>? = null
    var slimitordersList: ArrayList<Openorders>? = null
    var completedordersList: ArrayList<AllOpenordersModel>? = null
    var totalprecision: DecimalFormat? = null
    var totalamount: String? = null
    var parser: SimpleDateFormat? = null
    var formatter: SimpleDateFormat? = null
    var loader: Commonclass? = null
    var sharedPreference: SharedPreference? = null
    var localTime: SimpleDateFormat? = null
    var frompair: String? = null
    var user_price: String? = null
    var gson: Gson? = null
    var randomString: String? = null
    var status: String? = null
    var trade_id: String? = null
    var pair_name: String? = null
    var type: String? = null
    lateinit var set: LinkedHashSet<AllOpenordersModel>
    lateinit var priceSet: LinkedHashSet<OrderPrice>

    companion object{
         // Because this is lateinit, reading it before any onCreateView has run throws
         // UninitializedPropertyAccessException.
         lateinit var instance: TradeMyordersFragment
    }

    /**
     * Returns whichever fragment last ran onCreateView, which need not be the object this is
     * called on.
     */
    fun getInstance(): TradeMyordersFragment {
        return TradeMyordersFragment.instance
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        sharedPref = SharedPreference(mcontext)
        mview = inflater.inflate(R.layout.trademyorder_fragment, container, false)
        loader = Commonclass()
        // Each new view creation overwrites the shared instance, so callers always reach the
        // newest fragment.
        instance = this
        gson = Gson()
        sharedPreference = SharedPreference(mcontext)
        // Always gives eight decimal places; for example, 1.5 formats as 1.50000000.
        totalprecision = DecimalFormat("0.00000000")
        // Neither parser nor formatter is given a locale, so both use the device default locale
        // and time zone.
        parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        formatter = SimpleDateFormat("dd.MM.yyyy HH:mm:aa")
        localTime = SimpleDateFormat("MMM dd, yyyy HH:mm aa", Locale.ENGLISH)
        slimitordersList = ArrayList<Openorders>()
        completedordersList = ArrayList<AllOpenordersModel>()
        // Copies the value at view creation time; later changes in MarketTradeHomeFragment are not
        // seen here.
        frompair = MarketTradeHomeFragment.fromPrice
        mview!!.my_order_tab.setOnClickListener(View.OnClickListener {  })

        loadTabViewpager()

        return mview
    }

    fun loadTabViewpager() {
        // The pager index follows the tab position, and positions 0 and 1 follow the order of the
        // addTab calls below.
        mview!!.my_order_tab.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                mview!!.my_order_viewpager!!.currentItem = tab!!.position
            }

            override fun onTabUnselected(tabs: TabLayout.Tab?) {}
            override fun onTabReselected(tabs: TabLayout.Tab?) {

            }


        })
        mview!!.my_order_tab!!.addTab(
            mview!!.my_order_tab!!.newTab().setText("Open Orders")
        )
        mview!!.my_order_tab!!.addTab(
            mview!!.my_order_tab!!.newTab().setText("Completed Orders")
        )
        mview!!.my_order_tab!!.tabGravity = TabLayout.GRAVITY_FILL
        // The page count comes from tabCount, which is 2 here, so the adapter has to be built
        // after both tabs are added.
        val adapter = My_Order_Viewpager_Adapter(
            requireActivity(),
            childFragmentManager,
            mview!!.my_order_tab!!.tabCount
        )
        // With only two pages, a limit of 2 keeps both pages alive when the user switches between
        // them.
        mview!!.my_order_viewpager.offscreenPageLimit = 2
        mview!!.my_order_viewpager.adapter = adapter
        // Swiping the pager updates the selected tab, which completes the two-way link with the
        // tab listener.
        mview!!.my_order_viewpager!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                mview!!.my_order_tab
            )
        )
    }

    fun updateWallet() {
        Log.d("new_tradddz", "checking")
        // Does nothing unless a fragment tagged "trade" is present in the parent fragment manager.
        if (getParentFragmentManager().findFragmentByTag("trade") != null) {
            Log.d("new_tradddz", "success")
            // Reloads the wallet through the API call first and then through the socket call.
            TradeFragment.instance.instance.tradeWallet_Api()
            TradeFragment.instance.instance.tradeWallet_Socket()
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Marks the my-orders screen as closed in MarketTradeHomeFragment.
        MarketTradeHomeFragment.my_order_fragment_status = "0"
    }
}
