package com.jalvolor.repositories

import com.jalvolor.models.SearchEntity

/**
 * Deletes the locally stored person with its recent search entry; returns null when there is nothing to delete.
 */
internal class PersonRemovalCheckLambda(
    private val repository: PersonRepository,
    private val localId: Long,
) : suspend () -> Boolean? {
    override suspend fun invoke(): Boolean? {
        // localId is passed as localOrJalvolorId, so the lookup may match either kind of id.
        val person = repository.localPersonDatasource.findByLocalOrJalvolorId(localOrJalvolorId = localId)
        person?.jalvolorId?.let { jalvolorId ->
            repository.recentSearchesLocal.delete(id = jalvolorId, type = SearchEntity.PERSON)
        }
        // Null when no person is found or its id is null. Otherwise returns the deleteById result.
        return person?.id?.let { remoteId ->
            repository.localPersonDatasource.deleteById(id = remoteId)
        }
    }
}
