/*
 * Implements the app's Room database class. It declares the whole SQLite schema at version 105,
 * checks an opened file against that schema, and returns one lazily built DAO object per accessor.
 * Room drives the RoomOpenDelegate built in createOpenDelegate in a set order. createAllTables
 * runs on a new file. onPreMigrate and the migrations run when the stored version is older, and
 * onValidateSchema then compares every table with what SQLite reports. onOpen turns on foreign
 * keys and starts change tracking. Table names are repeated in createAllTables, dropAllTables, the
 * validation blocks, createInvalidationTracker and clearAllTables, so a table change has to be
 * made in every one of them.
 */
package com.jalvolor.room

import androidx.room.InvalidationTracker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import kotlin.reflect.KClass
import app.customfields2.ActivityGuestDao
import app.customfields2.ActivityItemDao
import app.customfields2.ActivityParticipantDao
import app.customfields2.ActivityParticipantDaoImpl
import app.customfields2.ActivityTypeDao
import app.customfields2.ActivityTypeDaoImpl
import app.customfields2.BaseDao
import app.customfields2.CommentsSummaryDao
import app.customfields2.CommentsSummaryDaoImpl
import app.customfields2.ConfigDaoImpl
import app.customfields2.CurrencyDao
import app.customfields2.CurrencyDaoImpl
import app.customfields2.CustomFieldDao
import app.customfields2.CustomFieldDao2
import app.customfields2.CustomFieldDao3
import app.customfields2.CustomFieldDao4
import app.customfields2.DealDao
import app.customfields2.DealDao2
import app.customfields2.DealDao3
import app.customfields2.DealParticipantDaoImpl
import app.customfields2.DealsSummaryDaoImpl
import app.customfields2.EmailThreadDao
import app.customfields2.EntityChangeDao
import app.customfields2.EntityChangeDaoImpl
import app.customfields2.FeatureCappingDaoImpl
import app.customfields2.FeatureFlagDao
import app.customfields2.FileDao
import app.customfields2.FilterDaoImpl
import app.customfields2.FilterSyncDao
import app.customfields2.FollowerDaoImpl
import app.customfields2.GuestsDao
import app.customfields2.IgnoreCallLogDaoImpl
import app.customfields2.IgnoredCallLogDao
import app.customfields2.LabelDao
import app.customfields2.LeadDao
import app.customfields2.LeadDao2
import app.customfields2.LeadDao3
import app.customfields2.LeadFilterDao
import app.customfields2.LeadFilterDao_Impl
import app.customfields2.LeadFilterRelationDao
import app.customfields2.LeadFilterRelationDaoImpl
import app.customfields2.LeadLabelDaoImpl
import app.customfields2.LinkedItemDao
import app.customfields2.MailAttachmentDaoImpl
import app.customfields2.MailDaoImpl
import app.customfields2.MailParticipantDao
import app.customfields2.MailThreadDao_Impl
import app.customfields2.MessageDao
import app.customfields2.NamedRecordDao
import app.customfields2.NetworkErrorDao
import app.customfields2.NetworkErrorDao_Impl
import app.customfields2.NordeFenDao
import app.customfields2.NordeFenDaoImpl
import app.customfields2.NoteDao
import app.customfields2.NoteDaoImpl
import app.customfields2.OrganizationDao
import app.customfields2.OrganizationRoomDao
import app.customfields2.PdFileDao
import app.customfields2.PersonDao
import app.customfields2.PersonDaoBase
import app.customfields2.PipelineDao
import app.customfields2.PipelineDaoImpl
import app.customfields2.RecentSearchDao
import app.customfields2.RecentSearchDaoImpl
import app.customfields2.RelationsDao
import app.customfields2.SearchQueryBuilder
import app.customfields2.StageDao
import app.customfields2.StageDaoImpl
import app.customfields2.StageFilterDao
import app.customfields2.TeamFilterDao_Impl
import app.customfields2.ThreadDao
import app.customfields2.TimelineDao
import app.customfields2.TimelinePagingProvider
import app.customfields2.UserDao
import com.jalvolor.room.datasources.FilterRelationsDaoImpl
import com.jalvolor.room.datasources.RemoteFilterDeletionSource
import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Every DAO field below is a Kotlin lazy, so opening the database builds none of them. Each
 * implementation is constructed on the first call to its accessor and receives this database
 * object. Kotlin's lazy uses synchronized initialization by default, so two threads making the
 * first call at the same moment still end up with a single shared instance for this database
 * object.
 */
@Suppress("unchecked_cast", "LocalVariableName", "RedundantVisibilityModifier")
public class PDRoomDatabase_Impl : PDRoomDatabase() {
  /**
   * This is the pattern for all the fields that follow. The field is typed as the interface the
   * accessor returns but holds the named implementation. Its accessor reads .value, which
   * constructs the implementation on the first read and returns that same object on every later
   * read.
   */
  private val _emailThreadDao: Lazy<EmailThreadDao> = lazy { MailThreadDao_Impl(this) }

  private val _featureFlagDao: Lazy<FeatureFlagDao> = lazy { FeatureCappingDaoImpl(this) }

  private val _leadDao2: Lazy<LeadDao2> = lazy { LeadLabelDaoImpl(this) }

  private val _linkedItemDao: Lazy<LinkedItemDao> = lazy { FollowerDaoImpl(this) }

  private val _networkErrorDao: Lazy<NetworkErrorDao> = lazy { NetworkErrorDao_Impl(this) }

  private val _pipelineDao: Lazy<PipelineDao> = lazy { PipelineDaoImpl(this) }

  /**
   * Two accessors share this instance: baseDao() and activityDao2() both read it. Any state the
   * object holds is therefore visible through either accessor, and replacing the implementation
   * here changes what both of them return.
   */
  private val _baseDao: Lazy<BaseDao> = lazy { ConfigDaoImpl(this) }

  private val _ignoredCallLogDao: Lazy<IgnoredCallLogDao> = lazy { IgnoreCallLogDaoImpl(this) }

  private val _messageDao: Lazy<MessageDao> = lazy { MailDaoImpl(this) }

  private val _leadFilterRelationDao: Lazy<LeadFilterRelationDao> = lazy { LeadFilterRelationDaoImpl(this) }

  private val _labelDao: Lazy<LabelDao> = lazy { TeamFilterDao_Impl(this) }

  private val _entityChangeDao: Lazy<EntityChangeDao> = lazy { EntityChangeDaoImpl(this) }

  private val _stageDao: Lazy<StageDao> = lazy { StageDaoImpl(this) }

  /**
   * Holds a TimelineDao typed as TimelinePagingProvider. timelinePagingProvider() is the only
   * accessor that reads it.
   */
  private val _timelinePagingProvider: Lazy<TimelinePagingProvider> = lazy { TimelineDao(this) }

  private val _leadDao3: Lazy<LeadDao3> = lazy { LeadDao(this) }

  private val _organizationDao: Lazy<OrganizationDao> = lazy { OrganizationRoomDao(this) }

  private val _threadDao: Lazy<ThreadDao> = lazy { MailParticipantDao(this) }

  private val _commentsSummaryDao: Lazy<CommentsSummaryDao> = lazy { CommentsSummaryDaoImpl(this) }

  private val _fileDao: Lazy<FileDao> = lazy { MailAttachmentDaoImpl(this) }

  private val _leadFilterDao: Lazy<LeadFilterDao> = lazy { LeadFilterDao_Impl(this) }

  private val _nordeFenDao: Lazy<NordeFenDao> = lazy { NordeFenDaoImpl(this) }

  private val _customFieldDao2: Lazy<CustomFieldDao2> = lazy { CustomFieldDao4(this) }

  private val _customFieldDao: Lazy<CustomFieldDao> = lazy { CustomFieldDao3(this) }

  private val _recentSearchDao: Lazy<RecentSearchDao> = lazy { RecentSearchDaoImpl(this) }

  private val _activityGuestDao: Lazy<ActivityGuestDao> = lazy { GuestsDao(this) }

  private val _currencyDao: Lazy<CurrencyDao> = lazy { CurrencyDaoImpl(this) }

  private val _activityTypeDao: Lazy<ActivityTypeDao> = lazy { ActivityTypeDaoImpl(this) }

  private val _dealDao: Lazy<DealDao> = lazy { DealDao2(this) }

  private val _filterSyncDao: Lazy<FilterSyncDao> = lazy { UserDao(this) }

  private val _namedRecordDao: Lazy<NamedRecordDao> = lazy { FilterDaoImpl(this) }

  /**
   * Two accessors share this instance: searchQueryBuilder() and baseRelationsDao() both return it,
   * typed as SearchQueryBuilder.
   */
  private val _searchQueryBuilder: Lazy<SearchQueryBuilder> = lazy { RelationsDao(this) }

  private val _activityParticipantDao: Lazy<ActivityParticipantDao> = lazy { ActivityParticipantDaoImpl(this) }

  private val _dealDao3: Lazy<DealDao3> = lazy { DealParticipantDaoImpl(this) }

  private val _noteDao: Lazy<NoteDao> = lazy { NoteDaoImpl(this) }

  private val _personDao2: Lazy<PersonDaoBase> = lazy { PersonDao(this) }

  private val _stageFilterDao: Lazy<StageFilterDao> = lazy { DealsSummaryDaoImpl(this) }

  private val _remoteFilterDeletionSource: Lazy<RemoteFilterDeletionSource> = lazy { FilterRelationsDaoImpl(this) }

  /**
   * Last of the lazily built DAOs. activityItemDao() reads it and gets a PdFileDao typed as
   * ActivityItemDao.
   */
  private val _activityItemDao: Lazy<ActivityItemDao> = lazy { PdFileDao(this) }

