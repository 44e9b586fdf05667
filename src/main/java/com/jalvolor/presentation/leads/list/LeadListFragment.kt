/*
 * Shows the user's leads in a paged list, plus a second paged list for search results, and
 * switches between the two through the searchActive flag. Both lists are fed from an
 * activity-scoped view model whose LiveData streams are observed in onViewCreated: paging data,
 * search results, filter state, archive loads, errors and clicks. Until the first page arrives, a
 * skeleton adapter sits on the main list. A folder spinner selects the inbox or the archive
 * (position 1), and that choice drives refreshes, FAB visibility, search hints and the empty-view
 * type. Scroll positions are captured before an adapter refresh and restored once that adapter's
 * refresh load reaches NotLoading.
 */
package com.jalvolor.presentation.leads.list

import adapter.FolderSpinnerAdapter
import adapter.LeadListAdapter
import adapter.LeadListItemDecoration
import adapter.LeadSkeletonAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.analytics.event.leads.InboxPage
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.base.presentation.view.filter.FilterDrawerLayout
import com.jalvolor.base.presentation.view.search.SearchView
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchInScope
import com.jalvolor.common.util.self.UserPermission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.SearchConstraint
import com.jalvolor.presentation.leads.detail.LeadDetailActivity
import com.jalvolor.router.navigator.LeadNavigator
import com.jalvolor.util.ResourceWrapper
import core.R as CoreR
import databinding.FragmentLeadListBinding
import design.R as DesignR
import design.resolveColorAttr
import leadactions.LeadListEvent
import leadactions.RecyclerViewHelper
import leadcreation.LeadCreationSource
import leads.R as LeadsR
import leadsdi.LeadListDiModule
import model.Lead
import navargs.LeadCreateArgs
import navargs.LeadDetails
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.direct
import org.kodein.di.instance
import snackbar.SnackBarHelper
import strings.R as StringsR
import ui.ThemeUtils
import viewext.gone
import viewext.setVisible
import viewext.visible

class LeadListFragment : BaseAuthedFragment(), LeadListView, LeadListItemListener, FilterDrawerLayout.DrawerListener {

