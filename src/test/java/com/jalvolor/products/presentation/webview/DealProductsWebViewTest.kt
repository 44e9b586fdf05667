package com.jalvolor.products.presentation.webview

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.activity4.DealRoom
import app.router.screen.Screen
import com.jalvolor.models.DealStatus
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.ui.compose.ShellScreens
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import session.cookies.SessionConfig
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 4.6, the deal's products web view, its route opened in the shell: its view model finds the deal's
 * remote id and the page it loads is the server-rendered products page of that id (path from Remote
 * Config's deal_products_webview_url) on the company's host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealProductsWebViewTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopServer() { io.shutdown() }

    @Test
    fun pageIsTheProductsPageOfTheDealsRemoteId() {
        val db = standIn.login().di.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(remoteId = 42L, title = "Fleet renewal", titleSearchField = "fleet renewal", status = DealStatus.OPEN))
        }.get()
        val shell = ShellScreens(rule)
        val viewModel = shell.routeViewModel<DealProductsWebViewModel>(shell.openRoute(Screen.DealProductsWebView(localId)))

        standIn.waitFor { viewModel.dealIdFlow.value == 42L }
        assertEquals("https://demo.${SessionConfig.host}/d/42", viewModel.getDealUrl(viewModel.dealIdFlow.value))
    }
}
