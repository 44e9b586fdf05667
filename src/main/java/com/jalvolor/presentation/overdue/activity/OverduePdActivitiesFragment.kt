/*
 * Lists overdue activities page by page in a RecyclerView, with swipe actions, loading and empty
 * states, undo snackbars and opening of an activity's details. The view model is scoped to the
 * host activity, so state is shared with it, and it drives the screen through three LiveData
 * streams: paged items, the activity to open, and sync results. Views must be inflated and the
 * adapter created before those streams are observed. Each resume and each pull-to-refresh asks the
 * view model to retry.
 */
package com.jalvolor.presentation.overdue.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.presentation.overdue.OverdueItemsViewModel
import com.jalvolor.presentation.overdue.OverdueViewModel
import databinding.OverdueDealsBinding
import activity.PdActivity
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import snackbar.SnackBarManager
import app.resources3.ResourceIds
import app.util2.AppDimens
import app.util2.NotificationIcons

/**
 * Fragment that shows and handles actions for overdue activities.
 */
class OverduePdActivitiesFragment : BaseAuthedFragment() {

    /**
     * Assigned in onCreateView and cleared in onDestroy; every use goes through safe calls, so
     * calls made while it is null do nothing.
     */
    private var binding: OverdueDealsBinding? = null

    /**
     * Created on first access from the activity's ViewModelStore, with the factory taken from DI.
     * The instance is requested as OverdueViewModel and used through OverdueItemsViewModel.
     */
    private val viewModel: OverdueItemsViewModel by lazy {
        val owner: ViewModelStoreOwner = requireActivity()
        val viewModelFactory = (this as DIAware).direct.instance<CoreViewModel>() as ViewModelProvider.Factory
        ViewModelProvider(owner, viewModelFactory).get(OverdueViewModel::class.java)
    }

    /**
     * Assigned in setupRecyclerView; the observers and the refresh listener read it, so that
     * method must run first.
     */
    private lateinit var pagingAdapterCUI: OverdueActivityAdapter

    private fun showActivity(activity: PdActivity?) {
        activity?.let {
            router.openPdActivityDetails(requireContext() as Activity, it)
        }
    }

    private fun observeViewModel() {
        // Each emission is handed to the adapter in a coroutine on the fragment's lifecycleScope.
        // The empty view is then updated from the adapter's item count.
        viewModel.pagedItems.observe(viewLifecycleOwner) { pagingData ->
            lifecycleScope.launchWithDefaultHandler {
                pagingAdapterCUI.submitData(pagingData!!)

                pagingAdapterCUI.notifyDataSetChanged()
                updateEmptyState(pagingAdapterCUI.itemCount < 1)
            }
        }

        viewModel.summary.observe(viewLifecycleOwner) {
            showActivity(it)
        }

        // The sync result carries an undo flag and an activity id. Every result reloads the
        // adapter, and the snackbar's undo action marks that activity as not done again.
        viewModel.syncState.observe(viewLifecycleOwner) { (showUndo, activityJalvolorId) ->
            pagingAdapterCUI.refresh()

            if (showUndo) {
                SnackBarManager.showSnackBarButton(ResourceIds.activityDeleted, ResourceIds.undo) { viewModel.setActivityDone(activityJalvolorId, false) }
            }
        }
    }

    private fun setupRecyclerView() {
        val context = requireContext()
        // One decoration instance is passed to the adapter and also added to the list, so both use
        // the same swipe drawing.
        val swipeDecoration = ActivitySwipeDecoration(context, NotificationIcons.swipeIcon, resources.getDimensionPixelSize(AppDimens.swipeIconPadding))
        pagingAdapterCUI = OverdueActivityAdapter(context, analyticsManager, localeUtils, viewModel, swipeDecoration)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.recyclerView?.addItemDecoration(swipeDecoration)
        binding?.recyclerView?.adapter = pagingAdapterCUI

        lifecycleScope.launchWithDefaultHandler {
            // collectLatest drops the previous handling when a newer load state arrives. The
            // spinner shows only while a refresh is loading into an empty list. Once items exist,
            // refreshes hide it and the list stays visible.
            pagingAdapterCUI.loadStateFlow.collectLatest { loadStates ->
                if (pagingAdapterCUI.itemCount == 0 && loadStates.refresh is LoadState.Loading) {
                    binding?.loadingView?.setVisibility(View.VISIBLE)
                } else {
                    binding?.emptyView?.setVisibility(if (pagingAdapterCUI.itemCount < 1) View.VISIBLE else View.GONE)
                    binding?.loadingView?.setVisibility(View.GONE)
                }
            }
        }
    }

    private fun updateEmptyState(showEmpty: Boolean) {
        // The type is set on every call, so the view always shows the overdue "nothing found"
        // variant.
        binding?.emptyView?.setType(EmptyView.EmptyViewType.OVERDUE_ACTIVITIES_NOTHING_FOUND)
        binding?.emptyView?.visibility = if (showEmpty) View.VISIBLE else View.GONE
    }

    // The view model and its bindings come from the host activity's DI (OverdueItemsActivityFeature).
    override fun getModuleConfig(): DI.Builder.() -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater, not the inflater parameter.
        binding = OverdueDealsBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the details screen, so the list reflects
        // changes made there.
        viewModel.onRetry()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before observeViewModel, because the observers use the adapter it creates.
        setupRecyclerView()
        observeViewModel()

        binding?.swipeRefresh?.setOnRefreshListener {
            viewModel.onRetry()
            pagingAdapterCUI.refresh()
            // The pull indicator is hidden at once; loading progress is then shown only through
            // loadingView.
            binding?.swipeRefresh?.isRefreshing = false
        }
    }
}
