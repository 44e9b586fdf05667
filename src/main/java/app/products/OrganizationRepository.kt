package app.products

import app.customfield2.CustomField
import app.models.organization.Organization

/**
 * The organization business (OrganizationDataSource over the repositories), as the organization
 * business module binds it.
 */
interface OrganizationRepository {
    suspend fun fetchOrganization(organizationId: Long): Organization?

    suspend fun fetchCurrentUser(): CustomField?

    suspend fun saveOrganization(organization: Organization)

    suspend fun deleteOrganization(organization: Organization)
}
