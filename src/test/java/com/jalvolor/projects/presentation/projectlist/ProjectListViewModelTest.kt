package com.jalvolor.projects.presentation.projectlist

import app.filters.ProjectRemoteSource
import boards.TaskRepository
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.projects.business.ProjectsRepositoryImpl
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.repositories.workers.SyncTestApplication
import com.jalvolor.retrofit.datasource.ProjectDataSource
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ProjectListInitArgs

/**
 * Job 22.1 (project list): ProjectListViewModel pages the projects of GET projects/list through
 * ProjectsRepositoryImpl and ProjectDataSource; the archive folder asks for the archived ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class ProjectListViewModelTest {

    @get:Rule
    val standIn = StandInSessionRule()

    @Test
    fun listsTheOpenProjectsAndTheArchiveTheArchivedOnes() {
        val session = standIn.login()
        val client = standIn.client
        client.create("projects", project("Harbour rebuild", archived = false))
        client.create("projects", project("Old warehouse", archived = true))

        // The shared bindings of the project screens, as app/di/modules2/ProjectDiModulesKt.kt
        // writes them (that module waits for the details and task screens).
        val di = DI {
            extend(session.di)
            import(DI.Module("projectShared", allowSilentOverride = true) {
                bind<ProjectRemoteSource>() with singleton { ProjectDataSource(di) }
                bind<TaskRepository>() with singleton { ProjectsRepositoryImpl(di) }
            }, allowOverride = true)
        }
        val viewModel = ProjectListViewModel(di, ProjectListInitArgs("project list"))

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
