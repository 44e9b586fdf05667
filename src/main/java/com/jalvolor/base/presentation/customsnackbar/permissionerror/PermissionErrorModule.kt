/*
 * Binds NetworkErrorViewModel as a singleton, tagged with its simple class name and built from two
 * injected instances, and rejects silent overrides of that binding.
 */
package com.jalvolor.base.presentation.customsnackbar.permissionerror

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

val permissionErrorModule = DI.Module(
    name = "PermissionErrorSnackbarModule",
    allowSilentOverride = false
) {
    bind<NetworkErrorViewModel>(tag = NetworkErrorViewModel::class.java.simpleName) with singleton {
        NetworkErrorViewModel(
            instance(),
            instance()
        )
    }
}
