package com.jalvolor.commonfeatures.linkingview

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import app.models.organization.Person
import app.router.screen.Screen
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.LinkingArgs
import router.args.LinkingResultArgs

/**
 * Job 6.5, picking a person to link, through the linking route opened in the shell: the stored person
 * is offered, a one-letter term offers nothing and clearing it offers them again, and a tap on the row
 * closes the screen with that person's ids as its result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LinkingScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun listsStoredPersonSearchesAndReturnsTheTappedOne() {
        val session = standIn.login().di
        val persons = session.direct.instance<PersonRepository>()
        val localId = runBlocking(Dispatchers.IO) {
            persons.save(Person(ModelData(null, 902L, 0), "Ada Harbour", isActive = true))
            persons.getByJalvolorId(902L)!!.getId()
        }
        val shell = ShellScreens(rule)
        val scenario = shell.openRoute(Screen.LinkingScreen(LinkingArgs("person", "deal details")))
        val viewModel = shell.routeViewModel<LinkingViewModel>(scenario)
        shell.waitForText("Ada Harbour")

        viewModel.onEvent(LinkingViewAction.SearchChanged("A"))
        standIn.waitFor { viewModel.uiState.value.searchTerm == "A" }
        assertTrue(viewModel.uiState.value.searchResults.isEmpty())
        viewModel.onEvent(LinkingViewAction.ClearSearch)
        shell.waitForText("Ada Harbour")

        rule.onNodeWithText("Ada Harbour").performSemanticsAction(SemanticsActions.OnClick)
        // the pick is sent 400 ms after the tap; the route is the shell's first, so the result goes back
        // as the activity's
        val result = shell.finishedResult(scenario)!!.getParcelableExtra("compose_activity_result", LinkingResultArgs::class.java)!!
        assertEquals(902L to localId, result.personJalvolorId to result.personLocalId)
    }
}
