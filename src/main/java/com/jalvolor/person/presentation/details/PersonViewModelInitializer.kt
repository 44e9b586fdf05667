/*
 * Creates the PersonDetailsViewModel scoped to the fragment's activity. The
 * ViewModelProvider.Factory comes from the fragment's Kodein container, looked up by the
 * BaseViewModel type token.
 */
package com.jalvolor.person.presentation.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

class PersonViewModelInitializer(private val fragment: Fragment) :
    () -> ViewModel {

    override fun invoke(): ViewModel {
        val activity = fragment.requireActivity()
        // The fragment must implement DIAware, or this cast throws.
        val directDI = (fragment as DIAware).di.direct
        // superType gives the reflected BaseViewModel type as a JVM token.
        val typeToken = typeToken(BaseViewModelTypeToken().superType) as JVMTypeToken<BaseViewModel>
        // The bound instance must be a ViewModelProvider.Factory, or the cast throws.
        val factory = directDI.Instance(
            GenericJVMTypeTokenDelegate(typeToken, BaseViewModel::class.java)
        ) as ViewModelProvider.Factory
        // Other fragments of the same activity get this instance back.
        return ViewModelProvider(activity, factory).get(PersonDetailsViewModel::class.java)
    }
}
