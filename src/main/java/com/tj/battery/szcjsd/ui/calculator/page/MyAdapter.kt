/*
 * Serves a fixed, caller-built list of pager fragments. The count is the list size, and each
 * position returns the instance stored there.
 */
package com.tj.battery.szcjsd.ui.calculator.page

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyAdapter constructor(
    mContext: Context, fm: FragmentManager,
    private val fragments: List<Fragment>,
) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        //返回要展示的界面数量
        return fragments.size
    }

    /**
     * A position outside 0 until fragments.size throws from the list lookup.
     */
    override fun getItem(position: Int): Fragment {
        //通过position返回对应的Fragment
        return fragments[position]
    }
}
