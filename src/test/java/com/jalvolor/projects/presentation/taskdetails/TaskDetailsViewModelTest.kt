package com.jalvolor.projects.presentation.taskdetails

import com.jalvolor.StartedJalvolorApp
import app.di.modules2.projectTaskModule
import app.router.screen.Screen
import app.filters.ProjectRemoteSource
import app.navigation.NavigationEvent
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ProjectTaskInitArgs

/**
 * Job 22.3 (task details): a new task of a project is saved through ProjectDataSource (POST tasks
 * on the stand-in server) and the screen pops with its result; a blank title is refused before
 * any request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class TaskDetailsViewModelTest {

    @get:Rule
    val standIn = StandInSessionRule()

    @Test
    fun savesANewTaskOfTheProjectAndRefusesABlankTitle() {
        val session = standIn.login()
        // the task details route's own module (NavigationGraph), over the session's container
        val di = DI {
            extend(session.di)
            import(projectTaskModule(Screen.ProjectTask(ProjectTaskInitArgs(null, "project details", projectId = 7L))))
        }
        val viewModel = di.direct.instance<TaskDetailsViewModel>(tag = TaskDetailsViewModel::class.java.simpleName)
        val events = mutableListOf<NavigationEvent>()
        standIn.scope.launch { viewModel.navigation.collect { events += it } }
        standIn.waitFor { !viewModel.uiState.value.fullScreenLoader }

        viewModel.onEvent(TaskDetailsAction.OnSave)
        standIn.waitFor { viewModel.uiState.value.showRequiredWarning }
        assertTrue(runBlocking { di.direct.instance<ProjectRemoteSource>().getTaskList() }.isEmpty())

        val task = viewModel.uiState.value.currentTask.copy(title = "Order the cranes")
        viewModel.onEvent(TaskDetailsAction.ChangeTask(task))
        viewModel.onEvent(TaskDetailsAction.OnSave)
        standIn.waitFor { events.any { it is NavigationEvent.ResultAndPop } }

        val saved = runBlocking { di.direct.instance<ProjectRemoteSource>().getTaskList() }
        assertEquals(listOf("Order the cranes" to 7L), saved.map { it.title to it.projectId })
    }
}
