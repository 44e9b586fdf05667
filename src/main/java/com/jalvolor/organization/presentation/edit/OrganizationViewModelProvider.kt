/*
 * Obtains the fragment-scoped OrganizationEditViewModel through a factory pulled from the
 * fragment's Kodein container; provide() narrows the generic ViewModel back to that type.
 */
package com.jalvolor.organization.presentation.edit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.CoreViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

internal class OrganizationViewModelProvider(private val fragment: Fragment) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // Throws ClassCastException unless the fragment is DIAware and the bound CoreViewModel
        // also implements ViewModelProvider.Factory.
        val viewModelFactory = (fragment as DIAware).di.direct.instance<CoreViewModel>() as ViewModelProvider.Factory

        return ViewModelProvider(
            fragment,
            viewModelFactory
        )[OrganizationEditViewModel::class.java]
    }
}

internal fun OrganizationViewModelProvider.provide(): OrganizationEditViewModel = invoke() as OrganizationEditViewModel
