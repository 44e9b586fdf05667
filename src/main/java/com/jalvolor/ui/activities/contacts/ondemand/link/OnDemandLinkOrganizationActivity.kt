/*
 * Lets the user search people and hands a chosen link back to the activity that started it for a
 * result. Each constraint change from the search view stamps openedAt and posts a delayed check,
 * so only the last constraint in a quiet 200 ms window reaches the view model. A RESULT_OK
 * arriving in onActivityResult is forwarded to the caller and closes the screen. Analytics events
 * fire only when the launching intent carried a source extra.
 */
package com.jalvolor.ui.activities.contacts.ondemand.link

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import base.BaseActivity
import analytics.Analytics
import com.jalvolor.R
import com.jalvolor.analytics.event.link.LinkSource
import com.jalvolor.analytics.event.link.LinkToOpened
import com.jalvolor.analytics.event.link.LinkToSelected
import com.jalvolor.analytics.event.link.LinkType
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.di.screen.ScreenDiModules
import com.jalvolor.models.FilterCounts
import com.jalvolor.models.SearchConstraint
import com.jalvolor.ui.activities.contacts.ondemand.viewmodel.OnDemandLinkViewModel
import com.jalvolor.ui.views.other.CustomSearchView
import databinding.OrganizationLinkBinding
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.generic
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class OnDemandLinkOrganizationActivity : BaseActivity(), LinkSelectionListener {

    // The view model factory is resolved from the screen's DI container.
    private val viewModel: OnDemandLinkViewModel by lazy {
        // Built on first access, which is the first search that survives the debounce; the casts
        // throw unless this activity is DIAware and the bound BasePresenter also implements
        // ViewModelProvider.Factory.
        ViewModelProviders.of(
            this,
            (this as DIAware).di.direct.Instance(generic<BasePresenter>()) as ViewModelProvider.Factory
        ).get(OnDemandLinkViewModel::class.java)
    }

    private lateinit var binding: OrganizationLinkBinding
    /**
     * Time of the latest constraint change, compared against in performSearch to drop stale posts.
     */
    private var openedAt: Instant? = null
    /**
     * Raw LinkSource value from the launching intent, or null when none was passed, which silences
     * every analytics event here.
     */
    private var source: String? = null
    private var linkType = LinkType.ORG.value

    override fun getDiModule() = ScreenDiModules.baseModule()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OrganizationLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Read under the same "source" key that start() writes.
        source = intent.getStringExtra("source")
        source?.let {
            Analytics.track(LinkToOpened(source = it, linkType = linkType))
        }
        setupToolbar()
        setupSearchView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returning RESULT_OK, whatever its request code, is tracked as a selection and
        // passed back as RESULT_OK. Any other result leaves this screen open.
        if (resultCode != Activity.RESULT_OK) return
        // Recorded with isCreating = true before the result is handed back.
        trackLinkSelected(isSelected = true)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun setupSearchView() = with(binding) {
        searchView.setSearchHint(R.string.search_recent_organizations)
        searchView.setOnConstraintChangeListener(object : CustomSearchView.OnConstraintChangeListener {
            override fun onConstraintChange(searchConstraint: SearchConstraint) {
                scheduleSearch(searchConstraint)
            }
        })
    }

    private fun scheduleSearch(searchConstraint: SearchConstraint) {
        // Each change restarts the window: with changes at 0 ms and 150 ms, the first post runs
        // near 200 ms, sees only 50 ms since openedAt and is skipped, while the second runs near
        // 350 ms and searches.
        openedAt = Instant.now()
        // Handler() uses the looper of the thread reporting the change, so performSearch runs on
        // that same thread.
        Handler().postDelayed({
            performSearch(searchConstraint)
        }, 200)
    }

    // Searches only if no newer constraint arrived within the delay.
    private fun performSearch(searchConstraint: SearchConstraint) {
        val now = Instant.now()
        // openedAt is set before any post, so it is non-null here; the >= lets the newest post
        // through when it fires exactly on time.
        if (Duration.between(openedAt, now).toMillis() >= 200) {
            viewModel.updateOrganizationFilterCounts(FilterCounts(searchConstraint = searchConstraint))
        }
    }

    private fun setupToolbar() {
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * isSelected is reported as the event's isCreating flag; nothing is sent without a source.
     */
    override fun trackLinkSelected(isSelected: Boolean) {
        source?.let {
            Analytics.track(LinkToSelected(source = it, linkType = linkType, isCreating = isSelected))
        }
    }

    companion object {
        /**
         * Lets Java callers invoke start as a static method.
         */
        @JvmStatic
        fun start(
            context: Activity, requestCodeId: Int, source: LinkSource?
        ) {
            // SINGLE_TOP reuses this activity when it already sits on top of the task instead of
            // stacking a second copy.
            val intent =
                Intent(context, OnDemandLinkOrganizationActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            source?.let {
                intent.putExtra("source", source.value)
            }
            // requestCodeId returns to the caller's onActivityResult together with the forwarded
            // result and data.
            ActivityCompat.startActivityForResult(context, intent, requestCodeId, null)
        }
    }
}
