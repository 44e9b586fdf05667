package com.jalvolor.presentation.leads.detail

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import api3.LeadService
import app.filters.LeadLookupSource
import app.lead2.Lead
import app.navigation.AppNavigator
import app.timeline.ui.TimelineScreenImpl
import com.google.gson.JsonObject
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.LeadSaver
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.repositories.workers.SyncTestApplication
import com.jalvolor.retrofit.datasource.LeadStatusDataSource
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.room.datasources.FileMapper
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import com.jalvolor.util.CurrencyAmountFormatter
import com.jalvolor.util.formatter.CurrencyFormatter
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.LeadDetailsInitArgs

/**
 * Job 8.3, lead details: the opened lead is read from Room and refreshed from the stand-in server,
 * and archiving it there (PATCH leads/{id}) comes back into the shown lead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class LeadDetailViewModelTest {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()
    private val collector = CoroutineScope(Dispatchers.IO)

    @After fun stop() {
        collector.cancel()
        io.shutdown()
    }

    @Test fun showsTheLeadAndArchivesIt() {
        val session = standIn.login()
        val remoteId = standIn.client.create("leads", JsonObject().apply { addProperty("title", "Harbour fit-out") })
            .get("id").asString
        val repository = session.di.direct.instance<LeadRepository>()
        val localId = io.submit<Long> {
            runBlocking {
                repository.refreshLead(remoteId)
                repository.findLocalLead(remoteId)!!.id!!
            }
        }.get()
        // The lead screen's module (LeadModules.kt) and di3/LeadsDomainModule, which bind these, are not in
        // the build yet; the lines follow theirs.
        val di = DI {
            extend(session.di)
            bind<FieldsListScreen>() with provider { NoFields }
            bind<TimelineScreenProvider>() with provider { TimelineScreenImpl() }
            bind<LeadSaver>() with singleton {
                LeadSaver(FileMapper(instance<PDRoomDatabase>().leadDao3()), LeadStatusDataSource(instance<LeadService>()), instance())
            }
            bind<CurrencyAmountFormatter>() with singleton {
                CurrencyAmountFormatter(CurrencyFormatter(instance(), instance(), instance()), instance())
            }
        }

        val viewModel = LeadDetailViewModel(di, LeadDetailsInitArgs(localId, true, "test"))
        var shown: Lead? = null
        collector.launch { viewModel.uiState.value.lead.collect { shown = it } }
        standIn.waitFor { shown?.title == "Harbour fit-out" }

        viewModel.onEvent(LeadDetailsAction.ChangeLeadArchiveStatus(archiveLead = true))
        standIn.waitFor { shown?.isArchived == true }
        val onServer = io.submit<Lead?> {
            runBlocking { session.di.direct.instance<LeadLookupSource>().findLeadById(remoteId) }
        }.get()
        assertTrue(onServer!!.isArchived)
        assertEquals(false, viewModel.uiState.value.showArchiveError)
    }

    private object NoFields : FieldsListScreen {
        @Composable
        override fun show(navigator: AppNavigator, lazyListState: LazyListState) {}
    }
}
