package com.jalvolor.deal.presentation.saleslist

import com.jalvolor.StartedJalvolorApp
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.activity4.DealRoom
import app.di.modules.personDetailsModule
import app.router.screen.Screen
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealDetailsInitArgs
import router.args.PersonDetailsArgs

/**
 * Job 4.4, the sales list of a person's details: the person's deals from Room, newest first, are grouped
 * under an "Open deals" and a "Won deals" header with their counts (another person's deal is not listed), and a
 * tapped deal opens its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class SalesListScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopServer() { io.shutdown() }

    @Test
    fun groupsThePersonsDealsByStatusAndOpensTheTappedOne() {
        val session = standIn.login().di
        val db = session.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(deal("Other person's deal", personLocalId = 8L, DealStatus.OPEN, "2026-03-01 10:00:00"))
            db.dealDao().save(deal("Fleet renewal", personLocalId = 7L, DealStatus.WON, "2026-01-01 10:00:00"))
            db.dealDao().save(deal("Fleet extension", personLocalId = 7L, DealStatus.OPEN, "2026-02-01 10:00:00"))
        }.get()

        // the person details route's own module (NavigationGraph), over the session's container
        val di = DI {
            extend(session)
            import(personDetailsModule(Screen.PersonDetails(PersonDetailsArgs(7L, "contacts list"))))
        }
        val viewModel = di.direct.instance<SalesListViewModel>(tag = SalesListViewModel::class.java.simpleName)
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        rule.setContent { SalesListCScreen(screenNavigator(null, calls = calls), viewModel, LazyListState()) }

        rule.waitUntil(10_000) { rule.onAllNodes(hasTextExactly("Fleet renewal"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Open deals").assertExists()
        rule.onNodeWithText("Won deals").assertExists()
        assertEquals(2, rule.onAllNodes(hasText("1 deal", substring = true)).fetchSemanticsNodes().size)
        assertEquals(0, rule.onAllNodes(hasTextExactly("Other person's deal"), useUnmergedTree = true).fetchSemanticsNodes().size)

        rule.onNodeWithText("Fleet extension").performClick()
        rule.waitUntil(5_000) { calls.isNotEmpty() }
        assertEquals("navigateToDealDetails" to listOf(DealDetailsInitArgs(localId, "person detail")), calls.single())
        db.close()
    }

    private fun deal(title: String, personLocalId: Long, status: DealStatus, addTime: String) = DealRoom(
        title = title, titleSearchField = title.lowercase(), status = status, stage = 1L,
        personLocalId = personLocalId, addTime = addTime, value = 100.0, currency = "EUR",
    )
}
