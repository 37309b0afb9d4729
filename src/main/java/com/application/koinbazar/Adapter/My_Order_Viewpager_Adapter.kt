/*
 * Supplies the two order tabs of a ViewPager: position 0 builds an open-order fragment and
 * position 1 builds a completed-order fragment.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.application.koinbazar.ui.My_complete_order_fragment
import com.application.koinbazar.ui.My_open_order_fragment

class My_Order_Viewpager_Adapter(
    private val myContext: Context, fm: FragmentManager,
    internal var totalTabs: Int
) : FragmentPagerAdapter(fm) {
    var fragment: Fragment? = null


    override fun getCount(): Int {
        return totalTabs
    }

    /**
     * A new fragment is made on each call. A position beyond 1 returns whatever fragment the last
     * call stored, or throws on the non-null assertion if none has been stored yet.
     */
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                fragment = My_open_order_fragment()

            }
            1 -> {
                fragment = My_complete_order_fragment()


            }


        }
        return fragment!!
    }
}
