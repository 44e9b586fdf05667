package com.jalvolor.repositories

/** The company's stored users under the name the project details view model gives them. */
typealias UserRepository = EntityDao
