/*
 * Declares named subclasses of Kodein's TypeReference, one class per token, so that bindings and
 * lookups can name a type as a concrete class. Each nested class fixes its generic argument in its
 * superclass declaration, which is where TypeReference reads the type at runtime, so the argument
 * survives erasure. The object holds no state and needs no call order; a token exists only once
 * its class is constructed. Several types get more than one token, told apart only by a numeric
 * suffix on the class name.
 */
package di

import api.AuthApiClient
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
import com.jalvolor.retrofit.mapper.JsonBodyMapper
import com.jalvolor.retrofit.mapper.LeadItemMapper
import com.jalvolor.retrofit.mapper.LeadListResponseMapper
import com.jalvolor.retrofit.mapper.LeadResponseMapper
import com.jalvolor.retrofit.mapper.LeadResultMapper
import com.jalvolor.retrofit.mapper.LeadSummaryMapper
import com.jalvolor.room.datasources.FileMapper
import com.jalvolor.room.datasources.LeadFilterDataSourceImpl
import com.jalvolor.room.datasources.LeadFilterRelationsDataSourceImpl
import com.jalvolor.room.datasources.LeadLabelDataSourceImpl
import com.jalvolor.room.datasources.LeadLocalDataSourceImpl
import com.jalvolor.room.datasources.LeadRoomDatasource
import com.jalvolor.util.CurrencyAmountFormatter
import app.customfields2.LeadDao2
import app.customfields2.LeadDao3
import app.customfields2.LeadFilterDao
import app.customfields2.LeadFilterRelationDao
import app.filters.ActivityTypeSource
import app.filters.FilterRemoteSource
import app.filters.LeadDealLinkDao
import app.filters.LeadFieldSource
import app.filters.LeadLocalStore
import app.filters.LeadLookupSource
import app.filters.LeadRemoteSource
import formatting.MonetaryFormatter
import api2.TaggedServiceFactory
import okhttp3.OkHttpClient
import org.kodein.type.TypeReference
import app.data.repository.ActivityGuestRepository
import app.data.repository.ActivityParticipantRepository
import app.data.repository.ActivityRepository
import app.data.repository.ArchiveStatusRepository
import app.data.repository.CustomFieldRepository
import app.data.repository.DealRepository
import app.data.repository.FileRepository
import repository.LeadDataRepository
import app.data.repository.LeadFilterRepository
import app.data.repository.LeadLabelRepository
import app.data.repository.LeadPagingRepository
import repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.data.repository.ProductRepository
import app.data.repository.SavedFilterRepository
import app.data.repository.TeamRepository
import api3.LeadPostConvertService
import api3.LeadService

/**
 * Type tokens used by the dependency injection bindings.
 */