  /**
   * Builds the delegate Room uses whenever it opens the file. The delegate is given the schema
   * version and two identity hashes. Its callbacks create the tables, drop them, prepare for and
   * finish migrations, react to opening, and validate the schema. The object is returned as is;
   * Room decides which callback runs based on the state of the file it finds.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 105 is the schema version Room keeps in the file's user_version. A file reporting a lower
    // number must be carried up to 105 by migrations before validation runs. The first hash string
    // is also written into room_master_table at the end of createAllTables, and the two copies
    // must stay identical. On later opens Room compares the stored hash with this one and rejects
    // a file whose hash differs while the version number is the same.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(105,
        "dc041a64c510bc2938c981f55dfe73ed", "94c4070fb649657902774452c4262dea") {
      // Runs when Room creates the file, and again after dropAllTables during a destructive reset.
      // Every statement uses IF NOT EXISTS and the final insert uses OR REPLACE, so running it
      // over an existing room_master_table still succeeds. Each table is followed by its own
      // CREATE INDEX statements, except activities, whose indices come after the labels table.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The composite key (type, local_id) lets the same local_id appear once under each
        // distinct type value. For example, local_id 7 may be stored under two different type
        // strings, but a second row with the same type and local_id 7 conflicts. No other index is
        // created on this table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recent_searches` (`type` TEXT NOT NULL, `local_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`type`, `local_id`))")
        // jalvolorId is declared INTEGER and is the only key column, so SQLite makes it an alias
        // of the rowid. An insert with a null jalvolorId gets the next rowid instead of storing
        // null. isDeleted and isExternallyDeleted have no default, so every insert must supply
        // them. lastRefresh becomes 0 when an insert leaves it out.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mail_threads` (`jalvolorId` INTEGER, `subject` TEXT, `snippet` TEXT, `dealId` INTEGER, `leadId` TEXT, `archivedFlag` INTEGER, `dealStatus` TEXT, `readFlag` INTEGER, `lastMessageTimestamp` INTEGER, `hasRealAttachments` INTEGER, `messageCount` INTEGER, `folders` TEXT, `sharedFlag` INTEGER, `lastSeen` INTEGER, `firstMessageToMe` INTEGER, `isDeleted` INTEGER NOT NULL, `isExternallyDeleted` INTEGER NOT NULL, `lastRefresh` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`jalvolorId`))")
        // Uses the same rowid-aliased jalvolorId key as mail_threads.
        // thread_participants.participantId references this column, so once foreign keys are
        // enabled, deleting a participant here also deletes its thread_participants rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mail_participants` (`jalvolorId` INTEGER, `name` TEXT, `email` TEXT, `personId` INTEGER, `linkedPersonName` TEXT, `userId` INTEGER, `linkedOrgId` INTEGER, PRIMARY KEY(`jalvolorId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `thread_participants` (`sqlId` INTEGER PRIMARY KEY AUTOINCREMENT, `threadId` INTEGER, `participantId` INTEGER, `label` TEXT, FOREIGN KEY(`participantId`) REFERENCES `mail_participants`(`jalvolorId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`threadId`) REFERENCES `mail_threads`(`jalvolorId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Each parent delete makes SQLite search this table for matching child rows. Indexing both
        // foreign key columns turns those cascade searches into index lookups instead of full
        // scans of thread_participants.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_thread_participants_participantId` ON `thread_participants` (`participantId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_thread_participants_threadId` ON `thread_participants` (`threadId`)")
        // `from` and `to` are SQL keywords, so they need backquotes here and in any raw query that
        // names them. mailThreadId has no foreign key to mail_threads, so deleting a thread leaves
        // its messages in this table. id is the rowid-aliased key, so a null id on insert is
        // replaced with the next rowid.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mail_messages` (`id` INTEGER, `subject` TEXT, `snippet` TEXT, `from` TEXT, `to` TEXT, `cc` TEXT, `bcc` TEXT, `deletedFlag` INTEGER, `messageTime` INTEGER, `body` TEXT, `hasBody` INTEGER, `mailThreadId` INTEGER, `userId` INTEGER, `draftFlag` INTEGER, `hasAttachments` INTEGER, `lastRefresh` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // AUTOINCREMENT means a deleted id is never handed out again. After ids 1 to 3, deleting 3
        // and inserting a new row gives 4, not 3. personId has no unique index, so the same person
        // can appear in several rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ignore_call_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `personId` INTEGER)")
        // jalvolorId is the rowid-aliased key. `users` is a single TEXT value per row, so SQLite
        // cannot index or join on anything inside it; any structure in that value exists only for
        // the code that reads and writes it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `team_filters` (`jalvolorId` INTEGER, `name` TEXT, `users` TEXT, PRIMARY KEY(`jalvolorId`))")
        // localId is the AUTOINCREMENT key and remoteId is a separate nullable column. code, name,
        // decimalPoints, rateToDefault, isActive and isCustom are NOT NULL with no default, so an
        // insert that leaves out any of them fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `currency` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `objectState` INTEGER, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `symbol` TEXT, `decimalPoints` INTEGER NOT NULL, `rateToDefault` REAL NOT NULL, `isActive` INTEGER NOT NULL, `isCustom` INTEGER NOT NULL)")
        // Unique on remoteId. Two rows with remoteId 12 conflict, but SQLite treats nulls as
        // distinct in a unique index, so any number of rows may have a null remoteId. The same
        // rule applies to every unique index on a nullable column further down.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_currency_remoteId` ON `currency` (`remoteId`)")
        // This table has no index, unique constraint or foreign key. The same personLocalId and
        // relatedDealLocalId pair can be stored more than once, and a query filtering on either
        // column scans the whole table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deal_participants` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `jalvolorId` INTEGER, `personLocalId` INTEGER, `relatedDealLocalId` INTEGER)")
        // userJalvolorId, linkedType and linkedLocalId are all NOT NULL, so every row must name a
        // user and a linked record. Nothing prevents two rows with the same three values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `followers` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `jalvolorId` INTEGER, `userJalvolorId` INTEGER NOT NULL, `linkedType` TEXT NOT NULL, `linkedLocalId` INTEGER NOT NULL)")
        // Links to activities, deals, email messages, organizations, persons, products and users
        // are nullable INTEGER columns without foreign keys, so a link can name a row that no
        // longer exists. remoteId is TEXT in this table, while jalvolorId is the INTEGER column
        // that carries the unique index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pd_file` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `isActive` INTEGER NOT NULL, `activityLocalId` INTEGER, `addTime` INTEGER NOT NULL, `dealLocalId` INTEGER, `description` TEXT, `emailMessageLocalId` INTEGER, `fileName` TEXT, `fileSize` INTEGER NOT NULL, `fileType` TEXT, `jalvolorId` INTEGER, `inlineFlag` INTEGER NOT NULL, `logId` INTEGER, `name` TEXT, `orgLocalId` INTEGER, `personLocalId` INTEGER, `productLocalId` INTEGER, `remoteId` TEXT, `remoteLocation` TEXT, `updateTime` INTEGER NOT NULL, `url` TEXT, `userLocalId` INTEGER, `fileUploadStatus` TEXT NOT NULL)")
        // A second row with the same non-null jalvolorId conflicts, but any number of rows may
        // leave jalvolorId null.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pd_file_jalvolorId` ON `pd_file` (`jalvolorId`)")
        // Non-unique index that speeds up finding the files whose activityLocalId matches one
        // activity. None of the other link columns on pd_file is indexed.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_pd_file_activityLocalId` ON `pd_file` (`activityLocalId`)")
        // The primary key covers six NOT NULL columns, which is every column except newValue. Two
        // rows that agree on entityType, changeType, both ids, the id string and changedFieldName
        // conflict even when newValue differs, so the insert's conflict strategy decides whether
        // the newer value replaces the older row. No single INTEGER column forms the key, so
        // SQLite keeps a separate hidden rowid.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `entity_change` (`entityType` TEXT NOT NULL, `changeType` TEXT NOT NULL, `entityLocalId` INTEGER NOT NULL, `entityJalvolorId` INTEGER NOT NULL, `entityJalvolorIdString` TEXT NOT NULL, `changedFieldName` TEXT NOT NULL, `newValue` TEXT, PRIMARY KEY(`entityType`, `changeType`, `entityLocalId`, `entityJalvolorId`, `entityJalvolorIdString`, `changedFieldName`))")
        // `order` and `key` are SQL keywords and must stay backquoted in raw queries. This table
        // uses snake_case column names (icon_key, is_active, is_custom), unlike most tables here,
        // and queries must spell them exactly that way. id is NOT NULL and is the only key column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `activity_types` (`id` INTEGER NOT NULL, `order` INTEGER, `name` TEXT, `key` TEXT, `color` TEXT, `icon_key` TEXT, `is_active` INTEGER, `is_custom` INTEGER, PRIMARY KEY(`id`))")
        // Links to organizations, persons, deals and leads are nullable INTEGER columns with no
        // foreign keys, so deleting a linked record leaves the activity row in place. isDone,
        // isActive, isAllDay and isBusy must be supplied on insert. lastRefresh defaults to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `activities` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `objectState` INTEGER, `subject` TEXT, `durationInSeconds` INTEGER, `note` TEXT, `isDone` INTEGER NOT NULL, `activityTypeKey` TEXT, `isActive` INTEGER NOT NULL, `start` INTEGER, `isAllDay` INTEGER NOT NULL, `markedAsDoneTime` INTEGER, `description` TEXT, `location` TEXT, `isBusy` INTEGER NOT NULL, `subjectSearchField` TEXT, `organizationLocalId` INTEGER, `personLocalId` INTEGER, `dealLocalId` INTEGER, `leadLocalId` INTEGER, `projectRemoteId` INTEGER, `audioNoteLocalId` INTEGER, `assignedToUserId` INTEGER, `lastRefresh` INTEGER NOT NULL DEFAULT 0, `priority` INTEGER, `ownerRemoteId` INTEGER, `labelId` INTEGER)")
        // Only the remoteId key; activities.labelId points at it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `labels` (`remoteId` INTEGER NOT NULL, `label` TEXT, PRIMARY KEY(`remoteId`))")
        // Unique on remoteId, with nulls unrestricted. The three non-unique indices that follow
        // cover organizationLocalId, dealLocalId and assignedToUserId. personLocalId and
        // leadLocalId have no index, so queries filtering on them scan the activities table.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_activities_remoteId` ON `activities` (`remoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activities_organizationLocalId` ON `activities` (`organizationLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activities_dealLocalId` ON `activities` (`dealLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activities_assignedToUserId` ON `activities` (`assignedToUserId`)")
        // activityLocalId, email and isContact are required. No unique index covers
        // activityLocalId together with email, so the same address can be stored twice for one
        // activity.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `activities_guests` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `activityLocalId` INTEGER NOT NULL, `email` TEXT NOT NULL, `isContact` INTEGER NOT NULL, `isOrganizer` INTEGER, `name` TEXT, `personLocalId` INTEGER, `personPictureId` INTEGER, `status` TEXT, `userId` INTEGER)")
        // Indices on activityLocalId and personLocalId support lookups from either side: the
        // guests of an activity, or the activities a person is a guest on.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activities_guests_activityLocalId` ON `activities_guests` (`activityLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activities_guests_personLocalId` ON `activities_guests` (`personLocalId`)")
        // Join table keyed on (activityLocalId, personLocalId), so each person appears at most
        // once per activity. For example, (10, 4) inserted twice conflicts, while (10, 4) and (11,
        // 4) can both exist.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `activities_participants` (`activityLocalId` INTEGER NOT NULL, `personLocalId` INTEGER NOT NULL, PRIMARY KEY(`activityLocalId`, `personLocalId`))")
        // The primary key's index already orders rows by activityLocalId first. The separate
        // personLocalId index serves lookups that start from a person, which the key's ordering
        // cannot serve on its own.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activities_participants_activityLocalId` ON `activities_participants` (`activityLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activities_participants_personLocalId` ON `activities_participants` (`personLocalId`)")
        // emails and phones are TEXT columns on the person row, and separate per-value rows are
        // kept in person_emails and person_phones. nameSearchField and phonesSearchField are
        // ordinary stored columns; SQLite does not derive them from name or phones. isActive is
        // the only required flag, and lastRefresh defaults to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `persons` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `objectState` INTEGER, `addressLatitude` REAL, `addressLongitude` REAL, `dropboxAddress` TEXT, `emails` TEXT, `ims` TEXT, `isActive` INTEGER NOT NULL, `labelId` INTEGER, `labelIds` TEXT, `name` TEXT, `nameSearchField` TEXT, `organizationLocalId` INTEGER, `ownerLocalId` INTEGER, `ownerName` TEXT, `phones` TEXT, `phonesSearchField` TEXT, `imageId` INTEGER, `postalAddress` TEXT, `updateTime` TEXT, `deleteTime` TEXT, `deleteTimeInMilliseconds` INTEGER, `visibleTo` INTEGER, `lastRefresh` INTEGER NOT NULL DEFAULT 0)")
        // Unique on remoteId; nulls are not limited. The two indices after it serve lookups of
        // persons by owner and by organization.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_persons_remoteId` ON `persons` (`remoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_persons_ownerLocalId` ON `persons` (`ownerLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_persons_organizationLocalId` ON `persons` (`organizationLocalId`)")
        // stage is a plain INTEGER and pipelineLocalId is a nullable link; neither has a foreign
        // key. undoneActivitiesCount, visibleTo, isOrgHidden, isPersonHidden and isArchived are
        // NOT NULL with no default, so every insert must supply them. closeTime (TEXT) and
        // closeTimeInMilliseconds (INTEGER) are separate columns that SQLite does not keep
        // consistent with each other.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deals` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `objectState` INTEGER, `addTime` TEXT, `closeTime` TEXT, `closeTimeInMilliseconds` INTEGER, `currency` TEXT, `dropboxAddress` TEXT, `expectedCloseDate` TEXT, `probability` INTEGER, `formattedValue` TEXT, `lostReason` TEXT, `lostTime` TEXT, `nextActivityDateStr` TEXT, `nextActivityTime` TEXT, `undoneActivitiesCount` INTEGER NOT NULL, `noteCount` INTEGER, `organizationLocalId` INTEGER, `ownerName` TEXT, `ownerLocalId` INTEGER, `personLocalId` INTEGER, `pipelineLocalId` INTEGER, `productCount` REAL, `rottenTime` TEXT, `stage` INTEGER, `status` TEXT, `labelIds` TEXT, `title` TEXT, `titleSearchField` TEXT, `updateTime` TEXT, `value` REAL, `visibleTo` INTEGER NOT NULL, `wonTime` TEXT, `isOrgHidden` INTEGER NOT NULL, `isPersonHidden` INTEGER NOT NULL, `origin` TEXT, `channel` INTEGER, `channelId` TEXT, `isArchived` INTEGER NOT NULL, `archivedTime` TEXT, `lastRefresh` INTEGER NOT NULL DEFAULT 0)")
        // The unique remoteId index comes first. The four non-unique indices after it cover the
        // organization, person, pipeline and owner link columns that deal queries filter on.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_deals_remoteId` ON `deals` (`remoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_deals_organizationLocalId` ON `deals` (`organizationLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_deals_personLocalId` ON `deals` (`personLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_deals_pipelineLocalId` ON `deals` (`pipelineLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_deals_ownerLocalId` ON `deals` (`ownerLocalId`)")
        // This table names its state column `state`, whereas persons, deals, activities and notes
        // call it objectState. Raw queries shared across these tables must use the right name for
        // each. isActive is required and lastRefresh defaults to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `organizations` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `address` TEXT, `email` TEXT, `name` TEXT, `addressLatitude` REAL, `addressLongitude` REAL, `dropboxAddress` TEXT, `isActive` INTEGER NOT NULL, `labelId` INTEGER, `labelIds` TEXT, `nameSearchField` TEXT, `state` INTEGER, `ownerName` TEXT, `placeId` TEXT, `updateTime` TEXT, `deleteTime` TEXT, `deleteTimeInMilliseconds` INTEGER, `ownerLocalId` INTEGER, `phone` TEXT, `visibleTo` INTEGER, `lastRefresh` INTEGER NOT NULL DEFAULT 0)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_organizations_remoteId` ON `organizations` (`remoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_organizations_ownerLocalId` ON `organizations` (`ownerLocalId`)")
        // name and type are NOT NULL. remoteId is nullable but must be unique whenever it is set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `filters` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `isActive` INTEGER NOT NULL, `isPrivate` INTEGER NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_filters_remoteId` ON `filters` (`remoteId`)")
        // This link table is keyed on remote ids rather than local ids. Each (filterRemoteId,
        // personRemoteId) pair appears once. The filterRemoteId index covers the key's leading
        // column, and the personRemoteId index serves lookups that start from a person.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `filters_person` (`filterRemoteId` INTEGER NOT NULL, `personRemoteId` INTEGER NOT NULL, PRIMARY KEY(`filterRemoteId`, `personRemoteId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_filters_person_filterRemoteId` ON `filters_person` (`filterRemoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_filters_person_personRemoteId` ON `filters_person` (`personRemoteId`)")
        // Same layout as filters_person, pairing a filter's remote id with a deal's remote id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `filters_deal` (`filterRemoteId` INTEGER NOT NULL, `dealRemoteId` INTEGER NOT NULL, PRIMARY KEY(`filterRemoteId`, `dealRemoteId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_filters_deal_filterRemoteId` ON `filters_deal` (`filterRemoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_filters_deal_dealRemoteId` ON `filters_deal` (`dealRemoteId`)")
        // Same layout as filters_person, pairing a filter's remote id with an organization's
        // remote id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `filters_org` (`filterRemoteId` INTEGER NOT NULL, `organizationRemoteId` INTEGER NOT NULL, PRIMARY KEY(`filterRemoteId`, `organizationRemoteId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_filters_org_filterRemoteId` ON `filters_org` (`filterRemoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_filters_org_organizationRemoteId` ON `filters_org` (`organizationRemoteId`)")
        // The deal, person and org declaration tables share one column list and are validated
        // separately. A column change therefore means editing three CREATE statements, three
        // validation blocks and the matching migrations. Apart from the key, isAddVisible and
        // isImportant are the only NOT NULL columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_fields_deal_declaration` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `isAddVisible` INTEGER NOT NULL, `dataType` TEXT, `isImportant` INTEGER NOT NULL, `customFieldKey` TEXT, `name` TEXT, `options` TEXT, `orderNumber` INTEGER, `isRequired` INTEGER, `importantStages` TEXT, `requiredStages` TEXT, `requiredPipelinesWon` TEXT, `requiredPipelinesLost` TEXT, `formula` TEXT, `showInAllPipelines` INTEGER, `isReadOnly` INTEGER, `isHidden` INTEGER, `groupId` INTEGER, `description` TEXT)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_custom_fields_deal_declaration_remoteId` ON `custom_fields_deal_declaration` (`remoteId`)")
        // Same columns as the deal declaration table, applied to persons. It has its own unique
        // remoteId index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_fields_person_declaration` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `isAddVisible` INTEGER NOT NULL, `dataType` TEXT, `isImportant` INTEGER NOT NULL, `customFieldKey` TEXT, `name` TEXT, `options` TEXT, `orderNumber` INTEGER, `isRequired` INTEGER, `importantStages` TEXT, `requiredStages` TEXT, `requiredPipelinesWon` TEXT, `requiredPipelinesLost` TEXT, `formula` TEXT, `showInAllPipelines` INTEGER, `isReadOnly` INTEGER, `isHidden` INTEGER, `groupId` INTEGER, `description` TEXT)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_custom_fields_person_declaration_remoteId` ON `custom_fields_person_declaration` (`remoteId`)")
        // Same columns as the deal declaration table, applied to organizations. It has its own
        // unique remoteId index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_fields_org_declaration` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `isAddVisible` INTEGER NOT NULL, `dataType` TEXT, `isImportant` INTEGER NOT NULL, `customFieldKey` TEXT, `name` TEXT, `options` TEXT, `orderNumber` INTEGER, `isRequired` INTEGER, `importantStages` TEXT, `requiredStages` TEXT, `requiredPipelinesWon` TEXT, `requiredPipelinesLost` TEXT, `formula` TEXT, `showInAllPipelines` INTEGER, `isReadOnly` INTEGER, `isHidden` INTEGER, `groupId` INTEGER, `description` TEXT)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_custom_fields_org_declaration_remoteId` ON `custom_fields_org_declaration` (`remoteId`)")
        // `_id` is declared PRIMARY KEY AUTOINCREMENT NOT NULL, unlike the nullable localId keys
        // on the entity tables, and validation expects that NOT NULL. value is the only nullable
        // column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_fields_person` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customFieldRemoteId` INTEGER NOT NULL, `personLocalId` INTEGER NOT NULL, `keySuffix` TEXT NOT NULL, `value` TEXT)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_person_customFieldRemoteId` ON `custom_fields_person` (`customFieldRemoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_person_personLocalId` ON `custom_fields_person` (`personLocalId`)")
        // Unique over customFieldRemoteId, personLocalId and keySuffix, all NOT NULL. Field 40 on
        // person 7 can have several rows only if their keySuffix values differ. The two
        // single-column indices above serve lookups by field or by person alone.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_custom_fields_person_customFieldRemoteId_personLocalId_keySuffix` ON `custom_fields_person` (`customFieldRemoteId`, `personLocalId`, `keySuffix`)")
        // Same layout as custom_fields_person, attached to deals through dealLocalId, with the
        // same three-column uniqueness rule.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_fields_deal` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customFieldRemoteId` INTEGER NOT NULL, `dealLocalId` INTEGER NOT NULL, `keySuffix` TEXT NOT NULL, `value` TEXT)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_deal_customFieldRemoteId` ON `custom_fields_deal` (`customFieldRemoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_deal_dealLocalId` ON `custom_fields_deal` (`dealLocalId`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_custom_fields_deal_customFieldRemoteId_dealLocalId_keySuffix` ON `custom_fields_deal` (`customFieldRemoteId`, `dealLocalId`, `keySuffix`)")
        // Same layout as custom_fields_person, attached to organizations through
        // organizationLocalId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_fields_org` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customFieldRemoteId` INTEGER NOT NULL, `organizationLocalId` INTEGER NOT NULL, `keySuffix` TEXT NOT NULL, `value` TEXT)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_org_customFieldRemoteId` ON `custom_fields_org` (`customFieldRemoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_org_organizationLocalId` ON `custom_fields_org` (`organizationLocalId`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_custom_fields_org_customFieldRemoteId_organizationLocalId_keySuffix` ON `custom_fields_org` (`customFieldRemoteId`, `organizationLocalId`, `keySuffix`)")
        // Same layout as custom_fields_person, attached to leads through leadLocalId. leadLocalId
        // is an INTEGER, whereas the leads table's jalvolorId is TEXT.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_fields_lead` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customFieldRemoteId` INTEGER NOT NULL, `leadLocalId` INTEGER NOT NULL, `keySuffix` TEXT NOT NULL, `value` TEXT)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_lead_customFieldRemoteId` ON `custom_fields_lead` (`customFieldRemoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_lead_leadLocalId` ON `custom_fields_lead` (`leadLocalId`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_custom_fields_lead_customFieldRemoteId_leadLocalId_keySuffix` ON `custom_fields_lead` (`customFieldRemoteId`, `leadLocalId`, `keySuffix`)")
        // access is NOT NULL TEXT with no default, so every insert must supply it. isActive and
        // isDeleted are required flags. remoteId is unique when it is set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `isActive` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `isDeleted` INTEGER NOT NULL, `access` TEXT NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_users_remoteId` ON `users` (`remoteId`)")
        // name, orderN, isSelected and dealProbability are required. isSelected is stored
        // separately on each row, and nothing in the schema limits how many rows may have it set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pipelines` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `isActive` INTEGER NOT NULL, `name` TEXT NOT NULL, `orderN` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `restrictedUsers` TEXT, `dealProbability` INTEGER NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pipelines_remoteId` ON `pipelines` (`remoteId`)")
        // pipelineLocalId is nullable and has no foreign key to pipelines. orderN and
        // dealProbability are required. The two indices after this statement cover lookups by
        // pipeline and a unique remoteId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `stages` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `pipelineLocalId` INTEGER, `dealProbability` INTEGER NOT NULL, `name` TEXT, `orderN` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stages_pipelineLocalId` ON `stages` (`pipelineLocalId`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_stages_remoteId` ON `stages` (`remoteId`)")
        // `primary` is a SQL keyword and is backquoted. Every column except the key is nullable,
        // including personLocalId, and nothing stops several rows for one person from having
        // primary set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `person_emails` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `personLocalId` INTEGER, `label` TEXT, `value` TEXT, `primary` INTEGER)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_person_emails_personLocalId` ON `person_emails` (`personLocalId`)")
        // Same layout as person_emails, including the backquoted `primary` column and the
        // personLocalId index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `person_phones` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `personLocalId` INTEGER, `label` TEXT, `value` TEXT, `primary` INTEGER)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_person_phones_personLocalId` ON `person_phones` (`personLocalId`)")
        // commentsCount and commentedUsersIds are NOT NULL with no default, so every insert must
        // supply both. Four link columns are indexed separately: personLocalId,
        // organizationLocalId, dealLocalId and leadLocalId. projectRemoteId has no index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `objectState` INTEGER, `content` TEXT, `isActive` INTEGER NOT NULL, `addTime` INTEGER, `commentsCount` INTEGER NOT NULL, `commentedUsersIds` TEXT NOT NULL, `organizationLocalId` INTEGER, `personLocalId` INTEGER, `dealLocalId` INTEGER, `leadLocalId` INTEGER, `projectRemoteId` INTEGER, `lastRefresh` INTEGER NOT NULL DEFAULT 0)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_notes_remoteId` ON `notes` (`remoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_personLocalId` ON `notes` (`personLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_organizationLocalId` ON `notes` (`organizationLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_dealLocalId` ON `notes` (`dealLocalId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_leadLocalId` ON `notes` (`leadLocalId`)")
        // One row per localId, which is NOT NULL but not AUTOINCREMENT. remoteId and nordeFen are
        // required. No index exists on remoteId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deal_permitted_users` (`localId` INTEGER NOT NULL, `remoteId` INTEGER NOT NULL, `nordeFen` TEXT NOT NULL, PRIMARY KEY(`localId`))")
        // Same layout as deal_permitted_users except remoteId is TEXT. This matches the TEXT lead
        // ids used in leads.jalvolorId and lead_filters_relations.leadId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lead_permitted_users` (`localId` INTEGER NOT NULL, `remoteId` TEXT NOT NULL, `nordeFen` TEXT NOT NULL, PRIMARY KEY(`localId`))")
        // Same layout as deal_permitted_users, with an INTEGER remoteId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `person_permitted_users` (`localId` INTEGER NOT NULL, `remoteId` INTEGER NOT NULL, `nordeFen` TEXT NOT NULL, PRIMARY KEY(`localId`))")
        // Same layout as deal_permitted_users, with an INTEGER remoteId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `organization_permitted_users` (`localId` INTEGER NOT NULL, `remoteId` INTEGER NOT NULL, `nordeFen` TEXT NOT NULL, PRIMARY KEY(`localId`))")
        // Keyed on noteId alone, so there is at most one summary row per note. noteId has no
        // foreign key to notes, so the row stays when a note is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `comments_summary` (`noteId` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `usersIds` TEXT, PRIMARY KEY(`noteId`))")
        // id is AUTOINCREMENT NOT NULL. No unique index covers stageId together with filterId,
        // userId, teamId and status, so two rows for the same combination can coexist. Only
        // stageId is required among these columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deals_summary` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stageId` INTEGER NOT NULL, `filterId` INTEGER, `userId` INTEGER, `teamId` INTEGER, `status` TEXT, `totalCount` INTEGER, `totalValueFormatted` TEXT, `totalWeightedValueFormatted` TEXT)")
        // localId is an AUTOINCREMENT NOT NULL key and jalvolorId is TEXT here. The table stores
        // both personId and personLocalId, and both organizationId and organizationLocalId. title,
        // labelIds, source, seen, isArchived, addTime, updateTime and objectState are required,
        // and lastRefresh defaults to 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `leads` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jalvolorId` TEXT, `objectState` INTEGER NOT NULL, `title` TEXT NOT NULL, `ownerId` INTEGER, `labelIds` TEXT NOT NULL, `amount` REAL, `currency` TEXT, `personId` INTEGER, `personLocalId` INTEGER, `personName` TEXT, `organizationId` INTEGER, `organizationLocalId` INTEGER, `organizationName` TEXT, `isArchived` INTEGER NOT NULL, `source` TEXT NOT NULL, `seen` INTEGER NOT NULL, `nextActivityId` INTEGER, `nextActivityDate` TEXT, `nextActivityTime` TEXT, `addTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `emailBCC` TEXT, `visibleTo` INTEGER, `isActive` INTEGER, `lastRefresh` INTEGER NOT NULL DEFAULT 0)")
        // Unique on the TEXT jalvolorId, with nulls unrestricted. The indices after it cover
        // personId and organizationId; the local-id variants of those columns are not indexed.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_leads_jalvolorId` ON `leads` (`jalvolorId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_leads_personId` ON `leads` (`personId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_leads_organizationId` ON `leads` (`organizationId`)")
        // name and color are required. jalvolorId is TEXT and must be unique whenever it is set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `leads_labels` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jalvolorId` TEXT, `name` TEXT NOT NULL, `color` TEXT NOT NULL)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_leads_labels_jalvolorId` ON `leads_labels` (`jalvolorId`)")
        // No index covers jalvolorId or graphQLId. Lookups by either column scan the table, and
        // duplicate values are not rejected. type is required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lead_filters` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jalvolorId` INTEGER, `graphQLId` TEXT, `type` TEXT NOT NULL)")
        // filterId is an INTEGER and leadId is TEXT. No unique index covers the pair, so the same
        // lead can be related to one filter more than once. isArchived is required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lead_filters_relations` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filterId` INTEGER NOT NULL, `leadId` TEXT NOT NULL, `isArchived` INTEGER NOT NULL)")
        // Keyed on the text feature_key, so there is one row per key. isCapped is a stored
        // required flag that SQLite does not compute from usage and cap, which are both nullable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `feature_capping` (`feature_key` TEXT NOT NULL, `usage` INTEGER, `cap` INTEGER, `isCapped` INTEGER NOT NULL, `deals` INTEGER, `leads` INTEGER, PRIMARY KEY(`feature_key`))")
        // Each row ties a required threadId to an optional dealRemoteId, orgRemoteId and
        // leadLocalId. id is the AUTOINCREMENT key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mail_threads_timeline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `threadId` INTEGER NOT NULL, `dealRemoteId` INTEGER, `orgRemoteId` INTEGER, `leadLocalId` INTEGER)")
        // Because SQLite treats nulls as distinct, the three unique indices only bite when both
        // columns are set. Rows (5, deal 9, null org, null lead) and (5, null deal, org 3, null
        // lead) coexist. A second row with thread 5 and deal 9 conflicts under this index.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_mail_threads_timeline_threadId_dealRemoteId` ON `mail_threads_timeline` (`threadId`, `dealRemoteId`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_mail_threads_timeline_threadId_orgRemoteId` ON `mail_threads_timeline` (`threadId`, `orgRemoteId`)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_mail_threads_timeline_threadId_leadLocalId` ON `mail_threads_timeline` (`threadId`, `leadLocalId`)")
        // fileSize, isActive and isInline are required. remoteId is unique when set. messageId has
        // no foreign key to mail_messages, so attachments stay when a message is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mail_attachment` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `messageId` INTEGER, `companyId` INTEGER, `fileName` TEXT, `cleanName` TEXT, `fileType` TEXT, `fileSize` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `isInline` INTEGER NOT NULL, `comment` TEXT, `url` TEXT, `originalName` TEXT)")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_mail_attachment_remoteId` ON `mail_attachment` (`remoteId`)")
        // Join table keyed on remote ids. Each field and pipeline pair appears once, and each
        // column also has its own index for lookups from either side.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_fields_pipeline` (`customFieldRemoteId` INTEGER NOT NULL, `pipelineRemoteId` INTEGER NOT NULL, PRIMARY KEY(`customFieldRemoteId`, `pipelineRemoteId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_pipeline_customFieldRemoteId` ON `custom_fields_pipeline` (`customFieldRemoteId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_pipeline_pipelineRemoteId` ON `custom_fields_pipeline` (`pipelineRemoteId`)")
        // Same shape as thread_participants, but keyed to mailRemoteId and without foreign keys.
        // No cascade removes these rows when a participant or message is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mail_participants_link` (`sqlId` INTEGER PRIMARY KEY AUTOINCREMENT, `mailRemoteId` INTEGER, `participantId` INTEGER, `label` TEXT)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_mail_participants_link_participantId` ON `mail_participants_link` (`participantId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_mail_participants_link_mailRemoteId` ON `mail_participants_link` (`mailRemoteId`)")
        // remoteId is required and is the only key column. colour, parentEntity, name and orderNr
        // are also NOT NULL with no defaults.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `field_groups` (`remoteId` INTEGER NOT NULL, `colour` TEXT NOT NULL, `parentEntity` TEXT NOT NULL, `name` TEXT NOT NULL, `orderNr` INTEGER NOT NULL, PRIMARY KEY(`remoteId`))")
        // timestamp is TEXT in this table, whereas recent_searches stores its timestamp as
        // INTEGER. Every column except id and errorMessage is required, including the userNotified
        // flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `network_error` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `entityLocalId` INTEGER NOT NULL, `entityName` TEXT NOT NULL, `statusCode` INTEGER NOT NULL, `errorMessage` TEXT, `entityType` TEXT NOT NULL, `operation` TEXT NOT NULL, `userNotified` INTEGER NOT NULL, `timestamp` TEXT NOT NULL)")
        // Room's bookkeeping table rather than an entity table. It is left out of dropAllTables,
        // clearAllTables and the invalidation tracker's list, so it survives both resets.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // OR REPLACE keeps exactly one row and overwrites it on a re-run. The hash stored here
        // must equal the first hash passed to the delegate, or Room refuses the file on its next
        // open.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc041a64c510bc2938c981f55dfe73ed')")
      }

      // Room calls this for a destructive reset, where data is thrown away instead of migrated.
      // Dropping a table also drops its indices, so no DROP INDEX statements are needed.
      // createAllTables then rebuilds the schema.
      public override fun dropAllTables(connection: SQLiteConnection) {
        // The drop order matches the create order. IF EXISTS lets the reset succeed on a file that
        // is missing some of these tables.
        connection.execSQL("DROP TABLE IF EXISTS `recent_searches`")
        connection.execSQL("DROP TABLE IF EXISTS `mail_threads`")
        connection.execSQL("DROP TABLE IF EXISTS `mail_participants`")
        // This table is dropped after both of its parent tables. With foreign keys enabled, SQLite
        // empties a table before dropping it, so the parents' cascades may delete rows here first.
        // That deletes nothing that would have been kept, because this table is dropped next.
        connection.execSQL("DROP TABLE IF EXISTS `thread_participants`")
        connection.execSQL("DROP TABLE IF EXISTS `mail_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `ignore_call_log`")
        connection.execSQL("DROP TABLE IF EXISTS `team_filters`")
        connection.execSQL("DROP TABLE IF EXISTS `currency`")
        connection.execSQL("DROP TABLE IF EXISTS `deal_participants`")
        connection.execSQL("DROP TABLE IF EXISTS `followers`")
        connection.execSQL("DROP TABLE IF EXISTS `pd_file`")
        connection.execSQL("DROP TABLE IF EXISTS `entity_change`")
        connection.execSQL("DROP TABLE IF EXISTS `activity_types`")
        connection.execSQL("DROP TABLE IF EXISTS `activities`")
        connection.execSQL("DROP TABLE IF EXISTS `labels`")
        connection.execSQL("DROP TABLE IF EXISTS `activities_guests`")
        connection.execSQL("DROP TABLE IF EXISTS `activities_participants`")
        connection.execSQL("DROP TABLE IF EXISTS `persons`")
        connection.execSQL("DROP TABLE IF EXISTS `deals`")
        connection.execSQL("DROP TABLE IF EXISTS `organizations`")
        connection.execSQL("DROP TABLE IF EXISTS `filters`")
        connection.execSQL("DROP TABLE IF EXISTS `filters_person`")
        connection.execSQL("DROP TABLE IF EXISTS `filters_deal`")
        connection.execSQL("DROP TABLE IF EXISTS `filters_org`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_fields_deal_declaration`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_fields_person_declaration`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_fields_org_declaration`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_fields_person`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_fields_deal`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_fields_org`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_fields_lead`")
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `pipelines`")
        connection.execSQL("DROP TABLE IF EXISTS `stages`")
        connection.execSQL("DROP TABLE IF EXISTS `person_emails`")
        connection.execSQL("DROP TABLE IF EXISTS `person_phones`")
        connection.execSQL("DROP TABLE IF EXISTS `notes`")
        connection.execSQL("DROP TABLE IF EXISTS `deal_permitted_users`")
        connection.execSQL("DROP TABLE IF EXISTS `lead_permitted_users`")
        connection.execSQL("DROP TABLE IF EXISTS `person_permitted_users`")
        connection.execSQL("DROP TABLE IF EXISTS `organization_permitted_users`")
        connection.execSQL("DROP TABLE IF EXISTS `comments_summary`")
        connection.execSQL("DROP TABLE IF EXISTS `deals_summary`")
        connection.execSQL("DROP TABLE IF EXISTS `leads`")
        connection.execSQL("DROP TABLE IF EXISTS `leads_labels`")
        connection.execSQL("DROP TABLE IF EXISTS `lead_filters`")
        connection.execSQL("DROP TABLE IF EXISTS `lead_filters_relations`")
        connection.execSQL("DROP TABLE IF EXISTS `feature_capping`")
        connection.execSQL("DROP TABLE IF EXISTS `mail_threads_timeline`")
        connection.execSQL("DROP TABLE IF EXISTS `mail_attachment`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_fields_pipeline`")
        connection.execSQL("DROP TABLE IF EXISTS `mail_participants_link`")
        connection.execSQL("DROP TABLE IF EXISTS `field_groups`")
        connection.execSQL("DROP TABLE IF EXISTS `network_error`")
      }

      // Runs after createAllTables on a new file. It is empty, so every table starts with no rows.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs each time the database is opened, after creation, or after migration and validation.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Starts tracking the tables' changes on this connection, for flows, LiveData and paging.
        internalInitInvalidationTracker(connection)
      }

      // Called once migrations have finished; nothing extra is done here.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Called before Room runs any migration on an older file.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Drops the triggers Room adds to keep full-text tables in step with their content tables,
        // so migrations can alter tables without them interfering. The shadow-table map in
        // createInvalidationTracker is empty, which shows no full-text table is declared in this
        // schema.
        dropFtsSyncTriggers(connection)
      }

      // Checks a migrated file against the schema this class expects. For each table it builds the
      // expected description, reads the live one, and returns a failed result at the first
      // difference. Room turns a failed result into an exception that carries the message, so the
      // database does not open with a mismatched table. Tables are checked in a fixed order, and
      // that order only decides which mismatch is reported.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Column arguments are name, declared type, notNull, primary key position and default
        // value. Position 0 means the column is outside the key. Here type is at 1 and local_id at
        // 2, matching PRIMARY KEY(`type`, `local_id`), so a migration that wrote the key as
        // (local_id, type) fails this check. The map is keyed by name, so the order of the put
        // calls does not matter.
        val _columnsRecentSearches: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRecentSearches.put("type", TableInfo.Column("type", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentSearches.put("local_id", TableInfo.Column("local_id", "INTEGER", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentSearches.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The expected foreign key and index sets are empty, so the live table must have no
        // foreign key and no index created with CREATE INDEX. read() leaves out the automatic
        // index SQLite builds for a composite key, so that index does not count against this set.
        val _foreignKeysRecentSearches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecentSearches: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecentSearches: TableInfo = TableInfo("recent_searches", _columnsRecentSearches,
            _foreignKeysRecentSearches, _indicesRecentSearches)
        val _existingRecentSearches: TableInfo = read(connection, "recent_searches")
        // The comparison covers the table name, each column's type affinity, notNull, key position
        // and default, the foreign key set, and the index set. Any single difference fails the
        // whole table.
        if (!_infoRecentSearches.equals(_existingRecentSearches)) {
          // The message names the table, then the entity class in parentheses, then both table
          // descriptions. trimMargin strips everything up to and including each leading bar in the
          // raw strings.
          return RoomOpenDelegate.ValidationResult(false, """
              |recent_searches(com.jalvolor.room.entities.RecentSearchRoom).
              | Expected:
              |""".trimMargin() + _infoRecentSearches + """
              |
              | Found:
              |""".trimMargin() + _existingRecentSearches)
        }
        // Every column is nullable except isDeleted, isExternallyDeleted and lastRefresh.
        // jalvolorId sits at key position 1 with notNull false, matching the rowid-aliased key in
        // the CREATE statement.
        val _columnsMailThreads: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMailThreads.put("jalvolorId", TableInfo.Column("jalvolorId", "INTEGER", false, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("subject", TableInfo.Column("subject", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("snippet", TableInfo.Column("snippet", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("dealId", TableInfo.Column("dealId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("leadId", TableInfo.Column("leadId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("archivedFlag", TableInfo.Column("archivedFlag", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("dealStatus", TableInfo.Column("dealStatus", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("readFlag", TableInfo.Column("readFlag", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("lastMessageTimestamp", TableInfo.Column("lastMessageTimestamp",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("hasRealAttachments", TableInfo.Column("hasRealAttachments",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("messageCount", TableInfo.Column("messageCount", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("folders", TableInfo.Column("folders", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("sharedFlag", TableInfo.Column("sharedFlag", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("lastSeen", TableInfo.Column("lastSeen", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("firstMessageToMe", TableInfo.Column("firstMessageToMe", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreads.put("isExternallyDeleted", TableInfo.Column("isExternallyDeleted",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The expected default is the SQL literal "0". A live column that was added without
        // DEFAULT 0, or without NOT NULL, reads back differently and fails here. SQLite also
        // rejects ALTER TABLE ADD COLUMN with NOT NULL and no non-null default, so a migration
        // adding this column needs both clauses.
        _columnsMailThreads.put("lastRefresh", TableInfo.Column("lastRefresh", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMailThreads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMailThreads: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMailThreads: TableInfo = TableInfo("mail_threads", _columnsMailThreads,
            _foreignKeysMailThreads, _indicesMailThreads)
        val _existingMailThreads: TableInfo = read(connection, "mail_threads")
        if (!_infoMailThreads.equals(_existingMailThreads)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mail_threads(com.jalvolor.room.entities.EmailThreadRoom).
              | Expected:
              |""".trimMargin() + _infoMailThreads + """
              |
              | Found:
              |""".trimMargin() + _existingMailThreads)
        }
        // All seven columns are nullable, including the jalvolorId key at position 1. The index
        // set is empty, so this table may carry no created index.
        val _columnsMailParticipants: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMailParticipants.put("jalvolorId", TableInfo.Column("jalvolorId", "INTEGER",
            false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailParticipants.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailParticipants.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailParticipants.put("personId", TableInfo.Column("personId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailParticipants.put("linkedPersonName", TableInfo.Column("linkedPersonName",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailParticipants.put("userId", TableInfo.Column("userId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailParticipants.put("linkedOrgId", TableInfo.Column("linkedOrgId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMailParticipants: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMailParticipants: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMailParticipants: TableInfo = TableInfo("mail_participants",
            _columnsMailParticipants, _foreignKeysMailParticipants, _indicesMailParticipants)
        val _existingMailParticipants: TableInfo = read(connection, "mail_participants")
        if (!_infoMailParticipants.equals(_existingMailParticipants)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mail_participants(com.jalvolor.room.entities.EmailThreadParticipantRoom).
              | Expected:
              |""".trimMargin() + _infoMailParticipants + """
              |
              | Found:
              |""".trimMargin() + _existingMailParticipants)
        }
        // sqlId is at key position 1 with notNull false, matching `INTEGER PRIMARY KEY
        // AUTOINCREMENT` written without NOT NULL. Adding NOT NULL to that column in a migration
        // would make this check fail.
        val _columnsThreadParticipants: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsThreadParticipants.put("sqlId", TableInfo.Column("sqlId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsThreadParticipants.put("threadId", TableInfo.Column("threadId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsThreadParticipants.put("participantId", TableInfo.Column("participantId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsThreadParticipants.put("label", TableInfo.Column("label", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysThreadParticipants: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. A migration that rebuilds
        // thread_participants must recreate both clauses exactly, including CASCADE on delete, or
        // validation fails.
        _foreignKeysThreadParticipants.add(TableInfo.ForeignKey("mail_participants", "CASCADE",
            "NO ACTION", listOf("participantId"), listOf("jalvolorId")))
        // The second expected key: threadId references mail_threads.jalvolorId with the same
        // actions. The foreign key set must contain exactly these two entries.
        _foreignKeysThreadParticipants.add(TableInfo.ForeignKey("mail_threads", "CASCADE",
            "NO ACTION", listOf("threadId"), listOf("jalvolorId")))
        val _indicesThreadParticipants: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique flag, column list and sort orders. Both indices here
        // are non-unique, single-column and ascending, matching the two CREATE INDEX statements.
        _indicesThreadParticipants.add(TableInfo.Index("index_thread_participants_participantId",
            false, listOf("participantId"), listOf("ASC")))
        _indicesThreadParticipants.add(TableInfo.Index("index_thread_participants_threadId", false,
            listOf("threadId"), listOf("ASC")))
        val _infoThreadParticipants: TableInfo = TableInfo("thread_participants",
            _columnsThreadParticipants, _foreignKeysThreadParticipants, _indicesThreadParticipants)
        val _existingThreadParticipants: TableInfo = read(connection, "thread_participants")
        if (!_infoThreadParticipants.equals(_existingThreadParticipants)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |thread_participants(com.jalvolor.room.entities.LinkedEmailThreadParticipant).
              | Expected:
              |""".trimMargin() + _infoThreadParticipants + """
              |
              | Found:
              |""".trimMargin() + _existingThreadParticipants)
        }
        // id is the nullable key at position 1, and lastRefresh is the only NOT NULL column. No
        // foreign key to mail_threads is expected.
        val _columnsMailMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMailMessages.put("id", TableInfo.Column("id", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("subject", TableInfo.Column("subject", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("snippet", TableInfo.Column("snippet", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("from", TableInfo.Column("from", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("to", TableInfo.Column("to", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("cc", TableInfo.Column("cc", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("bcc", TableInfo.Column("bcc", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("deletedFlag", TableInfo.Column("deletedFlag", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("messageTime", TableInfo.Column("messageTime", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("body", TableInfo.Column("body", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("hasBody", TableInfo.Column("hasBody", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("mailThreadId", TableInfo.Column("mailThreadId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("userId", TableInfo.Column("userId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("draftFlag", TableInfo.Column("draftFlag", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("hasAttachments", TableInfo.Column("hasAttachments", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailMessages.put("lastRefresh", TableInfo.Column("lastRefresh", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMailMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMailMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMailMessages: TableInfo = TableInfo("mail_messages", _columnsMailMessages,
            _foreignKeysMailMessages, _indicesMailMessages)
        val _existingMailMessages: TableInfo = read(connection, "mail_messages")
        if (!_infoMailMessages.equals(_existingMailMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mail_messages(com.jalvolor.room.entities.EmailMessageRoom).
              | Expected:
              |""".trimMargin() + _infoMailMessages + """
              |
              | Found:
              |""".trimMargin() + _existingMailMessages)
        }
        // Two columns, with the nullable id at key position 1. No index on personId is expected.
        val _columnsIgnoreCallLog: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsIgnoreCallLog.put("id", TableInfo.Column("id", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIgnoreCallLog.put("personId", TableInfo.Column("personId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIgnoreCallLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesIgnoreCallLog: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoIgnoreCallLog: TableInfo = TableInfo("ignore_call_log", _columnsIgnoreCallLog,
            _foreignKeysIgnoreCallLog, _indicesIgnoreCallLog)
        val _existingIgnoreCallLog: TableInfo = read(connection, "ignore_call_log")
        if (!_infoIgnoreCallLog.equals(_existingIgnoreCallLog)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ignore_call_log(com.jalvolor.room.entities.IgnoreCallLog).
              | Expected:
              |""".trimMargin() + _infoIgnoreCallLog + """
              |
              | Found:
              |""".trimMargin() + _existingIgnoreCallLog)
        }
        // Three nullable columns, with jalvolorId at key position 1 and no indices expected.
        val _columnsTeamFilters: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTeamFilters.put("jalvolorId", TableInfo.Column("jalvolorId", "INTEGER", false, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTeamFilters.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTeamFilters.put("users", TableInfo.Column("users", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTeamFilters: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTeamFilters: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTeamFilters: TableInfo = TableInfo("team_filters", _columnsTeamFilters,
            _foreignKeysTeamFilters, _indicesTeamFilters)
        val _existingTeamFilters: TableInfo = read(connection, "team_filters")
        if (!_infoTeamFilters.equals(_existingTeamFilters)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |team_filters(com.jalvolor.room.entities.TeamRoom).
              | Expected:
              |""".trimMargin() + _infoTeamFilters + """
              |
              | Found:
              |""".trimMargin() + _existingTeamFilters)
        }
        // Six columns are expected to be NOT NULL. symbol, remoteId and objectState are nullable.
        // rateToDefault is REAL, and a live column declared with another affinity would fail the
        // check.
        val _columnsCurrency: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCurrency.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrency.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrency.put("objectState", TableInfo.Column("objectState", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrency.put("code", TableInfo.Column("code", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrency.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrency.put("symbol", TableInfo.Column("symbol", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrency.put("decimalPoints", TableInfo.Column("decimalPoints", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrency.put("rateToDefault", TableInfo.Column("rateToDefault", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrency.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCurrency.put("isCustom", TableInfo.Column("isCustom", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCurrency: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCurrency: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected index is unique on remoteId alone, ascending. A non-unique index with the
        // same name and column would still fail, because the unique flag is compared.
        _indicesCurrency.add(TableInfo.Index("index_currency_remoteId", true, listOf("remoteId"),
            listOf("ASC")))
        val _infoCurrency: TableInfo = TableInfo("currency", _columnsCurrency, _foreignKeysCurrency,
            _indicesCurrency)
        val _existingCurrency: TableInfo = read(connection, "currency")
        if (!_infoCurrency.equals(_existingCurrency)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |currency(com.jalvolor.room.entities.CurrencyRoom).
              | Expected:
              |""".trimMargin() + _infoCurrency + """
              |
              | Found:
              |""".trimMargin() + _existingCurrency)
        }
        // Four nullable INTEGER columns. With empty foreign key and index sets expected, a
        // migration must not add an index here unless this block is changed to match.
        val _columnsDealParticipants: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDealParticipants.put("localId", TableInfo.Column("localId", "INTEGER", false, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDealParticipants.put("jalvolorId", TableInfo.Column("jalvolorId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDealParticipants.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDealParticipants.put("relatedDealLocalId", TableInfo.Column("relatedDealLocalId",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDealParticipants: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDealParticipants: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDealParticipants: TableInfo = TableInfo("deal_participants",
            _columnsDealParticipants, _foreignKeysDealParticipants, _indicesDealParticipants)
        val _existingDealParticipants: TableInfo = read(connection, "deal_participants")
        if (!_infoDealParticipants.equals(_existingDealParticipants)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deal_participants(com.jalvolor.room.entities.DealParticipantRoom).
              | Expected:
              |""".trimMargin() + _infoDealParticipants + """
              |
              | Found:
              |""".trimMargin() + _existingDealParticipants)
        }
        // The three NOT NULL columns noted at the CREATE statement appear here with notNull true.
        // A migrated table that left any of them nullable fails, even if the data itself has no
        // nulls.
        val _columnsFollowers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFollowers.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowers.put("jalvolorId", TableInfo.Column("jalvolorId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowers.put("userJalvolorId", TableInfo.Column("userJalvolorId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowers.put("linkedType", TableInfo.Column("linkedType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFollowers.put("linkedLocalId", TableInfo.Column("linkedLocalId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFollowers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFollowers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFollowers: TableInfo = TableInfo("followers", _columnsFollowers,
            _foreignKeysFollowers, _indicesFollowers)
        val _existingFollowers: TableInfo = read(connection, "followers")
        if (!_infoFollowers.equals(_existingFollowers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |followers(com.jalvolor.room.entities.FollowerRoom).
              | Expected:
              |""".trimMargin() + _infoFollowers + """
              |
              | Found:
              |""".trimMargin() + _existingFollowers)
        }
        // fileUploadStatus, addTime, updateTime, fileSize, inlineFlag and isActive are expected to
        // be NOT NULL. remoteId is expected as TEXT, unlike the INTEGER remoteId of other tables.
        val _columnsPdFile: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPdFile.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("activityLocalId", TableInfo.Column("activityLocalId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("addTime", TableInfo.Column("addTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("dealLocalId", TableInfo.Column("dealLocalId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("emailMessageLocalId", TableInfo.Column("emailMessageLocalId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("fileType", TableInfo.Column("fileType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("jalvolorId", TableInfo.Column("jalvolorId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("inlineFlag", TableInfo.Column("inlineFlag", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("logId", TableInfo.Column("logId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("orgLocalId", TableInfo.Column("orgLocalId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("productLocalId", TableInfo.Column("productLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("remoteId", TableInfo.Column("remoteId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("remoteLocation", TableInfo.Column("remoteLocation", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("url", TableInfo.Column("url", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("userLocalId", TableInfo.Column("userLocalId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdFile.put("fileUploadStatus", TableInfo.Column("fileUploadStatus", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPdFile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPdFile: MutableSet<TableInfo.Index> = mutableSetOf()
        // One unique index on jalvolorId and one non-unique index on activityLocalId are expected.
        // An index added on another column by a migration would change the set and fail
        // validation.
        _indicesPdFile.add(TableInfo.Index("index_pd_file_jalvolorId", true, listOf("jalvolorId"),
            listOf("ASC")))
        _indicesPdFile.add(TableInfo.Index("index_pd_file_activityLocalId", false,
            listOf("activityLocalId"), listOf("ASC")))
        val _infoPdFile: TableInfo = TableInfo("pd_file", _columnsPdFile, _foreignKeysPdFile,
            _indicesPdFile)
        val _existingPdFile: TableInfo = read(connection, "pd_file")
        if (!_infoPdFile.equals(_existingPdFile)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pd_file(com.jalvolor.room.entities.PdFileRoom).
              | Expected:
              |""".trimMargin() + _infoPdFile + """
              |
              | Found:
              |""".trimMargin() + _existingPdFile)
        }
        // Six key columns at positions 1 through 6, in the same order as the PRIMARY KEY clause.
        // Reordering the key in a migration changes the positions and fails the check. newValue is
        // the only column at position 0.
        val _columnsEntityChange: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEntityChange.put("entityType", TableInfo.Column("entityType", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEntityChange.put("changeType", TableInfo.Column("changeType", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEntityChange.put("entityLocalId", TableInfo.Column("entityLocalId", "INTEGER", true,
            3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEntityChange.put("entityJalvolorId", TableInfo.Column("entityJalvolorId",
            "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEntityChange.put("entityJalvolorIdString", TableInfo.Column("entityJalvolorIdString",
            "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEntityChange.put("changedFieldName", TableInfo.Column("changedFieldName", "TEXT",
            true, 6, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEntityChange.put("newValue", TableInfo.Column("newValue", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEntityChange: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEntityChange: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEntityChange: TableInfo = TableInfo("entity_change", _columnsEntityChange,
            _foreignKeysEntityChange, _indicesEntityChange)
        val _existingEntityChange: TableInfo = read(connection, "entity_change")
        if (!_infoEntityChange.equals(_existingEntityChange)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |entity_change(com.jalvolor.room.entities.EntityChangeRoom).
              | Expected:
              |""".trimMargin() + _infoEntityChange + """
              |
              | Found:
              |""".trimMargin() + _existingEntityChange)
        }
        // id is expected with notNull true at key position 1. The rest are nullable, including the
        // is_active and is_custom flags, which are nullable INTEGERs rather than required
        // booleans.
        val _columnsActivityTypes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsActivityTypes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityTypes.put("order", TableInfo.Column("order", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityTypes.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityTypes.put("key", TableInfo.Column("key", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityTypes.put("color", TableInfo.Column("color", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityTypes.put("icon_key", TableInfo.Column("icon_key", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityTypes.put("is_active", TableInfo.Column("is_active", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityTypes.put("is_custom", TableInfo.Column("is_custom", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActivityTypes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActivityTypes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoActivityTypes: TableInfo = TableInfo("activity_types", _columnsActivityTypes,
            _foreignKeysActivityTypes, _indicesActivityTypes)
        val _existingActivityTypes: TableInfo = read(connection, "activity_types")
        if (!_infoActivityTypes.equals(_existingActivityTypes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |activity_types(com.jalvolor.room.entities.PdActivityTypeRoom).
              | Expected:
              |""".trimMargin() + _infoActivityTypes + """
              |
              | Found:
              |""".trimMargin() + _existingActivityTypes)
        }
        // 27 columns are expected. The required ones are isDone, isActive, isAllDay, isBusy and
        // lastRefresh, the last with default "0". priority, ownerRemoteId and labelId are nullable
        // INTEGERs at the end of the column list.
        val _columnsActivities: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsActivities.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("objectState", TableInfo.Column("objectState", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("subject", TableInfo.Column("subject", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("durationInSeconds", TableInfo.Column("durationInSeconds", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("isDone", TableInfo.Column("isDone", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("activityTypeKey", TableInfo.Column("activityTypeKey", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("start", TableInfo.Column("start", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("isAllDay", TableInfo.Column("isAllDay", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("markedAsDoneTime", TableInfo.Column("markedAsDoneTime", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("location", TableInfo.Column("location", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("isBusy", TableInfo.Column("isBusy", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("subjectSearchField", TableInfo.Column("subjectSearchField", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("organizationLocalId", TableInfo.Column("organizationLocalId",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("dealLocalId", TableInfo.Column("dealLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("leadLocalId", TableInfo.Column("leadLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("projectRemoteId", TableInfo.Column("projectRemoteId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("audioNoteLocalId", TableInfo.Column("audioNoteLocalId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("assignedToUserId", TableInfo.Column("assignedToUserId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("lastRefresh", TableInfo.Column("lastRefresh", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("priority", TableInfo.Column("priority", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("ownerRemoteId", TableInfo.Column("ownerRemoteId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivities.put("labelId", TableInfo.Column("labelId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActivities: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActivities: MutableSet<TableInfo.Index> = mutableSetOf()
        // Four indices are expected: unique remoteId plus organizationLocalId, dealLocalId and
        // assignedToUserId. Adding an index on personLocalId or leadLocalId requires adding it
        // here as well.
        _indicesActivities.add(TableInfo.Index("index_activities_remoteId", true, listOf("remoteId"),
            listOf("ASC")))
        _indicesActivities.add(TableInfo.Index("index_activities_organizationLocalId", false,
            listOf("organizationLocalId"), listOf("ASC")))
        _indicesActivities.add(TableInfo.Index("index_activities_dealLocalId", false,
            listOf("dealLocalId"), listOf("ASC")))
        _indicesActivities.add(TableInfo.Index("index_activities_assignedToUserId", false,
            listOf("assignedToUserId"), listOf("ASC")))
        val _infoActivities: TableInfo = TableInfo("activities", _columnsActivities,
            _foreignKeysActivities, _indicesActivities)
        val _existingActivities: TableInfo = read(connection, "activities")
        if (!_infoActivities.equals(_existingActivities)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |activities(com.jalvolor.room.entities.PdActivityRoom).
              | Expected:
              |""".trimMargin() + _infoActivities + """
              |
              | Found:
              |""".trimMargin() + _existingActivities)
        }
        // activityLocalId, email and isContact are expected NOT NULL. isOrganizer stays nullable,
        // so three states (true, false, null) can be stored for it.
        val _columnsActivitiesGuests: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsActivitiesGuests.put("localId", TableInfo.Column("localId", "INTEGER", false, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesGuests.put("activityLocalId", TableInfo.Column("activityLocalId",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesGuests.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesGuests.put("isContact", TableInfo.Column("isContact", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesGuests.put("isOrganizer", TableInfo.Column("isOrganizer", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesGuests.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesGuests.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesGuests.put("personPictureId", TableInfo.Column("personPictureId",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesGuests.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesGuests.put("userId", TableInfo.Column("userId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActivitiesGuests: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActivitiesGuests: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesActivitiesGuests.add(TableInfo.Index("index_activities_guests_activityLocalId",
            false, listOf("activityLocalId"), listOf("ASC")))
        _indicesActivitiesGuests.add(TableInfo.Index("index_activities_guests_personLocalId", false,
            listOf("personLocalId"), listOf("ASC")))
        val _infoActivitiesGuests: TableInfo = TableInfo("activities_guests",
            _columnsActivitiesGuests, _foreignKeysActivitiesGuests, _indicesActivitiesGuests)
        val _existingActivitiesGuests: TableInfo = read(connection, "activities_guests")
        if (!_infoActivitiesGuests.equals(_existingActivitiesGuests)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |activities_guests(com.jalvolor.room.entities.PdActivityGuestRoom).
              | Expected:
              |""".trimMargin() + _infoActivitiesGuests + """
              |
              | Found:
              |""".trimMargin() + _existingActivitiesGuests)
        }
        // Both columns are NOT NULL and hold key positions 1 and 2. The two non-unique indices are
        // expected as well as the key.
        val _columnsActivitiesParticipants: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsActivitiesParticipants.put("activityLocalId", TableInfo.Column("activityLocalId",
            "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivitiesParticipants.put("personLocalId", TableInfo.Column("personLocalId",
            "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActivitiesParticipants: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActivitiesParticipants: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesActivitiesParticipants.add(TableInfo.Index("index_activities_participants_activityLocalId",
            false, listOf("activityLocalId"), listOf("ASC")))
        _indicesActivitiesParticipants.add(TableInfo.Index("index_activities_participants_personLocalId",
            false, listOf("personLocalId"), listOf("ASC")))
        val _infoActivitiesParticipants: TableInfo = TableInfo("activities_participants",
            _columnsActivitiesParticipants, _foreignKeysActivitiesParticipants,
            _indicesActivitiesParticipants)
        val _existingActivitiesParticipants: TableInfo = read(connection, "activities_participants")
        if (!_infoActivitiesParticipants.equals(_existingActivitiesParticipants)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |activities_participants(com.jalvolor.room.entities.PdActivityParticipantRoom).
              | Expected:
              |""".trimMargin() + _infoActivitiesParticipants + """
              |
              | Found:
              |""".trimMargin() + _existingActivitiesParticipants)
        }
        // isActive and lastRefresh are the only required columns. addressLatitude and
        // addressLongitude are REAL. updateTime and deleteTime are TEXT, while
        // deleteTimeInMilliseconds is INTEGER.
        val _columnsPersons: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPersons.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("objectState", TableInfo.Column("objectState", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("addressLatitude", TableInfo.Column("addressLatitude", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("addressLongitude", TableInfo.Column("addressLongitude", "REAL", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("dropboxAddress", TableInfo.Column("dropboxAddress", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("emails", TableInfo.Column("emails", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("ims", TableInfo.Column("ims", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("labelId", TableInfo.Column("labelId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("labelIds", TableInfo.Column("labelIds", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("nameSearchField", TableInfo.Column("nameSearchField", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("organizationLocalId", TableInfo.Column("organizationLocalId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("ownerLocalId", TableInfo.Column("ownerLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("ownerName", TableInfo.Column("ownerName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("phones", TableInfo.Column("phones", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("phonesSearchField", TableInfo.Column("phonesSearchField", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("imageId", TableInfo.Column("imageId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("postalAddress", TableInfo.Column("postalAddress", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("updateTime", TableInfo.Column("updateTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("deleteTime", TableInfo.Column("deleteTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("deleteTimeInMilliseconds", TableInfo.Column("deleteTimeInMilliseconds",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("visibleTo", TableInfo.Column("visibleTo", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersons.put("lastRefresh", TableInfo.Column("lastRefresh", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPersons: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPersons: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPersons.add(TableInfo.Index("index_persons_remoteId", true, listOf("remoteId"),
            listOf("ASC")))
        _indicesPersons.add(TableInfo.Index("index_persons_ownerLocalId", false,
            listOf("ownerLocalId"), listOf("ASC")))
        _indicesPersons.add(TableInfo.Index("index_persons_organizationLocalId", false,
            listOf("organizationLocalId"), listOf("ASC")))
        val _infoPersons: TableInfo = TableInfo("persons", _columnsPersons, _foreignKeysPersons,
            _indicesPersons)
        val _existingPersons: TableInfo = read(connection, "persons")
        if (!_infoPersons.equals(_existingPersons)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |persons(com.jalvolor.room.entities.PersonRoom).
              | Expected:
              |""".trimMargin() + _infoPersons + """
              |
              | Found:
              |""".trimMargin() + _existingPersons)
        }
        // Required columns are undoneActivitiesCount, visibleTo, isOrgHidden, isPersonHidden,
        // isArchived and lastRefresh. value and productCount are REAL. visibleTo is NOT NULL here,
        // whereas it is nullable in persons, organizations and leads.
        val _columnsDeals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDeals.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("objectState", TableInfo.Column("objectState", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("addTime", TableInfo.Column("addTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("closeTime", TableInfo.Column("closeTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("closeTimeInMilliseconds", TableInfo.Column("closeTimeInMilliseconds",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("currency", TableInfo.Column("currency", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("dropboxAddress", TableInfo.Column("dropboxAddress", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("expectedCloseDate", TableInfo.Column("expectedCloseDate", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("probability", TableInfo.Column("probability", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("formattedValue", TableInfo.Column("formattedValue", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("lostReason", TableInfo.Column("lostReason", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("lostTime", TableInfo.Column("lostTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("nextActivityDateStr", TableInfo.Column("nextActivityDateStr", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("nextActivityTime", TableInfo.Column("nextActivityTime", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("undoneActivitiesCount", TableInfo.Column("undoneActivitiesCount",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("noteCount", TableInfo.Column("noteCount", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("organizationLocalId", TableInfo.Column("organizationLocalId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("ownerName", TableInfo.Column("ownerName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("ownerLocalId", TableInfo.Column("ownerLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("pipelineLocalId", TableInfo.Column("pipelineLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("productCount", TableInfo.Column("productCount", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("rottenTime", TableInfo.Column("rottenTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("stage", TableInfo.Column("stage", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("labelIds", TableInfo.Column("labelIds", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("title", TableInfo.Column("title", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("titleSearchField", TableInfo.Column("titleSearchField", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("updateTime", TableInfo.Column("updateTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("value", TableInfo.Column("value", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("visibleTo", TableInfo.Column("visibleTo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("wonTime", TableInfo.Column("wonTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("isOrgHidden", TableInfo.Column("isOrgHidden", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("isPersonHidden", TableInfo.Column("isPersonHidden", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("origin", TableInfo.Column("origin", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("channel", TableInfo.Column("channel", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("channelId", TableInfo.Column("channelId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("archivedTime", TableInfo.Column("archivedTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDeals.put("lastRefresh", TableInfo.Column("lastRefresh", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeals: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDeals.add(TableInfo.Index("index_deals_remoteId", true, listOf("remoteId"),
            listOf("ASC")))
        _indicesDeals.add(TableInfo.Index("index_deals_organizationLocalId", false,
            listOf("organizationLocalId"), listOf("ASC")))
        _indicesDeals.add(TableInfo.Index("index_deals_personLocalId", false, listOf("personLocalId"),
            listOf("ASC")))
        _indicesDeals.add(TableInfo.Index("index_deals_pipelineLocalId", false,
            listOf("pipelineLocalId"), listOf("ASC")))
        _indicesDeals.add(TableInfo.Index("index_deals_ownerLocalId", false, listOf("ownerLocalId"),
            listOf("ASC")))
        val _infoDeals: TableInfo = TableInfo("deals", _columnsDeals, _foreignKeysDeals,
            _indicesDeals)
        val _existingDeals: TableInfo = read(connection, "deals")
        if (!_infoDeals.equals(_existingDeals)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deals(com.jalvolor.room.entities.DealRoom).
              | Expected:
              |""".trimMargin() + _infoDeals + """
              |
              | Found:
              |""".trimMargin() + _existingDeals)
        }
        // isActive and lastRefresh are required. The state column appears here under the name
        // `state`, so validation would fail if a migration renamed it to objectState.
        val _columnsOrganizations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrganizations.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("address", TableInfo.Column("address", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("addressLatitude", TableInfo.Column("addressLatitude", "REAL",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("addressLongitude", TableInfo.Column("addressLongitude", "REAL",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("dropboxAddress", TableInfo.Column("dropboxAddress", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("labelId", TableInfo.Column("labelId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("labelIds", TableInfo.Column("labelIds", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("nameSearchField", TableInfo.Column("nameSearchField", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("state", TableInfo.Column("state", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("ownerName", TableInfo.Column("ownerName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("placeId", TableInfo.Column("placeId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("updateTime", TableInfo.Column("updateTime", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("deleteTime", TableInfo.Column("deleteTime", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("deleteTimeInMilliseconds",
            TableInfo.Column("deleteTimeInMilliseconds", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("ownerLocalId", TableInfo.Column("ownerLocalId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("visibleTo", TableInfo.Column("visibleTo", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizations.put("lastRefresh", TableInfo.Column("lastRefresh", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrganizations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrganizations: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesOrganizations.add(TableInfo.Index("index_organizations_remoteId", true,
            listOf("remoteId"), listOf("ASC")))
        _indicesOrganizations.add(TableInfo.Index("index_organizations_ownerLocalId", false,
            listOf("ownerLocalId"), listOf("ASC")))
        val _infoOrganizations: TableInfo = TableInfo("organizations", _columnsOrganizations,
            _foreignKeysOrganizations, _indicesOrganizations)
        val _existingOrganizations: TableInfo = read(connection, "organizations")
        if (!_infoOrganizations.equals(_existingOrganizations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |organizations(com.jalvolor.room.entities.OrganizationRoom).
              | Expected:
              |""".trimMargin() + _infoOrganizations + """
              |
              | Found:
              |""".trimMargin() + _existingOrganizations)
        }
        // isActive, isPrivate, name and type are required. Only the unique remoteId index is
        // expected.
        val _columnsFilters: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFilters.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilters.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilters.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilters.put("isPrivate", TableInfo.Column("isPrivate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilters.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFilters.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFilters: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFilters: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFilters.add(TableInfo.Index("index_filters_remoteId", true, listOf("remoteId"),
            listOf("ASC")))
        val _infoFilters: TableInfo = TableInfo("filters", _columnsFilters, _foreignKeysFilters,
            _indicesFilters)
        val _existingFilters: TableInfo = read(connection, "filters")
        if (!_infoFilters.equals(_existingFilters)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |filters(com.jalvolor.room.entities.filters.FilterRoom).
              | Expected:
              |""".trimMargin() + _infoFilters + """
              |
              | Found:
              |""".trimMargin() + _existingFilters)
        }
        // Both columns are NOT NULL at key positions 1 and 2. A non-unique index is expected on
        // each, in addition to the key.
        val _columnsFiltersPerson: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFiltersPerson.put("filterRemoteId", TableInfo.Column("filterRemoteId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiltersPerson.put("personRemoteId", TableInfo.Column("personRemoteId", "INTEGER",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFiltersPerson: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFiltersPerson: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFiltersPerson.add(TableInfo.Index("index_filters_person_filterRemoteId", false,
            listOf("filterRemoteId"), listOf("ASC")))
        _indicesFiltersPerson.add(TableInfo.Index("index_filters_person_personRemoteId", false,
            listOf("personRemoteId"), listOf("ASC")))
        val _infoFiltersPerson: TableInfo = TableInfo("filters_person", _columnsFiltersPerson,
            _foreignKeysFiltersPerson, _indicesFiltersPerson)
        val _existingFiltersPerson: TableInfo = read(connection, "filters_person")
        if (!_infoFiltersPerson.equals(_existingFiltersPerson)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |filters_person(com.jalvolor.room.entities.filters.PersonFilterRoom).
              | Expected:
              |""".trimMargin() + _infoFiltersPerson + """
              |
              | Found:
              |""".trimMargin() + _existingFiltersPerson)
        }
        // Same expectations as filters_person, with dealRemoteId as the second key column.
        val _columnsFiltersDeal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFiltersDeal.put("filterRemoteId", TableInfo.Column("filterRemoteId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiltersDeal.put("dealRemoteId", TableInfo.Column("dealRemoteId", "INTEGER", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFiltersDeal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFiltersDeal: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFiltersDeal.add(TableInfo.Index("index_filters_deal_filterRemoteId", false,
            listOf("filterRemoteId"), listOf("ASC")))
        _indicesFiltersDeal.add(TableInfo.Index("index_filters_deal_dealRemoteId", false,
            listOf("dealRemoteId"), listOf("ASC")))
        val _infoFiltersDeal: TableInfo = TableInfo("filters_deal", _columnsFiltersDeal,
            _foreignKeysFiltersDeal, _indicesFiltersDeal)
        val _existingFiltersDeal: TableInfo = read(connection, "filters_deal")
        if (!_infoFiltersDeal.equals(_existingFiltersDeal)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |filters_deal(com.jalvolor.room.entities.filters.DealFilterRoom).
              | Expected:
              |""".trimMargin() + _infoFiltersDeal + """
              |
              | Found:
              |""".trimMargin() + _existingFiltersDeal)
        }
        // Same expectations as filters_person, with organizationRemoteId as the second key column.
        val _columnsFiltersOrg: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFiltersOrg.put("filterRemoteId", TableInfo.Column("filterRemoteId", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiltersOrg.put("organizationRemoteId", TableInfo.Column("organizationRemoteId",
            "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFiltersOrg: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFiltersOrg: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFiltersOrg.add(TableInfo.Index("index_filters_org_filterRemoteId", false,
            listOf("filterRemoteId"), listOf("ASC")))
        _indicesFiltersOrg.add(TableInfo.Index("index_filters_org_organizationRemoteId", false,
            listOf("organizationRemoteId"), listOf("ASC")))
        val _infoFiltersOrg: TableInfo = TableInfo("filters_org", _columnsFiltersOrg,
            _foreignKeysFiltersOrg, _indicesFiltersOrg)
        val _existingFiltersOrg: TableInfo = read(connection, "filters_org")
        if (!_infoFiltersOrg.equals(_existingFiltersOrg)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |filters_org(com.jalvolor.room.entities.filters.OrganizationFilterRoom).
              | Expected:
              |""".trimMargin() + _infoFiltersOrg + """
              |
              | Found:
              |""".trimMargin() + _existingFiltersOrg)
        }
        // The declaration column list: twenty columns, of which isAddVisible and isImportant are
        // NOT NULL besides the key. The same list is repeated for the person and org declaration
        // tables below, and the three must stay in step.
        val _columnsCustomFieldsDealDeclaration: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        _columnsCustomFieldsDealDeclaration.put("localId", TableInfo.Column("localId", "INTEGER",
            false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("remoteId", TableInfo.Column("remoteId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("isAddVisible", TableInfo.Column("isAddVisible",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("dataType", TableInfo.Column("dataType", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("isImportant", TableInfo.Column("isImportant",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("customFieldKey", TableInfo.Column("customFieldKey",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("name", TableInfo.Column("name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("options", TableInfo.Column("options", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("orderNumber", TableInfo.Column("orderNumber",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("isRequired", TableInfo.Column("isRequired",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("importantStages", TableInfo.Column("importantStages",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("requiredStages", TableInfo.Column("requiredStages",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("requiredPipelinesWon",
            TableInfo.Column("requiredPipelinesWon", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("requiredPipelinesLost",
            TableInfo.Column("requiredPipelinesLost", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("formula", TableInfo.Column("formula", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("showInAllPipelines",
            TableInfo.Column("showInAllPipelines", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("isReadOnly", TableInfo.Column("isReadOnly",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("isHidden", TableInfo.Column("isHidden", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("groupId", TableInfo.Column("groupId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDealDeclaration.put("description", TableInfo.Column("description",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFieldsDealDeclaration: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomFieldsDealDeclaration: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCustomFieldsDealDeclaration.add(TableInfo.Index("index_custom_fields_deal_declaration_remoteId",
            true, listOf("remoteId"), listOf("ASC")))
        val _infoCustomFieldsDealDeclaration: TableInfo = TableInfo("custom_fields_deal_declaration",
            _columnsCustomFieldsDealDeclaration, _foreignKeysCustomFieldsDealDeclaration,
            _indicesCustomFieldsDealDeclaration)
        val _existingCustomFieldsDealDeclaration: TableInfo = read(connection,
            "custom_fields_deal_declaration")
        if (!_infoCustomFieldsDealDeclaration.equals(_existingCustomFieldsDealDeclaration)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_fields_deal_declaration(com.jalvolor.room.entities.customfields.DealCustomFieldDeclarationRoom).
              | Expected:
              |""".trimMargin() + _infoCustomFieldsDealDeclaration + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFieldsDealDeclaration)
        }
        // Same column expectations as the deal declaration block, for
        // custom_fields_person_declaration. Only the unique remoteId index is expected.
        val _columnsCustomFieldsPersonDeclaration: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        _columnsCustomFieldsPersonDeclaration.put("localId", TableInfo.Column("localId", "INTEGER",
            false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("remoteId", TableInfo.Column("remoteId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("isAddVisible",
            TableInfo.Column("isAddVisible", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("dataType", TableInfo.Column("dataType", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("isImportant", TableInfo.Column("isImportant",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("customFieldKey",
            TableInfo.Column("customFieldKey", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("name", TableInfo.Column("name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("options", TableInfo.Column("options", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("orderNumber", TableInfo.Column("orderNumber",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("isRequired", TableInfo.Column("isRequired",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("importantStages",
            TableInfo.Column("importantStages", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("requiredStages",
            TableInfo.Column("requiredStages", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("requiredPipelinesWon",
            TableInfo.Column("requiredPipelinesWon", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("requiredPipelinesLost",
            TableInfo.Column("requiredPipelinesLost", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("formula", TableInfo.Column("formula", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("showInAllPipelines",
            TableInfo.Column("showInAllPipelines", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("isReadOnly", TableInfo.Column("isReadOnly",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("isHidden", TableInfo.Column("isHidden",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("groupId", TableInfo.Column("groupId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPersonDeclaration.put("description", TableInfo.Column("description",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFieldsPersonDeclaration: MutableSet<TableInfo.ForeignKey> =
            mutableSetOf()
        val _indicesCustomFieldsPersonDeclaration: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCustomFieldsPersonDeclaration.add(TableInfo.Index("index_custom_fields_person_declaration_remoteId",
            true, listOf("remoteId"), listOf("ASC")))
        val _infoCustomFieldsPersonDeclaration: TableInfo = TableInfo("custom_fields_person_declaration",
            _columnsCustomFieldsPersonDeclaration, _foreignKeysCustomFieldsPersonDeclaration,
            _indicesCustomFieldsPersonDeclaration)
        val _existingCustomFieldsPersonDeclaration: TableInfo = read(connection,
            "custom_fields_person_declaration")
        if (!_infoCustomFieldsPersonDeclaration.equals(_existingCustomFieldsPersonDeclaration)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_fields_person_declaration(com.jalvolor.room.entities.customfields.PersonCustomFieldDeclarationRoom).
              | Expected:
              |""".trimMargin() + _infoCustomFieldsPersonDeclaration + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFieldsPersonDeclaration)
        }
        // Same column expectations again, for custom_fields_org_declaration, with its own unique
        // remoteId index.
        val _columnsCustomFieldsOrgDeclaration: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCustomFieldsOrgDeclaration.put("localId", TableInfo.Column("localId", "INTEGER",
            false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("remoteId", TableInfo.Column("remoteId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("isAddVisible", TableInfo.Column("isAddVisible",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("dataType", TableInfo.Column("dataType", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("isImportant", TableInfo.Column("isImportant",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("customFieldKey", TableInfo.Column("customFieldKey",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("name", TableInfo.Column("name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("options", TableInfo.Column("options", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("orderNumber", TableInfo.Column("orderNumber",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("isRequired", TableInfo.Column("isRequired",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("importantStages",
            TableInfo.Column("importantStages", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("requiredStages", TableInfo.Column("requiredStages",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("requiredPipelinesWon",
            TableInfo.Column("requiredPipelinesWon", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("requiredPipelinesLost",
            TableInfo.Column("requiredPipelinesLost", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("formula", TableInfo.Column("formula", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("showInAllPipelines",
            TableInfo.Column("showInAllPipelines", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("isReadOnly", TableInfo.Column("isReadOnly", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("isHidden", TableInfo.Column("isHidden", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("groupId", TableInfo.Column("groupId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrgDeclaration.put("description", TableInfo.Column("description", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFieldsOrgDeclaration: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomFieldsOrgDeclaration: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCustomFieldsOrgDeclaration.add(TableInfo.Index("index_custom_fields_org_declaration_remoteId",
            true, listOf("remoteId"), listOf("ASC")))
        val _infoCustomFieldsOrgDeclaration: TableInfo = TableInfo("custom_fields_org_declaration",
            _columnsCustomFieldsOrgDeclaration, _foreignKeysCustomFieldsOrgDeclaration,
            _indicesCustomFieldsOrgDeclaration)
        val _existingCustomFieldsOrgDeclaration: TableInfo = read(connection,
            "custom_fields_org_declaration")
        if (!_infoCustomFieldsOrgDeclaration.equals(_existingCustomFieldsOrgDeclaration)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_fields_org_declaration(com.jalvolor.room.entities.customfields.OrganizationCustomFieldDeclarationRoom).
              | Expected:
              |""".trimMargin() + _infoCustomFieldsOrgDeclaration + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFieldsOrgDeclaration)
        }
        // _id is expected NOT NULL at key position 1, because the CREATE statement adds NOT NULL
        // to AUTOINCREMENT. customFieldRemoteId, personLocalId and keySuffix are required; value
        // is not.
        val _columnsCustomFieldsPerson: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCustomFieldsPerson.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPerson.put("customFieldRemoteId", TableInfo.Column("customFieldRemoteId",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPerson.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPerson.put("keySuffix", TableInfo.Column("keySuffix", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPerson.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFieldsPerson: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomFieldsPerson: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCustomFieldsPerson.add(TableInfo.Index("index_custom_fields_person_customFieldRemoteId",
            false, listOf("customFieldRemoteId"), listOf("ASC")))
        _indicesCustomFieldsPerson.add(TableInfo.Index("index_custom_fields_person_personLocalId",
            false, listOf("personLocalId"), listOf("ASC")))
        // A three-column unique index in the order customFieldRemoteId, personLocalId, keySuffix,
        // all ascending. The column order is part of the comparison, so an index over the same
        // columns in another order fails.
        _indicesCustomFieldsPerson.add(TableInfo.Index("index_custom_fields_person_customFieldRemoteId_personLocalId_keySuffix",
            true, listOf("customFieldRemoteId", "personLocalId", "keySuffix"), listOf("ASC", "ASC",
            "ASC")))
        val _infoCustomFieldsPerson: TableInfo = TableInfo("custom_fields_person",
            _columnsCustomFieldsPerson, _foreignKeysCustomFieldsPerson, _indicesCustomFieldsPerson)
        val _existingCustomFieldsPerson: TableInfo = read(connection, "custom_fields_person")
        if (!_infoCustomFieldsPerson.equals(_existingCustomFieldsPerson)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_fields_person(com.jalvolor.room.entities.customfields.PersonCustomFieldRoom).
              | Expected:
              |""".trimMargin() + _infoCustomFieldsPerson + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFieldsPerson)
        }
        // Same expectations as custom_fields_person, with dealLocalId in place of personLocalId in
        // the columns and in the three-column unique index.
        val _columnsCustomFieldsDeal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCustomFieldsDeal.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDeal.put("customFieldRemoteId", TableInfo.Column("customFieldRemoteId",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDeal.put("dealLocalId", TableInfo.Column("dealLocalId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDeal.put("keySuffix", TableInfo.Column("keySuffix", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsDeal.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFieldsDeal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomFieldsDeal: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCustomFieldsDeal.add(TableInfo.Index("index_custom_fields_deal_customFieldRemoteId",
            false, listOf("customFieldRemoteId"), listOf("ASC")))
        _indicesCustomFieldsDeal.add(TableInfo.Index("index_custom_fields_deal_dealLocalId", false,
            listOf("dealLocalId"), listOf("ASC")))
        _indicesCustomFieldsDeal.add(TableInfo.Index("index_custom_fields_deal_customFieldRemoteId_dealLocalId_keySuffix",
            true, listOf("customFieldRemoteId", "dealLocalId", "keySuffix"), listOf("ASC", "ASC",
            "ASC")))
        val _infoCustomFieldsDeal: TableInfo = TableInfo("custom_fields_deal",
            _columnsCustomFieldsDeal, _foreignKeysCustomFieldsDeal, _indicesCustomFieldsDeal)
        val _existingCustomFieldsDeal: TableInfo = read(connection, "custom_fields_deal")
        if (!_infoCustomFieldsDeal.equals(_existingCustomFieldsDeal)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_fields_deal(com.jalvolor.room.entities.customfields.DealCustomFieldRoom).
              | Expected:
              |""".trimMargin() + _infoCustomFieldsDeal + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFieldsDeal)
        }
        // Same expectations as custom_fields_person, with organizationLocalId as the entity
        // column.
        val _columnsCustomFieldsOrg: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCustomFieldsOrg.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrg.put("customFieldRemoteId", TableInfo.Column("customFieldRemoteId",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrg.put("organizationLocalId", TableInfo.Column("organizationLocalId",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrg.put("keySuffix", TableInfo.Column("keySuffix", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsOrg.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFieldsOrg: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomFieldsOrg: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCustomFieldsOrg.add(TableInfo.Index("index_custom_fields_org_customFieldRemoteId",
            false, listOf("customFieldRemoteId"), listOf("ASC")))
        _indicesCustomFieldsOrg.add(TableInfo.Index("index_custom_fields_org_organizationLocalId",
            false, listOf("organizationLocalId"), listOf("ASC")))
        _indicesCustomFieldsOrg.add(TableInfo.Index("index_custom_fields_org_customFieldRemoteId_organizationLocalId_keySuffix",
            true, listOf("customFieldRemoteId", "organizationLocalId", "keySuffix"), listOf("ASC",
            "ASC", "ASC")))
        val _infoCustomFieldsOrg: TableInfo = TableInfo("custom_fields_org", _columnsCustomFieldsOrg,
            _foreignKeysCustomFieldsOrg, _indicesCustomFieldsOrg)
        val _existingCustomFieldsOrg: TableInfo = read(connection, "custom_fields_org")
        if (!_infoCustomFieldsOrg.equals(_existingCustomFieldsOrg)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_fields_org(com.jalvolor.room.entities.customfields.OrganizationCustomFieldRoom).
              | Expected:
              |""".trimMargin() + _infoCustomFieldsOrg + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFieldsOrg)
        }
        // Same expectations as custom_fields_person, with leadLocalId as the entity column.
        val _columnsCustomFieldsLead: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCustomFieldsLead.put("_id", TableInfo.Column("_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsLead.put("customFieldRemoteId", TableInfo.Column("customFieldRemoteId",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsLead.put("leadLocalId", TableInfo.Column("leadLocalId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsLead.put("keySuffix", TableInfo.Column("keySuffix", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsLead.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFieldsLead: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomFieldsLead: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCustomFieldsLead.add(TableInfo.Index("index_custom_fields_lead_customFieldRemoteId",
            false, listOf("customFieldRemoteId"), listOf("ASC")))
        _indicesCustomFieldsLead.add(TableInfo.Index("index_custom_fields_lead_leadLocalId", false,
            listOf("leadLocalId"), listOf("ASC")))
        _indicesCustomFieldsLead.add(TableInfo.Index("index_custom_fields_lead_customFieldRemoteId_leadLocalId_keySuffix",
            true, listOf("customFieldRemoteId", "leadLocalId", "keySuffix"), listOf("ASC", "ASC",
            "ASC")))
        val _infoCustomFieldsLead: TableInfo = TableInfo("custom_fields_lead",
            _columnsCustomFieldsLead, _foreignKeysCustomFieldsLead, _indicesCustomFieldsLead)
        val _existingCustomFieldsLead: TableInfo = read(connection, "custom_fields_lead")
        if (!_infoCustomFieldsLead.equals(_existingCustomFieldsLead)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_fields_lead(com.jalvolor.room.entities.lead.LeadCustomFieldRoom).
              | Expected:
              |""".trimMargin() + _infoCustomFieldsLead + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFieldsLead)
        }
        // isActive, isDeleted and access are required. Only the unique remoteId index is expected.
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsers.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("access", TableInfo.Column("access", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUsers.add(TableInfo.Index("index_users_remoteId", true, listOf("remoteId"),
            listOf("ASC")))
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers,
            _indicesUsers)
        val _existingUsers: TableInfo = read(connection, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |users(com.jalvolor.room.entities.UserRoom).
              | Expected:
              |""".trimMargin() + _infoUsers + """
              |
              | Found:
              |""".trimMargin() + _existingUsers)
        }
        // isActive, name, orderN, isSelected and dealProbability are required. restrictedUsers is
        // a nullable TEXT column.
        val _columnsPipelines: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPipelines.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPipelines.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPipelines.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPipelines.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPipelines.put("orderN", TableInfo.Column("orderN", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPipelines.put("isSelected", TableInfo.Column("isSelected", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPipelines.put("restrictedUsers", TableInfo.Column("restrictedUsers", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPipelines.put("dealProbability", TableInfo.Column("dealProbability", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPipelines: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPipelines: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPipelines.add(TableInfo.Index("index_pipelines_remoteId", true, listOf("remoteId"),
            listOf("ASC")))
        val _infoPipelines: TableInfo = TableInfo("pipelines", _columnsPipelines,
            _foreignKeysPipelines, _indicesPipelines)
        val _existingPipelines: TableInfo = read(connection, "pipelines")
        if (!_infoPipelines.equals(_existingPipelines)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pipelines(com.jalvolor.room.entities.PipelineRoom).
              | Expected:
              |""".trimMargin() + _infoPipelines + """
              |
              | Found:
              |""".trimMargin() + _existingPipelines)
        }
        // dealProbability and orderN are required, and pipelineLocalId is nullable. The two
        // indices are added in a different order from the CREATE statements, which does not matter
        // because indices are held in a set.
        val _columnsStages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStages.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStages.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStages.put("pipelineLocalId", TableInfo.Column("pipelineLocalId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStages.put("dealProbability", TableInfo.Column("dealProbability", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStages.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStages.put("orderN", TableInfo.Column("orderN", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStages: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesStages.add(TableInfo.Index("index_stages_pipelineLocalId", false,
            listOf("pipelineLocalId"), listOf("ASC")))
        _indicesStages.add(TableInfo.Index("index_stages_remoteId", true, listOf("remoteId"),
            listOf("ASC")))
        val _infoStages: TableInfo = TableInfo("stages", _columnsStages, _foreignKeysStages,
            _indicesStages)
        val _existingStages: TableInfo = read(connection, "stages")
        if (!_infoStages.equals(_existingStages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |stages(com.jalvolor.room.entities.StageRoom).
              | Expected:
              |""".trimMargin() + _infoStages + """
              |
              | Found:
              |""".trimMargin() + _existingStages)
        }
        // Every column except the key is nullable, and one non-unique personLocalId index is
        // expected.
        val _columnsPersonEmails: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPersonEmails.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonEmails.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonEmails.put("label", TableInfo.Column("label", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonEmails.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonEmails.put("primary", TableInfo.Column("primary", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPersonEmails: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPersonEmails: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPersonEmails.add(TableInfo.Index("index_person_emails_personLocalId", false,
            listOf("personLocalId"), listOf("ASC")))
        val _infoPersonEmails: TableInfo = TableInfo("person_emails", _columnsPersonEmails,
            _foreignKeysPersonEmails, _indicesPersonEmails)
        val _existingPersonEmails: TableInfo = read(connection, "person_emails")
        if (!_infoPersonEmails.equals(_existingPersonEmails)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |person_emails(com.jalvolor.room.entities.PersonEmailRoom).
              | Expected:
              |""".trimMargin() + _infoPersonEmails + """
              |
              | Found:
              |""".trimMargin() + _existingPersonEmails)
        }
        // Same expectations as person_emails, for person_phones.
        val _columnsPersonPhones: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPersonPhones.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonPhones.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonPhones.put("label", TableInfo.Column("label", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonPhones.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonPhones.put("primary", TableInfo.Column("primary", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPersonPhones: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPersonPhones: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPersonPhones.add(TableInfo.Index("index_person_phones_personLocalId", false,
            listOf("personLocalId"), listOf("ASC")))
        val _infoPersonPhones: TableInfo = TableInfo("person_phones", _columnsPersonPhones,
            _foreignKeysPersonPhones, _indicesPersonPhones)
        val _existingPersonPhones: TableInfo = read(connection, "person_phones")
        if (!_infoPersonPhones.equals(_existingPersonPhones)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |person_phones(com.jalvolor.room.entities.PersonPhoneRoom).
              | Expected:
              |""".trimMargin() + _infoPersonPhones + """
              |
              | Found:
              |""".trimMargin() + _existingPersonPhones)
        }
        // isActive, commentsCount, commentedUsersIds and lastRefresh are required. Five indices
        // are expected: unique remoteId plus four non-unique link indices.
        val _columnsNotes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNotes.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("objectState", TableInfo.Column("objectState", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("content", TableInfo.Column("content", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("addTime", TableInfo.Column("addTime", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("commentsCount", TableInfo.Column("commentsCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("commentedUsersIds", TableInfo.Column("commentedUsersIds", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("organizationLocalId", TableInfo.Column("organizationLocalId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("dealLocalId", TableInfo.Column("dealLocalId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("leadLocalId", TableInfo.Column("leadLocalId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("projectRemoteId", TableInfo.Column("projectRemoteId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotes.put("lastRefresh", TableInfo.Column("lastRefresh", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNotes.add(TableInfo.Index("index_notes_remoteId", true, listOf("remoteId"),
            listOf("ASC")))
        _indicesNotes.add(TableInfo.Index("index_notes_personLocalId", false,
            listOf("personLocalId"), listOf("ASC")))
        _indicesNotes.add(TableInfo.Index("index_notes_organizationLocalId", false,
            listOf("organizationLocalId"), listOf("ASC")))
        _indicesNotes.add(TableInfo.Index("index_notes_dealLocalId", false, listOf("dealLocalId"),
            listOf("ASC")))
        _indicesNotes.add(TableInfo.Index("index_notes_leadLocalId", false, listOf("leadLocalId"),
            listOf("ASC")))
        val _infoNotes: TableInfo = TableInfo("notes", _columnsNotes, _foreignKeysNotes,
            _indicesNotes)
        val _existingNotes: TableInfo = read(connection, "notes")
        if (!_infoNotes.equals(_existingNotes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notes(com.jalvolor.room.entities.NoteRoom).
              | Expected:
              |""".trimMargin() + _infoNotes + """
              |
              | Found:
              |""".trimMargin() + _existingNotes)
        }
        // localId is expected with notNull true at key position 1, and remoteId and nordeFen are
        // both required. No indices are expected.
        val _columnsDealNordeFen: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDealNordeFen.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDealNordeFen.put("remoteId", TableInfo.Column("remoteId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDealNordeFen.put("nordeFen", TableInfo.Column("nordeFen", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDealNordeFen: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDealNordeFen: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDealNordeFen: TableInfo = TableInfo("deal_permitted_users",
            _columnsDealNordeFen, _foreignKeysDealNordeFen,
            _indicesDealNordeFen)
        val _existingDealNordeFen: TableInfo = read(connection, "deal_permitted_users")
        if (!_infoDealNordeFen.equals(_existingDealNordeFen)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deal_permitted_users(com.jalvolor.room.entities.nordeFen.DealNordeFenRoom).
              | Expected:
              |""".trimMargin() + _infoDealNordeFen + """
              |
              | Found:
              |""".trimMargin() + _existingDealNordeFen)
        }
        // Same expectations as the deal table except that remoteId is TEXT. A migration that
        // created it as INTEGER would fail on affinity.
        val _columnsLeadNordeFen: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLeadNordeFen.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadNordeFen.put("remoteId", TableInfo.Column("remoteId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadNordeFen.put("nordeFen", TableInfo.Column("nordeFen", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLeadNordeFen: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLeadNordeFen: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLeadNordeFen: TableInfo = TableInfo("lead_permitted_users",
            _columnsLeadNordeFen, _foreignKeysLeadNordeFen,
            _indicesLeadNordeFen)
        val _existingLeadNordeFen: TableInfo = read(connection, "lead_permitted_users")
        if (!_infoLeadNordeFen.equals(_existingLeadNordeFen)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |lead_permitted_users(com.jalvolor.room.entities.nordeFen.LeadNordeFenRoom).
              | Expected:
              |""".trimMargin() + _infoLeadNordeFen + """
              |
              | Found:
              |""".trimMargin() + _existingLeadNordeFen)
        }
        // Same expectations as the deal table, with an INTEGER remoteId.
        val _columnsPersonNordeFen: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPersonNordeFen.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonNordeFen.put("remoteId", TableInfo.Column("remoteId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonNordeFen.put("nordeFen", TableInfo.Column("nordeFen", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPersonNordeFen: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPersonNordeFen: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPersonNordeFen: TableInfo = TableInfo("person_permitted_users",
            _columnsPersonNordeFen, _foreignKeysPersonNordeFen,
            _indicesPersonNordeFen)
        val _existingPersonNordeFen: TableInfo = read(connection, "person_permitted_users")
        if (!_infoPersonNordeFen.equals(_existingPersonNordeFen)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |person_permitted_users(com.jalvolor.room.entities.nordeFen.PersonNordeFenRoom).
              | Expected:
              |""".trimMargin() + _infoPersonNordeFen + """
              |
              | Found:
              |""".trimMargin() + _existingPersonNordeFen)
        }
        // Same expectations as the deal table, with an INTEGER remoteId.
        val _columnsOrganizationNordeFen: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrganizationNordeFen.put("localId", TableInfo.Column("localId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizationNordeFen.put("remoteId", TableInfo.Column("remoteId", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrganizationNordeFen.put("nordeFen", TableInfo.Column("nordeFen",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrganizationNordeFen: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrganizationNordeFen: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrganizationNordeFen: TableInfo = TableInfo("organization_permitted_users",
            _columnsOrganizationNordeFen, _foreignKeysOrganizationNordeFen,
            _indicesOrganizationNordeFen)
        val _existingOrganizationNordeFen: TableInfo = read(connection,
            "organization_permitted_users")
        if (!_infoOrganizationNordeFen.equals(_existingOrganizationNordeFen)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |organization_permitted_users(com.jalvolor.room.entities.nordeFen.OrganizationNordeFenRoom).
              | Expected:
              |""".trimMargin() + _infoOrganizationNordeFen + """
              |
              | Found:
              |""".trimMargin() + _existingOrganizationNordeFen)
        }
        // noteId and totalCount are required, usersIds is nullable, and no indices are expected.
        val _columnsCommentsSummary: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCommentsSummary.put("noteId", TableInfo.Column("noteId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCommentsSummary.put("totalCount", TableInfo.Column("totalCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCommentsSummary.put("usersIds", TableInfo.Column("usersIds", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCommentsSummary: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCommentsSummary: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCommentsSummary: TableInfo = TableInfo("comments_summary", _columnsCommentsSummary,
            _foreignKeysCommentsSummary, _indicesCommentsSummary)
        val _existingCommentsSummary: TableInfo = read(connection, "comments_summary")
        if (!_infoCommentsSummary.equals(_existingCommentsSummary)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |comments_summary(com.jalvolor.room.entities.CommentsSummarySchema).
              | Expected:
              |""".trimMargin() + _infoCommentsSummary + """
              |
              | Found:
              |""".trimMargin() + _existingCommentsSummary)
        }
        // id is NOT NULL at key position 1, and stageId is the only other required column.
        // filterId, userId and teamId are nullable and unindexed.
        val _columnsDealsSummary: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDealsSummary.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDealsSummary.put("stageId", TableInfo.Column("stageId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDealsSummary.put("filterId", TableInfo.Column("filterId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDealsSummary.put("userId", TableInfo.Column("userId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDealsSummary.put("teamId", TableInfo.Column("teamId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDealsSummary.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDealsSummary.put("totalCount", TableInfo.Column("totalCount", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDealsSummary.put("totalValueFormatted", TableInfo.Column("totalValueFormatted",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDealsSummary.put("totalWeightedValueFormatted",
            TableInfo.Column("totalWeightedValueFormatted", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDealsSummary: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDealsSummary: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDealsSummary: TableInfo = TableInfo("deals_summary", _columnsDealsSummary,
            _foreignKeysDealsSummary, _indicesDealsSummary)
        val _existingDealsSummary: TableInfo = read(connection, "deals_summary")
        if (!_infoDealsSummary.equals(_existingDealsSummary)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deals_summary(com.jalvolor.room.entities.DealSummaryRoom).
              | Expected:
              |""".trimMargin() + _infoDealsSummary + """
              |
              | Found:
              |""".trimMargin() + _existingDealsSummary)
        }
        // localId is NOT NULL at key position 1, and jalvolorId is TEXT. Ten columns are required,
        // lastRefresh among them with default "0". amount is REAL.
        val _columnsLeads: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLeads.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("jalvolorId", TableInfo.Column("jalvolorId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("objectState", TableInfo.Column("objectState", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("ownerId", TableInfo.Column("ownerId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("labelIds", TableInfo.Column("labelIds", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("amount", TableInfo.Column("amount", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("currency", TableInfo.Column("currency", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("personId", TableInfo.Column("personId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("personLocalId", TableInfo.Column("personLocalId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("personName", TableInfo.Column("personName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("organizationId", TableInfo.Column("organizationId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("organizationLocalId", TableInfo.Column("organizationLocalId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("organizationName", TableInfo.Column("organizationName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("seen", TableInfo.Column("seen", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("nextActivityId", TableInfo.Column("nextActivityId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("nextActivityDate", TableInfo.Column("nextActivityDate", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("nextActivityTime", TableInfo.Column("nextActivityTime", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("addTime", TableInfo.Column("addTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("updateTime", TableInfo.Column("updateTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("emailBCC", TableInfo.Column("emailBCC", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("visibleTo", TableInfo.Column("visibleTo", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("isActive", TableInfo.Column("isActive", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeads.put("lastRefresh", TableInfo.Column("lastRefresh", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLeads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLeads: MutableSet<TableInfo.Index> = mutableSetOf()
        // Three indices are expected: unique on the TEXT jalvolorId, and non-unique on personId
        // and organizationId. No index on the local-id columns is expected.
        _indicesLeads.add(TableInfo.Index("index_leads_jalvolorId", true, listOf("jalvolorId"),
            listOf("ASC")))
        _indicesLeads.add(TableInfo.Index("index_leads_personId", false, listOf("personId"),
            listOf("ASC")))
        _indicesLeads.add(TableInfo.Index("index_leads_organizationId", false,
            listOf("organizationId"), listOf("ASC")))
        val _infoLeads: TableInfo = TableInfo("leads", _columnsLeads, _foreignKeysLeads, _indicesLeads)
        val _existingLeads: TableInfo = read(connection, "leads")
        if (!_infoLeads.equals(_existingLeads)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |leads(com.jalvolor.room.entities.lead.LeadRoom).
              | Expected:
              |""".trimMargin() + _infoLeads + """
              |
              | Found:
              |""".trimMargin() + _existingLeads)
        }
        // localId NOT NULL at key position 1. name and color are required, and a unique index on
        // jalvolorId is expected.
        val _columnsLeadsLabels: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLeadsLabels.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadsLabels.put("jalvolorId", TableInfo.Column("jalvolorId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadsLabels.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadsLabels.put("color", TableInfo.Column("color", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLeadsLabels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLeadsLabels: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesLeadsLabels.add(TableInfo.Index("index_leads_labels_jalvolorId", true,
            listOf("jalvolorId"), listOf("ASC")))
        val _infoLeadsLabels: TableInfo = TableInfo("leads_labels", _columnsLeadsLabels,
            _foreignKeysLeadsLabels, _indicesLeadsLabels)
        val _existingLeadsLabels: TableInfo = read(connection, "leads_labels")
        if (!_infoLeadsLabels.equals(_existingLeadsLabels)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |leads_labels(com.jalvolor.room.entities.lead.LeadLabelRoom).
              | Expected:
              |""".trimMargin() + _infoLeadsLabels + """
              |
              | Found:
              |""".trimMargin() + _existingLeadsLabels)
        }
        // type is the only required column besides the key. No indices are expected, so lookups by
        // jalvolorId or graphQLId stay unindexed unless this block changes too.
        val _columnsLeadFilters: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLeadFilters.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadFilters.put("jalvolorId", TableInfo.Column("jalvolorId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadFilters.put("graphQLId", TableInfo.Column("graphQLId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadFilters.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLeadFilters: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLeadFilters: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLeadFilters: TableInfo = TableInfo("lead_filters", _columnsLeadFilters,
            _foreignKeysLeadFilters, _indicesLeadFilters)
        val _existingLeadFilters: TableInfo = read(connection, "lead_filters")
        if (!_infoLeadFilters.equals(_existingLeadFilters)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |lead_filters(com.jalvolor.room.entities.lead.LeadFilterRoom).
              | Expected:
              |""".trimMargin() + _infoLeadFilters + """
              |
              | Found:
              |""".trimMargin() + _existingLeadFilters)
        }
        // filterId, leadId and isArchived are all required. No indices are expected, so no
        // uniqueness rule covers filterId with leadId.
        val _columnsLeadFiltersRelations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLeadFiltersRelations.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadFiltersRelations.put("filterId", TableInfo.Column("filterId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadFiltersRelations.put("leadId", TableInfo.Column("leadId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLeadFiltersRelations.put("isArchived", TableInfo.Column("isArchived", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLeadFiltersRelations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLeadFiltersRelations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLeadFiltersRelations: TableInfo = TableInfo("lead_filters_relations",
            _columnsLeadFiltersRelations, _foreignKeysLeadFiltersRelations,
            _indicesLeadFiltersRelations)
        val _existingLeadFiltersRelations: TableInfo = read(connection, "lead_filters_relations")
        if (!_infoLeadFiltersRelations.equals(_existingLeadFiltersRelations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |lead_filters_relations(com.jalvolor.room.entities.lead.LeadFilterRelationRoom).
              | Expected:
              |""".trimMargin() + _infoLeadFiltersRelations + """
              |
              | Found:
              |""".trimMargin() + _existingLeadFiltersRelations)
        }
        // feature_key is the TEXT key at position 1, isCapped is required, and the other four
        // INTEGER columns are nullable.
        val _columnsFeatureCapping: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFeatureCapping.put("feature_key", TableInfo.Column("feature_key", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFeatureCapping.put("usage", TableInfo.Column("usage", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeatureCapping.put("cap", TableInfo.Column("cap", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeatureCapping.put("isCapped", TableInfo.Column("isCapped", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeatureCapping.put("deals", TableInfo.Column("deals", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFeatureCapping.put("leads", TableInfo.Column("leads", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFeatureCapping: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFeatureCapping: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFeatureCapping: TableInfo = TableInfo("feature_capping", _columnsFeatureCapping,
            _foreignKeysFeatureCapping, _indicesFeatureCapping)
        val _existingFeatureCapping: TableInfo = read(connection, "feature_capping")
        if (!_infoFeatureCapping.equals(_existingFeatureCapping)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |feature_capping(com.jalvolor.room.entities.FeatureUsageCapRoom).
              | Expected:
              |""".trimMargin() + _infoFeatureCapping + """
              |
              | Found:
              |""".trimMargin() + _existingFeatureCapping)
        }
        // threadId is required, and the three link columns are nullable. id is nullable at key
        // position 1, matching AUTOINCREMENT written without NOT NULL.
        val _columnsMailThreadsTimeline: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMailThreadsTimeline.put("id", TableInfo.Column("id", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreadsTimeline.put("threadId", TableInfo.Column("threadId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreadsTimeline.put("dealRemoteId", TableInfo.Column("dealRemoteId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreadsTimeline.put("orgRemoteId", TableInfo.Column("orgRemoteId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailThreadsTimeline.put("leadLocalId", TableInfo.Column("leadLocalId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMailThreadsTimeline: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMailThreadsTimeline: MutableSet<TableInfo.Index> = mutableSetOf()
        // Three two-column unique indices, each pairing threadId with one link column in that
        // order. All three must exist with the unique flag set.
        _indicesMailThreadsTimeline.add(TableInfo.Index("index_mail_threads_timeline_threadId_dealRemoteId",
            true, listOf("threadId", "dealRemoteId"), listOf("ASC", "ASC")))
        _indicesMailThreadsTimeline.add(TableInfo.Index("index_mail_threads_timeline_threadId_orgRemoteId",
            true, listOf("threadId", "orgRemoteId"), listOf("ASC", "ASC")))
        _indicesMailThreadsTimeline.add(TableInfo.Index("index_mail_threads_timeline_threadId_leadLocalId",
            true, listOf("threadId", "leadLocalId"), listOf("ASC", "ASC")))
        val _infoMailThreadsTimeline: TableInfo = TableInfo("mail_threads_timeline",
            _columnsMailThreadsTimeline, _foreignKeysMailThreadsTimeline,
            _indicesMailThreadsTimeline)
        val _existingMailThreadsTimeline: TableInfo = read(connection, "mail_threads_timeline")
        if (!_infoMailThreadsTimeline.equals(_existingMailThreadsTimeline)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mail_threads_timeline(com.jalvolor.room.entities.TimelineThreadIdRelation).
              | Expected:
              |""".trimMargin() + _infoMailThreadsTimeline + """
              |
              | Found:
              |""".trimMargin() + _existingMailThreadsTimeline)
        }
        // fileSize, isActive and isInline are required. Only the unique remoteId index is
        // expected; messageId is unindexed.
        val _columnsMailAttachment: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMailAttachment.put("localId", TableInfo.Column("localId", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("remoteId", TableInfo.Column("remoteId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("messageId", TableInfo.Column("messageId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("companyId", TableInfo.Column("companyId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("cleanName", TableInfo.Column("cleanName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("fileType", TableInfo.Column("fileType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("isInline", TableInfo.Column("isInline", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("comment", TableInfo.Column("comment", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("url", TableInfo.Column("url", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMailAttachment.put("originalName", TableInfo.Column("originalName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMailAttachment: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMailAttachment: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMailAttachment.add(TableInfo.Index("index_mail_attachment_remoteId", true,
            listOf("remoteId"), listOf("ASC")))
        val _infoMailAttachment: TableInfo = TableInfo("mail_attachment", _columnsMailAttachment,
            _foreignKeysMailAttachment, _indicesMailAttachment)
        val _existingMailAttachment: TableInfo = read(connection, "mail_attachment")
        if (!_infoMailAttachment.equals(_existingMailAttachment)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mail_attachment(com.jalvolor.room.entities.MailAttachmentRoom).
              | Expected:
              |""".trimMargin() + _infoMailAttachment + """
              |
              | Found:
              |""".trimMargin() + _existingMailAttachment)
        }
        // Both columns are NOT NULL at key positions 1 and 2. Each also has a non-unique index.
        val _columnsCustomFieldsPipeline: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCustomFieldsPipeline.put("customFieldRemoteId",
            TableInfo.Column("customFieldRemoteId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomFieldsPipeline.put("pipelineRemoteId", TableInfo.Column("pipelineRemoteId",
            "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomFieldsPipeline: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomFieldsPipeline: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCustomFieldsPipeline.add(TableInfo.Index("index_custom_fields_pipeline_customFieldRemoteId",
            false, listOf("customFieldRemoteId"), listOf("ASC")))
        _indicesCustomFieldsPipeline.add(TableInfo.Index("index_custom_fields_pipeline_pipelineRemoteId",
            false, listOf("pipelineRemoteId"), listOf("ASC")))
        val _infoCustomFieldsPipeline: TableInfo = TableInfo("custom_fields_pipeline",
            _columnsCustomFieldsPipeline, _foreignKeysCustomFieldsPipeline,
            _indicesCustomFieldsPipeline)
        val _existingCustomFieldsPipeline: TableInfo = read(connection, "custom_fields_pipeline")
        if (!_infoCustomFieldsPipeline.equals(_existingCustomFieldsPipeline)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_fields_pipeline(com.jalvolor.room.entities.customfields.PipelineCustomFieldRoom).
              | Expected:
              |""".trimMargin() + _infoCustomFieldsPipeline + """
              |
              | Found:
              |""".trimMargin() + _existingCustomFieldsPipeline)
        }
        // All four columns are nullable, no foreign keys are expected, and non-unique indices on
        // participantId and mailRemoteId are expected.
        val _columnsMailParticipantsLink: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMailParticipantsLink.put("sqlId", TableInfo.Column("sqlId", "INTEGER", false, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailParticipantsLink.put("mailRemoteId", TableInfo.Column("mailRemoteId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailParticipantsLink.put("participantId", TableInfo.Column("participantId",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMailParticipantsLink.put("label", TableInfo.Column("label", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMailParticipantsLink: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMailParticipantsLink: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMailParticipantsLink.add(TableInfo.Index("index_mail_participants_link_participantId",
            false, listOf("participantId"), listOf("ASC")))
        _indicesMailParticipantsLink.add(TableInfo.Index("index_mail_participants_link_mailRemoteId",
            false, listOf("mailRemoteId"), listOf("ASC")))
        val _infoMailParticipantsLink: TableInfo = TableInfo("mail_participants_link",
            _columnsMailParticipantsLink, _foreignKeysMailParticipantsLink,
            _indicesMailParticipantsLink)
        val _existingMailParticipantsLink: TableInfo = read(connection, "mail_participants_link")
        if (!_infoMailParticipantsLink.equals(_existingMailParticipantsLink)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mail_participants_link(com.jalvolor.room.entities.LinkedEmailParticipant).
              | Expected:
              |""".trimMargin() + _infoMailParticipantsLink + """
              |
              | Found:
              |""".trimMargin() + _existingMailParticipantsLink)
        }
        // remoteId is at key position 1, and every column is NOT NULL. No indices are expected.
        val _columnsFieldGroups: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFieldGroups.put("remoteId", TableInfo.Column("remoteId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldGroups.put("colour", TableInfo.Column("colour", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldGroups.put("parentEntity", TableInfo.Column("parentEntity", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldGroups.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFieldGroups.put("orderNr", TableInfo.Column("orderNr", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFieldGroups: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFieldGroups: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFieldGroups: TableInfo = TableInfo("field_groups", _columnsFieldGroups,
            _foreignKeysFieldGroups, _indicesFieldGroups)
        val _existingFieldGroups: TableInfo = read(connection, "field_groups")
        if (!_infoFieldGroups.equals(_existingFieldGroups)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |field_groups(com.jalvolor.room.entities.customfields.FieldGroupRoom).
              | Expected:
              |""".trimMargin() + _infoFieldGroups + """
              |
              | Found:
              |""".trimMargin() + _existingFieldGroups)
        }
        // Every column except id and errorMessage is required, and timestamp is expected as TEXT.
        val _columnsNetworkError: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNetworkError.put("id", TableInfo.Column("id", "INTEGER", false, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworkError.put("entityLocalId", TableInfo.Column("entityLocalId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworkError.put("entityName", TableInfo.Column("entityName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworkError.put("statusCode", TableInfo.Column("statusCode", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworkError.put("errorMessage", TableInfo.Column("errorMessage", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworkError.put("entityType", TableInfo.Column("entityType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworkError.put("operation", TableInfo.Column("operation", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworkError.put("userNotified", TableInfo.Column("userNotified", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNetworkError.put("timestamp", TableInfo.Column("timestamp", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNetworkError: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNetworkError: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNetworkError: TableInfo = TableInfo("network_error", _columnsNetworkError,
            _foreignKeysNetworkError, _indicesNetworkError)
        val _existingNetworkError: TableInfo = read(connection, "network_error")
        if (!_infoNetworkError.equals(_existingNetworkError)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |network_error(com.jalvolor.room.entities.networkerror.NetworkErrorRoom).
              | Expected:
              |""".trimMargin() + _infoNetworkError + """
              |
              | Found:
              |""".trimMargin() + _existingNetworkError)
        }
        // Checked last, even though labels is created between activities and the activity indices.
        // Its empty foreign key and index sets are passed inline, so the table must have neither.
        val _columnsLabels: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLabels.put("remoteId", TableInfo.Column("remoteId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLabels.put("label", TableInfo.Column("label", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _infoLabels: TableInfo = TableInfo("labels", _columnsLabels, mutableSetOf(),
            mutableSetOf())
        val _existingLabels: TableInfo = read(connection, "labels")
        if (!_infoLabels.equals(_existingLabels)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |labels(app.activity4.LabelRoom).
              | Expected:
              |""".trimMargin() + _infoLabels + """
              |
              | Found:
              |""".trimMargin() + _existingLabels)
        }
        // Reached only when every table matched. Room then records the identity hash and goes on
        // to open the database.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // Returned once and kept by Room for the rest of this database object's life.
    return _openDelegate
  }

  /**
   * Names the tables whose writes Room tracks, so observed queries on them can be re-run after a
   * change. The shadow-table map is empty because no full-text table is declared, and the view map
   * is empty because no view is declared. A new table must be added to this list, or queries
   * observing it will not refresh after writes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_searches", "mail_threads", "mail_participants", "thread_participants", "mail_messages", "ignore_call_log", "team_filters", "currency", "deal_participants", "followers", "pd_file", "entity_change", "activity_types", "activities", "labels", "activities_guests", "activities_participants", "persons", "deals", "organizations", "filters", "filters_person", "filters_deal", "filters_org", "custom_fields_deal_declaration", "custom_fields_person_declaration", "custom_fields_org_declaration", "custom_fields_person", "custom_fields_deal", "custom_fields_org", "custom_fields_lead", "users", "pipelines", "stages", "person_emails", "person_phones", "notes", "deal_permitted_users", "lead_permitted_users", "person_permitted_users", "organization_permitted_users", "comments_summary", "deals_summary", "leads", "leads_labels", "lead_filters", "lead_filters_relations", "feature_capping", "mail_threads_timeline", "mail_attachment", "custom_fields_pipeline", "mail_participants_link", "field_groups", "network_error")
  }

  /**
   * Deletes every row from each listed table while keeping the schema and room_master_table. The
   * true flag tells Room the schema has foreign keys, which thread_participants does, so Room
   * handles foreign key enforcement itself while it deletes. The order of the names therefore does
   * not have to follow the parent and child links.
   */
  public override fun clearAllTables() {
    super.performClear(true, "recent_searches", "mail_threads", "mail_participants", "thread_participants", "mail_messages", "ignore_call_log", "team_filters", "currency", "deal_participants", "followers", "pd_file", "entity_change", "activity_types", "activities", "labels", "activities_guests", "activities_participants", "persons", "deals", "organizations", "filters", "filters_person", "filters_deal", "filters_org", "custom_fields_deal_declaration", "custom_fields_person_declaration", "custom_fields_org_declaration", "custom_fields_person", "custom_fields_deal", "custom_fields_org", "custom_fields_lead", "users", "pipelines", "stages", "person_emails", "person_phones", "notes", "deal_permitted_users", "lead_permitted_users", "person_permitted_users", "organization_permitted_users", "comments_summary", "deals_summary", "leads", "leads_labels", "lead_filters", "lead_filters_relations", "feature_capping", "mail_threads_timeline", "mail_attachment", "custom_fields_pipeline", "mail_participants_link", "field_groups", "network_error")
  }

