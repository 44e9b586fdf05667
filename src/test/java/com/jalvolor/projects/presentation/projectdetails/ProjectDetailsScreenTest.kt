package com.jalvolor.projects.presentation.projectdetails

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.router.screen.Screen
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ProjectDetailsInitArgs

/**
 * Job 22.2, the project details screen, its route opened in the shell for a project of the server: its
 * title field shows the project's title once the project has loaded, and the view model holds that
 * project as the screen's current and original project.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProjectDetailsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun showsTheServersProject() {
        standIn.login()
        val id = standIn.client.create("projects", JsonObject().apply {
            addProperty("title", "Harbour rebuild")
            addProperty("description", "Quay walls")
            addProperty("board_id", 1)
            addProperty("phase_id", 1)
            addProperty("owner_id", 1)
            addProperty("add_time", "2026-12-01 10:00:00")
            addProperty("update_time", "2026-12-01 10:00:00")
            addProperty("status", "open")
            add("customFields", JsonArray())
        }).get("id").asLong
        val shell = ShellScreens(rule)
        val viewModel = shell.routeViewModel<ProjectDetailsViewModel>(shell.openRoute(Screen.ProjectDetails(ProjectDetailsInitArgs(id, "project list", null))))

        shell.waitForText("Harbour rebuild")
        val state = viewModel.uiState.value
        assertEquals(false, state.fullScreenLoader)
        assertEquals(listOf(id, "Harbour rebuild", "Quay walls"), state.currentProject.let { listOf(it.id, it.title, it.description) })
        // Nothing is edited yet: the loaded project is also the original one.
        assertEquals(false, state.currentProject.hasChanges(state.originalProject))
    }
}
