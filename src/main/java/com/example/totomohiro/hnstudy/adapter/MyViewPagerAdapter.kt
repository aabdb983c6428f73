/*
 * Serves ViewPager2 pages from a fixed fragment list: the page count is the list size, and
 * position n returns the n-th instance as given.
 */
package com.example.totomohiro.hnstudy.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 的页面为传入的 Fragment 列表，按顺序显示
 */
class MyViewPagerAdapter(private val fragments: List<Fragment>, activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    override fun createFragment(position: Int) = fragments[position]

    override fun getItemCount() = fragments.size
}
