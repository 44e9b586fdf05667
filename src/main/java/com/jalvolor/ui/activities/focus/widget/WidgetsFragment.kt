/*
 * Shows a row of count widgets (unread email, overdue, notifications, network errors) on the focus
 * screen and sends taps to other screens. Counts come from three sources: LiveData on the host
 * activity's view model, a notifications use case queried on an IO context, and a flow from the
 * network error repository. Each onResume starts the observers and registers two broadcast
 * receivers, and each onPause unregisters them. Coroutines run in a Main scope backed by one
 * SupervisorJob, which is cancelled in onDestroy. Network-error collection runs under a child job
 * that is replaced on every resume.
 */
package com.jalvolor.ui.activities.focus.widget

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import animations.Transitions
import com.jalvolor.analytics.event.Source
import com.jalvolor.base.presentation.utils.NetworkStateReceiver
import com.jalvolor.common.util.safeLaunch
import com.jalvolor.mentions.and.comments.notifications.api.usecase.NotificationsCountGetterUseCase
import com.jalvolor.remoteconfig.RemoteConfig
import com.jalvolor.repositories.NetworkErrorRepository
import com.jalvolor.ui.activities.emailreader.ui.threads.EmailThreadsActivity
import com.jalvolor.ui.activities.focus.FocusActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.fragments.BaseFragment
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import databinding.FragmentWidgetsBinding
import errors.NetworkError
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import logging.ErrorLogger
import notifications.NotificationsScreenArgs
import org.kodein.di.instance
import overdue.OverdueItemArgs
import overduecount.OverdueItemCount
import theme.WidgetColors

class WidgetsFragment : BaseFragment(), NetworkStateReceiver.Listener {
    /**
     * Set in onCreateView and cleared in onDestroy. Every access uses a safe call, so updates that
     * arrive after it is cleared do nothing.
     */
    private var binding: FragmentWidgetsBinding? = null
    private val notificationsCountGetterUseCase: NotificationsCountGetterUseCase by instance()
    private val networkErrorRepository: NetworkErrorRepository by instance()
    private val contextProvider: CoroutineContextProvider by instance()
    private val remoteConfig: RemoteConfig by instance()

    private val networkStateReceiver = NetworkStateReceiver()

