/*
 * Creates the presenter for `PersonEditActivity` on its first use, pulling a view model factory
 * from the activity's DI and returning the activity-scoped `CustomFieldViewModel`.
 */
package com.jalvolor.person.presentation.edit

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

internal class ViewModelInitializer(private val activity: FragmentActivity) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // The activity must be `DIAware`, and its bound `CoreViewModel` must also be a
        // `ViewModelProvider.Factory`; otherwise these casts throw `ClassCastException`.
        val vmFactory = (activity as DIAware).di.direct.instance<CoreViewModel>() as ViewModelProvider.Factory

        return ViewModelProvider(
            activity,
            vmFactory,
        ).get(
            CustomFieldViewModel::class.java,
        )
    }
}
