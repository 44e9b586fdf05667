package com.jalvolor.deal.presentation.detail.viewmodel

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import app.activity4.DealRoom
import app.data.repository.DealRepository as DealLocal
import app.navigation.AppNavigator
import app.timeline.ui.TimelineScreenImpl
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.repositories.workers.SyncTestApplication
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import header.DealHeader
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.viewModelScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealDetailsInitArgs

/**
 * Jobs 5.1 and 5.4: the deal details' view model (built over the session as dealDetailsModule builds it) shows
 * the stored deal in its header, and marking the deal lost with a reason stores the status and the reason.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class DealDetailViewModel2Test {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    @Test
    fun theHeaderShowsTheDealAndMarkingItLostStoresTheReason() {
        val session = standIn.login()
        val di = DI {
            extend(session.di)
            // as dealDetailsModule (app/di/modules2/DealDiModulesKt, not in the build yet) binds them
            bind<TimelineScreenProvider>() with provider { TimelineScreenImpl() }
            bind<FieldsListScreen>() with provider { NoFields }
        }
        val db = di.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN))
        }.get()
        val viewModel = DealDetailViewModel2(di, DealDetailsInitArgs(localId, "deal list"))
        var header: DealHeader? = null
        viewModel.dealHeader.onEach { header = it }.launchIn(viewModel.viewModelScope)

        standIn.waitFor { header?.deal?.title == "Harbor cranes" }
        assertEquals(DealStatus.OPEN, header?.deal?.status)

        viewModel.setDealStatus(DealStatus.LOST, "Too expensive")

        standIn.waitFor { stored(di, localId)?.status == DealStatus.LOST }
        assertEquals("Too expensive", stored(di, localId)?.lostReason)
    }

    private fun stored(di: DI, localId: Long): Deal? =
        io.submit<Deal?> { runBlocking { di.direct.instance<DealLocal>().findByLocalId(localId) } }.get()

    /** The details page's field list, which this test does not show. */
    private object NoFields : FieldsListScreen {
        @Composable
        override fun show(navigator: AppNavigator, lazyListState: LazyListState) = Unit
    }
}
