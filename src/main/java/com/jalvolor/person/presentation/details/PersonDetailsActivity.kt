/*
 * Shows one PersonDetailsFragment for the PersonArgs carried by the launching intent, and routes
 * activity-level callbacks to it. onCreate reuses a fragment already held under the class's simple
 * name, or builds and adds one from the args, and finishes when no args exist. Custom-field calls,
 * some activity results and back presses go to this fragment or to the visible one.
 */
package com.jalvolor.person.presentation.details

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.newrelic.agent.android.NewRelic
import com.jalvolor.analytics.event.LaunchStats
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.customsnackbar.CustomSnackbarType
import com.jalvolor.util.BackPressedAnimation
import monitoring.AnalyticsScreen
import monitoring.ErrorLogger
import personargs.PersonArgs
import customfields.CustomField
import fieldlisteners.CustomFieldListener
import resources.R

class PersonDetailsActivity : BaseActivity(), CustomFieldListener {

    private val snackbarOffset: Float = CustomSnackbarType.DETAILS.value
    private var fragment: PersonDetailsFragment? = null
    /**
     * Read lazily, so the intent is parsed on first access in onCreate. API 33 and above use the
     * class-typed getParcelableExtra. Null when the extra is absent.
     */
    private val personArgsLazy = lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_PERSON_ARGS, PersonArgs::class.java)
        } else {
            intent.getParcelableExtra<PersonArgs>(EXTRA_PERSON_ARGS)
        }
    }
    private val personArgs: PersonArgs? by personArgsLazy

    override fun getSnackbarOffset(): Float {
        return snackbarOffset
    }

    /**
     * Each listener call forwards to the hosted fragment and does nothing while it is null.
     */
    override fun addCustomField(customField: CustomField) {
        fragment?.addCustomField(customField)
    }

    override fun editCustomField(customField: CustomField) {
        fragment?.editCustomField(customField)
    }

    override fun onFieldValueChanged(value: String) {
        fragment?.onFieldValueChanged(value)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Successful results are forwarded to the fragment that started the request
        when {
            // Branches are tried in order, so RESULT_OK with 9100 or 9101 goes to the fragment
            // tagged CustomFieldBaseFragment. If no fragment has that tag, the result is dropped.
            resultCode == RESULT_OK && (requestCode == 9100 || requestCode == 9101) -> {
                supportFragmentManager.findFragmentByTag("CustomFieldBaseFragment")?.onActivityResult(requestCode, resultCode, data)
            }
            // Request code 0 with result code 2 closes the screen, whatever the data.
            requestCode == 0 && resultCode == 2 -> {
                finish()
            }
            resultCode == RESULT_OK && requestCode == 11001 -> {
                supportFragmentManager.findFragmentByTag(PersonDetailsFragment.TAG)?.onActivityResult(requestCode, resultCode, data)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Needs at least one visible fragment, because last throws otherwise. The handler check
        // comes first, so a BackPressHandler fragment gets the press even while the FAB menu is
        // open.
        supportFragmentManager.fragments.last {
            it.isVisible
        }.apply {
            when {
                this is BaseAuthedFragment.BackPressHandler -> {
                    onBackPressed()
                }
                // An open FAB menu swallows the press, and the return leaves onBackPressed with no
                // navigation.
                fragment?.isFabMenuOpen() == true -> {
                    return
                }
                supportFragmentManager.fragments.size <= 1 -> {
                    super.onBackPressed()
                }
                else -> {
                    // The topmost fragment is expected to run its own exit animation. If it isn't
                    // a BackPressedAnimation, default back handling runs and the cast failure is
                    // logged.
                    try {
                        (supportFragmentManager.fragments.last() as BackPressedAnimation).runBackAnimation()
                    } catch (classCastException: ClassCastException) {
                        super.onBackPressed()
                        ErrorLogger.log(classCastException)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only when no fragment exists under the tag. After recreation, the restored fragment
        // is reused and not added again.
        var recreatedFragment = false

        val foundFragment =
            supportFragmentManager.findFragmentByTag(PersonDetailsFragment::class.java.simpleName)

        if (foundFragment == null) {
            recreatedFragment = true
        }
        fragment = foundFragment as PersonDetailsFragment?

        setContentView(R.layout.activity_fragment_container)

        if (recreatedFragment) {
            // The person id reaches analytics only when a new fragment is built.
            personArgs?.personId?.let { personId ->
                dependencies().analytics().setPersonId(personId)
            }

            personArgs?.run {
                fragment = PersonDetailsFragment.newInstance(this)
            }
            fragment?.let {
                supportFragmentManager.beginTransaction()
                    .disallowAddToBackStack()
                    .apply {
                        // The tag matches the lookup at the top of onCreate, which is how a
                        // restored fragment is found.
                        add(
                            R.id.fragmentContainer,
                            it,
                            PersonDetailsFragment::class.java.simpleName,
                        )
                        setTransition(FragmentTransaction.TRANSIT_NONE)
                        commit()
                    }
            } ?: run {
                // Without PersonArgs no fragment can be built, so the screen closes.
                finish()
            }
        }

        // Runs on every onCreate, recreations included.
        trackMissedCallLaunch(intent.extras)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so each return to the screen begins a new interaction.
        NewRelic.startInteraction(
            AnalyticsScreen.PERSON_DETAIL_SCREEN.value,
        )
    }

    private fun trackMissedCallLaunch(extras: Bundle?) {
        // Only the key's presence counts, and its value is ignored.
        if (extras != null && extras.containsKey("launch_from_missed_call_notification")) {
            dependencies().analytics().trackLaunch(
                LaunchStats.LaunchMethodType.MissedCallNotification,
                true,
                this,
            )
        }
    }

    companion object {
        private const val EXTRA_PERSON_ARGS = "PERSON_ARGS"

        /**
         * Builds the same intent that start launches, for callers that start it themselves.
         */
        fun createIntent(context: Context, personArgs: PersonArgs): Intent {
            return Intent(context, PersonDetailsActivity::class.java).apply {
                putExtra(EXTRA_PERSON_ARGS, personArgs)
            }
        }

        @JvmStatic
        fun start(context: Context, personArgs: PersonArgs) {
            Intent(context, PersonDetailsActivity::class.java).apply {
                putExtra(EXTRA_PERSON_ARGS, personArgs)
                context.startActivity(this)
            }
        }
    }
}
