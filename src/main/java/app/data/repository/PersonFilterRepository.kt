/*
 * Contract to add a person to a filter, remove them from filters, or clear a filter's persons.
 */
package app.data.repository

import app.models.organization.Person

interface PersonFilterRepository {
    suspend fun removePersonFromFilters(person: Person)

    suspend fun deleteFilterPersons(filterRemoteId: Long)

    suspend fun addPersonToFilter(person: Person, filterId: Long)


}
