/*
 * Builds the DI module for the GarsaNorScore screen, binding FeedbackViewModel under its simple
 * class name to a provider that builds a new instance on each lookup with the argument's cesTag.
 */
package app.garsanor

import app.router.screen.Screen
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider

fun garsaNorModule(arg: Screen.GarsaNorScore) =
    DI.Module(
        name = "GarsaNorScore",
        allowSilentOverride = false
    ) {
        val className = FeedbackViewModel::class.java.simpleName

        bind<FeedbackViewModel>(tag = className) with provider {
            FeedbackViewModel(
                di = di,
                cesTag = arg.cesTag
            )
        }
    }
