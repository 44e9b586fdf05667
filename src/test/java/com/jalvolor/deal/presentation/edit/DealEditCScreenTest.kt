package com.jalvolor.deal.presentation.edit

import com.jalvolor.StartedJalvolorApp
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import app.activity4.DealRoom
import app.data.repository.DealRepository as DealLocal
import app.di.modules2.dealEditModule
import app.router.screen.Screen
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealEditInitArgs
import theme2.JalvolorTheme

/**
 * Job 5.2: the deal editor (DealEditCScreen, built through dealEditModule as its navigation glue builds it)
 * shows the stored deal; a title edited there and saved is stored on the deal, and the editor closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealEditCScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    @Test
    fun anEditedTitleIsSavedAndTheEditorCloses() {
        val session = standIn.login()
        val db = session.di.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN))
        }.get()
        val screen = Screen.DealEdit(DealEditInitArgs(dealLocalId = localId, openedFromContext = "deal detail"))
        val di = DI {
            extend(session.di)
            import(dealEditModule(screen))
        }
        val factory = KodeinViewModelFactory(di.direct)
        val viewModel = ViewModelProvider(rule.activity, factory)[DealEditViewModel2::class.java]
        val customFields = ViewModelProvider(rule.activity, factory)[CustomFieldViewModel::class.java]
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent {
            JalvolorTheme { DealEditCScreen(screenNavigator(null, null, calls), viewModel, customFields) }
        }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Harbor cranes")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Harbor cranes").performTextReplacement("Harbor cranes, phase 2")
        rule.onNodeWithText("Save").performClick()

        standIn.waitFor {
            io.submit<String?> { runBlocking { di.direct.instance<DealLocal>().findByLocalId(localId)?.title } }.get() ==
                "Harbor cranes, phase 2"
        }
        rule.waitUntil(10_000) { calls.any { it.first == "navigateBack" } }
    }
}
