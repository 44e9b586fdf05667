/*
 * Declares two suspend reads that return Person lists for an organization's local id.
 */
package app.currency

import app.models.organization.Person

interface OrganizationRepository {
    suspend fun getOrganizationRecords(organizationLocalId: Long): List<Person>
    suspend fun getOrganizationItems(organizationLocalId: Long): List<Person>
}
