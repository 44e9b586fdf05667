/*
 * Lead list screen: sets its content from ActivityLeadListBinding, hands a new LeadListFragment
 * and the binding container's id to the transaction's b call, then calls j. Each onStart calls
 * NewRelic.startInteraction with the lead list screen value.
 */
package com.jalvolor.presentation.leads.list

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.newrelic.agent.android.NewRelic
import com.jalvolor.base.presentation.core.BaseActivity
import databinding.ActivityLeadListBinding
import monitoring.AnalyticsScreen

class LeadListActivity : BaseActivity() {

    override val screen: BaseActivity.Tracking.Screen = BaseActivity.Tracking.Screen.LEAD_LIST

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityLeadListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        val mainFragment = LeadListFragment()
        // Only on a fresh creation; when recreated with saved state, the transaction gets no
        // fragment before j.
        if (savedInstanceState == null) {
            transaction.b(binding.container.id, mainFragment)
        }
        transaction.j()
    }

    override fun onStart() {
        super.onStart()
        NewRelic.startInteraction(AnalyticsScreen.LEAD_LIST_SCREEN.value)
    }
}
