/*
 * Registers AccountRestrictionsViewModel in a Kodein module and exposes restrictionsDiModule,
 * which imports that module into any DI builder it is applied to.
 */
package com.jalvolor.commonfeatures.restrictions

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

private val accountRestrictionsModule = DI.Module("AccountRestrictionsModule") {
    bindDependencies()
}

val restrictionsDiModule: DI.Builder.() -> Unit = { installModule() }

private fun DI.Builder.installModule() {
    import(accountRestrictionsModule)
}

private fun DI.Builder.bindDependencies() {
    // This is a singleton tagged with the class's simple name, so lookups must use that tag and
    // all of them share one instance.
    bind<AccountRestrictionsViewModel>(AccountRestrictionsViewModel::class.java.simpleName) with singleton {
        AccountRestrictionsViewModel(
            companyRepository = instance(),
            userSelfRepository = instance(),
            coroutineContextProvider = instance()
        )
    }
}
