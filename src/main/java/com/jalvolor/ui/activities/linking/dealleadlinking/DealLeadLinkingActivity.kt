/*
 * Lets the user pick a deal or lead to link and returns the choice to the calling screen as an
 * activity result. onCreate parses the arguments, builds the views and adapters, starts the search
 * flow, observes the view model and asks it to load the sales list. A tap on any list item, or a
 * successful return from a create screen, ends in finishWithResult, which packs the chosen id,
 * type, new and suggestion flags and the email thread id from the arguments. The sales list and
 * the search results share one screen, and each show method hides the other's views so that only
 * one list is visible.
 */
package com.jalvolor.ui.activities.linking.dealleadlinking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import arguments.ArgumentsParser
import com.google.android.material.snackbar.Snackbar
import com.newrelic.agent.android.NewRelic
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.common.util.launchSafely
import com.jalvolor.models.SearchConstraint
import com.jalvolor.uikit.util.hide
import com.jalvolor.uikit.util.show
import databinding.DealLeadLinkingBinding
import fab.FabMenuListener
import fabmenu.MenuIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest
import linkingargs.DealLeadLinkingArgs
import monitoring.AnalyticsScreen
import monitoring.ErrorLogger
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import permissions.Permission
import pickeritems.LinkedItemType
import pickeritems.PickerItem
import pickeritems.SalesItem
import searchview.textChanges
import strings.StringRes

internal class DealLeadLinkingActivity : BaseActivity(), FabMenuListener {
    private lateinit var binding: DealLeadLinkingBinding
    private lateinit var initArgs: DealLeadLinkingArgs

    /**
     * Lazy, so the view model is built on first use with a factory resolved through di;
     * ViewModelProvider hands back the same instance while this activity's store lives.
     */
    private val viewModel: DealLeadLinkingViewModel by lazy {
        val factory: ViewModelFactory = di.direct.instance()
        ViewModelProvider(this, factory).get(DealLeadLinkingViewModel::class.java)
    }

    private lateinit var salesAdapter: LinkingItemAdapter
    private lateinit var searchAdapter: LinkingItemAdapter

    override val diModule: DI.MainBuilder.() -> Unit
        get() = dealLeadLinkingDiModule()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The parsed arguments must be DealLeadLinkingArgs or the cast throws; initArgs must be
        // set here before loadSales and finishWithResult read it.
        initArgs = ArgumentsParser.parse(this) as DealLeadLinkingArgs
        binding = DealLeadLinkingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // Setting up listener for FAB
        setupFabMenu()

        // Order matters: the lateinit adapters must exist before bindAdapters attaches them and
        // before the search flow calls searchAdapter.
        createAdapters()
        bindAdapters()
        startSearchFlow()

        // Observing values for view model and update UI accordingly
        observeViewModel()

        // Setting up listener for pull to refresh
        setupRefresh()

