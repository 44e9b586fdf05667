/*
 * Declares the Kodein bindings that open the session's Room database and expose its DAOs and
 * Room-backed repositories. Every binding is a singleton, created on first request and reused for
 * the life of the container. All DAOs therefore come from one PDRoomDatabase instance.
 * Repositories resolve their constructor arguments with instance(), which Kodein matches by each
 * parameter's type against everything the container holds. Some implementations are bound once and
 * then exposed again under several interfaces, so those interfaces share one object.
 */
package app.di2

import app.customfields2.ActivityGuestDao
import app.customfields2.ActivityItemDao
import app.customfields2.ActivityParticipantDao
import app.customfields2.ActivityTypeDao
import app.customfields2.BaseDao
import app.customfields2.CommentsSummaryDao
import app.customfields2.CurrencyDao
import app.customfields2.CustomFieldDao
import app.customfields2.CustomFieldDao2
import app.customfields2.DealDao
import app.customfields2.DealDao3
import app.customfields2.EmailThreadDao
import app.customfields2.EntityChangeDao
import app.customfields2.FeatureFlagDao
import app.customfields2.FileDao
import app.customfields2.FilterSyncDao
import app.customfields2.IgnoredCallLogDao
import app.customfields2.LabelDao
import app.customfields2.LeadDao2
import app.customfields2.LeadDao3
import app.customfields2.LeadFilterDao
import app.customfields2.LeadFilterRelationDao
import app.customfields2.LinkedItemDao
import app.customfields2.MessageDao
import app.customfields2.NamedRecordDao
import app.customfields2.NetworkErrorDao
import app.customfields2.NordeFenDao
import app.customfields2.NoteDao
import app.customfields2.OrganizationDao
import app.customfields2.ParticipantDaoImpl
import app.customfields2.ParticipantListener
import app.customfields2.PersonDaoBase
import app.customfields2.PipelineDao
import app.customfields2.RecentSearchDao
import app.customfields2.SearchQueryBuilder
import app.customfields2.StageDao
import app.customfields2.StageFilterDao
import app.customfields2.ThreadDao
import app.customfields2.TimelinePagingProvider
import app.data.repository.ActivityFileRepository
import app.data.repository.ActivityGuestRepository
import app.data.repository.ActivityParticipantRepository
import app.data.repository.ActivityRepository
import app.data.repository.CallLogRepository
import app.data.repository.CurrencyRepository
import app.data.repository.CustomFieldRepository
import app.data.repository.DealFilterRepository
import app.data.repository.DealRepository
import app.data.repository.FilterRepository
import app.data.repository.MailThreadRepository
import app.data.repository.MailAttachmentRepository
import app.data.repository.NoteRepository
import app.data.repository.OrganizationFilterRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonFilterRepository
import app.data.repository.PersonRepository
import app.data.repository.PipelineRepository
import app.data.repository.ProductRepository
import app.data.repository.RecentSearchRepository
import app.data.repository.SearchRepository
import app.data.repository.TeamRepository
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.room.datasources.ActivityLocalDataSource
import com.jalvolor.room.datasources.ActivityParticipantRepositoryImpl
import com.jalvolor.room.datasources.CallLogIgnoreRepository
import com.jalvolor.room.datasources.CurrencyRoomDataSource
import com.jalvolor.room.datasources.CustomFieldsDataSource
import com.jalvolor.room.datasources.DealRoomDataSource2
import com.jalvolor.room.datasources.EmailThreadRoomDataSource
import com.jalvolor.room.datasources.FilterLinksAdapter
import com.jalvolor.room.datasources.FilterRepositoryImpl
import com.jalvolor.room.datasources.MailAttachmentRoomDataSource
import com.jalvolor.room.datasources.NetworkErrorRoomDataSource
import com.jalvolor.room.datasources.NoteRoomDataSource
import com.jalvolor.room.datasources.OrganizationRoomDataSource
import com.jalvolor.room.datasources.PersonRoomDataSource
import com.jalvolor.room.datasources.PipelineStageRepository
import com.jalvolor.room.datasources.RemoteFilterDeletionSource
import com.jalvolor.room.datasources.RoomUserDataSource
import com.jalvolor.room.datasources.SearchLocalDataSource
import com.jalvolor.room.datasources.TeamsLocalDataSource
import mappers.SchemaMapper
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import session.Session

