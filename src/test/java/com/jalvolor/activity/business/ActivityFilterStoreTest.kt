package com.jalvolor.activity.business

import app.activity3.ActivityDataSource
import app.router.screen.Screen
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.activity.presentation.list.ActivityListViewModel2
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 9.1, the activity list opened filtered (Focus's overdue card, AppNavigator.navigateToFilteredActivityList):
 * the ActivityDataSource keeps the chosen time and status in the session's preferences, where the list
 * reads its filter, and puts the rest back to its default: no type, the current user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityFilterStoreTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun storesTimeAndStatusAndResetsTypeAndUser() {
        val session = standIn.login()
        val prefs = session.di.direct.instance<PreferencesStorage>()
        prefs.putObject(FilterPreferenceKey.ACTIVITY_TYPE_KEY, "meeting")
        prefs.putObject(FilterPreferenceKey.ACTIVITY_USER, 7L)
        // the activity list route opened in the shell; the navigator takes the store from the route's container
        val shell = ShellScreens(rule)
        val list = shell.routeViewModel<ActivityListViewModel2>(shell.openRoute(Screen.ActivityList))
        val dataSource = list.di.direct.instance<ActivityDataSource>()

        dataSource.setActivityFilters(2, true)

        assertEquals(2L, prefs.getLongPreference(FilterPreferenceKey.ACTIVITY_TIME))
        assertEquals(true, prefs.getBooleanValue(FilterPreferenceKey.ACTIVITY_STATUS, false))
        assertNull(prefs.getStringPreference(FilterPreferenceKey.ACTIVITY_TYPE_KEY))
        assertEquals(session.userId, prefs.getLongPreference(FilterPreferenceKey.ACTIVITY_USER))
    }
}
