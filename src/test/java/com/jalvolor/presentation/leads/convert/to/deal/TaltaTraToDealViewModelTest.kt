package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.StartedJalvolorApp
import com.google.gson.JsonObject
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.LeadLinkArgs
import taltatra.createModule

/**
 * Job 8.6, converting a lead to a deal: the conversion's view model, in the container its module
 * (taltatra.createModule) builds for the lead, creates a deal from the lead on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class TaltaTraToDealViewModelTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun convertingTheLeadCreatesItsDealOnTheServer() {
        val session = standIn.login()
        val remoteLead = standIn.client.create("leads", JsonObject().apply { addProperty("title", "Harbour fit-out") })
        val leads = session.di.direct.instance<LeadRepository>()
        val leadLocalId = runBlocking(Dispatchers.IO) {
            leads.refreshLead(remoteLead.get("id").asString)
            leads.findLocalLead(remoteLead.get("id").asString)!!.id!!
        }
        val di = DI {
            extend(session.di)
            import(DI.Module(name = "ActivityModule", init = createModule(LeadLinkArgs(leadLocalId))))
        }
        val viewModel = di.direct.instance<TaltaTraToDealViewModel>(tag = TaltaTraToDealViewModel::class.java.simpleName)
        standIn.waitFor { viewModel.leadState.value != null }

        viewModel.beginConversion()

        val deals = { standIn.server.store.all("deals") }
        standIn.waitFor { deals().isNotEmpty() }
        assertEquals("Harbour fit-out", deals().single().get("title").asString)
    }
}
