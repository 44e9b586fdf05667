/*
 * Two test classes share refusedDealUpdate. It logs in, saves a deal titled "Fleet renewal" with
 * remote id 42 to Room, and records a refused update for it under an older name. It then launches
 * NetworkErrorsActivity and waits until the row names the deal by its current title. One test taps
 * that row and waits for the error repository to empty, then checks that DealDetails was started
 * and that the empty-state text shows. The other opens the delete action, confirms "Remove all",
 * and checks that the list empties with no screen started.
 */
package com.jalvolor.networkerrors.presentation

import com.jalvolor.StartedJalvolorApp
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.activity4.DealRoom
import app.networkerror.EntityType
import app.networkerror.Operation
import changelog.ChangeLogEntry
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.NetworkErrorRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 21.11, the list of changes the server refused (network_error rows): each row names the entity by
 * its current local name; tapping a refused update opens the entity and discards that error; "remove
 * all" discards every error after its confirmation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class NetworkErrorsActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * Blocking Room calls run on this single thread rather than on the test's thread, which
     * Robolectric treats as the main thread.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    /**
     * Shutting the executor down after each test keeps its thread from outliving the test.
     */
    @After fun stop() { io.shutdown() }

    @Test
    fun tappingARefusedUpdateOpensTheDealAndDiscardsTheError() {
        val errors = refusedDealUpdate(standIn, rule, io, app)

        // With useUnmergedTree, the text node itself is found even when a parent merges its
        // semantics.
        rule.onNodeWithText("Deal \"Fleet renewal\" could not be updated", useUnmergedTree = true).performClick()

        // The first emission of getAll() is the current list, so polling until it is empty shows
        // the tapped error was discarded.
        rule.waitUntil(60_000) { runBlocking { errors.getAll().first() }.isEmpty() }
        assertTrue("DealDetails" in standIn.startedScreens())
        rule.waitUntil(60_000) { rule.onAllNodes(hasTextExactly("No sync errors"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

}

/** Job 21.11, "remove all". */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class NetworkErrorsRemoveAllTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    @After fun stop() { io.shutdown() }

    @Test
    fun removeAllDiscardsEveryErrorAfterItsConfirmation() {
        val errors = refusedDealUpdate(standIn, rule, io, app)

        rule.onNode(hasContentDescription("Delete"), useUnmergedTree = true).performClick()
        rule.onNodeWithText("Remove all", useUnmergedTree = true).performClick()

        rule.waitUntil(60_000) { runBlocking { errors.getAll().first() }.isEmpty() }
        rule.waitUntil(60_000) { rule.onAllNodes(hasTextExactly("No sync errors"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // Discarding every error opens nothing, so no screen start is recorded.
        assertEquals(emptyList<String>(), standIn.startedScreens())
    }
}

/** Logs in, stores a deal whose update the server refused (403), and opens the errors list on it. */
private fun refusedDealUpdate(
    standIn: StandInSessionRule, rule: ComposeTestRule, io: ExecutorService, app: Context,
): NetworkErrorRepository {
    val session = standIn.login().di
    val db = session.direct.instance<PDRoomDatabase>()
    val localId = io.submit<Long> {
        // save returns the new row's local id, which the error entry then points at.
        db.dealDao().save(DealRoom(remoteId = 42L, title = "Fleet renewal", titleSearchField = "fleet renewal", status = DealStatus.OPEN))
    }.get()
    val errors = session.direct.instance<NetworkErrorRepository>()
    runBlocking {
        // entityName holds an older name, while the wait below expects "Fleet renewal", so the
        // shown text must come from the deal's stored title, not from the logged name.
        errors.insertError(
            ChangeLogEntry(
                entityLocalId = localId, entityName = "Fleet (old title)", statusCode = 403,
                errorMessage = "forbidden", entityType = EntityType.Deal, operation = Operation.Update,
            )
        )
    }
    // The scenario is not kept; the empty compose rule finds the Compose content of the launched
    // activity.
    ActivityScenario.launch<NetworkErrorsActivity>(Intent(app, NetworkErrorsActivity::class.java))
    rule.waitUntil(60_000) {
        rule.onAllNodes(hasTextExactly("Deal \"Fleet renewal\" could not be updated"), useUnmergedTree = true)
            .fetchSemanticsNodes().isNotEmpty()
    }
    // Callers get the repository so they can poll it for the error's removal.
    return errors
}
