/*
 * Wires the leads feature into a Kodein module in which every binding is a lazy singleton: each
 * object is built on its first request and then shared. Two Retrofit services feed the remote data
 * sources, and each of those pairs a service with a response mapper. The Room-backed sources wrap
 * DAOs, and the repositories combine local and remote sources. Because each dependency is looked
 * up through instance() only when a singleton is first built, the order of bindings here does not
 * matter. A tagged OkHttpClient at the end adds an auth header, offline-change handling and
 * persistent cookies.
 */
package di3

import app.interceptors.AuthHeaderInterceptor
import com.jalvolor.common.util.lead.LeadTimeMapper
import app.customfields2.LeadDao2
import app.customfields2.LeadDao3
import app.customfields2.LeadFilterDao
import app.customfields2.LeadFilterRelationDao
import app.auth.error.ApiErrorType
import app.http.HttpClientProvider
import app.http.OfflineChangesInterceptor
import api2.TaggedServiceFactory
import api3.LeadPostConvertService
import api3.LeadService
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.LeadDealLinker
import com.jalvolor.repositories.LeadFilterSyncer
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.LeadRepository2
import com.jalvolor.repositories.LeadSaver
import com.jalvolor.repositories.LeadSyncRepositoryImpl
import com.jalvolor.retrofit.datasource.AllLeadsDataSource
import com.jalvolor.retrofit.datasource.LeadByIdDataSource
import com.jalvolor.retrofit.datasource.LeadDealRetrofitDataSource
import com.jalvolor.retrofit.datasource.LeadFiltersDataSource
import com.jalvolor.retrofit.datasource.LeadRetrofitDataSource
import com.jalvolor.retrofit.datasource.LeadStatusDataSource
import com.jalvolor.retrofit.datasource.LeadsPageDataSource
import com.jalvolor.retrofit.mapper.LeadDetailMapper
import com.jalvolor.retrofit.mapper.LeadListMapper
import com.jalvolor.retrofit.mapper.LeadLabelMapper
import com.jalvolor.retrofit.mapper.JsonBodyMapper
import com.jalvolor.retrofit.mapper.LeadResponseMapper
import com.jalvolor.retrofit.mapper.RecentItemsMapper
import com.jalvolor.room.datasources.FileMapper
import com.jalvolor.room.datasources.LeadFilterDataSourceImpl
import com.jalvolor.room.datasources.LeadFilterRelationsDataSourceImpl
import com.jalvolor.room.datasources.LeadLabelDataSourceImpl
import com.jalvolor.room.datasources.LeadLocalDataSourceImpl
import com.jalvolor.room.datasources.LeadRoomDatasource
import com.jalvolor.util.CurrencyAmountFormatter
import formatting.MonetaryFormatter
import app.data.repository.ActivityGuestRepository
import app.data.repository.ActivityParticipantRepository
import app.data.repository.ActivityRepository
import app.data.repository.ArchiveStatusRepository
import app.data.repository.CustomFieldRepository
import app.data.repository.DealRepository
import app.data.repository.FileRepository
import app.data.repository.LeadFilterRepository
import app.data.repository.LeadLabelRepository
import app.data.repository.LeadPagingRepository
import app.data.repository.LeadRepository as LeadLocalRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.data.repository.ProductRepository
import app.data.repository.SavedFilterRepository
import app.data.repository.TeamRepository
import app.filters.ActivityTypeSource
import app.filters.FilterRemoteSource
import app.filters.LeadDealLinkDao
import app.filters.LeadFieldSource
import app.filters.LeadLocalStore
import app.filters.LeadLookupSource
import app.filters.LeadRemoteSource
import session.cookies.SessionConfig
import okhttp3.OkHttpClient
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * With allowSilentOverride set to false, any other module that binds the same type and tag without
 * an explicit override makes the container fail to build.
 */
