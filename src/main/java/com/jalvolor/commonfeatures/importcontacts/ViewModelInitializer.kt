/*
 * Builds the ImportContactsViewModel for an activity. It resolves KodeinViewModelFactory from the
 * activity's DI, then asks a ViewModelProvider scoped to that activity for the instance, which the
 * provider keeps across configuration changes. The activity must implement DIAware, or the cast
 * throws.
 */
package com.jalvolor.commonfeatures.importcontacts

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class ViewModelInitializer(private val activity: FragmentActivity) : () -> ViewModel {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ViewModel {
        val directDI = (activity as DIAware).di.direct
        val factory: ViewModelProvider.Factory = directDI.instance<KodeinViewModelFactory>()

        return ViewModelProvider(activity, factory)[ImportContactsViewModel::class.java]
    }
}