  /**
   * The map is empty, so no type converter instance has to be supplied when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mutableMapOf()

  /**
   * No auto-migration specs are declared, so none need to be supplied when the database is built.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  /**
   * The list is empty, so every version step up to 105 must come from migrations added when the
   * database is built, or from a destructive reset through dropAllTables.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  /**
   * Each accessor returns its field's .value. The first call constructs the implementation and
   * every later call returns that same object.
   */
  public override fun emailThreadDao(): EmailThreadDao = _emailThreadDao.value

  public override fun featureFlagDao(): FeatureFlagDao = _featureFlagDao.value

  public override fun leadDao2(): LeadDao2 = _leadDao2.value

  public override fun linkedItemDao(): LinkedItemDao = _linkedItemDao.value

  public override fun networkErrorDao(): NetworkErrorDao = _networkErrorDao.value

  public override fun pipelineDao(): PipelineDao = _pipelineDao.value

  /**
   * Shares _baseDao with activityDao2(), so both accessors return one ConfigDaoImpl instance.
   */
  public override fun baseDao(): BaseDao = _baseDao.value

  public override fun ignoredCallLogDao(): IgnoredCallLogDao = _ignoredCallLogDao.value

  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun leadFilterRelationDao(): LeadFilterRelationDao = _leadFilterRelationDao.value

