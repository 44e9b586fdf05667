/*
 * Hosts a RelatedPdActivityListFragment in a ConstraintFrameBinding layout and hands it the
 * launching intent's extras. The screen closes either through finishActivity, which also asks the
 * fragment to track the call, or when any activity started from here returns RESULT_OK.
 */
package com.jalvolor.ui.activities.callsummary.relatedpdactivitylist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.ui.binding.ConstraintFrameBinding
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BaseAuthedActivity

class RelatedPdActivityListActivity : BaseAuthedActivity() {

    private lateinit var fragment: RelatedPdActivityListFragment
    private lateinit var binding: ConstraintFrameBinding

    public override fun finishActivity() {
        finish()
        // finish only schedules the close, so the fragment is still available when trackCall runs
        // after it.
        fragment.trackCall()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any request code counts; a canceled result leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ConstraintFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Recreation also runs this, replacing any restored fragment with a new one built from the
        // same extras.
        fragment = RelatedPdActivityListFragment.newInstance(intent.extras)
        supportFragmentManager.beginTransaction()
            .replace(binding.frameContainer.id, fragment)
            .commit()
    }
}
