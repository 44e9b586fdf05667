package com.jalvolor.ui.compose

import android.content.Intent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.gating.GatingTestApplication
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 0.4, the main shell: started after a login, ComposeNavigationActivity opens on Focus with the
 * bottom tabs, and each tab (Activities, Contacts, Pipeline, More, back to Focus) composes its
 * destination and is then shown as the selected one (a selected tab takes no tap).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ShellTestApplication::class)
class ComposeNavigationActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun opensOnFocusAndComposesEachBottomTab() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<ShellTestApplication>()
        ActivityScenario.launch<ComposeNavigationActivity>(Intent(app, ComposeNavigationActivity::class.java))

        waitUntilSelected("Focus")
        for (tab in listOf("Activities", "Contacts", "Pipeline", "More", "Focus")) {
            rule.onNode(tabToTap(tab), useUnmergedTree = true).performClick()
            waitUntilSelected(tab)
        }
    }

    private fun tabToTap(label: String) = hasClickAction() and hasAnyDescendant(hasContentDescription(label))

    private fun waitUntilSelected(label: String) = rule.waitUntil(20_000) {
        rule.onAllNodes(hasContentDescription(label), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() &&
            rule.onAllNodes(tabToTap(label), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }
}

/**
 * The gating application: the shell's session bindings (the navigator DefaultNavigator, the company
 * switcher, the notification counts, the onboarding actions and the deal-capping flags) are the
 * program's (sessionModule).
 */
class ShellTestApplication : GatingTestApplication()
