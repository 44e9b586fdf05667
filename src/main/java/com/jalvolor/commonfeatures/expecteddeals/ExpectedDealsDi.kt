/*
 * Registers, in a DI module named "ExpectedDeals", a provider that builds a fresh
 * ExpectedDealsViewModel from the module's container on every lookup.
 */
package com.jalvolor.commonfeatures.expecteddeals

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import app.router.screen.Screen

fun expectedDealsModule(args: Screen.ExpectedDeals) = DI.Module("ExpectedDeals") {
    bind<ExpectedDealsViewModel>(ExpectedDealsViewModel::class.java.simpleName) with provider {
        ExpectedDealsViewModel(
            di = this.di,
        )
    }
}
