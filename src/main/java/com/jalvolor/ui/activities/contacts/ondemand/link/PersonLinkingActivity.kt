/*
 * Lets the user search for people to link, following the same flow as the organization picker.
 * Search-view changes are debounced by 200 ms and then sent to
 * OrganizationListViewModel.searchPersons. A child activity returning RESULT_OK completes the
 * link, and that result is passed back to the caller. The optional "source" extra is read and
 * tracked before the layout is inflated, and without it no link analytics are sent. The companion
 * offers three ways to start the screen, all building the same single-top intent.
 */
package com.jalvolor.ui.activities.contacts.ondemand.link

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.newrelic.agent.android.NewRelic
import com.jalvolor.analytics.event.link.LinkSource
import com.jalvolor.analytics.event.link.LinkType
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.di.dimodules.FragmentDiModules
import com.jalvolor.models.SearchConstraint
import com.jalvolor.models.SearchRequest
import com.jalvolor.ui.activities.contacts.ondemand.viewmodel.OrganizationListViewModel
import com.jalvolor.ui.views.other.CustomSearchView
import drawables.Drawables
import linkbinding.ActivityPersonLinkingBinding
import monitoring.AnalyticsScreen
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import strings.StringRes
import java.time.Duration
import java.time.Instant

class PersonLinkingActivity : BaseActivity(), LinkingResultListener {

    /**
     * Resolved lazily through the activity's DI factory, so nothing is created until the first
     * search runs. The instance is scoped to this activity.
     */
    private val viewModel: OrganizationListViewModel by lazy {
        val factory: ViewModelProvider.Factory = di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory).get(OrganizationListViewModel::class.java)
    }

    private lateinit var binding: ActivityPersonLinkingBinding
    /**
     * Holds the LinkSource value from the "source" extra, or null when none was passed. While it
     * is null, trackLinkStarted and trackLinkCompleted are never called.
     */
    private var source: String? = null
    private var linkType: String = LinkType.PERSON.value
    /**
     * Holds the stamp of the most recent constraint change. It is overwritten on each change and
     * read by every pending delayed check.
     */
    private lateinit var searchStartedAt: Instant

    override fun getDiModules(): ((DI.b_2) -> Unit)? = FragmentDiModules.contactLinkingModule()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.getStringExtra("source")?.let {
            source = it
            analytics().screenTracker().trackLinkStarted(it, linkType)
        }

        binding = ActivityPersonLinkingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setupSearchView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A child's RESULT_OK counts as a completed link, and its data is passed back as
        // RESULT_OK. Any other result leaves this screen open.
        if (resultCode != RESULT_OK) return
        onLinkFinished(wasLinked = true)
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onStart() {
        super.onStart()

        NewRelic.startInteraction(AnalyticsScreen.LINK_PERSON_SCREEN.value)
    }

    private fun setupSearchView() {
        binding.searchView.setSearchHint(StringRes.person_search_hint)

        binding.searchView.setOnConstraintChangeListener(
            object : CustomSearchView.OnConstraintChangeListener {
                override fun onConstraintChanged(searchConstraint: SearchConstraint) {
                    scheduleSearch(searchConstraint)
                }
            }
        )
    }

    /**
     * Only the last change in a burst triggers a search. For example, with changes at 0, 100 and
     * 250 ms, the checks run at 200 ms (100 ms since the latest stamp, skipped), at 300 ms (50 ms,
     * skipped) and at 450 ms (200 ms, searches with the third constraint). Each posted check
     * captures its own constraint.
     */
    private fun scheduleSearch(searchConstraint: SearchConstraint) {
        searchStartedAt = Instant.now()

        Handler().postDelayed(
            {
                val currentTime = Instant.now()
                val elapsedTime = Duration.between(searchStartedAt, currentTime).toMillis()

                // Uses >= because the posted delay is a minimum. A check that runs late still sees
                // at least 200 ms when no newer change has arrived.
                if (elapsedTime >= 200) {
                    viewModel.searchPersons(
                        SearchRequest(
                            searchTerm = searchConstraint
                        )
                    )
                }
            },
            200,
        )
    }

    private fun setupToolbar() {
        val cancelIcon = ContextCompat.getDrawable(this, Drawables.ic_cancel)
        binding.toolbar.setNavigationIcon(cancelIcon)
        // Finishing here sets no result, so the caller gets RESULT_CANCELED and no completion is
        // tracked.
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * Sends the completion event only when a source exists. In this class it runs only after a
     * child returns RESULT_OK.
     */
    override fun onLinkFinished(wasLinked: Boolean) {
        source?.let {
            analytics().linkTracker().trackLinkCompleted(source = it, linkType = linkType, wasLinked = wasLinked)
        }
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Activity, source: LinkSource?): Intent {
            // SINGLE_TOP makes Android reuse an instance that is already on top instead of
            // starting a new one. A null source simply leaves the extra out.
            return Intent(context, PersonLinkingActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .apply {
                    source?.let {
                        putExtra("source", it.value)
                    }
                }
        }

        /**
         * Launches picker using the traditional [startActivityForResult] API.
         */
        @JvmStatic
        fun startForResult(context: Activity, requestCode: Int, source: LinkSource?) {
            val intent = Intent(context, PersonLinkingActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .apply {
                    source?.let {
                        putExtra("source", it.value)
                    }
                }
            ActivityCompat.startActivityForResult(context, intent, requestCode, null)
        }

        /**
         * Launches picker through the given [ActivityResultLauncher].
         */
        fun launchPicker(
            context: Context,
            source: LinkSource?,
            personPickerLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, PersonLinkingActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .apply {
                    source?.let {
                        putExtra("source", it.value)
                    }
                }
            // The RESULT_OK and the data set in onActivityResult reach the callback that was
            // registered with this launcher.
            personPickerLauncher.launch(intent)
        }
    }
}
