package com.jalvolor.base.presentation.view.callsheet

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import app.calls.summary.CallProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.call.CallActivity
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 19.1, choosing how to call from the contacts list: a person row's phone button opens the call
 * sheet, which offers every caller app; with several callers the phone row is no tap target (a tap
 * could not tell which app was meant), and a caller's icon places the call through that caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CallSheetCallerChoiceTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun withSeveralCallersOnlyACallersIconPlacesTheCall() {
        standIn.login()
        standIn.server.store.create("persons", JsonObject().apply {
            addProperty("name", "Ada Harbour")
            addProperty("active_flag", true)
            add("phone", JsonArray().apply { add(JsonObject().apply { addProperty("value", "+15550100"); addProperty("label", "work") }) })
        })
        val shell = ShellScreens(rule)
        shell.openTab("Contacts")
        shell.waitForText("Ada Harbour")
        // the row's phone button
        val row = hasClickAction() and hasAnyDescendant(hasText("Ada Harbour"))
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnyAncestor(row), true).performClick()

        shell.click("+15550100")
        standIn.startedScreens().let { assertTrue(it.toString(), it.isEmpty()) }

        // the callers' icons right of the number, in the order cellular, WhatsApp, JustCall, Aircall
        val number = rule.onAllNodes(hasText("+15550100"), true)[0].fetchSemanticsNode().boundsInRoot
        val icons = rule.onAllNodes(hasClickAction(), true).fetchSemanticsNodes()
            .filter { it.boundsInRoot.center.y in number.top..number.bottom && it.boundsInRoot.left >= number.right }
            .sortedBy { it.boundsInRoot.left }
        assertEquals(4, icons.size)
        icons[1].config[SemanticsActions.OnClick].action!!.invoke()

        val call = shell.nextStarted()
        assertEquals(CallActivity::class.java.name, call.component?.className)
        assertEquals(CallProvider.WHATSAPP, call.getSerializableExtra("extra_call_type"))
    }
}
