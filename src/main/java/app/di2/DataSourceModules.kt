/*
 * Assembles one public Kodein module from five file-private ones. Remote sources are bound to
 * retrofit-backed classes, preference stores share one tagged helper, Room-backed repositories sit
 * on top of daoModule, and a file manager and a set of mappers complete the set. Each binding is
 * keyed by an interface, often an import alias whose name differs from the real type. Its
 * implementation is built by resolving each constructor argument with instance(), lazily, on first
 * request. Most bindings are singletons, three are providers and two are scoped to an activity.
 */
package app.di2

import androidx.appcompat.app.AppCompatActivity
import app.settings.LocalInfo
import app.settings.SettingsDataStore
import app.data.repository.EntityChangeRepository as EntityChangeQueue
import com.jalvolor.retrofit.mapper.LeadLabelMapper
import com.jalvolor.common.database.RoomTransactionRunner
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.commonfeatures.business.emailtemplates.EmailTemplateRepositoryImpl
import com.jalvolor.files.business.PdFileManager
import com.jalvolor.mentions.and.comments.notifications.presentation.mapper.NotificationMapper
import com.jalvolor.base.presentation.utils.TimeConverter
import com.jalvolor.utils.DateFormatter as DisplayDateFormatter
import app.i18n.DateFormatter as LocaleDisplayDateFormatter
import com.jalvolor.note.comments.presentation.mapper.CommentModelMapper
import com.jalvolor.note.comments.presentation.mapper.CommentUiMapper
import com.jalvolor.retrofit.datasource.ActivityRemoteDataSource
import com.jalvolor.retrofit.datasource.ActivityTypeRemoteDataSource
import com.jalvolor.retrofit.datasource.CallStatusRepository
import com.jalvolor.retrofit.datasource.CurrencyRepository
import com.jalvolor.retrofit.datasource.CustomFieldsDataSource
import com.jalvolor.retrofit.datasource.FiltersDataSourceImpl
import com.jalvolor.retrofit.datasource.FollowersDataSourceImpl
import com.jalvolor.retrofit.datasource.IntercomVerificationDataSource
import com.jalvolor.retrofit.datasource.MailRemoteDataSource
import com.jalvolor.retrofit.datasource.NoteRemoteDatasource
import com.jalvolor.retrofit.datasource.PdFileRemoteDataSource
import com.jalvolor.retrofit.datasource.PipelineDataSource
import com.jalvolor.retrofit.datasource.PipelineStagesDataSource
import com.jalvolor.retrofit.datasource.RelatedIdsRemoteDataSource
import com.jalvolor.retrofit.datasource.RemoteDealParticipantsDatasource
import com.jalvolor.retrofit.datasource.RemoteTeamsDatasource
import com.jalvolor.retrofit.datasource.RestrictedStagesDataSource
import com.jalvolor.retrofit.datasource.SearchRemoteDatasource
import com.jalvolor.retrofit.datasource.SyncStatusDataSource
import com.jalvolor.retrofit.datasource.TimelineDataSourceImpl
import com.jalvolor.retrofit.datasource.UsersRemoteDataSource
import com.jalvolor.retrofit.datasource.userself.UserSelfRepositoryImpl
import com.jalvolor.retrofit.mapper.DealDomainMapper
import com.jalvolor.retrofit.mapper.LeadDomainMapper
import com.jalvolor.retrofit.mapper.OrganizationRequestBodyMapper as OrganizationDomainMapper
import com.jalvolor.retrofit.mapper.PersonDomainMapper
import com.jalvolor.retrofit.mapper.SearchMapper
import com.jalvolor.room.datasources.ActivityTypeDataSource
import com.jalvolor.room.datasources.DealRoomDataSource
import com.jalvolor.room.datasources.EntityChangeLocalDataSource
import com.jalvolor.room.datasources.EntityChangeRepository
import com.jalvolor.room.datasources.LinkedEntityRepositoryImpl
import com.jalvolor.room.datasources.PdFileLocalSource
import com.jalvolor.room.datasources.TimelineLocalDataSource
import com.jalvolor.room.datasources.NordeFenDataSource
import com.jalvolor.room.datasources.StageSummaryDataSource
import com.jalvolor.sharedpreferences.ActivityTypeTimestampStore
import com.jalvolor.sharedpreferences.AndroidSharedPrefHelper
import com.jalvolor.sharedpreferences.SessionStore
import com.jalvolor.sharedpreferences.SharedPreferencesHelper
import com.jalvolor.sharedpreferences.SummaryPrefsStore
import com.jalvolor.sharedpreferences.WebCallPrefsStore
import app.webcall.ErrorTypeMapper
import app.data.repository.ActivityTypeRepository
import app.data.repository.CallRepository
import app.data.repository.DealProductRepository
import app.data.repository.DealSummaryRepository
import app.data.repository.FileRepository
import app.data.repository.LinkedItemRepository
import app.data.repository.NordeFenRepository
import app.data.repository.SummaryRepository
import app.data.repository.SyncControlRepository
import app.data.repository.TimeSyncRepository
import com.jalvolor.room.PDRoomDatabase
import app.data.repository.FileRepository2 as FileManager
import com.jalvolor.retrofit.mapper.ActivityTypeMapper
import mappers.DatabaseEntityMapper as EntityTypeMapper
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindings.WeakContextScope
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.scoped
import org.kodein.di.singleton
import app.filters.ActivityRemoteSource
import app.filters.TemplateRemoteSource as ActivityTypeRemoteSource
import app.filters.UserRemoteSource as TemplateRemoteSource
import app.filters.CallLogRemoteSource
import app.filters.CurrencyRatesRemoteSource
import app.filters.ItemRemoteSource
import app.filters.FileRemoteSource
import app.filters.PipelineRemoteSource2
import app.filters.FollowerRemoteSource
import app.filters.UserNameSource
import app.filters.LinkedIdsRemoteSource
import app.filters.MessageRemoteSource
import app.filters.NoteRemoteSource
import app.filters.ParticipantRemoteSource
import app.filters.PipelineRemoteSource
import app.filters.PricingRemoteSource
import app.filters.SearchRemoteSource
import app.filters.ProductRemoteSource
import app.filters.SyncStatusSource
import app.filters.LabelRemoteSource
import app.filters.ParticipantLinkDao
import app.filters.TimelineRemoteSource
import app.filters.SettingsRemoteSource

