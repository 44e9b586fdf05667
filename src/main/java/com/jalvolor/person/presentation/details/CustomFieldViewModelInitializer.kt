/*
 * Creates the CustomFieldEditViewModel scoped to the fragment's activity. The
 * ViewModelProvider.Factory comes from the fragment's Kodein container, looked up by the
 * BaseViewModel type token.
 */
package com.jalvolor.person.presentation.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldEditViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

class CustomFieldViewModelInitializer(private val fragment: Fragment) :
        () -> ViewModel {

    override fun invoke(): ViewModel {
        val activity = fragment.requireActivity()
        // The fragment must implement DIAware, or this cast throws.
        val directDI = (fragment as DIAware).di.direct
        // superType gives the reflected BaseViewModel type, which is wrapped as a JVM token for
        // the lookup.
        val typeToken = typeToken(CustomFieldBaseViewModelTypeToken().superType) as JVMTypeToken<BaseViewModel>
        // The instance bound to this type must be a ViewModelProvider.Factory, or the cast throws.
        val factory = directDI.Instance(
                GenericJVMTypeTokenDelegate(typeToken, BaseViewModel::class.java)
        ) as ViewModelProvider.Factory
        // Keyed on the activity's store, so later calls from the same activity return the existing
        // instance.
        return ViewModelProvider(activity, factory).get(
                CustomFieldEditViewModel::class.java)
    }
}
