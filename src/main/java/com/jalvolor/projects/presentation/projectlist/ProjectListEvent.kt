/*
 * Defines the closed set of actions the project list screen can send. Object cases carry no data.
 * Class cases carry the chosen project, task, folder index, filter-panel flag or filter ids.
 */
package com.jalvolor.projects.presentation.projectlist

import app.project.Project
import app.project.ProjectTask

sealed class ProjectListEvent {
    data object CreateNewProject : ProjectListEvent()
    data object OpenSearch : ProjectListEvent()
    data object BackClick : ProjectListEvent()
    data object OnRefresh : ProjectListEvent()

    data class OpenFilter(val open: Boolean) : ProjectListEvent()
    data class OpenProject(val project: Project) : ProjectListEvent()
    data class OpenTask(val task: ProjectTask) : ProjectListEvent()
    data class ChangeFolder(val index: Int) : ProjectListEvent()
    /**
     * Any of the three ids may be null.
     */
    data class ApplyFilter(val user: Long?, val filter: Long?, val team: Long?) : ProjectListEvent()
}