/**
 * Only entry point: the five private modules are reachable solely through this list. Each is added
 * with plain import, so importing any of them twice into one container makes Kodein throw. Binding
 * order does not matter, because every instance() is resolved when its object is first requested.
 */
val dataSourceModule: DI.Module = DI.Module("DataSource") {
    import(remoteDataSourceModule)
    import(preferencesDataSourceModule)
    import(roomDataSourceModule)
    import(commonDataSourceModule)
    import(mapperModule)

    // One shared runner over the Room database. The database is resolved from the container by the
    // explicit type argument on instance.
    bind<TransactionRunner>() with singleton {
        RoomTransactionRunner(instance<PDRoomDatabase>())
    }
}

private val commonDataSourceModule: DI.Module = DI.Module("CommonDataSource") {
    // FileManager is the import alias of app.data.repository.FileRepository2, so consumers must
    // request that type to get PdFileManager.
    bind<FileManager>() with singleton {
        PdFileManager(instance())
    }
}

private val remoteDataSourceModule: DI.Module = DI.Module("RemoteDataSource") {
    import(apiModule)

    bind<ConnectivityChecker>() with singleton {
        ConnectivityChecker(instance())
    }

    // MailRemoteDataSource is also bound under its own type below. These are two separate
    // singletons, so a MessageRemoteSource consumer and a MailRemoteDataSource consumer get
    // different objects.
    bind<MessageRemoteSource>() with singleton {
        MailRemoteDataSource(instance())
    }

    bind<TimelineRemoteSource>() with singleton {
        TimelineDataSourceImpl(instance(), instance(), instance(), instance())
    }

    // TemplateRemoteSource is the import alias of app.filters.UserRemoteSource, so this binding
    // answers requests for UserRemoteSource.
    bind<TemplateRemoteSource>() with singleton {
        EmailTemplateRepositoryImpl(instance())
    }

    bind<PricingRemoteSource>() with singleton {
        PipelineDataSource(instance(), instance())
    }

    // This is a provider, not a singleton: every request builds a new PipelineStagesDataSource, so
    // callers never share its state.
    bind<ProductRemoteSource>() with provider {
        PipelineStagesDataSource(instance(), instance())
    }
    // the stage headers' summaries from the server (GET deals/summary); no module of the first commit binds it
    bind<app.filters.DealSummaryRemoteSource>() with singleton {
        // Fully qualified names are used here, so no import alias applies to either the key or the
        // implementation.
        com.jalvolor.retrofit.datasource.StageDealRepository(instance(), instance())
    }

    // Also a provider: each request gets a fresh RestrictedStagesDataSource.
    bind<LinkedIdsRemoteSource>() with provider {
        RestrictedStagesDataSource(instance(), instance())
    }

    // ActivityTypeRemoteSource is the alias of app.filters.TemplateRemoteSource. As a provider, it
    // hands each request its own ActivityTypeRemoteDataSource.
    bind<ActivityTypeRemoteSource>() with provider {
        ActivityTypeRemoteDataSource(instance(), instance())
    }

    bind<ParticipantRemoteSource>() with singleton {
        RemoteDealParticipantsDatasource(instance(), instance())
    }

    bind<CurrencyRatesRemoteSource>() with singleton {
        CurrencyRepository(instance())
    }

    bind<ItemRemoteSource>() with singleton {
        CustomFieldsDataSource(instance(), instance())
    }

    bind<SearchRemoteSource>() with singleton {
        // The source receives the container itself instead of resolved dependencies, so what it
        // looks up, and when, is decided inside SearchRemoteDatasource.
        SearchRemoteDatasource(di)
    }

    bind<CallLogRemoteSource>() with singleton {
        CallStatusRepository(instance(), instance())
    }

    bind<ErrorTypeMapper>() with singleton {
        ErrorTypeMapper()
    }

    bind<PipelineRemoteSource2>() with singleton {
        FiltersDataSourceImpl(instance())
    }

    bind<ParticipantLinkDao>() with singleton {
        FollowersDataSourceImpl(instance())
    }

    bind<PipelineRemoteSource>() with singleton {
        UsersRemoteDataSource(instance())
    }

    bind<FollowerRemoteSource>() with singleton {
        RelatedIdsRemoteDataSource(instance())
    }

    bind<FileRemoteSource>() with singleton {
        PdFileRemoteDataSource(instance(), instance())
    }

    bind<ActivityRemoteSource>() with singleton {
        ActivityRemoteDataSource(instance(), instance(), instance(), instance())
    }

    bind<LabelRemoteSource>() with singleton {
        RemoteTeamsDatasource(instance())
    }

    bind<NoteRemoteSource>() with singleton {
        NoteRemoteDatasource(instance(), instance(), instance(), instance())
    }

    bind<MailRemoteDataSource>() with singleton {
        MailRemoteDataSource(instance())
    }

    bind<UserNameSource>() with singleton {
        IntercomVerificationDataSource(instance())
    }

    bind<SyncStatusSource>() with singleton {
        SyncStatusDataSource(instance())
    }

    bind<SettingsRemoteSource>() with singleton {
        UserSelfRepositoryImpl(instance(), instance())
    }

    // the change feed (recents) that RecentsRepositoryImpl syncs from; no module of the first commit binds it
    bind<app.filters.RecentsRemoteSource>() with singleton {
        // Seven of the eight arguments come from the container by parameter type. LeadTimeMapper
        // is constructed inline, so this source gets its own instance that no other binding
        // shares.
        com.jalvolor.retrofit.datasource.RecentsRemoteDataSource(
            instance(), instance(), instance(), instance(), com.jalvolor.common.util.lead.LeadTimeMapper(), instance(), instance(), instance(),
        )
    }
}

