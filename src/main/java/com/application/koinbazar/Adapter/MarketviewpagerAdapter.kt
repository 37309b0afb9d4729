/*
 * Feeds a ViewPager with fragments and tab titles kept in two parallel lists, which
 * addFragmentMarkets fills in order.
 */
package com.application.koinbazar.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MarketviewpagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val fragment_list = ArrayList<Fragment>()
    private val list_fragment_title = ArrayList<String>()

    override fun getItem(position: Int): Fragment {

        return fragment_list.get(position)
    }

    override fun getCount(): Int {

        // The page count comes from the title list, so it matches the fragment list only because
        // addFragmentMarkets appends to both.
        return list_fragment_title.size
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return list_fragment_title.get(position)
    }

    fun addFragmentMarkets(fragmt: Fragment, title_name: String) {


        fragment_list.add(fragmt)
        list_fragment_title.add(title_name)
    }
}
