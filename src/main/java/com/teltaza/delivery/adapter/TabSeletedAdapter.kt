/*
 * Supplies order pages to a view pager. The page count is whatever totalTabs the caller passes,
 * and only the page in view is resumed.
 */
package com.teltaza.delivery.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.teltaza.delivery.ui.fragment.orders.completed.CompletedOrdersFragment
import com.teltaza.delivery.ui.fragment.orders.new_.NewOrdersFragment
import com.teltaza.delivery.utils.Constant

@Suppress("DEPRECATION")
class TabSeletedAdapter(
    fm: FragmentManager,
    private val totalTabs: Int
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        // A fresh fragment is made on each call: the position equal to Constant.KEY_TAB_NEW_ORDER
        // gets new orders, and any other position gets completed orders.
        return if (position == Constant.KEY_TAB_NEW_ORDER) NewOrdersFragment() else CompletedOrdersFragment()
    }

    override fun getCount(): Int {
        return totalTabs
    }
}