    /**
     * As a SupervisorJob, one failing child coroutine does not cancel its siblings. Once onDestroy
     * cancels it, this scope runs no further work.
     */
    private val job = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Holds the current network-error collector so observeNetworkErrors can cancel it first.
     * Without this, each resume would add another collector to the same flow.
     */
    private var networkErrorsJob: Job? = null
    /**
     * Reloads the notifications count each time the company-features broadcast arrives. It is
     * registered only between onResume and onPause.
     */
    private val companyFeaturesReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?
            ) {
                loadNotificationsCount()
            }
        }

    private fun onMentionsClick(view: View) {
        openMentionsScreen()
    }

    private fun onEmailClick(view: View) {
        openEmailThreads()
    }

    private fun onOverdueClick(view: View) {
        handleOverdueClick()
    }

    /**
     * onStart sets this as the notifications listener, but the network callbacks later replace it:
     * onMentionsClick when connected and no listener when disconnected.
     */
    private fun onNotificationsClick(view: View) {
        openMentionsScreen()
    }

    /**
     * The network errors widget uses this handler, so tapping it opens the activities screen.
     */
    private fun onCreateClick(view: View) {
        openActivityScreen()
    }

    private fun openMentionsScreen() {
        context?.let {
            getNavigator().open(it, NotificationsScreenArgs(Source.FOCUS))
        }
    }

    private fun openActivityScreen() {
        context?.let {
            getNavigator().openActivities(it)
        }
    }

    private fun openComposeNavigation() {
        this.activity?.let { activity ->
            ComposeNavigationActivity.start(activity, null, true)
            getCompanyFeatures().focus().onActivitiesOpened("what's next")
            activity.overridePendingTransition(Transitions.openEnter, Transitions.openExit)
        }
    }

    /**
     * Reads the current LiveData value without waiting, so a tap before the first value does
     * nothing. With both flags true, or only the item flag, it opens the overdue item. With only
     * activities it opens compose navigation. With neither it does nothing, and updateOverdueBadge
     * hides the widget in that case.
     */
    private fun handleOverdueClick() {
        val overdueCount = getActivityViewModel().getOverdueItemCount().value ?: return
        val overdueItemArgs =
            OverdueItemArgs(
                itemId = overdueCount.itemId(),
                dueTimestamp = overdueCount.dueTimestamp()
            )
        when {
            overdueCount.hasOverdueActivities() && overdueCount.hasOverdueItem() -> {
                openOverdueItem(overdueItemArgs)
            }

            overdueCount.hasOverdueActivities() -> {
                openComposeNavigation()
            }

            overdueCount.hasOverdueItem() -> {
                openOverdueItem(overdueItemArgs)
            }
        }
    }

    private fun openOverdueItem(overdueItemArgs: OverdueItemArgs) {
        activity?.let { activity ->
            getNavigator().openOverdue(activity, overdueItemArgs)
        }
    }

    private fun openEmailThreads() {
        activity?.let { activity ->
            EmailThreadsActivity.start(activity, true, "what's next")
        }
    }

    /**
     * Called from onResume. It also registers the network receiver, so both registrations pair
     * with the unregistration in onPause.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun registerCompanyFeaturesReceiver() {
        val filter =
            IntentFilter().apply {
                addAction("com.jalvolor.ACTION_COMPANY_FEATURES_READY")
            }

        // From Android 13 the flag is passed so the receiver does not get broadcasts from other
        // apps. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(
                companyFeaturesReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context?.registerReceiver(companyFeaturesReceiver, filter)
        }
        registerNetworkReceiver()
    }

    private fun registerNetworkReceiver() {
        // The listener is added here and removed in unregisterNetworkReceiver, which keeps it
        // paired with the receiver's registration.
        networkStateReceiver.addListener(this)
        val filterStatus =
            IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(
                networkStateReceiver,
                filterStatus,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context?.registerReceiver(networkStateReceiver, filterStatus)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWidgetsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the shared job, which also stops the network-error child job and any pending
        // count load.
        coroutineScope.coroutineContext.cancel()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That exception is caught here so pausing does not crash.
        try {
            context?.unregisterReceiver(companyFeaturesReceiver)
            unregisterNetworkReceiver()
        } catch (e: IllegalArgumentException) {
            // Already unregistered
        }
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Each observe step removes or cancels what the previous resume started, so calling these
        // again on every resume does not stack observers.
        observeNetworkErrors()
        observeUnreadCount()
        observeOverdueItems()
        loadNotificationsCount()
        registerCompanyFeaturesReceiver()
    }

    override fun onStart() {
        super.onStart()
        binding?.emailWidget?.setOnClickListener(::onEmailClick)
        binding?.overdueWidget?.setOnClickListener(::onOverdueClick)
        binding?.notificationsWidget?.setOnClickListener(::onNotificationsClick)
        binding?.networkErrorsWidget?.setOnClickListener(::onCreateClick)
    }

    /**
     * Coroutines launched with this handler log uncaught exceptions through ErrorLogger instead of
     * crashing.
     */
    private val exceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable
            ) {
                ErrorLogger.log(exception)
            }
        }

    private fun loadNotificationsCount() {
        // Fetches on the IO context, then switches to Main before touching the binding. A null
        // count leaves the widget as it was.
        coroutineScope.safeLaunch(exceptionHandler) {
            val unreadCount =
                withContext(contextProvider.getIO()) { notificationsCountGetterUseCase.getUnreadCount() }
            withContext(contextProvider.getMain()) {
                unreadCount?.let {
                    binding?.notificationsWidget?.setCount(
                        value = it,
                        backgroundColor = WidgetColors.notificationsBackground,
                        textColor = WidgetColors.defaultText
                    )
                }
            }
        }
    }

    /**
     * Clears the tint and restores the tap listener that onNetworkDisconnected removes.
     */
    override fun onNetworkConnected() {
        binding?.notificationsWidget?.setTint(false)
        binding?.notificationsWidget?.setOnClickListener(::onMentionsClick)
    }

    override fun onNetworkDisconnected() {
        binding?.notificationsWidget?.setTint(true)
        binding?.notificationsWidget?.setOnClickListener(null)
    }

    private fun observeOverdueItems() {
        // Removing observers first stops repeated resumes from adding duplicates. Null emissions
        // are ignored.
        getActivityViewModel().getOverdueItemCount().removeObservers(this)
        getActivityViewModel().getOverdueItemCount().observe(this) { activityOverdueCount ->
            activityOverdueCount?.let {
                updateOverdueBadge(it)
            }
        }
    }

    private fun updateOverdueBadge(overdueItemCount: OverdueItemCount) {
        val count = overdueItemCount.count()
        // The widget is hidden only when both flags are false. Otherwise it is shown with count(),
        // so a count of 3 with only overdue activities still shows 3.
        if (!overdueItemCount.hasOverdueActivities() && !overdueItemCount.hasOverdueItem()) {
            binding?.overdueWidget?.visibility = View.GONE
        } else {
            binding?.overdueWidget?.visibility = View.VISIBLE
            binding?.overdueWidget?.setCount(
                value = count,
                backgroundColor = WidgetColors.overdueBackground,
                textColor = WidgetColors.alertText
            )
        }
    }

    private fun observeUnreadCount() {
        // Seeds the widget with the current value, or 0 if there is none yet, before the observer
        // delivers its first emission.
        binding?.let {
            it.emailWidget.setCount(
                value = getActivityViewModel().getUnreadEmailCount().value ?: 0,
                backgroundColor = WidgetColors.emailBackground,
                textColor = WidgetColors.defaultText
            )
        }
        getActivityViewModel().getUnreadEmailCount().removeObservers(this)
        getActivityViewModel().getUnreadEmailCount().observe(this) {
            binding?.emailWidget?.setCount(
                value = it,
                backgroundColor = WidgetColors.emailBackground,
                textColor = WidgetColors.defaultText
            )
        }
    }

    private fun observeNetworkErrors() {
        networkErrorsJob?.cancel()
        // As a child of job, it is stopped by onDestroy's cancel. Cancelling networkErrorsJob
        // alone stops only this collector. Adding it to the scope's context replaces that
        // context's Job element.
        val errorsJob = SupervisorJob(job)
        networkErrorsJob = errorsJob
        CoroutineScope(coroutineScope.coroutineContext + errorsJob).safeLaunch(exceptionHandler) {
            networkErrorRepository.getAll().collect {
                collectNetworkErrors(it)
            }
        }
    }

    private suspend fun collectNetworkErrors(networkErrors: List<NetworkError>) {
        withContext(contextProvider.getMain()) {
            // Analytics fire only for a non-empty list while tracking is enabled. The cast expects
            // the host to be FocusActivity. The widget count is always set, and an empty list sets
            // it to 0.
            if (networkErrors.isNotEmpty() &&
                (activity as FocusActivity).isTrackingEnabled().value
            ) {
                getCompanyFeatures().focus().onNetworkErrorsShown(networkErrors.size)
            }
            binding?.networkErrorsWidget?.setCount(
                value = networkErrors.size,
                backgroundColor = WidgetColors.networkErrorsBackground,
                textColor = WidgetColors.alertText
            )
        }
    }

    private fun unregisterNetworkReceiver() {
        // Removes the listener first, then unregisters the receiver. If the receiver is not
        // registered, the resulting IllegalArgumentException reaches the catch in onPause.
        networkStateReceiver.removeListener(this)
        context?.unregisterReceiver(networkStateReceiver)
    }
}
