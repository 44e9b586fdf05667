package app.currency

import app.models.organization.Person

/**
 * Like IdLookupRepository, a missing person is null.
 */
interface PersonRepository {
    suspend fun findByLocalId(localId: Long): Person?
    suspend fun findByJalvolorId(jalvolorId: Long): Person?
}
