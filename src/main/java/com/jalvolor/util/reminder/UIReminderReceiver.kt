/*
 * Handles reminder broadcasts for a locally stored activity and builds the PendingIntents that
 * trigger them. The companion's builders put the activity's local id into both the data URI and an
 * extra, along with the session id. onReceive reads these back and resolves the session, sending
 * the user to login if none is found. It then loads the activity on the IO dispatcher and acts on
 * the intent action: show a notification, open the detail screen, or mark the activity done and
 * dismiss its notification.
 */
package com.jalvolor.util.reminder

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.kodein.di.android.closestDI
import app.activity5.Activity2 as Activity
import app.session.SessionDependencies
import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.ui.activities.activitydetail.ActivityDetailLauncher
import com.jalvolor.ui.activities.activitydetail.PdActivityDetailActivity
import com.jalvolor.ui.activities.login.LoginActivity
import analytics3.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import router.args.ActivityDetailsArgs
import router.args.ItemOpenSource

class UIReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without an action stop here. An action matching none of the branches below
        // still loads the activity but does nothing with it.
        if (intent.action.isNullOrEmpty()) {
            return
        }

        val sessionId = intent.getStringExtra("SESSION_ID")
        // A missing extra yields -1, which is looked up like any other id. A branch runs only if
        // the lookup returns an activity.
        val activitySqlId = intent.getLongExtra("ACTIVITY_ID", -1)

        // A receiver's context is not an Activity, so the login screen needs
        // FLAG_ACTIVITY_NEW_TASK to start.
        val session = JalvolorApp.getSessionManager().findSession(sessionId) ?: run {
            context.startActivity(
                LoginActivity.newIntent(context)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return
        }

        val di: DI by closestDI { context.applicationContext }
        val reminderManager: UIReminderManager = di.direct.instance()
        val pdActivityRepo: ActivityRepository = di.direct.instance()

        // The repository lookup and the mark-done writes run on IO. Notification and launch calls
        // switch to Main.
        launchWithDefaultHandler(CoroutineScope(Dispatchers.IO)) {
            pdActivityRepo.getActivityByLocalId(activitySqlId)?.let { activity ->
                when (intent.action) {
                    "SHOW_ACTIVITY_NOTIFICATION" -> {
                        withContext(Dispatchers.Main) {
                            reminderManager.showNotification(activity)
                        }
                    }

                    "OPEN_ACTIVITY_FROM_NOTIFICATION" -> {
                        withContext(Dispatchers.Main) {
                            callShowNotification(session, activity)
                        }
                    }

                    "MARK_ACTIVIY_AS_DONE" -> {
                        // Dismissal follows the repository writes. It still happens when
                        // updateActivityLocal returns false, but not if a write throws.
                        callHandleMarkDone(context, activity)
                        reminderManager.dismissNotification(activitySqlId)
                    }
                }
            }
        }
    }

    private fun callShowNotification(session: SessionDependencies, activity: Activity) {
        try {
            // A null PendingIntent means nothing is sent. If the PendingIntent was cancelled,
            // send() throws, and the exception is logged instead of rethrown.
            ActivityDetailLauncher.pendingIntentForActivity(session, activity)?.send()
        } catch (canceledException: PendingIntent.CanceledException) {
            CrashReporter.logError(canceledException)
        }
    }

    private suspend fun callHandleMarkDone(context: Context, activity: Activity) {
        // The flag is set first, so both repository calls below receive the activity already
        // marked done.
        activity.isDone = true

        val di: DI by closestDI { context.applicationContext }
        val activityRepository: ActivityRepository = di.direct.instance()
        activityRepository.markActivityDone(activity)

        // Only report the change when the local update went through
        if (activityRepository.updateActivityLocal(activity)) {
            // getId()!! throws if the activity has no id at this point.
            ActivityDetailLauncher.onActivityMarkedDone(context, activity.getId()!!)
        }
    }

    companion object ReminderIntents {

        /**
         * Targets this receiver explicitly through its component, so only this class gets the
         * broadcast.
         */
        private fun buildBroadcast(
            session: SessionDependencies,
            activitySqlId: Long,
            action: String,
            requestCode: Int
        ): PendingIntent {
            val context = session.context
            // PendingIntent matching compares the data URI but not the extras. The id URI
            // therefore gives each activity its own PendingIntent. For example, ids 5 and 7 stay
            // distinct, while two requests for id 5 with the same action share one. With
            // FLAG_UPDATE_CURRENT, the shared one has its extras replaced by the newest.
            val activityAsUri = Uri.parse(activitySqlId.toString())
            val intent = Intent(action, activityAsUri).apply {
                component = ComponentName(context, UIReminderReceiver::class.java)
                putExtra("SESSION_ID", session.sessionId)
                putExtra("ACTIVITY_ID", activitySqlId)
            }
            return PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun showActivityNotificationIntent(
            session: SessionDependencies,
            activitySqlId: Long
        ): PendingIntent {
            // Request code 0 here and 1 in markDoneIntent, together with the different actions,
            // keep the two PendingIntents for one activity separate.
            return buildBroadcast(
                session,
                activitySqlId,
                "SHOW_ACTIVITY_NOTIFICATION",
                0
            )
        }

        fun markDoneIntent(
            session: SessionDependencies,
            activitySqlId: Long
        ): PendingIntent {
            return buildBroadcast(
                session,
                activitySqlId,
                "MARK_ACTIVIY_AS_DONE",
                1
            )
        }

        fun openDetailIntent(
            session: SessionDependencies,
            activitySqlId: Long
        ): PendingIntent {
            val context = session.context
            val intent = Intent(context, PdActivityDetailActivity::class.java).apply {
                // As in buildBroadcast, the id as data URI keeps each activity's PendingIntent apart.
                data = Uri.parse(activitySqlId.toString())
                val args = ActivityDetailsArgs(
                    activityLocalId = activitySqlId,
                    trigger = ItemOpenSource.Notification,
                    openedFromContext = "notification",
                    reminderNotification = true
                )
                putExtra(".init.args", args)
            }
            // Adds the detail screen's declared parent stack, so Back leads into the app instead
            // of exiting. Request code 2 keeps this PendingIntent apart from the two broadcast
            // ones.
            return TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(
                    2,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
        }
    }
}
