/*
 * Hosts a fragment built from the launching intent's extras, lets it react to back presses after
 * the default handling, and closes itself whenever an activity it started returns RESULT_OK.
 */
package com.jalvolor.ui.activities.callsummary.relatedpdactivitylist

import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import com.jalvolor.R

class RelatedPdListActivityNewActivity : BaseActivity() {
    lateinit var fragment: RelatedPdListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdactivity_list_new)
        // The fragment is kept in a lateinit field so onBackPressed can reach it; any back press
        // before this line runs would throw.
        fragment = RelatedPdListFragment.newInstance(intent.extras)
        supportFragmentManager.beginTransaction().s(R.id.container, fragment).j()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        fragment.handleBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            finish()
        }
    }
}
