/*
 * Drives the deal details view model through a real route opened in the shell. It seeds a deal row
 * into the session's Room database, then collects the view model's header flow until it shows that
 * row. It then calls setDealStatus and polls the repository until the stored deal changes. Every
 * database call runs on the single-thread io executor and blocks the test until it returns, and
 * `stored` repeats that pattern for each poll.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.StartedJalvolorApp
import app.activity4.DealRoom
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.ui.compose.ShellScreens
import app.router.screen.Screen
import app.data.repository.DealRepository as DealLocal
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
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
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealDetailsInitArgs

/**
 * Jobs 5.1 and 5.4: the deal details' view model (in the deal details route opened in the shell) shows
 * the stored deal in its header, and marking the deal lost with a reason stores the status and the reason.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealDetailViewModel2Test {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * Single worker thread for all Room and repository calls in this class, so none run on the
     * test's own thread; stop shuts it down after each test.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    @Test
    fun theHeaderShowsTheDealAndMarkingItLostStoresTheReason() {
        // login must come first: its DI graph supplies the database here and the repository read
        // in `stored`.
        val session = standIn.login()
        val db = session.di.direct.instance<PDRoomDatabase>()
        // get() blocks until the save returns the new row's local id, which keys both the route
        // arguments and every later read.
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN))
        }.get()
        // the deal details route opened in the shell as the deal list opens it
        val shell = ShellScreens(rule)
        // The view model is taken from the route the shell opened, so it carries the
        // DealDetailsInitArgs built from localId.
        val viewModel = shell.routeViewModel<DealDetailViewModel2>(shell.openRoute(Screen.DealDetails(DealDetailsInitArgs(localId, "deal list"))))
        var header: DealHeader? = null
        // The collector runs on the view model's own scope, so it ends when the view model is
        // cleared; header stays null until the first emission.
        viewModel.dealHeader.onEach { header = it }.launchIn(viewModel.viewModelScope)

        standIn.waitFor { header?.deal?.title == "Harbor cranes" }
        assertEquals(DealStatus.OPEN, header?.deal?.status)

        viewModel.setDealStatus(DealStatus.LOST, "Too expensive")

        // setDealStatus does not store at once, so the stored status is polled; the reason is read
        // only after the status shows LOST.
        standIn.waitFor { stored(session.di, localId)?.status == DealStatus.LOST }
        assertEquals("Too expensive", stored(session.di, localId)?.lostReason)
    }

    /**
     * findByLocalId is suspending, hence runBlocking, and it runs on io like the save.
     */
    private fun stored(di: DI, localId: Long): Deal? =
        io.submit<Deal?> { runBlocking { di.direct.instance<DealLocal>().findByLocalId(localId) } }.get()
}
