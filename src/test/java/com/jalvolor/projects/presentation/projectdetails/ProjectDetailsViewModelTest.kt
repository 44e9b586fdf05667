package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.StartedJalvolorApp
import app.di.modules2.projectDetailsModule
import app.router.screen.Screen
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import router.args.ProjectDetailsInitArgs

/**
 * Job 22.2, the project details: opened for a project of the server, the view model (built by the
 * program's projectDetailsModule) loads that project as the screen's current and original project.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProjectDetailsViewModelTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun loadsTheServersProject() {
        val session = standIn.login()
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
        val args = ProjectDetailsInitArgs(id, "project list", null)
        val di = DI {
            extend(session.di)
            import(projectDetailsModule(Screen.ProjectDetails(args)))
        }

        val viewModel = di.direct.instance<ProjectDetailsViewModel>(tag = ProjectDetailsViewModel::class.java.simpleName)
        val deadline = System.currentTimeMillis() + 20_000
        while (viewModel.uiState.value.fullScreenLoader && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }

        val state = viewModel.uiState.value
        assertEquals(false, state.fullScreenLoader)
        assertEquals(listOf(id, "Harbour rebuild", "Quay walls"), state.currentProject.let { listOf(it.id, it.title, it.description) })
        // Nothing is edited yet: the loaded project is also the original one.
        assertEquals(false, state.currentProject.hasChanges(state.originalProject))
    }
}
