package com.application.koinbazar.Adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.application.koinbazar.ui.Deposit_withdraw_fee_fragment
import com.application.koinbazar.ui.Trading_fee_fragment

class Fees_Viewpager_Adapter(
    private val myContext: Context,
    fm: FragmentManager,
    internal var totalTabs: Int
) : FragmentPagerAdapter(fm) {
    var fragment: Fragment? = null



    // this is for fragment tabs
    override fun getItem(position: Int): Fragment {
        // Only positions 0 and 1 create a fragment; totalTabs should be at most 2.
        when (position) {
            0 -> { // if the position is 0 we are returning the First tab
                fragment = Deposit_withdraw_fee_fragment()


            }
            1 -> { // if the position is 1 we are returning the second tab
                fragment = Trading_fee_fragment()

            }
        }
        // any other position returns the last created fragment
        return fragment!!
    }

    // this counts total number of tabs
    override fun getCount(): Int {
        return totalTabs
    }


}
