/*
 * Builds a home-screen counters widget from a home section's JSON settings. Each enabled flag adds
 * one counter section whose count flow starts at once and is shared in the caller's scope,
 * replaying its latest value. Sections are added in a fixed order: sync, email, mentions, leads,
 * nearby, insights. Their counts are summed into one flow, and the widget's visibility flag
 * depends on the sections' own flags.
 */
package com.jalvolor.focus.business.usecase

import androidx.lifecycle.asFlow
import com.google.gson.Gson
import com.jalvolor.models.HomeSection
import com.jalvolor.models.QuickActionSettings
import com.jalvolor.repositories.NetworkErrorRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.utils.fromJsonOrNull
import app.home.NotificationCounterType
import app.home.NotificationCounterUiModel
import remoteconfig.RemoteConfig
import notifications.NotificationsCountProvider
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import widgets.WidgetFlowFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

/**
 * Dependencies are resolved from the given DI container through Kodein's instance() delegates on
 * first access, not when the object is built.
 */
class FocusWidgetUseCase(override val di: DI) : WidgetFlowFactory, DIAware {

    private val networkErrorRepository: NetworkErrorRepository by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val mentionNotificationCountUseCase: NotificationsCountProvider by instance()
    val sessionPrefs: SessionPrefs by instance()

    override fun create(
        widgetMetadata: HomeSection,
        scopeToShareIn: CoroutineScope
    ): app.home.HomeSection.Counters {
        // When parsing the settings gives null, a default QuickActionSettings decides which
        // sections appear.
        val quickActionSettings: QuickActionSettings = Gson().fromJsonOrNull(widgetMetadata.settings, QuickActionSettings::class.java) ?: QuickActionSettings()

        val notifications = mutableListOf<NotificationCounterUiModel>()

        if (quickActionSettings.shouldShowNetworkErrors) {
            notifications.add(createSyncSection(scopeToShareIn))
        }

        if (quickActionSettings.shouldShowEmails) {
            notifications.add(createEmailSection(scopeToShareIn))
        }

        if (quickActionSettings.shouldShowMentions) {
            notifications.add(createMentionSection(scopeToShareIn))
        }

        if (quickActionSettings.shouldShowLeads) {
            notifications.add(createLeadsSection(scopeToShareIn))
        }

        if (quickActionSettings.shouldShowNearby) {
            notifications.add(createNearbySection(scopeToShareIn))
        }

        // Insights needs both its settings flag and the remote config switch; if either is off,
        // the section is left out.
        if (quickActionSettings.shouldShowInsights &&
            remoteConfig.isEnabled("android_enable_new_focus_widgets")
        ) {
            notifications.add(createInsightsSection(scopeToShareIn))
        }

        // Sums the counts of all sections; null when there are no sections
        val summarizeCount: Flow<Int>? = notifications
            .map { it.count }
            .reduceOrNull { acc, flow ->
                acc.combine(flow) { total, sectionCount ->
                    total + sectionCount
                }
            }

        // With section counts of 2 and 3 the total is 5; with no sections at all the widget gets a
        // single 0.
        val countFlow: Flow<Int> =
            summarizeCount ?: flow { emit(0) }

        // This is true when at least one added section has shouldShowIfNoNotification set; with an
        // empty list it is false.
        val shouldShow = notifications.isNotEmpty() && notifications.any { it.shouldShowIfNoNotification }

        return app.home.HomeSection.Counters(widgetMetadata, countFlow, shouldShow, notifications)
    }


    /**
     * Emits the number of stored network errors: a list of 4 errors becomes 4. The mapping runs on
     * Dispatchers.Default, and Eagerly starts collection in scopeToShareIn right away, before any
     * collector subscribes.
     */
    private fun createSyncSection(scopeToShareIn: CoroutineScope): NotificationCounterUiModel {
        val notificationsCount = networkErrorRepository.getAll()
            .map { it.size }
            .flowOn(Dispatchers.Default)
            .shareIn(scopeToShareIn, SharingStarted.Eagerly, replay = 1)

        return NotificationCounterUiModel(
            notificationsCount,
            true,
            NotificationCounterType.SYNC
        )
    }

    /**
     * Passes the provider's count flow through unchanged, moving its work to Dispatchers.Default
     * and sharing it with the last value replayed.
     */
    private fun createMentionSection(scopeToShareIn: CoroutineScope): NotificationCounterUiModel {

        val counter = mentionNotificationCountUseCase
            .getNotificationsCountFlow()
            .flowOn(Dispatchers.Default)
            .shareIn(scopeToShareIn, SharingStarted.Eagerly, replay = 1)

        return NotificationCounterUiModel(counter, true, NotificationCounterType.MENTION)
    }

    /**
     * The unread mail count from session prefs is turned into a flow with asFlow, so each update
     * to that value becomes a new count.
     */
    private fun createEmailSection(scopeToShareIn: CoroutineScope): NotificationCounterUiModel {
        val count = sessionPrefs.unreadMailCount
            .asFlow()
            .flowOn(Dispatchers.Default)
            .shareIn(scopeToShareIn, SharingStarted.Eagerly, replay = 1)

        return NotificationCounterUiModel(count, true, NotificationCounterType.EMAIL)
    }

    /**
     * The count comes from an empty flow, so the shared flow is never given a value. Like leads
     * and insights, this section passes a fourth argument of true.
     */
    private fun createNearbySection(scopeToShareIn: CoroutineScope): NotificationCounterUiModel {
        val count = emptyFlow<Int>()
            .flowOn(Dispatchers.Default)
            .shareIn(scopeToShareIn, SharingStarted.Eagerly, replay = 1)

        return NotificationCounterUiModel(count, true, NotificationCounterType.NEARBY, true)
    }

    /**
     * Built the same way as nearby: an empty shared count plus the trailing true argument.
     */
    private fun createLeadsSection(scopeToShareIn: CoroutineScope): NotificationCounterUiModel {
        val count = emptyFlow<Int>()
            .flowOn(Dispatchers.Default)
            .shareIn(scopeToShareIn, SharingStarted.Eagerly, replay = 1)

        return NotificationCounterUiModel(count, true, NotificationCounterType.LEADS, true)
    }
    /**
     * Built the same way as nearby; it is only reached when the remote config switch is on.
     */
    private fun createInsightsSection(scopeToShareIn: CoroutineScope): NotificationCounterUiModel {
        val count = emptyFlow<Int>()
            .flowOn(Dispatchers.Default)
            .shareIn(scopeToShareIn, SharingStarted.Eagerly, replay = 1)

        return NotificationCounterUiModel(count, true, NotificationCounterType.INSIGHTS, true)
    }
}
