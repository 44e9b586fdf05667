package com.jalvolor.deal.presentation.saleslist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.activity4.DealRoom
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.repositories.workers.SyncTestApplication
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.util.CurrencyAmountFormatter
import com.jalvolor.util.formatter.CurrencyFormatter
import formatting.MonetaryFormatter
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealDetailsInitArgs

/**
 * Job 4.4, the sales list of a person's details: the person's deals from Room, newest first, are grouped
 * under an "Open deals" and a "Won deals" header with their counts (another person's deal is not listed), and a
 * tapped deal opens its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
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

        // the bindings the person details module's container gets from modules not in the build yet
        // (di2/UtilModuleKt, di3/LeadsDomainModule) and the repository the pipeline's tests bind too
        val di = DI(allowSilentOverride = true) {
            extend(session, copy = Copy.All)
            bind<DealRepository>() with singleton { DealRepository(di) }
            bind<MonetaryFormatter>() with singleton { CurrencyFormatter(instance(), instance(), instance()) }
            bind<CurrencyAmountFormatter>() with singleton { CurrencyAmountFormatter(instance(), instance()) }
        }
        val viewModel = SalesListViewModel(di, 7L, AnalyticsEntityType.PERSON)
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
