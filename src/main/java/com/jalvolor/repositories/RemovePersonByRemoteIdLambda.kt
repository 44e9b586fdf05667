package com.jalvolor.repositories

import com.jalvolor.models.SearchEntity
import app.models.organization.Person

/**
 * Removes the person's recent search entry and deletes the person by its remote id.
 */
private class RemovePersonByRemoteIdLambda(
    private val person: Person?,
    private val repository: PersonRepository,
    private val personRemoteId: Long,
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        // A null person or jalvolorId only skips the search entry cleanup. Deletion by
        // personRemoteId always runs.
        person?.jalvolorId?.let { jalvolorId ->
            repository.recentSearchesLocal.delete(id = jalvolorId, type = SearchEntity.PERSON)
        }
        // Returns the deleteById result unchanged.
        return repository.localPersonDatasource.deleteById(id = personRemoteId)
    }
}
