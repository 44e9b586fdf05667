/*
 * Builds AddressFieldViewModelImpl in the host activity's ViewModelStore, using a factory from the
 * fragment's Kodein DI, so every fragment in that activity shares one instance.
 */
package com.jalvolor.base.presentation.view.customfield

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.base.presentation.view.customfield.viewmodel.AddressFieldViewModelImpl
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal class SharedAddressViewModelProvider(private val fragment: Fragment):
    () -> ViewModel {
    // Creates the view model scoped to the hosting activity, using the factory from the fragment's DI
    override fun invoke(): ViewModel {
        // Throws IllegalStateException if the fragment is not attached, so this must not run
        // before attach.
        val activity = fragment.requireActivity()
        // Throws ClassCastException if the fragment does not implement DIAware.
        val directDi = (fragment as DIAware).di.direct
        @Suppress("UNCHECKED_CAST")
        val token = typeToken(AddressViewModelTypeToken().superType) as JVMTypeToken<BaseViewModel>
        val factory = directDi
            .Instance(GenericJVMTypeTokenDelegate(token, BaseViewModel::class.java)) as ViewModelProvider.Factory
        // Keyed by the implementation class, so callers must look it up by
        // AddressFieldViewModelImpl to get this shared instance.
        return ViewModelProvider(activity, factory).get(AddressFieldViewModelImpl::class.java)

    }
}
