/*
 * Displays the overdue deals list in a swipe-to-refresh RecyclerView, driven by a view model
 * shared with the host activity. onCreateView inflates the binding. onViewCreated then builds the
 * adapter before it starts observing dealSummaries. Each emitted UI model sets the refresh
 * spinner, then either switches to the empty state on an error or submits the deals to the
 * adapter. Data is reloaded on every resume and on each swipe, and tapping a row opens that deal's
 * details through the router.
 */
package com.jalvolor.presentation.overdue.deal

import databinding.OverdueDealsBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.presentation.overdue.OverdueItemsViewModel
import com.jalvolor.presentation.overdue.OverdueViewModel
import deals.DealDisplayableItem
import deals.OverdueDealsUIModel
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import overdue.deals.OverdueDealsAdapter

class OverdueDealsFragment : BaseAuthedFragment() {
    // Activity-scoped view model created through the factory provided by DI
    private val viewModelLazy = lazy {
        ViewModelProvider(
            requireActivity(),
            (this as DIAware).di.direct.instance<KodeinViewModelFactory>()
        ).get(OverdueViewModel::class.java)
    }
    /**
     * The cast runs on every access, while the lazy creates the model only once. Because the lazy
     * calls requireActivity, this property must not be read before the fragment is attached.
     */
    private val viewModel: OverdueItemsViewModel
        get() = viewModelLazy.value as OverdueItemsViewModel

    /**
     * Assigned in setupRecyclerView, and handleUiModel uses it, so the adapter must exist before
     * any UI model is observed.
     */
    private lateinit var recyclerAdapterCUI: OverdueDealsAdapter

    /**
     * Every view access goes through ?., so calls made after this is cleared do nothing.
     */
    private var binding: OverdueDealsBinding? = null

    // The view model and its bindings come from the host activity's DI (OverdueItemsActivityFeature).
    override fun getModuleConfig(): (DI.Builder) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The loading view stays hidden because the swipeRefresh spinner is what shows loading.
        this.binding = OverdueDealsBinding.inflate(layoutInflater, container, false).also { binding ->
            binding.loadingView.visibility = View.GONE
        }
        return this.binding?.root
    }

    override fun onDestroy() {
        this.binding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onViewCreated, so the list is
        // reloaded each time the screen comes back.
        viewModel.refreshDeals()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This order matters: observing first could deliver a model before recyclerAdapterCUI is
        // initialized.
        setupRecyclerView()
        observeUiModel()

        binding?.swipeRefresh?.setOnRefreshListener {
            refreshDeals()
        }
    }

    private fun observeUiModel() {
        // Bound to viewLifecycleOwner so the observer is removed with the view and is not
        // duplicated when the view is recreated.
        viewModel.dealSummaries.observe(
            viewLifecycleOwner,
            Observer { onUiModelChanged(it) }
        )
    }

    private fun setupRecyclerView() {
        val context = requireContext()
        recyclerAdapterCUI = OverdueDealsAdapter(::openDealFocus)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding?.recyclerView?.adapter = recyclerAdapterCUI
    }

    private fun refreshDeals() {
        viewModel.refreshActivities(false)
    }

    private fun onUiModelChanged(uiModel: OverdueDealsUIModel?) {
        // A null model is ignored, which leaves the screen as it was.
        if (uiModel == null) return

        handleUiModel(uiModel)
    }

    private fun handleUiModel(uiModel: OverdueDealsUIModel) {
        binding?.swipeRefresh?.isRefreshing = uiModel.showLoading

        // Only a non-null result from consume() switches the screen to the empty state.
        uiModel.showError?.consume()?.let {
            showEmptyState()
        }

        // Checks isHandled() but reads the list with peekContent. A null list becomes empty and
        // null entries are dropped, so [a, null, b] is submitted as [a, b].
        uiModel.showSuccess?.takeIf { !it.isHandled() }?.let {
            showDeals(it.peekContent().orEmpty().filterNotNull())
        }
    }

    private fun showDeals(deals: List<DealDisplayableItem>) {
        binding?.recyclerView?.visibility = View.VISIBLE
        binding?.emptyView?.visibility = View.GONE
        recyclerAdapterCUI.submitDeals(deals)
    }

    private fun showEmptyState() {
        binding?.recyclerView?.visibility = View.GONE
        // The empty view's type is set before it becomes visible.
        binding?.emptyView?.setType(EmptyView.EmptyViewType.OVERDUE_DEALS_NOTHING_FOUND)
        binding?.emptyView?.visibility = View.VISIBLE
    }

    private fun openDealFocus(id: Long?) {
        // Rows without an id do nothing when tapped. "focus overdue" is passed to the router with
        // the id.
        id ?: return
        router.openDealDetailsScreen(requireActivity(), id, "focus overdue")
    }
}
