package com.jalvolor.deal.presentation.lostreason

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.customfield.DealCustomFieldDeclaration
import app.customfield2.CustomFieldType
import app.customfields2.CustomFieldDao2
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.LostReason
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import session.Session

/**
 * Job 5.4, marking a deal lost: the lost-reason screen's view model lists the options of the deal
 * field lost_reason that the session's Room database declares (CustomFieldRepository), and a single
 * reason comes preselected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LostReasonViewModelTest {

    @Test
    fun listsTheDeclaredLostReasonsAndPreselectsASingleOne() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = Session(app, 11L, 22L, "demo")
        val di = DI {
            extend(session.di)
        }
        val io = Executors.newSingleThreadExecutor()
        io.submit {
            di.direct.instance<CustomFieldDao2>().insertDealField(
                DealCustomFieldDeclaration(
                    null, 12L, false, CustomFieldType.SINGLE_OPTION, false, "lost_reason", "Lost reason",
                    """[{"id":1,"label":"Too expensive"}]""", 1, false, null, null, null, null, null,
                    true, false, false, null, null,
                ),
            )
        }.get()

        val viewModel = LostReasonViewModel(di)
        val deadline = System.currentTimeMillis() + 20_000
        while (viewModel.uiState.value.allReasons.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val state = viewModel.uiState.value
        assertEquals(listOf(LostReason("Too expensive")), state.allReasons)
        assertEquals(LostReason("Too expensive"), state.selectedReason)
        io.shutdown()
        di.direct.instance<PDRoomDatabase>().close()
    }
}
