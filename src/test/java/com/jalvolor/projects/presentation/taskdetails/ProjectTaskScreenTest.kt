package com.jalvolor.projects.presentation.taskdetails

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import app.router.screen.Screen
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ProjectTaskInitArgs

/**
 * Job 22.3, the task details screen, its route opened in the shell for a new task of a project: Save
 * with a blank title warns and sends nothing; the title typed into the title field is what Save sends
 * to the server (POST tasks through ProjectDataSource), in the task's project.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProjectTaskScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun savesTheTitleTypedIntoANewTaskAndRefusesABlankOne() {
        standIn.login()
        fun tasks() = standIn.server.store.all("tasks").map { it.get("title").asString to it.get("project_id").asLong }
        val shell = ShellScreens(rule)
        val screen = shell.openRoute(Screen.ProjectTask(ProjectTaskInitArgs(null, "project details", projectId = 7L)))
        val viewModel = shell.routeViewModel<TaskDetailsViewModel>(screen)
        rule.waitUntil(60_000) { !viewModel.uiState.value.fullScreenLoader }

        shell.click("Save")
        standIn.waitFor { viewModel.uiState.value.showRequiredWarning }
        assertTrue(tasks().isEmpty())

        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Order the cranes")
        shell.click("Save")
        standIn.waitFor { tasks().isNotEmpty() }
        assertEquals(listOf("Order the cranes" to 7L), tasks())
    }
}
