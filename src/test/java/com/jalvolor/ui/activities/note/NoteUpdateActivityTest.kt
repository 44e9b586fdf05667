/*
 * Two Robolectric tests of the note editor, each started through NoteUpdateActivity.start from a
 * plain caller Activity with a note's local id. The first test creates a note through the
 * repository and opens it. It then edits the note, closes the editor and checks the server store's
 * copy. The second test stores two persons in reverse order and inserts a note linked to one of
 * them. It then taps the mention and checks that the started screen carries the person's local id.
 * Repository calls run off the test's thread through offMain.
 */
package com.jalvolor.ui.activities.note

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.analytics.NoteAnalyticsArgs
import com.jalvolor.JalvolorApp
import com.jalvolor.models.ModelData
import com.jalvolor.models.Note
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import android.net.ConnectivityManager
import app.data.repository.NoteRepository as LocalNotes
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.repositories.PersonRepository
import kotlinx.serialization.json.Json

/**
 * Job 10.2 (view / edit a note): the editor as the timeline and the splash's note notifications
 * open it (NoteUpdateActivity.start with the note's local id), in the seeded user's session; it
 * shows the stored note, and closing it after an edit updates the note on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class NoteUpdateActivityTest {

    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Runs the suspend block inside runBlocking on the single io thread and blocks until get()
     * returns its result. This keeps repository work off the test's thread, which Robolectric runs
     * as the main thread. A failure in the block comes back wrapped in an ExecutionException.
     */
    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @Before
    fun signIn() {
        standIn.login()
    }

    @Test
    fun `a stored note is shown and its edit is saved on the server when the editor closes`() {
        val notes = ApplicationProvider.getApplicationContext<JalvolorApp>().di.direct.instance<NoteRepository>()
        // The 7L here is the value the last assertion expects back as project_id.
        val draft = Note(ModelData(null), "<p>Offer sent</p>", true, null, null, null, null, 7L, 1_700_000_000L)
        // createNote's first emission holds the server's id for the note; either !! throws if it
        // is missing.
        val remoteId = offMain { notes.createNote(draft).first().getNote()!!.getData()!! }
        // The editor is opened by local id, so the remote id is mapped to the locally stored
        // note's id.
        val localId = offMain { notes.getNoteByJalvolorId(remoteId).first()!!.getId()!! }

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NoteUpdateActivity.start(caller, localId, "timeline", NoteAnalyticsArgs("project"))
        val screen = Robolectric.buildActivity(NoteUpdateActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Requires both that loading has ended and that the stored text shows before going on.
        standIn.waitFor {
            screen.binding.progressIndicator.visibility == View.GONE &&
                screen.binding.noteEditView.text.toString().contains("Offer sent")
        }

        // the stored copy shows first; the server's copy that the load fetches next replaces it
        val settle = System.currentTimeMillis() + 1_000
        // Idles the main looper every 20 ms for about a second of wall time. Both copies hold the
        // same text, so no view state shows when the replacement lands. The fixed wait keeps it
        // from landing over the edit made below.
        while (System.currentTimeMillis() < settle) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        screen.binding.noteEditView.setText("Offer sent, Ann called back")
        screen.handleClose()

        standIn.waitFor { screen.isFinishing }
        // The server store keys notes by the remote id as a string; !! fails the test if the note
        // is absent.
        val stored = standIn.server.store.get("notes", remoteId.toString())!!
        assertTrue(stored.toString(), stored.get("content").asString.contains("Ann called back"))
        // The edit must keep the note's project link.
        assertEquals(7L, stored.get("project_id").asLong)
    }

    @Test
    fun `the person a note is linked to opens by its local id`() {
        // Two repositories: persons are refreshed from the server, while the note goes straight
        // into local storage through LocalNotes.
        val persons = ApplicationProvider.getApplicationContext<JalvolorApp>().di.direct.instance<PersonRepository>()
        val notes = ApplicationProvider.getApplicationContext<JalvolorApp>().di.direct.instance<LocalNotes>()
        // Both persons exist only on the server until the refreshes below store them.
        val first = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Bo Quay") }).get("id").asLong
        val second = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Ann Harbour") }).get("id").asLong
        // stored in the other order, so Ann's local id differs from her remote id
        val ann = offMain { persons.refreshOrDelete(second); persons.refreshOrDelete(first); persons.getByJalvolorId(second)!! }
        // The note links to the locally stored person ann and is inserted locally only, not sent
        // to the server.
        val note = Note(ModelData(null, 900L), "<p>Call Ann</p>", true, null, null, ann, null, null, 1_700_000_000L)
        offMain { notes.insertNote(note) }
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NoteUpdateActivity.start(caller, note.getId()!!, "timeline", NoteAnalyticsArgs("project"))
        val screen = Robolectric.buildActivity(NoteUpdateActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The mention row has to show Ann's name before it is tapped.
        standIn.waitFor { screen.binding.mentionLayout.textTwo.text.toString() == "Ann Harbour" }
        // Its returned list is dropped; only the activity started after the tap is read below.
        standIn.startedScreens()
        screen.binding.mentionLayout.root.performClick()

        // The started intent carries the target screen as a JSON-encoded Screen in "entry_screen".
        val opened = shadowOf(app).nextStartedActivity.getStringExtra("entry_screen")!!
        // The cast fails if another screen was opened. Matching ann.id rather than the remote id
        // is why the persons were stored in reverse order.
        assertEquals(ann.id, (Json.decodeFromString<Screen>(opened) as Screen.PersonDetails).personArgs.personLocalId)
    }
}
