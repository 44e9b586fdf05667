/*
 * Declares the Kodein module that maps repository and data-source interfaces to their
 * implementations, importing dataSourceModule first so the arguments resolved here can come from
 * its bindings. Every binding is a singleton, so each implementation is built lazily the first
 * time its type is requested and that one object is then shared by all later requests on the same
 * container. Constructors get their dependencies in one of two ways: positional instance() calls
 * that Kodein fills from each parameter's declared type, or the container itself (di), from which
 * the class fetches what it needs. Many bound types are import aliases, so the key a caller must
 * request is the real imported type, not the local alias name.
 */
package app.di2

import app.data.repository.NoteDomainRepository
import app.remote.SearchRepository as DuplicateChecker
import app.remote.ItemRepository as JalvolorRepository
import app.filters.NoteAttachmentSource
import app.filters.NotificationRemoteSource
import app.filters.PersonRemoteSource
import app.notifications.NotificationRepository
import com.jalvolor.timeline.api.TimelineRepository
import app.data.repository.TimelineRepository2
import com.jalvolor.timeline.business.data.repository.impl.TimelineRepositoryImpl
import usecase.GetTimelinePageUseCase
import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicateCheckRepository
import com.jalvolor.mentions.and.comments.notifications.business.data.repository.impl.NotificationRepositoryImpl
import com.jalvolor.repositories.ActivityParticipantsRepository
import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.repositories.CallRepository
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.repositories.FilterRepository
import com.jalvolor.repositories.GuestRepository
import com.jalvolor.repositories.ItemSearchRepository
import com.jalvolor.repositories.LeadLabelSyncer
import com.jalvolor.repositories.LeadRepository3 as LeadSyncRepository
import com.jalvolor.repositories.LocalRemoteIdDao as FollowerStore
import com.jalvolor.repositories.LeadSyncRepositoryImpl
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.repositories.LocalStorageController
import com.jalvolor.repositories.NetworkErrorRepository
import com.jalvolor.repositories.NetworkErrorRepositoryImpl
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.NoteRepository2
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.PersonRepository2
import com.jalvolor.repositories.JalvolorRepositoryImpl
import com.jalvolor.repositories.RecentSearchRepository
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.repositories.EntityDao as SessionRepository
import com.jalvolor.repositories.LinkedEntityRepository
import com.jalvolor.repositories.SyncRepository
import com.jalvolor.repositories.UserSettingSource as UserNameRepository
import com.jalvolor.repositories.impl.ActivityTypeRepositoryImpl
import com.jalvolor.repositories.impl.CallRepositoryImpl
import com.jalvolor.repositories.impl.RelationRepositoryImpl as FollowerRepository
import com.jalvolor.repositories.impl.SessionDataSynchronizer
import com.jalvolor.repositories.impl.UserNameRepositoryImpl
import com.jalvolor.repositories.impl.UserRepositoryImpl as UserSessionRepository
import com.jalvolor.retrofit.datasource.NoteDataSource
import com.jalvolor.retrofit.datasource.NotificationRemoteDatasource
import com.jalvolor.retrofit.mapper.NotificationMapper as NotificationResponseMapper
import com.jalvolor.retrofit.datasource.PersonRemoteDatasource as PersonRemoteDataSource
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.room.datasources.NoteLocalDatasource
import com.jalvolor.timeline.business.data.repository.impl.TimelineRepositoryImpl2
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Kodein rejects binding the same type twice by default, so a type already bound in the imported
 * dataSourceModule cannot be bound again in this block unless overriding is enabled.
 */
