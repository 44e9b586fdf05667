package com.jalvolor.customfield.viewmodel

import app.activity4.DealRoom
import app.data.repository.DealRepository as DealLocal
import com.jalvolor.base.business.domain.usecase.GetDealPersonsUseCase
import com.jalvolor.flow.latestValue
import com.jalvolor.implementations.utils.OrganizationPersonResolver
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.DealStatus
import com.jalvolor.models.Follower
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.repositories.workers.SyncTestApplication
import com.jalvolor.room.PDRoomDatabase
import di.CustomFieldModule
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.IdListResult
import app.currency.DealRepository as DealPersonsSource
import app.currency.LinkedItemRepository as FollowerUseCase
import app.currency.OrganizationRepository as OrganizationPersonLookup

/**
 * Job 5.1 (the deal's fields on its details screen) with 23.4's result: the field list's view model, built as
 * the deal details module builds it (with di.CustomFieldModule), loads the stored deal, and a label picker's
 * result handed to it is saved on the stored deal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class EntityCustomFieldViewModelTest {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    @Test
    fun aLabelPickerResultIsSavedOnTheDeal() {
        val session = standIn.login()
        val di = DI {
            extend(session.di)
            import(CustomFieldModule.getModule())
            // bound by no module in the build (the base activity's module) or by none
            import(DI.Module("FieldsPending", allowSilentOverride = true) {
                // the followers row is not what this test looks at; the use case's class is not in the build yet
                bind<FollowerUseCase>() with singleton {
                    object : FollowerUseCase {
                        override suspend fun observeLinkedItems(linkedLocalId: Long?, linkedJalvolorId: Long?, linkedType: String?, useLocalOnly: Boolean) =
                            flowOf(emptyList<Follower>())
                    }
                }
            })
        }
        val db = di.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN))
        }.get()
        val viewModel = EntityCustomFieldViewModel(di, localId, AnalyticsEntityType.DEAL)
        standIn.waitFor { viewModel.stateFlow.value.deal?.latestValue()?.deal?.title == "Harbor cranes" }

        viewModel.onEvent(CustomFieldEvent.OnResult(IdListResult(listOf("5", "7"))))

        standIn.waitFor {
            io.submit<List<String>?> { runBlocking { di.direct.instance<DealLocal>().findByLocalId(localId)?.labelIds } }.get() == listOf("5", "7")
        }
    }
}
