package com.jalvolor.products.presentation.webview

import com.jalvolor.StartedJalvolorApp
import android.os.Looper
import app.activity4.DealRoom
import app.di.modules2.webviewModule
import com.jalvolor.models.DealStatus
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import session.cookies.SessionConfig
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 4.6, the deal's products web view through its DI module: its view model finds the deal's remote id
 * and the page it loads is the server-rendered products page of that id (path from Remote Config's
 * deal_products_webview_url) on the company's host. (Robolectric's WebView lacks the dark-mode settings
 * the composable applies, so the view itself is not rendered here.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealProductsWebViewTest {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopServer() { io.shutdown() }

    @Test
    fun pageIsTheProductsPageOfTheDealsRemoteId() {
        val session = standIn.login().di
        val db = session.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(remoteId = 42L, title = "Fleet renewal", titleSearchField = "fleet renewal", status = DealStatus.OPEN))
        }.get()
        val di = DI { extend(session); webviewModule(localId)(this) }
        val viewModel = di.direct.instance<DealProductsWebViewModel>(tag = DealProductsWebViewModel::class.java.simpleName)

        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.dealIdFlow.value == 0L && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(42L, viewModel.dealIdFlow.value)
        assertEquals("https://demo.${SessionConfig.host}/d/42", viewModel.getDealUrl(viewModel.dealIdFlow.value))
        db.close()
    }
}
