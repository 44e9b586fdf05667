/*
 * Defines the Room database for one user and company. create builds it under a per-user,
 * per-company file name, registers the chain of schema migrations from version 98 up to 105, and
 * attaches a callback that installs lastRefresh triggers when the file is first created. Each
 * migration is a standalone SQL step that Room runs in version order when an older file is opened.
 * The abstract accessors expose the DAOs, and Room generates their implementations.
 */
package com.jalvolor.room;

import app.customfields2.ActivityGuestDao;
import app.customfields2.ActivityItemDao;
import app.customfields2.ActivityParticipantDao;
import app.customfields2.ActivityTypeDao;
import app.customfields2.BaseDao;
import app.customfields2.CommentsSummaryDao;
import app.customfields2.CurrencyDao;
import app.customfields2.CustomFieldDao;
import app.customfields2.CustomFieldDao2;
import app.customfields2.DealDao;
import app.customfields2.DealDao3;
import app.customfields2.EmailThreadDao;
import app.customfields2.EntityChangeDao;
import app.customfields2.FileDao;
import app.customfields2.FilterSyncDao;
import app.customfields2.FeatureFlagDao;
import app.customfields2.IgnoredCallLogDao;
import app.customfields2.LabelDao;
import app.customfields2.LeadDao2;
import app.customfields2.LeadDao3;
import app.customfields2.LeadFilterDao;
import app.customfields2.LeadFilterRelationDao;
import app.customfields2.LinkedItemDao;
import app.customfields2.MessageDao;
import app.customfields2.NamedRecordDao;
import app.customfields2.NetworkErrorDao;
import app.customfields2.NoteDao;
import app.customfields2.OrganizationDao;
import app.customfields2.NordeFenDao;
import app.customfields2.PersonDaoBase;
import app.customfields2.PipelineDao;
import app.customfields2.RecentSearchDao;
import app.customfields2.SearchQueryBuilder;
import app.customfields2.StageDao;
import app.customfields2.StageFilterDao;
import app.customfields2.ThreadDao;
import app.customfields2.TimelinePagingProvider;

