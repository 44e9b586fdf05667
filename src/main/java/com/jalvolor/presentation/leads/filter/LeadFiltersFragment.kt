/*
 * Shows the lead filter list in a filter drawer and sends user actions to an activity-scoped
 * LeadFiltersViewModel. It also notifies the parent fragment when that fragment implements
 * FilterDrawerLayout.DrawerLayoutListener. onViewCreated sets up the list and buttons, then
 * observes filters, selection and loading to refill the adapter, check the selected row and toggle
 * the progress indicator. The binding exists only between onCreateView and onDestroyView, and the
 * listener only between onAttach and onDetach.
 */
package com.jalvolor.presentation.leads.filter

import Da.LeadFiltersBinding
import Ia.LeadFiltersDiConfig
import R7.FilterItem
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.view.filter.FilterDrawerLayout
import com.jalvolor.presentation.leads.list.LeadFiltersViewModel
import org.kodein.di.DI
import org.kodein.di.d_2
import org.kodein.di.e_2
import org.kodein.type.JVMTypeToken
import org.kodein.type.u_2

class LeadFiltersFragment : BaseAuthedFragment() {
    private var binding: LeadFiltersBinding? = null
    private var drawerListener: FilterDrawerLayout.DrawerLayoutListener? = null
    @Suppress("UNCHECKED_CAST")
    private val viewModel: LeadFiltersViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            e_2.g((this as d_2).di).Instance(
                org.kodein.type.d_2(
                    u_2.e(ViewModelTypeToken().a()) as JVMTypeToken<BaseViewModel>, BaseViewModel::class.java
                )
            ) as ViewModelProvider.Factory
        ).get(LeadFiltersViewModel::class.java)
    }

    override fun getDiBuilderConfig(): (DI.b_2) -> Unit {
        return LeadFiltersDiConfig.diBuilderConfig()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the parent does not implement the interface, the listener stays null and every drawer
        // callback below is skipped.
        if (parentFragment is FilterDrawerLayout.DrawerLayoutListener) {
            drawerListener = parentFragment as FilterDrawerLayout.DrawerLayoutListener
        }
    }

    override fun onDetach() {
        super.onDetach()

        drawerListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        return LeadFiltersBinding
            .inflate(inflater, container, false)
            .also { this.binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy isn't held while the fragment lives
        // on.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the filters observer, which casts the list's adapter to
        // FilterContentLeadAdapter and would throw if no adapter were set.
        setupList()
        bindClickListeners()

        // Observe filters submits
        viewModel.filters.observe(
            viewLifecycleOwner
        ) {
            (binding?.filterList?.adapter as FilterContentLeadAdapter)
                .setItems(it)
        }

        // Observe state
        viewModel.selection.observe(
            viewLifecycleOwner
        ) {
            binding?.filterList?.setItemChecked(it.position(), true)
            binding?.filterList?.smoothScrollToPosition(it.position())
        }

        // Observe progress state
        viewModel.loading.observe(
            viewLifecycleOwner
        ) { loading ->
            if (loading == true) {
                // Only an explicit true shows the indicator; false or null hides it.
                binding?.progressIndicator?.show()
            } else {
                binding?.progressIndicator?.hide()
            }
        }
    }

    private fun setupList() {
        binding?.filterList?.apply {
            // Starts empty; rows arrive only through the filters observer calling setItems.
            adapter = FilterContentLeadAdapter(requireContext(), mutableListOf<FilterItem>())
        }
        binding?.filterList?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            onListItemClicked(
                parent,
                view,
                position,
                id
            )
        }
    }

    private fun bindClickListeners() {
        binding?.applyButton?.setOnClickListener { onApplyClicked(it) }
        binding?.clearButton?.setOnClickListener { onClearClicked(it) }
    }

    /**
     * Triggered when user clicks on "Apply" button.
     *
     * @param view the view on which the click happened.
     */
    private fun onApplyClicked(view: View) {
        // With no listener, only applyFilters runs.
        drawerListener?.onFilterApplied()

        drawerListener?.onFilterReset()

        viewModel.applyFilters()
    }

    /**
     * Triggered when user clicks on "Clear" button.
     *
     * @param view the view on which the click happened.
     */
    private fun onClearClicked(view: View) {
        // Only notifies the listener; the view model is not touched here.
        drawerListener?.onFilterCleared()
    }

    private fun onListItemClicked(
        parent: AdapterView<*>, view: View, position: Int, id: Long
    ) {
        // This call fires even without a binding, but onFilterReset and selectItem run only while
        // filterList exists.
        drawerListener?.onFilterCleared()

        binding?.filterList?.let { list ->
            val currentPosition: Int = list.checkedItemPosition

            drawerListener?.onFilterReset()

            // Passes the list's checked position, not the clicked position argument; ListView
            // reports -1 when nothing is checked, and that value is passed on unchanged.
            viewModel.selectItem(currentPosition)
        }
    }
}
