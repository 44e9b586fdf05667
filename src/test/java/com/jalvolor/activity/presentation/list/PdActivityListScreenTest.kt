package com.jalvolor.activity.presentation.list

import com.jalvolor.StartedJalvolorApp
import activity.PdActivity
import android.content.ContextWrapper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import app.activity5.ActivityTypeModel
import app.activity5.FilterRow
import app.activity5.FilterType2
import app.data.repository.ActivityTypeRepository
import app.di.modules2.activityListModule
import app.router.screen.Screen
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import theme2.JalvolorTheme
import app.data.repository.ActivityRepository as ActivityLocalDatasource

/**
 * Job 9.1, the activity list through its route's DI module: a stored activity is listed, a tap on
 * it opens the activity, and marking it done through the list's view model stores it done. The filter
 * drawer's choice reaches the list and the session's preferences only when applied, and clearing puts
 * the defaults back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PdActivityListScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @Test
    fun listsAStoredActivityOpensItOnTapAndMarksItDone() {
        val session = standIn.login().di
        val call = ActivityTypeModel(1, 1, "Call", "call", "#000000", "call", isActive = true, isCustom = false)
        val activity = PdActivity(ModelData(null, 801L, 0), "Call the harbour master", type = call, isActive = true,
            activityStartInSeconds = 1_900_000_000L)
        offMain {
            session.direct.instance<ActivityTypeRepository>().insertAll(listOf(call))
            session.direct.instance<ActivityLocalDatasource>().markActivityAsSynced(activity)
        }
        val screenDi = DI { extend(session); import(activityListModule(Screen.ActivityList)) }
        val viewModel = KodeinViewModelFactory(screenDi.direct).create(ActivityListViewModel2::class.java)
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent {
            val hostContext = LocalContext.current
            val screenContext = object : ContextWrapper(hostContext), DIAware { override val di = screenDi }
            CompositionLocalProvider(LocalContext provides screenContext) {
                JalvolorTheme { PdActivityListCScreen(screenNavigator(null, calls = calls), viewModel) }
            }
        }
        rule.waitUntil(20_000) {
            rule.onAllNodes(hasText("Call the harbour master"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("Call the harbour master").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        val opened = calls.single { it.first == "openPdActivity" }.second.single() as PdActivity
        assertEquals("Call the harbour master", opened.subject)

        val localId = opened.getId()!!
        viewModel.setActivityDone(localId, true)
        val repository = session.direct.instance<ActivityRepository>()
        standIn.waitFor { offMain { repository.getActivityByLocalId(localId) }?.isDone == true }
    }

    @Test
    fun aDrawerChoiceIsAppliedAndStoredOnlyOnApplyAndClearingRestoresTheDefaults() {
        val session = standIn.login().di
        val prefs = session.direct.instance<PreferencesStorage>()
        prefs.putObject(FilterPreferenceKey.ACTIVITY_TIME, 2L)
        val screenDi = DI { extend(session); import(activityListModule(Screen.ActivityList)) }
        val viewModel = KodeinViewModelFactory(screenDi.direct).create(ActivityListViewModel2::class.java)
        // the stored filter is read back first
        standIn.waitFor { viewModel.filters.value.timeline == 2L }

        viewModel.applyFilter(FilterRow("Call", FilterType2.ACTIVITY_TYPE, "call"))
        assertNull(viewModel.filters.value.type)
        viewModel.dismissDialog()
        standIn.waitFor { viewModel.filters.value.type == "call" }
        assertEquals("call", prefs.getStringPreference(FilterPreferenceKey.ACTIVITY_TYPE_KEY))
        assertTrue(viewModel.hasActiveFilters())

        viewModel.loadNextPage()
        standIn.waitFor { viewModel.filters.value.type == null && viewModel.filters.value.timeline == null }
        assertNull(prefs.getStringPreference(FilterPreferenceKey.ACTIVITY_TYPE_KEY))
        assertFalse(viewModel.hasActiveFilters())
    }
}
