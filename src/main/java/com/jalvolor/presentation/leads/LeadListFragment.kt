/*
 * Shows a paged list of leads, with a folder spinner that switches between the main list (position
 * 0) and the archived list (position 1). Data comes from the view model's LiveData streams into
 * the paging adapter. Until a load result arrives, a skeleton adapter fills the list. Each load
 * result then swaps in the paging adapter, reattaches swipe handling and recomputes the empty
 * state. Toggling a lead flips its completion flag locally, asks the view model to save it and
 * offers an undo snackbar that flips it back. Both adapters live as long as the fragment, while
 * the binding and the data observer are released in onDestroyView.
 */
package com.jalvolor.presentation.leads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.paging.PagingData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.base.presentation.core.BaseFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.common.util.ConnectionChecker
import com.jalvolor.data.model.lead.Lead
import com.jalvolor.presentation.leads.adapter.FolderSpinnerAdapter
import com.jalvolor.presentation.leads.adapter.LeadPagingAdapter
import com.jalvolor.presentation.leads.adapter.LeadSkeletonAdapter
import com.jalvolor.presentation.leads.databinding.FragmentLeadListBinding
import com.jalvolor.presentation.leads.di.LeadDiModule
import com.jalvolor.presentation.leads.swipe.LeadSwipeCallbackFactory
import com.jalvolor.presentation.leads.viewmodel.LeadListViewModel
import com.jalvolor.presentation.leads.viewmodel.LeadListViewModelImpl
import com.jalvolor.presentation.leads.views.FolderSpinner
import com.jalvolor.presentation.leads.views.LeadItemDecoration
import com.jalvolor.util.ResourceWrapper
import com.jalvolor.util.snackbar.SnackBarHelper
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

class LeadListFragment : BaseFragment(), LeadToggleListener, LeadClickListener {

    private var recyclerView: RecyclerView? = null
    private var anchorView: View? = null
    /**
     * Kept so that onDestroyView can unregister it. The paging adapter outlives the view, so
     * without this each view recreation would add another observer.
     */
    private var emptyStateObserver: RecyclerView.AdapterDataObserver? = null
    /**
     * Replaced on every updateRecyclerAdapter call. The previous helper is detached first, so only
     * one helper handles swipes.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Created once in onCreate, so paged content and item flags survive view recreation.
     */
    private lateinit var pagingAdapter: LeadPagingAdapter
    private lateinit var skeletonAdapter: LeadSkeletonAdapter

    private var binding: FragmentLeadListBinding? = null

    private val resourceWrapper: ResourceWrapper by instance()

    /**
     * Resolved on first access through the factory from the DI container and scoped to this
     * fragment, so rebuilt views share one view model.
     */
    val viewModel: LeadListViewModel by lazy {
        ViewModelProviders.of(this, di.direct.instance<ViewModelFactory>()).get(LeadListViewModelImpl::class.java)
    }

    override val getDiModule: DI.Builder.() -> Unit
        get() = LeadDiModule.provideModule()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is passed as the click and toggle listener, so row taps reach onLeadClick.
        pagingAdapter = LeadPagingAdapter(this, resourceWrapper)
        skeletonAdapter = LeadSkeletonAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = requireContext()
        val dividerDecoration = LeadItemDecoration(context, R.drawable.lead_divider)

        binding = FragmentLeadListBinding.inflate(inflater, container, false)
        recyclerView = binding?.recyclerView

        recyclerView?.addItemDecoration(dividerDecoration)

        // A null folder result means no folder load has reported yet, so placeholders show. When
        // the view is recreated after a load, the paging adapter is installed directly.
        if (viewModel.folderLoadResult.value == null) {
            recyclerView?.adapter = skeletonAdapter
        } else {
            updateRecyclerAdapter()
        }

