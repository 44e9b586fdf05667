package com.jalvolor.presentation.leads.detail

import com.jalvolor.StartedJalvolorApp
import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.lifecycle.viewmodel.compose.viewModel
import app.di.modules2.leadDetailsModule
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.navigation.compose.getComposeModule
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.compose.localDI
import org.kodein.di.compose.subDI
import org.kodein.di.compose.withDI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.LeadDetailsInitArgs
import theme2.JalvolorTheme

/**
 * Job 8.3, the lead details through its route's DI module (as the route's glue builds it): the lead
 * on the server is shown with its title in the header.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadDetailsScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun showsTheSeededLeadsTitle() {
        val session = standIn.login()
        val remoteId = standIn.client.create("leads", JsonObject().apply { addProperty("title", "Harbour fit-out") })
            .get("id").asString
        val repository = session.di.direct.instance<LeadRepository>()
        val localId = runBlocking(Dispatchers.IO) {
            repository.refreshLead(remoteId)
            repository.findLocalLead(remoteId)!!.id!!
        }
        val screen = Screen.LeadDetails(LeadDetailsInitArgs(localId, true, "lead list"))
        // offline from here: the timeline tab shows the session database's entries (its server pages
        // are fetched through a use case bound by no module in the build yet)
        val app = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)

        rule.setContent {
            // the route's container as its glue (LeadDetailDestination) builds it over the session's
            withDI(session.di) {
                subDI(diBuilder = getComposeModule(leadDetailsModule(screen))) {
                    val viewModel = viewModel<LeadDetailViewModel>(factory = localDI().direct.instance<KodeinViewModelFactory>())
                    JalvolorTheme { LeadDetailsCScreen(screenNavigator(null, calls = mutableListOf()), viewModel) }
                }
            }
        }
        rule.waitUntil(20_000) {
            rule.onAllNodes(hasText("Harbour fit-out"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
