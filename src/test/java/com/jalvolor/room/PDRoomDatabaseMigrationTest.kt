package com.jalvolor.room

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.activity4.DealRoom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/**
 * The session database's migrations (MIGRATION_98_99 .. MIGRATION_104_105). For each old version
 * a database file is built in that version's shape (the current schema, as Room creates it, with
 * the later migrations' changes taken back out), filled with a deal, an activity, a note, a user,
 * a lead and a feature-capping row, and then opened through PDRoomDatabase.create: Room runs the
 * migrations up to 105 and checks the result against the entities, so a migration that leaves a
 * table unlike its entity fails the open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PDRoomDatabaseMigrationTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val io = Executors.newSingleThreadExecutor()
    private fun <T> offMain(block: () -> T): T = io.submit<T> { block() }.get()

    @After fun tearDown() = io.shutdown()

    /** CREATE statements of the current (105) schema, as Room writes them for a new database, keyed by type:table. */
    private fun currentSchema(): List<Pair<String, String>> {
        val db = PDRoomDatabase.create(app, 0L, 0L)
        try {
            val sql = offMain { db.openHelper.writableDatabase }.query(
                "SELECT type, tbl_name, sql FROM sqlite_master WHERE sql IS NOT NULL AND type IN ('table','index')" +
                    " AND name NOT LIKE 'sqlite_%' AND name NOT IN ('room_master_table','android_metadata') ORDER BY type DESC"
            )
            return buildList { sql.use { while (it.moveToNext()) add(it.getString(0) + ":" + it.getString(1) to it.getString(2)) } }
        } finally {
            db.close()
        }
    }

    private fun columns(db: SQLiteDatabase, table: String): Set<String> =
        db.rawQuery("PRAGMA table_info(`$table`)", null).use { c ->
            buildSet { while (c.moveToNext()) add(c.getString(c.getColumnIndexOrThrow("name"))) }
        }

    /** Inserts a row, giving every other NOT NULL column without a default a zero. */
    private fun insert(db: SQLiteDatabase, table: String, values: ContentValues): Long {
        db.rawQuery("PRAGMA table_info(`$table`)", null).use { c ->
            while (c.moveToNext()) {
                val name = c.getString(c.getColumnIndexOrThrow("name"))
                val notNull = c.getInt(c.getColumnIndexOrThrow("notnull")) == 1
                val hasDefault = !c.isNull(c.getColumnIndexOrThrow("dflt_value"))
                // An INTEGER primary key is the rowid and fills itself.
                val pk = c.getInt(c.getColumnIndexOrThrow("pk")) > 0 && c.getString(c.getColumnIndexOrThrow("type")) == "INTEGER"
                if (notNull && !hasDefault && !pk && !values.containsKey(name)) values.put(name, 0)
            }
        }
        return db.insertOrThrow(table, null, values)
    }

    /** Writes a database file of [version] under the name the factory uses for user [version], company 1. */
    private fun writeOldDatabase(version: Int) {
        val file = app.getDatabasePath("JALVOLOR_${version}_1.db")
        file.parentFile!!.mkdirs()
        file.delete()
        val schema = currentSchema()
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        try {
            for ((key, sql) in schema) {
                val table = key.substringAfter(':')
                if (version < 101 && table == "custom_fields_lead") continue
                if (version < 100 && table == "leads") continue
                db.execSQL(sql)
            }
            // Take the later migrations' changes back out, newest first.
            fun drop(table: String, vararg cols: String) = cols.forEach { db.execSQL("ALTER TABLE `$table` DROP COLUMN `$it`") }
            if (version < 105) drop("feature_capping", "deals", "leads")
            if (version < 104) { drop("activities", "projectRemoteId"); drop("notes", "projectRemoteId"); drop("users", "access") }
            if (version < 103) drop("deals", "isArchived", "archivedTime")
            if (version < 102) drop("deals", "origin", "channel", "channelId")
            if (version < 100) db.execSQL("CREATE TABLE `leads` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jalvolorId` TEXT, `title` TEXT NOT NULL)")
            if (version < 99) drop("activities", "priority")

            insert(db, "deals", ContentValues().apply { put("localId", 1L); put("remoteId", 501L); put("title", "Old deal"); put("status", "OPEN") })
            insert(db, "activities", ContentValues().apply { put("localId", 1L); put("remoteId", 9001L); put("subject", "Old call"); put("activityTypeKey", "call") })
            insert(db, "notes", ContentValues().apply { put("localId", 1L) })
            insert(db, "users", ContentValues().apply { put("localId", 1L); put("remoteId", 3L); put("name", "Owner") })
            insert(db, "feature_capping", ContentValues().apply { put("feature_key", "deals") })
            insert(db, "leads", ContentValues().apply { put("jalvolorId", "old-lead"); put("title", "Old lead") })
            db.version = version
        } finally {
            db.close()
        }
    }

    /** Builds a [version] database, opens it through the factory and checks each migration's effect. */
    private fun migrateFrom(version: Int) {
        writeOldDatabase(version)
        val room = PDRoomDatabase.create(app, version.toLong(), 1L)
        try {
            // Room migrates and validates the schema here; a mismatch throws.
            val db = offMain { room.openHelper.writableDatabase }
            assertEquals(105, db.version)
            fun one(sql: String): String? = db.query(sql).use { c -> assertTrue(sql, c.moveToFirst()); if (c.isNull(0)) null else c.getString(0) }

            // 98 -> 99: activities.priority, NULL for rows that were there.
            assertNull(one("SELECT priority FROM activities WHERE localId = 1"))
            assertEquals("Old call", one("SELECT subject FROM activities WHERE localId = 1"))
            // 99 -> 100: leads recreated (old rows go when it is dropped), with its unique jalvolorId index.
            val leadsKept = one("SELECT COUNT(*) FROM leads")
            assertEquals(if (version < 100) "0" else "1", leadsKept)
            // ... and the splash hears of it once, to cancel the workers before the next sync.
            assertEquals(version < 100, database.DatabaseHelper.sqliteTablesRecreated())
            assertFalse(database.DatabaseHelper.sqliteTablesRecreated())
            assertEquals("1", one("SELECT COUNT(*) FROM sqlite_master WHERE name = 'index_leads_jalvolorId'"))
            // 100 -> 101: custom_fields_lead with one row per field, lead and key suffix.
            assertEquals("1", one("SELECT COUNT(*) FROM sqlite_master WHERE name = 'index_custom_fields_lead_customFieldRemoteId_leadLocalId_keySuffix'"))
            // 101 -> 102: deals.origin/channel/channelId, NULL for old deals.
            assertNull(one("SELECT origin FROM deals WHERE localId = 1"))
            assertNull(one("SELECT channelId FROM deals WHERE localId = 1"))
            // 102 -> 103: old deals read as not archived.
            assertEquals("0", one("SELECT isArchived FROM deals WHERE localId = 1"))
            // 103 -> 104: users.access defaults to an empty list; projectRemoteId on activities and notes.
            if (version < 104) assertEquals("[]", one("SELECT access FROM users WHERE localId = 1"))
            assertNull(one("SELECT projectRemoteId FROM notes WHERE localId = 1"))
            // 104 -> 105: feature_capping.deals/leads.
            assertNull(one("SELECT deals FROM feature_capping"))

            // The migrated rows read back through the DAOs.
            val deal = offMain { room.dealDao().getDealByRemoteId(501L) }!!.buildDeal()
            assertEquals("Old deal", deal.title)
            assertFalse(deal.isArchived)
            assertEquals("Old call", offMain { room.activityDao2().getByRemoteId(9001L) }!!.build().subject)
            // A fresh row can be written after the migration.
            assertTrue(offMain { room.dealDao().save(DealRoom(remoteId = 502L, title = "New deal")) } > 1)
        } finally {
            room.close()
        }
    }

    @Test fun migratesFrom98() = migrateFrom(98)
    @Test fun migratesFrom99() = migrateFrom(99)
    @Test fun migratesFrom100() = migrateFrom(100)
    @Test fun migratesFrom101() = migrateFrom(101)
    @Test fun migratesFrom102() = migrateFrom(102)
    @Test fun migratesFrom103() = migrateFrom(103)
    @Test fun migratesFrom104() = migrateFrom(104)

    @Test fun oldSchemaReallyLacksWhatTheMigrationsAdd() {
        writeOldDatabase(98)
        val db = SQLiteDatabase.openDatabase(app.getDatabasePath("JALVOLOR_98_1.db").path, null, SQLiteDatabase.OPEN_READONLY)
        try {
            assertFalse("priority" in columns(db, "activities"))
            assertFalse("isArchived" in columns(db, "deals"))
            assertFalse("access" in columns(db, "users"))
            assertFalse("leads" in columns(db, "feature_capping"))
            assertEquals(setOf("localId", "jalvolorId", "title"), columns(db, "leads"))
        } finally {
            db.close()
        }
    }
}
