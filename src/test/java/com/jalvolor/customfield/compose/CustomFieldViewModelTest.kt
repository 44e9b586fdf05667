package com.jalvolor.customfield.compose

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.customfield2.CustomFieldType
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.pipeline.presentation.PipelineTestSession
import com.jalvolor.repositories.EntityDao
import com.jalvolor.room.PDRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.CustomFieldDetailsArgs
import router.args.Option
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 23.1, a user custom field's details: the options are the company's users (synced from the
 * stand-in server's GET users into Room), the signed-in user named with the "you" text, and the
 * user whose id the field holds selected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CustomFieldViewModelTest {

    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun userFieldOffersTheCompanyUsersWithTheSignedInOneMarked() = runBlocking {
        val sessionDi = PipelineTestSession.login(ApplicationProvider.getApplicationContext())
        val di = DI {
            extend(sessionDi)
        }
        withContext(Dispatchers.IO) { di.direct.instance<EntityDao>().clearAll() }

        val field = CustomFieldViewModel(
            di,
            CustomFieldDetailsArgs(
                name = "Owner", value = "1", secondaryValue = null, fieldType = CustomFieldType.USER, formula = null,
                description = null, options = emptyList(), dealId = null, key = "user_id", isReadOnly = false,
                canEdit = true, entityType = AnalyticsEntityType.DEAL,
            ),
        )
        field.handleEvent(CustomFieldAction.GetUsers("(you)"))
        val deadline = System.currentTimeMillis() + 20_000
        while (field.uiState.value.options.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(listOf(Option("1", "Dana Demo (you)", true)), field.uiState.value.options)
        di.direct.instance<PDRoomDatabase>().close()
    }
}
