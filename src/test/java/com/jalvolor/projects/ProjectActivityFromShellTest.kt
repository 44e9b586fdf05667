package com.jalvolor.projects

import android.widget.EditText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.activitydetail.PdActivityDetailActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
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
import org.robolectric.shadows.ShadowActivity

/**
 * Job 22.4 from the shell: More's Projects row, a project of the server, its plan tab (the toolbar's
 * folder menu), a phase and its "Add activity" open the activity editor on the project; the saved
 * activity reaches the server linked to the project, and back on the plan it is put into the phase
 * (PUT projects/{id}/plan/activities/{activityId}).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProjectActivityFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    @Test fun thePlansNewActivityIsLinkedToTheProjectAndPutIntoThePhase() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // the company's admin gives the user the projects app beside sales
        standIn.server.store.update("users", "1", JsonObject().apply {
            add("access", JsonParser.parseString("""[{"app": "sales", "admin": true}, {"app": "projects", "admin": false}]"""))
        })
        standIn.login()
        // the sync stores the user's access, which More's Projects row asks for
        standIn.syncColdLaunch()
        val board = standIn.client.create("projectBoards", JsonObject().apply { addProperty("name", "Delivery") }).get("id").asLong
        val phase = standIn.client.create("projectPhases", JsonObject().apply { addProperty("name", "Groundwork"); addProperty("board_id", board) }).get("id").asLong
        val projectId = standIn.client.create("projects", JsonObject().apply {
            addProperty("title", "Harbour rebuild")
            addProperty("board_id", board)
            addProperty("phase_id", phase)
            addProperty("status", "open")
            addProperty("add_time", "2026-12-01 10:00:00")
            addProperty("update_time", "2026-12-01 10:00:00")
            add("customFields", JsonArray())
        }).get("id").asLong
        val scenario = shell.openTab("More")
        lateinit var details: ComposeNavigationActivity
        scenario.onActivity { details = it }
        shell.click(app.getString(R.string.activity_projects_title))
        shell.click("Harbour rebuild")
        // the toolbar's folder menu: its shown entry opens the menu, whose second entry is the plan
        shell.click(app.getString(R.string.first_folder), byAction = true)
        shell.click(app.getString(R.string.second_folder), byAction = true)
        shell.click("Groundwork")
        shell.click(app.getString(R.string.add_activity))
        var editing: ShadowActivity.IntentForResult? = null
        rule.waitUntil(60_000) { editing = shadowOf(details).nextStartedActivityForResult; editing != null }
        val editor = Robolectric.buildActivity(PdActivityDetailActivity::class.java, editing!!.intent).setup().get()
        // the editor's project row shows the project
        shell.waitForText("Harbour rebuild")
        editor.findViewById<EditText>(R.id.activitySubject).setText("Site visit")
        rule.onNodeWithText("Save").performClick()
        standIn.waitFor { editor.isFinishing }
        runBlocking(Dispatchers.IO) { app.di.direct.instance<ActivityRepository>().pushChanges() }
        val onServer = { standIn.server.store.all("activities").single { it.get("subject")?.asString == "Site visit" } }
        assertEquals(projectId, onServer().get("project_id").asLong)

        // back on the plan (paused while the editor showed), which finds the activity on the server and puts it into the phase
        scenario.moveToState(Lifecycle.State.STARTED)
        shadowOf(details).receiveResult(editing!!.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        scenario.moveToState(Lifecycle.State.RESUMED)
        standIn.waitFor { onServer().get("phase_id")?.asLong == phase }
    }
}
