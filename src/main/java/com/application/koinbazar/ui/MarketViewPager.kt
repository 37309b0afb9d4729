/*
 * Feeds a ViewPager with fragments and tab titles added in order through addFragmentMarkets, and
 * tracks which pages are currently live. instantiateItem and destroyItem keep registerrdfrag in
 * step with the pager, so getregsiterFragment can return the fragment instance shown at a
 * position.
 */
package com.application.koinbazar.ui

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

public  class  MarketViewPager (fm: FragmentManager): FragmentPagerAdapter(fm) {
    /**
     * Kept parallel to list_fragment_title; only addFragmentMarkets appends, adding to both so
     * indexes line up.
     */
    private val fragment_list=ArrayList<Fragment>()
    private val list_fragment_title=ArrayList<String>()
    var registerrdfrag  :SparseArray<Fragment> =SparseArray();
    override fun getItem(position: Int): Fragment {
        return fragment_list.get(position)
    }

    override fun getCount(): Int {
        // The count comes from the titles, so every position below it must also exist in
        // fragment_list.
        return list_fragment_title.size
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return list_fragment_title.get(position)
    }
    fun addFragmentMarkets(fragmt:Fragment,title_name:String){
        fragment_list.add(fragmt)
        list_fragment_title.add(title_name)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var fragment :Fragment =  super.instantiateItem(container,position) as Fragment

        // super may return a fragment the FragmentManager already holds, so the map stores that
        // live instance rather than the one from getItem.
        registerrdfrag.put(position, fragment);

        return fragment;

    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registerrdfrag.remove(position);

        super.destroyItem(container, position, `object`);
    }

    /**
     * Falls back to the added fragment for the position when it is not currently instantiated.
     */
    fun getregsiterFragment(positiin: Int): Fragment {

        return registerrdfrag.get(positiin) ?: getItem(positiin);



    }
    override fun getItemPosition(`object`: Any): Int {
        // Pages are always treated as changed so they get recreated on refresh
        return PagerAdapter.POSITION_NONE;
    }
}
