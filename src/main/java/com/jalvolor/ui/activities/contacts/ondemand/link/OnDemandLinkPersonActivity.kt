/*
 * Runs the person-link search screen, launched for a result through start(). Typing feeds
 * scheduleSearch, which stamps openedAt and posts a 200 ms delayed performSearch; only a post with
 * no newer change behind it asks the view model for person filter counts. When a screen reports
 * RESULT_OK back here, the data is passed on unchanged as this activity's own result and the
 * activity finishes. Opened and selected events are sent only if a source was supplied.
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
import databinding.PersonLinkBinding
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.generic
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class OnDemandLinkPersonActivity : BaseActivity(), LinkSelectionListener {

    // The view model factory is resolved from the screen's DI container.
    private val viewModel: OnDemandLinkViewModel by lazy {
        // Resolved lazily, so the factory lookup first happens when a debounced search actually
        // runs; a binding that is not a ViewModelProvider.Factory makes the cast fail there.
        ViewModelProviders.of(
            this,
            (this as DIAware).di.direct.Instance(generic<BasePresenter>()) as ViewModelProvider.Factory
        ).get(OnDemandLinkViewModel::class.java)
    }

    private lateinit var binding: PersonLinkBinding
    /**
     * Stamp of the newest constraint change; a delayed check older than this is ignored.
     */
    private var openedAt: Instant? = null
    /**
     * Stays null when start() got no LinkSource, and then both analytics events are skipped.
     */
    private var source: String? = null
    private var linkType = LinkType.PERSON.value

    override fun getDiModule() = ScreenDiModules.baseModule()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The open event is tracked before the layout is inflated, using the "source" extra
        // written by start().
        source = intent.getStringExtra("source")
        source?.let {
            Analytics.track(LinkToOpened(source = it, linkType = linkType))
        }
        binding = PersonLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        setupSearchView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // The child's successful result is forwarded as RESULT_OK, and it is counted
        // as a selection.
        trackLinkSelected(isSelected = true)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun setupSearchView() = with(binding) {
        searchView.setSearchHint(R.string.search_recent_people)
        searchView.setOnConstraintChangeListener(object : CustomSearchView.OnConstraintChangeListener {
            override fun onConstraintChange(searchConstraint: SearchConstraint) {
                scheduleSearch(searchConstraint)
            }
        })
    }

    private fun scheduleSearch(searchConstraint: SearchConstraint) {
        // Overwriting openedAt invalidates earlier posts: changes at 0 ms and 100 ms give checks
        // near 200 ms (100 ms elapsed, skipped) and 300 ms (200 ms elapsed, search runs).
        openedAt = Instant.now()
        Handler().postDelayed({
            performSearch(searchConstraint)
        }, 200)
    }

    // Searches only if no newer constraint arrived within the delay.
    private fun performSearch(searchConstraint: SearchConstraint) {
        val now = Instant.now()
        // Never null at this point because scheduleSearch sets it before posting.
        if (Duration.between(openedAt, now).toMillis() >= 200) {
            viewModel.updatePersonFilterCounts(FilterCounts(searchConstraint = searchConstraint))
        }
    }

    private fun setupToolbar() {
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // The back arrow closes the screen with no result set, which the caller sees as
        // RESULT_CANCELED.
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Shared with LinkSelectionListener callers; the flag is passed through as isCreating.
     */
    override fun trackLinkSelected(isSelected: Boolean) {
        source?.let {
            Analytics.track(LinkToSelected(source = it, linkType = linkType, isCreating = isSelected))
        }
    }

    companion object {
        fun start(
            context: Activity, requestCodeId: Int, source: LinkSource?
        ) {
            // With SINGLE_TOP, a launch while this screen is already on top reuses it rather than
            // opening a duplicate.
            val intent =
                Intent(context, OnDemandLinkPersonActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The LinkSource is stored as its value string and read back in onCreate.
            source?.let {
                intent.putExtra("source", source.value)
            }
            // The result comes back to context under requestCodeId.
            ActivityCompat.startActivityForResult(context, intent, requestCodeId, null)
        }
    }
}
