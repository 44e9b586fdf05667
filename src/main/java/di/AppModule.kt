package di

import com.jalvolor.util.OfflineUiUtil
import analytics.analyticsModule
import app.di2.repositoryModule
import android.content.Context
import app.session.SessionDependencies
import app.filters.PersonRemoteSource2
import app.notifications2.SharedPreferencesNotificationSettings
import app.remote.NotificationSettingsStore
import app.session.SessionManager
import app.data.repository.CompanyRepository
import com.jalvolor.JalvolorApp
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.commonfeatures.importcontacts.service.ContactImportRunner
import com.jalvolor.implementations.utils.RemoteConfigFeatures
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.room.PdSharedDatabase
import com.jalvolor.room.datasources.CompanyRoomDataSource
import com.jalvolor.repositories.workers.WorkerSyncScheduler
import com.jalvolor.retrofit.datasource.PersonRemoteDatasource
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import com.jalvolor.sharedpreferences.main.SharedSessionPreferences
import com.jalvolor.util.contactsimport.ImportContactStateFlow
import com.jalvolor.implementations.utils.MobileDevicesUtil
import com.jalvolor.utils.LocaleManager
import com.jalvolor.utils.DeviceIdProvider
import com.jalvolor.util.presentationUtilModule
import com.jalvolor.util.reminder.UIReminderManager
import com.jalvolor.util.tasks.authorization.LoginHelper
import com.jalvolor.utils.PushNotificationsManager
import id.CoroutineContextProvider
import org.kodein.di.DI
import app.di.usecases.useCasesModule
import di2.getUtilModule
import di3.FeatureCappingDomainModule
import di3.OverdueDomainModule
import app.di.usecases.getBusinessLogicModule
import app.di.modules2.navigationModule
import com.jalvolor.utils.CappingFeatureFlags
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import remoteconfig.RemoteConfig
import session.Session
import com.jalvolor.utils.UserActivation
import app.calling.AircallCaller
import app.calling.CellularCaller
import app.calling.JustCallCaller
import app.calling.WhatsappCaller

/**
 * The application-wide bindings, imported once into JalvolorApp.baseDI.
 */
fun appModule(): DI.Module = DI.Module("AppModule") {
    bind<SessionManager>() with singleton { JalvolorApp.getSessionManager(instance(tag = "application_context")) }
    bind<FeatureFlagStore>() with singleton { SharedSessionPreferences(instance(tag = "application_context")) }
    bind<RemoteConfig>() with singleton { RemoteConfigFeatures(di, instance<Context>(tag = "application_context")) }
    import(analyticsModule())
    bind<SyncScheduler>() with singleton {
        WorkerSyncScheduler(instance(tag = "application_context"), instance(), instance(), instance())
    }
    // the companies the user can sign in to live in the database shared by all sessions: the login
    // saves them before any session exists
    bind<PdSharedDatabase>() with singleton { PdSharedDatabase.create(instance(tag = "application_context")) }
    bind<LocaleManager>() with singleton { app.i18n.LocaleManager }
    bind<CoroutineContextProvider>() with singleton { CoroutineContextProvider() }
    bind<PushNotificationsManager>() with singleton { MobileDevicesUtil }
    bind<NotificationSettingsStore>() with singleton { SharedPreferencesNotificationSettings(instance(tag = "application_context")) }
    // the contacts import's progress, shown on the More screen, and the service that runs the import
    bind<ImportContactStateFlow>() with singleton { ImportContactStateFlow() }
    bind<ContactImportRunner>() with singleton { ContactImportRunner(di) }
    // the session's LocalEntityRepository (repositoryModule) keeps its companies here
    bind<CompanyRepository>() with singleton { CompanyRoomDataSource(instance<PdSharedDatabase>().companyDao()) }
    // the one-time prompts the user answered (the call screen's call-logging question)
    bind<UserActivation>() with singleton { UserActivation(instance(tag = "application_context")) }
    // the ways to place a call (CallActivity), each reading its setting from FeatureFlagStore
    bind<CellularCaller>() with singleton { CellularCaller(di) }
    bind<WhatsappCaller>() with singleton { WhatsappCaller(di) }
    bind<JustCallCaller>() with singleton { JustCallCaller(di) }
    bind<AircallCaller>() with singleton { AircallCaller(di) }
    // the permission checks WhatsappCaller and the contacts import make (ImportContactsModule bound it for the import alone)
    bind<com.jalvolor.util.PermissionChecker>() with singleton { app.util2.PermissionUtils }
    // whether the device is online, as the screens observe it (search, preferences, BaseAuthedActivity)
    bind<com.jalvolor.base.business.offline.ConnectionManager>() with singleton {
        com.jalvolor.base.business.offline.ConnectionManager(instance(tag = "application_context"))
    }
    // the device's id, as the login sends it
    bind<DeviceIdProvider>() with singleton {
        val context = instance<Context>(tag = "application_context")
        object : DeviceIdProvider {
            override val deviceId: String
                get() = LoginHelper.getAndroidId(context.contentResolver)
        }
    }
}

