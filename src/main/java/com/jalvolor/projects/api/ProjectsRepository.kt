package com.jalvolor.projects.api

/** The project boards and phases under the name the project details view model gives them. */
typealias ProjectsRepository = boards.TaskRepository
