package com.jalvolor.commonfeatures.importcontacts

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.CoreViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * A function object so it can be passed to lazy. The view model is scoped to the activity through
 * ViewModelProvider.
 */
class ViewModelInitializer(private val activity: FragmentActivity) : () -> ViewModel {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ViewModel {
        // The activity must implement DIAware; otherwise this cast throws.
        val directDI = (activity as DIAware).di.direct
        val jvmToken = typeToken(ViewModelTypeToken().superType) as JVMTypeToken<CoreViewModel>
        // The binding resolved for the CoreViewModel token must be a ViewModelProvider.Factory, or
        // this cast throws.
        val factory = directDI.Instance(GenericJVMTypeTokenDelegate(jvmToken, CoreViewModel::class.java)) as ViewModelProvider.Factory

        return ViewModelProvider(activity, factory)[ImportContactsViewModel::class.java]
    }
}
