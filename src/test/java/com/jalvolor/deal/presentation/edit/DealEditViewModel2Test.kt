package com.jalvolor.deal.presentation.edit

import com.jalvolor.StartedJalvolorApp
import app.activity4.DealRoom
import app.di.modules2.dealEditModule
import app.router.screen.Screen
import app.data.repository.DealRepository as DealLocal
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealEditInitArgs

/**
 * Job 5.2: the deal editor's view model (built by the deal editor route's module, dealEditModule)
 * opens the stored deal, and a title edited and saved is stored on the deal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealEditViewModel2Test {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    @Test
    fun anEditedTitleIsSavedOnTheDeal() {
        val session = standIn.login()
        val db = session.di.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN))
        }.get()
        // the deal editor route's own module (NavigationGraph), over the session's container
        val di = DI {
            extend(session.di)
            import(dealEditModule(Screen.DealEdit(DealEditInitArgs(dealLocalId = localId, openedFromContext = "deal detail"))))
        }
        val viewModel = di.direct.instance<DealEditViewModel2>(tag = DealEditViewModel2::class.java.simpleName)
        standIn.waitFor { !viewModel.observeIsLoading().value }
        assertEquals("Harbor cranes", viewModel.getEditedDeal().value.title)

        viewModel.setTitle("Harbor cranes, phase 2")
        assertTrue(viewModel.observeHasChanges().value)
        viewModel.onSavePressed()

        standIn.waitFor {
            io.submit<String?> { runBlocking { di.direct.instance<DealLocal>().findByLocalId(localId)?.title } }.get() ==
                "Harbor cranes, phase 2"
        }
    }
}
