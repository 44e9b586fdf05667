package com.jalvolor.datasource.remote

/** The projects' remote calls under the name the project details view model gives them. */
typealias ProjectsRemoteDatasource = app.filters.ProjectRemoteSource