        recyclerView?.layoutManager = LinearLayoutManager(this.context)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        emptyStateObserver?.let { pagingAdapter.unregisterAdapterDataObserver(it) }
        emptyStateObserver = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbar?.apply {
            title = ""
            navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigation_back)
            setNavigationOnClickListener(::onNavigateUpClick)
        }

        // Used by onLeadClick to find the navigation controller; when it is absent, navigation
        // falls back to the tapped row.
        anchorView = view.findViewById<View>(R.id.anchor_view)

        setupFolderSpinner()

        // All observers use viewLifecycleOwner, so they stop with the view and are registered
        // again for a new one.
        viewModel.retryRequested.observe(viewLifecycleOwner, ::onRetryRequested)
        viewModel.errorShown.observe(viewLifecycleOwner, ::onErrorShown)
        viewModel.selectedLead.observe(viewLifecycleOwner, ::onSelectedLeadChanged)
        viewModel.pagingData.observe(viewLifecycleOwner, ::submitPagingData)
        viewModel.folderLoadResult.observe(viewLifecycleOwner, ::onFolderLoadResult)
        viewModel.leadsLoadResult.observe(viewLifecycleOwner, ::onLeadsLoadResult)

        binding?.swipeRefresh?.setOnRefreshListener { refreshLeads() }

        // Recomputes the empty state whenever rows are inserted or removed, for example when the
        // first page fills an empty list or a refresh clears it.
        pagingAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateEmptyState()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateEmptyState()
            }
        }.also { emptyStateObserver = it })
    }

    private fun setupFolderSpinner() {
        // Index 0 is the regular folder and index 1 the archived one, matching the position checks
        // elsewhere.
        val folders = resources.getStringArray(R.array.lead_folder_array)

        binding?.folderText?.text = folders[0]
        binding?.folderText?.setOnClickListener(::onFolderTextClick)
        binding?.folderIcon?.setOnClickListener(::onFolderIconClick)

        binding?.folderSpinner?.adapter = FolderSpinnerAdapter(
            requireContext(),
            R.layout.item_folder_spinner,
            folders
        )
        // While the dropdown is open, the text and icon show in place of the spinner; closing it
        // restores the spinner.
        binding?.folderSpinner?.setSpinnerEventsListener(object : FolderSpinner.SpinnerEventsListener {
            override fun onSpinnerOpened() {
                binding?.folderSpinner?.visibility = View.GONE
                binding?.folderText?.visibility = View.VISIBLE
                binding?.folderIcon?.visibility = View.VISIBLE
            }

            override fun onSpinnerClosed() {
                binding?.folderText?.visibility = View.GONE
                binding?.folderIcon?.visibility = View.GONE
                binding?.folderSpinner?.visibility = View.VISIBLE
            }
        })
        // Local to each setup call, so every new view skips its own initial selection event.
        var isInitialized = false
        binding?.folderSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                /**
                 * The spinner fires the selected event for the default position during initialization.
                 * Skip the first time this event is fired.
                 */
                if (!isInitialized) {
                    isInitialized = true
                    return
                }

                binding?.emptyView?.visibility = View.GONE
                binding?.folderText?.text = folders.get(position)

                // Any position other than 1 shows regular leads.
                val isShowArchivedLeads = position == 1
                if (isShowArchivedLeads) {
                    // A null leads result means no archive load has reported yet. The skeleton
                    // stays until onLeadsLoadResult installs the paging adapter.
                    if (viewModel.leadsLoadResult.value == null) {
                        /**
                         * Show skeleton view for the archived leads on the first entry to the screen
                         */
                        recyclerView?.adapter = skeletonAdapter
                    }
                }

                viewModel.setShowArchived(isShowArchivedLeads)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun refreshLeads() {
        // Reloads whichever folder is selected. With no binding the comparison is false, so the
        // regular folder is requested.
        viewModel.setShowArchived(binding?.folderSpinner?.selectedItemPosition == 1)
    }

    private fun onNavigateUpClick(view: View) {
        activity?.finish()
    }

    /**
     * The Boolean value is not read; every emission refreshes the paging adapter.
     */
    private fun onRetryRequested(requested: Boolean) {
        pagingAdapter.refresh()
    }

    /**
     * Every emission shows a snackbar whose retry action reloads the selected folder.
     */
    private fun onErrorShown(shown: Boolean) {
        SnackBarHelper.showSnackBarButton(
            R.string.leads_load_failed,
            R.string.retry,
            ::refreshFromSpinner
        )
    }

    private fun refreshFromSpinner(view: View) {
        refreshLeads()
    }

    /**
     * Offers a retry that sends the same lead through toggleLead again. notifyDataSetChanged
     * redraws rows so they reflect the lead's current flag.
     */
    private fun onSelectedLeadChanged(lead: Lead) {
        SnackBarHelper.showSnackBarButton(
            R.string.lead_update_failed,
            R.string.retry
        ) { view -> toggleLeadFromSnackbar(lead, view) }
        pagingAdapter.notifyDataSetChanged()
    }

    private fun toggleLeadFromSnackbar(lead: Lead, view: View) {
        toggleLead(lead)
    }

    private fun attachItemTouchHelper() {
        // Without a RecyclerView there is nothing to attach swipes to.
        val recyclerListView = recyclerView ?: return

        // The fragment is passed as the toggle listener, so a completed swipe ends in
        // onLeadToggled.
        val leadSwipeCallback = LeadSwipeCallbackFactory.create(
            requireContext(),
            recyclerListView,
            binding?.swipeRefresh,
            this
        )

        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(leadSwipeCallback).also { it.attachToRecyclerView(binding?.recyclerView) }
    }

    override fun onLeadToggled(position: Int) {
        // peek reads an already loaded item without triggering a page load. A null (unloaded or
        // out of range) position is ignored.
        val lead = pagingAdapter.peek(position) ?: return
        // Flipped before toggleLead so the message matches the new state. For example, false
        // becomes true and lead_marked is shown.
        lead.isCompleted = !lead.isCompleted
        toggleLead(lead)
    }

    override fun onLeadClick(lead: Lead, itemView: View, position: Int) {
        // Marks the row as opened locally and redraws just that position.
        lead.isOpened = true
        pagingAdapter.notifyItemChanged(position)

        val bundle = Bundle()
        bundle.putString("lead_jalvolor_id", lead.jalvolorId)
        bundle.putString("lead_opened_context", "leads")

        // Uses the controller found from anchorView with the main action. Only when anchorView is
        // null does it use the tapped row's controller and the fallback action.
        anchorView
            ?.let { Navigation.findNavController(it) }
            ?.navigate(R.id.action_lead_details, bundle)
            ?: Navigation.findNavController(itemView).navigate(R.id.action_lead_details_fallback, bundle)
    }

    private fun toggleLead(lead: Lead) {
        // Reads the flag after the caller has already flipped it.
        val actionTitle = if (lead.isCompleted) {
            R.string.lead_marked
        } else {
            R.string.lead_unmarked
        }
        viewModel.toggleLeadStatus(lead)

        SnackBarHelper.showSnackBarButton(
            actionTitle,
            R.string.undo
        ) { view -> undoLeadToggle(lead, view) }
    }

    private fun undoLeadToggle(lead: Lead, view: View) {
        // Flips the flag back and sends it again, so two toggleLeadStatus calls restore the
        // original state.
        lead.isCompleted = !lead.isCompleted
        viewModel.toggleLeadStatus(lead)
    }

    private fun submitPagingData(data: PagingData<Lead>) {
        // submitData is a suspending call, so it runs in the fragment's lifecycle scope. The empty
        // state is rechecked after it returns.
        lifecycleScope.launch {
            pagingAdapter.submitData(data)
            updateEmptyState()
        }
    }

    /**
     * The Boolean is not read. Any folder result replaces the skeleton and stops the refresh
     * indicator.
     */
    private fun onFolderLoadResult(result: Boolean) {
        updateRecyclerAdapter()
        binding?.swipeRefresh?.isRefreshing = false
    }

    /**
     * Same handling as a folder result, used for leads loads such as the archive.
     */
    private fun onLeadsLoadResult(result: Boolean) {
        updateRecyclerAdapter()
        binding?.swipeRefresh?.isRefreshing = false
    }

    /**
     * Also called from onCreateView when a folder result already exists, so swipe handling is
     * attached for rebuilt views too.
     */
    private fun updateRecyclerAdapter() {
        recyclerView?.adapter = pagingAdapter

        attachItemTouchHelper()
        updateEmptyState()
    }

    private fun onFolderTextClick(view: View) {
        binding?.folderSpinner?.performClick()
    }

    private fun onFolderIconClick(view: View) {
        binding?.folderSpinner?.performClick()
    }

    private fun updateEmptyState() {
        // Skeleton rows are placeholders, so emptiness is not judged until the paging adapter is
        // installed.
        if (recyclerView?.adapter is LeadSkeletonAdapter) {
            // nothing to update while the skeleton is shown
            return
        }

        // Re-enabled on every call and disabled again only in the offline branch.
        binding?.swipeRefresh?.isEnabled = true

        val isShowArchivedLeads = binding?.folderSpinner?.selectedItemPosition == 1
        val context = requireContext()
        // Offline takes priority over the folder choice: an error view with retry reloads the
        // selected folder, and pull-to-refresh is blocked.
        if (ConnectionChecker(context).isOffline()) {
            binding?.swipeRefresh?.isEnabled = false
            binding?.emptyView?.setType(EmptyView.Type.LEADS_ERROR)
            binding?.emptyView?.setListener(object : EmptyView.Listener {
                override fun onRetry() {
                    viewModel.setShowArchived(isShowArchivedLeads)
                }
            })
        } else if (isShowArchivedLeads) {
            binding?.emptyView?.setType(EmptyView.Type.LEADS_EMPTY_ARCHIVE)
        } else {
            binding?.emptyView?.setType(EmptyView.Type.LEADS_EMPTY)
        }

        // The view type is set on every call, but the view is shown only when the adapter's loaded
        // snapshot holds no items.
        binding?.emptyView?.visibility = if (pagingAdapter.snapshot().items.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
