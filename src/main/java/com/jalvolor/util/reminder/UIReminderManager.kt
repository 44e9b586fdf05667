/*
 * Schedules, shows and cancels reminder notifications for activities. scheduleReminder first
 * clears any earlier alarm and notification for the activity. It then picks a reminder option from
 * session preferences, depending on whether the activity has only a date or a date-time. An exact
 * RTC_WAKEUP alarm is set only when the activity is not done, is assigned to the current user and
 * the reminder lies in the future. showNotification assembles the text from the date, contact,
 * deal and note helpers and posts it under an id derived from the activity's local id, the same id
 * used to cancel it. pendingActivityAlarmsCache is shared by scheduling and cancelling, and it
 * lets cancelAllAlarms reach every activity this instance has scheduled.
 */
package com.jalvolor.util.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.Html
import androidx.core.app.NotificationCompat
import analytics3.CrashReporter
import app.activity5.Activity2 as Activity
import app.relativedate.DateFormatter as DateUtils
import app.datetime.DateTimeInfoVisitor
import app.datetime.resolveDateTime
import app.reminder.ReminderOption
import reminders.DateReminderOption
import reminders.DateTimeReminderOption
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import app.util2.NotificationIcons
import app.util2.createCircleBitmap
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.base.presentation.utils.IconMapper
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.util.DateFormatter as LocaleHelper
import com.jalvolor.util.RelativeTimeFormatter
import com.jalvolor.util.TextHelper
import core.datetime.JalvolorDate
import core.datetime.JalvolorDateTime
import core.datetime.isAfter
import core.datetime.toUtcDate
import java.util.Collections
import java.util.HashSet
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Class responsible for showing reminder notifications of
 * [Activity]
 */
internal class UIReminderManager(override val di: DI) : DIAware {
    private val sharedSessionPrefs: SharedSessionPrefs by instance<SharedSessionPrefs>()
    private val session: SessionTools by instance<SessionTools>()

    /**
     * Holds ids of activities passed to scheduleAlarm, including ones whose exact alarm was
     * skipped or threw. Ids are removed only by cancelReminder, and repeated ids collapse into one
     * entry.
     */
    private val pendingActivityAlarmsCache = Collections.synchronizedSet(HashSet<Long>())

    private val localeHelper: LocaleHelper by instance<LocaleHelper>()

    init {
        // Resetting the shared flag on each construction lets markAlarmLimitReached set it and log
        // again once per manager instance.
        sharedSessionPrefs.alarmSystemExceeded = false
    }

    /**
     * Rebuilds the pending intent for the same activity id so AlarmManager.cancel can match the
     * alarm set in scheduleAlarm; the PendingIntent itself is then cancelled as well.
     */
    private fun cancelAlarm(session: SessionTools, activityLocalId: Long) {
        val alarmIntent = UIReminderReceiver.showActivityNotificationIntent(session, activityLocalId)
        val alarmManager: AlarmManager = session.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(alarmIntent)
        alarmIntent.cancel()
    }

    /**
     * Clears the cache entry, the pending alarm and any shown notification. scheduleReminder calls
     * it before rescheduling, and cancelAllAlarms calls it for every cached id.
     */
    private fun cancelReminder(session: SessionTools, activityLocalId: Long) {
        pendingActivityAlarmsCache.remove(activityLocalId)
        cancelAlarm(session, activityLocalId)
        cancelNotification(session, activityLocalId)
    }

    private fun cancelNotification(session: SessionTools, activityLocalId: Long) {
        val notificationId = toNotificationId(activityLocalId)
        val manager: NotificationManager = session.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(notificationId)
    }

    /**
     * Joins the date text and the summary: both empty gives "", one empty gives the other, for
     * example "10:00" and "" gives "10:00", and both present are combined through the parenthesis
     * string resource.
     */
    private fun buildSubtitle(context: Context, startTimeString: String, associationString: String): String {
        if (!startTimeString.isNotEmpty() && !associationString.isNotEmpty()) {
            return ""
        } else if (!startTimeString.isNotEmpty() || !associationString.isNotEmpty()) {
            return if (!startTimeString.isNotEmpty()) associationString else startTimeString
        } else {
            return context.getString(ResourceIds.parenthesis, startTimeString, associationString)
        }
    }

