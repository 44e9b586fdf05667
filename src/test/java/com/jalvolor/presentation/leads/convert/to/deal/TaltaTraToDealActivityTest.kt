package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.jalvolor.R
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.StageRepository
import com.jalvolor.repositories.SyncRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import initargs.putInitArgs
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.LeadLinkArgs

/**
 * Job 8.6, converting a stored lead to a deal, on the screen as AppNavigator starts it (LeadLinkArgs
 * under ".init.args"): the stage row shows the pipeline's first stage, Save creates the deal in that
 * stage on the server (its server id), and the screen closes saying the lead was converted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class TaltaTraToDealActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() {
        io.shutdown()
    }

    @Test fun convertsTheLeadIntoADealInTheShownStage() {
        val session = standIn.login()
        val person = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Mari Tamm") })
        val remoteLead = standIn.client.create("leads", JsonObject().apply {
            addProperty("title", "Harbour fit-out")
            add("person_id", person.get("id"))
        }).get("id").asString
        val leadLocalId = io.submit<Long> {
            runBlocking {
                // as the start's sync stores them: the pipelines, then their stages
                session.di.direct.instance<SyncRepository>().syncModels()
                // twice: the second sync stores the stages under new local ids, which differ from the server's
                repeat(2) { session.di.direct.instance<StageRepository>().syncStages() }
                session.di.direct.instance<PersonRepository>().fetchByRemoteId(person.get("id").asLong, null)
                val leads = session.di.direct.instance<LeadRepository>()
                leads.refreshLead(remoteLead)
                leads.findLocalLead(remoteLead)!!.id!!
            }
        }.get()
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, TaltaTraToDealActivity::class.java).apply { putInitArgs(LeadLinkArgs(leadLocalId)) }
        val scenario = ActivityScenario.launchActivityForResult<TaltaTraToDealActivity>(intent)
        lateinit var screen: TaltaTraToDealActivity
        scenario.onActivity { screen = it }

        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Qualified")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(app.getString(R.string.Save)).performClick()
        standIn.waitFor { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("lead.was.converted.to.deal", false))
        val deal = standIn.server.store.all("deals").single()
        assertEquals("Harbour fit-out", deal.get("title").asString)
        assertEquals(1L, deal.get("stage_id").asLong)
    }
}