/**
 * The bindings of one session, imported into each session's container (JalvolorApp.createSessionDi),
 * which binds the Session itself.
 */
fun sessionModule(): DI.Module = DI.Module("SessionModule") {
    bind<SessionTools>() with singleton { instance<Session>() }
    bind<SessionDependencies>() with singleton { instance<Session>() }
    // the program's navigator (ScreenNavigator), resolving its helpers from the session's container
    bind<app.navigation2.ScreenNavigator>() with singleton { com.jalvolor.DefaultNavigator(di) }
    bind<String>(tag = "session_id") with singleton { instance<Session>().sessionId }
    bind<PreferencesStorage>() with singleton { instance<Session>().let { SessionPreferencesImpl(it.context, it.userId, it.id) } }
    // the contacts import creates its persons and organizations through it (ContactImporter)
    bind<PersonRemoteSource2>() with singleton { PersonRemoteDatasource(di) }
    // the screens of a signed-in user (BaseAuthedActivity) close themselves without a session
    bind<Boolean>(tag = "session_exist") with singleton { instance<Session>().sessionId != Session.NO_SESSION }
    // the signed-in user's id, as the session's repositories ask for it
    bind<Long>(tag = "authenticated_user_id") with singleton { instance<Session>().userId }
    // the lists' offline marker (the timeline's last row) follows the session's connectivity checker
    bind<OfflineUiUtil>() with singleton { OfflineUiUtil(instance()) }
    // the session's repositories (repositoryModule) over its data sources (dataSourceModule): its
    // Room database and DAOs (daoModule), its Retrofit services (apiModule), the remote, preference
    // and Room sources and their mappers
    import(repositoryModule)
    // the formatters, search check and camera helper of the session's screens
    import(presentationUtilModule)
    // the deal-capping flags that every signed-in screen (BaseAuthedActivity) reads, over the remote
    // config; no module of the first commit binds them
    bind<CappingFeatureFlags>() with singleton { CappingFeatureFlags(instance()) }
    // the session's use cases (the company switcher, the notification counts, the note and comment
    // sources, ...) and its helpers (SelfStorage, the formatters, the onboarding actions, ...)
    import(useCasesModule)
    import(getUtilModule())
    // of the domain modules that app/di/usecases/BusinessLogicModules (not in the build) imports: the
    // feature usage caps and the overdue items' use cases
    import(FeatureCappingDomainModule)
    import(OverdueDomainModule)
    // the activity reminders' alarms and notifications, which the utility module's activity callback,
    // the reminder receiver and a company switch (SplashActivity.createSession) resolve; no module of
    // the first commit binds them
    bind<UIReminderManager>() with singleton { UIReminderManager(di) }
    // the business logic (push settings, the error snackbar's view model, the file, person,
    // organization and Focus business, the offline changes) and the navigator of each screen
    import(getBusinessLogicModule())
    import(navigationModule)
}
