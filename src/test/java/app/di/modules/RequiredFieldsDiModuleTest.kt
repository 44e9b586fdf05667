package app.di.modules

import com.jalvolor.StartedJalvolorApp
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.customfield.DealCustomFieldDeclaration
import app.customfield2.CustomFieldType
import app.customfields2.CustomFieldDao2
import app.data.repository.DealRepository as DealLocalDatasource
import app.router.screen.Screen
import com.jalvolor.JalvolorApp
import com.jalvolor.commonfeatures.requiredfields.RequiredFieldsViewModel
import com.jalvolor.models.Deal
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.RequiredFieldsScreenArgs
import session.Session

/**
 * Job 23.3 through the route's DI module as NavigationGraph builds it (createRequiredFieldsDi over the
 * session's container, with the custom-field and places modules it imports): the screen's view model comes
 * from it and asks for the field that the deal's target stage requires.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class RequiredFieldsDiModuleTest {

    private val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
    private val session = Session(app, 11L, 22L, "demo").di
    private val io = Executors.newSingleThreadExecutor()

    @After fun close() {
        io.shutdown()
        session.direct.instance<PDRoomDatabase>().close()
    }

    @Test
    fun theRoutesModuleGivesTheViewModelThatAsksForTheStagesRequiredField() {
        val targetStage = 9L
        val deal = Deal.create(601L, "Boiler service", 3)!!.apply { pipelineId = 1L; stage = 4L }
        io.submit {
            runBlocking {
                session.direct.instance<CustomFieldDao2>().insertDealField(
                    DealCustomFieldDeclaration(
                        null, 41L, false, CustomFieldType.ORGANIZATION, false, "org_id", "Organization", null, 1,
                        false, null, listOf(targetStage), null, null, null, true, false, false, null, null,
                    ),
                )
                session.direct.instance<DealLocalDatasource>().saveDealLocally(deal)
            }
        }.get()
        val args = RequiredFieldsScreenArgs(openedFromContext = "deal details", dealLocalId = deal.localId, newDealStage = targetStage, optional = false)
        val di = DI {
            extend(session)
            import(createRequiredFieldsDi(Screen.RequiredFieldsScreen(args)))
        }

        val viewModel = di.direct.instance<RequiredFieldsViewModel>(tag = RequiredFieldsViewModel::class.java.simpleName)
        val state = viewModel.uiState.value
        val deadline = System.currentTimeMillis() + 20_000
        while (state.indexOfFirstUnfilledRequiredField.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val orgField = state.dealFields.linkedOrganization.value
        assertTrue(orgField != null && state.isRequired(orgField))
        assertEquals("Boiler service", state.dealFields.deal.value?.title)
    }
}
