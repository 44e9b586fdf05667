package com.jalvolor.customfield.compose

import android.content.Intent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.commonfeatures.followers.FollowersActivity
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 5.6 (issue 31's field commands) from the shell: an organization opened from the Contacts tab
 * shows its fields, and the followers row opens the followers screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CustomFieldCommandHandlerTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun theOrganizationsFieldRowsOpenTheirScreens() {
        standIn.login()
        standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Harbour Works") })
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        ActivityScenario.launch<ComposeNavigationActivity>(Intent(app, ComposeNavigationActivity::class.java))
        rule.waitUntil(20_000) { rule.onAllNodes(hasContentDescription("Contacts"), true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasClickAction() and hasAnyDescendant(hasContentDescription("Contacts")), true).performClick()
        click("Tab organizations")
        click("Harbour Works")

        click("Empty followers")
        assertEquals(FollowersActivity::class.java.name, nextStarted().component?.className)
    }

    private fun click(text: String) {
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(text), true).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText(text), true)[0].performClick()
    }

    private fun nextStarted(): Intent {
        var started: Intent? = null
        rule.waitUntil(20_000) { started = shadowOf(ApplicationProvider.getApplicationContext<StartedJalvolorApp>()).nextStartedActivity; started != null }
        return started!!
    }
}
