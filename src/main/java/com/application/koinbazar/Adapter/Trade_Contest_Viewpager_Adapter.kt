/*
 * Supplies the fragments for the trade contest tabs of a ViewPager. totalTabs sets the page count,
 * and each index from 0 to 2 builds a new open, in-progress or completed contest fragment. Every
 * created page is also kept in the fragment field.
 */
package com.application.koinbazar.Adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.application.koinbazar.ui.completed_trade_contest_fragment
import com.application.koinbazar.ui.inprogress_trade_contest_fragment
import com.application.koinbazar.ui.open_trade_contest_fragment

class Trade_Contest_Viewpager_Adapter(private val myContext: Context,
                                      fm: FragmentManager
                                        , internal var totalTabs: Int
): FragmentPagerAdapter(fm) {



        override fun getCount(): Int {
            return totalTabs
        }

        var fragment: Fragment? = null
        /**
         * FragmentPagerAdapter calls this only for pages it has not yet created. Each call in
         * range returns a new instance.
         */
        override fun getItem(position: Int): Fragment {


            when (position) {
                0 -> {

                    fragment = open_trade_contest_fragment()
                    return fragment as open_trade_contest_fragment
                }

                1 -> {

                    fragment = inprogress_trade_contest_fragment()
                    return fragment as inprogress_trade_contest_fragment
                }

                2 -> {

                    fragment = completed_trade_contest_fragment()
                    return fragment as completed_trade_contest_fragment
                }


            }

            // An index outside 0 to 2 returns the page stored last. If none has been created yet,
            // !! throws NullPointerException.
            return fragment!!
        }
}
