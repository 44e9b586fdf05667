/*
 * Robolectric tests of screens that sit in front of the main shell, each run after @Before has
 * logged in. saveCompanies writes company rows for the session user into LocalEntityRepository. It
 * takes names from the server's companies store, so the trial-expired screen has data to list.
 * startTrialExpired pumps the main looper until the screen fills in its company name. The switch
 * button's visibility then depends on how many companies were saved. The what's-new test instead
 * builds its content itself and passes it as an intent extra.
 */
package com.jalvolor.ui.activities.gating

import com.jalvolor.StartedJalvolorApp
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.commonfeatures.trialexpired.TrialExpiredActivity
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.whatsnew.presentation.screen.single.SingleImageWhatsNewActivity
import dialog.content.FullDialogContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import session.Session
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * The screens the start routes a signed-in user to before the main shell (StartupPageManager),
 * started in the session of the seeded user as the start opens them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class GatingScreensTest {

    @get:Rule val standIn = StandInSessionRule()
    private lateinit var session: Session

    @Before
    fun signIn() {
        session = standIn.login()
    }

    /**
     * For an id the server store lacks, the name falls back to "Company <id>". For example,
     * session.id + 1 becomes "Company " followed by that number if it is not seeded.
     */
    private fun saveCompanies(vararg ids: Long) {
        val companies = ids.map { id ->
            val company = standIn.server.store.all("companies").firstOrNull { it.get("id").asLong == id }
            CompanyUserWrapper(ModelData(id), company?.get("name")?.asString ?: "Company $id", session.userId, "c$id", true)
        }
        val repository = ApplicationProvider.getApplicationContext<JalvolorApp>().di.direct.instance<LocalEntityRepository>()
        // runBlocking waits for saveAll on the IO dispatcher, so the rows are stored before any
        // screen is built.
        runBlocking(Dispatchers.IO) { repository.saveAll(companies) }
    }

    /** Starts the trial-expired screen and lets its company list load (read on the IO dispatcher, shown on main). */
    private fun startTrialExpired(): TrialExpiredActivity {
        val screen = Robolectric.buildActivity(TrialExpiredActivity::class.java).setup().get()
        // The do-while idles the looper at least once. After 60 s it returns anyway, and the
        // test's assertions then fail on the empty text.
        val deadline = System.currentTimeMillis() + 60_000
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        } while (screen.findViewById<TextView>(R.id.companyName).text.isEmpty() && System.currentTimeMillis() < deadline)
        return screen
    }

    /** Job 2.1: the trial-expired blocker names the session's company and offers no switch to a one-company user. */
    @Test
    fun `the trial-expired screen names the company and hides the switch for a single company`() {
        // session.id is used as the company id, so exactly one company is saved.
        saveCompanies(session.id)
        val screen = startTrialExpired()

        // single() throws unless exactly one seeded company has this id.
        val seeded = standIn.server.store.all("companies").single { it.get("id").asLong == session.id }.get("name").asString
        // The screen prefixes the name with "Company name: ".
        assertEquals("Company name: $seeded", screen.findViewById<TextView>(R.id.companyName).text.toString())
        assertEquals(View.GONE, screen.findViewById<Button>(R.id.changeCompany).visibility)
    }

    /** Job 2.1: a user of two companies is offered the company switch. */
    @Test
    fun `the trial-expired screen offers the switch to a user of two companies`() {
        // Two distinct ids give two saved companies, which is what makes the switch visible.
        saveCompanies(session.id, session.id + 1)
        val screen = startTrialExpired()

        assertEquals(View.VISIBLE, screen.findViewById<Button>(R.id.changeCompany).visibility)
    }

    /** Job 3.5: the full-screen announcement shows the content it is started with. */
    @Test
    fun `the what's-new screen shows its title, text and the buttons its content asks for`() {
        // showDismiss = false hides the dismiss button; no call-to-action is given, so that button
        // stays hidden as well.
        val content = FullDialogContent(
            title = R.string.company_trial_expired,
            descriptionString = "Filters now search every field",
            image = android.R.drawable.ic_dialog_info,
            showDismiss = false,
        )
        // The screen reads its content from the ".init.args" extra; without it there would be
        // nothing to show.
        val intent = Intent(ApplicationProvider.getApplicationContext(), SingleImageWhatsNewActivity::class.java)
            .putExtra(".init.args", content)
        val screen = Robolectric.buildActivity(SingleImageWhatsNewActivity::class.java, intent).setup().get()

        // The title is the string resource given above, resolved in the default locale.
        assertEquals("Company trial expired", screen.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Filters now search every field", screen.findViewById<TextView>(R.id.contentTextView).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<Button>(R.id.okButton).visibility)
        assertEquals(View.GONE, screen.findViewById<Button>(R.id.dismissButton).visibility)
        assertEquals(View.GONE, screen.findViewById<Button>(R.id.callToActionButton).visibility)
    }
}
