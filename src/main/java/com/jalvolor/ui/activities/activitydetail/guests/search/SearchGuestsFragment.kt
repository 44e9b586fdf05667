/*
 * Lets the user search for guests and add one to the activity. Typed constraints from the
 * SearchView are debounced through scheduleSearch and applySearch, which pass the latest one to
 * the fragment-scoped search ViewModel and to the adapter for highlighting. The ViewModel's
 * uiState drives renderUiModel, which toggles the refresh spinner, clears the list on
 * NoDataFoundException and submits results to the adapter. Tapping a guest hands it to the
 * activity-scoped guests ViewModel and goes back.
 */
package com.jalvolor.ui.activities.activitydetail.guests.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.modules.initializer
import app.resources3.ResourceIds
import app.search.SearchGuestsViewModel
import app.search.SearchUiModel
import app.theme.ColorRes
import app.theme.resolveIntAttr
import app.ui.binding.ListScreenBinding
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import app.grouping.GroupedItem
import com.jalvolor.base.presentation.view.search.SearchView
import com.jalvolor.models.SearchConstraint
import com.jalvolor.models.exceptions.NoDataFoundException
import com.jalvolor.ui.activities.activitydetail.guests.GuestsViewModel
import com.jalvolor.ui.activities.activitydetail.guests.GuestsViewModelContract
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.generic
import util.hideKeyboard

/**
 * Fragment to search for activity guest "persons"
 */
class SearchGuestsFragment : BaseAuthedFragment() {

    /**
     * Obtained lazily from the activity's ViewModelProvider, so any other fragment of the same
     * activity that asks for GuestsViewModel gets this same instance.
     */
    private val activityViewModel: GuestsViewModelContract by lazy(
        ActivityViewModelInitializer(this)
    )
    /**
     * Scoped to this fragment rather than to the activity.
     */
    private val searchViewModel: SearchGuestsViewModel by lazy(SearchViewModelInitializer(this))
    private var binding: ListScreenBinding? = null
    /**
     * Time of the most recent constraint change; applySearch compares against it to drop stale
     * scheduled searches.
     */
    private var lastSearchTime: Instant? = null

    // region viewmodels

    private class ActivityViewModelInitializer(private val fragment: Fragment) :
        () -> GuestsViewModel {

        override fun invoke(): GuestsViewModel {
            val context = fragment.requireActivity()
            // Casts the fragment to DIAware; the KodeinViewModelFactory comes from its DI
            // container.
            val kodein = (fragment as DIAware).di
            val factory: KodeinViewModelFactory =
                kodein.direct.Instance(generic<KodeinViewModelFactory>())
            val viewModelProvider = ViewModelProvider(context, factory)
            return viewModelProvider.get(GuestsViewModel::class.java)
        }
    }

    private class SearchViewModelInitializer(private val fragment: Fragment) :
        () -> GuestsSearchViewModel {

        override fun invoke(): GuestsSearchViewModel {
            val kodein = (fragment as DIAware).di
            val factory: KodeinViewModelFactory =
                kodein.direct.Instance(generic<KodeinViewModelFactory>())
            val viewModelProvider = ViewModelProvider(fragment, factory)
            return viewModelProvider.get(GuestsSearchViewModel::class.java)
        }
    }


    // endregion

    // region error and state handling

    private fun handleError(exception: Exception) {
        // Only NoDataFoundException is handled, by showing an empty list; any other exception is
        // ignored.
        when (exception) {
            is NoDataFoundException -> {
                (binding?.recyclerView?.adapter as SearchGuestsRecyclerAdapter).submitList(
                    emptyList()
                )
            }
        }
    }

    // endregion

    // region UI interaction

