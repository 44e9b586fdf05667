package com.jalvolor.presentation.leads.detail

import com.jalvolor.StartedJalvolorApp
import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.ui.compose.ShellScreens
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.LeadDetailsInitArgs

/**
 * Job 8.3, the lead details, its route opened in the shell: the lead
 * on the server is shown with its title in the header.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadDetailsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun showsTheSeededLeadsTitle() {
        val session = standIn.login()
        val remoteId = standIn.client.create("leads", JsonObject().apply { addProperty("title", "Harbour fit-out") })
            .get("id").asString
        val repository = session.di.direct.instance<LeadRepository>()
        // runBlocking on Dispatchers.IO blocks the test thread until the refresh has stored the
        // lead and the lookup has read it back; both the found lead and its id are forced
        // non-null, so a lead the refresh did not store fails the test here.
        val localId = runBlocking(Dispatchers.IO) {
            repository.refreshLead(remoteId)
            repository.findLocalLead(remoteId)!!.id!!
        }
        // offline from here: the timeline tab shows the session database's entries
        val app = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        ShellScreens(rule).openRoute(Screen.LeadDetails(LeadDetailsInitArgs(localId, true, "lead list")))
        // Polls for up to 60 seconds; searching the unmerged tree finds the title even when it
        // sits inside a node whose semantics are merged into a parent.
        rule.waitUntil(60_000) {
            rule.onAllNodes(hasText("Harbour fit-out"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
