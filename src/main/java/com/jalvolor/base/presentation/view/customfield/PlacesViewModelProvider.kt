/*
 * Builds PlacesViewModel in the fragment's own ViewModelStore, using a ViewModelProvider.Factory
 * taken from the fragment's Kodein DI.
 */
package com.jalvolor.base.presentation.view.customfield

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.view.googleplaces.PlacesViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal class PlacesViewModelProvider(private val fragment: Fragment):
    () -> ViewModel {
    // Creates the view model scoped to the fragment, using the factory from the fragment's DI
    override fun invoke(): ViewModel {
        // Throws ClassCastException if the fragment does not implement DIAware.
        val directDi = (fragment as DIAware).di.direct
        // The token comes from the TypeReference's superType, and the factory is bound under the
        // generic BaseViewModel type.
        @Suppress("UNCHECKED_CAST")
        val token = typeToken(PlacesViewModelTypeToken().superType) as JVMTypeToken<BaseViewModel>
        val factory = directDi
            .Instance(GenericJVMTypeTokenDelegate(token, BaseViewModel::class.java)) as ViewModelProvider.Factory
        // Returns the instance already in the store if there is one, so the factory is used only
        // on first creation.
        return ViewModelProvider(fragment, factory).get(PlacesViewModel::class.java)
    }
}
