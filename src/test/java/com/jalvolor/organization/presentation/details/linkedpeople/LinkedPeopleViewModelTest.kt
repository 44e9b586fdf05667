package com.jalvolor.organization.presentation.details.linkedpeople

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.di.modules.createModule
import app.navigation.AppNavigator
import app.router.screen.Screen
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import app.models.organization.Organization
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import app.models.organization.Person
import com.jalvolor.models.ModelData
import com.jalvolor.room.PDRoomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import android.os.Looper
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import router.args.PersonDetailsArgs
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource

/**
 * Job 7.2 (people of an organization): LinkedPeopleViewModel asks the organization-people use case
 * (OrganizationPersonResolver over the program's Person/OrganizationRepository and the session's
 * Room database); an organization made offline has no server id, so its people come from Room,
 * sorted by name, and persons of other organizations stay out. The PeopleList route's module
 * (createModule(Screen.PeopleList)) gives the screen its view model, and tapping a person opens
 * that person's details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LinkedPeopleViewModelTest {
    @get:Rule val rule = createComposeRule()
    // the session's container as the session registry opens it (JalvolorApp.createSessionDi)
    private val di = JalvolorApp.getSessionManager().createSession(31L, 32L, null).di
    private val io = Executors.newSingleThreadExecutor()

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @After fun close() {
        di.direct.instance<PDRoomDatabase>().close()
        io.shutdown()
    }

    @Test fun listsTheOrganizationsPeopleByName() {
        val organizations = di.direct.instance<OrganizationLocalDatasource>()
        val persons = di.direct.instance<PersonLocalDatasource>()
        val org = Organization(ModelData(null, null), "Kask OÜ", visibleTo = 3)
        val other = Organization(ModelData(null, null), "Tamm AS", visibleTo = 3)
        offMain { organizations.upsertSuspend(org); organizations.upsertSuspend(other) }
        offMain {
            persons.upsertPerson(Person(ModelData(null, null), "Toomas", visibleTo = 3, isActive = true, organization = org))
            persons.upsertPerson(Person(ModelData(null, null), "Anu", visibleTo = 3, isActive = true, organization = org))
            persons.upsertPerson(Person(ModelData(null, null), "Mari", visibleTo = 3, isActive = true, organization = other))
        }

        val viewModel = LinkedPeopleViewModel(di, org.id!!)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.people.value.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("Anu", "Toomas"), viewModel.people.value.map { it.name })
    }

    @Test fun peopleListRouteOpensTheTappedPersonsDetails() {
        val org = Organization(ModelData(null, null), "Kask OÜ", visibleTo = 3)
        offMain { di.direct.instance<OrganizationLocalDatasource>().upsertSuspend(org) }
        val anu = Person(ModelData(null, null), "Anu", visibleTo = 3, isActive = true, organization = org)
        offMain { di.direct.instance<PersonLocalDatasource>().upsertPerson(anu) }
        val routeDi = DI {
            extend(di)
            import(createModule(Screen.PeopleList(org.id!!)))
        }
        val viewModel = KodeinViewModelFactory(routeDi.direct).create(LinkedPeopleViewModel::class.java)
        val opened = mutableListOf<PersonDetailsArgs>()
        val navigator = Proxy.newProxyInstance(AppNavigator::class.java.classLoader, arrayOf(AppNavigator::class.java)) { _, method, args ->
            if (method.name == "navigateToNewDeal") opened += args[0] as PersonDetailsArgs
            else throw UnsupportedOperationException(method.name)
        } as AppNavigator

        rule.setContent { LinkedPeopleScreen(navigator, viewModel) }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Anu").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Anu").performClick()

        assertEquals(listOf(anu.data.getId()), opened.map { it.personLocalId })
    }
}
