/*
 * Shows a paged, filterable list of activities with swipe-to-refresh, an add button, rescheduling
 * with undo, and links to detail, calendar and sync. onCreate may first write overdue-only values
 * into filter storage. It then builds the filter-driven content view and the list, and subscribes
 * to two view models. Selections from filterViewModel go to listViewModel.loadActivities.
 * listViewModel sends back paging data, which is fed to pagingAdapter, and one-shot requests that
 * become navigation. binding, activityFilter and pagingAdapter are lateinit, so createContentView
 * must run before setupListViews and the observer setup.
 */
package com.jalvolor.ui.activities.activitylist.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.newrelic.agent.android.NewRelic
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.di.screen.ScreenDiModule
import com.jalvolor.repositories.PdActivityTypeRepository
import com.jalvolor.ui.activities.activitydetail.ActivityDetailNavigator
import com.jalvolor.ui.activities.activitylist.filter.ActivityFilter
import com.jalvolor.ui.activities.activitylist.filter.ActivityFilterViewModel
import com.jalvolor.ui.activities.activitylist.viewmodel.ActivityListController
import com.jalvolor.ui.activities.activitylist.viewmodel.ActivityListScreenViewModel
import com.jalvolor.ui.activities.activitylist.viewmodel.ActivityListSelection
import com.jalvolor.ui.activities.activitylist.viewmodel.ActivityListViewModelImpl
import com.jalvolor.ui.activities.activitylist.viewmodel.FilterUiState
import com.jalvolor.ui.activities.calendar.CalendarActivity
import com.jalvolor.util.OfflineUiUtil
import base.BaseActivity
import decoration.SpacingItemDecoration
import permissions.PermissionsViewModel
import navigation.ActivityToOpen
import paging.PagingListener
import sync.SyncTrigger
import databinding.ActivityListBinding
import menu.MenuRes
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import snackbar.SnackBarHelper
import strings.StringRes
import tracking.ActivityListTracker
import tracking.AnalyticsScreen
import storage.ActivityFilterStorage
import views.ActivityListView
import res.DimenRes
import res.DrawableRes
import res.LayoutRes
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PdActivityListActivity : BaseActivity(), PagingListener {

    // View models are built through the factory bound in DI
    private val listViewModel: ActivityListController by lazy {
        // Lazy, so DI is first queried when the view model is first used; ViewModelProvider scoped
        // to this activity returns the same instance across recreation.
        val factory = di.direct.instance<BasePresenter>() as ViewModelProvider.Factory
        ViewModelProvider(this, factory).get(ActivityListViewModelImpl::class.java)
    }
    /**
     * First touched inside createContentView (getActivities), so it is created during onCreate.
     */
    private val filterViewModel: ActivityListScreenViewModel by lazy {
        val factory = di.direct.instance<BasePresenter>() as ViewModelProvider.Factory
        ViewModelProvider(this, factory).get(ActivityFilterViewModel::class.java)
    }
    private val tracker: ActivityListTracker by instance()
    private val userSelfStorage: PermissionsViewModel by instance()
    private val pdActivityTypeRepository: PdActivityTypeRepository by instance()
    private val offlineUiUtil: OfflineUiUtil by instance()

    /**
     * Assigned in createContentView; every method that uses it depends on onCreate having passed
     * setContentView.
     */
    private lateinit var activityFilter: ActivityFilter
    /**
     * Read from the launch intent in onCreate, false when the extra is absent.
     */
    private var applyOverdueFilter: Boolean = false

    override val layoutResId: Int
        get() = LayoutRes.ACTIVITY_LIST

    private lateinit var binding: ActivityListBinding
    private lateinit var pagingAdapter: ActivityPagingAdapter

    override fun getKodeinModule(): DI.b_2.() -> Unit {
        return ScreenDiModule.create()
    }

    companion object {
        /**
         * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of this screen in the task and
         * clears activities above it; onCreate reads the extra back with getBooleanExtra and a
         * default of false.
         */
        fun launch(activity: Activity, applyOverdueFilter: Boolean?) {
            val intent = Intent(activity, PdActivityListActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("applyOverdueFilterOnly", applyOverdueFilter)
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyOverdueFilter = intent.getBooleanExtra("applyOverdueFilterOnly", false)

        // Written before createContentView so that ActivityFilter, built from the same storage,
        // starts from these values: type cleared to null, time set to 1L, user set to the current
        // user.
        if (applyOverdueFilter) {
            activityFilterStorage.put(ActivityFilterStorage.ActivityFilterKey.ACTIVITY_TYPE, null)
            activityFilterStorage.put(
                ActivityFilterStorage.ActivityFilterKey.ACTIVITY_TIME,
                1L
            )
            activityFilterStorage.put(
                ActivityFilterStorage.ActivityFilterKey.ACTIVITY_USER,
                timeLogger.currentUserId
            )
        }

        // createContentView assigns binding, so the toolbar lookup on the next line must follow
        // it.
        setContentView(createContentView())
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = resources.getString(StringRes.ACTIVITY_LIST_TITLE)

        // setupListViews creates pagingAdapter, which the callbacks registered by the two
        // following calls refresh.
        setupListViews()
        setupViewModelObservers()
        observeListViewModel()
    }

    private fun createContentView(): ActivityListView {
        // The throwaway FrameLayout only supplies layout params (attachToRoot is false); the view
        // set as content is the one ActivityFilter.createView returns around binding.root.
        binding = ActivityListBinding.inflate(layoutInflater, FrameLayout(this), false)
        activityFilter = ActivityFilter(
            context = this,
            timeLogger = timeLogger,
            activityFilterStorage = activityFilterStorage,
            userSelfStorage = userSelfStorage,
            layoutInflater = layoutInflater,
            parent = binding.root,
            viewModel = filterViewModel,
            activityModels = filterViewModel.getActivities(),
            pdActivityTypeRepository = pdActivityTypeRepository
        )
        return activityFilter.createView()
    }

    private fun openCalendar() {
        // finish() drops this list from the back stack once the calendar is launched.
        analytics.screenTracker.trackScreen("Calendar")
        CalendarActivity.launch(this)
        finish()
    }

    /**
     * Receives each selection emitted while observed from onResume and reloads with the current
     * offline state.
     */
    private fun onFilterSelected(selection: ActivityListSelection) {
        tracker.trackRefresh()
        listViewModel.loadActivities(selection, offlineUiUtil.offlineState())
    }

    private fun openActivityDetail(activityToOpen: ActivityToOpen?) {
        activityToOpen?.let { ActivityDetailNavigator.openActivityDetail(this, activityToOpen) }
    }

    private fun onAddActivityClick(@Suppress("UNUSED_PARAMETER") view: View) {
        listViewModel.addActivity()
    }

    /**
     * The spinner is cleared right away rather than when the adapter's reload completes.
     */
    private fun onRefreshRequested() {
        pagingAdapter.refresh()
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Any value other than true (false or null) reloads with the filter's current selection and
     * picks the empty-view type; true does nothing.
     */
    private fun onLoadingChanged(isRefreshing: Boolean?) {
        if (isRefreshing != true) {
            tracker.trackRefresh()
            val selection = filterViewModel.getSelection().value
            listViewModel.loadActivities(selection, offlineUiUtil.offlineState())
            binding.swipeRefreshLayout.isRefreshing = false
            updateEmptyState()
        }
    }

    /**
     * first says whether to offer undo, second is the activity id; the list refreshes in both
     * cases, e.g. (true, 42) refreshes and offers undo that calls rescheduleActivity(42, false).
     */
    private fun showSnackBarAction(actionInfo: Pair<Boolean, Long>) {
        val showUndo = actionInfo.first
        val activityId = actionInfo.second

        pagingAdapter.refresh()
        if (showUndo) {
            SnackBarHelper.showSnackBarButton(StringRes.ACTIVITY_RESCHEDULED, StringRes.UNDO) {
                onSnackBarActionClick(activityId, it)
            }
        }
    }

    private fun onSnackBarActionClick(activityId: Long, @Suppress("UNUSED_PARAMETER") view: View) {
        listViewModel.rescheduleActivity(activityId, false)
    }

    /**
     * Any non-null value, true or false, triggers a refresh; null is ignored.
     */
    private fun onDataRefreshed(refresh: Boolean?) {
        if (refresh != null) {
            pagingAdapter.refresh()
        }
    }

    private fun onRescheduleRequested(activityId: Long?) {
        showRescheduleDialog(activityId)
    }

    private fun onActivityDetailRequested(activityToOpen: ActivityToOpen?) {
        openActivityDetail(activityToOpen)
    }

    private fun setupViewModelObservers() {
        filterViewModel.filterUpdates.observe(this) { onFilterUpdated(it) }
        filterViewModel.filterLabel.observe(this) { onFilterLabelChanged(it) }
        filterViewModel.filterState.observe(this) { onFilterStateChanged(it) }
        filterViewModel.listChanges.observe(this) { onListChanged(it) }
        filterViewModel.setupFilter(
            activityFilter.activityType,
            activityFilter.activityTime,
            activityFilter.activityUser,
            this
        )
        // The empty view's action button forwards to filterViewModel with this activity as the
        // caller.
        binding.emptyView.setListener(object : EmptyView.EmptyViewListener {
            override fun onActionClick(): Unit = filterViewModel.openAddActivity(this@PdActivityListActivity)
        })
    }

    /**
     * Any non-null emission re-applies the filter; null is ignored.
     */
    private fun onFilterUpdated(filterUpdate: Boolean?) {
        filterUpdate?.let {
            activityFilter.applyFilter()
        }
    }

    private fun onFilterLabelChanged(label: String?) {
        binding.filterView.setLabel(label)
    }

    private fun onFilterStateChanged(filterState: FilterUiState?) {
        filterState?.let {
            activityFilter.restoreState(filterState)
        }
    }

    /**
     * Refreshes on every emission, whatever its value.
     */
    private fun onListChanged(listChange: Boolean?) {
        pagingAdapter.refresh()
    }

    private fun observeListViewModel() {
        listViewModel.closeRequests.observe(this) { onCloseRequested(it) }
        listViewModel.filterResetRequests.observe(this) { onFilterReset(it) }
        listViewModel.calendarRequests.observe(this) { onCalendarRequested(it) }
        listViewModel.syncRequests.observe(this) { onManualSyncRequested(it) }
    }

    private fun onCloseRequested(close: Boolean?) {
        // Any non-null value closes the screen through the normal back handling.
        if (close != null) { onBackPressed() }
    }

    private fun onFilterReset(reset: Boolean?) {
        // The screen tracker is stopped on every emission, including null; the filter is reset
        // only for non-null values.
        analytics.screenTracker.stopScreen()
        if (reset != null) { activityFilter.resetFilter() }
    }

    private fun onCalendarRequested(openCalendar: Boolean?) {
        if (openCalendar != null) { openCalendar() }
    }

    private fun onManualSyncRequested(manualSync: Boolean?) {
        if (manualSync != null) {
            ActivityDetailNavigator.requestSync(this, SyncTrigger.Manual, "activity list")
        }
    }

    private fun setupPagingAdapter() {
        binding.recyclerView.adapter = pagingAdapter
        // Collection runs in lifecycleScope and so ends when the activity is destroyed.
        lifecycleScope.launch {
            // The error view is shown only while the list is empty and the refresh has failed
            pagingAdapter.loadStateFlow.collect { loadStates ->
                if (
                    pagingAdapter.itemCount == 0 &&
                    loadStates.refresh is LoadState.Error
                ) {
                    binding.errorView.visibility = View.VISIBLE
                } else {
                    // Covers every other state: loading, success, or an error while items are
                    // still shown. For example, a refresh error with 3 cached items hides the
                    // error view and the empty view.
                    binding.emptyView.visibility = if (pagingAdapter.itemCount < 1) View.VISIBLE else View.GONE
                    binding.errorView.visibility = View.GONE
                }
            }
        }
    }

    private fun showRescheduleDialog(activityId: Long?) {
        // A null id shows nothing; the dialog is added under the tag "RESCHEDULE".
        activityId?.let {
            RescheduleDialog
                .newInstance(it, RescheduleOrigin.ACTIVITY_LIST)
                .show(supportFragmentManager, "RESCHEDULE")
        }
    }

    /**
     * Chooses only the empty view's type; its visibility is set by the paging callbacks. A
     * non-empty label (null counts as empty) gives the filter variant whatever the connectivity;
     * otherwise the online check decides between list and offline.
     */
    private fun updateEmptyState() {
        val filterLabelEmpty: Boolean = TextUtils.isEmpty(filterViewModel.filterLabel.value)
        if (!filterLabelEmpty) {
            binding.emptyView.setType(EmptyView.EmptyViewType.ACTIVITY_FILTER)
        } else {
            if (ConnectivityChecker(this).isOnline) {
                binding.emptyView.setType(EmptyView.EmptyViewType.ACTIVITY_LIST)
            } else {
                binding.emptyView.setType(EmptyView.EmptyViewType.ACTIVITY_OFFLINE)
            }
        }
    }

    fun setupListViews() {
        val decoration = SpacingItemDecoration(
            this,
            DrawableRes.DIVIDER,
            resources.getDimensionPixelSize(DimenRes.ITEM_SPACING)
        )
        // The same decoration instance is passed to the adapter and added to the RecyclerView
        // below.
        pagingAdapter = ActivityPagingAdapter(this, timeLogger, listViewModel, decoration)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.apply {
            addButton.setOnClickListener { onAddActivityClick(it) }
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(decoration)
        }

        setupPagingAdapter()
        binding.swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }

        // Each non-true loading value reloads the list through onLoadingChanged.
        listViewModel.loadingState.observe(this) { onLoadingChanged(it) }
        listViewModel
            .pagingData.observe(this) { pagingData ->
                lifecycleScope.launch {
                    pagingAdapter.submitData(pagingData)
                    binding.emptyView.visibility = if (pagingAdapter.itemCount < 1) View.VISIBLE else View.GONE
                }
                updateEmptyState()
            }
        listViewModel.snackBarActions.observe(this) { showSnackBarAction(it) }
        listViewModel.dataRefreshed.observe(this) { onDataRefreshed(it) }
        listViewModel.rescheduleRequests.observe(this) { onRescheduleRequested(it) }
        listViewModel.openActivityRequests.observe(this) { onActivityDetailRequested(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuRes.ACTIVITY_LIST, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The view model maps menu ids to its own requests, such as the calendar, sync, close or
        // filter-reset events observed above.
        listViewModel.onMenuItemSelected(item.itemId)
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Removing first keeps repeated resumes from stacking observers. The new observer receives
        // the current selection, so each resume reloads the list.
        filterViewModel.getSelection().removeObservers(this)
        filterViewModel.getSelection().observe(this) { onFilterSelected(it) }
    }

    override fun onStart() {
        super.onStart()
        // Starts a monitoring interaction named after the screen on every start.
        NewRelic.startInteraction(AnalyticsScreen.ACTIVITY_LIST_SCREEN.value)
    }

    override fun onStop() {
        super.onStop()
        // The list view model is stopped on each onStop.
        listViewModel.stop()
    }

    override fun onPagingChanged(offset: Long, totalCount: Long) {
        // A non-zero total, e.g. 25, reloads through the paging source; a total of 0 only redraws
        // the current items.
        if (totalCount != 0L) {
            pagingAdapter.refresh()
        } else {
            pagingAdapter.notifyDataSetChanged()
        }
    }
}
