package com.jalvolor.repositories

import com.jalvolor.models.SearchEntity
import app.models.organization.Person

/**
 * Deletes the given persons and their recent search entries from local storage.
 */
private class DeletePersonsLambda(
    private val personsToDelete: List<Person>,
    private val repository: PersonRepository,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Persons without a jalvolorId are skipped. For the rest, the recent search entry is
        // removed before the stored person.
        personsToDelete.forEach { person ->
            val jalvolorId = person.jalvolorId ?: return@forEach
            repository.recentSearchesLocal.delete(id = jalvolorId, type = SearchEntity.PERSON)
            repository.localPersonDatasource.deleteByJalvolorId(id = jalvolorId)
        }
    }
}
