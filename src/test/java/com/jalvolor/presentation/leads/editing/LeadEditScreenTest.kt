package com.jalvolor.presentation.leads.editing

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.di.modules2.leadEditModule
import app.filters.LeadLookupSource
import app.lead2.Lead
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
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
 * Job 8.4, lead editor: LeadEditCScreen, with the view model the lead edit screen's module builds (as
 * the graph's EditDestination takes it), shows a stored lead's title; a title typed and
 * saved reaches the stand-in server and the editor leaves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadEditScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() {
        io.shutdown()
    }

    @Test fun editsTheTitleOnScreenAndSavesIt() {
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
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent { LeadEditCScreen(screenNavigator(null, calls = calls), viewModel, CustomFieldViewModel(di)) }
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Harbour fit-out") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

        rule.onNode(hasText("Harbour fit-out") and hasSetTextAction()).performTextReplacement("Harbour fit-out, phase 2")
        rule.onNodeWithText("Save").performClick()

        rule.waitUntil(10_000) { calls.any { it.first == "navigateToPeople" } }
        standIn.waitFor {
            io.submit<Lead?> {
                runBlocking { session.di.direct.instance<LeadLookupSource>().findLeadById(remoteId) }
            }.get()?.title == "Harbour fit-out, phase 2"
        }
    }
}
