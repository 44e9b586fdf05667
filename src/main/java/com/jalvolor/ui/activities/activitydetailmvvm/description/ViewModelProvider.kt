/*
 * Supplies the description editor view model on demand, scoped to the given activity.
 */
package com.jalvolor.ui.activities.activitydetailmvvm.description

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.jalvolor.base.presentation.core.StateViewModelFactory
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.generic

/* Creates the view model through the factory bound in the activity's DI container. */
class ViewModelProvider(private val stateViewModel: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // Requires a DIAware activity whose container binds StateViewModelFactory as a
        // ViewModelProvider.Factory; otherwise the casts throw.
        val factoryViewModel: androidx.lifecycle.ViewModelProvider = ViewModelProviders.of(
            stateViewModel,
            (stateViewModel as DIAware).di.direct
                .Instance(generic<StateViewModelFactory>()) as androidx.lifecycle.ViewModelProvider.Factory
        )
        // A later call returns the instance already kept for this activity.
        val viewModel = factoryViewModel.get(DescriptionEditorViewModelImpl::class.java)
        return viewModel
    }
}