val leadsDomainModule =
    DI.Module(name = "LeadsDomainModule", allowSilentOverride = false) {

        bind<LeadService>() with singleton {
            // The ApiErrorType tag picks which TaggedServiceFactory binding builds this service,
            // so the factory must be bound under both DEFAULT and NO_API.
            instance<TaggedServiceFactory>(ApiErrorType.DEFAULT).createService(LeadService::class.java)
        }

        bind<LeadPostConvertService>() with singleton {
            // Only LeadDealRetrofitDataSource, through the LeadDealLinkDao binding, uses this
            // NO_API service.
            instance<TaggedServiceFactory>(ApiErrorType.NO_API).createService(LeadPostConvertService::class.java)
        }

        bind<LeadPagingRepository>() with singleton {
            // This instance is separate from the LeadLocalRepository singleton even though both
            // read LeadDao3. The two share only the DAO and the injected repositories, not any
            // state of their own.
            LeadRoomDatasource(
                instance<LeadDao3>(),
                instance<SelfStorage>(),
                instance<PersonRepository>(),
                instance<OrganizationRepository>(),
                instance<CustomFieldRepository>(),
                instance<TeamRepository>(),
                instance<SavedFilterRepository>(),
            )
        }

        bind<com.jalvolor.repositories.LeadSaver>() with singleton {
            // The local argument gets ArchiveStatusRepository, which is FileMapper over LeadDao3
            // here. The remote argument gets LeadLocalStore, which is LeadStatusDataSource over
            // LeadService here.
            LeadSaver(
                local = instance<ArchiveStatusRepository>(),
                remote = instance<LeadLocalStore>(),
                transactionManager = instance<TransactionRunner>(),
            )
        }

        bind<LeadRepository>() with singleton {
            // These arguments are positional, so their order must match the constructor.
            // LeadLocalRepository is the alias for app.data.repository.LeadRepository, so this
            // binding does not depend on itself.
            LeadRepository(
                instance<LeadLocalRepository>(),
                instance<LeadLookupSource>(),
                instance<PersonRepository>(),
                instance<OrganizationRepository>(),
                instance<ActivityRepository>(),
                instance<DealRepository>(),
                instance<ActivityGuestRepository>(),
                instance<FileRepository>(),
                instance<ActivityParticipantRepository>(),
                instance<TransactionRunner>(),
                instance<ConnectivityChecker>(),
            )
        }

        bind<LeadRepository2>() with singleton {
            // The whole container is passed in, and the class looks up its own dependencies. A
            // missing binding therefore shows up as a lookup error inside it rather than here.
            LeadRepository2(di)
        }

        bind<LeadDealLinker>() with singleton {
            // The chain runs from LeadDealLinker to LeadDealLinkDao to LeadDealRetrofitDataSource,
            // and ends at the NO_API LeadPostConvertService.
            LeadDealLinker(remote = instance<LeadDealLinkDao>())
        }

        bind<LeadFilterSyncer>() with singleton {
            // Data is read from ActivityTypeSource, bound below to AllLeadsDataSource. It is
            // stored through SavedFilterRepository, which is LeadFilterDataSourceImpl over
            // LeadFilterDao, under TransactionRunner.
            LeadFilterSyncer(
                remote = instance<ActivityTypeSource>(),
                local = instance<SavedFilterRepository>(),
                transactionManager = instance<TransactionRunner>(),
            )
        }

        bind<LeadSyncRepositoryImpl>() with singleton {
            // Like LeadRepository2, this class resolves its own dependencies from the container it
            // is given.
            LeadSyncRepositoryImpl(di)
        }

        bind<LeadLabelRepository>() with singleton {
            LeadLabelDataSourceImpl(instance<LeadDao2>())
        }

        bind<SavedFilterRepository>() with singleton {
            // This binding and LeadFilterRepository below share one LeadFilterDao instance.
            LeadFilterDataSourceImpl(instance<LeadFilterDao>())
        }

        bind<LeadFilterRepository>() with singleton {
            LeadFilterRelationsDataSourceImpl(instance<LeadFilterRelationDao>(), instance<LeadFilterDao>())
        }

        bind<LeadLocalStore>() with singleton {
            // The LeadLocalStore binding is backed by a Retrofit source over LeadService, and
            // LeadSaver consumes it as its remote argument.
            LeadStatusDataSource(leadsApi = instance<LeadService>())
        }

        bind<ArchiveStatusRepository>() with singleton {
            // FileMapper uses LeadDao3, the same DAO behind the paging repository and the local
            // repository.
            FileMapper(dao = instance<LeadDao3>())
        }

        bind<LeadFieldSource>() with singleton {
            // The labels response from LeadService is turned into domain objects by
            // LeadLabelMapper, which is resolved from the container.
            LeadFiltersDataSource(
                leadsApi = instance<LeadService>(),
                responseMapper = instance<LeadLabelMapper>(),
            )
        }

        bind<ActivityTypeSource>() with singleton {
            // RecentItemsMapper, bound below, needs ProductRepository and TeamRepository, so
            // building this source builds them as well.
            AllLeadsDataSource(
                leadsApi = instance<LeadService>(),
                responseMapper = instance<RecentItemsMapper>(),
            )
        }

        bind<FilterRemoteSource>() with singleton {
            // LeadListMapper also reads PersonRepository and OrganizationRepository, so page
            // mapping depends on local data as well as the API.
            LeadsPageDataSource(
                leadsApi = instance<LeadService>(),
                responseMapper = instance<LeadListMapper>(),
            )
        }

        bind<LeadLocalRepository>() with singleton {
            LeadLocalDataSourceImpl(
                instance<LeadDao3>(),
                instance<SelfStorage>(),
                instance<PersonRepository>(),
                instance<OrganizationRepository>(),
                instance<CustomFieldRepository>(),
                instance<TransactionRunner>(),
            )
        }

        bind<LeadLookupSource>() with singleton {
            LeadByIdDataSource(
                leadsApi = instance<LeadService>(),
                responseMapper = instance<LeadDetailMapper>(),
            )
        }

        bind<LeadRemoteSource>() with singleton {
            // Besides the response mapper, this source takes JsonBodyMapper, the only consumer of
            // that binding here.
            LeadRetrofitDataSource(
                retrofitClient = instance<LeadService>(),
                retrofitResponseMapper = instance<LeadResponseMapper>(),
                jsonBodyMapper = instance<JsonBodyMapper>(),
            )
        }

        bind<LeadDealLinkDao>() with singleton {
            LeadDealRetrofitDataSource(retrofitClient = instance<LeadPostConvertService>())
        }

        bind<RecentItemsMapper>() with singleton {
            // The userLocal argument is filled from ProductRepository.
            RecentItemsMapper(
                userLocal = instance<ProductRepository>(),
                teamsLocal = instance<TeamRepository>(),
            )
        }

        bind<LeadListMapper>() with singleton {
            // LeadTimeMapper is a singleton, so this mapper and LeadResponseMapper share one
            // instance.
            LeadListMapper(
                timeMapper = instance<LeadTimeMapper>(),
                selfStorage = instance<SelfStorage>(),
                personRepository = instance<PersonRepository>(),
                organizationRepository = instance<OrganizationRepository>(),
            )
        }

        bind<LeadDetailMapper>() with singleton {
            // This mapper gets the container instead of explicit arguments, so its dependencies
            // are not listed in this module.
            LeadDetailMapper(di = di)
        }

        bind<LeadResponseMapper>() with singleton {
            LeadResponseMapper(timeMapper = instance<LeadTimeMapper>())
        }

        bind<LeadTimeMapper>() with singleton {
            LeadTimeMapper()
        }

        bind<JsonBodyMapper>() with singleton {
            JsonBodyMapper()
        }

        bind<CurrencyAmountFormatter>() with singleton {
            // The arguments are passed positionally, MonetaryFormatter first and then
            // CurrencyRepository.
            CurrencyAmountFormatter(
                instance<MonetaryFormatter>(),
                instance<CurrencyRepository>()
            )
        }

        // Consumers must request OkHttpClient with this exact tag. An untagged request does not
        // resolve to this client.
        bind<OkHttpClient>(tag = "leads.http.client") with singleton {
            // The token is read only once, when the singleton is first built, and stays fixed in
            // the interceptor for the life of this client.
            val sessionToken = SessionConfig.findSessionToken(instance<SharedPrefsCookiePersistor>())
            val cookieJar = instance<PersistentCookieJar>()

            // newBuilder keeps the base client's connection pool and dispatcher, while the
            // interceptors and cookie jar set here apply only to the new client.
            HttpClientProvider.client.newBuilder()
                .apply {
                    // The auth header is only added when a session token is stored
                    if (!sessionToken.isNullOrEmpty()) {
                        addInterceptor(AuthHeaderInterceptor(sessionToken))
                    }
                    // Application interceptors run in the order they are added, so on each request
                    // this one runs after the auth header interceptor. It is given the container
                    // to resolve what it needs.
                    addInterceptor(OfflineChangesInterceptor(di))
                    // The persistent cookie jar replaces any cookie jar set on the base client.
                    cookieJar(cookieJar)
                }
                .build()
        }
    }
