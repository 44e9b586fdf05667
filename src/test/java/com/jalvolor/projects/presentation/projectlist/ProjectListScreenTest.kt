package com.jalvolor.projects.presentation.projectlist

import com.jalvolor.StartedJalvolorApp
import app.di.modules2.projectListModule
import app.router.screen.Screen
import org.kodein.di.direct
import org.kodein.di.instance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ProjectListInitArgs
import theme2.JalvolorTheme

/**
 * Job 22.1, the project list screen: the server's open projects are listed, and a tap on one asks
 * the navigator for that project's details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProjectListScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun listsTheServersProjectsAndOpensTheTappedOne() {
        val session = standIn.login()
        val id = standIn.client.create("projects", project("Harbour rebuild")).get("id").asLong
        // the project list route's own module (NavigationGraph), over the session's container
        val di = DI {
            extend(session.di)
            import(projectListModule(Screen.ProjectList(ProjectListInitArgs("project list"))))
        }
        val viewModel = di.direct.instance<ProjectListViewModel>(tag = ProjectListViewModel::class.java.simpleName)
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
