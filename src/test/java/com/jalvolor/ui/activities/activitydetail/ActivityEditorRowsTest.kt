/*
 * Runs the activity editor end to end under Robolectric. It seeds a person and a project through
 * the standIn client, opens PdActivityDetailActivity with the project's remote id, then works
 * through the guests, description and location rows. Each row starts a child activity for result;
 * the test builds that child from the started intent and feeds its result back to the editor with
 * receiveResult. After Save it reads the stored activity by the local id in the editor's result,
 * pushes the queued changes and checks the server's record. The private helpers find guest rows by
 * walking the view tree for RecyclerViews and the TextViews inside them.
 */
package com.jalvolor.ui.activities.activitydetail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import com.jalvolor.base.presentation.view.search.SearchView
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.activitydetail.description.DescriptionEditorActivity
import com.jalvolor.ui.activities.activitydetail.guests.GuestsActivity
import com.jalvolor.ui.activities.activitydetail.location.LocationPickerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import java.time.Duration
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
 * 9.3 the guests row opens the guest screen, on its search while the activity has no guests, and the
 * person picked there reaches the server's activity as an attendee.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityEditorRowsTest {
    /**
     * A compose rule with no activity of its own, so it finds nodes in the activities Robolectric
     * builds below.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Gives login, the client and server store, and waitFor, which the test uses to poll.
     */
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun aProjectsNewActivityIsSavedWithItsProjectLocationDescriptionAndTheGuestPickedOnTheGuestScreen() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // The person's only e-mail is what the guest search row shows later and what the server's
        // attendee must carry.
        standIn.client.create("persons", JsonObject().apply {
            addProperty("name", "Ada Harbour")
            add("email", JsonArray().apply { add(JsonObject().apply { addProperty("value", "ada@harbour.example"); addProperty("primary", true) }) })
        })
        // The id of the created record is the remote id passed to the editor, and the saved
        // activity must keep it.
        val projectId = standIn.client.create("projects", JsonObject().apply {
            addProperty("title", "Harbour rebuild")
            addProperty("description", "Quay walls")
            addProperty("status", "open")
            addProperty("add_time", "2026-12-01 10:00:00")
            addProperty("update_time", "2026-12-01 10:00:00")
            add("customFields", JsonArray())
        }).get("id").asLong
        // The args go under the ".init.args" extra, the same key the other editor tests use.
        val intent = Intent(app, PdActivityDetailActivity::class.java)
            .putExtra(".init.args", ActivityDetailsArgs(projectRemoteId = projectId, subject = "Site visit"))
        val editor = Robolectric.buildActivity(PdActivityDetailActivity::class.java, intent).setup().get()
        // Waits up to 60 000 ms for the project title, searching the unmerged tree, before any row
        // is touched.
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Harbour rebuild"), true).fetchSemanticsNodes().isNotEmpty() }

        // With no guests picked yet, the guests row shows the no_guests text, so that is the node
        // clicked.
        rule.onNodeWithText(app.getString(R.string.no_guests), useUnmergedTree = true).performClick()
        // Robolectric does not launch the started activity. The test takes its intent and builds
        // the guest screen from it, so the intent also serves as the request key for
        // receiveResult.
        val guests = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(GuestsActivity::class.java.name, guests.component?.className)
        @Suppress("DEPRECATION")
        assertEquals(GuestsActivityArgs(hasGuests = false, assignedToMe = true), guests.getParcelableExtra<GuestsActivityArgs>(".init.args"))
        val guestScreen = Robolectric.buildActivity(GuestsActivity::class.java, guests).setup().get()
        // Drains the queued main-looper work so the search view exists before text is set.
        shadowOf(Looper.getMainLooper()).idle()
        guestScreen.findViewById<SearchView>(ViewIds.listSearchView).searchEditText.setText("harb")
        // the search runs once 400 ms passed since the last keystroke, by the wall clock and the looper's
        Thread.sleep(450)
        // Advancing the looper clock by 500 ms then runs the posted search, covering the looper
        // side of the 400 ms wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Polls until the results list shows a row with the seeded e-mail.
        standIn.waitFor { rowShowing(guestScreen, "ada@harbour.example") != null }
        rowShowing(guestScreen, "ada@harbour.example")!!.performClick()
        // the pick returns to the guest list, whose back hands the chosen guests to the editor
        standIn.waitFor { guestScreen.supportFragmentManager.backStackEntryCount == 0 && rowShowing(guestScreen, "ada@harbour.example") != null }
        // Back on the guest list sets the screen's result, and the next line delivers it to the
        // editor under the same request intent.
        guestScreen.onBackPressedDispatcher.onBackPressed()
        shadowOf(editor).receiveResult(guests, shadowOf(guestScreen).resultCode, shadowOf(guestScreen).resultIntent)

        // The description row starts DescriptionEditorActivity for result; the text set there and
        // a back press produce the result handed back.
        editor.findViewById<TextView>(R.id.activityDescription).performClick()
        val started = shadowOf(editor).nextStartedActivityForResult.intent
        val description = Robolectric.buildActivity(DescriptionEditorActivity::class.java, started).setup().get()
        description.findViewById<EditText>(ViewIds.noteEditEditor).setText("Bring the quay plans")
        description.onBackPressedDispatcher.onBackPressed()
        shadowOf(editor).receiveResult(started, shadowOf(description).resultCode, shadowOf(description).resultIntent)

        // The location row starts the picker for result, handled the same way as the other two
        // rows.
        editor.findViewById<TextView>(R.id.activityLocation).performClick()
        val picking = shadowOf(editor).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(LocationPickerActivity::class.java, picking).setup().get()
        // onNode needs exactly one match, so the picker's address field must be the only node with
        // a set-text action; the IME action then confirms the typed address.
        rule.onNode(hasSetTextAction(), true).performTextInput("Harbour Street 1")
        rule.onNode(hasSetTextAction(), true).performImeAction()
        // Lets Compose settle so the confirmed address is in the result before back is pressed.
        rule.waitForIdle()
        picker.onBackPressedDispatcher.onBackPressed()
        shadowOf(editor).receiveResult(picking, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        rule.onNodeWithText("Save").performClick()
        standIn.waitFor { editor.isFinishing }
        // -1 is only the default for when the extra is absent.
        val localId = shadowOf(editor).resultIntent.getLongExtra(PdActivityDetailActivity.EXTRA_ACTIVITY_LOCAL_ID, -1)
        val saved = runBlocking { app.di.direct.instance<ActivityRepository>().getActivityByLocalId(localId) }!!
        assertEquals(projectId, saved.projectRemoteId)
        assertEquals("Harbour Street 1", saved.location)
        // The description check uses contains, and the message prints the whole stored text if it
        // fails.
        assertTrue(saved.description.orEmpty(), saved.description.orEmpty().contains("Bring the quay plans"))
        // pushChanges runs on the IO dispatcher. Afterwards the server must hold exactly one
        // activity with this subject, and that activity must have exactly one attendee, carrying
        // the guest's e-mail.
        runBlocking(Dispatchers.IO) { app.di.direct.instance<ActivityRepository>().pushChanges() }
        val onServer = standIn.server.store.all("activities").single { it.get("subject")?.asString == "Site visit" }
        assertEquals("ada@harbour.example", onServer.getAsJsonArray("attendees").single().asJsonObject.get("email_address").asString)
    }

    /** The list row of [screen] that shows [text], once laid out. */
    private fun rowShowing(screen: GuestsActivity, text: String): View? =
        lists(screen.window.decorView).flatMap { list ->
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            // The measure above and this layout pass at 1080 by 1920 px make each RecyclerView
            // attach its visible rows. Only those attached children are searched.
            list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).map { list.getChildAt(it) }
        }.firstOrNull { text in texts(it) }

    /**
     * Depth-first over the view tree; a RecyclerView is returned as it is, without looking inside
     * it.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Collects the text of every TextView under a view, so a row matches when any nested TextView
     * shows exactly the given text.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