object DiTypes {
    /**
     * A token is made by instantiating its class, for example LeadRepository2Type(). The empty
     * body is enough because the type sits in the supertype's argument, not in any member.
     * LeadRepository2 has a second token, LeadRepository2Type2.
     */
    class LeadRepository2Type : TypeReference<LeadRepository2>()
    /**
     * TransactionRunner has four tokens here: this one and TransactionRunnerType2 to
     * TransactionRunnerType4. Each is a separate class with the same captured argument.
     */
    class TransactionRunnerType : TypeReference<TransactionRunner>()
    class LeadDealLinkerType : TypeReference<LeadDealLinker>()
    /**
     * LeadService has eight tokens in this object: LeadServiceType and LeadServiceType2 through
     * LeadServiceType8. All capture the same argument, so any of them describes the same type, and
     * the suffix changes only the class name.
     */
    class LeadServiceType : TypeReference<LeadService>()
    class LeadFilterSyncerType : TypeReference<LeadFilterSyncer>()
    /**
     * LeadListResponseMapper, LeadResponseMapper, LeadItemMapper, LeadSummaryMapper,
     * LeadResultMapper and JsonBodyMapper each have three tokens, suffixed none, 2 and 3, all with
     * matching arguments.
     */
    class LeadListResponseMapperType : TypeReference<LeadListResponseMapper>()
    class LeadSyncRepositoryImplType : TypeReference<LeadSyncRepositoryImpl>()
    /**
     * The second LeadService token differs from LeadServiceType only by its class. Swapping one
     * for the other leaves the captured type unchanged.
     */
    class LeadServiceType2 : TypeReference<LeadService>()
    class LeadLabelDataSourceImplType : TypeReference<LeadLabelDataSourceImpl>()
    class LeadResponseMapperType : TypeReference<LeadResponseMapper>()
    class LeadFilterDataSourceImplType : TypeReference<LeadFilterDataSourceImpl>()
    class JsonBodyMapperType : TypeReference<JsonBodyMapper>()
    class LeadFilterRelationsDataSourceImplType : TypeReference<LeadFilterRelationsDataSourceImpl>()
    /**
     * LeadDao3 has three tokens (this one, LeadDao3Type2 and LeadDao3Type3), while LeadDao2 has
     * only one, LeadDao2Type.
     */
    class LeadDao3Type : TypeReference<LeadDao3>()
    class LeadStatusDataSourceType : TypeReference<LeadStatusDataSource>()
    /**
     * SelfStorage has three tokens: SelfStorageType, SelfStorageType2 and SelfStorageType3.
     */
    class SelfStorageType : TypeReference<SelfStorage>()
    class FileMapperType : TypeReference<FileMapper>()
    /**
     * PersonRepository and OrganizationRepository each have four tokens, suffixed none and 2 to 4.
     */
    class PersonRepositoryType : TypeReference<PersonRepository>()
    class LeadFiltersDataSourceType : TypeReference<LeadFiltersDataSource>()
    class OrganizationRepositoryType : TypeReference<OrganizationRepository>()
    class AllLeadsDataSourceType : TypeReference<AllLeadsDataSource>()
    class CustomFieldRepositoryType : TypeReference<CustomFieldRepository>()
    class LeadsPageDataSourceType : TypeReference<LeadsPageDataSource>()
    class TeamRepositoryType : TypeReference<TeamRepository>()
    class LeadLocalDataSourceImplType : TypeReference<LeadLocalDataSourceImpl>()
    class SavedFilterRepositoryType : TypeReference<SavedFilterRepository>()
    class LeadByIdDataSourceType : TypeReference<LeadByIdDataSource>()
    /**
     * LeadPostConvertService has three tokens. Like every class here, the argument is written out
     * in full, because TypeReference reads the type from the declaration and not from a value.
     */
    class LeadPostConvertServiceType : TypeReference<LeadPostConvertService>()
    class LeadServiceType3 : TypeReference<LeadService>()
    class ProductRepositoryType : TypeReference<ProductRepository>()
    class LeadRetrofitDataSourceType : TypeReference<LeadRetrofitDataSource>()
    class TeamRepositoryType2 : TypeReference<TeamRepository>()
    class LeadDealRetrofitDataSourceType : TypeReference<LeadDealRetrofitDataSource>()
    /**
     * AuthApiClient has four tokens: AuthApiClientType and AuthApiClientType2 to
     * AuthApiClientType4.
     */
    class AuthApiClientType : TypeReference<AuthApiClient>()
    class LeadItemMapperType : TypeReference<LeadItemMapper>()
    class SelfStorageType2 : TypeReference<SelfStorage>()
    class LeadSummaryMapperType : TypeReference<LeadSummaryMapper>()
    class PersonRepositoryType2 : TypeReference<PersonRepository>()
    class LeadResultMapperType : TypeReference<LeadResultMapper>()
    class OrganizationRepositoryType2 : TypeReference<OrganizationRepository>()
    class LeadListResponseMapperType2 : TypeReference<LeadListResponseMapper>()
    class AuthApiClientType2 : TypeReference<AuthApiClient>()
    class LeadResponseMapperType2 : TypeReference<LeadResponseMapper>()
    class MonetaryFormatterType : TypeReference<MonetaryFormatter>()
    class AuthApiClientType3 : TypeReference<AuthApiClient>()
    class CurrencyRepositoryType : TypeReference<CurrencyRepository>()
    class JsonBodyMapperType2 : TypeReference<JsonBodyMapper>()
    /**
     * The tokens for the cookie persistor and cookie jar capture library classes directly, not
     * types declared in this codebase.
     */
    class SharedPrefsCookiePersistorType : TypeReference<SharedPrefsCookiePersistor>()
    class CurrencyAmountFormatterType : TypeReference<CurrencyAmountFormatter>()
    class PersistentCookieJarType : TypeReference<PersistentCookieJar>()
    class LeadPostConvertServiceType2 : TypeReference<LeadPostConvertService>()
    class ArchiveStatusRepositoryType : TypeReference<ArchiveStatusRepository>()
    class LeadLabelRepositoryType : TypeReference<LeadLabelRepository>()
    /**
     * OkHttpClient has two tokens, OkHttpClientType and OkHttpClientType2, with the same argument.
     */
    class OkHttpClientType : TypeReference<OkHttpClient>()
    /**
     * LeadLocalStore, TeamRepository, ArchiveStatusRepository and CurrencyAmountFormatter each
     * have two tokens with matching arguments.
     */
    class LeadLocalStoreType : TypeReference<LeadLocalStore>()
    class SavedFilterRepositoryType2 : TypeReference<SavedFilterRepository>()
    class LeadRoomDatasourceType : TypeReference<LeadRoomDatasource>()
    class TransactionRunnerType2 : TypeReference<TransactionRunner>()
    class LeadFilterRepositoryType : TypeReference<LeadFilterRepository>()
    /**
     * LeadSaver has a second token, LeadSaverType2.
     */
    class LeadSaverType : TypeReference<LeadSaver>()
    class TransactionRunnerType3 : TypeReference<TransactionRunner>()
    class LeadLocalStoreType2 : TypeReference<LeadLocalStore>()
    /**
     * LeadRepository is a separate type from LeadRepository2, so their tokens capture different
     * arguments.
     */
    class LeadRepositoryType : TypeReference<LeadRepository>()
    class ConnectivityCheckerType : TypeReference<ConnectivityChecker>()
    class ArchiveStatusRepositoryType2 : TypeReference<ArchiveStatusRepository>()
    class LeadRepository2Type2 : TypeReference<LeadRepository2>()
    /**
     * LeadDataRepository is imported from the repository package, not app.data.repository. Its two
     * tokens both capture that imported type.
     */
    class LeadDataRepositoryType : TypeReference<LeadDataRepository>()
    class LeadFieldSourceType : TypeReference<LeadFieldSource>()
    class LeadDealLinkerType2 : TypeReference<LeadDealLinker>()
    /**
     * LeadLookupSource, ActivityTypeSource, LeadFilterSyncer, LeadDealLinker and
     * LeadSyncRepositoryImpl each have two tokens.
     */
    class LeadLookupSourceType : TypeReference<LeadLookupSource>()
    class ActivityTypeSourceType : TypeReference<ActivityTypeSource>()
    class LeadFilterSyncerType2 : TypeReference<LeadFilterSyncer>()
    class PersonRepositoryType3 : TypeReference<PersonRepository>()
    class FilterRemoteSourceType : TypeReference<FilterRemoteSource>()
    class LeadSyncRepositoryImplType2 : TypeReference<LeadSyncRepositoryImpl>()
    class OrganizationRepositoryType3 : TypeReference<OrganizationRepository>()
    class LeadDataRepositoryType2 : TypeReference<LeadDataRepository>()
    /**
     * TaggedServiceFactory has two tokens, TaggedServiceFactoryType and TaggedServiceFactoryType2.
     */
    class TaggedServiceFactoryType : TypeReference<TaggedServiceFactory>()
    class ActivityRepositoryType : TypeReference<ActivityRepository>()
    class LeadLookupSourceType2 : TypeReference<LeadLookupSource>()
    class TaggedServiceFactoryType2 : TypeReference<TaggedServiceFactory>()
    class DealRepositoryType : TypeReference<DealRepository>()
    class LeadServiceType4 : TypeReference<LeadService>()
    /**
     * LeadFilterDao and LeadDealLinkDao each have two tokens, suffixed none and 2.
     */
    class LeadFilterDaoType : TypeReference<LeadFilterDao>()
    class ActivityGuestRepositoryType : TypeReference<ActivityGuestRepository>()
    class LeadRemoteSourceType : TypeReference<LeadRemoteSource>()
    class LeadFilterRelationDaoType : TypeReference<LeadFilterRelationDao>()
    class FileRepositoryType : TypeReference<FileRepository>()
    class LeadDealLinkDaoType : TypeReference<LeadDealLinkDao>()
    class LeadFilterDaoType2 : TypeReference<LeadFilterDao>()
    class ActivityParticipantRepositoryType : TypeReference<ActivityParticipantRepository>()
    class LeadItemMapperType2 : TypeReference<LeadItemMapper>()
    class LeadServiceType5 : TypeReference<LeadService>()
    class LeadDealLinkDaoType2 : TypeReference<LeadDealLinkDao>()
    class LeadSummaryMapperType2 : TypeReference<LeadSummaryMapper>()
    class LeadDao3Type2 : TypeReference<LeadDao3>()
    class ActivityTypeSourceType2 : TypeReference<ActivityTypeSource>()
    class LeadResultMapperType2 : TypeReference<LeadResultMapper>()
    class LeadServiceType6 : TypeReference<LeadService>()
    /**
     * SavedFilterRepository has three tokens in this object, and this is the third.
     */
    class SavedFilterRepositoryType3 : TypeReference<SavedFilterRepository>()
    class LeadListResponseMapperType3 : TypeReference<LeadListResponseMapper>()
    class LeadItemMapperType3 : TypeReference<LeadItemMapper>()
    class TransactionRunnerType4 : TypeReference<TransactionRunner>()
    class LeadResponseMapperType3 : TypeReference<LeadResponseMapper>()
    class LeadServiceType7 : TypeReference<LeadService>()
    class LeadDao2Type : TypeReference<LeadDao2>()
    class AuthApiClientType4 : TypeReference<AuthApiClient>()
    class LeadSummaryMapperType3 : TypeReference<LeadSummaryMapper>()
    class JsonBodyMapperType3 : TypeReference<JsonBodyMapper>()
    class LeadServiceType8 : TypeReference<LeadService>()
    class CurrencyAmountFormatterType2 : TypeReference<CurrencyAmountFormatter>()
    class LeadResultMapperType3 : TypeReference<LeadResultMapper>()
    class LeadPostConvertServiceType3 : TypeReference<LeadPostConvertService>()
    class LeadDao3Type3 : TypeReference<LeadDao3>()
    class OkHttpClientType2 : TypeReference<OkHttpClient>()
    class SelfStorageType3 : TypeReference<SelfStorage>()
    /**
     * LeadPagingRepository has only this one token.
     */
    class LeadPagingRepositoryType : TypeReference<LeadPagingRepository>()
    class PersonRepositoryType4 : TypeReference<PersonRepository>()
    class LeadSaverType2 : TypeReference<LeadSaver>()
    class OrganizationRepositoryType4 : TypeReference<OrganizationRepository>()
    /**
     * The LeadRepository tokens are LeadRepositoryType and this one, with no 2 or 3 in this
     * object. The number is only part of the class name and carries no order.
     */
    class LeadRepositoryType4 : TypeReference<LeadRepository>()
    /**
     * CustomFieldRepository has two tokens, CustomFieldRepositoryType and this one.
     */
    class CustomFieldRepositoryType2 : TypeReference<CustomFieldRepository>()
}
