package com.jalvolor.ui.note

import android.content.DialogInterface
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.appbar.MaterialToolbar
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.base.presentation.view.note.NoteEditView
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.activitydetail.PdActivityDetailActivity
import com.jalvolor.ui.compose.ShellScreens
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Job 10.4 from the shell: the Activities tab's "+" opens the activity editor, whose note row opens
 * the note editor; the note typed there comes back to the activity editor and is saved with the new
 * activity on the server. Tapping "clear note" by mistake asks first, and Cancel keeps the note.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityNoteFromShellTest {
    /**
     * No content is set through this rule; it finds the Compose nodes of the activities the test
     * opens, such as the Save button.
     */
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun aNoteWrittenInTheNoteEditorIsSavedWithTheNewActivity() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val shell = ShellScreens(rule)
        shell.openTab("Activities")
        shell.waitForText(app.getString(R.string.activities))
        shell.clickBottomIcon()
        val editor = shell.started(PdActivityDetailActivity::class.java)
        // Waits until the type spinner has an adapter, so the editor's form is filled before the
        // subject is typed.
        standIn.waitFor { editor.findViewById<Spinner>(R.id.activityType).adapter != null }
        editor.findViewById<EditText>(R.id.activitySubject).setText("Call the notary")

        editor.findViewById<android.view.View>(R.id.activityNote).performClick()
        // The click only records a start-for-result. This intent is launched by hand below and is
        // matched again when the result is returned.
        val opening = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(NoteEditorActivity::class.java.name, opening.component?.className)
        val noteEditor = Robolectric.buildActivity(NoteEditorActivity::class.java, opening).setup().get()
        val text = noteEditor.findViewById<NoteEditView>(R.id.noteEditorText)
        text.setText("Bring the signed contract")

        val toolbar = noteEditor.findViewById<MaterialToolbar>(R.id.noteEditorToolbar)
        // Fires the clear-note menu item as if it were tapped, which shows a confirmation dialog.
        toolbar.menu.performIdentifierAction(R.id.action_clear_note, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertFalse(noteEditor.isFinishing)
        assertEquals("Bring the signed contract", text.text.toString())

        // The toolbar's first ImageButton child is taken as its navigation button; clicking it
        // finishes the note editor.
        toolbar.children.first { it is ImageButton }.performClick()
        assertTrue(noteEditor.isFinishing)
        // Delivers the note editor's result code and data to the activity editor under the
        // recorded intent, as the system would on return.
        shadowOf(editor).receiveResult(opening, shadowOf(noteEditor).resultCode, shadowOf(noteEditor).resultIntent)

        rule.onNodeWithText("Save").performClick()
        standIn.waitFor { editor.isFinishing }
        runBlocking(Dispatchers.IO) { app.di.direct.instance<ActivityRepository>().pushChanges() }
        val onServer = standIn.server.store.all("activities").single { it.get("subject")?.asString == "Call the notary" }
        // Only requires the typed text to appear within the stored note; the assertion message
        // prints the stored note on failure.
        assertTrue(onServer.get("note").asString, onServer.get("note").asString.contains("Bring the signed contract"))
    }
}
