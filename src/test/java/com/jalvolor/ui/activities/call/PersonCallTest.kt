package com.jalvolor.ui.activities.call

import android.net.ConnectivityManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
 * Jobs 19.1 and 19.2: on a person's details in the shell, the call button with one number and one
 * caller skips the call sheet and places the call through CallActivity (CallActionHandler), which
 * registers the call for its summary.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PersonCallTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val app get() = ApplicationProvider.getApplicationContext<JalvolorApp>()

    private fun entry(value: String) = JsonArray().apply {
        add(JsonObject().apply { addProperty("value", value); addProperty("label", "work"); addProperty("primary", true) })
    }

    @Test
    fun theCallButtonPlacesATrackedCallToThePerson() {
        val session = standIn.login()
        val remoteId = standIn.client.create("persons", JsonObject().apply {
            addProperty("name", "Ada Harbour")
            addProperty("active_flag", true)
            add("phone", entry("+15550100"))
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
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Ada Harbour"), true).fetchSemanticsNodes().isNotEmpty() }
        standIn.startedScreens()

        // the call button: the left one of the two icon-only buttons at the bottom (call, message)
        val iconButtons = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasClickAction() and
            !hasAnyDescendant(hasText("", substring = true)) and !hasAnyDescendant(hasContentDescription("", substring = true))
        rule.waitForIdle()
        val bounds = rule.onAllNodes(iconButtons, true).fetchSemanticsNodes().map { it.boundsInRoot }
        val call = bounds.indices.minWith(compareBy({ -bounds[it].top }, { bounds[it].left }))
        rule.onAllNodes(iconButtons, true)[call].performClick()

        var started = emptyList<String>()
        standIn.waitFor { started = started + standIn.startedScreens(); "CallActivity" in started }
        val prefs = session.di.direct.instance<PreferencesStorage>()
        assertEquals("+15550100", prefs.callLogPhoneNumber)
        assertEquals(localId, prefs.callLogPersonLocalId)
    }
}
