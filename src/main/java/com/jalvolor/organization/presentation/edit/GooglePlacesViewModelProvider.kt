/*
 * Supplies the fragment-scoped PlacesSearchViewModel through a factory pulled from the fragment's
 * Kodein container; provide() narrows the generic result back to the concrete type.
 */
package com.jalvolor.organization.presentation.edit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Creates the [PlacesSearchViewModel] with the factory taken from the DI container.
 */
internal class GooglePlacesViewModelProvider(private val fragment: Fragment) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // Throws ClassCastException unless the fragment is DIAware and the bound CoreViewModel
        // also implements ViewModelProvider.Factory.
        val viewModelFactory = (fragment as DIAware).di.direct.instance<CoreViewModel>() as ViewModelProvider.Factory

        // Scoped to the fragment, repeated calls return the same instance while its ViewModelStore
        // lives.
        return ViewModelProvider(
            fragment,
            viewModelFactory
        )[PlacesSearchViewModel::class.java]
    }
}

internal fun GooglePlacesViewModelProvider.provide(): PlacesSearchViewModel = invoke() as PlacesSearchViewModel
