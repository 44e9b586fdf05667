/*
 * Covers lead creation in two ways. The first test launches the editor activity with init args and
 * fetches its view model through the Kodein factory. It waits for the draft, types a title into
 * the View-based field and clicks the Compose save button, then checks the activity's result and
 * reads the lead back by the returned local id. The second test saves a local lead through the
 * sync repository and pushes twice. Every repository and storage call runs on one worker thread,
 * and the test blocks on each result through Future.get().
 */
package com.jalvolor.presentation.leads.editing

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.lead2.Lead
import com.jalvolor.R
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.view.common.TitleInputView
import com.jalvolor.presentation.leads.editing.viewmodels.LeadEditingViewModel
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.LeadSyncRepositoryImpl
import com.jalvolor.repositories.LocalStorageController
import com.jalvolor.repositories.workers.StandInSessionRule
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
import router.args.LeadEditInitArgs

/**
 * Job 8.4, create a lead, on the View editor as AppNavigator starts it (LeadEditInitArgs under
 * ".init.args"): the typed title is saved on Save, and the screen closes handing the new lead's
 * local id back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadEditActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * Keeps blocking repository and database work off the Robolectric main thread; Future.get()
     * waits for each task and rethrows any exception it threw.
     */
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Shuts the worker down after each test so its thread does not outlive the test.
     */
    @After fun stop() {
        io.shutdown()
    }

    @Test fun savesTheTypedLeadAndReturnsIt() {
        val session = standIn.login()
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        // the user's own data (id, permissions), as the start's sync stores it
        io.submit<Boolean> { runBlocking { session.di.direct.instance<LocalStorageController>().shouldMigrate(app) } }.get()
        val intent = Intent(app, LeadEditActivity::class.java)
            .putExtra(".init.args", LeadEditInitArgs(openedFromContext = "lead list"))
        // Launching for a result lets the test read the result code and intent the activity sets
        // when it finishes.
        val scenario = ActivityScenario.launchActivityForResult<LeadEditActivity>(intent)
        lateinit var screen: LeadEditActivity
        lateinit var viewModel: LeadEditingViewModel
        scenario.onActivity {
            screen = it
            // With the activity as owner and the same class key, ViewModelProvider hands back the
            // view model instance the activity itself uses, so its draft can be observed.
            viewModel = ViewModelProvider(it, it.di.direct.instance<KodeinViewModelFactory>())[LeadEditingViewModel::class.java]
        }
        // Waits until the view model has published a draft, meaning the editor has loaded, before
        // any input is typed.
        rule.waitUntil(60_000) { viewModel.leadDraft.value != null }

        // The title field is a classic View, so its text is set through its view binding; the save
        // button is then found in the Compose tree by its string resource.
        screen.findViewById<TitleInputView>(R.id.leadEditTitle).binding.inputField.setText("Harbour fit-out")
        rule.onNodeWithText(app.getString(R.string.save)).performClick()
        // Saving finishes the activity asynchronously, so the result is read only after
        // isFinishing turns true.
        standIn.waitFor { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // A missing extra yields the default -1, which the next check rejects along with 0.
        val localId = shadowOf(screen).resultIntent.getLongExtra("LEAD_SQL_ID", -1)
        assertTrue(localId > 0)
        val leads = session.di.direct.instance<LeadRepository>()
        // The lead is reloaded by local id on the worker; a null result makes the title assertion
        // fail.
        val saved = io.submit<Lead?> { runBlocking { leads.hydrateLead(localId) } }.get()
        assertEquals("Harbour fit-out", saved?.title)
    }

    /** A saved lead is sent to the server once: the push that sent it takes it off the pending changes. */
    @Test fun aSavedLeadIsSentOnce() {
        val session = standIn.login()
        val leads = session.di.direct.instance<LeadSyncRepositoryImpl>()
        io.submit { runBlocking { leads.saveLead(Lead.createLocal(null, "Harbour fit-out")) } }.get()
        // Two pushes run one after the other, each waited for; the count of one server lead with
        // this title shows that the second push did not send the lead again.
        repeat(2) { io.submit { leads.pushChanges() }.get() }
        assertEquals(1, standIn.server.store.all("leads").count { it.get("title")?.asString == "Harbour fit-out" })
    }
}
