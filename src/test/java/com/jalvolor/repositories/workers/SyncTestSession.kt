package com.jalvolor.repositories.workers

import app.filters.LeadLookupSource
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.retrofit.datasource.LeadByIdDataSource
import com.jalvolor.retrofit.mapper.LeadDetailMapper
import androidx.room.RoomDatabase
import api2.TaggedServiceFactory
import app.auth.error.ApiErrorType
import app.data.repository.LeadFilterRepository
import app.data.repository.LeadLabelRepository
import app.data.repository.LeadPagingRepository
import app.data.repository.LeadRepository as LeadLocal
import app.filters.FilterRemoteSource
import com.jalvolor.retrofit.datasource.LeadsPageDataSource
import com.jalvolor.retrofit.mapper.LeadListMapper
import app.data.repository.SavedFilterRepository
import app.filters.ChangesTrigger
import app.filters.ActivityTypeSource
import api3.LeadService
import app.filters.LeadRemoteSource
import com.jalvolor.retrofit.datasource.LeadRetrofitDataSource
import com.jalvolor.retrofit.mapper.JsonBodyMapper
import com.jalvolor.retrofit.mapper.LeadResponseMapper
import com.jalvolor.retrofit.datasource.AllLeadsDataSource
import com.jalvolor.retrofit.datasource.LeadFiltersDataSource
import com.jalvolor.retrofit.mapper.RecentItemsMapper
import com.jalvolor.retrofit.mapper.LeadLabelMapper
import app.filters.LeadFieldSource
import app.filters.DealRemoteSource
import app.filters.OrganizationRemoteSource
import app.filters.RecentsRemoteSource
import app.remote.NotificationSettingsApi
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.base.presentation.utils.IconMapper
import com.jalvolor.changehandling.business.ChangeHandlerLauncher
import com.jalvolor.changehandling.business.RepositoryFlusher
import com.jalvolor.common.util.IconResolver
import com.jalvolor.common.util.lead.LeadTimeMapper
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.models.SinglePushNotificationSetting
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.DealParticipantsRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadFilterSyncer
import com.jalvolor.repositories.LeadRepository2
import com.jalvolor.repositories.LeadSyncRepositoryImpl
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.StageRepository
import com.jalvolor.retrofit.datasource.DealRemoteDataSource
import com.jalvolor.retrofit.datasource.RecentsRemoteDataSource
import com.jalvolor.retrofit.datasource.RetrofitOrganizationDataSource
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.room.datasources.LeadFilterDataSourceImpl
import com.jalvolor.room.datasources.LeadFilterRelationsDataSourceImpl
import com.jalvolor.room.datasources.LeadLabelDataSourceImpl
import com.jalvolor.room.datasources.LeadLocalDataSourceImpl
import com.jalvolor.room.datasources.LeadRoomDatasource
import com.jalvolor.ui.activities.loginverification.LoginVerificationRepository
import com.jalvolor.util.tasks.authorization.AuthApiClient
import com.jalvolor.util.DateFormatter
import com.jalvolor.utils.TestUtils
import kotlinx.coroutines.runBlocking
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import session.Session
import session.cookies.SessionConfig
import usecases.OfflineChangeUseCase

/**
 * JalvolorApp as the tests start it, whose session containers (createSessionDi: sessionModule()
 * with the session's repositories, data sources, DAOs and Retrofit services of app/di2, its use cases
 * and helpers of app/di/usecases/UseCasesKt and di2/UtilModuleKt) also hold the bindings that no
 * module in the build makes yet: those of the di3 modules and app/di/usecases/BusinessLogicModules,
 * and of the repositories and sources that no module binds, for the classes in the build.
 */
class SyncTestApplication : StartedJalvolorApp() {
    override fun createSessionDi(session: Session): DI = DI {
        // copied, so that the program's bindings resolve what they need in this container, the lines
        // below included
        extend(super.createSessionDi(session), copy = Copy.All)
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
        bind<LeadService>() with singleton {
            instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT).createService(LeadService::class.java)
        }

        // ---- the session: its settings, database and helpers
        bind<RoomDatabase>() with singleton { instance<PDRoomDatabase>() }
        bind<TestUtils>() with singleton { TestUtils() }
        bind<IconResolver>() with singleton { IconMapper }
        bind<ChangesTrigger>() with singleton { ChangeHandlerLauncher(di) }
        bind<OfflineChangeUseCase>() with singleton { RepositoryFlusher(di) }

