/*
 * Upserts each person in list order, writing its organization first when one is set.
 */
package com.jalvolor.repositories

import app.models.organization.Person

/**
 * Persists list of persons and their associated organizations to local database.
 */
private class SavePersonsLambda(
    private val persons: List<Person>,
    private val repository: PersonRepository,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // An empty list writes nothing.
        persons.forEach { person ->
            person.organization?.let { organization ->
                repository.organizationLocal.upsert(jalvolorData = organization)
            }
            // Runs for every person, with or without an organization.
            repository.localPersonDatasource.upsert(jalvolorData = person)
        }
    }
}
