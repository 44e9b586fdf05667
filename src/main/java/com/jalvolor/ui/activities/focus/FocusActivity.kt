/*
 * Hosts the focus screen, which lists the user's activities for today and the next six days and
 * offers search and quick-add actions. Four view models are created lazily from one DI-provided
 * factory, and FocusDayController binds three of them to the layout. Their LiveData streams drive
 * the views, dialogs and navigation. Date-range changes, EventBus messages, pull-to-refresh and
 * resumes all lead back into view-model refresh calls. The isFirstResume flag is shared by
 * onActivityResult and onResume so that one resume can skip the data refresh, and launch writes
 * the intent extras that onCreate and onNewIntent read.
 */
package com.jalvolor.ui.activities.focus

import analytics.AnalyticsScreen
import analytics.ErrorLogger
import base.BaseActivity
import daterange.DateRangeListener
import databinding.ActivityFocusBinding
import fabmenu.FabMenuListener
import model.ActivityModel
import navigation.ActivityPickerArgs
import navigation.ComposeQuickAddArgs
import navigation.ComposeSearchArgs
import navigation.QuickAddArgs
import origin.NavigationOrigin
import permissions.Permission
import tooltip.BusinessCardTooltip
import tracking.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.newrelic.agent.android.NewRelic
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.base.presentation.view.JalvolorAlertDialog
import com.jalvolor.base.presentation.view.common.ActivitySelection
import com.jalvolor.di.dimodules.ObteLixModules
import com.jalvolor.models.datetime.CurrentDateTime
import com.jalvolor.organization.presentation.edit.OrganizationEditActivity
import com.jalvolor.person.presentation.edit.PersonEditActivity
import com.jalvolor.router.navigator.LeadNavigator
import com.jalvolor.ui.activities.activitydetail.ActivityDetailNavigator
import com.jalvolor.ui.activities.activitylist.view.RescheduleDialog
import com.jalvolor.ui.activities.activitylist.view.RescheduleSource
import com.jalvolor.ui.activities.focus.day.FocusDayController
import com.jalvolor.ui.activities.focus.day.FocusDayTimeHelper
import com.jalvolor.ui.activities.focus.day.viewmodel.FocusDayListViewModel
import com.jalvolor.ui.activities.focus.day.viewmodel.FocusDayListViewModelImpl
import com.jalvolor.ui.activities.focus.day.viewmodel.FocusDayState
import com.jalvolor.ui.activities.focus.day.viewmodel.FocusDayViewModel
import com.jalvolor.ui.activities.focus.day.viewmodel.FocusDayViewModelImpl
import com.jalvolor.ui.activities.focus.greeting.GreetingFragment
import com.jalvolor.ui.activities.focus.viewmodel.ActivityViewModel
import com.jalvolor.ui.activities.focus.viewmodel.ActivityViewModelImpl
import com.jalvolor.ui.activities.gettingstarted.GettingStartedViewModel
import com.jalvolor.ui.activities.gettingstarted.GettingStartedViewModelImpl
import com.jalvolor.ui.activities.search.SearchActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import java.time.Clock
import java.time.LocalDate
import java.util.Calendar
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Shows the user's activities for today and the following days.
 */
open class FocusActivity : BaseActivity(), DateRangeListener, FabMenuListener {

    /**
     * Assigned in onCreate before any other setup step, so every helper that touches views must
     * run after that assignment.
     */
    private lateinit var binding: ActivityFocusBinding
    /**
     * Looked up in setUpGreeting; onDateRangeChanged checks isInitialized because that callback
     * can arrive before the lookup has happened.
     */
    private lateinit var fragmentGreeting: GreetingFragment

    /**
     * Non-null only after updateMenu finds the business card feature enabled, and replaced by a
     * new tooltip on each such call; every use goes through a safe call.
     */
    private var businessCardTooltip: BusinessCardTooltip? = null

