/*
 * Checks the description editor's round trip inside Robolectric. A bare ComponentActivity plays
 * the editor screen and registers a result launcher, and the editor is started through that
 * launcher. The recorded intent is used to build the real editor. The test then waits for the
 * given HTML to show as plain text, replaces it, presses back, and feeds the editor's result code
 * and intent back into the host so that the registered callback receives them.
 */
package com.jalvolor.ui.activities.activitydetail.description

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import app.util2.ViewIds
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.DescriptionEditorArgs

/**
 * Job 9.5 (the activity's description editor): started as the activity editor starts it
 * (DescriptionEditorActivity.start with the editor's result launcher), it shows the description it
 * was given; leaving it hands the edited text back to that launcher as HTML.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DescriptionEditorActivityTest {

    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun `the edited description comes back to the editor's launcher`() {
        // Login runs first so the editor is built inside a signed-in session.
        standIn.login()
        val editorScreen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var returned: ActivityResult? = null
        // `returned` stays null until receiveResult below routes a result to the callback
        // registered under the key "description".
        val launcher = editorScreen.activityResultRegistry.register("description", StartActivityForResult()) { returned = it }
        DescriptionEditorActivity.start(editorScreen, DescriptionEditorArgs("<p>Agenda</p>"), launcher)

        // Robolectric only records the started intent and launches nothing, so the editor is built
        // by hand from that same intent, which carries the packed args.
        val started = shadowOf(editorScreen).nextStartedActivityForResult.intent
        val description = Robolectric.buildActivity(DescriptionEditorActivity::class.java, started).setup().get()
        val content = description.findViewById<EditText>(ViewIds.noteEditEditor)
        // The content fills in after setup, so this polls until "<p>Agenda</p>" reads as the text
        // "Agenda", with trim ignoring surrounding whitespace.
        standIn.waitFor { content.text.toString().trim() == "Agenda" }
        content.setText("Agenda and the offer")
        // Back, not a save button, is what leads the editor to set its result and finish.
        description.onBackPressedDispatcher.onBackPressed()

        assertTrue(description.isFinishing)
        // This hands the editor's code and intent to the host as a finished result, which reaches
        // the launcher's callback.
        shadowOf(editorScreen).receiveResult(started, shadowOf(description).resultCode, shadowOf(description).resultIntent)
        assertEquals(Activity.RESULT_OK, returned?.resultCode)
        val html = returned?.data?.getStringExtra("RESULT_EXTRA_DESCRIPTION_CONTENT").orEmpty()
        // Only containment is checked because the text comes back wrapped as HTML; the message
        // prints the whole HTML on failure.
        assertTrue(html, html.contains("Agenda and the offer"))
    }
}