private val preferencesDataSourceModule: DI.Module = DI.Module("PreferencesDataSource") {
    // The file name is bound as a tagged String so the helper below can take it by tag. Tags match
    // exactly, so a mismatch only fails when the helper is first resolved.
    bind<String>(tag = "session_pref_file_name") with singleton {
        "Acme_Prefs"
    }

    // One helper for that preference file, shared by the three stores that request it by this tag.
    // SessionStore and SettingsDataStore resolve untagged dependencies, so they do not receive it
    // through this tag.
    bind<SharedPreferencesHelper>(tag = "session_shared_pref_helper") with singleton {
        AndroidSharedPrefHelper(instance(tag = "session_pref_file_name"), instance())
    }

    bind<SyncControlRepository>() with singleton {
        SessionStore(instance())
    }

    bind<SummaryRepository>() with singleton {
        // The summary, web-call and activity-type timestamp stores all read and write through this
        // same tagged helper, and so through the same named preference file.
        SummaryPrefsStore(instance(tag = "session_shared_pref_helper"))
    }

    bind<CallRepository>() with singleton {
        WebCallPrefsStore(instance(tag = "session_shared_pref_helper"))
    }

    bind<TimeSyncRepository>() with singleton {
        ActivityTypeTimestampStore(instance(tag = "session_shared_pref_helper"))
    }

    // LocalInfo is served by a single shared SettingsDataStore.
    bind<LocalInfo>() with singleton {
        SettingsDataStore(instance())
    }
}