        // as app/di/usecases/BusinessLogicModules binds it (the overdue screen's done toggle)
        bind<app.repository.ActivityDoneRepository>() with singleton {
            com.jalvolor.ui.activities.activitylist.ActivityListPresenter(instance(), instance())
        }

        // ---- pending: its implementation is not in the build yet (pushusecase.PushSettingsUseCase is
        // missing). Plain answers as the real one gives them for a fresh session without a push token.
        bind<NotificationSettingsApi>() with singleton { PendingNotificationSettings }

        // ---- Room data sources (app.data.repository)
        bind<SavedFilterRepository>() with singleton { LeadFilterDataSourceImpl(instance<PDRoomDatabase>().leadFilterDao()) }
        bind<LeadFilterRepository>() with singleton {
            LeadFilterRelationsDataSourceImpl(instance<PDRoomDatabase>().leadFilterRelationDao(), instance<PDRoomDatabase>().leadFilterDao())
        }
        bind<LeadLabelRepository>() with singleton { LeadLabelDataSourceImpl(instance<PDRoomDatabase>().leadDao2()) }
        bind<LeadLocal>() with singleton {
            LeadLocalDataSourceImpl(instance<PDRoomDatabase>().leadDao3(), instance(), instance(), instance(), instance(), instance())
        }
        bind<LeadPagingRepository>() with singleton {
            LeadRoomDatasource(instance<PDRoomDatabase>().leadDao3(), instance(), instance(), instance(), instance(), instance(), instance())
        }

        // ---- remote data sources (app.filters)
        bind<RecentsRemoteSource>() with singleton {
            RecentsRemoteDataSource(instance(), instance(), instance(), instance(), LeadTimeMapper(), instance(), instance(), instance())
        }
        bind<ActivityTypeSource>() with singleton { AllLeadsDataSource(instance(), RecentItemsMapper(instance(), instance())) }
        bind<LeadFieldSource>() with singleton { LeadFiltersDataSource(instance(), LeadLabelMapper()) }
        bind<FilterRemoteSource>() with singleton {
            LeadsPageDataSource(instance(), LeadListMapper(LeadTimeMapper(), instance(), instance(), instance()))
        }
        bind<DealRemoteSource>() with singleton { DealRemoteDataSource(instance(), instance(), instance()) }
        bind<OrganizationRemoteSource>() with singleton { RetrofitOrganizationDataSource(instance(), instance(), instance()) }

        // ---- the repositories (the di3 modules, and those that no module binds)
        bind<LeadFilterSyncer>() with singleton { LeadFilterSyncer(instance(), instance(), instance()) }
        bind<StageRepository>() with singleton { StageRepository(instance(), instance(), instance(), instance(), instance()) }
        bind<DealRepository>() with singleton { DealRepository(di) }
        bind<ActivityRepository>() with singleton { ActivityRepository(di) }
        bind<LeadRepository2>() with singleton { LeadRepository2(di) }
        bind<LeadSyncRepositoryImpl>() with singleton { LeadSyncRepositoryImpl(di) }
        bind<DealParticipantsRepository>() with singleton { DealParticipantsRepository(di) }
        // as di3/LeadsDomainModule binds the lead lookup (its LeadByIdDataSource call names other parameters),
        // and the lead repository that no module binds (SplashModule and the notification mapper ask for it)
        bind<LeadLookupSource>() with singleton { LeadByIdDataSource(instance(), LeadDetailMapper(di)) }
        // LeadDetailMapper resolves it; no module in the build binds it
        bind<LeadTimeMapper>() with singleton { LeadTimeMapper() }
        bind<LeadRepository>() with singleton {
            LeadRepository(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance())
        }
        // as di3/LeadsDomainModule binds it (named arguments of another form): the lead changes' pushes (LeadSyncRepositoryImpl)
        bind<LeadRemoteSource>() with singleton {
            LeadRetrofitDataSource(instance<LeadService>(), LeadResponseMapper(instance()), JsonBodyMapper())
        }
    }
}

private object PendingNotificationSettings : NotificationSettingsApi {
    override suspend fun registerDevice(deviceId: String, locale: String, pushToken: String) {}
    override suspend fun updateSettings(deviceId: String, settings: List<SinglePushNotificationSetting?>) {}
    override suspend fun updatePermissions(deviceId: String, permissions: PushPermissionsModel) {}
}