    private val focusHeaderHeight = 136f

    /**
     * Overrides the BaseActivity hook with the fixed focusHeaderHeight value.
     */
    override fun getHeaderHeight(): Float {
        return focusHeaderHeight
    }

    /**
     * Each view model is built on first access through a ViewModelProvider scoped to this
     * activity, so the same instance is kept across configuration changes; all four use the
     * ViewModelFactory resolved from the Kodein container.
     */
    private val activityViewModel: ActivityViewModel by lazy {
        val factory: ViewModelProvider.Factory = di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory).get(ActivityViewModelImpl::class.java)
    }
    val focusViewModel: FocusDayListViewModel by lazy {
        val factory: ViewModelProvider.Factory = di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory).get(FocusDayListViewModelImpl::class.java)
    }
    private val dayViewModel: FocusDayViewModel by lazy {
        val factory: ViewModelProvider.Factory = di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory).get(FocusDayViewModelImpl::class.java)
    }

    val gettingStartedViewModel: GettingStartedViewModel by lazy {
        val factory: ViewModelProvider.Factory = di.direct.instance<ViewModelFactory>()
        ViewModelProvider(this, factory).get(GettingStartedViewModelImpl::class.java)
    }

    /**
     * Resolved lazily by Kodein on first use, not at construction.
     */
    private val focusTimeHelper: FocusDayTimeHelper by instance()
    private val leadNavigator: LeadNavigator by instance()
    private val callUtil: CallUtils by instance()

    override fun getLayoutTitleId(): Int = R.id.layoutTitle

    /**
     * Maps FAB menu ids to creation screens; an id not listed here does nothing. Activity, person
     * and organization items pass "quick add" as the source, while lead items use "focus".
     */
    override fun onAddMenuItemSelected(id: Int) {
        when (id) {
            R.id.menu_action_add_activity -> {
                ActivityDetailNavigator.openNewActivity(this, "quick add")
            }
            R.id.menu_action_add_activity_compose -> {
                val args = ComposeQuickAddArgs(source = "quick add")
                ComposeNavigationActivity.quickAdd(this, args, analyticsTracker = analyticsTracker)
            }
            R.id.menu_action_add_lead -> {
                val leadQuickAddArgs = QuickAddArgs()
                val origin = NavigationOrigin("focus")
                leadNavigator.openQuickAdd(leadQuickAddArgs, origin)
            }
            R.id.menu_action_add_lead_compose -> {
                analyticsTracker.leadAnalytics.trackAddOpened("focus")
                ComposeNavigationActivity.start(this)
            }
            R.id.menu_action_add_person -> {
                PersonEditActivity.open(this, "quick add")
            }
            R.id.menu_action_add_organization -> {
                OrganizationEditActivity.open(this, "quick add")
            }
        }
    }

    /**
     * Reset to true at the end of every onResume; only onActivityResult sets it false, so at most
     * one following resume skips the getting-started and focus-data refresh.
     */
    private var isFirstResume = true;

    /**
     * The DI module is keyed by the localized focus screen title.
     */
    override fun getDiModule() = ObteLixModules.getDiModule(
        getString(R.string.analytics_screen_focus_title)
    )

    /**
     * True when either endpoint of the range falls inside, or the range spans, the 24-hour window
     * starting at dayInMillis (86,400,000 ms = 24 × 60 × 60 × 1000). Both bounds are inclusive, so a timestamp
     * exactly at the next midnight matches this day and the following one. Example: with
     * dayInMillis at today's midnight, from = midnight + 3 h gives 10,800,000, which is in range.
     */
    private fun isWithinDay(currentFrom: Long, currentTo: Long, dayInMillis: Long): Boolean {
        // A range that spans the whole window is caught only by the third clause. Example: from =
        // day − 3,600,000 and to = day + 90,000,000 give differences of −3,600,000 and 90,000,000,
        // both outside 0..86,400,000, yet currentFrom < day and currentTo > day + 86,400,000, so
        // the result is true.
        return ((currentFrom - dayInMillis) in 0..86400000L) || ((currentTo - dayInMillis) in 0..86400000L) ||
            (currentFrom < dayInMillis && currentTo > dayInMillis + 86400000L)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result delivered before onResume refreshes getting started at once and clears
        // isFirstResume, so the resume that follows does not repeat the refresh.
        if (requestCode == 200) {
            // skip the refresh on the next resume
            isFirstResume = false
            gettingStartedViewModel.onActivityUpdate()
        }
    }

    /**
     * The binding must be set before setUpGreeting and the other steps that read binding.
     * setUpGreeting must come before observers or callbacks that use fragmentGreeting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyOverrideTransition()

        binding = ActivityFocusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpGreeting()

        fetchRemoteConfig()

        updateLastVisitTime()

        observeViewModels()

        setUpDayList()

        observeDialogRequests()

        showAlertIfNeeded()

        showChristmasAnimation()

        showNewYearAnimation()

        // The time refresh is skipped entirely when JalvolorApp reports it disabled.
        if (!JalvolorApp.isTimeRefreshDisabled()) {
            activityViewModel.refreshTime()
        }
    }

    /**
     * The record-not-found flag is checked first, so when both extras are true only the dialog is
     * shown. The force flag finishes this instance and starts a new one through launch with all
     * extras false, so the new instance runs onCreate without the dialog.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (null != intent && intent.getBooleanExtra("extra_show_record_not_found_alert", false)) {
            createRecordNotFoundDialog().show()
        } else if (null != intent && intent.getBooleanExtra(
                "extra_should_force_on_create",
                false
            )
        ) {
            finish()
            launch(this)
        }
    }

    private fun createRecordNotFoundDialog(): JalvolorAlertDialog {
        // The positive button writes false into the activity's intent so showAlertIfNeeded does
        // not repeat the alert for that intent.
        val recordNotFoundAlertDialog = JalvolorAlertDialog(this)
        recordNotFoundAlertDialog.setTitle(getString(R.string.common_deleted_title))
        recordNotFoundAlertDialog.setMessage(getString(R.string.open_deeplink_common_error))
        recordNotFoundAlertDialog.setPositiveButton(getString(R.string.got_it)) {
            // Reset intent extra so it does not show alert again
            intent.putExtra("extra_show_record_not_found_alert", false)
            recordNotFoundAlertDialog.dismiss()
        }
        return recordNotFoundAlertDialog
    }

    private fun setUpBusinessCardTooltip() {
        // The tooltip is attached to the window content root so it can overlay the whole screen.
        val rootView = findViewById<View>(android.R.id.content) as ViewGroup
        businessCardTooltip = BusinessCardTooltip.create(rootView, "BusinessCardTooltip")
        // Showing is posted to the FAB button rather than done directly, so it runs after the
        // current setup pass.
        binding.fabMenuButton.post { showBusinessCardTooltip() }
        businessCardTooltip?.setOnClickListener { onBusinessCardTooltipClick(it) }
    }

    private fun showBusinessCardTooltip() {
        businessCardTooltip?.show(
            getString(R.string.scan_business_card),
            binding.fabMenuButton
        )
    }

    /**
     * Clicking the tooltip only dismisses it.
     */
    private fun onBusinessCardTooltipClick(it: View) {
        businessCardTooltip?.dismiss()
    }

    /**
     * Passed to FocusDayController as its list callback; each list goes to the greeting and to the
     * reminder sync in focusViewModel.
     */
    private fun renderActivityList(activities: List<ActivityModel>) {
        fragmentGreeting.setActivities(activities)
        focusViewModel.onUpdateSyncActivitiesReminders(activities)
    }

    private fun refreshGettingStarted() {
        gettingStartedViewModel.onActivityUpdate()
    }

    private fun openActivityDetail(activity: ActivityModel?) {
        // Null values from openActivityEvent are ignored.
        if (null != activity) {
            ActivityDetailNavigator.openActivity(this, activity)
        }
    }

    override fun onResume() {
        super.onResume()
        // The system default zone clock is passed so the view model computes dates in the device's
        // time zone.
        val systemClock = Clock.systemDefaultZone()
        activityViewModel.onAppResumed(systemClock)
        // Headers are updated on every resume, even when the data refresh below is skipped.
        updateDayViews()

        if (isFirstResume) {
            refreshGettingStarted()
            // Binds the scroll view to both day view models; a new binder is created on each
            // resume that refreshes.
            StickyScrollBinder(
                binding.scrollView,
                focusViewModel,
                dayViewModel
            )

            refreshFocusData()
        }

        isFirstResume = true

        // The FAB menu is collapsed on every return to the screen.
        binding.fabMenu.hideWithAnimation()

        updateMenu()

        // The update banner is bound only while the soft forced-update flag is off.
        if (!featureService.isEnabled("android_forced_update_soft")) {
            UpdateChecker(this).bindData(binding)
        }
    }

    override fun onStart() {
        super.onStart()
        // A NewRelic interaction named after the focus screen starts on every onStart.
        NewRelic.startInteraction(AnalyticsScreen.FOCUS_SCREEN.value)
    }

    override fun onPause() {
        super.onPause()
        // The tooltip is hidden, not dismissed, when the screen pauses.
        businessCardTooltip?.hide()
    }

    override fun onDestroy() {
        // Unregisters from the default bus before the base class tears down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun applyOverrideTransition() {
        val overrideTransition = intent.getBooleanExtra("extra_override_transition", false)
        if (overrideTransition) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * After loadData, each day view model's current state is set again so its observers render it
     * anew, and then the focus list reloads. The state is cast, so it must be a FocusDayState or
     * null; null is skipped.
     */
    private fun refreshFocusData() {
        activityViewModel.loadData()
        (focusViewModel.viewState.value as FocusDayState?)?.let { focusState ->
            focusViewModel.setViewState(focusState)
        }
        (dayViewModel.viewState.value as FocusDayState?)?.let {
            dayViewModel.setViewState(it)
        }
        focusViewModel.refreshData()
    }

    /**
     * Delivered on the main thread for any MessageEvent posted to the default bus; the event
     * carries no data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        activityViewModel.refreshList()
    }

    private fun openSearch() {
        openSearchScreen()
        AnalyticsTracker.track(this, AnalyticsTracker.Event.FOCUS_SEARCH_BAR)
    }

    private fun updateMenu() {
        // Runs on every resume, so permission changes appear in the FAB menu without recreating
        // the screen. The first menu flag is always true.
        val canAddLeads = permissionRepository.hasPermission(Permission.CAN_ADD_LEADS)
        val canAddDeals = permissionRepository.hasPermission(Permission.CAN_ADD_DEALS)
        val canAddPeople = permissionRepository.hasPermission(Permission.CAN_ADD_PEOPLE)
        val canAddOrgs = permissionRepository.hasPermission(Permission.CAN_ADD_ORGANIZATIONS)
        val businessCardEnabled = featureService
            .isEnabled("android_enable_business_card")
        binding.fabMenu.setMenuItems(
            true, canAddLeads, canAddDeals, canAddPeople,
            canAddOrgs, businessCardEnabled
        )
        binding.fabMenu.setOnMenuClickListener(this)
        if (businessCardEnabled) {
            setUpBusinessCardTooltip()
        }
    }

    private fun observeDialogRequests() {
        // Each ActivitySelection becomes ActivityPickerArgs with "focus" as source; its ids, type
        // and linked deal, person and organization are passed on unchanged.
        focusViewModel.callEvent.observe(this) { viewState: ActivitySelection ->
            val fragmentManager = supportFragmentManager
            callUtil.showCallOptions(
                this, fragmentManager, ActivityPickerArgs(
                    viewState.ids,
                    viewState.type,
                    "focus",
                    viewState.dealId,
                    personId = viewState.personId,
                    organizationId = viewState.organizationId
                )
            )
        }
    }

    private fun setUpGreeting() {
        // The cast fails if the screenGreeting container holds anything other than a
        // GreetingFragment.
        fragmentGreeting =
            supportFragmentManager.findFragmentById(R.id.screenGreeting) as GreetingFragment

        binding.searchCard.setOnClickListener({ onGreetingClick(it) })

        setUpScrollView()
        setUpPullToRefresh()
        UpdateChecker(this).observeUpdates(this, binding)
    }

    private fun onGreetingClick(view: View) {
        openSearch()
    }

    private fun showChristmasAnimation() {
        val now = LocalDate.now()
        // Plays only when the month is 12 and the day is in DECEMBER_DAYS; nothing persists, so it
        // plays on every create during those days.
        if (now.monthValue == 12 && now.dayOfMonth in DECEMBER_DAYS) {
            binding.celebrationAnimation.visibility = View.VISIBLE
            binding.celebrationAnimation.playAnimation()
        }
    }

    /**
     * Stores the current time as the last visit time when at least two hours
     * have passed since the previously stored one.
     */
    private fun updateLastVisitTime() {
        // Example: if the stored time is three hours old, the difference is 10,800,000, which is
        // at least 7,200,000, so it is overwritten. A one-hour-old value gives 3,600,000 and is
        // kept.
        if (System.currentTimeMillis() - preferencesManager
                .lastVisitTimeInMillis >= 7200000L
        ) {
            // mark last time opened now
            preferencesManager.lastVisitTimeInMillis = System.currentTimeMillis()
        }
    }

    private fun updateDayViews() {
        // The first two headers are formatted strings filled with the current counts; days three
        // to seven use titles the view model already computed.
        binding.todayView.setHeader(
            getString(
                R.string.focus_today_overdue,
                activityViewModel.overdueCount
            )
        )
        binding.tomorrowView.setHeader(
            getString(
                R.string.focus_today_upcoming,
                activityViewModel.upcomingCount
            )
        )
        binding.dayThreeView.setHeader(activityViewModel.dayThreeTitle)
        binding.dayFourView.setHeader(activityViewModel.dayFourTitle)
        binding.dayFiveView.setHeader(activityViewModel.dayFiveTitle)
        binding.daySixView.setHeader(activityViewModel.daySixTitle)
        binding.daySevenView.setHeader(activityViewModel.daySevenTitle)
    }

    private fun setUpDayList() {
        // The controller receives the three view models, the binding and the time helper; each
        // list it produces goes to renderActivityList.
        FocusDayController.bind(
            this, activityViewModel, focusViewModel, dayViewModel, binding,
            { viewState -> renderActivityList(viewState) },
            focusTimeHelper
        )
    }

    private fun showNewYearAnimation() {
        val now = LocalDate.now()
        // Unlike the December animation, this one is gated by a stored flag, so it plays at most
        // once while that preference stays true.
        if (now.monthValue == 1 && now.dayOfMonth in JANUARY_DAYS && !preferencesManager.isNewYearAnimationShown) {
            binding.celebrationAnimation.visibility = View.VISIBLE
            binding.celebrationAnimation.playAnimation()

            preferencesManager.isNewYearAnimationShown = true
        }
    }

    private fun observeViewModels() {
        // A null loading or refreshing value is handled by the setters below as false, or ignored.
        activityViewModel.loadingState.observe(this) { isLoading -> setLoadingVisible(isLoading) }
        activityViewModel.refreshingState.observe(this) { isRefreshing -> setRefreshing(isRefreshing) }
        activityViewModel.settingsUpdate.observe(
            this,
            Observer { update ->
                update?.let { preferencesManager.settingsStore.update(it) }
            }
        )
        focusViewModel.openActivityEvent.observe(this) { activity ->
            openActivityDetail(activity)
        }
        focusViewModel.rescheduleEvent.observe(
            this,
            Observer { id -> showRescheduleDialog(id) }
        )

        // Only true triggers a reload of the focus list, activity data and greeting; false and
        // null are ignored.
        focusViewModel.activityChanged.observe(this) { isChanged ->
            if (isChanged == true) {
                focusViewModel.refreshData()
                activityViewModel.refreshData()
                fragmentGreeting.onActivityUpdate()
            }
        }
        // After the first non-null counts are tracked, all observers this activity added to
        // activityCounts are removed, so counts are reported once per activity instance.
        activityViewModel.activityCounts.observe(this) { data ->
            data?.let {
                analyticsTracker.focusAnalytics.trackActivityCounts(
                    it.first,
                    it.second
                )
                activityViewModel.activityCounts.removeObservers(this)
            }
        }
    }

    private fun showAlertIfNeeded() {
        if (intent.getBooleanExtra("extra_show_record_not_found_alert", false)) {
            createRecordNotFoundDialog().show()
        }
    }

    private fun fetchRemoteConfig() {
        // Whether to fetch is decided by featureService from the last fetched timestamp. fetch(0)
        // sets a minimum interval of zero, so cached values are not reused, and the
        // activity-scoped listener is dropped when the activity stops.
        if (featureService.shouldFetchRemoteConfig(sessionManager.getLatestFetchedTimestamp())) {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            firebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this) { task -> onRemoteConfigFetched(task) }
        }
    }

    private fun onRemoteConfigFetched(task: Task<Void>) {
        // On success the fetched values are activated through featureService; on failure the
        // exception is logged and no retry is made here.
        if (task.isSuccessful) {
            featureService.activateRemoteConfig()
        } else {
            ErrorLogger.log(task.exception)
        }
    }

    private fun setUpScrollView() {
        binding.scrollView.isFocusableInTouchMode = true
        // The scroll view takes focus only if no descendant wants it.
        binding.scrollView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    private fun setUpPullToRefresh() {
        binding.swipeRefreshLayout.setOnRefreshListener { onPullToRefresh() }
    }

    private fun onPullToRefresh() {
        // The spinner is cleared in setRefreshing once refreshingState reports false.
        activityViewModel.refreshList()
    }

    override fun onFabMenuOpened() {
        analyticsTracker.focusAnalytics.trackFabMenuOpened("focus")
        // Opening the menu dismisses the tooltip because it points at the FAB button.
        businessCardTooltip?.dismiss()
    }

    override fun onDateRangeChanged(from: Long, to: Long) {
        // views are not set up yet
        if (!::fragmentGreeting.isInitialized) {
            return
        }

        // The local calendar is truncated to midnight, so day windows start at local midnight.
        val calendar = CurrentDateTime.getInstance().localCalendar

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val currentDayInMillis = calendar.timeInMillis

        // Windows are checked at offsets of 0 to 6 days, in steps of 86,400,000; for example,
        // 172,800,000 is two days. Example: a range from 23:30 today to 00:30 tomorrow gives
        // 84,600,000 for the first window and 1,800,000 for the second, so only the first two
        // sections reload.
        if (isWithinDay(from, to, currentDayInMillis)) {
            focusViewModel.refreshData()
        }
        if (isWithinDay(from, to, currentDayInMillis + 86400000L)) {
            focusViewModel.refreshSecondDay()
        }
        if (isWithinDay(from, to, currentDayInMillis + 172800000L)) {
            focusViewModel.refreshThirdDay()
        }
        if (isWithinDay(from, to, currentDayInMillis + 259200000L)) {
            focusViewModel.refreshFourthDay()
        }
        if (isWithinDay(from, to, currentDayInMillis + 345600000L)) {
            focusViewModel.refreshFifthDay()
        }
        if (isWithinDay(from, to, currentDayInMillis + 432000000L)) {
            focusViewModel.refreshSixthDay()
        }
        if (isWithinDay(from, to, currentDayInMillis + 518400000L)) {
            focusViewModel.refreshSeventhDay()
        }

        // These two always run, even when no window overlaps the range.
        activityViewModel.refreshData()
        fragmentGreeting.onActivityUpdate()
    }

    private fun showRescheduleDialog(id: Long?) {
        // A null id from rescheduleEvent shows nothing; the dialog uses the tag "RESCHEDULE".
        if (id != null) {
            val dialog = RescheduleDialog.newInstance(id, RescheduleSource.FOCUS)
            dialog.show(supportFragmentManager, "RESCHEDULE")
        }
    }

    private fun setLoadingVisible(isLoading: Boolean?) {
        // Null counts as not loading and hides the bar.
        if (isLoading == true) {
            binding.progressBar.visibility = View.VISIBLE
        } else {
            binding.progressBar.visibility = View.GONE
        }
    }

    private fun setRefreshing(isRefreshing: Boolean?) {
        // Only false ends the spinner and reloads focus data; true and null change nothing here.
        if (isRefreshing == false) {
            binding.swipeRefreshLayout.isRefreshing = false
            refreshFocusData()
        }
    }

    private fun openSearchScreen() {
        val composeSearchEnabled = featureService.isEnabled("android_compose_search")

        // The Compose search path uses no transition. The legacy path shares the search card and,
        // when present, the status bar background with the search screen, and falls back to basic
        // options otherwise.
        if (composeSearchEnabled) {
            val args = ComposeSearchArgs(source = "focus")
            ComposeNavigationActivity.search(this, args)
        } else {
            val statusBarBackground =
                findViewById<View>(android.R.id.statusBarBackground)
            val animationOptions: ActivityOptionsCompat = if (statusBarBackground != null) {
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    *arrayOf(
                        Pair(binding.searchCard as View, "global_search"),
                        Pair(
                            statusBarBackground, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME
                        )
                    )
                ) ?: ActivityOptionsCompat.makeBasic()

            } else {
                ActivityOptionsCompat.makeBasic()
            }

            SearchActivity.start(this, 100, animationOptions, analyticsTracker)
        }
    }

    /**
     * Carries no fields; posting an instance to the default EventBus triggers a list refresh.
     */
    class MessageEvent

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        // Tapping the title scrolls to the top and returns false instead of passing the item to
        // the base class.
        if (item.itemId == R.id.layoutTitle) {
            binding.scrollView.fullScroll(View.FOCUS_UP)
            return false
        }
        return super.onMenuItemSelected(item)
    }

    override fun getContainerView(): View {
        return binding.container
    }

    companion object {
        /**
         * Days of the month checked with in against December and January by the animation methods.
         */
        private val DECEMBER_DAYS = arrayOf(24, 25, 26)
        private val JANUARY_DAYS = arrayOf(1, 2, 3)

        /**
         * JvmOverloads gives Java callers overloads for the trailing defaults. All three extras
         * are always written, and CLEAR_TOP removes activities stacked above an existing instance.
         * The transition extra is read in onCreate, the alert extra in onCreate and onNewIntent,
         * and the force extra only in onNewIntent.
         */
        @JvmOverloads
        @JvmStatic
        fun launch(
            context: Context,
            overrideTransition: Boolean = false,
            showRecordNotFoundAlert: Boolean = false,
            shouldForceOnCreate: Boolean = false
        ) {
            with(Intent(context, FocusActivity::class.java)) {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("extra_override_transition", overrideTransition)
                putExtra("extra_show_record_not_found_alert", showRecordNotFoundAlert)
                putExtra("extra_should_force_on_create", shouldForceOnCreate)
                context.startActivity(this)
            }
        }
    }
}
