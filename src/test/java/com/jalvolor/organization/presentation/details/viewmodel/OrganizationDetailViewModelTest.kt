package com.jalvolor.organization.presentation.details.viewmodel

import app.navigation.NavigationEvent
import app.timeline.ui.TimelineScreenImpl
import com.google.gson.JsonObject
import com.jalvolor.deal.presentation.saleslist.SalesListUIImpl
import com.jalvolor.models.LoadState
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.repositories.workers.SyncTestApplication
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.FieldsListUiPreview
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.OrganizationDetailsArgs
import ui.lazyitems.LazyItemRenderer

/**
 * Job 7.1, the organization details' view model: the stored organization is refreshed from the
 * server as the screen observes it, and adding a deal from it opens the deal editor for that
 * organization.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class OrganizationDetailViewModelTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun refreshesTheOrganizationFromTheServerAndAddsADealToIt() {
        val session = standIn.login()
        val remoteId = standIn.client.create("organizations", JsonObject().apply {
            addProperty("name", "Harbour Works")
            addProperty("active_flag", true)
        }).get("id").asLong
        val repository = session.di.direct.instance<OrganizationRepository>()
        val localId = runBlocking(Dispatchers.IO) {
            repository.createShadowOrganization(remoteId, "Harbour", 3)
            repository.getByJalvolorId(remoteId)!!.id!!
        }
        // The screen parts OrgDetailModule binds beside the view model (its FieldsListUiImpl is not
        // in the build yet: the preview's list stands for it; the view model only hands it on).
        val di = DI {
            extend(session.di)
            bind<FieldsListScreen>() with provider { FieldsListUiPreview() }
            bind<TimelineScreenProvider>() with provider { TimelineScreenImpl() }
            bind<LazyItemRenderer>() with provider { SalesListUIImpl() }
        }
        val viewModel = OrganizationDetailViewModel(di, OrganizationDetailsArgs(localId, "contacts list"))
        val names = mutableListOf<String?>()
        val events = mutableListOf<NavigationEvent>()
        standIn.scope.launch { viewModel.uiState.value.organization.collect { names += it?.name } }
        standIn.scope.launch { viewModel.eventFlow.collect { events += it } }

        standIn.waitFor { names.lastOrNull() == "Harbour Works" }
        assertEquals(LoadState.Success(true), viewModel.uiState.value.progress.value)

        viewModel.onEvent(OrgDetailsUiEvent.AddDealClicked)
        standIn.waitFor { events.isNotEmpty() }
        val deal = (events.single() as NavigationEvent.NavigateToDealCreate).args
        assertEquals(localId to "organization detail", deal.organizationLocalId to deal.openedFromContext)
    }
}
