/*
 * Two tests of the location picker's result. The first reaches the editor from the shell's
 * Activities tab, sets a subject, picks an address on the picker built from the editor's started
 * intent, saves, pushes and checks the server's location. The second builds the picker on its own,
 * confirms an address, recreates the picker and checks that the result still carries the address.
 */
package com.jalvolor.ui.activities.activitydetail

import android.content.Intent
import android.widget.EditText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.activitydetail.location.LocationPickerActivity
import com.jalvolor.ui.compose.ShellScreens
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 9.4 from the shell: the Activities tab's "+" opens the activity editor, whose location row opens
 * the location picker; the address typed there and confirmed is saved with the new activity and
 * reaches the server's activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityLocationFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun aNewActivityFromTheListKeepsTheLocationPickedOnThePicker() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // ShellScreens drives the main screens through the compose rule; clicking the bottom icon
        // starts the editor, which started() returns.
        val shell = ShellScreens(rule)
        shell.openTab("Activities")
        shell.waitForText(app.getString(R.string.activities))
        shell.clickBottomIcon()
        val editor = shell.started(PdActivityDetailActivity::class.java)
        // Treats the type spinner getting its adapter as the sign that the editor has loaded, and
        // enters the subject only after that.
        standIn.waitFor { editor.findViewById<Spinner>(R.id.activityType).adapter != null }
        editor.findViewById<EditText>(R.id.activitySubject).setText("Survey the pier")

        editor.findViewById<TextView>(R.id.activityLocation).performClick()
        val picking = shadowOf(editor).nextStartedActivityForResult.intent
        // The location row must start LocationPickerActivity itself, not some other screen.
        assertEquals(LocationPickerActivity::class.java.name, picking.component?.className)
        val picker = Robolectric.buildActivity(LocationPickerActivity::class.java, picking).setup().get()
        // onNode needs the address field to be the only node with a set-text action; the IME
        // action confirms the typed text.
        rule.onNode(hasSetTextAction(), true).performTextInput("Pier Road 7")
        rule.onNode(hasSetTextAction(), true).performImeAction()
        rule.waitForIdle()
        picker.onBackPressedDispatcher.onBackPressed()
        shadowOf(editor).receiveResult(picking, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Once the result is delivered, the editor's location row shows the picked address.
        assertEquals("Pier Road 7", editor.findViewById<TextView>(R.id.activityLocation).text.toString())

        rule.onNodeWithText("Save").performClick()
        standIn.waitFor { editor.isFinishing }
        // Uploads the queued create so the server's activity with this subject can be checked for
        // its location.
        runBlocking(Dispatchers.IO) { app.di.direct.instance<ActivityRepository>().pushChanges() }
        val onServer = standIn.server.store.all("activities").single { it.get("subject")?.asString == "Survey the pier" }
        assertEquals("Pier Road 7", onServer.get("location").asString)
    }

    @Test
    fun thePickedLocationOutlivesThePickerBeingRebuilt() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // The picker is built straight from a bare intent, with no editor and no args.
        val controller = Robolectric.buildActivity(LocationPickerActivity::class.java, Intent(app, LocationPickerActivity::class.java)).setup()
        rule.onNode(hasSetTextAction(), true).performTextInput("Pier Road 7")
        rule.onNode(hasSetTextAction(), true).performImeAction()
        rule.waitForIdle()

        // a rotation rebuilds the picker over the same view models
        val picker = controller.recreate().get()
        // Back after the recreate must still return the address under result_location_extra, so
        // the confirmed value has to survive the rebuild.
        picker.onBackPressedDispatcher.onBackPressed()
        assertEquals("Pier Road 7", shadowOf(picker).resultIntent.getStringExtra("result_location_extra"))
    }
}
