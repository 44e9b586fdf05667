/*
 * Supplies a PersonEditViewModel for a fragment as a no-argument function, using a
 * KodeinViewModelFactory taken from the fragment's DI container.
 */
package com.jalvolor.person.presentation.edit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class ViewModelFactory(val fragment: Fragment) : () -> ViewModel {
    override fun invoke(): ViewModel {
        // Casting a fragment that is not DIAware throws ClassCastException here.
        val directDI = (fragment as DIAware).di.direct
        val viewModelFactory = directDI.instance<KodeinViewModelFactory>()

        // The provider is scoped to the fragment, so repeated calls return the same stored
        // instance.
        val viewModelProvider = ViewModelProvider(fragment, viewModelFactory)
        return viewModelProvider.get(PersonEditViewModel::class.java)
    }
}
