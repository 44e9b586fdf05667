/*
 * Builds a Kodein module named "Linking" that creates a new LinkingViewModel on each request,
 * passing it the DI container and the screen's init args.
 */
package com.jalvolor.commonfeatures.linkingview

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import app.router.screen.Screen.LinkingScreen

fun linkingModule(args: LinkingScreen): DI.Module = DI.Module(name = "Linking") {
    bind<LinkingViewModel>(tag = LinkingViewModel::class.java.simpleName) with provider {
        LinkingViewModel(
            di,
            args.initArgs
        )
    }
}
