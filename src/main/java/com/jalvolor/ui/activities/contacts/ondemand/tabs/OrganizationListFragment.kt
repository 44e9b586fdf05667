/*
 * Shows a searchable list of organizations so the user can pick one to link, then returns the
 * chosen ids to the host activity as its result and closes it. On each resume the fragment asks
 * the view model, which is shared with the activity, to load with the current search constraint.
 * The view model's state, constraint and refreshing streams are observed to feed the adapter, the
 * swipe indicator and the empty view. The searchConstraint field, written only by the constraint
 * observer, is reused for loading, for the add button and for choosing the empty state. The view
 * binding exists only between onCreateView and onDestroyView, so every view access goes through
 * binding?.
 */
package com.jalvolor.ui.activities.contacts.ondemand.tabs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.newrelic.agent.android.NewRelic
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.models.SearchConstraint
import com.jalvolor.models.SearchRequest
import com.jalvolor.organization.presentation.edit.OrganizationEditActivity
import com.jalvolor.ui.activities.contacts.ondemand.link.LinkingResultListener
import com.jalvolor.ui.activities.contacts.ondemand.viewmodel.OrganizationListViewModel
import com.jalvolor.ui.fragments.BaseFragment
import com.jalvolor.util.OfflineUiUtil
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.di.dimodules.FragmentDiModules
import com.jalvolor.base.presentation.core.BaseViewModel
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.common.util.self.Permission
import analytics.AnalyticsScreen
import analytics.ErrorLogger
import databinding.OrganizationListBinding
import com.jalvolor.ui.activities.contacts.ondemand.adapters.OrganizationDiffCallback
import com.jalvolor.ui.activities.contacts.ondemand.adapters.OrganizationsAdapter
import model.OrganizationItem

/**
 * Organization picker screen; a click on an item ends the host activity with RESULT_OK.
 */
class OrganizationListFragment : BaseFragment() {

    companion object

    override fun getDiModule(): (DI.Builder.() -> Unit) = FragmentDiModules.build()

    private val offlineUiUtil: OfflineUiUtil by instance()

    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    // Scoped to the host activity so the view model is shared with it
    private val viewModel: OrganizationListViewModel by lazy {
        val hostActivity = requireActivity()
        // The bound BaseViewModel instance is cast to a factory, so a binding that is not a
        // ViewModelProvider.Factory fails here with ClassCastException on first access.
        val factory = di.direct.instance<BaseViewModel>() as ViewModelProvider.Factory
        ViewModelProvider(hostActivity, factory)[OrganizationListViewModel::class.java]
    }

    /**
     * Starts as EMPTY, so a load in onResume that runs before the constraint observer has fired
     * searches with no filter.
     */
    private var searchConstraint: SearchConstraint = SearchConstraint.EMPTY

    /**
     * Nullable because the fragment outlives its view; any call through binding?. after
     * onDestroyView, including a posted runnable, does nothing.
     */
    private var binding: OrganizationListBinding? = null

