package com.jalvolor.room.datasources

import app.data.repository.EntityChangeRepository
import app.data.repository.NoteRepository
import app.data.repository.PersonRepository
import app.models.organization.Person
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.ModelData
import com.jalvolor.models.Note
import com.jalvolor.models.UpdateChange
import com.jalvolor.room.PDRoomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/**
 * The Room data sources as a session's container resolves them (dataSourceModule, with daoModule: the session's PDRoomDatabase, its
 * DAOs and the data sources under the app.data.repository interfaces): what the sync chain and the
 * recents feed store into them, and the change queues the uploads read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class SessionDataSourcesTest {
    private val appContext = RuntimeEnvironment.getApplication()
    // the session's container as the session registry opens it (JalvolorApp.createSessionDi)
    private val di = JalvolorApp.getSessionManager().createSession(11L, 22L, null).di
    private val io = Executors.newSingleThreadExecutor()

    /** Room refuses blocking DAO calls on the main thread, as the app's callers are off it too. */
    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @After fun close() {
        di.direct.instance<PDRoomDatabase>().close()
        io.shutdown()
    }

    @Test fun completeRowsUpdateShadowsNeverOverwriteAndDeleteRemoves() {
        val persons = di.direct.instance<PersonRepository>()
        assertEquals(0, offMain { persons.count() })
        assertTrue(appContext.getDatabasePath("JALVOLOR_11_22.db").exists()) // the session's own file

        val full = Person(ModelData(77L), "Mari Tamm", visibleTo = 3, isActive = true)
        offMain { persons.upsertPerson(full) }
        val localId = full.id!!
        assertTrue(localId > 0)
        assertEquals("Mari Tamm", offMain { persons.findByRemoteId(77L) }!!.name)

        // A shadow (object state 1/2, only id and name, as a related object brings it) keeps the
        // stored complete row and gets its local id.
        val shadow = Person.create(77L, null, 3)!!
        offMain { persons.upsertPerson(shadow) }
        assertEquals(localId, shadow.id)
        assertEquals("Mari Tamm", offMain { persons.findByRemoteId(77L) }!!.name)

        // A complete row from the server updates the stored one in place.
        val update = Person(ModelData(77L), "Mari Kask", visibleTo = 3, isActive = true)
        offMain { persons.upsertPerson(update) }
        assertEquals(localId, update.id)
        assertEquals("Mari Kask", offMain { persons.findByRemoteId(77L) }!!.name)
        assertEquals(1, offMain { persons.count() })

        // The recents feed deletes by remote id.
        offMain { persons.delete(77L) }
        assertNull(offMain { persons.findByRemoteId(77L) })
    }

    @Test fun leadChangeQueueKeepsStringIdsAndMergesUpdates() {
        val changes = di.direct.instance<EntityChangeRepository<String>>()
        offMain { changes.saveChange(CreateChange<String>(AnalyticsEntityType.LEAD, 5L)) }
        offMain { changes.saveChange(UpdateChange(AnalyticsEntityType.LEAD, "lead-uuid-1", mapOf("title" to "A"))) }
        offMain { changes.saveChange(UpdateChange(AnalyticsEntityType.LEAD, "lead-uuid-1", mapOf("title" to "B", "value" to "10"))) }

        val pending = offMain { changes.getPendingChanges(AnalyticsEntityType.LEAD) }
        assertEquals(listOf<Any>(
            CreateChange<String>(AnalyticsEntityType.LEAD, 5L),
            UpdateChange(AnalyticsEntityType.LEAD, "lead-uuid-1", mapOf("title" to "B", "value" to "10")),
        ), pending)
        assertEquals(emptyList<Any>(), offMain { changes.getPendingChanges(AnalyticsEntityType.DEAL) })
    }

    @Test fun noteIsFoundByItsLocalIdAndByItsRemoteIdAndStaysStored() {
        val notes = di.direct.instance<NoteRepository>()
        val note = Note(ModelData(900L), "Call Mari back", true, null, null, null, null, null, null)
        offMain { notes.insertNote(note) }
        assertTrue(offMain { notes.hasLocalId(note.id!!) })
        assertTrue(offMain { notes.hasRemoteId(900L) })
        assertEquals(1, offMain { notes.getNoteCount() })
    }
}
