package com.jalvolor.repositories.workers

import android.content.Context
import androidx.room.RoomDatabase
import api2.TaggedServiceFactory
import api3.UsageCapService
import app.auth.error.ApiErrorType
import app.data.repository.ActivityTypeRepository as ActivityTypeLocal
import app.data.repository.CompanyRepository
import app.data.repository.FeatureUsageCapRepository
import app.data.repository.FileRepository as FileLocal
import app.data.repository.LeadFilterRepository
import app.data.repository.LeadLabelRepository
import app.data.repository.LeadPagingRepository
import app.data.repository.LeadRepository as LeadLocal
import app.data.repository.SavedFilterRepository
import app.data.repository.SyncControlRepository
import app.data.repository.TimeSyncRepository
import app.di2.apiModule
import app.di2.daoModule
import app.filters.ChangesTrigger
import app.filters.ActivityTypeSource
import app.filters.MessageRemoteSource
import api3.LeadService
import com.jalvolor.retrofit.datasource.AllLeadsDataSource
import com.jalvolor.retrofit.datasource.LeadFiltersDataSource
import com.jalvolor.retrofit.datasource.MailRemoteDataSource
import com.jalvolor.retrofit.mapper.RecentItemsMapper
import com.jalvolor.retrofit.mapper.LeadLabelMapper
import app.filters.LeadFieldSource
import app.filters.CurrencyRatesRemoteSource
import app.filters.DealRemoteSource
import app.filters.FeatureRemoteSource
import app.filters.FileRemoteSource
import app.filters.ItemRemoteSource
import app.filters.LabelRemoteSource
import app.filters.LinkedIdsRemoteSource
import app.filters.NoteRemoteSource
import app.filters.OrganizationRemoteSource
import app.filters.PersonRemoteSource
import app.filters.PipelineRemoteSource
import app.filters.PipelineRemoteSource2
import app.filters.PricingRemoteSource
import app.filters.ProductRemoteSource
import app.filters.RecentsRemoteSource
import app.filters.SettingsRemoteSource
import app.filters.SyncStatusSource
import app.filters.TemplateRemoteSource
import app.i18n.LocaleManager as AppLocaleManager
import app.relativedate.DateFormatter2
import com.jalvolor.implementations.utils.DealWebViewProvider
import com.jalvolor.products.presentation.webview.DealProductsWebViewUtil
import app.remote.ItemRepository
import app.remote.NotificationSettingsApi
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.base.presentation.utils.IconMapper
import com.jalvolor.changehandling.business.ChangeHandlerLauncher
import com.jalvolor.changehandling.business.RepositoryFlusher
import com.jalvolor.common.database.RoomTransactionRunner
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.IconResolver
import com.jalvolor.common.util.lead.LeadTimeMapper
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.models.SinglePushNotificationSetting
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.DealParticipantsRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.FilterRepository
import com.jalvolor.repositories.JalvolorRepositoryImpl
import com.jalvolor.repositories.LeadFilterSyncer
import com.jalvolor.repositories.LeadLabelSyncer
import com.jalvolor.repositories.LeadRepository2
import com.jalvolor.repositories.LeadSyncRepositoryImpl
import com.jalvolor.repositories.LocalStorageController
import com.jalvolor.repositories.NetworkErrorRepository
import com.jalvolor.repositories.NetworkErrorRepositoryImpl
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.PersonRepository2
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.repositories.StageRepository
import com.jalvolor.repositories.SyncRepository
import com.jalvolor.repositories.UsageCapRepository
import com.jalvolor.repositories.impl.ActivityTypeRepositoryImpl
import com.jalvolor.repositories.impl.SessionDataSynchronizer
import com.jalvolor.repositories.impl.UserRepositoryImpl
import com.jalvolor.retrofit.datasource.ActivityTypeRemoteDataSource
import com.jalvolor.retrofit.datasource.CurrencyRepository as RemoteCurrencies
import com.jalvolor.retrofit.datasource.CustomFieldsDataSource
import com.jalvolor.retrofit.datasource.DealRemoteDataSource
import com.jalvolor.retrofit.datasource.FeatureRemoteDataSource
import com.jalvolor.retrofit.datasource.FiltersDataSourceImpl
import com.jalvolor.retrofit.datasource.NoteRemoteDatasource
import com.jalvolor.retrofit.datasource.PdFileRemoteDataSource
import com.jalvolor.retrofit.datasource.PersonRemoteDatasource
import com.jalvolor.retrofit.datasource.PipelineDataSource
import com.jalvolor.retrofit.datasource.PipelineStagesDataSource
import com.jalvolor.retrofit.datasource.RecentsRemoteDataSource
import com.jalvolor.retrofit.datasource.RemoteTeamsDatasource
import com.jalvolor.retrofit.datasource.RestrictedStagesDataSource
import com.jalvolor.retrofit.datasource.RetrofitOrganizationDataSource
import com.jalvolor.retrofit.datasource.SyncStatusDataSource
import com.jalvolor.retrofit.datasource.UsersRemoteDataSource
import com.jalvolor.retrofit.datasource.userself.UserSelfRepositoryImpl
import com.jalvolor.retrofit.mapper.ActivityTypeMapper
import com.jalvolor.retrofit.mapper.OrganizationRequestBodyMapper
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.room.PdSharedDatabase
import com.jalvolor.room.datasources.ActivityTypeDataSource
import com.jalvolor.room.datasources.CompanyRoomDataSource
import com.jalvolor.room.datasources.FeatureUsageCapLocalDataSource
import com.jalvolor.room.datasources.LeadFilterDataSourceImpl
import com.jalvolor.room.datasources.LeadFilterRelationsDataSourceImpl
import com.jalvolor.room.datasources.LeadLabelDataSourceImpl
import com.jalvolor.room.datasources.LeadLocalDataSourceImpl
import com.jalvolor.room.datasources.LeadRoomDatasource
import com.jalvolor.room.datasources.PdFileLocalSource
import com.jalvolor.sharedpreferences.ActivityTypeTimestampStore
import com.jalvolor.sharedpreferences.AndroidSharedPrefHelper
import com.jalvolor.sharedpreferences.SessionStore
import com.jalvolor.sharedpreferences.SharedPreferencesHelper
import com.jalvolor.ui.activities.loginverification.LoginVerificationRepository
import com.jalvolor.util.tasks.authorization.AuthApiClient
import com.jalvolor.utils.ActivityCallback
import com.jalvolor.utils.ConnectionState
import com.jalvolor.implementations.utils.DealLimitPolicy
import com.jalvolor.implementations.utils.CallPermissionChecker
import com.jalvolor.utils.FlagProvider
import com.jalvolor.utils.LocaleManager
import com.jalvolor.utils.PollingController
import com.jalvolor.utils.FeatureToggle
import com.jalvolor.implementations.utils.AppStateChecker
import com.jalvolor.implementations.utils.IntercomManager
import app.filters.UserNameSource
import com.jalvolor.retrofit.datasource.IntercomVerificationDataSource
import com.jalvolor.util.DateFormatter
import com.jalvolor.utils.PushNotificationsManager
import com.jalvolor.implementations.utils.MobileDevicesUtil
import com.jalvolor.utils.TestUtils
import id.CoroutineContextProvider
import kotlinx.coroutines.runBlocking
import mappers.DatabaseEntityMapper
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import session.Session
import session.cookies.SessionConfig
import usecases.OfflineChangeUseCase

