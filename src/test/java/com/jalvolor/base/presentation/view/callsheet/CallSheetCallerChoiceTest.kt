package com.jalvolor.base.presentation.view.callsheet

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.calling.CellularCaller
import app.calling.WhatsappCaller
import app.calls.summary.CallProvider
import app.models.organization.Person
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.workers.StandInSessionRule
import model.communication.PhoneNumber
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.CallEmailArgs
import theme2.JalvolorTheme

/**
 * Job 19.1, choosing how to call: with more than one caller app the phone row is no tap target
 * (a tap could not tell which app was meant); each caller's icon places the call through that
 * caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CallSheetCallerChoiceTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun withSeveralCallersOnlyACallersIconPlacesTheCall() {
        val session = standIn.login().di
        val args = CallEmailArgs(Person(ModelData(7L, 70L, 0), "Ada Harbour"), openedFromContext = "person list")
        val phone = PhoneNumber("+15550100", "work")
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent {
            JalvolorTheme {
                CallMessageBottomSheet(
                    contacts = listOf(CallSheetItem.PhoneCallOption(phone, args)),
                    navigator = screenNavigator(null, calls = calls),
                    callers = listOf(CellularCaller(session), WhatsappCaller(session)),
                    cellularCaller = CellularCaller(session),
                    onTriggerBottomSheet = {},
                )
            }
        }
        rule.onNodeWithText("+15550100").performClick()
        rule.waitForIdle()
        assertEquals(emptyList<Any>(), calls)

        val icons = rule.onAllNodes(hasClickAction())
        icons.assertCountEquals(2)
        icons[1].performClick()
        rule.waitForIdle()

        assertEquals(
            listOf("logCallWithEmail" to listOf(phone, args, CallProvider.WHATSAPP, "WhatsApp")),
            calls,
        )
    }
}
