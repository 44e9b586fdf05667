package com.jalvolor.presentation.leads.editing

import com.jalvolor.StartedJalvolorApp
import app.di.modules2.leadEditModule
import app.filters.LeadLookupSource
import app.lead2.Lead
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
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
import router.args.LeadEditInitArgs

/**
 * Job 8.4, lead editor: the editor's view model, built by the lead edit screen's module on a stored
 * lead, shows it, and a changed title, saved, reaches the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadEditViewModelTest {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() {
        io.shutdown()
    }

    @Test fun editsTheTitleAndSavesIt() {
        val session = standIn.login()
        val person = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Mari Tamm") })
        val remoteId = standIn.client.create("leads", JsonObject().apply {
            addProperty("title", "Harbour fit-out")
            add("person_id", person.get("id"))
        }).get("id").asString
        val localId = io.submit<Long> {
            runBlocking {
                session.di.direct.instance<PersonRepository>().refreshById(person.get("id").asLong)
                val leads = session.di.direct.instance<LeadRepository>()
                leads.refreshLead(remoteId)
                leads.findLocalLead(remoteId)!!.id!!
            }
        }.get()
        val di = DI {
            extend(session.di)
            import(leadEditModule(Screen.LeadEdit(LeadEditInitArgs(leadLocalId = localId, openedFromContext = "test"))))
        }
        val viewModel = di.direct.instance<LeadEditViewModel>(tag = LeadEditViewModel::class.java.simpleName)
        standIn.waitFor { viewModel.uiState.value.currentLead?.title == "Harbour fit-out" }

        viewModel.onEvent(LeadEditViewModel.LeadEditEvent.UpdateLeadTitle("Harbour fit-out, phase 2"))
        viewModel.onEvent(LeadEditViewModel.LeadEditEvent.SaveLead)

        standIn.waitFor { viewModel.uiState.value.navigateBack }
        standIn.waitFor {
            io.submit<Lead?> {
                runBlocking { session.di.direct.instance<LeadLookupSource>().findLeadById(remoteId) }
            }.get()?.title == "Harbour fit-out, phase 2"
        }
        assertEquals(false, viewModel.uiState.value.showUnfilledWarning)
    }
}