/**
 * JalvolorApp as the tests start it, whose session containers (createSessionDi) also hold the
 * session bindings that sessionModule() does not import yet: those of the first commit's
 * app/di2/RepositoryModule.kt, DataSourceModules.kt (its API half is app/di2/ApiModule.kt, imported
 * as it is), di2/UtilModuleKt.kt and the di3 modules, for the classes that are in the build.
 */
class SyncTestApplication : StartedJalvolorApp() {
    override fun createSessionDi(session: Session): DI = DI {
        extend(super.createSessionDi(session))
        // The program's modules come to bind more of these as their classes come into the build; a line
        // here that one of them comes to bind as well replaces it instead of failing the container.
        import(SyncTestSession.module(session), allowOverride = true)
    }
}

object SyncTestSession {
    /**
     * Logs the seeded user in as LoginHelper does (the session cookie lands in the cookie jar) and
     * opens the session of the default company, which becomes the application's active container.
     */
    fun login(app: JalvolorApp): Session = runBlocking {
        val login = AuthApiClient().loginWithCredentials(
            hashMapOf("email" to "dana@demo.example", "password" to "demo-password", "deviceId" to "robolectric"),
            app,
        )
        val domain = login.data!!.defaultCompany!!.domain!!
        val token = SessionConfig.findSessionToken(SharedPrefsCookiePersistor(app))!!
        val profile = LoginVerificationRepository()
            .fetchUserSession("https://$domain.${SessionConfig.host}/api/v1/user/profile", token, app)
        JalvolorApp.getSessionManager().createSession(profile.user.id, profile.additionalData.defaultCompanyId!!, domain)
    }

