/*
 * Supplies the two order tabs to a view pager. Position 0 creates a fresh open-orders fragment and
 * position 1 a fresh completed-orders fragment. The tab count comes from the constructor.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.application.koinbazar.ui.Open_order_fragment
import com.application.koinbazar.ui.complete_order_fragment

class Order_Viewpager_Adapter (private val myContext: Context,
                               fm: FragmentManager,
                             internal var totalTabs: Int) :
    FragmentPagerAdapter(fm) {
    /**
     * Keeps the last fragment created. Positions other than 0 and 1 return this field, and the !!
     * throws if neither tab has been built yet.
     */
    var fragment :Fragment?=null
    // this is for fragment tabs
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                fragment = Open_order_fragment()
                return fragment as Open_order_fragment

            }
            1 -> {
                fragment=complete_order_fragment()
                return fragment as complete_order_fragment

            }

            }

        return fragment!!
        }

    // this counts total number of tabs
    override fun getCount(): Int {
        return totalTabs
    }
}
