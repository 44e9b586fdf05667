/*
 * Registers a Kodein binding that serves ActivityRepository as a SyncDataSourceImpl, built from
 * repositories and remote config resolved from the same container.
 */
package app.person.di

import app.activity.ActivityRepository
import remoteconfig.RemoteConfig
import app.sync.SyncDataSourceImpl
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import org.kodein.di.singleton

object PersonBusinessModule {
    val module = DI.Module(
        name = "PersonBusinessModule",
        allowSilentOverride = false,
    ) {
        // The instance is built on first lookup and then shared by every injection of
        // ActivityRepository.
        bind<ActivityRepository>() with singleton {
            createPersonBusinessContext(this)
        }
    }

    /**
     * Each dependency is resolved through the singleton's binding scope, so all four must be bound
     * in the container or creation fails.
     */
    private fun createPersonBusinessContext(singleton: NoArgBindingDI<Any>): SyncDataSourceImpl {
        return SyncDataSourceImpl(
            singleton.instance<PersonRepository>(),
            singleton.instance<OrganizationRepository>(),
            singleton.instance<CustomFieldRepository>(),
            singleton.instance<RemoteConfig>(),
        )
    }
}

/** The module under the name that the business logic module imports. */
val personBusinessModule: DI.Module get() = PersonBusinessModule.module
