/*
 * Drives the audio note player sheet end to end under Robolectric. A 64-byte file is written to
 * app storage, the shadow media retriever is given a duration for its URI, and a LinkedFile row
 * pointing at it is inserted for the signed-in user. The sheet is shown on a NoteScreen host with
 * the row's id, and the test polls until the duration label is filled before it checks the name
 * and the delete button. Tapping recordPlay and confirming must then remove both the row and the
 * file, and close the sheet.
 */
package com.jalvolor.ui.fragments.audionotes

import com.jalvolor.StartedJalvolorApp
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.data.repository.FileRepository
import app.files.LinkedFile
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * Job 10.5, playing an audio note: the player sheet (AppNavigator.navigateToAudioNotePlayer) loads the stored file
 * through the program's audio note modules, shows its length, and deleting it after confirming
 * removes the file's row and the recording on the device, and closes the sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class AudioNotePlayingFragmentTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun showsTheStoredNoteAndDeletesIt() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = standIn.login()
        // The bytes are not real audio; the player gets the note's length from the metadata
        // registered below for this file's URI.
        val recording = File(app.filesDir, "Audio note.m4a").apply { writeBytes(ByteArray(64)) }
        // The duration is in milliseconds: 75000 ms is 75 s, which the sheet shows as 01:15, the
        // text awaited further down.
        ShadowMediaMetadataRetriever.addMetadata(
            DataSource.toDataSource(app, Uri.parse(recording.toURI().toString())),
            MediaMetadataRetriever.METADATA_KEY_DURATION,
            "75000",
        )
        val files = session.di.direct.instance<FileRepository>()
        val me = session.di.direct.instance<FeatureFlagStore>().authenticatedUserId
        // Runs the insert on the IO dispatcher and blocks until the new row id comes back, because
        // the sheet is opened with that id.
        val fileId = runBlocking(Dispatchers.IO) {
            files.insertAndGetId(
                LinkedFile(
                    name = "Audio note",
                    fileName = recording.name,
                    fileType = "m4a",
                    userId = me,
                ),
            )
        }

        val host = Robolectric.buildActivity(NoteScreen::class.java).setup().get()
        val sheet = AudioNotePlayingFragment.newInstance(fileId, "note")
        sheet.show(host.supportFragmentManager, "AUDIO_NOTE")
        standIn.waitFor { sheet.view?.findViewById<TextView>(R.id.recordDuration)?.text == "01:15" }
        val view = sheet.requireView()
        assertEquals(app.getString(R.string.play_voice), view.findViewById<TextView>(R.id.recordName).text)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.recordDelete).visibility)

        view.findViewById<View>(R.id.recordPlay).performClick()
        val confirmation = ShadowDialog.getLatestDialog() as AlertDialog
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Re-reads the row on each call, so the waits and asserts below see the current state
        // rather than a value captured once.
        val stored = { runBlocking(Dispatchers.IO) { files.getByLocalIdOrNull(fileId) } }
        standIn.waitFor { stored() == null && !recording.exists() }
        // The != true check also passes once dialog is null after dismissal.
        standIn.waitFor { sheet.dialog?.isShowing != true }
        assertNull(stored())
        assertFalse(recording.exists())
    }
}

/** A screen of the signed-in app, as the ones from which AppNavigator.navigateToAudioNotePlayer shows the player. */
class NoteScreen : BaseAuthedActivity()