val repositoryModule: DI.Module = DI.Module("Repository") {
    import(dataSourceModule)
    // Passing di instead of resolved arguments means the bindings EmailThreadRepository needs are
    // chosen inside that class, not listed by this module.
    bind<EmailThreadRepository>() with singleton { EmailThreadRepository(di) }
    // SessionDataSynchronizer is what any request for LocalStorageController receives; callers see
    // only the controller type.
    bind<LocalStorageController>() with singleton { SessionDataSynchronizer(di) }
    bind<CurrencyRepository>() with singleton {
        // Each instance() takes its type from the matching CurrencyRepository constructor
        // parameter, so reordering or retyping those parameters changes what is resolved here
        // without any edit to this line.
        CurrencyRepository(instance(), instance(), instance(), instance(), instance())
    }
    // SessionRepository is an alias of EntityDao, so the key is EntityDao and UserRepositoryImpl
    // serves it. The user id is looked up as a Long under the tag "authenticated_user_id", so a
    // binding with that tag but another type, such as Int, does not match, and resolution fails
    // when this singleton is first requested.
    bind<SessionRepository>() with singleton {
        // the fourth constructor parameter keeps its default value
        UserSessionRepository(
            instance<Long>("authenticated_user_id"),
            instance(),
            instance(),
            transactionManager = instance()
        )
    }
    bind<LinkedEntityRepository>() with singleton {
        // Arguments are filled by type alone, so two parameters of the same type would both
        // receive the single binding for that type.
        LinkedEntityRepository(instance(), instance(), instance(), instance())
    }
    bind<SyncRepository>() with singleton {
        SyncRepository(instance(), instance(), instance(), instance(), instance(), instance(), instance())
    }
    bind<FilterRepository>() with singleton {
        FilterRepository(instance(), instance(), instance(), instance(), instance())
    }
    bind<CustomFieldRepository>() with singleton { CustomFieldRepository(di) }
    bind<LocalEntityRepository>() with singleton { LocalEntityRepository(instance(), instance()) }
    // PersonRepository2 is a separate key from PersonRepository on the next line, so each gets its
    // own singleton and neither is handed out for the other.
    bind<PersonRepository2>() with singleton { PersonRepository2(instance(), instance(), instance()) }
    bind<PersonRepository>() with singleton { PersonRepository(di) }
    bind<NoteRepository>() with singleton { NoteRepository(di) }
    bind<OrganizationRepository>() with singleton { OrganizationRepository(di) }
    // the activities' syncing repository (search's done checkbox marks an activity done through it)
    bind<com.jalvolor.repositories.ActivityRepository>() with singleton { com.jalvolor.repositories.ActivityRepository(di) }
    // the deals', their stages' and their participants' syncing repositories (the pipeline, the deal
    // screens and the sync workers); no module of the first commit binds them
    bind<com.jalvolor.repositories.DealRepository>() with singleton { com.jalvolor.repositories.DealRepository(di) }
    bind<com.jalvolor.repositories.StageRepository>() with singleton {
        com.jalvolor.repositories.StageRepository(instance(), instance(), instance(), instance(), instance())
    }
    bind<com.jalvolor.repositories.DealParticipantsRepository>() with singleton { com.jalvolor.repositories.DealParticipantsRepository(di) }
    // the pipeline's stage headers (DealSummaryUseCase), kept in Room
    bind<com.jalvolor.repositories.StageRepository2>() with singleton {
        com.jalvolor.repositories.StageRepository2(instance(), instance(), instance())
    }
    bind<RecentSearchRepository>() with singleton {
        // Ten positional instance() calls, one per constructor parameter; a new parameter without
        // a default and without a matching instance() here is a compile error, not a runtime one.
        RecentSearchRepository(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
    // Bound under its own concrete class, so callers must request RecentsRepositoryImpl itself
    // rather than an interface.
    bind<RecentsRepositoryImpl>() with singleton { RecentsRepositoryImpl(di) }
    // LeadSyncRepository aliases LeadRepository3, so LeadSyncRepositoryImpl is what a request for
    // LeadRepository3 receives.
    bind<LeadSyncRepository>() with singleton { LeadSyncRepositoryImpl(di) }
    bind<com.jalvolor.repositories.LeadConversionRepositoryImpl>() with singleton {
        com.jalvolor.repositories.LeadConversionRepositoryImpl(instance(), instance())
    }
    bind<LeadLabelSyncer>() with singleton { LeadLabelSyncer(instance(), instance(), instance()) }
    // JalvolorRepository aliases app.remote.ItemRepository, so JalvolorRepositoryImpl serves
    // requests for that type.
    bind<JalvolorRepository>() with singleton {
        JalvolorRepositoryImpl(instance(), instance(), instance(), instance(), instance(), instance())
    }
    bind<ActivityParticipantsRepository>() with singleton {
        ActivityParticipantsRepository(instance(), instance())
    }
    bind<GuestRepository>() with singleton { GuestRepository(instance(), instance(), instance()) }
    bind<PdFileRepository>() with singleton { PdFileRepository(di) }
    bind<ActivityTypeRepository>() with singleton {
        ActivityTypeRepositoryImpl(instance(), instance(), instance(), instance())
    }
    bind<CallRepository>() with singleton { CallRepositoryImpl(instance(), instance()) }
    // Both names are aliases: this binds LocalRemoteIdDao to RelationRepositoryImpl.
    bind<FollowerStore>() with singleton { FollowerRepository(instance(), instance()) }
    // The comments' remote source, under the interface the comment use cases resolve; the fully
    // qualified name is needed because the simple name NoteRepository refers to the imported
    // com.jalvolor.repositories type.
    bind<app.filters.NoteCommentRemoteSource>() with singleton {
        com.jalvolor.retrofit.datasource.NoteRepository(instance(), instance())
    }
    bind<NoteRepository2>() with singleton { NoteRepository2(instance(), instance()) }
    // NoteDataSource from the retrofit package serves the NoteAttachmentSource interface declared
    // in app.filters.
    bind<NoteAttachmentSource>() with singleton { NoteDataSource(instance(), instance()) }
    bind<PersonRemoteSource>() with singleton { PersonRemoteDataSource(di) }
    // the nearby map's deals and organizations in an area (MapClusterRepository)
    bind<app.filters.DealRemoteSource>() with singleton {
        com.jalvolor.retrofit.datasource.DealRemoteDataSource(instance(), instance(), instance())
    }
    bind<app.filters.OrganizationRemoteSource>() with singleton {
        // OrganizationRequestBodyMapper is constructed inline rather than resolved, so it is
        // created once with this singleton and no other binding shares it.
        com.jalvolor.retrofit.datasource.RetrofitOrganizationDataSource(
            instance(), com.jalvolor.retrofit.mapper.OrganizationRequestBodyMapper(), instance()
        )
    }
    bind<NoteDomainRepository>() with singleton {
        // The DAO is taken from PDRoomDatabase when this singleton is first created, so the
        // database binding must be resolvable by then; NoteLocalDatasource is what any request for
        // NoteDomainRepository receives.
        NoteLocalDatasource(instance<PDRoomDatabase>().commentsSummaryDao(), instance())
    }
    bind<ItemSearchRepository>() with singleton {
        ItemSearchRepository(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
    // NotificationRepositoryImpl from the mentions-and-comments package serves
    // app.notifications.NotificationRepository.
    bind<NotificationRepository>() with singleton { NotificationRepositoryImpl(instance()) }
    // A no-argument singleton, so every constructor parameter of type NotificationMapper resolved
    // through this container gets the same mapper object.
    bind<NotificationResponseMapper>() with singleton { NotificationResponseMapper() }
    bind<NotificationRemoteSource>() with singleton { NotificationRemoteDatasource(instance(), instance()) }
    // The names cross over: TimelineRepository receives TimelineRepositoryImpl2, while
    // TimelineRepository2 below receives TimelineRepositoryImpl; swapping either line changes
    // which implementation each caller gets.
    bind<TimelineRepository>() with singleton { TimelineRepositoryImpl2(di) }
    // The timeline's paging (TimelinePagingSource) loads each page from the server into the session database.
    bind<TimelineRepository2>() with singleton { TimelineRepositoryImpl(di) }
    // As a singleton the use case keeps its one resolved dependency for the container's lifetime.
    bind<GetTimelinePageUseCase>() with singleton { GetTimelinePageUseCase(instance()) }
    // DuplicateChecker aliases app.remote.SearchRepository, so DuplicateCheckRepository serves
    // that type.
    bind<DuplicateChecker>() with singleton { DuplicateCheckRepository(instance()) }
    // UserNameRepository aliases UserSettingSource, so UserNameRepositoryImpl serves requests for
    // UserSettingSource.
    bind<UserNameRepository>() with singleton { UserNameRepositoryImpl(instance()) }
    // Being a singleton, any state NetworkErrorRepositoryImpl keeps is shared by every class that
    // resolves NetworkErrorRepository.
    bind<NetworkErrorRepository>() with singleton { NetworkErrorRepositoryImpl(instance()) }
}
