package com.jalvolor.customfield.compose

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 23.4 through the labels command: the organization's label row, on its details opened from the Contacts
 * tab, opens the picker, and the label picked there is applied to the organization on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CustomFieldLabelPickerTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun aLabelPickedFromTheDetailsTabIsApplied() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Harbour Works") })
        standIn.login()
        standIn.syncColdLaunch()
        val shell = ShellScreens(rule)
        val screen = shell.openTab("Contacts")
        shell.click("Tab organizations")
        click("Harbour Works")
        click("Label")
        // the label picker, offering the organization labels the server defines
        click("Supplier")
        screen.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        rule.waitUntil(20_000) {
            standIn.server.store.all("organizations").single().get("label_ids")?.toString() == "[731]"
        }
    }

    /** Taps, by its click action, the first node whose text is [text] in any case. */
    private fun click(text: String) {
        val node = hasText(text, ignoreCase = true) and hasClickAction()
        rule.waitUntil(20_000) { rule.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(node)[0].performSemanticsAction(SemanticsActions.OnClick)
    }
}