    /**
     * With a start date-time, shows only the short time when it falls today and is not past, for
     * example "14:30". Otherwise it combines a relative date with that time. Without a date-time
     * it falls back to the formatted start date, or "" when neither exists.
     */
    private fun buildDateText(context: Context, activity: Activity) =
        activity.startDateTime?.let { startDateTime ->
            startDateTime.toUtcDate().let { startDate ->
                localeHelper.formatShortTime(startDate).let { dateTimeShort ->
                    if (DateUtils.isTodayAndNotPast(startDate, true)) {
                        // Date time is on today
                        dateTimeShort
                    } else context.getString(
                        ResourceIds.exp_date_time,
                        RelativeTimeFormatter.formatDate(context, startDate, localeHelper),
                        dateTimeShort
                    )
                }
            }
        }
            ?: run {
                activity.startDate?.let {
                    localeHelper.formatTimestamp(it)
                } ?: ""
            }

    /**
     * Both names present are combined through the parenthesis resource as person then
     * organization; only one present returns that one; neither returns "".
     */
    private fun buildContactText(context: Context, pdActivity: Activity): String {
        val personName = pdActivity.person?.name
        val organizationName = pdActivity.organization?.name

        val isPersonNameBlank = TextHelper.isBlank(personName)
        val isOrganizationNameBlank = TextHelper.isBlank(organizationName)

        if (!isPersonNameBlank && !isOrganizationNameBlank) {
            return context.getString(ResourceIds.parenthesis, personName, organizationName)
        }
        if (!isPersonNameBlank && isOrganizationNameBlank) {
            return requireNotNull(personName)
        }
        if (!isOrganizationNameBlank && isPersonNameBlank) {
            return requireNotNull(organizationName)
        }
        return ""
    }

    /**
     * Puts the contact text first and the deal title second in the parenthesis format; if only one
     * of them is non-blank, that one is returned alone.
     */
    private fun buildSummary(context: Context, pdActivity: Activity): String {
        val dealTitle = pdActivity.deal?.title
        val contactText = buildContactText(context, pdActivity)
        val isDealTitleBlank = TextHelper.isBlank(dealTitle)
        val isContactTextBlank = TextHelper.isBlank(contactText)
        if (isDealTitleBlank && isContactTextBlank) {
            return ""
        }
        return when {
            !isDealTitleBlank && !isContactTextBlank -> context.getString(
                ResourceIds.parenthesis,
                contactText,
                dealTitle
            )
            !isContactTextBlank -> contactText
            else -> dealTitle!!
        }
    }

    /**
     * An activity without a type gets the default activity icon; otherwise the icon resource comes
     * from the type's iconKey and keyString.
     */
    private fun buildLargeIcon(context: Context, activity: Activity): Bitmap? {
        val idIconRes = if (activity.type != null) {
            IconMapper.getImageResourceId(activity.type?.iconKey, activity.type?.keyString)
        } else {
            Icons.ic_activity_default
        }

        return createCircleBitmap(context, idIconRes, null)
    }

    /**
     * Long.toInt keeps the low 32 bits; showNotification and cancelNotification both use this, so
     * they address the same notification.
     */
    private fun toNotificationId(activityLocalId: Long) = activityLocalId.toInt()

