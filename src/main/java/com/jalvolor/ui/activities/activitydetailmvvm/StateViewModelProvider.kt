/*
 * Supplies the activity detail view model on demand, scoped to the given activity through the
 * androidx provider.
 */
package com.jalvolor.ui.activities.activitydetailmvvm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.jalvolor.base.presentation.core.BasePresenter
import com.jalvolor.ui.activities.activitydetailmvvm.viewmodel.ActivityDetailViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.generic

/* Creates the view model through the factory bound in the activity's DI container. */
class StateViewModelProvider(private val viewModel: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // The activity must implement DIAware, and its container must bind a BasePresenter that is
        // also a ViewModelProvider.Factory; otherwise the casts throw.
        val factoryViewModel: ViewModelProvider = ViewModelProviders.of(
            viewModel,
            (viewModel as DIAware).di.direct
                .Instance(generic<BasePresenter>()) as ViewModelProvider.Factory
        )
        // If the provider already holds an instance for this activity, it returns that instance.
        val viewModel = factoryViewModel.get(ActivityDetailViewModel::class.java)
        return viewModel
    }
}
