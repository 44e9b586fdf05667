package com.jalvolor.projects.presentation.projectlist

import android.os.Looper
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.test.core.app.ApplicationProvider
import app.filters.ProjectRemoteSource
import app.project.Project
import boards.TaskRepository
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.projects.business.ProjectsRepositoryImpl
import com.jalvolor.repositories.workers.StandInClient
import com.jalvolor.repositories.workers.SyncTestApplication
import com.jalvolor.repositories.workers.SyncTestSession
import com.jalvolor.retrofit.datasource.ProjectDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.ProjectListInitArgs
import standin.server.StandInServer

/**
 * Job 22.1 (project list): ProjectListViewModel pages the projects of GET projects/list through
 * ProjectsRepositoryImpl and ProjectDataSource; the archive folder asks for the archived ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class ProjectListViewModelTest {

    private lateinit var server: StandInServer
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @Before
    fun startServer() {
        server = StandInServer.start()
    }

    @After
    fun stop() {
        scope.cancel()
        server.stop()
    }

    @Test
    fun listsTheOpenProjectsAndTheArchiveTheArchivedOnes() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = SyncTestSession.login(app)
        val client = StandInClient(server)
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

    private fun titlesShown(viewModel: ProjectListViewModel): List<String> {
        val differ = AsyncPagingDataDiffer(
            diffCallback = object : DiffUtil.ItemCallback<Project>() {
                override fun areItemsTheSame(oldItem: Project, newItem: Project) = oldItem.id == newItem.id
                override fun areContentsTheSame(oldItem: Project, newItem: Project) = oldItem == newItem
            },
            updateCallback = object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {}
                override fun onRemoved(position: Int, count: Int) {}
                override fun onMoved(fromPosition: Int, toPosition: Int) {}
                override fun onChanged(position: Int, count: Int, payload: Any?) {}
            },
        )
        val job = scope.launch { viewModel.pagedProjects.collect { differ.submitData(it) } }
        var titles: List<String> = emptyList()
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            titles = differ.snapshot().items.map { it.title }
            if (titles.isNotEmpty()) break
            Thread.sleep(20)
        }
        job.cancel()
        return titles
    }
}
