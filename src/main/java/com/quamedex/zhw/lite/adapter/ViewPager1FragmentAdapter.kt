/*
 * Hands a ViewPager the fragments in list order; the page count is the list size.
 */
package com.quamedex.zhw.lite.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager pages from a fixed list of fragments; only the current page is resumed.
 */
class ViewPager1FragmentAdapter(fm: FragmentManager, private val fragmentList: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Returns the list's own instance; FragmentPagerAdapter asks only when its manager holds no
     * fragment for that position.
     */
    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size
}
