/*
 * Binds OnboardingChecklistViewModel as a singleton built from three injected instances and tagged
 * with its simple class name, in a private module that only gettingStartedModuleImport exposes.
 */
package com.jalvolor.commonfeatures.onboarding

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

val gettingStartedModuleImport: DI.Builder.() -> Unit = {
    import(gettingStartedModule)
}

private val gettingStartedModule = DI.Module("GettingStartedModule") {
    bind<OnboardingChecklistViewModel>(tag = OnboardingChecklistViewModel::class.java.simpleName) with singleton {
        OnboardingChecklistViewModel(
            instance(),
            instance(),
            instance()
        )
    }
}