    fun module(session: Session): DI.Module = DI.Module("SyncTestSession", allowSilentOverride = true) {
        val app = session.context
        importOnce(apiModule)
        importOnce(daoModule)
        bind<LeadService>() with singleton {
            instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(LeadService::class.java)
        }
        bind<UsageCapService>() with singleton {
            instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(UsageCapService::class.java)
        }
        bind<LocaleManager>() with singleton { AppLocaleManager }

        // ---- the session: its settings, database and helpers
        bind<SharedPreferencesHelper>(tag = "session_shared_pref_helper") with singleton {
            AndroidSharedPrefHelper("Acme_Prefs", app)
        }
        bind<SessionStore>() with singleton { SessionStore(instance()) }
        bind<SyncControlRepository>() with singleton { instance<SessionStore>() }
        bind<TimeSyncRepository>() with singleton { ActivityTypeTimestampStore(instance(tag = "session_shared_pref_helper")) }
        bind<RoomDatabase>() with singleton { instance<PDRoomDatabase>() }
        bind<TransactionRunner>() with singleton { RoomTransactionRunner(instance()) }
        bind<CoroutineContextProvider>() with singleton { CoroutineContextProvider() }
        bind<ConnectivityChecker>() with singleton { ConnectivityChecker(app) }
        bind<TestUtils>() with singleton { TestUtils() }
        bind<IconResolver>() with singleton { IconMapper }
        bind<PushNotificationsManager>() with singleton { MobileDevicesUtil }
        bind<ChangesTrigger>() with singleton { ChangeHandlerLauncher(di) }
        bind<OfflineChangeUseCase>() with singleton { RepositoryFlusher(di) }

        // as di2/UtilModuleKt binds them
        bind<ConnectionState>() with singleton { DealLimitPolicy(instance(), instance()) }
        bind<FlagProvider>() with provider { CallPermissionChecker() }
        bind<FeatureToggle>() with singleton { AppStateChecker() }
        bind<PollingController>() with singleton { IntercomManager(di) }
        bind<UserNameSource>() with singleton { IntercomVerificationDataSource(instance()) }
        bind<DateFormatter2>() with singleton { DateFormatter(instance()) }
        bind<DealProductsWebViewUtil>() with singleton { DealWebViewProvider(instance(), instance()) }

        // ---- pending: their implementations are not in the build yet (UIReminderActivityListener waits
        // for UIReminderManager; pushusecase.PushSettingsUseCase is missing). Plain answers
        // as the real ones give them for a fresh session without a push token or reminders.
        bind<ActivityCallback>() with singleton { ActivityCallback { } }
        bind<NotificationSettingsApi>() with singleton { PendingNotificationSettings }

        // ---- Room data sources (app.data.repository)
        bind<ActivityTypeLocal>() with singleton { ActivityTypeDataSource(instance<PDRoomDatabase>().activityTypeDao(), DatabaseEntityMapper()) }
        bind<SavedFilterRepository>() with singleton { LeadFilterDataSourceImpl(instance<PDRoomDatabase>().leadFilterDao()) }
        bind<LeadFilterRepository>() with singleton {
            LeadFilterRelationsDataSourceImpl(instance<PDRoomDatabase>().leadFilterRelationDao(), instance<PDRoomDatabase>().leadFilterDao())
        }
        bind<LeadLabelRepository>() with singleton { LeadLabelDataSourceImpl(instance<PDRoomDatabase>().leadDao2()) }
        bind<FeatureUsageCapRepository>() with singleton { FeatureUsageCapLocalDataSource(instance<PDRoomDatabase>().featureFlagDao()) }
        bind<CompanyRepository>() with singleton { CompanyRoomDataSource(instance<PdSharedDatabase>().companyDao()) }
        bind<FileLocal>() with singleton { PdFileLocalSource(instance<PDRoomDatabase>().activityItemDao()) }
        bind<LeadLocal>() with singleton {
            LeadLocalDataSourceImpl(instance<PDRoomDatabase>().leadDao3(), instance(), instance(), instance(), instance(), instance())
        }
        bind<LeadPagingRepository>() with singleton {
            LeadRoomDatasource(instance<PDRoomDatabase>().leadDao3(), instance(), instance(), instance(), instance(), instance(), instance())
        }

        // ---- remote data sources (app.filters)
        bind<SettingsRemoteSource>() with singleton { UserSelfRepositoryImpl(instance(), instance()) }
        bind<ItemRemoteSource>() with singleton { CustomFieldsDataSource(instance(), instance()) }
        bind<ItemRepository>() with singleton {
            JalvolorRepositoryImpl(instance(), instance(), instance(), instance(), instance(), instance())
        }
        bind<RecentsRemoteSource>() with singleton {
            RecentsRemoteDataSource(instance(), instance(), instance(), instance(), LeadTimeMapper(), instance(), instance(), instance())
        }
        bind<MessageRemoteSource>() with singleton { MailRemoteDataSource(instance()) }
        bind<ActivityTypeSource>() with singleton { AllLeadsDataSource(instance(), RecentItemsMapper(instance(), instance())) }
        bind<LeadFieldSource>() with singleton { LeadFiltersDataSource(instance(), LeadLabelMapper()) }
        bind<NoteRemoteSource>() with singleton { NoteRemoteDatasource(instance(), instance(), instance(), instance()) }
        bind<LinkedIdsRemoteSource>() with singleton { RestrictedStagesDataSource(instance(), instance()) }
        bind<ProductRemoteSource>() with provider { PipelineStagesDataSource(instance(), instance()) }
        bind<LabelRemoteSource>() with singleton { RemoteTeamsDatasource(instance()) }
        bind<PipelineRemoteSource2>() with singleton { FiltersDataSourceImpl(instance()) }
        bind<FileRemoteSource>() with singleton { PdFileRemoteDataSource(instance(), instance()) }
        bind<SyncStatusSource>() with singleton { SyncStatusDataSource(instance()) }
        bind<TemplateRemoteSource>() with singleton { ActivityTypeRemoteDataSource(instance(), ActivityTypeMapper()) }
        bind<CurrencyRatesRemoteSource>() with singleton { RemoteCurrencies(instance()) }
        bind<FeatureRemoteSource>() with singleton { FeatureRemoteDataSource(instance()) }
        bind<DealRemoteSource>() with singleton { DealRemoteDataSource(instance(), instance(), instance()) }
        bind<PricingRemoteSource>() with singleton { PipelineDataSource(instance(), instance()) }
        bind<OrganizationRemoteSource>() with singleton { RetrofitOrganizationDataSource(instance(), OrganizationRequestBodyMapper(), instance()) }
        bind<PersonRemoteSource>() with singleton { PersonRemoteDatasource(di) }
        bind<PipelineRemoteSource>() with singleton { UsersRemoteDataSource(instance()) }

        // ---- the repositories (app/di2/RepositoryModule.kt and the di3 modules)
        bind<ActivityTypeRepository>() with singleton { ActivityTypeRepositoryImpl(instance(), instance(), instance(), instance()) }
        bind<CurrencyRepository>() with singleton { CurrencyRepository(instance(), instance(), instance(), instance(), instance()) }
        bind<CustomFieldRepository>() with singleton { CustomFieldRepository(di) }
        bind<UsageCapRepository>() with singleton { UsageCapRepository(instance(), instance(), instance(), instance()) }
        bind<EmailThreadRepository>() with singleton { EmailThreadRepository(di) }
        bind<LeadFilterSyncer>() with singleton { LeadFilterSyncer(instance(), instance(), instance()) }
        bind<FilterRepository>() with singleton { FilterRepository(instance(), instance(), instance(), instance(), instance()) }
        bind<LeadLabelSyncer>() with singleton { LeadLabelSyncer(instance(), instance(), instance()) }
        bind<SyncRepository>() with singleton { SyncRepository(instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
        bind<StageRepository>() with singleton { StageRepository(instance(), instance(), instance(), instance(), instance()) }
        bind<PersonRepository2>() with singleton { PersonRepository2(instance(), instance(), instance()) }
        bind<LocalStorageController>() with singleton { SessionDataSynchronizer(di) }
        bind<EntityDao>() with singleton { UserRepositoryImpl(session.userId, instance(), instance(), instance(), instance()) }
        bind<NetworkErrorRepository>() with singleton { NetworkErrorRepositoryImpl(instance()) }
        bind<OrganizationRepository>() with singleton { OrganizationRepository(di) }
        bind<PersonRepository>() with singleton { PersonRepository(di) }
        bind<DealRepository>() with singleton { DealRepository(di) }
        bind<ActivityRepository>() with singleton { ActivityRepository(di) }
        bind<NoteRepository>() with singleton { NoteRepository(di) }
        bind<PdFileRepository>() with singleton { PdFileRepository(di) }
        bind<LeadRepository2>() with singleton { LeadRepository2(di) }
        bind<LeadSyncRepositoryImpl>() with singleton { LeadSyncRepositoryImpl(di) }
        bind<DealParticipantsRepository>() with singleton { DealParticipantsRepository(di) }
        bind<RecentsRepositoryImpl>() with singleton { RecentsRepositoryImpl(di) }
    }
}

private object PendingNotificationSettings : NotificationSettingsApi {
    override suspend fun registerDevice(deviceId: String, locale: String, pushToken: String) {}
    override suspend fun updateSettings(deviceId: String, settings: List<SinglePushNotificationSetting?>) {}
    override suspend fun updatePermissions(deviceId: String, permissions: PushPermissionsModel) {}
}
