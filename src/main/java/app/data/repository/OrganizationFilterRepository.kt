/*
 * Contract to add an organization to a filter, remove it from filters, or clear a filter's
 * organizations.
 */
package app.data.repository

import app.models.organization.Organization

interface OrganizationFilterRepository {
    suspend fun removeOrganizationFromFilters(organization: Organization)

    suspend fun addOrganizationToFilter(organization: Organization, filterId: Long)
    suspend fun deleteFilterOrganizations(filterRemoteId: Long)
}
