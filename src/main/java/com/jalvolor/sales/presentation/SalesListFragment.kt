/*
 * Shows the sales items of one person or organization in a list and opens a deal or lead when an
 * item is tapped. onCreateView inflates the binding, onViewCreated builds the adapter and observes
 * the view model's pages, and onResume reads the screen arguments and asks the view model to load
 * data. The binding must exist before onViewCreated touches it, and the lazily created view model
 * is shared by these callbacks.
 */
package com.jalvolor.sales.presentation

import adapters.SalesAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import arguments.ArgumentsParser
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.util.OfflineUiUtil
import databinding.SalesListBinding
import injection.SalesDiModule
import logging.ErrorLogger
import model.ItemType
import navigation.DetailsType
import navigation.LeadDetails
import navigation.ScreenDetails
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import views.hide
import views.show

internal class SalesListFragment : BaseAuthedFragment() {

    /**
     * Injected helper that is handed to the adapter.
     */
    private val offlineUiUtil by instance<OfflineUiUtil>()

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    private lateinit var binding: SalesListBinding

    // The view model comes from the factory bound in the DI container
    private val viewModel by lazy {
        val factory = di.direct.instance<ViewModelFactory>()
        // Scoped to this fragment, so the factory is used only when no view model exists yet for
        // it.
        ViewModelProvider(this, factory).get(SalesListViewModel::class.java)
    }

    override val diBindings: DI.b_2.() -> Unit
        get() = SalesDiModule.bindings()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SalesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the data; a result that is not
        // ScreenDetails throws on the cast.
        val details = ArgumentsParser.parse(this, arguments) as ScreenDetails
        // A null id skips loading, which leaves the list views as they are; any other type is only
        // logged.
        when (details.type()) {
            DetailsType.PERSON -> details.personId()?.toLong()?.let { viewModel.loadPerson(it) }
            DetailsType.ORGANIZATION -> details.organizationId()?.toLong()?.let {
                viewModel.loadOrganization(
                    it
                )
            }
            else -> ErrorLogger.log(RuntimeException("Unrecognized details screen: ${details.type()}"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap on an item without an id does nothing; deals get the numeric id and a fixed source
        // label, leads get the raw id inside LeadDetails, and other item types are ignored.
        val adapter = SalesAdapter(requireContext(), offlineUiUtil) { item ->
            item.id()?.toLong()?.let {
                when (item.type()) {
                    ItemType.DEAL -> detailsNavigator().openDeal(
                        requireActivity(),
                        it,
                        "person detail"
                    )
                    ItemType.LEAD -> detailsNavigator().openLead(
                        requireActivity(),
                        LeadDetails(
                            leadId = item.id(),
                            true,
                            eventTrackingPrefix = ""
                        ),
                    )
                    else -> Unit
                }
            }
        }
        binding.salesList.adapter = adapter
        // Bound to the view lifecycle so the observer is dropped when the view is destroyed; an
        // empty list shows the empty view instead of the list.
        viewModel.pages.observe(
            viewLifecycleOwner
        ) { items ->
            if (items.isEmpty()) {
                binding.progressBar.hide()
                binding.salesList.hide()
                binding.salesEmptyView.show()
            } else {
                binding.progressBar.hide()
                binding.salesList.show()
                binding.salesEmptyView.hide()
                // The callback runs only after the adapter has applied the new list.
                adapter.submitList(items) {
                    binding.salesList.w1(0)
                }
            }
        }
    }
}
