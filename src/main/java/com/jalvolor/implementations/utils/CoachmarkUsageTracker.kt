/*
 * Records, per coachmark dialog, whether it has been seen, and reports coachmark actions to
 * analytics. The seen flag lives in a private preferences file keyed by the dialog's nameKey.
 * Showing or cancelling a dialog sets the flag, while a plain dismissal only logs an event.
 */
package com.jalvolor.implementations.utils

import android.content.Context
import analytics.AnalyticsFacade
import com.jalvolor.utils.DialogCallback
import featureusage.FeatureUsagePreferences
import coachmark.CoachmarkDialog

class CoachmarkUsageTracker(
    private val analyticsManager: AnalyticsFacade,
) : DialogCallback {

    private fun getUsagePrefs(context: Context) =
        context.getSharedPreferences("jalvolor_coachmark_usage_prefs", Context.MODE_PRIVATE)

    private fun wasDialogShown(context: Context, dialog: CoachmarkDialog) =
        getUsagePrefs(context).getBoolean(dialog.nameKey, false)

    private fun saveDialogShown(context: Context, dialog: CoachmarkDialog) {
        getUsagePrefs(context).edit().putBoolean(dialog.nameKey, true).apply()
    }

    override fun onDialogShown(context: Context, dialog: CoachmarkDialog) {
        analyticsManager.coachmarkAnalytics().trackCoachmarkAction(dialog.nameKey, dialog.action)
        saveDialogShown(context, dialog)
    }

    /**
     * True only while the dialog has no seen flag and its feature is still unused. Once either of
     * those changes, this stays false.
     */
    override fun shouldDismissDialog(context: Context, dialog: CoachmarkDialog) =
        !wasDialogShown(context, dialog) &&
            !FeatureUsagePreferences.hasUsedFeature(context, dialog.feature)

    override fun onDialogDismissed(dialog: CoachmarkDialog) {
        analyticsManager.coachmarkAnalytics().trackCoachmarkEvent(dialog.nameKey)
    }

    /**
     * Logs the fixed action "dismiss" instead of dialog.action, and marks the dialog seen just as
     * onDialogShown does.
     */
    override fun onDialogCancelled(context: Context, dialog: CoachmarkDialog) {
        analyticsManager.coachmarkAnalytics().trackCoachmarkAction(dialog.nameKey, "dismiss")
        saveDialogShown(context, dialog)
    }
}
