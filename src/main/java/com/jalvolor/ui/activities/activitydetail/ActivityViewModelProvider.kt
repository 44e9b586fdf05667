package com.jalvolor.ui.activities.activitydetail

import androidx.fragment.app.t_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.ui.activities.activitydetail.viewmodel.ActivityDetailViewModel
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import typetokens.DIContainer

/**
 * Supplies the ActivityDetailViewModel scoped to host each time it is invoked.
 */
internal class ActivityViewModelProvider(private val host: t_2) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // Throws ClassCastException when host does not implement DIAware.
        val di: DIContainer = (host as DIAware).di.direct
        // The factory is resolved from the DI container by its full generic type
        val viewModelFactory: KodeinViewModelFactory = di.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(ViewStateTypeToken().superType) as JVMTypeToken<KodeinViewModelFactory>,
                KodeinViewModelFactory::class.java
            )
        )
        // Returns the instance already kept for host when one exists, so the factory only builds
        // on first request.
        return ViewModelProvider(host, viewModelFactory)[ActivityDetailViewModel::class.java]
    }
}
