/*
 * Lets NoteCreateActivity.startForProject launch from a plain caller Activity and builds the
 * editor from the captured intent, so the editor gets exactly the extras the helper sets. After
 * loading ends, the test types text and calls handleClose. It then waits for the editor to finish
 * and checks the server store for a note with that text and project_id 7.
 */
package com.jalvolor.ui.activities.note

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import app.analytics.NoteAnalyticsArgs
import app.ui.binding.NoteDetailBinding
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 10.1 (create a note): the note editor as a project's "Add note" opens it
 * (NoteCreateActivity.startForProject), in the seeded user's session; closing it with text saves
 * the note on the server, linked to the project.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class NoteCreateActivityTest {

    @get:Rule val standIn = StandInSessionRule()

    @Before
    fun signIn() {
        standIn.login()
    }

    @Test
    fun `a note written for a project is created on the server when the editor closes`() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NoteCreateActivity.startForProject(caller, 7L, NoteAnalyticsArgs("project"))
        // nextStartedActivity takes the intent that startForProject started from the caller.
        val intent = shadowOf(caller).nextStartedActivity

        val screen = Robolectric.buildActivity(NoteCreateActivity::class.java, intent).setup().get()
        // Typing waits until the progress indicator is gone, so the text is set after the editor's
        // own load.
        standIn.waitFor { screen.binding.progressIndicator.visibility == android.view.View.GONE }
        val binding: NoteDetailBinding = screen.binding
        binding.noteEditView.setText("Call Ann about the offer")

        screen.handleClose()

        standIn.waitFor { screen.isFinishing }
        val notes = standIn.server.store.all("notes")
        // The store's contents are the failure message. The ?. calls skip notes that lack content
        // or project_id.
        assertTrue(notes.toString(), notes.any { it.get("content")?.asString?.contains("Call Ann about the offer") == true && it.get("project_id")?.asLong == 7L })
    }
}
