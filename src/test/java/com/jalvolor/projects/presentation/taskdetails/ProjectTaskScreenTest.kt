package com.jalvolor.projects.presentation.taskdetails

import com.jalvolor.StartedJalvolorApp
import app.di.modules2.projectTaskModule
import app.router.screen.Screen
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import app.filters.ProjectRemoteSource
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ProjectTaskInitArgs
import theme2.JalvolorTheme

/**
 * Job 22.3, the task details screen: the title typed into a new task's title field is what the
 * Save button sends to the server, in the task's project.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProjectTaskScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun savesTheTitleTypedIntoANewTask() {
        val session = standIn.login()
        // the task details route's own module (NavigationGraph), over the session's container
        val di = DI {
            extend(session.di)
            import(projectTaskModule(Screen.ProjectTask(ProjectTaskInitArgs(null, "project details", projectId = 7L))))
        }
        val viewModel = di.direct.instance<TaskDetailsViewModel>(tag = TaskDetailsViewModel::class.java.simpleName)
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent { JalvolorTheme { ProjectTaskCScreen(screenNavigator(null, calls = calls), viewModel) } }
        rule.waitUntil(20_000) { !viewModel.uiState.value.fullScreenLoader }
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Order the cranes")
        rule.onNodeWithText("Save").performSemanticsAction(SemanticsActions.OnClick)
        val remote = di.direct.instance<ProjectRemoteSource>()
        rule.waitUntil(20_000) { runBlocking { remote.getTaskList() }.isNotEmpty() }

        assertEquals(listOf("Order the cranes" to 7L), runBlocking { remote.getTaskList() }.map { it.title to it.projectId })
    }
}
