/*
 * Shows a list of organizations from a view model shared with the hosting activity, and reloads it
 * on each resume and on swipe-to-refresh. Loads go through the view model, and its organizations
 * LiveData drives the adapter, the choice of empty state, the refresh spinner and a load-time
 * analytics event. Tapping a row either opens the organization's detail screen or, when
 * organization filtering is not supported, returns the id to the calling activity and finishes it.
 * The current search constraint arrives through filterLiveData and is stored in filter, which
 * query building, the adapter and the minimal create screen all reuse. The binding is set in
 * onCreateView and cleared in onDestroyView.
 */
package com.jalvolor.ui.activities.contacts.ondemand.tabs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.analytics.event.contacts.ScrolledToBottomOfContacts
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.base.presentation.view.EmptyView.EmptyViewType
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.di.screen.ScreenDiModules
import com.jalvolor.models.ContactType
import com.jalvolor.models.FilterCounts
import com.jalvolor.models.SearchConstraint
import com.jalvolor.ui.activities.contacts.ondemand.adapters.OnDemandOrganizationsAdapter
import com.jalvolor.ui.activities.contacts.ondemand.link.LinkSelectionListener
import com.jalvolor.ui.activities.contacts.ondemand.viewmodel.OnDemandLinkViewModel
import com.jalvolor.ui.activities.organizationdetails.OrganizationDetailActivity
import com.jalvolor.ui.activities.organizationedit.OrganizationCreateActivity
import com.jalvolor.ui.activities.organizationedit.OrganizationCreateMinimalActivity
import com.jalvolor.ui.fragments.ContactsBaseFragment
import com.jalvolor.util.analytics.events.contacts.OrganizationsLoaded
import com.jalvolor.analytics.Analytics
import com.jalvolor.common.logger.TimeLogger
import com.jalvolor.common.analytic.FirebasePerformanceTracker
import com.jalvolor.FormatSettings
import com.jalvolor.models.Organization
import com.jalvolor.databinding.OrganizationsFragmentBinding
import com.jalvolor.ui.activities.contacts.ondemand.adapters.OrganizationDiffCallback
import org.kodein.di.direct
import org.kodein.di.instance

class OnDemandOrganizationsFragment : ContactsBaseFragment() {

    /**
     * Set in onAttach only when the host implements LinkSelectionListener. Otherwise it stays null
     * and finishWithResult skips the notification.
     */
    private var linkListener: LinkSelectionListener? = null
    private var binding: OrganizationsFragmentBinding? = null

    // Shared with the hosting activity so all contact tabs use the same view model
    private val viewModel: OnDemandLinkViewModel by lazy {
        // The factory is the BasePresenter instance from the DI container, cast to
        // ViewModelProvider.Factory. Because it is scoped with requireActivity, the first access
        // must come while the fragment is attached.
        ViewModelProviders.of(
            requireActivity(),
            di.direct.instance<BasePresenter>() as ViewModelProvider.Factory
        ).get(OnDemandLinkViewModel::class.java)
    }
    /**
     * Starts as EMPTY, so loads made before filterLiveData emits carry no constraint.
     */
    private var filter: SearchConstraint = SearchConstraint.EMPTY

    /**
     * Started before each load and read when a list arrives, so the logged duration covers one
     * request.
     */
    private val timeLogger: TimeLogger by instance()
    private val performanceTracker: FirebasePerformanceTracker by instance()

