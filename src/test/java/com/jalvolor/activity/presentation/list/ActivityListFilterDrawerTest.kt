/*
 * Drives the activity list's view model in the shell against the session's PreferencesStorage. A
 * stored time filter is read back when the list opens. A drawer choice stays pending until
 * dismissDialog, which applies it and stores it. loadNextPage then leaves type and timeline empty
 * and the stored type removed.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.activity5.FilterRow
import app.activity5.FilterType2
import app.router.screen.Screen
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 9.1, the activity list's filter drawer in the shell: the drawer's choice reaches the list and the session's
 * preferences only when applied, and clearing puts the defaults back. Its own class, as PdActivityListScreenTest
 * explains.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityListFilterDrawerTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun aDrawerChoiceIsAppliedAndStoredOnlyOnApplyAndClearingRestoresTheDefaults() {
        val session = standIn.login().di
        val prefs = session.direct.instance<PreferencesStorage>()
        // Stored before the route opens, so the first waitFor can only pass by the list reading it
        // back.
        prefs.putObject(FilterPreferenceKey.ACTIVITY_TIME, 2L)
        val shell = ShellScreens(rule)
        val viewModel = shell.routeViewModel<ActivityListViewModel2>(shell.openRoute(Screen.ActivityList))
        // the stored filter is read back first
        standIn.waitFor { viewModel.filters.value.timeline == 2L }

        viewModel.applyFilter(FilterRow("Call", FilterType2.ACTIVITY_TYPE, "call"))
        // applyFilter alone leaves the list's filter unchanged.
        assertNull(viewModel.filters.value.type)
        viewModel.dismissDialog()
        standIn.waitFor { viewModel.filters.value.type == "call" }
        assertEquals("call", prefs.getStringPreference(FilterPreferenceKey.ACTIVITY_TYPE_KEY))
        assertTrue(viewModel.hasActiveFilters())

        // After this call the test expects both the type and the stored time filter to be empty,
        // and no filter to count as active.
        viewModel.loadNextPage()
        standIn.waitFor { viewModel.filters.value.type == null && viewModel.filters.value.timeline == null }
        assertNull(prefs.getStringPreference(FilterPreferenceKey.ACTIVITY_TYPE_KEY))
        assertFalse(viewModel.hasActiveFilters())
    }
}