        viewModel.loadSales(initArgs)
    }

    override fun onStart() {
        super.onStart()

        NewRelic.startInteraction(AnalyticsScreen.LINK_DEAL_LEAD_SCREEN.value)
    }

    /**
     * Used both for picks from the lists, where isNew is false, and for items just created, where
     * isNew is true; a null id is passed through unchanged.
     */
    private fun finishWithResult(
        selectedItemSqlId: Long?,
        selectedItemType: LinkedItemType,
        isNew: Boolean,
        isFromSuggestions: Boolean
    ) {
        val result = Intent().apply {
            putExtra("DEAL_LEAD_SQL_ID", selectedItemSqlId)
            putExtra("SELECTED_ITEM_TYPE", selectedItemType)
            putExtra("IS_NEW", isNew)
            putExtra("IS_FROM_SUGGESTIONS", isFromSuggestions)
            putExtra("EMAIL_THREAD_ID", initArgs.emailThreadId)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun bindAdapters() {
        with(binding) {
            salesItemsList.adapter = salesAdapter
            searchItemsList.adapter = searchAdapter
        }
    }

    private fun createAdapters() {
        // One listener serves both adapters, so a tap in the sales list or in the search results
        // finishes the screen the same way.
        val pickerClickListener: (PickerItem) -> Unit = { pickerItem ->
            finishWithResult(
                pickerItem.pickerItemSqlId,
                pickerItem.pickerItemType,
                false,
                pickerItem.isFromSuggestions
            )
        }
        salesAdapter = LinkingItemAdapter(pickerClickListener)
        searchAdapter = LinkingItemAdapter(pickerClickListener)
    }

    private fun setupFabMenu() {
        val canAddLeads = permissionChecker.hasPermission(Permission.CAN_ADD_LEADS)
        val canAddDeals = permissionChecker.hasPermission(Permission.CAN_ADD_DEALS)
        // Only the lead and deal slots depend on permissions; the other four are always passed
        // false. The returned flag decides whether the menu stays visible.
        val shouldEnableFabMenu = binding.menu
            .addEnabledMenuItems(false, canAddLeads, canAddDeals, false, false, false)
        binding.menu.setOnMenuClickListener(this)

        if (shouldEnableFabMenu.not()) {
            binding.menu.hide()
        }
    }

    private fun observeViewModel() {
        viewModel.sales.observe(this) { sales ->
            showSales(sales)
        }

        with(viewModel) {
            // A successful load reloads sales. A failure shows a snackbar whose retry action calls
            // refresh.
            loadResult.observe(this@DealLeadLinkingActivity) { isSuccessful ->
                if (isSuccessful) {
                    viewModel.loadSales(initArgs)
                } else {
                    showErrorSnackbar()
                }
            }

            // Only a true result reloads sales; false is ignored.
            linkingResult.observe(this@DealLeadLinkingActivity) { linkingResult ->
                if (linkingResult) {
                    viewModel.loadSales(initArgs)
                }
            }
        }
    }

    private fun startSearchFlow() {
        lifecycleScope.launchSafely {
            try {
                binding.searchView.setSearchHint(StringRes.searchHint)
                // debounce waits for 400 ms of quiet, so quickly typing "a" then "ab" emits only
                // "ab". distinctUntilChanged then drops a query equal to the previous one.
                binding.searchView.textChanges()
                    .debounce(400L)
                    .distinctUntilChanged()
                    // An empty query brings the sales list back instead of searching
                    .filter { query ->
                        if (query.isEmpty()) {
                            // Pull to refresh is enabled only while the sales list is shown and is
                            // disabled during a search; the filter passes every query and runs
                            // only for these side effects.
                            binding.swipeRefreshLayout.isEnabled = true
                            // If sales have not been loaded yet (null), nothing is redrawn.
                            viewModel.sales.value?.let { sales -> showSales(sales) }
                            true
                        } else {
                            binding.swipeRefreshLayout.isEnabled = false
                            true
                        }
                    }
                    .flowOn(Dispatchers.Main)
                    .transformLatest { query ->
                        if (query.isEmpty()) return@transformLatest
                        // transformLatest cancels the previous query's collection when a new query
                        // arrives, so stale results never reach the UI; an empty query emits
                        // nothing, leaving the sales list restored by the filter.
                        val searchConstraint = SearchConstraint.fromQuery(query)
                        searchAdapter.applySearchConstraint(searchConstraint)
                        val searchResultFlow = viewModel.search(query)
                        emitAll(searchResultFlow)
                    }
                    .flowOn(Dispatchers.IO)
                    .collect { searchResults -> showSearchResults(searchResults) }
            } catch (e: Exception) {
                // Any exception ends the collection, so after a logged error further typing no
                // longer triggers searches.
                ErrorLogger.log(e)
            }
        }
    }

    private fun setupRefresh() {
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
            // The spinner is cleared right away rather than when the refresh finishes.
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Search views are hidden first; an empty list shows the empty state and submits nothing to
     * the adapter.
     */
    private fun showSales(sales: List<SalesItem>) {
        with(binding) {
            searchItemsList.hide()
            searchNoResultsState.root.hide()

            if (sales.isNotEmpty()) {
                salesNoItemsState.root.hide()
                salesItemsList.show()
                salesAdapter.submitList(sales)
            } else {
                salesNoItemsState.root.show()
                salesItemsList.hide()
            }
        }
    }

    /**
     * Mirrors showSales: sales views are hidden, and an empty result shows the no-results state.
     */
    private fun showSearchResults(foundItems: List<PickerItem>) {
        with(binding) {
            salesItemsList.hide()
            salesNoItemsState.root.hide()

            if (foundItems.isNotEmpty()) {
                searchNoResultsState.root.hide()
                searchItemsList.show()
                searchAdapter.submitList(foundItems)
            } else {
                searchNoResultsState.root.show()
                searchItemsList.hide()
            }
        }
    }

    private fun showErrorSnackbar() {
        Snackbar.make(binding.contentContainer, StringRes.loadingFailedMessage, Snackbar.LENGTH_SHORT)
            .setAction(StringRes.retry) { viewModel.refresh() }
            .show()
    }

    /**
     * Item ids other than lead and deal are ignored.
     */
    override fun onMenuItemClick(itemId: Int) {
        when (itemId) {
            MenuIds.ACTION_LEAD -> viewModel.addLead(this)
            MenuIds.ACTION_DEAL -> viewModel.addDeal(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 returns a new deal and 2 a new lead. A missing extra yields 0, and a
            // null intent yields a null id. Cancelled results are ignored, so the user stays on
            // this screen.
            if (requestCode == 1) {
                val dealSqlId = data?.getLongExtra("DEAL_SQL_ID", 0L)
                finishWithResult(dealSqlId, LinkedItemType.DEAL, true, false)
            }

            if (requestCode == 2) {
                val leadSqlId = data?.getLongExtra("LEAD_SQL_ID", 0L)
                finishWithResult(leadSqlId, LinkedItemType.LEAD, true, false)
            }
        }
    }

    /**
     * Left empty on purpose; the screen reacts to loading through its LiveData observers instead.
     */
    override fun onLoadComplete() {
        // Do nothing
    }

    companion object
}
