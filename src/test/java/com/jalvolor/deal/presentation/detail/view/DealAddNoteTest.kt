package com.jalvolor.deal.presentation.detail.view

import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel2
import com.jalvolor.pipeline.presentation.openPipelineTab
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.ui.activities.note.NoteCreateActivity
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 10.1 from a deal's details (5.1): the "+" sheet's "Add note" opens the note editor while the deal has fewer
 * notes than the company's notes-per-deal limit (the seeded company's settings, which user-self answers); the note
 * written there reaches the server. Back on the details, with the deal's notes at the limit, "Add note" opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class DealAddNoteTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun addNoteOpensTheEditorUntilTheDealHasTheCompanysLimitOfNotes() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val limit = standIn.server.store.get("companies", "1")!!.getAsJsonObject("settings").get("notes_per_deal").asInt
        val deal = standIn.client.create("deals", JsonObject().apply {
            addProperty("title", "Roof repair 12"); addProperty("value", 1200); addProperty("currency", "USD"); addProperty("stage_id", 1)
        }).get("id").asLong
        val details = openPipelineTab(rule, standIn)
        // one note short of the limit, written on another device
        repeat(limit - 1) { standIn.client.create("notes", JsonObject().apply { addProperty("deal_id", deal); addProperty("content", "Visit $it") }) }
        val shell = ShellScreens(rule)
        shell.click("Roof repair 12", byAction = true)
        shell.waitForText("Won")
        // past the board's fade-out
        rule.mainClock.advanceTimeBy(2_000)

        shell.clickBottomIcon()
        shell.click("Add note")
        val editor = shell.started(NoteCreateActivity::class.java)
        standIn.waitFor { editor.binding.progressIndicator.visibility == View.GONE }
        editor.binding.noteEditView.setText("Scaffolding booked")
        editor.handleClose()
        standIn.waitFor { editor.isFinishing }
        val notes = standIn.server.store.all("notes")
        assertTrue(notes.toString(), notes.any { it.get("content")?.asString?.contains("Scaffolding booked") == true && it.get("deal_id")?.asLong == deal })

        // back on the details (paused while the editor showed), which fetch the deal again
        details.moveToState(Lifecycle.State.STARTED)
        details.moveToState(Lifecycle.State.RESUMED)
        val db = app.di.direct.instance<PDRoomDatabase>()
        standIn.waitFor { db.openHelper.readableDatabase.query("SELECT noteCount FROM deals WHERE remoteId = $deal").use { it.moveToFirst() && it.getInt(0) == limit } }
        shell.clickBottomIcon()
        shell.click("Add note")
        assertTrue(shell.routeViewModel<DealDetailViewModel2>(details).dealDeleted.value)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
