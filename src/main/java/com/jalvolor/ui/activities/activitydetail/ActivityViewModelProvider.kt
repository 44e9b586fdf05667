/*
 * Supplies the detail screen's view model whenever it is invoked. Each call takes a view model
 * factory from the host's DI container and asks a ViewModelProvider scoped to the host for an
 * ActivityDetailViewModel.
 */
package com.jalvolor.ui.activities.activitydetail

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.ui.activities.activitydetail.viewmodel.ActivityDetailViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.DirectDI

internal class ActivityViewModelProvider(private val host: FragmentActivity) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // The cast throws if the host is not DIAware.
        val di: DirectDI = (host as DIAware).di.direct
        // The factory is resolved from the DI container by its type
        val viewModelFactory: KodeinViewModelFactory = di.instance()
        // The provider is scoped to the host, so repeated calls return the same instance while the
        // host lives.
        return ViewModelProvider(host, viewModelFactory)[ActivityDetailViewModel::class.java]
    }
}
