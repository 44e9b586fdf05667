package com.jalvolor.activity.business

import androidx.test.core.app.ApplicationProvider
import app.activity3.ActivityDataSource
import app.di.modules2.activityListModule
import app.router.screen.Screen
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 9.1, the activity list opened filtered (Focus's overdue card, AppNavigator.navigateToDealsFiltered):
 * the ActivityDataSource keeps the chosen time and status in the session's preferences, where the list
 * reads its filter, and puts the rest back to its default: no type, the current user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityFilterStoreTest {
    private val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
    // the activity list route's own module (NavigationGraph) over the session's container
    private val di = DI {
        extend(JalvolorApp.getSessionManager().createSession(51L, 52L, null).di)
        import(activityListModule(Screen.ActivityList))
    }

    @After fun close() = di.direct.instance<PDRoomDatabase>().close()

    @Test fun storesTimeAndStatusAndResetsTypeAndUser() {
        val prefs = SessionPreferencesImpl(app, 51L, 52L)
        prefs.putObject(FilterPreferenceKey.ACTIVITY_TYPE_KEY, "meeting")
        prefs.putObject(FilterPreferenceKey.ACTIVITY_USER, 7L)
        val dataSource = di.direct.instance<ActivityDataSource>()

        dataSource.setActivityFilters(2, true)

        val reread = SessionPreferencesImpl(app, 51L, 52L)
        assertEquals(2L, reread.getLongPreference(FilterPreferenceKey.ACTIVITY_TIME))
        assertEquals(true, reread.getBooleanValue(FilterPreferenceKey.ACTIVITY_STATUS, false))
        assertNull(reread.getStringPreference(FilterPreferenceKey.ACTIVITY_TYPE_KEY))
        assertEquals(51L, reread.getLongPreference(FilterPreferenceKey.ACTIVITY_USER))
    }
}
