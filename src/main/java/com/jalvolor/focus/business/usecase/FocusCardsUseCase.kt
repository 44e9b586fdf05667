/*
 * Builds the ordered list of home-screen focus cards. getFocusCards hands each candidate card to
 * addIfMatching together with a predicate, and each predicate is one of the private checks below.
 * The checks read trial status, feature-flag and session preferences, remote config, device
 * manufacturer, notification permission and the focus repository's activities. The order of the
 * calls sets the order of the cards in the list.
 */
package com.jalvolor.focus.business.usecase

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.utils.RecentItemsProvider
import com.jalvolor.utils.addIfMatching
import focus.FocusCardSource
import focus.FocusRepository
import app.home.HomeCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.activity5.Activity2
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import remoteconfig.RemoteConfig
import java.util.Locale

class FocusCardsUseCase(override val di: DI) : FocusCardSource, DIAware {
    private val useCase: RecentItemsProvider by instance()
    private val focusUseCase: FocusRepository by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val userSelfStorageHelper: SelfStorage by instance()
    private val sharedSessionPrefs: FeatureFlagStore by instance()
    private val appContext: Context by instance()


    /**
     * Keys counted by hasAtLeastTwoActions; recent items ["schedule_activity_action",
     * "drag_and_drop_deals_action", "x"] match two of them.
     */
    private val actionKeys = listOf("add_deal_or_contact_action", "schedule_activity_action", "has_synced_email_action", "drag_and_drop_deals_action")

    /**
     * findUpcomingMeeting always runs, even when activityCardDismissed is true, because the
     * dismissal is checked only in the card's predicate; without a meeting no TakeNotesCard is
     * offered.
     */
    override suspend fun getFocusCards(activityCardDismissed: Boolean): List<HomeCard> = mutableListOf<HomeCard>().apply {
        // Actions card first
        addIfMatching(
            HomeCard.FinishOnboardingCard(),
            predicate = { shouldShowActionsCard() }
        )

        // Forced update card
        addIfMatching(
            HomeCard.UpdateCard(),
            predicate = { isForcedUpdateSoft() }
        )

        // Xiaomi card
        addIfMatching(
            HomeCard.XiaomiCard(),
            predicate = { shouldShowXiaomiFocusCard() }
        )

        // Meeting card, unless it was dismissed
        findUpcomingMeeting()?.let {
            addIfMatching(
                HomeCard.TakeNotesCard(it),
                predicate = { !activityCardDismissed },
            )
        }

        // Notification permission card
        addIfMatching(
            HomeCard.NotificationPermissionCard(),
            predicate = { isNotificationPermissionMissing() }
        )

        // Feedback card
        addIfMatching(
            HomeCard.FeedbackCard(),
            predicate = { isReminderEligible() }
        )
    }

    /**
     * True only for trial companies whose recent items hold fewer than two action keys. The &&
     * short-circuits, so the IO fetch is skipped when the company is not on trial.
     */
    private suspend fun shouldShowActionsCard(): Boolean {
        val isCompanyOnTrial = userSelfStorageHelper.isCompanyInTrial()
        return isCompanyOnTrial && !withContext(Dispatchers.IO) { useCase.getRecentItems() }
            .hasAtLeastTwoActions()
    }

    /**
     * Returns true if response contains at least two actions
     */
    private fun List<String>?.hasAtLeastTwoActions() = this?.intersect(actionKeys)?.size?.let {
        // A null list falls through to false. intersect removes duplicates, so a key that repeats
        // counts once.
        it >= 2
    } ?: false

    /**
     * False below API 33, and also whenever any call logging is enabled, even if the permission is
     * missing.
     */
    private fun isNotificationPermissionMissing(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && // Permission is needed only Android 13 or above
            ContextCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
            !sharedSessionPrefs.isAnyCallLoggingEnabled
    }

    /**
     * All four conditions must hold. For example, session counter 7, dismiss counter 1 and not on
     * trial give true, while a dismiss counter of 2 gives false.
     */
    private fun isReminderEligible(): Boolean {
        val selfStorage = di.direct.instance<SelfStorage>()

        return sharedSessionPrefs.shouldShowFeedbackCard &&
            sharedSessionPrefs.feedbackSessionCounter >= 7 &&
            sharedSessionPrefs.feedbackDismissCounter < 2 && // fewer than 2 app launches
            !selfStorage.isCompanyInTrial() // exclude trial accounts
    }

    private suspend fun findUpcomingMeeting(): Activity2? {
        val activities = focusUseCase.loadActivities(2)
        val dismissedIds: List<Long> = focusUseCase.getActivityIds()
        val meetingNoteLimit: Int = focusUseCase.getCounter()
        // Among the activities that pass the filter, returns the one with the latest start, or
        // null if none pass.
        return activities
            .filter { activity ->
                val isActivityTypeMeeting = !activity.isDone &&
                    activity.note == null && // Skip if meeting already has a note
                    activity.person != null && // Skip if meeting does not have an associated contact
                    activity.type?.keyString == "meeting"

                // Null start times count as 0 and are rejected. The end may be up to 10800 seconds
                // in the past: with now=100000, end=90000 passes (100800), but end=89000 fails
                // (99800). A counter above 3 rejects every activity.
                activity.activityStartInSeconds.let { it ?: 0L } > 0L &&
                    activity.activityStartInSeconds.let { it ?: 0L } < (System.currentTimeMillis() / 1000) &&
                    activity.endTimeInSeconds > 0L &&
                    (activity.endTimeInSeconds + 10800) > (System.currentTimeMillis() / 1000) &&
                    !dismissedIds.contains(activity.id) &&
                    meetingNoteLimit <= 3 &&
                    isActivityTypeMeeting
            }
            .maxByOrNull { it.activityStartInSeconds.let { timestamp -> timestamp ?: 0L } }
    }

    private suspend fun isForcedUpdateSoft(): Boolean {
        // Result comes straight from the remote-config flag.
        return remoteConfig.isEnabled("android_forced_update_soft")
    }

    private fun shouldShowXiaomiFocusCard(): Boolean {
        val isLoggedIn = sharedSessionPrefs.authenticatedUserId != null
        // Lowercasing both sides makes the manufacturer match ignore case. The preference defaults
        // to true, so the card shows until that key is stored as false.
        val isXiaomiDevice = Build.MANUFACTURER.lowercase(Locale.getDefault()) == "xiaomi"
        val showXiaomiCard = appContext.getSharedPreferences("XIAOMI_SHOW_FOCUS_CARD_FILE", Context.MODE_PRIVATE)
            .getBoolean("XIAOMI_SHOW_FOCUS_CARD_KEY", true)

        return isXiaomiDevice && showXiaomiCard && isLoggedIn
    }
}