    /**
     * Prepare a notification intent
     * at given time
     */
    private fun scheduleAlarm(activityLocalId: Long, atTimeMillis: Long) {
        val alarmManager: AlarmManager = session.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = UIReminderReceiver.showActivityNotificationIntent(session, activityLocalId)
        // The id is cached before the permission check, so cancelAllAlarms still visits activities
        // whose exact alarm was never set.
        pendingActivityAlarmsCache.add(activityLocalId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            // No permission to schedule exact alarm
            return
        }

        try {
            // use exact set method for triggering intent exactly at given time
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, atTimeMillis, alarmIntent)
        } catch (e: RuntimeException) {
            // Any RuntimeException from setExact is logged and treated as the device's alarm limit
            // being reached.
            CrashReporter.logError(e)
            markAlarmLimitReached()
        }
    }

    /**
     * Flag that indicates, that limit of alarms provided by current device, was reached
     */
    private fun markAlarmLimitReached() {
        // Logs only on the first transition to true until the next construction resets the flag.
        if (!sharedSessionPrefs.alarmSystemExceeded) {
            sharedSessionPrefs.alarmSystemExceeded = true
            CrashReporter.logMessage("UIReminderManager", "Alarm limit exceeded")
        }
    }

    fun cancelAllAlarms() {
        // The synchronized set uses itself as its lock, so holding it keeps other threads' adds
        // and removes out. Iterating an ArrayList copy is needed because cancelReminder removes
        // from the set during the loop.
        synchronized(pendingActivityAlarmsCache) {
            for (activityId in ArrayList(pendingActivityAlarmsCache)) {
                cancelReminder(session, activityId)
            }
        }
    }

    /**
     * Removes only the displayed notification; the alarm and the cache entry stay in place.
     */
    fun dismissNotification(activityLocalId: Long) {
        val notificationManager: NotificationManager = session.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(activityLocalId.toInt())
    }

    /**
     * A null activity or a null id does nothing. Because cancellation runs before the checks, an
     * activity that is now done, reassigned or past loses its old reminder and gets no new one.
     */
    fun scheduleReminder(activity: Activity?) {
        activity?.getId()?.let { activityId ->
            cancelReminder(session, activityId)
            // All-day activities read allDayActivityReminderOption and timed ones read
            // activityReminderOption, since each kind has its own option type.
            val reminderOption = resolveDateTime(activity, object : DateTimeInfoVisitor<ReminderOption?> {
                override fun visitDate(date: JalvolorDate, inActivity: Activity): ReminderOption? {
                    return DateReminderOption.fromValue(sharedSessionPrefs.allDayActivityReminderOption)
                }

                override fun visitDateTime(dateTime: JalvolorDateTime, inActivity: Activity): ReminderOption? {
                    return DateTimeReminderOption.fromValue(sharedSessionPrefs.activityReminderOption)
                }
            })
            val reminderDateTime = reminderOption?.getRemindDateTime(activity) //null if option is not existing.
            val isDone = activity.isDone
            val isAssignedToMe = activity.assignedUserId == session.userId
            // The reminder must be strictly after now; a reminder time equal to the current
            // instant is not scheduled.
            val isReminderInFuture = reminderDateTime != null && reminderDateTime!!.isAfter(JalvolorDateTime.now())
            if (!isDone && isAssignedToMe && isReminderInFuture) {
                val activityName = activity?.subject
                val localId = activity.getId()
                val remoteId = activity.getJalvolorId()
                CrashReporter.logMessage(
                    "UIReminderManager",
                    "Process notification for activity name: $activityName, localId: $localId, remoteId: $remoteId, reminderOption: $reminderOption"
                )
                // Remind about default alert notification for activities
                scheduleAlarm(
                    activityId,
                    reminderDateTime!!.timeInMillis
                )
            }
        }
    }

    /**
     * Shows a reminder notification with the details of the given activity
     *
     * @param activity [Activity] that is given notification
     */
    fun showNotification(activity: Activity) {
        // This check runs again when the alarm fires. It uses activity.isActive instead of
        // comparing assignedUserId with the session user, as scheduleReminder does.
        val activityId = activity.getId()
        val isDone = activity.isDone
        val isNotAssignedToMe = !activity.isActive
        if (activityId == null || isDone || isNotAssignedToMe) {
            return
        }
        val context = session.context
        val summary = buildSummary(context, activity)
        val dateText = buildDateText(context, activity)
        val isActivityNoteEmpty = TextHelper.isBlank(activity.note)
        val isSummaryEmpty = TextHelper.isBlank(summary)
        val isDateTextEmpty = TextHelper.isBlank(dateText)
        // Posts to the "ACTIVITY_REMINDERS" channel. Tapping opens the activity detail and
        // auto-cancels the notification, and the action button sends the mark-as-done intent for
        // this id.
        val notificationBuilder = NotificationCompat.Builder(context, "ACTIVITY_REMINDERS")
                .setSmallIcon(NotificationIcons.ic_notification)
                .setLargeIcon(buildLargeIcon(context, activity))
                .setContentTitle(activity.subject)
                .setColor(ColorRes.toolbar_background)
                .setContentText(buildSubtitle(context, dateText, summary))
                .setTicker(activity.subject)
                .setContentIntent(UIReminderReceiver.openDetailIntent(session, activityId))
                .setAutoCancel(true)
                .addAction(
                        Icons.ic_mark_as_done,
                        context.getString(ResourceIds.mark_as_done),
                        UIReminderReceiver.markDoneIntent(session, activityId)
                )

        // For example, date "14:30", summary "Ann (Acme)" and a note give "14:30\nAnn (Acme)\n\n"
        // followed by the note. An empty date still leaves the summary preceded by "\n".
        val content = StringBuilder()
        if (!isDateTextEmpty) {
            content.append(dateText)
        }

        if (!isSummaryEmpty) {
            content.append("\n").append(summary)
        }

        if (!isActivityNoteEmpty) {
            // The HTML note is parsed into a Spanned, and toString later turns it into plain text
            // for the big-text style.
            content.append("\n\n").append(Html.fromHtml(activity.note, Html.FROM_HTML_MODE_LEGACY))
        }

        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(content.toString()))

        val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Reusing the activity's id means a later notification for the same activity replaces the
        // earlier one.
        notificationManager.notify(
                toNotificationId(activityId), // Providing unique id
                notificationBuilder.build()
        )
    }
}
