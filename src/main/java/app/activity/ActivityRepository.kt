/*
 * Suspending lookups by local id for an organization and a person, the current user, plus saving
 * and deleting persons.
 */
package app.activity

import app.customfield2.CustomField
import app.models.organization.Organization
import app.models.organization.Person

interface ActivityRepository {
    suspend fun getActivity(localId: Long): Organization?
    suspend fun getPerson(localId: Long): Person?
    suspend fun getCurrentUser(): CustomField?
    suspend fun savePerson(person: Person)
    suspend fun deletePerson(person: Person)
}
