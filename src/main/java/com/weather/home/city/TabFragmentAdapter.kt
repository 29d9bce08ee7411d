/*
 * Supplies a list of Fragments to a ViewPager2 by position, with the page count equal to the list
 * size. The four-argument constructor also stores titles and, through setFragments, removes the
 * fragments in the current list from the given FragmentManager. It commits and executes that
 * removal at once, then swaps in the new list and refreshes.
 */
package com.weather.home.city

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabFragmentAdapter : FragmentStateAdapter {

    /**
     * fm is not used by this constructor; the list is stored as given.
     */
    constructor(activity: FragmentActivity, fm: FragmentManager, fragmentList: List<Fragment>) : super(activity) {
        this.fragmentList = fragmentList
    }

    constructor(activity: FragmentActivity, fm: FragmentManager, fragmentList: List<Fragment>, mTitles: List<String>) : super(activity) {
        this.mTitles = mTitles
        setFragments(fm, fragmentList, mTitles)
    }

    private fun setFragments(fm: FragmentManager, fragments: List<Fragment>, mTitles: List<String>) {
        this.mTitles = mTitles
        val ft = fm.beginTransaction()
        for (fragment in fragmentList) {
            ft.remove(fragment)
        }
        ft.commitAllowingStateLoss()
        fm.executePendingTransactions()
        this.fragmentList = fragments
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
    private var fragmentList: List<Fragment> = ArrayList()
    private var mTitles: List<String>? = null

}
