/*
 * Hosts the greeting view inside a fragment. It inflates the binding, registers a DI provider for
 * GreetingViewModel, and passes each greeting the view model emits to the bound GreetingView while
 * that view exists. Callers reach the view model through refreshActivities and setActivities,
 * which forward only while the fragment is added.
 */
package com.jalvolor.ui.activities.focus.greeting

import activitymodels.ActivityModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.ui.fragments.BaseFragment
import fragmentbindings.GreetingBinding
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider

class GreetingFragment : BaseFragment() {

    private var binding: GreetingBinding? = null

    /**
     * Resolved on first access, using the ViewModelFactory from this fragment's DI container.
     */
    private val viewModel: GreetingViewModelState by lazy {
        ViewModelProvider(this, (this as DIAware).di.direct.instance<ViewModelFactory>())
            .get(GreetingViewModel::class.java)
    }

    private fun observeViewModel() {
        // The binding may be null here because it is cleared in onDestroyView, so a late greeting is
        // dropped.
        viewModel.getGreeting().removeObservers(viewLifecycleOwner)
        // onStart runs each time the fragment becomes visible again, so old observers are removed
        // first. Without that, each restart would add another observer and bind every greeting
        // more than once.
        viewModel.getGreeting().observe(viewLifecycleOwner) { greeting: GreetingState? -> binding?.greeting?.bind(greeting) }
    }

    override fun createDiModule(): DI.Builder.() -> Unit = {
        bind<GreetingViewModel>(tag = GreetingViewModel::class.java.simpleName) with provider {
            GreetingViewModel(instance(), instance(), instance())
        }
    }

    fun refreshActivities() {
        // Calls that arrive while the fragment is not added are dropped instead of being
        // forwarded.
        if (isAdded) {
            viewModel.refresh()
        }
    }

    fun setActivities(activities: List<ActivityModel>) {
        if (isAdded) {
            // Guarded in the same way as refreshActivities.
            viewModel.updateActivities(activities)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GreetingBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()

        observeViewModel()
    }
}
