/*
 * Supplies the pager's pages. Each position builds a new fragment from a shared list of factories:
 * activities at 0, deals at 1.
 */
package com.jalvolor.presentation.overdue

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.presentation.overdue.activity.OverduePdActivitiesFragment
import com.jalvolor.presentation.overdue.deal.OverdueDealsFragment

class OverdueItemsPagerAdapter(
    private val context: FragmentActivity
) : FragmentStateAdapter(context) {

    companion object {
        /**
         * This order sets the item count and the page order that the activity's tab labels and
         * deals index rely on.
         */
        private val factories: Array<() -> BaseAuthedFragment> = arrayOf(
            { OverduePdActivitiesFragment() },
            { OverdueDealsFragment() }
        )
    }

    override fun getItemCount() = factories.size

    override fun createFragment(position: Int): Fragment = factories[position]()
}