    override fun getModuleConfig(): (DI.Builder) -> Unit {
        return initializer
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ListScreenBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding is dropped here and later access goes
        // through binding?.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchView()
        setupRecyclerView()
        if (savedInstanceState == null) {
            // Perform initial data load only if state was not restored
            searchViewModel.refresh()
        }
        // Observed on every view creation, so a restored fragment still renders whatever uiState
        // emits.
        searchViewModel.uiState.observe(viewLifecycleOwner)
        { it?.let { renderUiModel(uiModel = it) } }
    }

    private fun renderUiModel(uiModel: SearchUiModel) {
        binding?.swipeRefresh?.isRefreshing = uiModel.isLoading
        // The error is read with consume() and the results with peekContent(); when both are set,
        // the error is handled before the list is submitted.
        uiModel.error?.consume()?.let { handleError(it) }
        uiModel.success?.peekContent()?.let { showGuests(guests = it) }
    }

    private fun showGuests(guests: List<GroupedItem>) {
        (binding?.recyclerView?.adapter as SearchGuestsRecyclerAdapter).submitList(guests)
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.setHasFixedSize(true)
        // Picking a guest adds it to the activity ViewModel and then navigates back, closing the
        // search.
        binding?.recyclerView?.adapter = SearchGuestsRecyclerAdapter { guestItem ->
            activityViewModel.addGuest(guestItem = guestItem)
            fragmentReplacer?.onBackPressed()
        }
    }

    private fun setupSearchView() {
        val activity = requireActivity()
        hideKeyboard(activity)
        val context = requireContext()
        val tintColor = context.resolveIntAttr(ColorRes.iconColor)
        val textColor = context.resolveIntAttr(ColorRes.hintTextColor)
        val searchView = binding?.searchView
        searchView?.run {
            requestSearchFocus()
            backButton?.setColorFilter(tintColor)
            searchCloseButton?.setColorFilter(tintColor)
            searchEditText?.setHintTextColor(textColor)
            searchEditText?.setHint(ResourceIds.searchGuestsHint)
            // Each constraint change only schedules a search; the actual query waits for the
            // debounce.
            setOnConstraintChangeListener(object : SearchView.OnConstraintChangeListener {
                override fun onConstraintChanged(searchConstraint: SearchConstraint) {
                    scheduleSearch(searchConstraint = searchConstraint)
                }
            })
            backButton?.setOnClickListener { fragmentReplacer?.onBackPressed() }
        }
    }

    /**
     * Each call restarts the debounce clock and starts its own delayed coroutine; earlier
     * coroutines are not cancelled but find lastSearchTime moved and do nothing.
     */
    private fun scheduleSearch(searchConstraint: SearchConstraint) {
        lastSearchTime = Instant.now()
        lifecycleScope.launch {
            delay(SEARCH_DELAY_INTERVAL)
            applySearch(searchConstraint = searchConstraint)
        }
    }

    private fun applySearch(searchConstraint: SearchConstraint) {
        // Searches arriving while the fragment is below STARTED are dropped, not retried.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val now = Instant.now()
            val duration = Duration.between(lastSearchTime, now)
            // Only the coroutine of the latest change passes: with changes at 0 ms and 300 ms, the
            // first wakes at 400 ms and sees 100 ms, so it skips; the second wakes at 700 ms and
            // sees 400 ms, so it searches.
            if (duration.toMillis() >= SEARCH_DELAY_INTERVAL) {
                // The query goes to the ViewModel and the same constraint to the adapter, which
                // uses it when rows are next bound.
                searchViewModel.search(searchConstraint = searchConstraint)
                (binding?.recyclerView?.adapter as SearchGuestsRecyclerAdapter).searchConstraint =
                    searchConstraint
            }
        }
    }

    // endregion

    // region companion

    companion object {

        @JvmStatic
        fun newInstance(): SearchGuestsFragment {
            return SearchGuestsFragment()
        }

        private val TAG = SearchGuestsFragment::class.java.simpleName
        /**
         * 400 ms, used both as the coroutine delay and as the minimum quiet time in applySearch.
         */
        private const val SEARCH_DELAY_INTERVAL: Long = 200 * 2 // ms
    }

    // endregion
}
