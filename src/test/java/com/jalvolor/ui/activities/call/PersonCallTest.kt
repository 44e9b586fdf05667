package com.jalvolor.ui.activities.call

import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.router.screen.Screen
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.compose.ComposeNavigationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.PersonDetailsArgs

/**
 * Jobs 19.1, 19.2 and 11.5: on a person's details in the shell, the call button with one number and one
 * caller skips the call sheet (with several numbers the sheet's tapped one is called) and places the
 * call through CallActivity (CallActionHandler), which registers the call for its summary.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PersonCallTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val app get() = ApplicationProvider.getApplicationContext<JalvolorApp>()

    private fun entry(vararg values: String) = JsonArray().apply {
        values.forEach { add(JsonObject().apply { addProperty("value", it); addProperty("label", "work"); addProperty("primary", it == values[0]) }) }
    }

    private val iconButtons = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasClickAction() and
        !hasAnyDescendant(hasText("", substring = true)) and !hasAnyDescendant(hasContentDescription("", substring = true))

    /** Makes the person on the stand-in, opens its details in the shell offline and taps a bottom icon button. */
    private fun openAndTap(rightmost: Boolean, vararg phones: String): Pair<session.Session, Long> {
        val session = standIn.login()
        val remoteId = standIn.client.create("persons", JsonObject().apply {
            addProperty("name", "Ada Harbour")
            addProperty("active_flag", true)
            if (phones.isNotEmpty()) add("phone", entry(*phones))
            add("email", entry("ada@harbour.example"))
        }).get("id").asLong
        val repository = session.di.direct.instance<PersonRepository>()
        val localId = runBlocking(Dispatchers.IO) {
            repository.refreshOrDelete(remoteId)
            repository.getByJalvolorId(remoteId)!!.id!!
        }
        val details = Screen.PersonDetails(PersonDetailsArgs(localId, "contacts list"))
        // offline from here, as PersonDetailsScreenTest: the timeline's server pages go through a use case
        // that no module binds yet
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        ActivityScenario.launch<ComposeNavigationActivity>(ComposeNavigationActivity.createIntent(app, details))
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Ada Harbour"), true).fetchSemanticsNodes().isNotEmpty() }
        standIn.startedScreens()

        // the two icon-only buttons at the bottom: call (left), message (right)
        rule.waitForIdle()
        val bounds = rule.onAllNodes(iconButtons, true).fetchSemanticsNodes().map { it.boundsInRoot }
        val side = if (rightmost) -1f else 1f
        val button = bounds.indices.minWith(compareBy({ -bounds[it].top }, { side * bounds[it].left }))
        rule.onAllNodes(iconButtons, true)[button].performClick()
        return session to localId
    }

    @Test
    fun theCallButtonPlacesATrackedCallToThePerson() {
        val (session, localId) = openAndTap(rightmost = false, "+15550100")
        assertCallPlaced(session, localId, "+15550100")
    }

    /** Jobs 6.2 and 19.1: with two numbers the call button opens the call sheet, whose tapped number is called. */
    @Test
    fun theCallSheetCallsTheTappedNumber() {
        val (session, localId) = openAndTap(rightmost = false, "+15550100", "+15550199")
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("+15550199"), true).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText("+15550199"), true).onLast().performClick() // the sheet's row (the first: the fields tab's)
        assertCallPlaced(session, localId, "+15550199")
    }

    private fun assertCallPlaced(session: session.Session, localId: Long, number: String) {
        var started = emptyList<String>()
        standIn.waitFor { started = started + standIn.startedScreens(); "CallActivity" in started }
        val prefs = session.di.direct.instance<PreferencesStorage>()
        assertEquals(number, prefs.callLogPhoneNumber)
        assertEquals(localId, prefs.callLogPersonLocalId)
    }

    /** Job 11.5: a person with only an e-mail; the contact button opens a chooser of mail apps addressed to it. */
    @Test
    fun theContactButtonComposesAMailToThePerson() {
        openAndTap(rightmost = true)
        var chooser: Intent? = null
        standIn.waitFor { chooser = chooser ?: shadowOf(app).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val mail = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(listOf("ada@harbour.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())
    }
}
