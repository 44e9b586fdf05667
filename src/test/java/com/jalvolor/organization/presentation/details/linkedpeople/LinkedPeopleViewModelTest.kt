package com.jalvolor.organization.presentation.details.linkedpeople

import app.di2.dataSourceModule
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.implementations.utils.OrganizationPersonResolver
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.SharedSessionPreferences
import id.CoroutineContextProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import session.Session
import android.os.Looper
import java.util.concurrent.Executors
import app.currency.OrganizationRepository as OrganizationPersonsUseCase
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource

/**
 * Job 7.2 (people of an organization): LinkedPeopleViewModel asks the organization-people use case
 * (OrganizationPersonResolver over the program's Person/OrganizationRepository and the session's
 * Room database); an organization made offline has no server id, so its people come from Room,
 * sorted by name, and persons of other organizations stay out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LinkedPeopleViewModelTest {
    private val appContext = RuntimeEnvironment.getApplication()
    private val di = DI {
        bind<Session>() with singleton { Session(appContext, 31L, 32L, null) }
        bind<FeatureFlagStore>() with singleton { SharedSessionPreferences(appContext) }
        import(dataSourceModule)
        bind<CoroutineContextProvider>() with singleton { CoroutineContextProvider() }
        bind<PersonRepository>() with singleton { PersonRepository(di) }
        bind<OrganizationRepository>() with singleton { OrganizationRepository(di) }
        bind<OrganizationPersonsUseCase>() with singleton { OrganizationPersonResolver(instance(), instance()) }
    }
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
}
