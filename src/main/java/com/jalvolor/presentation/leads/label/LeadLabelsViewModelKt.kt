/*
 * Gives LeadLabelsPickerFragment a lazily created view model typed as LeadEditingContract. On
 * first read, it takes a KodeinViewModelFactory from the fragment's DI container and asks an
 * activity-scoped ViewModelProvider for LeadEditingViewModel, so fragments of the same activity
 * share one instance. requireActivity throws if the fragment is detached at that moment.
 */
package com.jalvolor.presentation.leads.label

import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.presentation.leads.editing.viewmodels.LeadEditingViewModel
import leadediting.LeadEditingContract
import org.kodein.di.direct
import org.kodein.di.instance

fun LeadLabelsPickerFragment.leadLabelsViewModelLazy(): Lazy<LeadEditingContract> =
    lazy {
        createLeadLabelsViewModel(
            this
        )
    }

private fun createLeadLabelsViewModel(
    fragment: LeadLabelsPickerFragment,
): LeadEditingViewModel {
    val activity = fragment.requireActivity()
    val vmFactory = fragment.di.direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory

    return ViewModelProvider(
        activity,
        vmFactory
    ).get(LeadEditingViewModel::class.java)
}
