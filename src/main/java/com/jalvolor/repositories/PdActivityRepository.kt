package com.jalvolor.repositories

/** The stored activities under the name the project details view model gives them. */
typealias PdActivityRepository = app.data.repository.ActivityRepository