    private val resourceWrapper by instance<ResourceWrapper>()
    private val leadNavigator by instance<LeadNavigator>()
    private val userSelfStorageHelper by instance<UserSelfStorageHelper>()
    /**
     * Scoped to the activity rather than the fragment, so the same LeadListViewModelImpl survives
     * view recreation and is shared through that activity's ViewModelStore. It is built lazily on
     * first access, which happens in onCreate when the adapters ask for the paging config.
     */
    private val presenter: LeadListViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ).get(LeadListViewModelImpl::class.java)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; every later access goes through a safe
     * call, so code running without a view does nothing instead of throwing.
     */
    private var binding: FragmentLeadListBinding? = null
    /**
     * Point at binding.leadsList and binding.searchList, assigned in onCreateView right after
     * inflation.
     */
    private var listRecyclerView: RecyclerView? = null
    /**
     * The lateinit adapters are created in onCreate, before any view callback reads them; reading
     * one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var listAdapter: LeadListAdapter
    private var searchRecyclerView: RecyclerView? = null
    private lateinit var searchAdapter: LeadListAdapter
    private lateinit var skeletonAdapter: LeadSkeletonAdapter

    /**
     * Saved scroll positions of the lead list and of the search results.
     */
    private var listScrollState: Parcelable? = null
    /**
     * Filled by saveScrollState and read by the load-state listeners; never reset, so every later
     * NotLoading refresh restores the same position until a new save overwrites it.
     */
    private var searchScrollState: Parcelable? = null

    /**
     * Switches the current UI state between the default lead list and the
     * search interface with results.
     */
    private val searchActive = MutableLiveData(false)

    override fun initLifecycleComponent() = LeadListDiModule.create()

    /**
     * Leads FAB functions.
     */
    private fun setupFab() {
        // Without CAN_ADD_LEADS the button keeps its layout visibility and gets no click listener.
        if (userSelfStorageHelper.hasPermission(UserPermission.CAN_ADD_LEADS)) {
            binding?.addLeadButton?.visible()
            binding?.addLeadButton?.setOnClickListener { onAddLeadClick() }
        }
    }

    /**
     * Click handler for the "add lead" FAB.
     */
    private fun onAddLeadClick() = leadNavigator.addLead(LeadCreateArgs(), LeadCreationSource("lead list"))

    /**
     * Attaches the list and search adapters to their recycler views.
     */
    private fun updateAdapters() {
        // Replaces the skeleton adapter on the main list; refreshAdapters routes here too, so this
        // runs again on every paging, archive and insertion update.
        listRecyclerView?.adapter = listAdapter
        searchRecyclerView?.adapter = searchAdapter
        // Runs after the adapters are attached, so each touch helper is bound to a recycler that
        // already has its real adapter.
        setupRecyclerViews()
        // Must follow the adapter swap, because updateEmptyState returns early while the skeleton
        // adapter is still attached to the list.
        updateEmptyState()
    }

    /**
     * Filter button functions.
     */
    private fun setupFilterButton() {
        binding?.filterButton?.setOnClickListener { onFilterClick() }
    }

    private fun onFilterClick() {
        // Same pair of calls as the menu_filter item: open the end drawer, then let the view model
        // prepare the filter content.
        binding?.filterDrawerLayout?.openEndDrawer()
        presenter.showFilters()
    }

    /**
     * Folder spinner selector functions.
     */
    private fun setupFolderSpinner() {
        // Index 0 is used as the initial title, and index 1 is treated as the archive folder by
        // every position check in this class.
        val items = resources.getStringArray(StringsR.array.folders)
        binding?.folderTitle?.text = items[0]
        binding?.folderTitle?.setOnClickListener { onFolderSpinnerTouch() }
        binding?.folderArrow?.setOnClickListener { onFolderSpinnerClick() }

        val adapter = FolderSpinnerAdapter(requireContext(), LeadsR.layout.folder_item, items)
        binding?.folderSpinner?.adapter = adapter
        // The spinner itself is shown only while its dropdown is open; once closed, the title and
        // arrow take its place.
        binding?.folderSpinner?.setSpinnerEventsListener(object : FolderSpinner.SpinnerEventsListener {
            override fun onSpinnerOpened() {
                binding?.folderTitle?.visibility = View.GONE
                binding?.folderArrow?.visibility = View.GONE
                binding?.folderSpinner?.visibility = View.VISIBLE
            }

            override fun onSpinnerClosed() {
                binding?.folderSpinner?.visibility = View.GONE
                binding?.folderTitle?.visibility = View.VISIBLE
                binding?.folderArrow?.visibility = View.VISIBLE
            }
        })
        val selectedListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Spinner reports position 0 once on its first layout without any user action;
            // skipping that call avoids a refresh and an analytics event nobody asked for.
            private var ignoreFirst = true
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                if (ignoreFirst) {
                    ignoreFirst = false
                    return
                }
                // Hides the empty view until data for the newly chosen folder decides whether it
                // should come back.
                binding?.emptyView?.visibility = View.GONE
                binding?.folderTitle?.text = items[position]

                val archived = position == 1
                // The skeleton is shown only while the archive has never emitted a load; after
                // that, the old rows stay up until the new folder's data arrives.
                if (archived && presenter.archivedLoaded().value == null) {
                    listRecyclerView?.adapter = skeletonAdapter
                }
                if (archived) {
                    binding?.addLeadButton?.gone()
                } else {
                    binding?.addLeadButton?.visible()
                }
                // Reloads the chosen folder, then records the page. For example, position 1 sends
                // refresh(true) and tracks InboxPage.ARCHIVE.
                presenter.refresh(archived)
                analyticsTracker().eventTracker()
                    .trackInboxPage(if (position == 1) InboxPage.ARCHIVE.value else InboxPage.INBOX.value)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                // no-op
            }
        }
        binding?.folderSpinner?.onItemSelectedListener = selectedListener
    }

    private fun onFolderSpinnerClick() {
        binding?.folderSpinner?.performClick()
    }

    private fun onFolderSpinnerTouch() {
        binding?.folderSpinner?.performClick()
    }

    private fun setupRecyclerViews() {
        val listView = binding?.leadsList
        val searchListView = binding?.searchList
        val swipeLayout = binding?.swipeRefreshLayout
        // Each recycler gets its own ItemTouchHelper; its callback receives that recycler, the
        // shared swipe-refresh layout and this fragment as the item listener.
        listRecyclerView?.let {
            ItemTouchHelper(RecyclerViewHelper.createTouchCallback(requireContext(), it, swipeLayout, this))
                .attachToRecyclerView(listView)
        }
        searchRecyclerView?.let {
            ItemTouchHelper(RecyclerViewHelper.createTouchCallback(requireContext(), it, swipeLayout, this))
                .attachToRecyclerView(searchListView)
        }
    }

    /**
     * No-results empty views options.
     */
    private fun updateEmptyState() {
        // Picks an empty-view type from connectivity, search state, folder and filter label, then
        // shows the view only when the visible list has nothing to show.
        val connected = ConnectivityChecker(requireContext()).isConnected
        val isInSearchState = searchActive.value ?: false

        // Skip the check if list is loading for first time.
        val listAdapterIsLoading = listRecyclerView?.adapter is LeadSkeletonAdapter
        if (listAdapterIsLoading && !isInSearchState) {
            return
        }

        val isInArchivedList = binding?.folderSpinner?.selectedItemPosition == 1
        // True when the search adapter holds no items.
        val searchResults = searchAdapter.itemCount == 0
        // Any non-null label counts as an active filter, including an empty one.
        val isFilterActive = presenter.filterState().value?.label != null

        // Branch order matters: search cases win over filter cases, and plain archive or inbox
        // types apply only when no filter label is set. For example, offline with search open and
        // zero results in the archive sets LEADS_NO_RESULTS_SEARCH_ARCHIVE, with no listener
        // attached.
        when {
            connected -> binding?.emptyView?.apply {
                setType(EmptyView.Type.LEADS_ERROR)
                setListener { presenter.refresh(isInArchivedList) }
            }
            isInSearchState && searchResults && !isInArchivedList -> binding?.emptyView?.setType(EmptyView.Type.LEADS_NO_RESULTS_SEARCH_ACTIVE)
            isInSearchState && searchResults && isInArchivedList -> binding?.emptyView?.setType(EmptyView.Type.LEADS_NO_RESULTS_SEARCH_ARCHIVE)
            isFilterActive && !isInArchivedList -> binding?.emptyView?.apply {
                setType(EmptyView.Type.LEADS_NO_RESULTS_SEARCH_ACTIVE_WITH_FILTER)
                setListener { presenter.clearFilters() }
            }
            isFilterActive && isInArchivedList -> binding?.emptyView?.apply {
                setType(EmptyView.Type.LEADS_NO_RESULTS_SEARCH_ARCHIVE_WITH_FILTER)
                setListener { presenter.clearFilters() }
            }
            isInArchivedList -> binding?.emptyView?.setType(EmptyView.Type.LEADS_EMPTY_ARCHIVE)
            else -> binding?.emptyView?.setType(EmptyView.Type.LEADS_EMPTY_WITH_ADD_BUTTON)
        }
        // The type is chosen above regardless; visibility depends only on these two conditions, so
        // a type set while rows exist stays hidden.
        val allListItems = listAdapter.snapshot().items.isEmpty() && !isInSearchState
        val allSearchItems = isInSearchState && searchResults
        binding?.emptyView?.setVisible(allListItems || allSearchItems)
        // An empty main list also triggers a further load request.
        if (allListItems) {
            presenter.loadMore()
        }
    }

    /**
     * Captures the layout manager state of whichever list is showing, then refreshes that adapter;
     * its load-state listener puts the position back once the refresh reaches NotLoading. Called
     * for LeadListEvent and for every searchOn emission.
     */
    fun saveScrollState() {
        val isInSearchState = searchActive.value ?: false
        if (isInSearchState) {
            searchScrollState = searchRecyclerView?.layoutManager?.onSaveInstanceState()
            searchAdapter.refresh()
        } else {
            listScrollState = listRecyclerView?.layoutManager?.onSaveInstanceState()
            listAdapter.refresh()
        }
    }

    /**
     * Shows a snackbar for a lead that was activated or deactivated.
     */
    private fun showLeadSnackBar(lead: Lead) {
        val isEnabled = lead.isEnabled
        // The message and the action both follow isEnabled as it is at the time of the call, after
        // the click has been processed.
        val status = when (isEnabled) {
            true -> StringsR.string.lead_activated
            false -> StringsR.string.lead_deactivated
        }
        when (isEnabled) {
            // Undo goes through onActivationToggled, which flips the flag back before sending the
            // lead to the view model.
            true -> SnackBarHelper.showSnackBarButton(status, StringsR.string.undo) {
                onActivationToggled(lead)
            }
            // For a deactivated lead, the action opens the lead's detail screen.
            false -> SnackBarHelper.showSnackBarButton(status, StringsR.string.undo_deactivate) {
                onLeadDetailClicked(lead)
            }
        }
    }

    /**
     * Shows a snackbar offering to toggle the lead again.
     */
    private fun showLeadActivationSnackBar(lead: Lead) =
        SnackBarHelper.showSnackBarButton(StringsR.string.activation_changed, StringsR.string.retry) {
            // Retry sends the lead unchanged, so the view model receives the same enabled state it
            // failed to apply.
            presenter.toggleLead(lead)
        }

    private fun onActivationToggled(lead: Lead) {
        // The flag is flipped on the shared Lead object before sending, so the view model receives
        // the new state and the adapter row sees it as well.
        lead.isEnabled = !lead.isEnabled
        presenter.toggleLead(lead)
    }

    private fun onLeadDetailClicked(lead: Lead) =
        detailsNavigator.openLeadDetails(requireContext(), LeadDetails(lead.localId ?: 0L, lead.isActive, "lead list"))

    /**
     * Toggles the lead at the given position, either in the search results or in the lead list.
     */
    override fun onItemClick(position: Int) {
        // The position indexes whichever adapter is currently showing; a null lead at that
        // position makes the click a no-op.
        val isInSearchState = searchActive.value ?: false
        val item: Lead? = when (isInSearchState) {
            true -> searchAdapter.getLeadAt(position)
            false -> listAdapter.getLeadAt(position)
        }
        if (item == null) {
            return
        }
        // The state is flipped locally first and then sent, the same order used by
        // onActivationToggled.
        item.isEnabled = !item.isEnabled
        presenter.toggleLead(item)
    }

    /**
     * Clicking an item from the list of Leads.
     */
    override fun onLeadItemClick(lead: Lead, itemView: View, position: Int) {
        // Marks the lead read in place and redraws its row in the main list before the detail
        // activity starts.
        lead.isRead = true
        listAdapter.notifyItemChanged(position)
        Intent(requireActivity(), LeadDetailActivity::class.java).apply {
            // lead_local_id is added only when localId is non-null, so the receiving activity can
            // get an intent without it.
            lead.localId?.let { putExtra("lead_local_id", it) }
            putExtra("lead_is_active", lead.isActive)
            putExtra("lead_opened_context", "lead list")
        }.also(::startActivity)
    }

    override fun onFilterApplied() {
        binding?.filterDrawerLayout?.closeEndDrawer()
    }

    override fun onFilterReset() {
        // Puts the skeleton back and hides the empty view; updateEmptyState then skips its checks
        // until an update re-attaches the real adapter, unless search is open.
        listRecyclerView?.adapter = skeletonAdapter
        binding?.emptyView?.gone()
    }

    override fun onFilterCleared() {
        binding?.filterDrawerLayout?.closeEndDrawer()
    }

    /**
     * Fragment lifecycle and view related functions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        // Adapters are created here rather than with the view, so they and their paging data
        // outlive view recreation; both share this fragment as listener and the view model's
        // paging config.
        listAdapter = LeadListAdapter(this, resourceWrapper, presenter.pagingConfig())
        searchAdapter = LeadListAdapter(this, resourceWrapper, presenter.pagingConfig())
        skeletonAdapter = LeadSkeletonAdapter()
    }

    /**
     * Sets up the menu and the search view.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears the menu so re-inflating lead_list does not stack duplicate items onto one
        // already built.
        menu.clear()
        inflater.inflate(LeadsR.menu.lead_list, menu)
        menu.findItem(LeadsR.id.menu_search).setOnMenuItemClickListener { onSearchMenuItemClick(it) }
        // Observed with the fragment as owner. Each change swaps which recycler and which header
        // (app bar or search card) is visible, and picks the search hint from the folder selected
        // at that moment.
        searchActive.observe(this) {
            listRecyclerView?.setVisible(!it)
            searchRecyclerView?.setVisible(it)

            binding?.appBarLayout?.setVisible(!it)
            binding?.searchCard?.setVisible(it)

            val searchHint = when (binding?.folderSpinner?.selectedItemPosition == 1) {
                true -> StringsR.string.search_archive
                false -> StringsR.string.search_active
            }
            binding?.searchView?.setSearchHint(searchHint)

            when (it) {
                true -> {
                    binding?.searchView?.focus()
                    ThemeUtils.hideKeyboard(requireActivity())
                }
                false -> {
                    binding?.root?.requestFocus()
                    ThemeUtils.showKeyboard(requireActivity())
                }
            }
        }
        binding?.searchView?.setOnConstraintChangeListener(object : SearchView.ConstraintChangeListener {
            override fun onConstraintChanged(searchConstraint: SearchConstraint) {
                // An active constraint searches within the current folder (archive when position
                // is 1); an inactive one clears the results.
                if (searchConstraint.isActive) {
                    presenter.search(searchConstraint, binding?.folderSpinner?.selectedItemPosition == 1)
                } else {
                    presenter.clearSearch()
                }
            }
        })
        binding?.searchView?.backButton?.setOnClickListener { onSearchBackClick() }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Opens the search view.
     */
    private fun onSearchMenuItemClick(item: MenuItem): Boolean {
        // Resets both the view model's and the view's constraint and clears old results before
        // flipping searchActive, so the search list is not revealed with stale rows.
        presenter.clearSearchConstraint(SearchConstraint.EMPTY)
        binding?.searchView?.setSearchConstraint(SearchConstraint.EMPTY)
        presenter.clearSearch()
        searchActive.value = true
        return true
    }

    /**
     * Closes the search view.
     */
    private fun onSearchBackClick() {
        // The search view closes first, then the flag flips and the observer brings the main list
        // and app bar back.
        binding?.searchView?.close()
        searchActive.value = false
    }

    /**
     * Lead view set-up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        // One decoration instance is shared by both recyclers.
        val itemDecoration = LeadListItemDecoration(context, CoreR.dimen.lead_list_item_spacing)

        binding = FragmentLeadListBinding.inflate(inflater, container, false)
        listRecyclerView = binding?.leadsList
        searchRecyclerView = binding?.searchList
        listRecyclerView?.addItemDecoration(itemDecoration)
        searchRecyclerView?.addItemDecoration(itemDecoration)

        // A null paging state means no page has loaded yet, so the skeleton is shown. Otherwise
        // the activity-scoped view model already holds data, as after view recreation, and the
        // real adapters go on straight away.
        when (presenter.pagingState().value) {
            null -> listRecyclerView?.adapter = skeletonAdapter
            else -> updateAdapters()
        }

        listRecyclerView?.layoutManager = LinearLayoutManager(this.context)
        searchRecyclerView?.layoutManager = LinearLayoutManager(this.context)
        setupFab()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not held while the fragment
        // itself lives on.
        binding = null
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, where registration
     * happens; events posted while stopped are not received here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LeadListEvent) {
        saveScrollState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == LeadsR.id.menu_filter) {
            binding?.filterDrawerLayout?.openEndDrawer()
            presenter.showFilters()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Same call as swipe-to-refresh, so returning to the screen and pulling down behave alike.
        presenter.refreshIfNeeded()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val openState = searchActive.value ?: false
        // Read back under the same key in onViewStateRestored.
        outState.putBoolean("search.state", openState)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so registration never outlives the started state.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // The view model is notified before the EventBus subscription ends.
        presenter.onStopped()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets up the toolbar, the observers, the adapter notifications and the scroll state restoring.
     */
    @Suppress("LongMethod", "MagicNumber")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the title and tints the back icon with colorIcon; the tint is skipped when the
        // drawable or context is null.
        binding?.toolbar?.title = ""
        val drawable = ContextCompat.getDrawable(requireContext(), DesignR.drawable.ic_back)
        context?.let {
            val tint = it.resolveColorAttr(DesignR.attr.colorIcon)
            drawable?.setTint(tint)
        }
        binding?.toolbar?.navigationIcon = drawable
        binding?.toolbar?.setNavigationOnClickListener { onNavigationClick() }
        setupFolderSpinner()

        // Any emission, whatever its value, saves and refreshes the list that is currently
        // visible.
        presenter.searchOn().observe(viewLifecycleOwner) {
            saveScrollState()
        }

        presenter.loading().observe(viewLifecycleOwner) {
            // Any loading emission ends the swipe-refresh spinner.
            binding?.swipeRefreshLayout?.isRefreshing = false
        }

        presenter.showError().observe(viewLifecycleOwner) {
            SnackBarHelper.showSnackBarButton(StringsR.string.leads_loading_failed, StringsR.string.retry) {
                // Retry reloads whichever folder is selected when the button is tapped, not when
                // the error occurred.
                presenter.refresh(binding?.folderSpinner?.selectedItemPosition == 1)
            }
        }

        presenter.leadsPaged().observe(viewLifecycleOwner) {
            // Each emitted lead produces the activation-changed snackbar with a retry action.
            showLeadActivationSnackBar(it)
        }

        presenter.pagingUpdates().observe(viewLifecycleOwner) {
            val isInSearchState = binding?.folderSpinner?.selectedItemPosition == 1
            // The pair's second value is compared with whether the archive folder is selected, so
            // updates for the other folder are dropped. For example, with position 1 selected, a
            // pair with false is ignored.
            if (it.second == isInSearchState) {
                lifecycleScope.launchInScope {
                    listAdapter.submitData(it.first)
                    updateEmptyState()
                }
            }
        }

        presenter.searchResults().observe(viewLifecycleOwner) {
            // The term is set before the data so the adapter has it when rows bind;
            // notifyDataSetChanged then rebinds rows already on screen with the new term.
            searchAdapter.setSearchTerm(presenter.searchTerm())
            searchAdapter.submitData(lifecycle, it)
            searchAdapter.notifyDataSetChanged()
            updateEmptyState()
        }

        presenter.filterState().observe(viewLifecycleOwner) {
            val label = it.label
            // A null or empty label clears the chip; any other label is shown.
            if (!label.isNullOrEmpty()) {
                binding?.selectedFilterLabel?.setLabel(label)
            } else {
                binding?.selectedFilterLabel?.clear()
            }
        }

        /*
        * Various updates for the adapter.
        */
        presenter.pagingState().observe(viewLifecycleOwner) {
            // Each emission re-attaches the real adapters, which replaces the skeleton, and stops
            // the refresh spinner.
            refreshAdapters()
            binding?.swipeRefreshLayout?.isRefreshing = false
        }

        presenter.archivedLoaded().observe(viewLifecycleOwner) {
            // Same handling for archive loads, so leaving the skeleton shown when switching to the
            // archive ends here.
            refreshAdapters()
            binding?.swipeRefreshLayout?.isRefreshing = false
        }

        presenter.leadClicks().observe(viewLifecycleOwner) {
            // Clicks from the view model only show the status snackbar; the actual toggle already
            // went through onItemClick.
            onLeadClick(it)
        }

        binding?.swipeRefreshLayout?.setOnRefreshListener { onRefresh() }
        setupFilterButton()

        /*
        * Adapters notifications.
        */
        listAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                refreshAdapters()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateEmptyState()
            }
        })

        searchAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                refreshAdapters()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateEmptyState()
            }
        })

        /*
        * Adapters scroll state.
        */
        listAdapter.addLoadStateListener { loadState ->
            if (loadState.refresh is LoadState.NotLoading) {
                // The saved state is re-applied on every refresh that reaches NotLoading; while
                // nothing has been saved it is null and no restore happens.
                listScrollState?.let {
                    listRecyclerView?.layoutManager?.onRestoreInstanceState(it)
                }
            }
        }

        searchAdapter.addLoadStateListener { loadState ->
            if (loadState.refresh is LoadState.NotLoading) {
                // The same rule applies to the search list, using the state captured while search
                // was open.
                searchScrollState?.let {
                    searchRecyclerView?.layoutManager?.onRestoreInstanceState(it)
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle, as on first creation, leaves search closed; this runs after
        // onViewCreated, so the searchActive observer applies the restored value.
        searchActive.value = savedInstanceState?.getBoolean("search.state") ?: false
    }

    /**
     * Alias used by observers, so every refresh path runs the same adapter and empty-state setup.
     */
    private fun refreshAdapters() = updateAdapters()

    private fun onLeadClick(lead: Lead) = showLeadSnackBar(lead)

    private fun onRefresh() = presenter.refreshIfNeeded()

    /**
     * The toolbar back icon closes the whole host activity, not only this fragment.
     */
    private fun onNavigationClick() = activity?.finish()

    companion object
}
