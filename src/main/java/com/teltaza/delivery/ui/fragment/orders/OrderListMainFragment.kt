/*
 * Builds a two-tab screen for new and completed orders over a ViewPager. The pager's pages come
 * from TabSeletedAdapter, which is sized by the tab count. Listeners in both directions keep
 * swipes and tab taps in step.
 */
package com.teltaza.delivery.ui.fragment.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.teltaza.delivery.R
import com.teltaza.delivery.adapter.TabSeletedAdapter
import com.teltaza.delivery.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_order_list_main.*

class OrderListMainFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_list_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    // The tabs have to be added before the adapter is built, because the adapter takes
    // tabLayout.tabCount, which is 2 here.
    private fun initialize() {
        /*Add Tab Layout*/
        tabLayout.addTab(tabLayout.newTab().setText(R.string.new_order))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.completed_order))

        var adapter: TabSeletedAdapter? = null

        // With no activity the adapter stays null, and the pager is given no pages.
        if (activity != null) {
            adapter = TabSeletedAdapter(childFragmentManager, tabLayout.tabCount)
        }
        view_pager.adapter = adapter
        // Swiping to another page selects the tab at the same position.
        view_pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The pager is looked up again through the fragment's view, so a tap after the
                // view is gone does nothing.
                view?.findViewById<ViewPager>(R.id.view_pager)?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

}
