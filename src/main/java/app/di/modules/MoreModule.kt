/*
 * Wraps, in a new module named "More", an import of a shared module that binds
 * PreferencesViewModel with a provider, so each retrieval builds a fresh view model from the
 * container.
 */
package app.di.modules

import app.router.screen.Screen

import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider

private val moreModule =
    DI.Module(name = "MoreModule") {
        configureMoreModule(this)
    }

// Builds a new module on every call; args is not used.
fun createMoreModule(args: Screen.MoreScreen): DI.Module {
    return DI.Module(name = "More", init = {
        applyModule(this)
    })
}

private fun applyModule(module: DI.Builder) {
    module.import(moreModule)
}

private fun configureMoreModule(module: DI.Builder) {
    // Retrieval must use the class simple name as the tag.
    module.bind<PreferencesViewModel>(
        tag = PreferencesViewModel::class.java.simpleName
    ) with module.provider {
        PreferencesViewModel(di)
    }
}
