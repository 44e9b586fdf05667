package com.jalvolor.projects.presentation.projectlist

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import app.filters.ProjectRemoteSource
import boards.TaskRepository
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.deal.presentation.screenNavigator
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
import theme2.JalvolorTheme

/**
 * Job 22.1, the project list screen: the server's open projects are listed, and a tap on one asks
 * the navigator for that project's details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class ProjectListScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun listsTheServersProjectsAndOpensTheTappedOne() {
        val session = standIn.login()
        val id = standIn.client.create("projects", project("Harbour rebuild")).get("id").asLong
        // The shared bindings of the project screens, as app/di/modules2/ProjectDiModulesKt.kt
        // writes them (that module waits for the project details screen).
        val di = DI {
            extend(session.di)
            import(DI.Module("projectShared", allowSilentOverride = true) {
                bind<ProjectRemoteSource>() with singleton { ProjectDataSource(di) }
                bind<TaskRepository>() with singleton { ProjectsRepositoryImpl(di) }
            }, allowOverride = true)
        }
        val viewModel = ProjectListViewModel(di, ProjectListInitArgs("project list"))
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent { JalvolorTheme { ProjectListCScreen(screenNavigator(null, calls = calls), viewModel) } }
        rule.waitUntil(20_000) {
            rule.onAllNodes(hasText("Harbour rebuild"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("Harbour rebuild").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(20_000) { calls.any { it.first == "navigateToProjectDetails" } }

        assertEquals(listOf(id, "project list", null), calls.single { it.first == "navigateToProjectDetails" }.second)
    }

    private fun project(title: String) = JsonObject().apply {
        addProperty("title", title)
        addProperty("description", "")
        addProperty("board_id", 1)
        addProperty("phase_id", 1)
        addProperty("owner_id", 1)
        addProperty("add_time", "2026-12-01 10:00:00")
        addProperty("update_time", "2026-12-01 10:00:00")
        addProperty("status", "open")
        addProperty("archived", false)
        add("customFields", JsonArray())
    }
}
