package com.jalvolor.commonfeatures.linkingview

import com.jalvolor.StartedJalvolorApp
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import app.models.organization.Person
import app.router.screen.Screen
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.LinkingArgs
import router.args.LinkingResultArgs
import theme2.JalvolorTheme
import java.time.Duration

/**
 * Job 6.5 through the linking screen as its route builds it: the stored person is listed, and a
 * tap on its row hands that person's ids back to the opening screen under "personResult".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LinkingScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun listsStoredPersonAndReturnsTheTappedOne() {
        val session = standIn.login().di
        runBlocking(Dispatchers.IO) {
            session.direct.instance<PersonRepository>().save(Person(ModelData(null, 902L, 0), "Ada Harbour", isActive = true))
        }
        val screenDi = DI { extend(session); import(linkingModule(Screen.LinkingScreen(LinkingArgs("person", "deal details")))) }
        val viewModel = KodeinViewModelFactory(screenDi.direct).create(LinkingViewModel::class.java)
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent { JalvolorTheme { LinkingCScreen(screenNavigator(null, calls = calls), viewModel) } }
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Ada Harbour"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Ada Harbour").performSemanticsAction(SemanticsActions.OnClick)
        // the pick is sent 400 ms after the tap, on the main looper's clock
        rule.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            calls.any { it.first == "setActivityResult" }
        }

        val (key, value) = calls.single { it.first == "setActivityResult" }.second
        assertEquals("personResult", key)
        assertEquals(902L, (value as LinkingResultArgs).personJalvolorId)
    }
}
