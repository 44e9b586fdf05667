/*
 * Fills the pipeline filter drawer, a list of filter choices with apply and close buttons. It
 * shares its view model with the hosting activity. Clicks go both to the host, when the host
 * implements FilterDrawerLayout.FilterDrawerListener, and to the view model. View-model streams
 * fill the adapter, restore the checked row and toggle the progress view. The binding exists only
 * between onCreateView and onDestroyView, and every use goes through a null-safe call.
 */
package com.jalvolor.ui.fragments

import adapters.FilterContentPipelineAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.filter.FilterDrawerLayout
import com.jalvolor.ui.pipeline.PipelinePresenter
import com.jalvolor.ui.pipeline.PipelineViewModel
import databinding.PipelineFilterMenuBinding
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.generic

class PipelineFilterMenuFragment : BaseFragment() {

    private var binding: PipelineFilterMenuBinding? = null

    // Shared with the hosting activity
    private val viewModel: PipelinePresenter by lazy {
        // requireActivity throws if the fragment is detached, so first access must happen while
        // attached, as it does in onViewCreated and in the click handlers.
        val activity = requireActivity()
        val factory: ViewModelProvider.Factory =
            (this as DIAware).di.direct.Instance(generic<ViewModelFactory>())
        ViewModelProvider(activity, factory).get(PipelineViewModel::class.java)
    }

    private var filterListener: FilterDrawerLayout.FilterDrawerListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the listener still works, but then clicks reach only the
        // view model.
        if (context is FilterDrawerLayout.FilterDrawerListener) {
            filterListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        filterListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PipelineFilterMenuBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding releases the destroyed view hierarchy, and later null-safe calls on
        // it become no-ops.
        binding = null
    }

    private fun setupClickListeners() {
        // The host is told before the view model applies the filter.
        binding?.applyView?.setOnClickListener {
            filterListener?.applyFilters()
            viewModel.applyFilter()
        }

        binding?.closeView?.setOnClickListener {
            filterListener?.closeDrawer()
        }
    }

    private fun setupList() {
        binding?.listView?.let {
            // The adapter starts empty; its items arrive later through filterItems.
            it.adapter = FilterContentPipelineAdapter(requireContext(), ArrayList())
        }

        binding?.listView?.setOnItemClickListener { _, _, _, _ ->
            filterListener?.closeDrawer()
            binding?.listView?.let {
                // checkedItemPosition is valid only in single-choice mode; otherwise ListView
                // reports INVALID_POSITION (-1).
                viewModel.onItemChecked(it.checkedItemPosition)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupList must run before the filterItems callback below, because that callback casts
        // the list adapter to FilterContentPipelineAdapter.
        setupList()
        setupClickListeners()

        viewModel.filterItems.j(viewLifecycleOwner) { item ->
            item ?: return@j
            val adapter = binding?.listView?.adapter as FilterContentPipelineAdapter
            adapter.setItems(item)
        }
        viewModel.checkedItem.j(viewLifecycleOwner) { item ->
            item ?: return@j
            // Checks the row and scrolls to it, so the selection held by the view model is shown
            // again after the view is recreated.
            binding?.listView?.setItemChecked(item.position, true)
            binding?.listView?.smoothScrollToPosition(item.position)
        }
        viewModel.loading.j(viewLifecycleOwner) { loading ->
            if (loading == true) {
                binding?.progress?.q()
            } else {
                binding?.progress?.j()
            }
        }
    }
}
