package com.jalvolor.projects.presentation.projectlist

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.router.screen.Screen
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsViewModel
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ProjectListInitArgs

/**
 * Job 22.1, the project list route opened in the shell: the server's open projects are listed, the
 * archive folder lists the archived ones, and a tapped project opens its details (22.2).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProjectListScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun listsTheServersProjectsAndOpensTheTappedOne() {
        standIn.login()
        // Only the open project's id is kept, because the final check compares the details screen
        // against it.
        val id = standIn.client.create("projects", project("Harbour rebuild", archived = false)).get("id").asLong
        standIn.client.create("projects", project("Old warehouse", archived = true))
        val shell = ShellScreens(rule)
        val list = shell.openRoute(Screen.ProjectList(ProjectListInitArgs("project list")))
        val viewModel = shell.routeViewModel<ProjectListViewModel>(list)

        // Waiting for "Old warehouse", which exists only as an archived project, is how the test
        // shows that folder 1 lists archived projects.
        viewModel.onEvent(ProjectListEvent.ChangeFolder(1))
        shell.waitForText("Old warehouse")
        // The list switches back to folder 0 before the tap, so that "Harbour rebuild" is on
        // screen to be clicked.
        viewModel.onEvent(ProjectListEvent.ChangeFolder(0))
        shell.click("Harbour rebuild")

        // The details view model is found through the list's handle, and the id it was opened with
        // must be the tapped project's server id.
        assertEquals(id, shell.routeViewModel<ProjectDetailsViewModel>(list).args.jalvolorId)
    }

    /**
     * The two projects differ only in title and the archived flag, and both keep status "open", so
     * the flag alone decides which folder lists each one.
     */
    private fun project(title: String, archived: Boolean) = JsonObject().apply {
        addProperty("title", title)
        addProperty("description", "")
        addProperty("board_id", 1)
        addProperty("phase_id", 1)
        addProperty("owner_id", 1)
        addProperty("add_time", "2026-12-01 10:00:00")
        addProperty("update_time", "2026-12-01 10:00:00")
        addProperty("status", "open")
        addProperty("archived", archived)
        add("customFields", JsonArray())
    }
}