    override val diModule = ScreenDiModules.getDiModule()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = OrganizationsFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Observers are registered last because they cast the recycler view's adapter and post to the
     * swipe layout, and both are set up by the calls before.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSwipeRefresh()
        setupRecyclerView()
        setupEmptyView()
        observeViewModel()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Which create screen the button opens depends on isOrganizationsFilterSupported, the same
        // flag that decides row clicks.
        setupCreateButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is queried again after returning from the create or
        // detail screens.
        reloadOrganizations()
    }

    private fun setupCreateButton() {
        if (viewModel.isOrganizationsFilterSupported()) {
            binding?.createButton?.setOnClickListener { openCreateOrganization(it) }
        } else {
            binding?.createButton?.setOnClickListener { openCreateMinimalOrganization(it) }
        }
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = OnDemandOrganizationsAdapter(
            OrganizationDiffCallback()
        ) { organization -> onOrganizationClicked(organization.id) }
        addScrollListener()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are dropped with the view. The whole
     * block is skipped if the fragment has no activity.
     */
    private fun observeViewModel() {
        (activity)?.let { activity ->
            viewModel.organizationsLiveData.observe(viewLifecycleOwner) { state ->
                state?.let {
                    showOrganizations(it.organizations)
                    // A null value logs no event. Otherwise, for example, 12 loaded organizations
                    // and 850 ms are reported as size 12, 850.0 and the hasMore flag.
                    timeLogger.value()?.let { ms ->
                        Analytics.track(
                            OrganizationsLoaded(it.organizations.size, ms.toDouble(), it.hasMore)
                        )
                    }
                }
            }

            viewModel.filterLiveData.observe(viewLifecycleOwner) { filter ->
                filter?.let { this.updateFilter(it) }
            }

            viewModel.refreshingLiveData.observe(viewLifecycleOwner) { isRefreshing ->
                binding?.swipeRefresh?.post {
                    this.setRefreshingSafely(isRefreshing)
                }
            }
        }
    }

    private fun setRefreshingSafely(isRefreshing: Boolean?) {
        binding?.swipeRefresh?.isRefreshing = isRefreshing ?: false
    }

    private fun setupSwipeRefresh() {
        binding?.swipeRefresh?.setOnRefreshListener {
            timeLogger.start()
            // A pull runs a full filtered query only when a search is active and filtering is
            // supported. In every other case the view model reloads on its own.
            if (viewModel.isSearchActive() && viewModel.isOrganizationsFilterSupported()) {
                viewModel.loadOrganizations(buildQuery())
            } else {
                viewModel.reload()
            }
        }
    }

    private fun addScrollListener() {
        // The flag is captured by this listener alone. Each new view gets a new listener, so the
        // event can fire once per view.
        var reachedBottom = false
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val states = viewModel.organizationsLiveData.value?.organizations?.size ?: 0
                // Needs strictly more than 299. With 299 organizations no event is sent; with 300
                // it can be.
                val enoughOrganizationsToScroll = states > MAX_ORGS_TO_CALL_SCROLL_EVENT

                // Reported only once per listener
                if (!reachedBottom &&
                    !recyclerView.canScrollVertically(1) &&
                    enoughOrganizationsToScroll
                ) {
                    // canScrollVertically(1) being false means the list cannot move further down,
                    // so it is at the bottom.
                    Analytics.track(
                        ScrolledToBottomOfContacts(
                            ScrolledToBottomOfContacts.TYPE.ORGANZATIONS
                        )
                    )
                    reachedBottom = true
                }
            }
        })
    }

    private fun showEmptyState(type: EmptyViewType) {
        binding?.emptyView?.setType(type)
        binding?.emptyView?.visibility = View.VISIBLE
        binding?.recyclerView?.visibility = View.GONE
    }

    private fun showList() {
        binding?.emptyView?.visibility = View.GONE
        binding?.recyclerView?.visibility = View.VISIBLE
    }

    /**
     * Combines three long settings for user, filter and team with the current search constraint,
     * restricted to the organizations kind.
     */
    private fun buildQuery() = FilterCounts(
        formatSettings.getLong(FormatSettings.Key.ORGANIZATIONS_USER),
        formatSettings.getLong(FormatSettings.Key.ORGANIZATIONS_FILTER),
        formatSettings.getLong(FormatSettings.Key.ORGANIZATIONS_TEAM),
        filter,
        ContactType.FilterKind.ORGANIZATIONS
    )

    private fun updateFilter(filter: SearchConstraint) {
        this.filter = filter
        // Pull-to-refresh is enabled only while a non-empty filter is set.
        binding?.swipeRefresh?.isEnabled = !filter.isEmpty()
        (binding?.recyclerView?.adapter as OnDemandOrganizationsAdapter).setFilter(filter)
    }

    private fun finishWithResult(id: Long?) {
        (activity)?.let {
            // The id may be null and is put in the intent as it is. The link listener is told
            // before the activity finishes.
            it.setResult(Activity.RESULT_OK, Intent().also { intent ->
                intent.putExtra(EXTRA_ORG_SQL_ID, id)
            })
            linkListener?.finishSelection(false)
            it.finish()
        }
    }

    private fun reloadOrganizations() {
        timeLogger.start()
        if (viewModel.isOrganizationsFilterSupported()) {
            // The full query with stored settings is used only when filtering is supported.
            // Otherwise only the search constraint is set, and the other FilterCounts fields keep
            // their defaults.
            viewModel.loadOrganizations(buildQuery())
        } else {
            viewModel.loadOrganizations(FilterCounts(searchConstraint = filter))
        }
    }

    private fun openOrganizationDetail(id: Long?) {
        context?.let { ctx ->
            id?.let { OrganizationDetailActivity.Launcher.start(ctx, it, "list view", null, null) }
        }
    }

    /**
     * Empty states are checked in priority order: offline first, then a non-empty filter, then an
     * active search, then a plain empty list. For example, an empty result while connected, with
     * an empty filter and an active search, shows ORGANIZATION_FILTER. The performance tracker
     * stops on both exit paths.
     */
    private fun showOrganizations(organizations: List<Organization>) {
        (binding?.recyclerView?.adapter as OnDemandOrganizationsAdapter).submitList(organizations)
        // The spinner is hidden after every delivered list, whatever refreshingLiveData last said.
        binding?.swipeRefresh?.post { hideRefreshing() }
        if (organizations.isEmpty() && !ConnectivityChecker(requireContext()).isConnected()) {
            showEmptyState(EmptyViewType.ORGANIZATION_OFFLINE)
            performanceTracker.stop()
            return
        }

        when {
            organizations.isEmpty() && !filter.isEmpty() -> showEmptyState(EmptyViewType.ORGANIZATION_NOTHING_FOUND)
            organizations.isEmpty() && viewModel.isSearchActive() ->
                showEmptyState(EmptyViewType.ORGANIZATION_FILTER)
            organizations.isEmpty() -> showEmptyState(EmptyViewType.ORGANIZATION_LIST)
            else -> showList()
        }
        performanceTracker.stop()
    }

    private fun hideRefreshing() {
        binding?.swipeRefresh?.isRefreshing = false
    }

    private fun onOrganizationClicked(organizationId: Long?) {
        // When filtering is supported the fragment acts as a browser. Otherwise it acts as a
        // picker that hands the chosen id back.
        if (viewModel.isOrganizationsFilterSupported()) {
            openOrganizationDetail(organizationId)
        } else {
            finishWithResult(organizationId)
        }
    }

    private fun openCreateOrganization(view: View) {
        (activity)?.let { OrganizationCreateActivity.start(it) }
    }

    private fun openCreateMinimalOrganization(view: View) {
        (activity)?.let { OrganizationCreateMinimalActivity.startForResult(it, filter.toString(), REQUEST_ADD_ORGANIZATION) }
    }

    private fun setupEmptyView() {
        binding?.emptyView?.setListener(object : EmptyView.EmptyViewListener {
            override fun onAction() {
                // Only sets the flag. Observers of refreshLiveData decide what refreshing means.
                viewModel.refreshLiveData.value = true
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LinkSelectionListener) linkListener = context
    }

    companion object {
        private const val MAX_ORGS_TO_CALL_SCROLL_EVENT = 299
        private const val REQUEST_ADD_ORGANIZATION = 1
        private const val EXTRA_ORG_SQL_ID = "ORG_SQL_ID"
    }
}
