/*
 * Maps focus configuration screen arguments to a Kodein module by delegating to
 * createFocusConfigModule.
 */
package com.jalvolor.navigation.compose

import app.di.modules.createFocusConfigModule
import org.kodein.di.DI
import app.router.screen.Screen

internal object FocusConfigDiFunction : Function1<Screen.FocusConfig, DI.Module> {
    override fun invoke(focusConfig: Screen.FocusConfig): DI.Module {
        return createFocusConfigModule(focusConfig)
    }
}
