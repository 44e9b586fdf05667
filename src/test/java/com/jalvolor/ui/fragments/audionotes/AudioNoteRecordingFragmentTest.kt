/*
 * Walks the recorder sheet through its states on a NoteScreen host, with the microphone permission
 * granted: opening, recording, paused, and back to opening after a confirmed discard. Each step
 * clicks one button, polls with standIn.waitFor until the change shows, and only then asserts the
 * rest of that state.
 */
package com.jalvolor.ui.fragments.audionotes

import com.jalvolor.StartedJalvolorApp
import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Job 10.5, recording an audio note: the recorder sheet (AppNavigator's recorder) starts recording
 * on the record button, pauses, and discarding after confirming returns it to its opening state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class AudioNoteRecordingFragmentTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun recordsPausesAndDiscards() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        standIn.login()
        // Granted before the sheet opens, so the permission is already in place when recording
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val host = Robolectric.buildActivity(NoteScreen::class.java).setup().get()
        val sheet = AudioNoteRecordingFragment.newDealInstance("deal detail")
        sheet.show(host.supportFragmentManager, "AUDIO_NOTE")
        standIn.waitFor { sheet.view != null }
        val view = sheet.requireView()
        val subtitle = view.findViewById<TextView>(R.id.playbackSubtitle)
        standIn.waitFor { subtitle.text == app.getString(R.string.audio_note_recording_dialog_subtitle_initial) }

        // playbackEdit starts recording. Once playbackShare appears, the subtitle is hidden and
        // playbackEdit is disabled.
        view.findViewById<View>(R.id.playbackEdit).performClick()
        standIn.waitFor { view.findViewById<View>(R.id.playbackShare).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, subtitle.visibility)
        assertFalse(view.findViewById<View>(R.id.playbackEdit).isEnabled)

        // playbackShare pauses the recording, which brings the subtitle back with the paused text.
        view.findViewById<View>(R.id.playbackShare).performClick()
        standIn.waitFor { subtitle.text == app.getString(R.string.audio_note_recording_dialog_subtitle_paused) }
        assertEquals(View.VISIBLE, subtitle.visibility)

        // playbackMore asks before discarding; the positive button confirms.
        view.findViewById<View>(R.id.playbackMore).performClick()
        val confirmation = ShadowDialog.getLatestDialog() as AlertDialog
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Discarding returns the sheet to its opening state: the discard button is hidden again.
        standIn.waitFor { view.findViewById<View>(R.id.playbackMore).visibility == View.INVISIBLE }
        // After discarding, playbackAction is disabled, as in the opening state.
        assertFalse(view.findViewById<View>(R.id.playbackAction).isEnabled)
        // Dismissing the sheet and waiting for its view to go makes the sheet's teardown finish
        // inside the test.
        sheet.dismiss()
        standIn.waitFor { sheet.view == null }
    }
}
