/*
 * Supplies one TestFragment page per market tab, built from the matching entry of data and the
 * shared title list. notify_adapter swaps in new lists and refreshes. Because getItemPosition
 * always answers POSITION_NONE, the pager destroys and recreates every page, so each new page is
 * built from the new data.
 */
package com.application.koinbazar.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.application.koinbazar.model.MarketModelItem
import com.application.koinbazar.ui.markettrades.TestFragment
import java.util.ArrayList

class HomepagerAdapter(
    fm: FragmentManager,
    numberOfTabs: Int, title: ArrayList<String>, var data: ArrayList<MarketModelItem>)
    : FragmentStatePagerAdapter(fm)
{
    var noOfTabs: Int = numberOfTabs
    var title: java.util.ArrayList<String>
    var tabcountListz: java.util.ArrayList<String>

    var fragment: Fragment? = null


    init {
        this.title = title
        tabcountListz=title
    }

    override fun getItem(position: Int): Fragment {


        // The loop stops only where i equals position, so page n gets data[n]; data must therefore
        // hold at least noOfTabs entries.
        for (i in 0..noOfTabs) {
            if (i==position) {
                fragment =
                    TestFragment(data[i], i, title)
                break
            }

        }
        return fragment!!
    }

    override fun getCount(): Int {
        return noOfTabs
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return super.getPageTitle(position)
    }

    fun notify_adapter(tabTittleList: ArrayList<String>, data: ArrayList<MarketModelItem>) {
        this.title = tabTittleList
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
