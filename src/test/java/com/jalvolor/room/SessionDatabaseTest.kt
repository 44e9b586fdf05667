/*
 * Each test opens a new PDRoomDatabase for user 11 and company 22 and closes it afterwards. It
 * writes rows through the DAOs, or directly with SQL, and reads them back through the DAOs.
 * Blocking DAO calls and flow reads go through offMain, which runs them on one background thread.
 * Several tests also check that saving a row that already exists, by remote id or by local id,
 * updates that row instead of adding another.
 */
package com.jalvolor.room

import app.activity4.ActivityRoom
import app.activity4.DealRoom
import com.jalvolor.models.DealStatus
import app.activity4.PersonRoom
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/**
 * Opens the per-session database through its own factory (PDRoomDatabase.create, one file per user
 * and company) and round-trips a deal, a person and an activity through the DAOs the sync code uses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the database needs no app start
class SessionDatabaseTest {
    /**
     * Assigned again in open before every test.
     */
    private lateinit var db: PDRoomDatabase
    /**
     * A single thread, so the DAO calls in a test run in the order they are submitted. It is shut
     * down in close.
     */
    private val io = Executors.newSingleThreadExecutor()

    /** Room refuses blocking DAO calls on the main thread, as the app's callers are off it too. */
    private fun <T> offMain(block: () -> T): T = io.submit<T> { block() }.get()

    @Before fun open() {
        // The two ids choose the file name, so this test's database is JALVOLOR_11_22.db.
        db = PDRoomDatabase.create(RuntimeEnvironment.getApplication(), 11L, 22L)
    }

    @After fun close() {
        db.close()
        io.shutdown()
    }

    @Test fun databaseFileIsPerUserAndCompany() {
        // Room creates the file only when the helper first opens a database, so the open has to
        // come before the existence check.
        offMain { db.openHelper.writableDatabase }
        val file = RuntimeEnvironment.getApplication().getDatabasePath("JALVOLOR_11_22.db")
        assertTrue(file.exists())
        // 105 is the current schema version, the same one the migration test expects after
        // migrating.
        assertEquals(105, offMain { db.openHelper.readableDatabase.version })
    }

    @Test fun dealRoundTripsThroughDealDao() {
        val deal = DealRoom(
            remoteId = 501L, title = "Fleet renewal", titleSearchField = "fleet renewal",
            value = 1200.5, currency = "EUR", status = DealStatus.OPEN, stage = 3L,
            visibleTo = 3L, isArchived = false, origin = "API", channel = 2, channelId = "c-9",
        )
        // save answers the local id of the row it wrote.
        val localId = offMain { db.dealDao().save(deal) }
        assertTrue(localId > 0)

        val stored = offMain { db.dealDao().getDealByLocalId(localId) }!!.buildDeal()
        assertEquals(localId, stored.localId)
        assertEquals(501L, stored.remoteId)
        assertEquals("Fleet renewal", stored.title)
        // A delta of 0.0 demands an exact match, and 1200.5 is exactly representable as a double.
        assertEquals(1200.5, stored.value!!, 0.0)
        assertEquals("EUR", stored.currency)
        assertEquals(DealStatus.OPEN, stored.status)
        assertEquals("API", stored.origin)
        assertEquals("c-9", stored.channelId)
        assertFalse(stored.isArchived)
        assertEquals(localId, offMain { db.dealDao().getDealByRemoteId(501L) }!!.buildDeal().localId)

        // Saving the same remote deal again updates the stored row instead of adding one.
        val again = offMain { db.dealDao().save(deal.copy(localId = null, title = "Fleet renewal 2025")) }
        // The copy has a null localId, yet save answers the first row's id. The save therefore
        // matched the stored row by remoteId 501, and a count of 1 confirms no second row was
        // added.
        assertEquals(localId, again)
        assertEquals(1, offMain { db.dealDao().getDealCount() })
        assertEquals("Fleet renewal 2025", offMain { db.dealDao().getDealByLocalId(localId) }!!.buildDeal().title)
    }

    @Test fun personRoundTripsThroughPersonDao() {
        val person = PersonRoom(
            remoteId = 77L, name = "Mari Tamm", nameSearchField = "mari tamm", isActive = true,
            emails = "[{\"value\":\"mari@example.com\",\"primary\":true}]", phones = "[]", visibleTo = 1L,
        )
        val localId = offMain { db.personDao2().save(person) }
        assertTrue(localId > 0)

        val stored = offMain { db.personDao2().getByLocalId(localId) }!!.buildPerson()
        assertEquals(localId, stored.localId)
        assertEquals(77L, stored.remoteId)
        assertEquals("Mari Tamm", stored.name)
        assertTrue(stored.isActive)
        // The emails are stored as JSON text and come back as the same string.
        assertEquals(person.emails, stored.emails)
        assertEquals(localId, offMain { db.personDao2().findLocalId(77L) })
        // Only one person was saved, so localId + 1 has no row and the DAO answers null.
        assertNull(offMain { db.personDao2().getByLocalId(localId + 1) })
    }

    @Test fun activityRoundTripsThroughActivityDao() {
        val activity = ActivityRoom(
            remoteId = 9001L, subject = "Call about renewal", subjectSearchField = "call about renewal",
            activityTypeKey = "call", isActive = true, start = 1_714_557_600L, durationInSeconds = 1800L,
            note = "bring the offer", priority = 2,
        )
        val localId = offMain { db.activityDao2().save(activity) }
        assertTrue(localId > 0)

        val stored = offMain { db.activityDao2().getByLocalId(localId) }
        assertNotNull(stored)
        val built = stored!!.build()
        assertEquals(localId, built.localId)
        assertEquals(9001L, built.remoteId)
        assertEquals("Call about renewal", built.subject)
        assertEquals("call", built.activityTypeKey)
        // start is stored and returned as the same number of seconds, with no conversion.
        assertEquals(1_714_557_600L, built.start)
        assertEquals(1800L, built.durationInSeconds)
        assertEquals(2, built.priority)
        // isDone was not set when the activity was built, so it reads back false.
        assertFalse(built.isDone)
        assertEquals(localId, offMain { db.activityDao2().findLocalId(9001L) })

        // Saving the stored activity again (marking it done) updates its row.
        assertEquals(localId, offMain { db.activityDao2().save(activity.copy(localId = localId, isDone = true)) })
        // The save that passed the stored localId with isDone = true changed this row.
        assertTrue(offMain { db.activityDao2().getByLocalId(localId) }!!.build().isDone)
    }

    /** Job 3.1: Focus's needs-attention counter and agenda read activities through the given SQL (ownerRemoteId, labels). */
    @Test fun focusCountsTheOwnersOverdueActivities() {
        offMain {
            // The owner row is inserted with raw SQL, with remoteId 11, which the activities below
            // use as their ownerRemoteId.
            db.openHelper.writableDatabase.execSQL("INSERT INTO users (remoteId, isActive, name, isDeleted, access) VALUES (11, 1, 'Dana Demo', 0, '[]')")
        }
        // Seconds, one hour ago. For example, a clock of 1_700_000_000 s gives 1_699_996_400.
        val past = System.currentTimeMillis() / 1000 - 3600
        offMain {
            db.activityDao2().save(ActivityRoom(remoteId = 1L, subject = "Overdue call", isActive = true, start = past, ownerRemoteId = 11L))
            // Done, so it is not counted as overdue even though its start has passed.
            db.activityDao2().save(ActivityRoom(remoteId = 2L, subject = "Done call", isActive = true, isDone = true, start = past, ownerRemoteId = 11L))
            // Starts one day after past, which is 23 hours from now, so it is not yet overdue.
            // Only remoteId 1 counts, which gives the expected 1.
            db.activityDao2().save(ActivityRoom(remoteId = 3L, subject = "Later call", isActive = true, start = past + 86_400, ownerRemoteId = 11L))
        }
        // first() takes the flow's first emission. runBlocking runs inside offMain, so the read
        // stays off the main thread.
        assertEquals(1, offMain { runBlocking { db.activityDao2().observeOwnerUsers(11L).first() } }.overdueActivities)
        // No activity carries a label, so the agenda's inner join answers no rows.
        assertTrue(offMain { runBlocking { db.activityDao2().observeLabelsForUser(11L).first() } }.orEmpty().isEmpty())
    }

    /** Job 12.4: the upload writes the server's copy over the stored file row (PdFileRepository.syncCreate, update). */
    @Test fun fileUpdateKeepsTheRow() {
        val localId = offMain {
            db.openHelper.writableDatabase.execSQL("INSERT INTO pd_file (isActive, addTime, fileName, fileSize, inlineFlag, name, updateTime, fileUploadStatus) VALUES (1, 0, 'engine.pdf', 2048, 0, 'engine.pdf', 0, 'NONE')")
            // A new INTEGER primary key is one above the largest existing one, so max(localId) is
            // the row just inserted.
            db.openHelper.readableDatabase.query("SELECT max(localId) FROM pd_file").use { it.moveToFirst(); it.getLong(0) }
        }
        // The pd_file row is read through activityItemDao, and only jalvolorId is changed in the
        // copy.
        val uploaded = offMain { db.activityItemDao().getByLocalId(localId) }!!.copy(jalvolorId = 501L)
        // update answers the number of rows it changed. A result of 1 means the existing row was
        // overwritten in place.
        assertEquals(1, offMain { db.activityItemDao().update(uploaded) })
        assertEquals(501L, offMain { db.activityItemDao().getByLocalId(localId) }?.jalvolorId)
    }

    /** Job 11.2: an open message whose row is gone (deleted by a sync) gives null, not an error. */
    @Test fun missingMessageIsObservedAsNull() {
        // No message has been stored, so id 404 matches nothing and the flow's first emission is
        // null.
        assertNull(offMain { runBlocking { db.messageDao().observeMessage(404L).first() } })
    }
}
