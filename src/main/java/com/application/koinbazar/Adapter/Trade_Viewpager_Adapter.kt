/*
 * Supplies the ViewPager pages for the trade screen. Index 0 builds OpenOrdersFragment and index 1
 * builds Pair_Wallet, while totalTabs sets the page count.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.application.koinbazar.ui.OpenOrdersFragment
import com.application.koinbazar.ui.Pair_Wallet

    class Trade_Viewpager_Adapter(private val myContext: Context,
                                      fm: FragmentManager
                                        , internal var totalTabs: Int
): FragmentPagerAdapter(fm) {



        override fun getCount(): Int {
            return totalTabs
        }

        var fragment: Fragment? = null
        /**
         * A new fragment is built per call and also stored in the field.
         */
        override fun getItem(position: Int): Fragment {


            when (position) {
                0 -> {

                    fragment = OpenOrdersFragment()
                    return fragment as OpenOrdersFragment
                }

                1 -> {

                    fragment =  Pair_Wallet()
                    return fragment as Pair_Wallet
                }


            }

            // Any other index returns the last stored page, and throws NullPointerException if
            // none exists yet.
            return fragment!!
        }
}
