/*
 * Seeds one activityFields record with a single priority option, then logs in and runs a
 * cold-launch sync so the option is stored. The test opens the editor, opens the priority sheet
 * from the row's placeholder, picks the option and saves. The stored activity must carry the
 * option's id.
 */
package com.jalvolor.ui.activities.activitydetail

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonParser
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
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
import router.args.ActivityDetailsArgs

/**
 * Job 9.2, the editor's priority: the sync brings the company's activity priority options, the
 * editor's priority row opens the priority sheet with them, and the one picked is saved with the activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityPriorityTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun thePriorityPickedInTheSheetIsSavedWithTheActivity() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // WorkManager gets a synchronous executor, so work enqueued by login and the sync runs on
        // the calling thread and has finished when these calls return.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The record is created before login and the sync, so the cold launch can bring it.
        standIn.server.store.create("activityFields", JsonParser.parseString(
            """{"key": "priority", "field_type": "enum", "options": [{"id": 7, "label": "High", "color": "red"}]}""").asJsonObject)
        standIn.login()
        standIn.syncColdLaunch()
        val intent = Intent(app, PdActivityDetailActivity::class.java).putExtra(".init.args", ActivityDetailsArgs(subject = "Call the port"))
        val editor = Robolectric.buildActivity(PdActivityDetailActivity::class.java, intent).setup().get()
        val placeholder = app.getString(R.string.priority_placeholder)
        // The placeholder showing means the editor's priority row is ready to be clicked; the wait
        // is up to 60 000 ms.
        rule.waitUntil(60_000) { rule.onAllNodesWithText(placeholder).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(placeholder).performClick()
        // the sheet's badge of the option, then the editor's row, show the label's text
        val high = app.getString(R.string.priority_high).uppercase()
        // First wait: the sheet shows the option's badge, which is then clicked.
        rule.waitUntil(60_000) { rule.onAllNodesWithText(high).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(high).performClick()
        // Exactly one node with the text means the sheet has closed and only the editor's row
        // shows the picked priority.
        rule.waitUntil(60_000) { rule.onAllNodesWithText(high).fetchSemanticsNodes().size == 1 }

        rule.onNodeWithText("Save").performClick()
        standIn.waitFor { editor.isFinishing }
        val localId = shadowOf(editor).resultIntent.getLongExtra(PdActivityDetailActivity.EXTRA_ACTIVITY_LOCAL_ID, -1)
        val saved = runBlocking { app.di.direct.instance<ActivityRepository>().getActivityByLocalId(localId) }!!
        // 7 is the option's id from the seeded record, so the row stores the id rather than the
        // label.
        assertEquals(7, saved.priority)
    }
}
