/*
 * Shows a paged, scrollable list of mention notifications and lets the user open one, mark all as
 * read, or open push settings. During onCreate the layout, toolbar and adapter are built, then
 * observers are attached, and only after that does the view model start collecting notifications.
 * Paging data from the view model goes into the adapter, and the adapter's load states decide
 * whether the list, empty view or error view is visible. An error event from the view model
 * switches to the error view and freezes load-state handling until the user taps retry. A
 * connectivity receiver lives between onResume and onPause and keeps an offline flag that blocks
 * opening items and marking all as read.
 */
package com.jalvolor.mentions.and.comments.notifications.presentation.screen.list

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.MentionNotificationsAnalyticsArgs
import app.databinding.MentionNotificationsBinding
import app.mentions.di.initializer
import com.jalvolor.R
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveIntAttr
import app.view.ViewVisibilityUtils
import com.google.android.material.snackbar.Snackbar
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.customsnackbar.SnackbarPosition
import com.jalvolor.base.presentation.utils.NetworkStateReceiver
import com.jalvolor.base.presentation.utils.NetworkStateReceiver.NetworkStateListener
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class MentionNotificationsActivity : BaseAuthedActivity(), NetworkStateListener {

    /**
     * Lazy, so the factory is looked up on first use, which happens in observeViewModel after
     * super.onCreate has run.
     */
    private val viewModel: MentionsNotificationsViewModel by lazy {
        val factory: KodeinViewModelFactory = di.direct.instance()
        ViewModelProvider(this, factory).get(MentionsNotificationsViewModel::class.java)
    }
    private lateinit var binding: MentionNotificationsBinding
    private lateinit var adapter: MentionNotificationAdapter

    // Updated by the network state listener; blocks actions while offline
    private var isOffline = false

    // While the error state is shown, paging load states are ignored
    private var showingError = false

    private val networkStateReceiver = NetworkStateReceiver()

    override fun configureDi(): DI.Builder.() -> Unit = initializer

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupBinding()
        setupToolbar()
        // Must run before observeViewModel, because the observers and the load-state collector
        // read the lateinit adapter and would throw if it were not yet set.
        setupRecyclerView()
        observeViewModel()

        // On API 33 and above the typed overload is used; older versions use the untyped call and
        // a safe cast. A missing extra or one of another type ends in the exception below.
        val analyticsArgs = intent.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableExtra(".analytics.args", MentionNotificationsAnalyticsArgs::class.java)
            } else {
                @Suppress("DEPRECATION") it.getParcelableExtra<Parcelable>(".analytics.args") as? MentionNotificationsAnalyticsArgs
            }
        } ?: throw IllegalStateException("analyticsArgs should not be null")
        viewModel.logAnalyticsEvent(analyticsArgs)
        // Started last so that the pagingData and errorEvents observers are already registered
        // when results arrive.
        lifecycleScope.launchWithDefaultHandler {
            viewModel.collectNotifications()
        }
    }

    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mention_notifications, menu)
        return true
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.mark_all_as_read -> {
            // Reads the last value set by the network callbacks; it stays false until a disconnect
            // is reported.
            if (isOffline) {
                Snackbar.make(binding.snackbarContainer, ResourceIds.cannotMarkAllAsReadOffline, Snackbar.LENGTH_SHORT).show()
            } else {
                markAllAsRead()
            }
            true
        }
        R.id.open_push_settings -> {
            viewModel.openPushSettings(this)
            true
        }

        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // Paired with the registration in onResume so that each unregisterReceiver call matches a
        // registerReceiver call; unregistering a receiver that is not registered throws.
        stopListeningToNetwork()
        super.onPause()
    }

    override fun onResume() {
        startListeningToNetwork()
        super.onResume()
    }

    private fun setupBinding() {
        binding = MentionNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    private fun observeViewModel() {
        // Data
        viewModel.pagingData.observe(this) { pagingData ->
            lifecycleScope.launchWithDefaultHandler {
                adapter.submitData(pagingData)
            }
        }

        // Error events
        viewModel.errorEvents.observe(this) {
            showErrorState()
        }

        lifecycleScope.launchWithDefaultHandler {
            // collectLatest cancels the handling of an older state as soon as a newer one arrives.
            adapter.loadStateFlow.collectLatest { loadStates ->
                if (!showingError) {
                    handleLoadStates(loadStates)
                }
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = MentionNotificationAdapter(
            clickListener = { notification, adapterPosition ->
                if (isOffline) {
                    Snackbar.make(binding.snackbarContainer, ResourceIds.cannotOpenNotificationOffline, Snackbar.LENGTH_SHORT).show()
                } else {
                    // The item is changed in place and only its row is rebound, so the read style
                    // shows at once without waiting for fresh data.
                    notification.isRead = true
                    adapter.notifyItemChanged(adapterPosition)
                    viewModel.onNotificationClick(this, notification)
                }
            },
            diffUtil = NotificationDiffCallback()
        )
        binding.notificationsList.layoutManager = LinearLayoutManager(this)
        binding.notificationsList.adapter = adapter
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Tint the overflow icon with the resolved theme attribute
        ContextCompat.getDrawable(this, Icons.overflow)?.let { overflowIcon ->
            DrawableCompat.setTint(
                overflowIcon,
                resolveIntAttr(ColorRes.iconTint, TypedValue(), true)
            )
            binding.toolbar.overflowIcon = overflowIcon
        }

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun showEmptyState() {
        ViewVisibilityUtils.show(binding.notificationsListEmpty)
        ViewVisibilityUtils.hide(binding.notificationsList)
        ViewVisibilityUtils.hide(binding.notificationsErrorView)
    }

    private fun showErrorState() {
        showingError = true
        ViewVisibilityUtils.hide(binding.notificationsListEmpty)
        ViewVisibilityUtils.hide(binding.notificationsList)
        ViewVisibilityUtils.show(binding.notificationsErrorView)

        // The listener is set again each time the error state is shown. Clearing the flag lets
        // load states drive the views again once collection restarts.
        binding.retryButton.setOnClickListener {
            showingError = false
            lifecycleScope.launchWithDefaultHandler {
                viewModel.collectNotifications()
            }
        }
    }

    private fun showListState() {
        ViewVisibilityUtils.hide(binding.notificationsListEmpty)
        ViewVisibilityUtils.show(binding.notificationsList)
        ViewVisibilityUtils.hide(binding.notificationsErrorView)
    }

    private fun stopListeningToNetwork() {
        networkStateReceiver.removeListener(this)
        unregisterReceiver(networkStateReceiver)
    }

    private fun handleLoadStates(loadStates: CombinedLoadStates) {
        // Captured before any view changes so that every check below uses the same count.
        val isListEmpty = adapter.itemCount == 0

        // Show initial paging state
        when (loadStates.refresh) {
            is LoadState.NotLoading -> {
                showListState()
            }
            else -> {
                showEmptyState()
            }
        }

        // If we have reached the end of pagination and the list is empty - show empty state
        if (loadStates.append is LoadState.NotLoading && (loadStates.append as LoadState.NotLoading).endOfPaginationReached && isListEmpty) {
            showEmptyState()
        }

        // If loading more data failed - show a snackbar when notifications exist, otherwise the error state
        if (loadStates.append is LoadState.Error && loadStates.refresh != LoadState.Loading) {
            adapter.snapshot().any { it != null }.let { notificationsExist ->
                if (notificationsExist) {
                    Snackbar.make(binding.snackbarContainer, ResourceIds.notificationsLoadingFailed, Snackbar.LENGTH_INDEFINITE)
                        .setAction(ResourceIds.retry) { adapter.retry() }
                        .show()
                } else {
                    showErrorState()
                }
            }
        }
    }

    private fun markAllAsRead() {
        // The view model is told first. Then the loaded items are updated locally so the screen
        // changes without a reload.
        viewModel.onMarkAllAsReadClicked()

        adapter.snapshot().forEach {
            // Null placeholders are skipped.
            it?.isRead = true
        }
        // Rebinds every row, because any loaded item may have changed.
        adapter.notifyDataSetChanged()
    }

    private fun startListeningToNetwork() {
        networkStateReceiver.addListener(this)
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // The RECEIVER_NOT_EXPORTED flag exists from API 33, and older versions use the overload
        // without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkStateReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(networkStateReceiver, filter)
        }
    }

    override fun onNetworkConnected() {
        // Both callbacks only flip the flag, which the menu and item click handlers read.
        isOffline = false
    }

    override fun onNetworkDisconnected() {
        isOffline = true
    }

    override fun getMarginBottom(): Float = SnackbarPosition.NO_FAB.value
}
