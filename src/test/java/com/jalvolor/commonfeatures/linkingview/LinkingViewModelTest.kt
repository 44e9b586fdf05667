package com.jalvolor.commonfeatures.linkingview

import com.jalvolor.StartedJalvolorApp
import app.models.organization.Person
import app.navigation.NavigationEvent
import app.router.screen.Screen
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import router.args.LinkingArgs

/**
 * Job 6.5, picking a person to link through the linking route's module: the stored persons are
 * offered, a one-letter term offers nothing and clearing it offers them again, and picking a
 * result pops the screen with that person's ids under "personResult".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LinkingViewModelTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun offersStoredPersonsSearchesAndReturnsThePickedOne() {
        val session = standIn.login().di
        runBlocking(Dispatchers.IO) {
            session.direct.instance<PersonRepository>().save(Person(ModelData(null, 901L, 0), "Ada Harbour", isActive = true))
        }
        val screenDi = DI { extend(session); import(linkingModule(Screen.LinkingScreen(LinkingArgs("person", "deal details")))) }
        val viewModel = KodeinViewModelFactory(screenDi.direct).create(LinkingViewModel::class.java)
        val events = mutableListOf<NavigationEvent>()
        val collector = CoroutineScope(Dispatchers.Unconfined)
        collector.launch { viewModel.events.collect { events.add(it) } }

        standIn.waitFor { viewModel.uiState.value.searchResults.any { it.person?.name == "Ada Harbour" } }
        val offered = viewModel.uiState.value.searchResults.single { it.person?.name == "Ada Harbour" }

        viewModel.onEvent(LinkingViewAction.SearchChanged("A"))
        standIn.waitFor { viewModel.uiState.value.searchTerm == "A" }
        assertTrue(viewModel.uiState.value.searchResults.isEmpty())
        viewModel.onEvent(LinkingViewAction.ClearSearch)
        standIn.waitFor { viewModel.uiState.value.searchResults.any { it.person?.name == "Ada Harbour" } }

        viewModel.onEvent(LinkingViewAction.SearchResultClicked(offered))
        // the pick is sent 400 ms after the click, on the main looper's clock
        standIn.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); events.isNotEmpty() }
        val result = events.single() as NavigationEvent.ResultAndPopLinkingScreen
        assertEquals("personResult", result.key)
        assertEquals(901L, result.value.personJalvolorId)
        assertEquals(offered.person?.id, result.value.personLocalId)
        collector.cancel()
    }
}
