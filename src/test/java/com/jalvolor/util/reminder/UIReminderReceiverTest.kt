package com.jalvolor.util.reminder

import com.jalvolor.StartedJalvolorApp
import activity.PdActivity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.data.repository.ActivityRepository as ActivityLocal
import com.jalvolor.JalvolorApp
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.ui.activities.activitydetail.PdActivityDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import reminders.DateTimeReminderOption
import router.args.ActivityDetailsArgs

/**
 * Job 9.9: the reminder alarm's broadcast (SHOW_ACTIVITY_NOTIFICATION, as UIReminderReceiver builds it for
 * the alarm) for a stored activity of the session posts the reminder notification with the activity's
 * subject; OPEN_ACTIVITY_FROM_NOTIFICATION opens the activity editor on that activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class UIReminderReceiverTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app = ApplicationProvider.getApplicationContext<JalvolorApp>()

    @Test
    fun reminderPostsTheNotificationAndOpensTheEditor() {
        val session = standIn.login()
        val call = PdActivity(ModelData(null, 501L, 0), subject = "Call Mari", isActive = true, assignedUserId = session.userId)
        // call.id is read after this store; the !! below fails the test if storing left it null.
        runBlocking(Dispatchers.IO) { session.di.direct.instance<ActivityLocal>().markActivityAsSynced(call) }
        val localId = call.id!!

        val alarm = shadowOf(UIReminderReceiver.showActivityNotificationIntent(session, localId)).savedIntent
        UIReminderReceiver().onReceive(app, alarm)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        standIn.waitFor { notifications.allNotifications.isNotEmpty() }
        assertEquals("Call Mari", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))

        // Copying the alarm intent keeps its extras and changes only the action.
        UIReminderReceiver().onReceive(app, Intent(alarm).setAction("OPEN_ACTIVITY_FROM_NOTIFICATION"))

        var opened: Intent? = null
        standIn.waitFor { opened = opened ?: shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(PdActivityDetailActivity::class.java.name, opened!!.component?.className)
        @Suppress("DEPRECATION")
        assertEquals(localId, opened!!.getParcelableExtra<ActivityDetailsArgs>(".init.args")?.activityLocalId)
    }

    @Test
    fun aNewActivityGetsItsReminderUnderTheIdItIsSavedWith() {
        val session = standIn.login()
        session.di.direct.instance<FeatureFlagStore>().activityReminderOption = DateTimeReminderOption.AT_START.ordinal
        // ShadowAlarmManager is told that exact alarms may be scheduled, so scheduling is not
        // refused for lack of that permission.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // The start time is in seconds and one hour after now, so an at-start reminder falls in
        // the future.
        val call = PdActivity(ModelData(null), subject = "Call Mari", isActive = true, assignedUserId = session.userId,
            activityStartInSeconds = System.currentTimeMillis() / 1000 + 3600)
        val localId = runBlocking(Dispatchers.IO) { session.di.direct.instance<ActivityLocal>().saveActivityAndGetId(call) }

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // Alarms without an ACTIVITY_ID extra map to -1, which a saved id is not expected to
        // equal.
        assertTrue(localId in alarms.map { shadowOf(it.operation).savedIntent.getLongExtra("ACTIVITY_ID", -1) })
    }

    @Test
    fun eachReminderNotificationOpensItsOwnActivity() {
        val session = standIn.login()
        val first = shadowOf(UIReminderReceiver.openDetailIntent(session, 11L))
        // The second intent is only built, not kept; building it must not change what the first
        // one carries.
        UIReminderReceiver.openDetailIntent(session, 12L)

        @Suppress("DEPRECATION")
        assertEquals(11L, first.savedIntent.getParcelableExtra<ActivityDetailsArgs>(".init.args")?.activityLocalId)
    }
}
