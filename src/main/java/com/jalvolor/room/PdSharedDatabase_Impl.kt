/*
 * Implements PdSharedDatabase for Room with one company table, a unique index on remoteId and a
 * single OrganizationDao2Impl. Room takes the open callbacks from createOpenDelegate. It runs
 * createAllTables on a new file and compares the file's table with the expected one in
 * onValidateSchema. On every open it runs onOpen, which starts the invalidation tracker on
 * company. The table name company must agree across creation, dropping, tracking, validation and
 * clearing. No migrations or auto-migration specs exist, so version 1 is the only schema this
 * class knows.
 */
package com.jalvolor.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.customfields2.OrganizationDao2
import app.customfields2.OrganizationDao2Impl
import kotlin.reflect.KClass

@Suppress(
    "UNCHECKED_CAST",
    "DEPRECATION",
    "OVERRIDE_DEPRECATION",
)
public class PdSharedDatabase_Impl : PdSharedDatabase() {
    /**
     * Built on the first companyDao() call and then reused; lazy's default synchronized mode still
     * creates only one instance when first calls race.
     */
    private val companyDaoLazy: Lazy<OrganizationDao2> = lazy {
        OrganizationDao2Impl(this)
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        // Empty maps: the schema has no FTS shadow tables and no views, so only company is
        // observed for changes.
        val shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
        val viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
        return InvalidationTracker(
            this,
            shadowTablesMap,
            viewTables,
            "company",
        )
    }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // Version 1 plus identity hashes; on open Room compares the first hash with the one stored
        // in room_master_table, so it must stay equal to the value inserted below.
        val _openDelegate = object : RoomOpenDelegate(1, "5c900d9ca7ad55defdae4a88181a6844",
                "5d4e5b6aac6b99b18bdf1b85fdbc962b") {
            public override fun createAllTables(connection: SQLiteConnection) {
                // localId is an auto-incrementing INTEGER PRIMARY KEY; the unique index lets many
                // rows hold a NULL remoteId but never share a non-null one.
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS `company` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT, `remoteId` INTEGER, `name` TEXT NOT NULL, `userId` INTEGER NOT NULL, `domain` TEXT NOT NULL, `isVerified` INTEGER NOT NULL)")
                connection.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_company_remoteId` ON `company` (`remoteId`)")
                // Keeps the identity hash in one fixed row, replacing any earlier value, so a
                // later open can spot a schema changed without a version bump.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL(
                    "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c900d9ca7ad55defdae4a88181a6844')")
            }

            // Must drop every entity table that createAllTables makes, here only company.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `company`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            // Without this the invalidation tracker never learns of writes to company, and
            // observable queries on it would not refresh.
            public override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Clears Room's FTS sync triggers before any migration steps run.
            public override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            public override fun onValidateSchema(connection: SQLiteConnection):
                    RoomOpenDelegate.ValidationResult {
                // The expected columns must mirror the CREATE TABLE above in name, type, nullness
                // and key position, or validation fails.
                val _columnsCompany: MutableMap<String, TableInfo.Column> =
                    mutableMapOf<String, TableInfo.Column>()
                // Key position 1 makes localId the only primary-key column, since every other
                // column has 0; notNull is false because the CREATE TABLE gives it no NOT NULL.
                _columnsCompany.put("localId", TableInfo.Column(
                    name = "localId",
                    type = "INTEGER",
                    notNull = false,
                    primaryKeyPosition = 1,
                    defaultValue = null,
                    createdFrom = 1,
                ))
                _columnsCompany.put("remoteId", TableInfo.Column(
                    name = "remoteId",
                    type = "INTEGER",
                    notNull = false,
                    primaryKeyPosition = 0,
                    defaultValue = null,
                    createdFrom = 1,
                ))
                _columnsCompany.put("name", TableInfo.Column(
                    name = "name",
                    type = "TEXT",
                    notNull = true,
                    primaryKeyPosition = 0,
                    defaultValue = null,
                    createdFrom = 1,
                ))
                _columnsCompany.put("userId", TableInfo.Column(
                    name = "userId",
                    type = "INTEGER",
                    notNull = true,
                    primaryKeyPosition = 0,
                    defaultValue = null,
                    createdFrom = 1,
                ))
                _columnsCompany.put("domain", TableInfo.Column(
                    name = "domain",
                    type = "TEXT",
                    notNull = true,
                    primaryKeyPosition = 0,
                    defaultValue = null,
                    createdFrom = 1,
                ))
                _columnsCompany.put("isVerified", TableInfo.Column(
                    name = "isVerified",
                    type = "INTEGER",
                    notNull = true,
                    primaryKeyPosition = 0,
                    defaultValue = null,
                    createdFrom = 1,
                ))
                val _foreignKeysCompany: MutableSet<TableInfo.ForeignKey> =
                    mutableSetOf<TableInfo.ForeignKey>()
                val _indicesCompany: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
                // Must equal the index created above: same name, unique, with the single column
                // remoteId in ascending order.
                _indicesCompany.add(TableInfo.Index(
                    name = "index_company_remoteId",
                    unique = true,
                    columns = listOf("remoteId"),
                    orders = listOf("ASC"),
                ))
                val _infoCompany: TableInfo = TableInfo("company", _columnsCompany,
                    _foreignKeysCompany, _indicesCompany)
                // The whole table read from the file is compared with the expected one; any
                // column, index or foreign-key difference makes Room reject the database with both
                // versions in the message.
                val _existingCompany: TableInfo = TableInfo.read(connection, "company")
                if (!_infoCompany.equals(_existingCompany)) {
                    return RoomOpenDelegate.ValidationResult(false,
                        "company(com.jalvolor.room.entities.CompanyRoom).\n Expected:\n" + _infoCompany + "\n Found:\n" + _existingCompany)
                }
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * Returns an empty list because no auto-migrations are declared.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> {
        val _migrations: MutableList<Migration> = mutableListOf<Migration>()
        return _migrations
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecs: MutableSet<KClass<out AutoMigrationSpec>> =
            mutableSetOf<KClass<out AutoMigrationSpec>>()
        return _autoMigrationSpecs
    }

    /**
     * Maps each DAO to the converter classes it reports needing; Room checks this against the
     * converter instances given to its builder.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf<KClass<*>,
                List<KClass<*>>>()
        _typeConvertersMap.put(OrganizationDao2::class, OrganizationDao2Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * Deletes all rows of company; false tells Room there are no foreign keys to handle, matching
     * the empty set built during validation.
     */
    public override fun clearAllTables() {
        super.performClear(false, "company")
    }

    /**
     * Returns the same lazily built DAO on every call.
     */
    public override fun companyDao(): OrganizationDao2 = companyDaoLazy.value
}
