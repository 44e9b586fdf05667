package com.jalvolor.base.presentation.view.callsheet

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import app.calling.CellularCaller
import app.calls.summary.CallProvider
import app.models.organization.Person
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.workers.StandInSessionRule
import model.communication.Email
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
 * Jobs 6.1/6.2, the call sheet that the contacts list opens for a person: a tap on a phone row
 * closes the sheet and calls the number through the navigator with the only caller there is, the
 * phone's own; a tap on an e-mail row opens the mail composer for that address.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CallMessageBottomSheetTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun phoneAndMailRowsCloseTheSheetAndCallOrWrite() {
        val session = standIn.login().di
        val person = Person(ModelData(7L, 70L, 0), "Ada Harbour")
        val args = CallEmailArgs(person, openedFromContext = "person list")
        val phone = PhoneNumber("+15550100", "work")
        val email = Email("ada@harbour.example", "work")
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val visibility = mutableListOf<Boolean>()

        rule.setContent {
            JalvolorTheme {
                CallMessageBottomSheet(
                    contacts = listOf(
                        CallSheetItem.PersonHeader(person),
                        CallSheetItem.PhoneCallOption(phone, args),
                        CallSheetItem.PersonFooter(person),
                        CallSheetItem.EmailOption(email, args),
                    ),
                    navigator = screenNavigator(null, calls = calls),
                    callers = emptyList(),
                    cellularCaller = CellularCaller(session),
                    onTriggerBottomSheet = { visibility.add(it) },
                )
            }
        }
        rule.onNodeWithText("Call Ada Harbour").assertExists()
        rule.onNodeWithText("+15550100").performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText("ada@harbour.example").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()

        assertEquals(listOf(false, false), visibility)
        assertEquals(
            listOf(
                "logCallWithEmail" to listOf(phone, args, CallProvider.NATIVE_PHONE, "Native Phone"),
                "navigateToEmailCompose" to listOf(email, args, "call bottom sheet"),
            ),
            calls,
        )
    }
}
