package com.jalvolor.ui.activities.callsummary

import android.os.Bundle
import android.widget.FrameLayout
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BaseAuthedActivity

/**
 * The call summary (CallSummaryFragment) in its own screen, as CallSummaryFragment.createIntent
 * starts it: the intent's extras are the fragment's arguments.
 */
class CallSummaryNewActivity : BaseAuthedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.call_summary_container }
        setContentView(container)
        // After a configuration change the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            replaceFragment(container.id, CallSummaryFragment.newInstance(intent.extras), false)
        }
    }
}
