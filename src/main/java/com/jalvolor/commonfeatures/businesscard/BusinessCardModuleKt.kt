/*
 * Builds the Kodein module for one business-card screen; each lookup of the tagged
 * BusinessCardViewModel creates a fresh instance from the screen's args.
 */
package com.jalvolor.commonfeatures.businesscard

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import app.router.screen.Screen

fun businessCardModule(args: Screen.BusinessCard) = DI.Module("BusinessCard") {
    bindViewModel(args = args)
}

private fun DI.Builder.bindViewModel(args: Screen.BusinessCard) {
    bind<BusinessCardViewModel>(tag = BusinessCardViewModel::class.java.simpleName) with provider {
        BusinessCardViewModel(di, args.args)
    }
}
