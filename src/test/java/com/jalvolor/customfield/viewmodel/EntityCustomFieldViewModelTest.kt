package com.jalvolor.customfield.viewmodel

import com.jalvolor.StartedJalvolorApp
import app.activity4.DealRoom
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.jalvolor.ui.compose.ShellScreens
import app.router.screen.Screen
import app.data.repository.DealRepository as DealLocal
import com.jalvolor.flow.latestValue
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealDetailsInitArgs
import router.args.IdListResult

/**
 * Job 5.1 (the deal's fields on its details screen) with 23.4's result: the field list's view model, in the deal
 * details route opened in the shell, loads the stored deal, and a label picker's
 * result handed to it is saved on the stored deal, which is shown again once the server has it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class EntityCustomFieldViewModelTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    @Test
    fun aLabelPickerResultIsSavedOnTheDeal() {
        val session = standIn.login()
        val db = session.di.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN))
        }.get()
        // the deal details route opened in the shell as the deal list opens it, on its details tab; its field list's view model
        val shell = ShellScreens(rule)
        val route = shell.openRoute(Screen.DealDetails(DealDetailsInitArgs(localId, "deal list")))
        shell.waitForText("Details")
        rule.onNode(hasText("Details") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        val viewModel = shell.routeViewModel<EntityCustomFieldViewModel>(route)
        standIn.waitFor { viewModel.stateFlow.value.deal?.latestValue()?.deal?.title == "Harbor cranes" }

        viewModel.onEvent(CustomFieldEvent.OnResult(IdListResult(listOf("5", "7"))))

        standIn.waitFor {
            io.submit<List<String>?> { runBlocking { session.di.direct.instance<DealLocal>().findByLocalId(localId)?.labelIds } }.get() == listOf("5", "7")
        }
        // the deal as the server answers its creation is shown again
        standIn.waitFor { viewModel.stateFlow.value.deal?.latestValue()?.deal?.jalvolorId != null }
    }
}