/**
 * The session's Room database (one file per user and company, PDRoomDatabase.create), its DAOs,
 * and the Room data sources under the app.data.repository interfaces that no other module binds.
 * Imported by roomDataSourceModule (DataSourceModules.kt) into each session's container.
 */
val daoModule: DI.Module = DI.Module("Dao") {
    // Reads context, userId and id from the Session bound in the same container. The block runs on
    // the first request, not when the module is imported, so Session only has to be bound by the
    // time a DAO is first asked for.
    bind<PDRoomDatabase>() with singleton {
        val session = instance<Session>()
        PDRoomDatabase.create(session.context, session.userId, session.id)
    }

    // Each DAO comes from the single database instance above. Because the binding is a singleton,
    // repeated requests return the same DAO object rather than calling the accessor again.
    bind<EmailThreadDao>() with singleton { instance<PDRoomDatabase>().emailThreadDao() }
    bind<FeatureFlagDao>() with singleton { instance<PDRoomDatabase>().featureFlagDao() }
    bind<LeadDao2>() with singleton { instance<PDRoomDatabase>().leadDao2() }
    bind<LinkedItemDao>() with singleton { instance<PDRoomDatabase>().linkedItemDao() }
    bind<NetworkErrorDao>() with singleton { instance<PDRoomDatabase>().networkErrorDao() }
    bind<PipelineDao>() with singleton { instance<PDRoomDatabase>().pipelineDao() }
    // The bound type and accessor names differ here (BaseDao from activityDao2(), and
    // PersonDaoBase further down from personDao2()), so trace a class's DAO by the accessor.
    bind<BaseDao>() with singleton { instance<PDRoomDatabase>().activityDao2() }
    bind<IgnoredCallLogDao>() with singleton { instance<PDRoomDatabase>().ignoredCallLogDao() }
    bind<MessageDao>() with singleton { instance<PDRoomDatabase>().messageDao() }
    bind<LeadFilterRelationDao>() with singleton { instance<PDRoomDatabase>().leadFilterRelationDao() }
    bind<LabelDao>() with singleton { instance<PDRoomDatabase>().labelDao() }
    bind<EntityChangeDao>() with singleton { instance<PDRoomDatabase>().entityChangeDao() }
    bind<StageDao>() with singleton { instance<PDRoomDatabase>().stageDao() }
    // TimelinePagingProvider and SearchQueryBuilder come from the database just like the DAOs, as
    // singletons tied to the same database instance.
    bind<TimelinePagingProvider>() with singleton { instance<PDRoomDatabase>().timelinePagingProvider() }
    bind<LeadDao3>() with singleton { instance<PDRoomDatabase>().leadDao3() }
    bind<OrganizationDao>() with singleton { instance<PDRoomDatabase>().organizationDao() }
    bind<ThreadDao>() with singleton { instance<PDRoomDatabase>().threadDao() }
    bind<CommentsSummaryDao>() with singleton { instance<PDRoomDatabase>().commentsSummaryDao() }
    bind<FileDao>() with singleton { instance<PDRoomDatabase>().fileDao() }
    bind<LeadFilterDao>() with singleton { instance<PDRoomDatabase>().leadFilterDao() }
    bind<NordeFenDao>() with singleton { instance<PDRoomDatabase>().nordeFenDao() }
    bind<CustomFieldDao2>() with singleton { instance<PDRoomDatabase>().customFieldDao2() }
    bind<CustomFieldDao>() with singleton { instance<PDRoomDatabase>().customFieldDao() }
    bind<RecentSearchDao>() with singleton { instance<PDRoomDatabase>().recentSearchDao() }
    bind<ActivityGuestDao>() with singleton { instance<PDRoomDatabase>().activityGuestDao() }
    bind<CurrencyDao>() with singleton { instance<PDRoomDatabase>().currencyDao() }
    bind<ActivityTypeDao>() with singleton { instance<PDRoomDatabase>().activityTypeDao() }
    bind<DealDao>() with singleton { instance<PDRoomDatabase>().dealDao() }
    bind<FilterSyncDao>() with singleton { instance<PDRoomDatabase>().filterSyncDao() }
    bind<NamedRecordDao>() with singleton { instance<PDRoomDatabase>().namedRecordDao() }
    bind<SearchQueryBuilder>() with singleton { instance<PDRoomDatabase>().searchQueryBuilder() }
    bind<ActivityParticipantDao>() with singleton { instance<PDRoomDatabase>().activityParticipantDao() }
    bind<DealDao3>() with singleton { instance<PDRoomDatabase>().dealDao3() }
    bind<NoteDao>() with singleton { instance<PDRoomDatabase>().noteDao() }
    bind<PersonDaoBase>() with singleton { instance<PDRoomDatabase>().personDao2() }
    bind<StageFilterDao>() with singleton { instance<PDRoomDatabase>().stageFilterDao() }
    bind<RemoteFilterDeletionSource>() with singleton { instance<PDRoomDatabase>().remoteFilterDeletionSource() }
    bind<ActivityItemDao>() with singleton { instance<PDRoomDatabase>().activityItemDao() }
    // the participant links of mail threads and messages (thread_participants, mail_participants)
    bind<ParticipantListener>() with singleton { ParticipantDaoImpl(instance<PDRoomDatabase>()) }

    // NoteLocalDatasource's comments-summary mapper (repositoryModule binds the data source)
    bind<SchemaMapper>() with singleton { SchemaMapper() }
    // Each instance() resolves one constructor parameter by its declared type, in order. The
    // number of calls must match PersonRoomDataSource's constructor, and each parameter type must
    // be bound somewhere in the container.
    bind<PersonRepository>() with singleton { PersonRoomDataSource(instance(), instance(), instance(), instance()) }
    bind<OrganizationRepository>() with singleton {
        OrganizationRoomDataSource(instance(), instance(), instance(), instance())
    }
    bind<DealRepository>() with singleton {
        DealRoomDataSource2(instance(), instance(), instance(), instance(), instance())
    }
    bind<ActivityRepository>() with singleton {
        ActivityLocalDataSource(instance(), instance(), instance(), instance(), instance(), instance(), instance())
    }
    // Resolves eleven constructor arguments by type. An unbound type is reported only when this
    // repository is first requested, not when the container is built.
    bind<MailThreadRepository>() with singleton {
        EmailThreadRoomDataSource(
            instance(), instance(), instance(), instance(), instance(), instance(),
            instance(), instance(), instance(), instance(), instance(),
        )
    }
    bind<CustomFieldRepository>() with singleton { CustomFieldsDataSource(instance(), instance()) }
    bind<TeamRepository>() with singleton { TeamsLocalDataSource(instance()) }
    bind<NoteRepository>() with singleton { NoteRoomDataSource(instance()) }
    bind<FilterRepository>() with singleton { FilterRepositoryImpl(instance()) }
    bind<CurrencyRepository>() with singleton { CurrencyRoomDataSource(instance()) }
    bind<PipelineRepository>() with singleton { PipelineStageRepository(instance(), instance()) }
    bind<ProductRepository>() with singleton { RoomUserDataSource(instance()) }
    bind<ActivityFileRepository>() with singleton { NetworkErrorRoomDataSource(instance()) }
    bind<MailAttachmentRepository>() with singleton { MailAttachmentRoomDataSource(instance()) }
    bind<CallLogRepository>() with singleton { CallLogIgnoreRepository(instance(), instance()) }
    bind<RecentSearchRepository>() with singleton {
        // Fully qualified because the interface imported from app.data.repository has the same
        // simple name, RecentSearchRepository.
        com.jalvolor.room.datasources.RecentSearchRepository(instance())
    }
    bind<SearchRepository>() with singleton { SearchLocalDataSource(instance(), instance(), instance(), instance()) }
    // The implementation is bound under its own class so the two interface bindings below can
    // return it. Guest and participant callers therefore receive the very same object.
    bind<ActivityParticipantRepositoryImpl>() with singleton { ActivityParticipantRepositoryImpl(instance(), instance()) }
    bind<ActivityGuestRepository>() with singleton { instance<ActivityParticipantRepositoryImpl>() }
    bind<ActivityParticipantRepository>() with singleton { instance<ActivityParticipantRepositoryImpl>() }
    // Follows the same sharing pattern: the organization, person and deal filter interfaces all
    // resolve to this one FilterLinksAdapter instance.
    bind<FilterLinksAdapter>() with singleton { FilterLinksAdapter(instance()) }
    bind<OrganizationFilterRepository>() with singleton { instance<FilterLinksAdapter>() }
    bind<PersonFilterRepository>() with singleton { instance<FilterLinksAdapter>() }
    // Each type can be bound once per container. Binding one of these again in another imported
    // module, without allowing an override, makes Kodein reject the container when it is built.
    bind<DealFilterRepository>() with singleton { instance<FilterLinksAdapter>() }
}
