package com.jalvolor.ui.activities.splash

import android.net.ConnectivityManager
import android.widget.TextView
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.data.repository.DealRepository as DealLocal
import app.data.repository.OrganizationRepository as OrganizationLocal
import app.data.repository.PersonRepository as PersonLocal
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.kodein.di.direct
import org.kodein.di.instance
import androidx.work.WorkInfo
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 0.2 (launch and route), 1.1 (e-mail and password login), 0.4 (the main shell) and 24.1 (the
 * cold-launch sync), as the program starts: SplashActivity with no session opens the login screen,
 * the seeded user's login there opens the main shell, whose bottom tabs each compose, and the sync
 * chain that the login starts ends with every worker succeeded and what the server held in Room; a
 * wrong password shows the error and the login screen stays; with a session stored, SplashActivity
 * opens the main shell straight away.
 *
 * The device has Play services and the user has allowed notifications (Android 13+ asks first,
 * and StartupPageManager opens the permission screen instead of the shell until then). The
 * application is the program's own, as Android starts it (StartedJalvolorApp).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class StartChainTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var app: StartedJalvolorApp

    @Before fun setUp() {
        app = standIn.setUpPhone()
    }

    @Test fun `with no session the splash opens the login screen and the seeded user's login opens the shell`() {
        // what the server holds before the first login, for the cold sync to bring (job 24.1)
        val organization = standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Northwind Traders") })
        val person = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Ada Park"); add("org_id", organization["id"]) })
        val deal = standIn.client.create("deals", JsonObject().apply { addProperty("title", "Northwind fleet renewal"); add("person_id", person["id"]) })
        standIn.logInOnLoginScreen("dana@demo.example")

        // the login opens the shell, and above it the data-gathering consent screen of a first login
        val started = standIn.awaitStarted()
        val shell = started.firstOrNull { it.component?.className == ComposeNavigationActivity::class.java.name }
        assertTrue(started.map { it.component?.className }.toString(), shell != null)

        val infos = standIn.driveColdSync { chain -> chain.isNotEmpty() && chain.all { it.state.isFinished } }
        assertTrue(infos.joinToString { "${it.tags} ${it.state}" }, infos.all { it.state == WorkInfo.State.SUCCEEDED })
        val local = app.di.direct
        runBlocking(Dispatchers.IO) {
            assertEquals("Northwind Traders", local.instance<OrganizationLocal>().getByJalvolorId(organization["id"].asLong)?.name)
            assertEquals("Ada Park", local.instance<PersonLocal>().getByJalvolorId(person["id"].asLong)?.name)
            assertEquals("Northwind fleet renewal", local.instance<DealLocal>().findByJalvolorId(deal["id"].asLong)?.title)
        }

        // the shell opens on Focus, and each bottom tab composes its destination and is then the selected one
        ActivityScenario.launch<ComposeNavigationActivity>(shell!!)
        waitUntilSelected("Focus")
        for (tab in listOf("Activities", "Contacts", "Pipeline", "More", "Focus")) {
            rule.onNode(tabToTap(tab), useUnmergedTree = true).performClick()
            waitUntilSelected(tab)
        }
    }

    @Test fun `a wrong password shows the error and the login screen stays`() {
        val login = standIn.logInOnLoginScreen("dana@demo.example", "not-the-password")

        standIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals(app.getString(R.string.invalid_credentials), message)
        assertFalse(login.isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test fun `with a session stored the splash opens the shell`() {
        standIn.login()
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        assertEquals(ComposeNavigationActivity::class.java.name, standIn.awaitStarted().first().component?.className)
    }

    /** Job 0.4: the shell shows the offline banner once the phone loses its network, as Android tells the app. */
    @Test fun `the shell shows the offline banner when the network is lost`() {
        standIn.login()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        ActivityScenario.launch<ComposeNavigationActivity>(standIn.awaitStarted().first())
        waitUntilSelected("Focus")
        val offline = hasText(app.getString(R.string.offline_message))
        assertTrue(rule.onAllNodes(offline).fetchSemanticsNodes().isEmpty())

        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).networkCallbacks.forEach { it.onLost(network.activeNetwork!!) }
        rule.waitUntil(60_000) { rule.onAllNodes(offline).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun tabToTap(label: String) = hasClickAction() and hasAnyDescendant(hasContentDescription(label))

    private fun waitUntilSelected(label: String) = rule.waitUntil(60_000) {
        rule.onAllNodes(hasContentDescription(label), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() &&
            rule.onAllNodes(tabToTap(label), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }
}
