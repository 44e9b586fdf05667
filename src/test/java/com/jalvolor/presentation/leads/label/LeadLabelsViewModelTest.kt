package com.jalvolor.presentation.leads.label

import com.jalvolor.StartedJalvolorApp
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.LeadLabelSyncer
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 8.5, the lead labels picker: the company's lead labels, synced from the stand-in server into
 * Room by LeadLabelSyncer, are listed with the lead's own labels checked; checking another label
 * counts as a change, and unchecking it again leaves none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadLabelsViewModelTest {
    @get:Rule val standIn = StandInSessionRule()
    /**
     * A worker thread for the blocking sync, shut down after the test.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() {
        io.shutdown()
    }

    @Test fun listsTheLabelsWithTheLeadsOwnChecked() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = standIn.login()
        val client = standIn.client
        val hot = client.create("leadLabels", JsonObject().apply { addProperty("name", "Hot"); addProperty("color", "red") })
        val cold = client.create("leadLabels", JsonObject().apply { addProperty("name", "Cold"); addProperty("color", "blue") })
        val hotId = hot.get("id").asString
        val coldId = cold.get("id").asString
        val labels = session.di.direct.instance<LeadLabelSyncer>()
        // get() waits, so the labels are stored before the view model is built.
        io.submit { runBlocking { labels.syncLabels() } }.get()

        val viewModel = LeadLabelsViewModel("lead-1", labels, app.di.direct.instance())
        // These ids are the starting selection; hasChanges is expected to be false again once the
        // selection returns to exactly this list.
        viewModel.initializeLabels(listOf(hotId))
        // The loop has a 60-second deadline. Each round idles the main looper so posted work runs,
        // then sleeps 20 ms to give background work time. If the deadline passes with no value,
        // the !! below fails.
        val deadline = System.currentTimeMillis() + 60_000
        while (viewModel.labelsAndSelectedIds().value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // The value is a pair of all labels and the checked ids, taken apart here.
        val (all, checked) = viewModel.labelsAndSelectedIds().value!!
        assertEquals(setOf("Hot", "Cold"), all.map { it.name }.toSet())
        assertEquals(listOf(hotId), checked)
        viewModel.setLabelChecked(coldId, true)
        assertTrue(viewModel.hasChanges())
        viewModel.setLabelChecked(coldId, false)
        assertFalse(viewModel.hasChanges())
    }
}
