package app.currency

import app.models.organization.Person

/**
 * The results are non-nullable, unlike IdLookupRepository, so absence is not signalled by null.
 */
interface PersonRepository {
    suspend fun findByLocalId(localId: Long): Person
    suspend fun findByJalvolorId(jalvolorId: Long): Person
}
