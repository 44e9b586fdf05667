/*
 * Implements the app-side OrganizationRepository by handing each suspend call to an injected
 * repository. Organization reads and writes go to the com.jalvolor organization repository, and
 * fetchCurrentUser goes to the custom field repository, returning its result unchanged.
 */
package organizations

import app.customfield2.CustomField as CustomFieldModel
import app.models.organization.Organization
import app.products.OrganizationRepository
import com.jalvolor.repositories.CustomFieldRepository
import remoteconfig.RemoteConfig

class OrganizationDataSource(
    private val organizationRepository: com.jalvolor.repositories.OrganizationRepository,
    private val customFieldsRepository: CustomFieldRepository,
    private val remoteConfig: RemoteConfig,
) : OrganizationRepository {
    override suspend fun fetchOrganization(organizationId: Long): Organization? {
        return organizationRepository.getByLocalId(organizationId)
    }

    override suspend fun fetchCurrentUser(): CustomFieldModel? {
        return customFieldsRepository.getCustomFieldSingle()
    }

    override suspend fun saveOrganization(organization: Organization) {
        organizationRepository.updateEntity(organization)
    }

    override suspend fun deleteOrganization(organization: Organization) {
        organizationRepository.saveEntity(organization)
    }
}
