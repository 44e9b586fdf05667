package com.jalvolor.organization.presentation.details.linkedpeople

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.router.screen.Screen
import app.models.organization.Organization
import com.jalvolor.StartedJalvolorApp
import app.models.organization.Person
import com.jalvolor.models.ModelData
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailViewModel
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource

/**
 * Job 7.2 (people of an organization): the PeopleList route, opened in the shell, lists through
 * LinkedPeopleViewModel the organization-people use case (OrganizationPersonResolver over the
 * program's Person/OrganizationRepository and the session's Room database); an organization made
 * offline has no server id, so its people come from Room, sorted by name, and persons of other
 * organizations stay out; tapping a person opens that person's details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LinkedPeopleViewModelTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()
    private val io = Executors.newSingleThreadExecutor()

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @After fun close() = io.shutdown()

    @Test fun listsTheOrganizationsPeopleByNameAndOpensTheTappedOne() {
        val di = standIn.login().di
        val organizations = di.direct.instance<OrganizationLocalDatasource>()
        val persons = di.direct.instance<PersonLocalDatasource>()
        val org = Organization(ModelData(null, null), "Kask OÜ", visibleTo = 3)
        val other = Organization(ModelData(null, null), "Tamm AS", visibleTo = 3)
        offMain { organizations.upsertSuspend(org); organizations.upsertSuspend(other) }
        val anu = Person(ModelData(null, null), "Anu", visibleTo = 3, isActive = true, organization = org)
        offMain {
            persons.upsertPerson(Person(ModelData(null, null), "Toomas", visibleTo = 3, isActive = true, organization = org))
            persons.upsertPerson(anu)
            persons.upsertPerson(Person(ModelData(null, null), "Mari", visibleTo = 3, isActive = true, organization = other))
        }

        val shell = ShellScreens(rule)
        val screen = shell.openRoute(Screen.PeopleList(org.id!!))
        val viewModel = shell.routeViewModel<LinkedPeopleViewModel>(screen)
        standIn.waitFor { viewModel.people.value.isNotEmpty() }
        assertEquals(listOf("Anu", "Toomas"), viewModel.people.value.map { it.name })

        shell.click("Anu")
        assertEquals(anu.data.getId(), shell.routeViewModel<PersonDetailViewModel>(screen).args.personLocalId)
    }
}
