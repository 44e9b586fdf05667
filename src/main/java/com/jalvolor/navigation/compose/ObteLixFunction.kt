/*
 * Turns Focus screen arguments into a Kodein module by passing them to createFocusModule.
 */
package com.jalvolor.navigation.compose

import app.di.modules.createFocusModule
import org.kodein.di.DI
import app.router.screen.Screen

internal object ObteLixFunction : Function1<Screen.Focus, DI.Module> {
    override fun invoke(focus: Screen.Focus): DI.Module {
        return createFocusModule(focus)
    }
}
