package com.jalvolor.projects.presentation.projectlist

import com.jalvolor.StartedJalvolorApp
import app.di.modules2.projectListModule
import app.router.screen.Screen
import org.kodein.di.direct
import org.kodein.di.instance
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ProjectListInitArgs

/**
 * Job 22.1 (project list): ProjectListViewModel pages the projects of GET projects/list through
 * ProjectsRepositoryImpl and ProjectDataSource; the archive folder asks for the archived ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProjectListViewModelTest {

    @get:Rule
    val standIn = StandInSessionRule()

    @Test
    fun listsTheOpenProjectsAndTheArchiveTheArchivedOnes() {
        val session = standIn.login()
        val client = standIn.client
        client.create("projects", project("Harbour rebuild", archived = false))
        client.create("projects", project("Old warehouse", archived = true))

        // the project list route's own module (NavigationGraph), over the session's container
        val di = DI {
            extend(session.di)
            import(projectListModule(Screen.ProjectList(ProjectListInitArgs("project list"))))
        }
        val viewModel = di.direct.instance<ProjectListViewModel>(tag = ProjectListViewModel::class.java.simpleName)

        assertEquals(listOf("Harbour rebuild"), titlesShown(viewModel))

        viewModel.onEvent(ProjectListEvent.ChangeFolder(1))
        assertEquals(listOf("Old warehouse"), titlesShown(viewModel))
    }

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

    private fun titlesShown(viewModel: ProjectListViewModel): List<String> =
        standIn.shown(viewModel.pagedProjects) { it.title }
}
