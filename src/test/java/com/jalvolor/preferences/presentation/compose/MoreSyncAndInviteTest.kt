/*
 * End-to-end run from the real shell activity. WorkManager is made synchronous, the user logs in,
 * ComposeNavigationActivity launches and the More tab is opened. Tapping the sync row enqueues the
 * unique work "COLD_SYNC", which is polled while its constraints are forced met. Once the chain
 * has succeeded, the invite row is tapped and the chooser's wrapped share intent is checked for
 * text ending with the synced user's name. The test work manager is set up before login and launch
 * so the app gets the test instance, and the sync must finish before the invite so the name is
 * already stored.
 */
package com.jalvolor.preferences.presentation.compose

import android.content.Intent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs 21.12 and 21.13 from the shell's More tab: "Synchronise now" starts the cold sync chain, which
 * brings the user's profile; "Invite a friend" then shares the invitation signed with the user's name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class MoreSyncAndInviteTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * A getter, so the application is looked up again on each access.
     */
    private val app get() = ApplicationProvider.getApplicationContext<JalvolorApp>()

    @Test
    fun syncNowRunsTheColdSyncAndTheInviteIsSignedWithTheSyncedName() {
        // With SynchronousExecutor, a worker runs on the calling thread as soon as it is runnable,
        // so marking its constraints met runs it at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        ActivityScenario.launch<ComposeNavigationActivity>(Intent(app, ComposeNavigationActivity::class.java))
        // The "More" description sits on a descendant of the clickable tab, so the match also goes
        // through the unmerged tree (the true argument below).
        val moreTab = hasClickAction() and hasAnyDescendant(hasContentDescription("More"))
        rule.waitUntil(60_000) { rule.onAllNodes(moreTab, true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(moreTab, true).performClick()
        val syncRow = hasClickAction() and hasText(app.getString(R.string.pref_synchronisation_summary_title))
        rule.waitUntil(60_000) { rule.onAllNodes(syncRow).fetchSemanticsNodes().isNotEmpty() }
        val coldSync = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("COLD_SYNC").get() }
        // The queue is empty before the tap, so any work found later came from this tap.
        assertTrue(coldSync().isEmpty())

        // 21.12: the chain runs on the phone's network until every request has succeeded
        rule.onNode(syncRow).performScrollTo().performClick()
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // Each pass marks the enqueued items' constraints met so they run; later links of the
        // chain are enqueued only after earlier ones finish, hence the repeated polling.
        // isNotEmpty is required because all{} is true for an empty list.
        standIn.waitFor {
            coldSync().filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id) }
            coldSync().isNotEmpty() && coldSync().all { it.state.isFinished }
        }
        // isFinished also covers FAILED and CANCELLED, so success is checked separately.
        assertTrue(coldSync().all { it.state == WorkInfo.State.SUCCEEDED })

        // 21.13: a chooser for the text share, with the name the sync stored
        standIn.startedScreens()
        rule.onNode(hasClickAction() and hasText(app.getString(R.string.pref_invite_friend_title)))
            .performScrollTo().performClick()
        var chooser: Intent? = null
        // Keeps the first intent once found, because nextStartedActivity takes it off the queue
        // and later calls may return null.
        standIn.waitFor { chooser = chooser ?: shadowOf(app).nextStartedActivity; chooser != null }
        // getParcelableExtra(String) is deprecated on newer SDKs; the suppression covers only this
        // line.
        @Suppress("DEPRECATION")
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("Invited by Dana Demo."))
    }
}
