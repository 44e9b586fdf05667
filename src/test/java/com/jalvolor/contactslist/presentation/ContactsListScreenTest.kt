package com.jalvolor.contactslist.presentation

import com.jalvolor.StartedJalvolorApp
import android.content.ContextWrapper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import app.di.modules2.contactsListModule
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import theme2.JalvolorTheme

/**
 * Job 6.1, the contacts list through its route's DI module: the people and organizations on the
 * server are paged into the two tabs, and a tap on a row opens that person's or organization's details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ContactsListScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun listsServerContactsInTheirTabsAndOpensTheTappedOne() {
        val session = standIn.login().di
        standIn.server.store.create("persons", JsonObject().apply { addProperty("name", "Ada Harbour"); addProperty("active_flag", true) })
        standIn.server.store.create("organizations", JsonObject().apply { addProperty("name", "Harbour Works"); addProperty("active_flag", true) })
        val screenDi = DI { extend(session); import(contactsListModule(Screen.ContactsList)) }
        val viewModel = KodeinViewModelFactory(screenDi.direct).create(ContactsListViewModel2::class.java)
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent {
            val hostContext = LocalContext.current
            val screenContext = object : ContextWrapper(hostContext), DIAware { override val di = screenDi }
            CompositionLocalProvider(LocalContext provides screenContext) {
                JalvolorTheme { ContactsListCScreen(screenNavigator(null, calls = calls), viewModel) }
            }
        }
        waitForText("Ada Harbour")
        rule.onNodeWithText("Ada Harbour").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        val person = calls.single { it.first == "navigateToNewDeal" }.second.single() as PersonDetailsArgs
        assertEquals("person list", person.openedFromContext)

        rule.onNodeWithText("Tab organizations").performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Harbour Works")
        rule.waitUntil(20_000) { viewModel.selectedPipeline.value == ContactsListType.ORGANIZATION }
        rule.onNodeWithText("Harbour Works").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        val organization = calls.single { it.first == "navigateToOrganizationDetails" }.second.single() as OrganizationDetailsArgs
        assertEquals("organization list", organization.openedFromContext)
        // each row opens the contact stored under the local id it was listed with
        val stored = runBlocking(Dispatchers.IO) {
            session.direct.instance<PersonRepository>().getByLocalId(person.personLocalId)?.name to
                session.direct.instance<OrganizationRepository>().getByLocalId(organization.organizationLocalId)?.name
        }
        assertEquals("Ada Harbour" to "Harbour Works", stored)
    }

    private fun waitForText(text: String) = rule.waitUntil(20_000) {
        rule.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }
}
