/*
 * Kodein module that binds the aliased organization business type to a single
 * OrganizationDataSource. That instance is built from the organization repository, the custom
 * field repository and RemoteConfig, all resolved from the container. Those bindings must
 * therefore exist in the same DI graph when the singleton is first requested.
 */
package app.organization.di

import app.products.OrganizationRepository as OrganizationBusiness
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.OrganizationRepository
import remoteconfig.RemoteConfig
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import organizations.OrganizationDataSource

val organizationBusinessModule: DI.Module = DI.Module("OrganizationBusinessModule") {
    bind<OrganizationBusiness>() with singleton {
        val organizationRepository: OrganizationRepository = instance()
        val customFieldRepository: CustomFieldRepository = instance()
        val activityRepository: RemoteConfig = instance()
        OrganizationDataSource(organizationRepository, customFieldRepository, activityRepository)
    }
}