  public override fun labelDao(): LabelDao = _labelDao.value

  public override fun entityChangeDao(): EntityChangeDao = _entityChangeDao.value

  public override fun stageDao(): StageDao = _stageDao.value

  public override fun timelinePagingProvider(): TimelinePagingProvider = _timelinePagingProvider.value

  public override fun leadDao3(): LeadDao3 = _leadDao3.value

  public override fun organizationDao(): OrganizationDao = _organizationDao.value

  public override fun threadDao(): ThreadDao = _threadDao.value

  public override fun commentsSummaryDao(): CommentsSummaryDao = _commentsSummaryDao.value

  public override fun fileDao(): FileDao = _fileDao.value

  public override fun leadFilterDao(): LeadFilterDao = _leadFilterDao.value

  public override fun nordeFenDao(): NordeFenDao = _nordeFenDao.value

  public override fun customFieldDao2(): CustomFieldDao2 = _customFieldDao2.value

  public override fun customFieldDao(): CustomFieldDao = _customFieldDao.value

  public override fun recentSearchDao(): RecentSearchDao = _recentSearchDao.value

  public override fun activityGuestDao(): ActivityGuestDao = _activityGuestDao.value

  public override fun currencyDao(): CurrencyDao = _currencyDao.value

  public override fun activityTypeDao(): ActivityTypeDao = _activityTypeDao.value

