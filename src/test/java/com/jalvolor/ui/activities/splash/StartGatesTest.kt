package com.jalvolor.ui.activities.splash

import android.Manifest
import android.provider.Settings
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.FeatureType
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.UsageCapRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.repositories.workers.UserSelfWorker
import androidx.work.WorkManager
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.kodein.di.direct
import org.kodein.di.instance
import session.Session

/**
 * The branches of the start page that the splash takes for a signed-in user (job 0.3), and the
 * update gates that the remote config's values set (jobs 2.7, 2.8): each value is published on the
 * Remote Config stand-in's template, as the console would, and the splash fetches it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class StartGatesTest {
    @get:Rule val standIn = StandInSessionRule()
    private lateinit var app: StartedJalvolorApp
    private val published = mutableListOf<String>()
    private lateinit var session: Session

    @Before fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        StartedJalvolorApp.installPlayServices(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        WorkManagerTestInitHelper.initializeTestWorkManager(app, androidx.work.Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        session = standIn.login()
    }

    @After fun unpublish() = published.forEach { FirebaseRemoteConfig.publish(it, "false") }

    private fun publish(key: String, value: String = "true") {
        published += key
        FirebaseRemoteConfig.publish(key, value)
    }

    /** Starts the app from the launcher; the screens it starts, once one is. */
    private fun startFromLauncher(): List<String> {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val started = mutableListOf<String>()
        standIn.waitFor { started += standIn.startedScreens(); started.isNotEmpty() }
        return started
    }

    /** Job 0.3: notifications not yet allowed (Android 13+) get the permission screen before Focus. */
    @Test fun `the start asks for notifications first`() {
        val started = startFromLauncher()
        assertTrue(started.toString(), "NotificationPermissionsActivity" in started)
    }

    /** Job 0.3: the OS-unsupported notice, which the remote config turns on, comes before every other page. */
    @Test fun `an unsupported OS gets the notice`() {
        publish("android_os_version_not_supported_message")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue("SingleImageWhatsNewActivity" in startFromLauncher())
    }

    /** Job 2.7: the hard forced update stops the start on the update screen. */
    @Test fun `a forced update stops the start`() {
        publish("android_forced_update_hard")
        val started = startFromLauncher()
        assertTrue(started.toString(), "ForcedUpdateActivity" in started)
        assertFalse("Focus" in started)
    }

    /** Job 2.8: the soft update is offered over the shell the start opens. */
    @Test fun `a soft update is offered`() {
        publish("android_forced_update_soft")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var started: android.content.Intent? = null
        standIn.waitFor { started = started ?: shadowOf(app).nextStartedActivity; started != null }
        Robolectric.buildActivity(ComposeNavigationActivity::class.java, started).create()

        assertTrue("SoftUpdateActivity" in standIn.startedScreens())
    }

    /**
     * Job 2.6: once an admin moved the user to another visibility group, the user-self refresh that
     * its push schedules marks the change, and the next start shows the notice instead of the app.
     */
    @Test fun `a changed visibility group stops the start`() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val refreshUserSelf = {
            app.di.direct.instance<SyncScheduler>().scheduleUserSelfSync(session.id)
            standIn.waitFor { WorkManager.getInstance(app).getWorkInfosByTag(UserSelfWorker::class.java.name).get().all { it.state.isFinished } }
        }
        refreshUserSelf() // the user's role as an earlier refresh stored it
        standIn.client.update("users", session.userId, JsonObject().apply { addProperty("role_id", 2) })
        refreshUserSelf()

        assertTrue("VisibilityGroupLoginErrorActivity" in startFromLauncher())
    }

    /**
     * Job 2.9: with deal capping on, the start stores the company's deal cap as the server counts it
     * (reached here); a deal then created while the phone is offline gets the offline capping dialog
     * over the shell.
     */
    @Test fun `a deal created offline over the cap gets the capping dialog`() {
        publish("android_enable_deal_capping")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        standIn.client.create("deals", JsonObject().apply { addProperty("title", "Northwind fleet renewal") })
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var shell: android.content.Intent? = null
        standIn.waitFor { shell = shell ?: shadowOf(app).nextStartedActivity; shell != null }
        val caps = app.di.direct.instance<UsageCapRepository>()
        standIn.waitFor { runBlocking(Dispatchers.IO) { caps.getUsageCap(FeatureType.DEAL)?.isCapReached() == true } }

        standIn.server.stop() // the phone has no network: the new deal's change waits
        runBlocking(Dispatchers.IO) {
            app.di.direct.instance<DealRepository>().updateEntity(Deal(ModelData(null, null), title = "Harbour cranes", value = 0.0,
                status = DealStatus.OPEN, labelIds = null, undoneActivitiesCount = 0, visibleTo = 3))
        }
        val screen = Robolectric.buildActivity(ComposeNavigationActivity::class.java, shell).setup().get()
        standIn.waitFor { screen.supportFragmentManager.findFragmentByTag("feature_cap_offline") != null }
    }
}
