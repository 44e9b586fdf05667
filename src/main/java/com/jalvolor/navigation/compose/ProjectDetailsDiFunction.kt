/*
 * Produces the project details Kodein module by forwarding the screen arguments to the aliased
 * projectDetailsModule function.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.DI
import app.di.modules2.projectDetailsModule as projectDetailsDi
import app.router.screen.Screen

internal object ProjectDetailsDiFunction : Function1<Screen.ProjectDetails, DI.Module> {
    override fun invoke(projectDetails: Screen.ProjectDetails): DI.Module {
        return projectDetailsDi(projectDetails)
    }
}