import com.jalvolor.room.datasources.RemoteFilterDeletionSource;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class PDRoomDatabase extends RoomDatabase {

    /**
     * Existing activity rows read NULL in the new nullable priority column; no data is rewritten.
     */
    public static final Migration MIGRATION_98_99 = new Migration(98, 99) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE activities ADD COLUMN priority INTEGER");
        }
    };

    public static final Migration MIGRATION_99_100 = new Migration(99, 100) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // The leads table is rebuilt rather than altered, so every local lead row is discarded
            // at this step, and SQLite drops any triggers on the old table along with it.
            db.execSQL("DROP TABLE  IF EXISTS `leads`");
            // Column names, types, nullability and defaults have to match what Room expects for
            // the leads entity, because Room checks the schema after migrating and refuses to open
            // a database that does not match.
            db.execSQL("CREATE TABLE IF NOT EXISTS `leads` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jalvolorId` TEXT, `objectState` INTEGER NOT NULL, `title` TEXT NOT NULL, `ownerId` INTEGER, `labelIds` TEXT NOT NULL, `amount` REAL, `currency` TEXT, `personId` INTEGER, `personLocalId` INTEGER, `personName` TEXT, `organizationId` INTEGER, `organizationLocalId` INTEGER, `organizationName` TEXT, `isArchived` INTEGER NOT NULL, `source` TEXT NOT NULL, `seen` INTEGER NOT NULL, `nextActivityId` INTEGER, `nextActivityDate` TEXT, `nextActivityTime` TEXT, `addTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `emailBCC` TEXT, `visibleTo` INTEGER, `isActive` INTEGER, `lastRefresh` INTEGER NOT NULL DEFAULT 0)");
            // SQLite lets a unique index hold many NULLs, so leads without a jalvolorId do not
            // collide.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_leads_jalvolorId` ON `leads` (`jalvolorId`)");
            // Plain, non-unique indexes for lookups by person id and organization id.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_leads_personId` ON `leads` (`personId`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_leads_organizationId` ON `leads` (`organizationId`)");
            // Called only once the leads table and all three of its indexes exist again.
            database.DatabaseHelper.onTablesRecreated();
        }
    };

    public static final Migration MIGRATION_100_101 = new Migration(100, 101) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // The lead custom-field table starts empty; each row ties a custom field, by its
            // remote id, to a lead by its local id.
            db.execSQL("CREATE TABLE IF NOT EXISTS `custom_fields_lead` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customFieldRemoteId` INTEGER NOT NULL, `leadLocalId` INTEGER NOT NULL, `keySuffix` TEXT NOT NULL, `value` TEXT)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_lead_customFieldRemoteId` ON `custom_fields_lead` (`customFieldRemoteId`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_fields_lead_leadLocalId` ON `custom_fields_lead` (`leadLocalId`)");
            // The composite unique index allows only one row per field, lead and keySuffix, so a
            // second insert of the same triple conflicts.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_custom_fields_lead_customFieldRemoteId_leadLocalId_keySuffix` ON `custom_fields_lead` (`customFieldRemoteId`, `leadLocalId`, `keySuffix`)");
        }
    };

    public static final Migration MIGRATION_101_102 = new Migration(101, 102) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // All three new deal columns are nullable, so existing deals read NULL in each.
            db.execSQL("ALTER TABLE deals ADD COLUMN origin TEXT");
            db.execSQL("ALTER TABLE deals ADD COLUMN channel INTEGER");
            db.execSQL("ALTER TABLE deals ADD COLUMN channelId TEXT");
        }
    };

    public static final Migration MIGRATION_102_103 = new Migration(102, 103) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // SQLite accepts an added NOT NULL column only with a non-null default; every existing
            // deal reads 0 here.
            db.execSQL("ALTER TABLE deals ADD COLUMN isArchived INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE deals ADD COLUMN archivedTime TEXT");
        }
    };

    public static final Migration MIGRATION_103_104 = new Migration(103, 104) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("ALTER TABLE activities ADD COLUMN projectRemoteId INTEGER");
            db.execSQL("ALTER TABLE notes ADD COLUMN projectRemoteId INTEGER");
            // Existing users get the text [] as access, which keeps the NOT NULL rule; the escaped
            // quotes put that default inside the Java string.
            db.execSQL("ALTER TABLE users ADD COLUMN access TEXT NOT NULL DEFAULT \"[]\"");
        }
    };

    public static final Migration MIGRATION_104_105 = new Migration(104, 105) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // Both capping columns are nullable, so existing rows read NULL in them.
            db.execSQL("ALTER TABLE feature_capping ADD COLUMN deals INTEGER");
            db.execSQL("ALTER TABLE feature_capping ADD COLUMN leads INTEGER");
        }
    };

    /**
     * Room calls onCreate only when it creates a new database file, not when it migrates an
     * existing one, so a fresh database gets its triggers here.
     */
    public static final RoomDatabase.Callback LAST_REFRESH_TRIGGERS_CALLBACK = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
            PDRoomDatabase.onCreateRefreshTriggers(db);
        }
    };

    /**
     * Opens the database of one user's session in one company: one file per user and company, like
     * the session preferences, migrated from older versions and with the lastRefresh triggers.
     */
    public static PDRoomDatabase create(Context context, long userId, long companyId) {
        // For example, user 7 in company 3 opens JALVOLOR_7_3.db. Room applies the listed
        // migrations in sequence. A file older than version 98 has no migration path, and because
        // no destructive fallback is set, Room fails rather than wiping it.
        return Room.databaseBuilder(context, PDRoomDatabase.class, "JALVOLOR_" + userId + "_" + companyId + ".db")
                .addMigrations(MIGRATION_98_99, MIGRATION_99_100, MIGRATION_100_101, MIGRATION_101_102, MIGRATION_102_103, MIGRATION_103_104, MIGRATION_104_105)
                .addCallback(LAST_REFRESH_TRIGGERS_CALLBACK)
                .build();
    }

    /**
     * This static array is a separate field from the local tableNames array in
     * createLastRefreshTriggers, which shadows it there, so editing this list does not change
     * which tables get triggers.
     */
    private static final String[] tableNames = new String[]{
            "recent_searches",
            "mail_threads",
            "mail_participants",
            "thread_participants",
            "mail_messages",
            "ignore_call_log",
            "team_filters",
            "deal_participants",
            "followers",
            "pd_file",
            "entity_change",
            "activity_types",
            "deal_permitted_users",
            "lead_permitted_users",
            "person_permitted_users",
            "organization_permitted_users",
            "comments_summary",
            "deals_summary",
            "leads",
            "leads_labels",
            "lead_filters",
            "network_error"
    };

    /**
     * Package-private entry point used by LAST_REFRESH_TRIGGERS_CALLBACK; it only delegates.
     */
    static void onCreateRefreshTriggers(SupportSQLiteDatabase db) {
        createLastRefreshTriggers(db);
    }

    /**
     * Creates, where missing, the insert and update triggers that keep each table's lastRefresh column current.
     */
    private static void createLastRefreshTriggers(SupportSQLiteDatabase db) {
        // Only these eight tables get triggers; a table added here gets both of its triggers the
        // next time this runs.
        String[] tableNames = new String[]{
                "persons",
                "organizations",
                "deals",
                "leads",
                "activities",
                "notes",
                "mail_messages",
                "mail_threads",
        };
        for (String tableName : tableNames) {

            // Trigger names are per table and per event, for example
            // deals_update_lastRefresh_on_insert, and the query below looks each one up by that
            // name.
            String triggerName = tableName + "_update_lastRefresh_on_insert";
            // Looks the trigger up in sqlite_master; moveToFirst returns true only when a row
            // matched, so calling this again never creates a duplicate trigger.
            Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type='trigger' AND name='" + triggerName + "'");
            boolean triggerExists = cursor.moveToFirst();
            if (!triggerExists) {
                // After an insert, stamps the new row's lastRefresh with the current Unix time in
                // seconds, finding the row by its rowid.
                db.execSQL("CREATE TRIGGER " + triggerName + " AFTER INSERT ON " + tableName + " BEGIN UPDATE " + tableName + " SET lastRefresh = strftime('%s','now') WHERE rowid = NEW.rowid ; END;");
            }
            // Closed before the variable is reused for the second lookup.
            cursor.close();

            triggerName = tableName + "_update_lastRefresh_on_update";
            cursor = db.query("SELECT name FROM sqlite_master WHERE type='trigger' AND name='" + triggerName + "'");
            triggerExists = cursor.moveToFirst();
            if (!triggerExists) {
                // After an update, the row is restamped only if more than 10 seconds have passed
                // since lastRefresh. With lastRefresh 1000, an update at 1005 leaves it unchanged
                // and one at 1011 sets 1011. The trigger's own UPDATE then sees a difference of 0,
                // so a re-firing would change nothing.
                db.execSQL("CREATE TRIGGER " + triggerName + " AFTER UPDATE ON " + tableName + " BEGIN UPDATE " + tableName + " SET lastRefresh = strftime('%s','now') WHERE rowid = NEW.rowid AND (strftime('%s','now') - lastRefresh)>10; END;");
            }
            cursor.close();
        }
    }

    /**
     * Room implements each abstract accessor below in its generated subclass; callers get DAOs
     * bound to this database instance.
     */
    public abstract EmailThreadDao emailThreadDao();

    public abstract FeatureFlagDao featureFlagDao();

    public abstract LeadDao2 leadDao2();

    public abstract LinkedItemDao linkedItemDao();

    public abstract NetworkErrorDao networkErrorDao();

    public abstract PipelineDao pipelineDao();

    public abstract BaseDao baseDao();

    public abstract IgnoredCallLogDao ignoredCallLogDao();

    public abstract MessageDao messageDao();

    /**
     * Declares the same BaseDao return type as baseDao.
     */
    public abstract BaseDao activityDao2();

    public abstract LeadFilterRelationDao leadFilterRelationDao();

    public abstract LabelDao labelDao();

    public abstract EntityChangeDao entityChangeDao();

    public abstract StageDao stageDao();

    public abstract TimelinePagingProvider timelinePagingProvider();

    public abstract LeadDao3 leadDao3();

    public abstract OrganizationDao organizationDao();

    public abstract ThreadDao threadDao();

    public abstract CommentsSummaryDao commentsSummaryDao();

    public abstract FileDao fileDao();

    public abstract LeadFilterDao leadFilterDao();

    public abstract NordeFenDao nordeFenDao();

    public abstract CustomFieldDao2 customFieldDao2();

    public abstract CustomFieldDao customFieldDao();

    public abstract RecentSearchDao recentSearchDao();

    public abstract ActivityGuestDao activityGuestDao();

    public abstract CurrencyDao currencyDao();

    public abstract ActivityTypeDao activityTypeDao();

    public abstract DealDao dealDao();

    public abstract FilterSyncDao filterSyncDao();

    public abstract NamedRecordDao namedRecordDao();

    public abstract SearchQueryBuilder searchQueryBuilder();

    public abstract ActivityParticipantDao activityParticipantDao();

    public abstract DealDao3 dealDao3();

    public abstract NoteDao noteDao();

    public abstract PersonDaoBase personDao2();

    public abstract StageFilterDao stageFilterDao();

    public abstract RemoteFilterDeletionSource remoteFilterDeletionSource();

    public abstract ActivityItemDao activityItemDao();

    /**
     * Declares the same SearchQueryBuilder return type as searchQueryBuilder.
     */
    public abstract SearchQueryBuilder baseRelationsDao();
}
