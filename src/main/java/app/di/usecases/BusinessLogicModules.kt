/*
 * Builds the Kodein modules that bind business-logic and push-settings types.
 * getBusinessLogicModule exposes one module whose body imports the push-settings module and the
 * domain and feature submodules, then binds activity, offline-change, change-trigger and lead
 * singletons. Each binding here is a lazy singleton that resolves its dependencies with instance()
 * from whichever container imports this module, so those dependencies must be bound somewhere in
 * that container.
 */
package app.di.usecases

import analytics.AnalyticsFacade
import api2.TaggedServiceFactory
import app.auth.error.ApiErrorType
import com.jalvolor.base.presentation.customsnackbar.permissionerror.permissionErrorModule
import com.jalvolor.changehandling.business.ChangeHandlerLauncher
import com.jalvolor.changehandling.business.RepositoryFlusher
import app.filters.ChangesTrigger
import com.jalvolor.files.business.fileBusinessModule
import com.jalvolor.pushsettings.business.data.source.remote.api.PushSettingsRemoteSourceImpl
import com.jalvolor.pushsettings.business.domain.repository.implementation.PushSettingsRepositoryImpl
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.ui.activities.activitylist.ActivityListPresenter
import app.devices.DeviceApi
import app.devicesettings.DeviceSettingsStore
import app.notifications3.DeviceSettingsApi
import di3.FeatureCappingDomainModule as featureCappingDomainModule
import di3.OverdueDomainModule as overdueDomainModule
import di3.leadsDomainModule
import obtelix.focusBusinessModule
import leads.LeadService
import leadsimpl.LeadServiceImpl
import app.notifications2.NotificationSettingsStore
import app.notifications2.SharedPreferencesNotificationSettings
import usecases.OfflineChangeUseCase
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import app.organization.di.organizationBusinessModule
import app.person.di.personBusinessModule
import pushsettingsrequest.PushSettingsRequestMapper as PushSettingsApiStub
import pushusecase.PushSettingsUseCase
import app.remote.NotificationSettingsApi
import app.repository.ActivityDoneRepository

/**
 * A top-level val is built once, so every import of the business-logic module refers to this same
 * instance.
 */
private val businessLogicModules: DI.Module = DI.Module("BusinessLogicModules") {
    bindBusinessLogic()
}

private val pushSettingsBusinessModule = DI.Module("PushSettingsBusinessModule") {
    bindPushSettings()
}

/**
 * Kodein rejects a second import of a module with the same name, so each submodule must be
 * imported only here; the domain modules that the session module imports itself as well are
 * imported once (importOnce).
 */
private fun DI.Builder.bindBusinessLogic() {
    import(pushSettingsBusinessModule)
    importOnce(overdueDomainModule)
    importOnce(leadsDomainModule)
    importOnce(featureCappingDomainModule)
    import(permissionErrorModule)
    // Created on the first request for ActivityDoneRepository; callers asking for that type
    // receive an ActivityListPresenter built from the container's ActivityRepository and
    // AnalyticsFacade.
    bind<ActivityDoneRepository>() with singleton {
        val activityRepository: ActivityRepository = instance()
        val analyticsManager: AnalyticsFacade = instance()

        ActivityListPresenter(
            activityRepository = activityRepository,
            analyticsFacade = analyticsManager,
        )
    }
    import(fileBusinessModule)
    import(personBusinessModule)
    import(organizationBusinessModule)
    import(focusBusinessModule)

    bind<OfflineChangeUseCase>() with singleton {
        // RepositoryFlusher receives the container itself rather than already resolved
        // dependencies.
        RepositoryFlusher(di)
    }
    // the changes' sync trigger beside their flusher (RecentsRepositoryImpl, the editors); no module
    // of the first commit binds it
    bind<ChangesTrigger>() with singleton {
        // ChangeHandlerLauncher is handed the container in the same way as RepositoryFlusher.
        ChangeHandlerLauncher(di)
    }
    bind<LeadService>() with singleton {
        // The seven named arguments are each resolved by parameter type only when LeadService is
        // first retrieved, so a missing binding for any of them fails at that retrieval, not when
        // the module is built.
        LeadServiceImpl(
            leadRepository = instance(),
            leadLookupSource = instance(),
            logRepository = instance(),
            personRepository = instance(),
            organizationRepository = instance(),
            activityRepository = instance(),
            connectivityChecker = instance(),
        )
    }
}

fun getBusinessLogicModule() = businessLogicModules

/**
 * Each binding resolves its constructor arguments when it is first requested, so the order of
 * bindings inside this block does not affect wiring.
 */
private fun DI.Builder.bindPushSettings() {
    bind<NotificationSettingsApi>() with singleton {
        PushSettingsUseCase(instance())
    }
    bind<DeviceSettingsStore>() with singleton {
        PushSettingsRepositoryImpl(
            remote = instance(),
            local = instance(),
        )
    }
    bind<DeviceSettingsApi>() with singleton {
        PushSettingsRemoteSourceImpl(
            api = instance(),
            requestMapper = instance(),
        )
    }
    bind<NotificationSettingsStore>() with singleton {
        SharedPreferencesNotificationSettings(instance())
    }
    bind<PushSettingsApiStub>() with singleton {
        PushSettingsApiStub()
    }

    // The factory is looked up by the default API error type tag
    bind<DeviceApi>() with singleton {
        // createService runs only on the first DeviceApi request, because the singleton keeps the
        // created service for all later requests.
        instance<TaggedServiceFactory>(ApiErrorType.DEFAULT).createService(
            DeviceApi::class.java,
        )
    }
}
