package com.jalvolor.customfield.compose

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 23.1 and the field editor command from the shell: the organization's text field that the stand-in
 * seeds opens, from its row's edit icon on the organization's details, in the field's details screen with its value,
 * and the value typed there is saved on leaving and pushed to the server (ChangesTrigger -> OfflineChangeUseCase).
 * One shell test a class (CustomFieldLabelPickerTest takes the same way to the labels): the shell's paged lists present
 * on Compose's one AndroidUiDispatcher.Main a JVM, which a second test in the JVM finds stuck when the first left a
 * dispatch pending as Robolectric reset the main looper, and its lists stay empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CustomFieldDetailsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
    private val organizationField = "c3d4e5f6a7b8c9d0e1f2a3b4c5d6e7f8a9b0c1d2"

    @Before fun workManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /** Job 23.1: the text typed in the field's details, on leaving them, reaches the server. */
    @Test fun anEditedTextFieldReachesTheServer() {
        standIn.client.create("organizations", JsonObject().apply {
            addProperty("name", "Harbour Works"); addProperty(organizationField, "A-100")
        })
        val shell = shell()
        tab("Contacts")
        click("Tab organizations")
        click("Harbour Works")
        editIcon("Account number").performClick()
        // the field's details screen, with the stored value to edit
        waitForNode(hasSetTextAction() and hasText("A-100"))
        rule.onNode(hasSetTextAction(), true).performTextReplacement("B-200")
        shell.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        rule.waitUntil(20_000) {
            standIn.server.store.all("organizations").single().get(organizationField)?.asString == "B-200"
        }
    }

    /** Logs in, brings the field definitions and records as the cold launch does, and opens the shell. */
    private fun shell(): ActivityScenario<ComposeNavigationActivity> {
        standIn.login()
        // JalvolorApp.onCreate sets the remote-config defaults (the sync configuration among them) in the background
        standIn.waitFor { FirebaseRemoteConfig.getInstance().getString("android_sync_configuration").isNotEmpty() }
        app.di.direct.instance<SyncScheduler>().syncColdLaunch("test")
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        standIn.waitFor {
            val infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("COLD_SYNC").get()
            infos.filter { !it.state.isFinished }.forEach { driver.setAllConstraintsMet(it.id) }
            infos.isNotEmpty() && infos.all { it.state.isFinished }
        }
        return ActivityScenario.launch(Intent(app, ComposeNavigationActivity::class.java))
    }

    private fun tab(name: String) {
        waitForNode(hasContentDescription(name))
        rule.onNode(hasClickAction() and hasAnyDescendant(hasContentDescription(name)), true).performClick()
    }

    private fun click(text: String) {
        val row = hasText(text, ignoreCase = true) and hasClickAction()
        rule.waitUntil(20_000) { rule.onAllNodes(row).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(row)[0].performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The trailing edit icon of the field row titled [title], scrolled into view once the details list holds it. */
    private fun editIcon(title: String) = (hasClickAction() and hasParent(hasAnyChild(hasText(title)))).let {
        rule.waitUntil(20_000) {
            val lists = rule.onAllNodes(hasScrollToNodeAction() and hasScrollToIndexAction(), true)
            val count = lists.fetchSemanticsNodes().size
            count > 0 && runCatching { lists[count - 1].performScrollToNode(hasText(title)) }.isSuccess
        }
        waitForNode(it)
        rule.onNode(it, true)
    }

    private fun waitForNode(matcher: SemanticsMatcher) =
        rule.waitUntil(20_000) { rule.onAllNodes(matcher, true).fetchSemanticsNodes().isNotEmpty() }
}
