/*
 * Seeds two users and one open deal for each into Room on a worker thread, both deals expected to
 * close today, then opens the expected-deals route through ShellScreens. The assertions check that
 * only the deal owned by the user with remoteId 1 is shown. They also check that tapping it hands
 * the deal-details route the id returned when that deal was saved, with "focus" passed through as
 * the opening context.
 */
package com.jalvolor.commonfeatures.expecteddeals

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.activity4.DealRoom
import app.router.screen.Screen
import com.jalvolor.models.DealStatus
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel2
import com.jalvolor.ui.compose.ShellScreens
import java.time.LocalDate
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealDetailsInitArgs
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 4.5, expected deals, the route opened in the shell as Focus opens it: the signed-in user's open deals expected to
 * close this week are listed from Room (another user's deal is not), and a tap opens the deal's details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ExpectedDealsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * Single worker thread for the Room work; the test blocks on its Future, so seeding has
     * finished before the screen opens.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopServer() { io.shutdown() }

    @Test
    fun listsThisWeeksDealsOfTheUserAndOpensTheTappedOne() {
        val session = standIn.login().di
        val db = session.direct.instance<PDRoomDatabase>()
        // ISO form yyyy-MM-dd, the string the deal's expectedCloseDate takes; today always lies
        // within the current week.
        val today = LocalDate.now().toString()
        // The block's value is that of its last statement, the save of "Fleet renewal", so localId
        // is that deal's id; saving Sam's deal last would make the final assertion compare against
        // the wrong id.
        val localId = io.submit<Long> {
            val users = db.openHelper.writableDatabase
            // Users go in by raw SQL, so the table assigns their local ids and userLocalId reads
            // them back by remoteId.
            users.execSQL("INSERT INTO users (remoteId, isActive, name, isDeleted, access) VALUES (1, 1, 'Dana', 0, '[]')")
            users.execSQL("INSERT INTO users (remoteId, isActive, name, isDeleted, access) VALUES (2, 1, 'Sam', 0, '[]')")
            db.dealDao().save(deal("Sam's deal", ownerLocalId = userLocalId(db, remoteId = 2L), today))
            db.dealDao().save(deal("Fleet renewal", ownerLocalId = userLocalId(db, remoteId = 1L), today))
        }.get()

        // the expected-deals route as Focus opens it in the shell
        val shell = ShellScreens(rule)
        val scenario = shell.openRoute(Screen.ExpectedDeals("focus"))
        shell.waitForText("Fleet renewal")
        // Zero matching nodes, counting text inside merged nodes too, because the unmerged tree is
        // searched.
        assertEquals(0, rule.onAllNodes(hasTextExactly("Sam's deal"), useUnmergedTree = true).fetchSemanticsNodes().size)
        shell.click("Fleet renewal")

        // the deal details route took the tapped deal
        assertEquals(DealDetailsInitArgs(localId, "focus"), shell.routeViewModel<DealDetailViewModel2>(scenario).arguments)
    }

    /**
     * The user must already be inserted: with no matching row, moveToFirst returns false and there
     * is no row to read.
     */
    private fun userLocalId(db: PDRoomDatabase, remoteId: Long): Long =
        db.openHelper.readableDatabase.query("SELECT localId FROM users WHERE remoteId = ?", arrayOf<Any>(remoteId))
            .use { it.moveToFirst(); it.getLong(0) }

    private fun deal(title: String, ownerLocalId: Long, expectedCloseDate: String) = DealRoom(
        title = title, titleSearchField = title.lowercase(), status = DealStatus.OPEN, stage = 1L,
        ownerLocalId = ownerLocalId, expectedCloseDate = expectedCloseDate, value = 100.0, currency = "EUR",
    )
}
