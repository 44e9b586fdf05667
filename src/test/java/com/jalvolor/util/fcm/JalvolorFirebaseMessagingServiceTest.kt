package com.jalvolor.util.fcm

import com.jalvolor.StartedJalvolorApp
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.data.repository.DealRepository as DealLocal
import android.Manifest
import android.content.Context
import app.i18n.LocaleManager
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.ui.activities.splash.SplashViewModel
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.repositories.workers.UserSelfWorker
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.ui.activities.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class JalvolorFirebaseMessagingServiceTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app = ApplicationProvider.getApplicationContext<JalvolorApp>()

    /** A push as FCM hands it to the service: its notification part and its data map. */
    private fun receive(vararg data: Pair<String, String>) {
        val service = Robolectric.setupService(JalvolorFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "Deal won", "gcm.n.body" to "Harbor cranes", *data)))
    }

    private fun posted(): Notification =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

    private fun dealPush(remoteId: Long) =
        arrayOf("notificationType" to "deal_won", "objectType" to "deal", "objectId" to "$remoteId", "companyId" to "1")

    /**
     * Job 20.1: a deal push posts a system notification with the push's title and text, which opens
     * SplashActivity with the push's fields as extras.
     */
    @Test
    fun dealPushPostsANotificationThatOpensTheSplash() {
        receive(*dealPush(77))

        val notification = posted()
        assertEquals("Deal won", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Harbor cranes", notification.extras.getString(Notification.EXTRA_TEXT))
        val opens: Intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component?.className)
        assertEquals("deal", opens.getStringExtra("objectType"))
        assertEquals("77", opens.getStringExtra("objectId"))
        assertEquals("1", opens.getStringExtra("companyId"))
    }

    /**
     * Job 20.4: the notification's extras, as SplashActivity reads them (objectType, objectId), resolve
     * to the local id of the deal, fetched from the server and stored: the splash is started with the
     * notification's intent and its view model (from the splash's own factory) is asked as the splash
     * asks it (navigateToObject).
     */
    @Test
    fun notificationExtrasResolveTheStoredDeal() {
        val remoteId = standIn.client.create("deals", JsonObject().apply { addProperty("title", "Harbor cranes") })
            .get("id").asLong
        val session = standIn.login()
        StartedJalvolorApp.installPlayServices(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        receive(*dealPush(remoteId))
        val extras = shadowOf(posted().contentIntent).savedIntent

        val splash = Robolectric.buildActivity(SplashActivity::class.java, extras).setup().get()
        val viewModel = ViewModelProvider(splash, splash.di.direct.instance<KodeinViewModelFactory>())[SplashViewModel::class.java]
        viewModel.navigateToObject(extras.getStringExtra("objectId")?.toLong(), null, extras.getStringExtra("objectType"), null, null)

        standIn.waitFor { viewModel.observeIds().value != null }
        val localId = runBlocking(Dispatchers.IO) { session.di.direct.instance<DealLocal>().findByJalvolorId(remoteId)?.localId }
        assertEquals(localId to null, viewModel.observeIds().value)
    }

    /**
     * Job 20.2: a silent permissionChanged push for the app-access topic schedules the user-self
     * sync (UserSelfWorker) and posts no notification; a fieldsChanged push that arrives while the
     * app is in the background only marks the custom fields for the next launch.
     */
    @Test
    fun silentPushesScheduleTheirResync() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        standIn.login()
        val service = Robolectric.setupService(JalvolorFirebaseMessagingService::class.java)

        service.onMessageReceived(RemoteMessage(bundleOf("messageType" to "permissionChanged", "topicName" to "domain-events.app-access", "companyId" to "1")))
        service.onMessageReceived(RemoteMessage(bundleOf("messageType" to "fieldsChanged", "topicName" to "domain-events.field-raw", "companyId" to "1")))

        val works = WorkManager.getInstance(app).getWorkInfosByTag(UserSelfWorker::class.java.name).get()
        assertEquals(1, works.size)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        assertTrue(app.di.direct.instance<FeatureFlagStore>().customFieldsHaveChangedInBackend)
    }

    /**
     * Job 20.3: a token refresh handed to the messaging service registers the device on the
     * stand-in (POST mobile-dm/devices: its installation id, the new token, the app's locale) and
     * then sends its permissions.
     */
    @Test
    fun tokenRefreshRegistersTheDevice() {
        standIn.login()
        // The installation id, as the app's start stores it once FCM has issued a first token
        // (Google Play services' part, which Robolectric lacks).
        app.getSharedPreferences("mobile_devices_util", Context.MODE_PRIVATE).edit().putString("device_id", "robolectric-udid").commit()
        Robolectric.setupService(JalvolorFirebaseMessagingService::class.java).onNewToken("fresh-token")

        standIn.waitFor { standIn.server.store.all("devices").any { it.has("permissions") } }
        val device = standIn.server.store.all("devices").single()
        assertEquals("robolectric-udid", device.get("udid").asString)
        assertEquals("fresh-token", device.get("push_token").asString)
        assertEquals(LocaleManager.getCurrentLocale().toLanguageTag(), device.get("locale").asString)
    }
}