private val roomDataSourceModule: DI.Module = DI.Module("RoomDataSource") {
    // importOnce skips daoModule if the container already holds it, so other modules may import it
    // too without a duplicate-import error.
    importOnce(daoModule)

    bind<DealProductRepository>() with singleton {
        DealRoomDataSource(instance())
    }

    bind<NordeFenRepository>() with singleton {
        NordeFenDataSource(instance())
    }

    // EntityChangeQueue is the alias of app.data.repository.EntityChangeRepository, not the Room
    // class of the same simple name built here. The Long and String bindings differ only by type
    // argument, which Kodein keeps in the binding key, so they are two distinct entries.
    bind<EntityChangeQueue<Long>>() with singleton {
        EntityChangeRepository(instance())
    }

    bind<EntityChangeQueue<String>>() with singleton {
        EntityChangeLocalDataSource(instance())
    }

    bind<FileRepository>() with singleton {
        PdFileLocalSource(instance())
    }

    // The session database's timeline pages, which the timeline repository (TimelineRepositoryImpl2) reads.
    bind<TimelineLocalDataSource>() with singleton {
        // Like the search source, it receives the container itself, alongside five dependencies
        // resolved here by parameter type.
        TimelineLocalDataSource(di, instance(), instance(), instance(), instance(), instance())
    }

    bind<ActivityTypeRepository>() with singleton {
        ActivityTypeDataSource(instance(), instance())
    }

    bind<LinkedItemRepository>() with singleton {
        LinkedEntityRepositoryImpl(instance())
    }

    bind<DealSummaryRepository>() with singleton {
        StageSummaryDataSource(instance())
    }
}

private val mapperModule: DI.Module = DI.Module("MapperModule") {
    // Mappers with no-argument constructors are bound as singletons, so every consumer shares one
    // instance of each.
    bind<SearchMapper>() with singleton {
        SearchMapper()
    }

    bind<ActivityTypeMapper>() with singleton {
        ActivityTypeMapper()
    }

    bind<PersonDomainMapper>() with singleton {
        PersonDomainMapper()
    }

    bind<LeadLabelMapper>() with singleton {
        LeadLabelMapper()
    }

    // One instance per hosting activity.
    bind {
        // The bound type is inferred from the factory's return type. WeakContextScope keeps one
        // CommentUiMapper per AppCompatActivity, held weakly. It can only be retrieved with an
        // AppCompatActivity as the context.
        scoped(WeakContextScope.of<AppCompatActivity>()).singleton {
            CommentUiMapper(instance(), instance(), instance(), instance(), instance())
        }
    }

    bind {
        scoped(WeakContextScope.of<AppCompatActivity>()).singleton {
            // Same activity scope, so two activities never share a CommentModelMapper.
            CommentModelMapper(instance())
        }
    }

    // EntityTypeMapper is the import alias of mappers.DatabaseEntityMapper.
    bind<EntityTypeMapper>() with singleton {
        EntityTypeMapper()
    }

    bind<DealDomainMapper>() with singleton {
        DealDomainMapper()
    }

    // the notification mapper's timestamp parser and time formatter (app.i18n.DateFormatter over the
    // session's locale-aware com.jalvolor.util.DateFormatter)
    bind<TimeConverter>() with singleton { TimeConverter() }
    // Requests for com.jalvolor.utils.DateFormatter receive the app.i18n implementation, whose
    // single dependency is resolved by type.
    bind<DisplayDateFormatter>() with singleton { LocaleDisplayDateFormatter(instance()) }

    // All seven arguments are resolved by parameter type. A new NotificationMapper parameter needs
    // a matching binding somewhere in the container, or resolution fails the first time the mapper
    // is requested.
    bind<NotificationMapper>() with singleton {
        NotificationMapper(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }

    // OrganizationDomainMapper is the alias of
    // com.jalvolor.retrofit.mapper.OrganizationRequestBodyMapper, so this binds and builds that
    // class.
    bind<OrganizationDomainMapper>() with singleton {
        OrganizationDomainMapper()
    }

    bind<LeadDomainMapper>() with singleton {
        LeadDomainMapper()
    }
}
