package com.jalvolor.ui.activities.activitydetail

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.util2.ViewIds
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.activitydetail.description.DescriptionEditorActivity
import com.jalvolor.ui.activities.activitydetail.guests.GuestsActivity
import com.jalvolor.ui.activities.activitydetail.location.LocationPickerActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import router.args.ActivityDetailsArgs
import router.args.GuestsActivityArgs

/**
 * The activity editor's rows, opened as a project's plan adds an activity (ActivityDetailsArgs with the
 * project): 22.4 the project row shows the server's project and the activity is saved linked to it;
 * 9.4 the location row opens the location picker, whose confirmed address is saved with the activity;
 * 9.5 the description row opens the description editor, whose text is saved with the activity;
 * 9.3 the guests row opens the guest screen, on its search while the activity has no guests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityEditorRowsTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun aProjectsNewActivityIsSavedWithItsProjectLocationAndDescriptionAndItsGuestsRowOpensTheGuestScreen() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val projectId = standIn.client.create("projects", JsonObject().apply {
            addProperty("title", "Harbour rebuild")
            addProperty("description", "Quay walls")
            addProperty("status", "open")
            addProperty("add_time", "2026-12-01 10:00:00")
            addProperty("update_time", "2026-12-01 10:00:00")
            add("customFields", JsonArray())
        }).get("id").asLong
        val intent = Intent(app, PdActivityDetailActivity::class.java)
            .putExtra(".init.args", ActivityDetailsArgs(projectRemoteId = projectId, subject = "Site visit"))
        val editor = Robolectric.buildActivity(PdActivityDetailActivity::class.java, intent).setup().get()
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Harbour rebuild"), true).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText(app.getString(R.string.no_guests), useUnmergedTree = true).performClick()
        val guests = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(GuestsActivity::class.java.name, guests.component?.className)
        @Suppress("DEPRECATION")
        assertEquals(GuestsActivityArgs(hasGuests = false, assignedToMe = true), guests.getParcelableExtra<GuestsActivityArgs>(".init.args"))

        editor.findViewById<TextView>(R.id.activityDescription).performClick()
        val started = shadowOf(editor).nextStartedActivityForResult.intent
        val description = Robolectric.buildActivity(DescriptionEditorActivity::class.java, started).setup().get()
        description.findViewById<EditText>(ViewIds.noteEditEditor).setText("Bring the quay plans")
        description.onBackPressedDispatcher.onBackPressed()
        shadowOf(editor).receiveResult(started, shadowOf(description).resultCode, shadowOf(description).resultIntent)

        editor.findViewById<TextView>(R.id.activityLocation).performClick()
        val picking = shadowOf(editor).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(LocationPickerActivity::class.java, picking).setup().get()
        rule.onNode(hasSetTextAction(), true).performTextInput("Harbour Street 1")
        rule.onNode(hasSetTextAction(), true).performImeAction()
        rule.waitForIdle()
        picker.onBackPressedDispatcher.onBackPressed()
        shadowOf(editor).receiveResult(picking, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        editor.findViewById<Button>(R.id.activitySave).performClick()
        standIn.waitFor { editor.isFinishing }
        val localId = shadowOf(editor).resultIntent.getLongExtra(PdActivityDetailActivity.EXTRA_ACTIVITY_LOCAL_ID, -1)
        val saved = runBlocking { app.di.direct.instance<ActivityRepository>().getActivityByLocalId(localId) }!!
        assertEquals(projectId, saved.projectRemoteId)
        assertEquals("Harbour Street 1", saved.location)
        assertTrue(saved.description.orEmpty(), saved.description.orEmpty().contains("Bring the quay plans"))
    }
}
