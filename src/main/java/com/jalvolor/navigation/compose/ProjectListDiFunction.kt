/*
 * Builds the project list Kodein module by passing the screen arguments to the aliased
 * projectListModule function.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.DI
import app.di.modules2.projectListModule as projectListDi
import app.router.screen.Screen

internal object ProjectListDiFunction : Function1<Screen.ProjectList, DI.Module> {
    override fun invoke(projectList: Screen.ProjectList): DI.Module {
        return projectListDi(projectList)
    }
}