  public override fun dealDao(): DealDao = _dealDao.value

  public override fun filterSyncDao(): FilterSyncDao = _filterSyncDao.value

  public override fun namedRecordDao(): NamedRecordDao = _namedRecordDao.value

  /**
   * Shares _searchQueryBuilder with baseRelationsDao(), so both accessors return one RelationsDao
   * instance.
   */
  public override fun searchQueryBuilder(): SearchQueryBuilder = _searchQueryBuilder.value

  public override fun activityParticipantDao(): ActivityParticipantDao = _activityParticipantDao.value

  public override fun dealDao3(): DealDao3 = _dealDao3.value

  public override fun noteDao(): NoteDao = _noteDao.value

  public override fun personDao2(): PersonDaoBase = _personDao2.value

  public override fun stageFilterDao(): StageFilterDao = _stageFilterDao.value

  public override fun remoteFilterDeletionSource(): RemoteFilterDeletionSource = _remoteFilterDeletionSource.value

  public override fun activityItemDao(): ActivityItemDao = _activityItemDao.value

  /**
   * Returns the same object as baseDao(), read from the same lazy field and typed as BaseDao.
   */
  public override fun activityDao2(): BaseDao = _baseDao.value

  /**
   * Returns the same object as searchQueryBuilder(), read from the same lazy field.
   */
  public override fun baseRelationsDao(): SearchQueryBuilder = _searchQueryBuilder.value
}
