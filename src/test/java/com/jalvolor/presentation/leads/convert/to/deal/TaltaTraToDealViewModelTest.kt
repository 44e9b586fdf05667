package com.jalvolor.presentation.leads.convert.to.deal

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import initargs.putInitArgs
import org.robolectric.Robolectric
import com.google.gson.JsonObject
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.LeadLinkArgs

/**
 * Job 8.6, converting a lead to a deal: the conversion's view model, in the conversion screen started
 * as the navigator starts it for the lead, creates a deal from the lead on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class TaltaTraToDealViewModelTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun convertingTheLeadCreatesItsDealOnTheServer() {
        val session = standIn.login()
        // the cold sync that the login runs before any screen opens (pipelines and stages among its essential data)
        WorkManagerTestInitHelper.initializeTestWorkManager(ApplicationProvider.getApplicationContext(),
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.syncColdLaunch()
        val remoteLead = standIn.client.create("leads", JsonObject().apply { addProperty("title", "Harbour fit-out") })
        val leads = session.di.direct.instance<LeadRepository>()
        val leadLocalId = runBlocking(Dispatchers.IO) {
            leads.refreshLead(remoteLead.get("id").asString)
            leads.findLocalLead(remoteLead.get("id").asString)!!.id!!
        }
        // the conversion screen as the navigator starts it for the lead
        val intent = Intent(ApplicationProvider.getApplicationContext(), TaltaTraToDealActivity::class.java)
            .apply { putInitArgs(LeadLinkArgs(leadLocalId)) }
        val screen = Robolectric.buildActivity(TaltaTraToDealActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(screen, screen.di.direct.instance<KodeinViewModelFactory>())[TaltaTraToDealViewModel::class.java]
        standIn.waitFor { viewModel.leadState.value != null }

        viewModel.beginConversion()

        val deals = { standIn.server.store.all("deals") }
        standIn.waitFor { deals().isNotEmpty() }
        assertEquals("Harbour fit-out", deals().single().get("title").asString)
    }
}
