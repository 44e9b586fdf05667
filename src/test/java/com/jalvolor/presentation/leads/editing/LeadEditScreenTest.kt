package com.jalvolor.presentation.leads.editing

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.ui.compose.ShellScreens
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.LeadEditInitArgs

/**
 * Job 8.4, lead editor: the LeadEdit route, opened in the shell, shows a stored lead's title; a title typed and
 * saved reaches the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadEditScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * One worker thread for the blocking repository calls, kept off the Robolectric main thread
     * and shut down after the test.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() {
        io.shutdown()
    }

    @Test fun editsTheTitleOnScreenAndSavesIt() {
        val session = standIn.login()
        val person = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Mari Tamm") })
        val remoteId = standIn.client.create("leads", JsonObject().apply {
            addProperty("title", "Harbour fit-out")
            // The person's server id, copied from the create response, links the new lead to that
            // person.
            add("person_id", person.get("id"))
        }).get("id").asString
        val localId = io.submit<Long> {
            runBlocking {
                session.di.direct.instance<PersonRepository>().refreshById(person.get("id").asLong)
                val leads = session.di.direct.instance<LeadRepository>()
                leads.refreshLead(remoteId)
                // The found lead and its id are forced non-null, so a lead the refresh did not
                // store fails here.
                leads.findLocalLead(remoteId)!!.id!!
            }
        }.get()
        val shell = ShellScreens(rule)
        shell.openRoute(Screen.LeadEdit(LeadEditInitArgs(leadLocalId = localId, openedFromContext = "test")))
        // Adding hasSetTextAction limits the match to editable nodes, so a plain text showing the
        // same title does not end the wait; the wait runs for up to 60 seconds.
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Harbour fit-out") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

        rule.onNode(hasText("Harbour fit-out") and hasSetTextAction()).performTextReplacement("Harbour fit-out, phase 2")
        rule.onNodeWithText("Save").performClick()

        // Each poll blocks on the worker while the lookup runs; a null lead or an old title just
        // keeps the poll going.
        standIn.waitFor {
            io.submit<Lead?> {
                runBlocking { session.di.direct.instance<LeadLookupSource>().findLeadById(remoteId) }
            }.get()?.title == "Harbour fit-out, phase 2"
        }
    }
}
