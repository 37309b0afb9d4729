/*
 * Supplies New_Pairs_fragment, Gainers_Fragment and Loosers_Fragment as ViewPager pages at
 * positions 0, 1 and 2, with the page count set by totalTabs from the caller.
 */
package com.application.koinbazar.Adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.application.koinbazar.ui.Gainers_Fragment
import com.application.koinbazar.ui.Loosers_Fragment
import com.application.koinbazar.ui.New_Pairs_fragment

/**
 * Silences the deprecation warning on the FragmentPagerAdapter(fm) constructor.
 */
@Suppress("DEPRECATION")
internal class Top_Perform_Viewpager_Adapter(private val myContext: Context, fm: FragmentManager, internal var totalTabs: Int) : FragmentPagerAdapter(fm) {
    var fragment: Fragment? = null

    /**
     * Any position past 2 that this count allows falls to the else branch of getItem.
     */
    override fun getCount(): Int {
        return totalTabs
    }

    /**
     * Each call builds a new fragment and also stores it in fragment, and any other position
     * returns the fragment stored by the previous call.
     */
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                fragment = New_Pairs_fragment()
                return fragment as New_Pairs_fragment
            }
            1 -> {
                fragment = Gainers_Fragment()
                return fragment as Gainers_Fragment
            }
            2 -> {
                fragment = Loosers_Fragment()
                return fragment as Loosers_Fragment
            }

            else -> return fragment as Fragment
        }
    }
}
