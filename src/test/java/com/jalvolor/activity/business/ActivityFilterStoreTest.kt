package com.jalvolor.activity.business

import analytics.AnalyticsFacade
import androidx.test.core.app.ApplicationProvider
import app.activity3.ActivityDataSource
import app.di2.dataSourceModule
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.GuestRepository
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import id.CoroutineContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import session.Session

/**
 * Job 9.1, the activity list opened filtered (Focus's overdue card, AppNavigator.navigateToDealsFiltered):
 * the ActivityDataSource keeps the chosen time and status in the session's preferences, where the list
 * reads its filter, and puts the rest back to its default: no type, the current user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityFilterStoreTest {
    private val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
    private val di = DI {
        bind<Session>() with singleton { Session(app, 51L, 52L, null) }
        import(dataSourceModule)
    }

    @After fun close() = di.direct.instance<PDRoomDatabase>().close()

    @Test fun storesTimeAndStatusAndResetsTypeAndUser() {
        val prefs = SessionPreferencesImpl(app, 51L, 52L)
        prefs.putObject(FilterPreferenceKey.ACTIVITY_TYPE_KEY, "meeting")
        prefs.putObject(FilterPreferenceKey.ACTIVITY_USER, 7L)
        val dataSource: ActivityDataSource = ActivityFilterStore(
            ActivityRepository(di),
            GuestRepository(di.direct.instance(), di.direct.instance(), CoroutineContextProvider()),
            prefs,
            app.di.direct.instance<AnalyticsFacade>(),
        )

        dataSource.setActivityFilters(2, true)

        val reread = SessionPreferencesImpl(app, 51L, 52L)
        assertEquals(2L, reread.getLongPreference(FilterPreferenceKey.ACTIVITY_TIME))
        assertEquals(true, reread.getBooleanValue(FilterPreferenceKey.ACTIVITY_STATUS, false))
        assertNull(reread.getStringPreference(FilterPreferenceKey.ACTIVITY_TYPE_KEY))
        assertEquals(51L, reread.getLongPreference(FilterPreferenceKey.ACTIVITY_USER))
    }
}
