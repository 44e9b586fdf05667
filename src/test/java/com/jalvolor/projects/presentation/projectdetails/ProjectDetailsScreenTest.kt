package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.lifecycle.viewmodel.compose.viewModel
import app.di.modules2.projectDetailsModule
import app.router.screen.Screen
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.navigation.compose.getComposeModule
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.compose.localDI
import org.kodein.di.compose.subDI
import org.kodein.di.compose.withDI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ProjectDetailsInitArgs
import theme2.JalvolorTheme

/**
 * Job 22.2, the project details screen: opened (in the route's container, built as the navigation
 * glue builds it with getComposeModule over a session that binds no view-model factory) for a project
 * of the server, its title field shows the project's title once the project has loaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProjectDetailsScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun showsTheServersProject() {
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
        val screen = Screen.ProjectDetails(ProjectDetailsInitArgs(id, "project list", null))

        rule.setContent {
            withDI(session.di) {
                subDI(diBuilder = getComposeModule(projectDetailsModule(screen))) {
                    val viewModel = viewModel<ProjectDetailsViewModel>(factory = localDI().direct.instance<KodeinViewModelFactory>())
                    JalvolorTheme { ProjectDetailsCScreen(screenNavigator(null, calls = mutableListOf()), viewModel) }
                }
            }
        }

        waitForText("Harbour rebuild")
    }

    private fun waitForText(text: String) = rule.waitUntil(20_000) {
        rule.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }
}
