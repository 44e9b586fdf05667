/*
 * Opens the activity detail screen from many places in the app by forwarding each call to a static
 * entry point of PdActivityDetailActivity. Most methods pass their arguments straight through,
 * some skip the launch when a nullable input is null, and two build an ActivityDetailsArgs for the
 * follow-up editor. The companion holds no state, so calls need no set order. Methods marked
 * @JvmStatic can also be called from Java without going through the companion.
 */
package com.jalvolor.ui.activities.activitydetail

import app.analytics.ActivityDetailAnalyticsArgs
import activity.PdActivity
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import app.activity5.Activity2 as ActivityModel
import core.datetime.JalvolorDateTime
import router.args.ActivityDetailsArgs
import router.args.ItemOpenSource
import app.session.SessionDependencies
import java.util.concurrent.TimeUnit

/**
 * Helper for all other classes who wants to launch [PdActivityDetailActivity] view.
 */
class ActivityDetailLauncher {

    companion object {

        /**
         * Creates a pending intent that opens [PdActivityDetailActivity] for the given id.
         */
        @JvmStatic
          fun pendingIntentForId(session: SessionDependencies, id: Long): PendingIntent {
            // Builds the intent from the session's context, so it needs no Activity and can be
            // created outside the screen stack.
            return PdActivityDetailActivity.createPendingIntent(session.context, id)
        }

        @JvmStatic
        fun pendingIntentForActivity(session: SessionDependencies, activity: ActivityModel): PendingIntent? {
            // Gives null and builds no intent when the model has no id; otherwise the id is
            // widened to Long before the call.
            return activity.id?.let { id -> PdActivityDetailActivity.createActivityPendingIntent(session.context, id.toLong()) }
        }

        @JvmStatic
          fun openLocalActivity(activity: Activity, activityLocalId: Long) {
            PdActivityDetailActivity.startLocal(activity, activityLocalId)
        }

        @JvmStatic
          fun openWithDueDate(context: Activity?, dueDateTimeInMillis: Long?, openedFromContext: String?) {
            // A null due time opens nothing. Otherwise milliseconds are cut down to whole seconds,
            // so 90_500 ms becomes a due time of 90 s and the leftover 500 ms is lost.
            dueDateTimeInMillis?.let {
                PdActivityDetailActivity.startWithDueDate(context as Activity, ItemOpenSource.Manual, JalvolorDateTime.fromSeconds(TimeUnit.MILLISECONDS.toSeconds(it)), openedFromContext)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun openForActivity(activity: Activity, pdActivity: ActivityModel? = null) {
            // With the default null model, for example the one-argument overload made by
            // @JvmOverloads, nothing is opened.
            pdActivity?.let {
                PdActivityDetailActivity.startForActivity(activity, it)
            }
        }

        @JvmStatic
        fun openFromContext(context: Context, activityLocalId: Long) {
            PdActivityDetailActivity.startFromContext(context, activityLocalId)
        }

        @JvmStatic
        @JvmOverloads
        fun openWithTrigger(activity: Activity, trigger: ItemOpenSource, openedFromContext: String? = null) {
            // Passes no local id and sets fromNew, so the screen opens for a new activity; the
            // trigger records where it was opened from.
            PdActivityDetailActivity.startDetail(activity, trigger = trigger, fromNew = true, ctxt = openedFromContext)
        }

        fun openWithAnalytics(activity: Activity, activityLocalId: Long, analyticsArgs: ActivityDetailAnalyticsArgs) {
            // The analytics args supply both the opening context and the lead id.
            PdActivityDetailActivity.startDetail(activity, activityLocalId, ctxt = analyticsArgs.context, leadId = analyticsArgs.leadId)
        }

        /** The calendar's "add" button: a new activity due at the given time (as [openWithDueDate]). */
        fun newDetailActivityIntent(activity: Activity, dueDateTimeInMillis: Long, openedFromContext: String) =
            openWithDueDate(activity, dueDateTimeInMillis, openedFromContext)

        /** The calendar's agenda item: the activity's details (as [openWithSource]). */
        fun newEditActivityIntent(activity: Activity, activityLocalId: Long, openedFromContext: String) =
            openWithSource(activity, activityLocalId, openedFromContext)

        @JvmStatic
        fun openWithSource(activity: Activity, activityLocalId: Long, openedFromContext: String) {
            PdActivityDetailActivity.startDetail(activity, activityLocalId, ctxt = openedFromContext)
        }

        @JvmStatic
        @JvmOverloads
        fun openWithLinks(
            activity: Activity,
            dealId: Long? = null,
            orgId: Long? = null,
            personId: Long? = null,
            leadLocalId: Long? = null,
            leadRemoteId: String? = null,
            openedFromContext: String? = null,
            resultCode: Int? = null
        ) {
            // Arguments are passed by position, so their order must match the parameter order of
            // startWithLinks.
            PdActivityDetailActivity.startWithLinks(activity, dealId, orgId, personId, leadLocalId, leadRemoteId, openedFromContext, resultCode)
        }

        /**
         * After an activity is marked done outside the app (the reminder's action), opens the
         * editor for its follow-up activity.
         */
        @JvmStatic
        fun onActivityMarkedDone(context: Context, activityLocalId: Long) {
            // Opens the follow-up editor: followUpFlag together with previousActivityId points to
            // the activity just marked done, and the trigger and context mark it as coming from a
            // notification.
            PdActivityDetailActivity.startWithArgs(
                context,
                ActivityDetailsArgs(
                    trigger = ItemOpenSource.Notification,
                    openedFromContext = "notification",
                    followUpFlag = true,
                    previousActivityId = activityLocalId,
                )
            )
        }

        /**
         * Opens the editor for a follow-up of [pdActivity] (the call summary's follow-up switch).
         */
        @JvmStatic
        fun startFollowUp(activity: Activity, pdActivity: PdActivity) {
            // Same follow-up setup as onActivityMarkedDone, except the trigger is Manual and the
            // previous id comes from pdActivity.getId().
            PdActivityDetailActivity.startWithArgs(
                activity,
                ActivityDetailsArgs(
                    trigger = ItemOpenSource.Manual,
                    openedFromContext = "call summary",
                    followUpFlag = true,
                    previousActivityId = pdActivity.getId(),
                )
            )
        }

        @JvmStatic
        fun openWithArgs(context: Context, args: ActivityDetailsArgs) {
            // For callers that have already built the full args.
            PdActivityDetailActivity.startWithArgs(context, args)
        }
    }

}
