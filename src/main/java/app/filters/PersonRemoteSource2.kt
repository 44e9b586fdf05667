package app.filters

import app.models.organization.Organization
import app.models.organization.Person

/**
 * findPersonByName returns an Organization, not a Person. createPerson accepts a null organization
 * id and may return null.
 */
interface PersonRemoteSource2 {

    /**
     * Update an existing person's photo by remote id.
     */
    suspend fun updatePersonPhoto(personId: Long, photo: ByteArray)

    /**
     * Create a new person record.
     */
    suspend fun createPerson(
        name: String,
        organizationJalvolorId: Long?,
        phones: List<ImportContactItem>?,
        emails: List<ImportContactItem>?
    ): Person?

    /**
     * Find a match for the given name.
     */
    suspend fun findPersonByName(name: String): Organization?
}
