/*
 * Opens the deal editor route in the shell over a deal saved straight into Room, then acts on the
 * rendered UI. One test replaces the title, taps Save and polls the repository until the new title
 * is stored. The other presses Back on the untouched editor. Both then assert that
 * shell.finishedResult gives null for the editor's scenario. Room writes and repository reads go
 * through the single-thread io executor, which is shut down after each test.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.activity4.DealRoom
import app.data.repository.DealRepository as DealLocal
import app.router.screen.Screen
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.ui.compose.ShellScreens
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealEditInitArgs

/**
 * Job 5.2: the deal editor route, opened in the shell as the deal's details open it, shows the stored
 * deal; a title edited there and saved is stored on the deal and the editor closes; its Back with no change
 * leaves it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealEditCScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    @Test
    fun anEditedTitleIsSaved() {
        val session = standIn.login()
        val db = session.di.direct.instance<PDRoomDatabase>()
        // get() blocks until the save returns the local id, which the editor route takes as
        // dealLocalId.
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN))
        }.get()
        // the deal editor route opened in the shell as the deal's details open it
        val shell = ShellScreens(rule)
        val editor = shell.openRoute(Screen.DealEdit(DealEditInitArgs(dealLocalId = localId, openedFromContext = "deal detail")))
        // The editor fills its title field only after loading the deal, so this waits up to 60
        // seconds for a node with the stored title before editing it.
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Harbor cranes")).fetchSemanticsNodes().isNotEmpty() }
        // performTextReplacement swaps the whole text, so the field ends with exactly the new
        // title rather than text appended to the old one.
        rule.onNodeWithText("Harbor cranes").performTextReplacement("Harbor cranes, phase 2")
        rule.onNodeWithText("Save").performClick()

        // Each poll reads the stored title through the repository on io, blocking with runBlocking
        // because findByLocalId is suspending.
        standIn.waitFor {
            io.submit<String?> { runBlocking { session.di.direct.instance<DealLocal>().findByLocalId(localId)?.title } }.get() ==
                "Harbor cranes, phase 2"
        }
        assertNull(shell.finishedResult(editor))
    }

    @Test
    fun backWithNoChangeLeavesTheEditor() {
        // Login and the database lookup are chained because this test needs nothing else from the
        // session.
        val db = standIn.login().di.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN))
        }.get()
        val shell = ShellScreens(rule)
        val editor = shell.openRoute(Screen.DealEdit(DealEditInitArgs(dealLocalId = localId, openedFromContext = "deal detail")))
        // Back is pressed only once the stored title shows, so the editor has loaded the deal
        // before it is left.
        shell.waitForText("Harbor cranes")
        // Back goes through the activity's OnBackPressedDispatcher, the route a system Back takes,
        // run inside onActivity on the activity's thread.
        editor.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        assertNull(shell.finishedResult(editor))
    }
}
