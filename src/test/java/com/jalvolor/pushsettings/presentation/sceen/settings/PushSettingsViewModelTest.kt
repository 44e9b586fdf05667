package com.jalvolor.pushsettings.presentation.sceen.settings

import com.jalvolor.StartedJalvolorApp
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import api2.TaggedServiceFactory
import app.auth.error.ApiErrorType
import app.devices.DeviceApi
import app.i18n.LocaleManager
import app.notifications2.SharedPreferencesNotificationSettings
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.base.presentation.MoreButton
import com.jalvolor.implementations.utils.MobileDevicesUtil
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.NotificationType2
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.pushsettings.business.data.source.remote.api.PushSettingsRemoteSourceImpl
import id.CoroutineContextProvider
import initargs.putInitArgs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pushsettingsrequest.PushSettingsRequestMapper
import pushusecase.PushSettingsUseCase
import router.args.PushNotificationSettingsInitArgs
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 20.7 (push-notification settings): turning a setting off stores it on the device and sends
 * the device's permissions and all its settings (the one turned off as 0) to
 * POST mobile-dm/devices/{udid}/permissions and .../notification-settings of the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PushSettingsViewModelTest {

    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun turningASettingOffSendsItWithThePermissions() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = standIn.login()
        // The device as the app registers it at start (job 20.3).
        app.getSharedPreferences("mobile_devices_util", Context.MODE_PRIVATE).edit()
            .putString("device_id", "robolectric-udid").commit()
        // The device API is built from the signed-in session's container, with the DEFAULT error
        // tag.
        val deviceApi = session.di.direct.instance<TaggedServiceFactory>(tag = ApiErrorType.DEFAULT)
            .createService(DeviceApi::class.java)
        val settingsApi = PushSettingsUseCase(PushSettingsRemoteSourceImpl(deviceApi, PushSettingsRequestMapper()))
        // The device is registered under the same udid written to preferences above, so the server
        // holds one device record; the later single() calls fail if there is none or more than
        // one.
        runBlocking { settingsApi.registerDevice("robolectric-udid", "en-US", "push-token") }

        val store = SharedPreferencesNotificationSettings(app)
        // The view model gets the same preference-backed store that the last assertion reads, so
        // the stored off value can be checked after the call.
        val viewModel = PushSettingsViewModel(
            CoroutineContextProvider(), store, settingsApi, session.di.direct.instance(), LocaleManager, MobileDevicesUtil,
        )
        // The server's push_enabled is later expected to be true, and it comes from this
        // permissions model.
        viewModel.setNotificationEnabled(NotificationType2.DEAL_OWNED, false, PushPermissionsModel(true, false, null))

        // The loop waits up to 60 seconds. Each round it idles the main looper so that posted work
        // runs, and it stops once the device record has notification-settings. On timeout the loop
        // just ends, and the assertions below fail.
        val deadline = System.currentTimeMillis() + 60_000
        while (standIn.server.store.all("devices").single().get("notification-settings") == null &&
            System.currentTimeMillis() < deadline
        ) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val device = standIn.server.store.all("devices").single()
        val settings = device.getAsJsonObject("notification-settings").getAsJsonObject("settings")
        // The setting turned off arrives as 0, while new_comment, which was never touched, arrives
        // as 1. This shows that all settings are sent, not only the changed one.
        assertEquals(0, settings.get("deal_owned").asInt)
        assertEquals(1, settings.get("new_comment").asInt)
        assertTrue(device.getAsJsonObject("permissions").get("push_enabled").asBoolean)
        assertEquals(false, store.isSettingEnabled(NotificationType2.DEAL_OWNED))
    }

    @Test
    fun openingTheScreenWithAToggleOnSendsNothingUntilTheUserTogglesIt() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val intent = Intent(app, PushNotificationSettingActivity::class.java)
            .apply { putInitArgs(PushNotificationSettingsInitArgs(AnalyticsEntityType.MENTIONS_AND_COMMENTS, true, false)) }
        val screen = Robolectric.buildActivity(PushNotificationSettingActivity::class.java, intent).setup().get()
        // The first toggle is the one whose state the test reads against NOTE_NEW_MENTION.
        val mentions = screen.findViewById<MoreButton>(R.id.firstToggle).binding.toggleSwitch
        val store = SharedPreferencesNotificationSettings(app)
        val stored = app.getSharedPreferences("push_notification_settings", Context.MODE_PRIVATE)

        assertTrue(mentions.isChecked)
        // The toggle shows as on although no key for the mention setting is stored under its enum
        // name, and no activity was started. Opening the screen therefore writes nothing.
        assertFalse(stored.contains(NotificationType2.NOTE_NEW_MENTION.toString()))
        assertNull(shadowOf(screen).nextStartedActivity)
        // Only the user's click stores the setting, and it stores it as off.
        mentions.performClick()
        assertEquals(false, store.isSettingEnabled(NotificationType2.NOTE_NEW_MENTION))
    }
}
