/*
 * Singleton function object that turns a ProjectTask screen into its DI module by delegating to
 * projectTaskModule.
 */
package com.jalvolor.navigation.compose

import app.router.screen.Screen
import app.di.modules2.projectTaskModule as projectTaskDi
import org.kodein.di.DI

object ProjectTaskDiFunction : (Screen.ProjectTask) -> DI.Module {
    override fun invoke(projectTask: Screen.ProjectTask) = projectTaskDi(projectTask)
}
