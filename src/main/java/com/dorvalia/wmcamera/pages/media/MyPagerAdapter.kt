/*
 * Serves a fixed list of fragments to a ViewPager by index; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
 * lets only the visible page reach the resumed state.
 */
package com.dorvalia.wmcamera.pages.media

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyPagerAdapter(fm: FragmentManager, private val mFragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }
}
