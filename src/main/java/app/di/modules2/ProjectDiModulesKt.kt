/*
 * Builds Kodein DI modules for the project screens. One shared module binds the remote source and
 * task repository as singletons. Each screen module imports it and binds its view model with a
 * provider that captures that screen's arguments. Each view model binding is tagged with the view
 * model's simple class name, and lookups must use the same tag.
 */
package app.di.modules2

import boards.TaskRepository
import com.jalvolor.projects.business.ProjectsRepositoryImpl
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsViewModel
import com.jalvolor.projects.presentation.projectlist.ProjectListViewModel
import com.jalvolor.projects.presentation.taskdetails.TaskDetailsViewModel
import com.jalvolor.retrofit.datasource.ProjectDataSource
import di.CustomFieldModule
import app.filters.ProjectRemoteSource
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import org.kodein.di.singleton
import app.router.screen.Screen

/**
 * Singleton bindings are created once per container that installs this module.
 */
private val sharedModule: DI.Module = DI.Module("projectSharedDi", init = {
    bind<ProjectRemoteSource>() with singleton { ProjectDataSource(di) }
    bind<TaskRepository>() with singleton { ProjectsRepositoryImpl(di) }
})

/**
 * Lets containers outside these screen modules install the same shared bindings.
 */
fun getSharedModule() = sharedModule

/**
 * Each call creates a new module whose closure holds these screen arguments.
 */
fun projectDetailsModule(args: Screen.ProjectDetails) = DI.Module("projectDetailsDi", init = {
    import(sharedModule)
    import(CustomFieldModule.getModule())

    bind<ProjectDetailsViewModel>(tag = ProjectDetailsViewModel::class.java.simpleName) with provider {
        // A provider builds a new view model on every retrieval rather than caching one.
        ProjectDetailsViewModel(di, args.projectDetailArgs)
    }
})

fun projectListModule(args: Screen.ProjectList) = DI.Module("projectListDi", init = {
    import(sharedModule)

    bind<ProjectListViewModel>(tag = ProjectListViewModel::class.java.simpleName) with provider {
        ProjectListViewModel(di, args.projectListArgs)
    }
})

fun projectTaskModule(args: Screen.ProjectTask) = DI.Module("projectTaskDi", init = {
    import(sharedModule)

    bind<TaskDetailsViewModel>(tag = TaskDetailsViewModel::class.java.simpleName) with provider {
        TaskDetailsViewModel(di, args.projectTaskArgs)
    }
})
