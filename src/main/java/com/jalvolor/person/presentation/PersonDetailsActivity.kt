/*
 * Hosts a PersonDetailsFragment full-screen, built from the PersonArgs parcelable carried under
 * PERSON_ARGS_KEY. onCreate reuses a fragment restored under its class-name tag. Only when no
 * fragment exists does it track ContactDetailsOpened and add a new fragment, so recreation does
 * not count the open again. Every onCreate also checks the intent extras for a launch from the
 * missed-call notification. Back presses go to the fragment first, and one specific activity
 * result closes this screen too.
 */
package com.jalvolor.person.presentation

import analytics.AnalyticsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import args.PersonArgs
import com.jalvolor.analytics.event.LaunchStats
import com.jalvolor.analytics.event.contacts.ContactDetailsOpened
import com.jalvolor.base.presentation.core.BaseActivity
import org.kodein.di.generic.instance

class PersonDetailsActivity : BaseActivity() {

    companion object {

        const val PERSON_ARGS_KEY = "PERSON_ARGS"

        fun newIntent(context: Context, personArgs: PersonArgs): Intent {
            val intent = Intent(context, PersonDetailsActivity::class.java)
            intent.putExtra(PERSON_ARGS_KEY, personArgs)
            return intent
        }

        fun start(context: Context, personArgs: PersonArgs) {
            context.startActivity(newIntent(context, personArgs))
        }
    }

    /**
     * Resolved lazily from the Kodein container through the instance() delegate.
     */
    private val analyticsManager: AnalyticsManager by instance()
    private var fragment: PersonDetailsFragment? = null

    private val personArgs: PersonArgs? by lazy {
        intent.getParcelableExtra<PersonArgs>(PERSON_ARGS_KEY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment = supportFragmentManager.findFragmentByTag(PersonDetailsFragment::class.java.simpleName) as PersonDetailsFragment?
        fragment ?: run {
            // The open event is tracked only when the args carry a non-null contact id.
            val contactId = personArgs?.contactId()
            if (contactId != null) {
                val event = ContactDetailsOpened(contactId)
                analyticsManager.track(event)
            }
            fragment = personArgs?.let { contactDetailsArgs ->
                PersonDetailsFragment.newInstance(contactDetailsArgs)
            }
            supportFragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .t(
                    android.R.id.content,
                    fragment!!,
                    PersonDetailsFragment::class.java.simpleName
                )
                .y(0)
                .j()
        }
        // This sits outside the block above, so it runs on every onCreate, recreation included.
        trackLaunchFromMissedCall(intent.extras)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result code 2 for request 0 closes this screen as well
        if (requestCode == 0 && resultCode == 2) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        fragment?.let {
            // True means the fragment consumed the press.
            if (it.handleBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    private fun trackLaunchFromMissedCall(extras: Bundle?) {
        // Only the presence of the key matters, and its value is never read.
        if (extras != null && extras.containsKey("launch_from_missed_call_notification")) {
            val launchStat = LaunchStats(LaunchStats.LaunchMethodType.MissedCallNotification, true, this)
            analyticsManager.track(launchStat)
        }
    }
}