    /**
     * Stays null when the host does not implement LinkingResultListener; selection still sets the
     * result and finishes, only the callback is skipped.
     */
    private var linkHost: LinkingResultListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LinkingResultListener) {
            linkHost = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = OrganizationListBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from OrganizationEditActivity reloads with whatever
        // constraint is current.
        loadOrganizations()
    }

    override fun onStart() {
        super.onStart()
        // A NewRelic interaction is started each time the fragment becomes visible, named by the
        // screen's analytics value.
        NewRelic.startInteraction(AnalyticsScreen.ORGANIZATION_LIST_SCREEN.value)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The recycler view must be set up before observing, because the observers hand their
        // data to the OrganizationsAdapter.
        setupRefresh()
        setupRecyclerView()
        observeViewModel()
        setupAddButton()
    }

    private fun scrollToTop() {
        binding?.recyclerView?.scrollToPosition(0)
    }

    private fun hideRefreshIndicator() {
        binding?.swipeRefresh?.isRefreshing = false
    }

    /**
     * Either id may be null; both are passed on unchanged.
     */
    private fun onOrganizationSelected(organizationSqlId: Long?, organizationJalvolorId: Long?) {
        setResultAndFinish(
            organizationSqlId = organizationSqlId,
            organizationJalvolorId = organizationJalvolorId
        )
    }

    private fun setupAddButton() {
        // The button is shown only with CAN_ADD_ORGANIZATIONS, and is hidden explicitly otherwise
        // so visibility does not depend on the layout's default.
        val canAddOrganization =
                userSelfStorageHelper.hasPermission(Permission.CAN_ADD_ORGANIZATIONS)
        if (canAddOrganization) {
            binding?.addButton?.isVisible = true
            binding?.addButton?.setOnClickListener {
                // A click while the fragment is detached has no activity and is ignored.
                activity?.let { activity ->
                    OrganizationEditActivity.start(
                        context = activity,
                        initiatedFrom = "organization linking",
                        organizationNameSearchQuery = searchConstraint.toString(),
                        requestCode = 1
                    )
                }
            }
        } else {
            binding?.addButton?.isVisible = false
        }
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.layoutManager =
                object : LinearLayoutManager(context) {
                    override fun onLayoutChildren(
                        recycler: RecyclerView.Recycler,
                        state: RecyclerView.State
                    ) {
                        try {
                            // Layout can fail when the data changes during a pass; report instead of crashing
                            super.onLayoutChildren(recycler, state)
                        } catch (e: IndexOutOfBoundsException) {
                            ErrorLogger.report(e)
                        }
                    }
                }
        // The click callback receives the item and forwards its two ids, which ends the activity.
        binding?.recyclerView?.adapter = OrganizationsAdapter(context, offlineUiUtil, OrganizationDiffCallback(), session) {
            onOrganizationSelected(it.sqlId, it.jalvolorId)
        }
    }

    private fun observeViewModel() {
        // Observers follow the view's lifecycle, so they stop when the view is destroyed.
        activity?.let { fragmentActivity ->
            viewModel.getState().observe(viewLifecycleOwner) { state ->
                if (state != null) {
                    onOrganizationsChanged(state.organizations)
                }
            }
            viewModel.getSearchConstraint().observe(viewLifecycleOwner) { constraint ->
                if (constraint != null) {
                    onSearchConstraintChanged(constraint)
                }
            }
            viewModel.getRefreshing().observe(viewLifecycleOwner) { isRefreshing ->
                binding?.swipeRefresh?.post {
                    binding?.swipeRefresh?.isRefreshing = isRefreshing ?: false
                }
            }
        }
    }

    private fun setupRefresh() {
        // Pull-to-refresh only asks the view model; the indicator is then driven back through the
        // getRefreshing observer.
        binding?.swipeRefresh?.setOnRefreshListener { viewModel.refresh() }
    }

    private fun showEmptyState(emptyStateType: EmptyView.Type) {
        binding?.emptyView?.type = emptyStateType
        binding?.emptyView?.isVisible = true
        binding?.recyclerView?.isVisible = false
    }

    private fun showList() {
        binding?.emptyView?.isVisible = false
        binding?.recyclerView?.isVisible = true
    }

    private fun onSearchConstraintChanged(constraint: SearchConstraint) {
        searchConstraint = constraint
        // Pull-to-refresh works only while a search is typed: an empty constraint disables the
        // gesture, a non-empty one enables it.
        binding?.swipeRefresh?.isEnabled = !constraint.isEmpty
        when (val adapter = binding?.recyclerView?.adapter as? OrganizationsAdapter) {
            else -> {
                // Keeps the adapter's constraint in step with the fragment's copy.
                adapter?.setConstraint(constraint)
            }
        }
    }

    /**
     * The result is set before finish so the caller receives RESULT_OK with ORG_SQL_ID and
     * ORG_JALVOLOR_ID; the listener is notified between the two.
     */
    private fun setResultAndFinish(organizationSqlId: Long?, organizationJalvolorId: Long?) {
        (activity as Activity?)?.let { fragmentActivity ->
            fragmentActivity.setResult(
                Activity.RESULT_OK,
                Intent()
                    .putExtra("ORG_SQL_ID", organizationSqlId)
                    .putExtra("ORG_JALVOLOR_ID", organizationJalvolorId)
            )
            linkHost?.onLinkingFinished(shouldCreateNew = false)
            fragmentActivity.finish()
        }
    }

    private fun loadOrganizations() {
        // The request carries only the current constraint.
        viewModel.load(
            SearchRequest(
                constraint = searchConstraint,
            )
        )
    }

    private fun onOrganizationsChanged(organizations: List<OrganizationItem>) {
        when (val adapter = binding?.recyclerView?.adapter as? OrganizationsAdapter) {
            else -> {
                // The list is diffed with OrganizationDiffCallback, and scrollToTop is handed to
                // submitList as its completion callback so it runs with the new list rather than
                // the old one.
                adapter?.submitList(organizations) {
                    scrollToTop()
                }
            }
        }
        // Any list delivery ends the refresh indicator, posted the same way as in the refreshing
        // observer.
        binding?.swipeRefresh?.post {
            hideRefreshIndicator()
        }

        // Branches are checked in order, so an empty list while offline always shows
        // ORGANIZATION_OFFLINE. The search constraint only picks the empty type when online.
        if (organizations.isEmpty() && !ConnectivityChecker(requireContext()).isOnline) {
            showEmptyState(EmptyView.Type.ORGANIZATION_OFFLINE)
        } else if (organizations.isEmpty() && !searchConstraint.isEmpty) {
            showEmptyState(EmptyView.Type.ORGANIZATION_NOTHING_FOUND)
        } else if (organizations.isEmpty()) {
            showEmptyState(EmptyView.Type.ORGANIZATION_LIST)
        } else {
            showList()
        }
    }
}
