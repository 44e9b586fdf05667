/*
 * Hosts the organization details screen: it reads OrganizationArgs from the launching intent,
 * creates or reuses an OrganizationDetailsFragment in its container, and forwards custom field
 * callbacks to that fragment. Callers either launch it with start or build an intent with
 * createIntent, and both store the args under the same extra key. Activity results are routed to
 * fragments by request code. Back presses go first to a visible BackPressHandler, then to the
 * details fragment, and only then to the activity's own handling. Source and missed-call launch
 * analytics are recorded in onCreate, and a NewRelic interaction is started in onStart.
 */
package com.jalvolor.organization.presentation.details

import args.OrganizationArgs
import customfield.CustomField
import com.jalvolor.base.presentation.customsnackbar.CustomSnackbarType
import com.jalvolor.util.BackPressedAnimation
import monitoring.AnalyticsScreen
import monitoring.ErrorLogger
import listener.CustomFieldListener
import res.R

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.newrelic.agent.android.NewRelic
import com.jalvolor.analytics.event.LaunchStats
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment.BackPressHandler

import kotlin.jvm.JvmStatic

class OrganizationDetailsActivity : BaseActivity(), CustomFieldListener {

    /**
     * Returned by getSnackbarHeight, so snackbars on this screen use the DETAILS type value.
     */
    private val detailsSnackbarHeight: Float = CustomSnackbarType.DETAILS.value
    companion object {
        private const val ARG_ORGANIZATION = "ORGANIZATION_ARGS"

        @JvmStatic
        fun start(context: Context, organizationArgs: OrganizationArgs) {
            context.startActivity(
                Intent(context, OrganizationDetailsActivity::class.java).apply {
                    putExtra(ARG_ORGANIZATION, organizationArgs)
                }
            )
        }

        fun createIntent(context: Context, organizationArgs: OrganizationArgs) =
            Intent(context, OrganizationDetailsActivity::class.java).apply {
                putExtra(ARG_ORGANIZATION, organizationArgs)
            }
    }

    private var organizationDetailsFragment: OrganizationDetailsFragment? = null
    /**
     * Kept as a Lazy so the intent extra is read only on first access, once the activity has its
     * intent; organizationArgs delegates to it and is null when the extra is missing.
     */
    private val organizationArgsLazy =
        lazy { intent.getParcelableExtra<OrganizationArgs>(ARG_ORGANIZATION) }
    private val organizationArgs: OrganizationArgs? by organizationArgsLazy

    override fun getSnackbarHeight(): Float = detailsSnackbarHeight

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looks up the fragment by its class simple name, the same tag used when it is added, so
        // after recreation the restored fragment is reused and a second one is not added.
        organizationDetailsFragment =
            supportFragmentManager.findFragmentByTag(OrganizationDetailsFragment::class.java.simpleName) as OrganizationDetailsFragment?
        setContentView(R.layout.organization_details_layout)

        // The source is tracked and a fragment created only when none was restored, so recreating
        // the activity does not count the source again.
        if (organizationDetailsFragment == null) {
            organizationArgs?.source?.let {
                session.analytics.trackSource(it)
            }
            organizationDetailsFragment =
                organizationArgs?.let { OrganizationDetailsFragment.newInstance(it) }
            supportFragmentManager
                .p()
                .o()
                .t(R.id.organizationDetailsContainerFrameLayout, organizationDetailsFragment!!, OrganizationDetailsFragment::class.java.simpleName)
                .y(0)
                .j()
        }

        // Runs on every onCreate, including recreation, unlike the source tracking above.
        handleMissedCallLaunch(intent.extras)
    }

    /**
     * Custom field callbacks are dropped while no details fragment is held.
     */
    override fun onCustomFieldAdded(customField: CustomField) {
        organizationDetailsFragment?.onCustomFieldAdded(customField)
    }

    override fun onCustomFieldChanged(customField: CustomField) {
        organizationDetailsFragment?.onCustomFieldChanged(customField)
    }

    override fun onCustomFieldValueChanged(value: String) {
        organizationDetailsFragment?.onCustomFieldValueChanged(value)
    }

    override fun onStart() {
        super.onStart()
        NewRelic.startInteraction(AnalyticsScreen.ORGANIZATION_DETAIL_SCREEN.value)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Non-OK results skip all routing and go only to the default handling; 1122 also finishes.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == 1122) finish()
            return
        }

        when {
            // Request codes 9100 and 9101 go to the fragment tagged "CustomFieldBaseFragment";
            // nothing is routed if that fragment is not attached.
            requestCode == 9100 ||
                requestCode == 9101
            -> supportFragmentManager.findFragmentByTag("CustomFieldBaseFragment")?.onActivityResult(
                requestCode,
                resultCode,
                data
            )
            resultCode == 1122 -> finish()
            // 11001 goes to the fragment found by OrganizationDetailsFragment.TAG, a separate
            // lookup from the simple-name tag used in onCreate.
            requestCode == 11001 -> supportFragmentManager.findFragmentByTag(OrganizationDetailsFragment.TAG)?.onActivityResult(
                requestCode,
                resultCode,
                data
            )
        }
        // Default handling runs for every OK result, whether or not a branch above matched.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Only the last visible fragment decides the route; a BackPressHandler takes the press
        // entirely.
        supportFragmentManager.fragments.last { it.isVisible }
            .let {
                when (it) {
                    is BackPressHandler -> it.onBackPressed()
                    else -> {
                        // When the details fragment reports it handled back, nothing else runs.
                        if (organizationDetailsFragment?.handleBackPressed() == true) return
                        // Only a single fragment is left, so the activity handles back itself
                        if (supportFragmentManager.fragments.size <= 1) {
                            super.onBackPressed()
                        } else {
                            // With more than one fragment, the top fragment is expected to animate
                            // its own removal; if it is not a BackPressedAnimation, the cast fails
                            // and the activity falls back to default back handling and logs the
                            // error.
                            try {
                                (
                                    supportFragmentManager.fragments.lastOrNull() as BackPressedAnimation
                                    ).animateBackPressed()
                            } catch (e: ClassCastException) {
                                super.onBackPressed()
                                ErrorLogger.log(e)
                            }
                        }
                    }
                }
            }
    }

    private fun handleMissedCallLaunch(extras: Bundle?) {
        // Only the presence of the key matters, not its value; for example, an extra with that key
        // set to false still counts as a missed-call launch.
        if (extras?.containsKey("launch_from_missed_call_notification") == true) {
            session.analytics.trackLaunchMethod(
                LaunchStats.LaunchMethodType.MissedCallNotification,
                true,
                this
            )
        }
    }
}
