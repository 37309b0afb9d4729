/*
 * Shows the user's orders as two tabs, "Open Orders" and "Completed Orders", each one a page of a
 * ViewPager whose pages come from Order_Viewpager_Adapter. onCreateView inflates the layout and
 * stores this fragment in the companion instance. It then prepares the shared preferences, the
 * order lists and the number and date formats, and finally calls loadTabViewpager. The tabs and
 * the pager stay in step both ways: picking a tab moves the pager, and swiping the pager selects
 * the matching tab.
 */
package com.application.koinbazar.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.application.koinbazar.Adapter.AllopenOrdersAdapter
import com.application.koinbazar.Adapter.Order_Viewpager_Adapter
import com.application.koinbazar.R
import com.application.koinbazar.controller.Commonclass
import com.application.koinbazar.controller.SharedPreference
import com.application.koinbazar.model.AllOpenorders
import com.google.android.material.tabs.TabLayout

import io.socket.client.Socket

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.LinkedHashSet

import org.json.JSONObject

class Home_orders : Fragment() {
    lateinit var set: LinkedHashSet<AllOpenorders>
    var slimitordersList: ArrayList<AllOpenorders>? = null
    lateinit var openadapter: AllopenOrdersAdapter
    lateinit var complete_OrdersAdapter: AllopenOrdersAdapter
    var completedordersList: ArrayList<AllOpenorders>? = null
    var loader: Commonclass?= null
    var openordersList= ArrayList<AllOpenorders>()
    var ordershistroyList: ArrayList<AllOpenorders>? = null
    var mview: View? = null
    var loadingg = true
    var pastVisiblesItems: Int? = null
    var visibleItemCount: Int? = null
    var totalItemCount: Int? = null
    var handler = Handler()
    var totalprecision: DecimalFormat? = null
    var formatter: SimpleDateFormat? = null
    var parser: SimpleDateFormat? = null

    var total: Double? = null
    var price: Double? = null

    var newList: ArrayList<AllOpenorders>? = null



    var tag: Int = 0
    var previousTotal: Int? = 0
    var loadig = true
    var visibleThreshold = 5
    var pageSize: Int? = 10
    var completepagesize: Int? = 10
    var orderPageSize: Int? = 10
    var firstVisibleItem: Int? = null
    var isLoading = false
    var sharedPref: SharedPreference? = null

    var selected_tag: String? = "open"
    var open_tag: Int = 0
    var randomString: String? = null
    var formattedDate: String? = null
    var formattedDate_c: String? = null
    var pairs: String? = null
    var side: String? = null
    var convertedprice: String? = null
    var convertedamount: String? = null
    var convertedtotal: String? = null
    var pairs_c: String? = null
    var side_c: String? = null
    var convertedprice_c: String? = null
    var convertedamount_c: String? = null
    var convertedfee_c: String? = null
    var convertedtotal_c: String? = null
    var issLoading = false
    var open_recordsTotal: Int = 0
    var amount: String? = null
    var complete_recordsTotal: Int = 0
    var complete_count: Int = 0
    var open_count: Int = 0
    var id: String? = null
    var mSocket: Socket? = null
    var tradeOpenJson: JSONObject? = null
    var updatedAt: String? = null

    companion object {

        // Set in onCreateView so other screens can reach the current fragment
        lateinit var instance: Home_orders
    }

    /**
     * Returns the companion instance. Because that instance is lateinit, calling this before any
     * onCreateView has run throws UninitializedPropertyAccessException.
     */
    fun getInstance(): Home_orders {
        return instance
    }



    @SuppressLint("SimpleDateFormat", "WrongConstant")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mview = inflater.inflate(R.layout.home_orders, container, false)
        sharedPref = SharedPreference(activity as Context)
         instance = this

        loader = Commonclass()

        slimitordersList = ArrayList()
        completedordersList = ArrayList()

        // Always prints eight fractional digits, for example 1.5 becomes "1.50000000" and 0
        // becomes "0.00000000".
        totalprecision = DecimalFormat("0.00000000")
        // Output has day.month.year, then 24-hour hour, minutes and an AM/PM marker after a colon.
        formatter= SimpleDateFormat("dd.MM.yyyy HH:mm:aa")
        // Reads timestamps with a literal T between date and time and no zone or fractional
        // seconds. Such text is read in the device's default time zone.
        parser= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        open_tag = 0

        loadTabViewpager()




        return mview
    }


    fun loadTabViewpager() {

        // The listener is registered before the tabs exist. Adding the first tab, which TabLayout
        // selects automatically, already fires onTabSelected, while the pager still has no
        // adapter.
        mview!!.findViewById<TabLayout>(R.id.order_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val newmview =  mview!!.findViewById<ViewPager>(R.id.order_viewpager)
                // Tab position and page index match one to one: 0 is open orders, 1 is completed
                // orders.
                newmview!!.currentItem = tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        mview!!.findViewById<TabLayout>(R.id.order_tab)!!.addTab(mview!!.findViewById<TabLayout>(
            R.id.order_tab)!!.newTab().setText("Open Orders"))
        mview!!.findViewById<TabLayout>(R.id.order_tab)!!.addTab(mview!!.findViewById<TabLayout>(
            R.id.order_tab)!!.newTab().setText("Completed Orders"))
        mview!!.findViewById<TabLayout>(R.id.order_tab)!!.tabGravity = TabLayout.GRAVITY_FILL
        // The adapter receives the tab count, 2 here, so the pager has exactly one page per tab.
        val adapter = Order_Viewpager_Adapter(
            requireActivity(),
            childFragmentManager,
            mview!!.findViewById<TabLayout>(R.id.order_tab)!!.tabCount
        )
        // A limit of 2 keeps both pages in memory, so switching tabs does not rebuild the other
        // page's fragment.
        mview!!.findViewById<ViewPager>(R.id.order_viewpager)!!.offscreenPageLimit = 2
        mview!!.findViewById<ViewPager>(R.id.order_viewpager)!!.adapter = adapter
        val newmview =  mview!!.findViewById<ViewPager>(R.id.order_viewpager)
        // This is the reverse link: swiping the pager updates the selected tab indicator. Without
        // it, only tab clicks would stay in sync.
        newmview!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                mview!!.findViewById<TabLayout>(
                    R.id.order_tab
                )
            )
        )

    }


    override fun onResume() {
        super.onResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * Defers to the base class only; all view setup is done in onCreateView through
     * loadTabViewpager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
