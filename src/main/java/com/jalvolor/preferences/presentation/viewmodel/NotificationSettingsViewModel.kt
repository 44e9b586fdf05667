/*
 * Drives the push notification settings screen for one entity type, chosen by the init args, which
 * has an "owned" toggle and a "followed" toggle. Both toggle states are read from the settings
 * store into two state flows when the view model is built. A toggle change is written to the store
 * first. A coroutine on the IO context then sends this device's permissions and its full settings
 * list to the server, logs an analytics event and clears the store's changed flag. If the
 * coroutine throws, the exception handler reports the error and sets that flag back to true.
 */
package com.jalvolor.preferences.presentation.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics3.CrashReporter
import app.resources3.ResourceIds
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.common.util.launchWithHandler
import app.remote.NotificationSettingsApi as PushSettingsPostUseCase
import app.remote.NotificationSettingsStore as PushNotificationSettingUseCase
import com.jalvolor.models.AnalyticsEntityType.ACTIVITY
import com.jalvolor.models.AnalyticsEntityType.DEAL
import com.jalvolor.models.AnalyticsEntityType.LEAD
import com.jalvolor.models.AnalyticsEntityType.MENTIONS_AND_COMMENTS
import com.jalvolor.models.AnalyticsEntityType.ORG
import com.jalvolor.models.AnalyticsEntityType.PERSON
import com.jalvolor.models.NotificationType2 as NotificationType
import com.jalvolor.models.NotificationType2.ACTIVITY_OWNED
import com.jalvolor.models.NotificationType2.COMMENT_NEW_MENTION
import com.jalvolor.models.NotificationType2.DEAL_FOLLOWED
import com.jalvolor.models.NotificationType2.DEAL_OWNED
import com.jalvolor.models.NotificationType2.LEAD_OWNED
import com.jalvolor.models.NotificationType2.NEW_COMMENT
import com.jalvolor.models.NotificationType2.NOTE_NEW_MENTION
import com.jalvolor.models.NotificationType2.ORGANIZATION_FOLLOWED
import com.jalvolor.models.NotificationType2.ORGANIZATION_OWNED
import com.jalvolor.models.NotificationType2.PERSON_FOLLOWED
import com.jalvolor.models.NotificationType2.PERSON_OWNED
import com.jalvolor.models.OwnershipType
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.util.NotificationChannels
import com.jalvolor.utils.FlagProvider as PermissionsInfoUtils
import com.jalvolor.utils.PushNotificationsManager as MobileDevicesUtil
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.PushNotificationSettingsInitArgs

/**
 * ViewModel responsible for the push notification settings screen of one entity type.
 *
 * Key Responsibilities:
 * - Reads and updates the push notification settings (via injected use cases).
 * - Sends the device's notification permissions and settings to the server.
 * - Tracks settings changes for analytics.
 *
 * Dependencies are provided by the Kodein dependency injection framework.
 */
class NotificationSettingsViewModel(
    override val di: DI,
    private val args: PushNotificationSettingsInitArgs
) : ViewModel(), CallPreferencesProvider, DIAware {
    private val permissionsInfoUtils: PermissionsInfoUtils by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val pushSettingUseCase: PushNotificationSettingUseCase by instance()
    private val mobileDevicesUseCase: PushSettingsPostUseCase by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val mobileDevicesUtil: MobileDevicesUtil by instance()

    // A failed sync leaves the settings marked as changed.
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        CrashReporter.logError(throwable)
        pushSettingUseCase.setHaveChages(true)
    }

    /**
     * These initializers call the store through the delegated property above. Kotlin creates a
     * delegate object at its declaration position, so these two lines must stay below the injected
     * properties.
     */
    private val pushEnabledState = MutableStateFlow(isOwnedNotificationEnabled())
    private val followEnabledState = MutableStateFlow(isFollowNotificationEnabled())

    /**
     * Gives the state of the second ("followed") toggle. LEAD and ACTIVITY have no followed type
     * and always return false, which matches their null second toggle title in
     * getOwnershipSettings. For mentions, this toggle stands for NEW_COMMENT. Any other entity
     * type falls back to the deal setting.
     */
    fun isFollowNotificationEnabled(): Boolean =
        when (args.entityType) {
            DEAL -> {
                pushSettingUseCase.getSetting(DEAL_FOLLOWED)
            }

            PERSON -> {
                pushSettingUseCase.getSetting(PERSON_FOLLOWED)
            }

            ORG -> {
                pushSettingUseCase.getSetting(ORGANIZATION_FOLLOWED)
            }

            MENTIONS_AND_COMMENTS -> {
                pushSettingUseCase.getSetting(NEW_COMMENT)
            }

            LEAD, ACTIVITY -> {
                false
            }

            else -> {
                pushSettingUseCase.getSetting(DEAL_FOLLOWED)
            }
        }

    /**
     * For MENTIONS_AND_COMMENTS, the owned toggle shows as on only when both mention types are on.
     * For example, note mentions on and comment mentions off gives false. setOwnershipEnabled
     * always writes both types together, so they normally agree. Unknown entity types read
     * DEAL_OWNED.
     */
    private fun isOwnedNotificationEnabled(): Boolean =
        when (args.entityType) {
            DEAL -> {
                pushSettingUseCase.getSetting(DEAL_OWNED)
            }

            LEAD -> {
                pushSettingUseCase.getSetting(LEAD_OWNED)
            }

            PERSON -> {
                pushSettingUseCase.getSetting(PERSON_OWNED)
            }

            ORG -> {
                pushSettingUseCase.getSetting(ORGANIZATION_OWNED)
            }

            MENTIONS_AND_COMMENTS -> {
                pushSettingUseCase.getSetting(
                    NOTE_NEW_MENTION
                ) && pushSettingUseCase.getSetting(COMMENT_NEW_MENTION)
            }

            ACTIVITY -> {
                pushSettingUseCase.getSetting(ACTIVITY_OWNED)
            }

            else -> {
                pushSettingUseCase.getSetting(DEAL_OWNED)
            }
        }

    /**
     * Stores the new value of a setting and then sends the permissions
     * and all settings of this device to the server.
     */
    private fun updateNotificationSetting(
        notificationType: NotificationType,
        isEnabled: Boolean,
        pushPermissionModel: PushPermissionsModel,
    ) {
        // The store is written synchronously, before the coroutine starts, so the flow updates in
        // setOwnershipEnabled already read the new value.
        pushSettingUseCase.setSetting(notificationType, isEnabled)

        viewModelScope.launchWithHandler(exceptionHandler) {
            withContext(coroutineContextProvider.io) {
                // Without a device ID, nothing is sent and no analytics event is logged. The
                // changed flag is also left as it was, and only an error line is logged.
                mobileDevicesUtil.getDeviceId()?.let {
                    mobileDevicesUseCase.updatePermissions(it, pushPermissionModel)
                    // The whole stored list is sent, not just the toggled type. A null list is
                    // sent as an empty one.
                    val settingsList = pushSettingUseCase.getSettings().orEmpty()
                    mobileDevicesUseCase.updateSettings(it, settingsList)

                    // The event name is the notification type's string form in lowercase, and the
                    // value is "enabled" or "disabled".
                    val eventType = notificationType.toString().lowercase()
                    val value = if (isEnabled) "enabled" else "disabled"
                    analyticsManager.mailEvents.logNotificationSettingsChanged(eventType, value)
                    // Cleared only after both server calls return. An exception before this point
                    // goes to exceptionHandler, which sets the flag back to true.
                    pushSettingUseCase.setHaveChages(false)
                } ?: run {
                    Log.e(NotificationSettingsViewModel::class.java.simpleName, "Device ID is null")
                }
            }
        }
    }

    override fun setOwnershipEnabled(
        isChecked: Boolean,
        context: Context,
        ownershipType: OwnershipType
    ) {
        // One permission snapshot is taken per toggle change and shared by every update that
        // change triggers.
        val pushPermissionModel = PushPermissionsModel(
            isPushEnabled = NotificationChannels.areNotificationsEnabled(context),
            isSimAvailable = mobileDevicesUtil.isPushEnabled(),
            isCallEnabled = permissionsInfoUtils.getFlag()
        )
        if (args.entityType == MENTIONS_AND_COMMENTS) {
            // The owned toggle for mentions covers two types. Each call launches its own sync
            // coroutine, so two independent uploads of permissions and settings run for one tap.
            if (ownershipType == OwnershipType.OWNED) {
                updateNotificationSetting(NOTE_NEW_MENTION, isChecked, pushPermissionModel)
                updateNotificationSetting(COMMENT_NEW_MENTION, isChecked, pushPermissionModel)
            } else {
                updateNotificationSetting(NEW_COMMENT, isChecked, pushPermissionModel)
            }
        } else {
            // Every other entity type maps the toggle to a single notification type for that
            // entity and ownership.
            updateNotificationSetting(
                notificationType = NotificationType.fromEntityType(args.entityType, ownershipType),
                isEnabled = isChecked,
                pushPermissionModel = pushPermissionModel
            )
        }

        // The flows are recomputed from the store rather than set to isChecked. This keeps the
        // mentions owned state tied to both mention types.
        pushEnabledState.update { isOwnedNotificationEnabled() }
        followEnabledState.update { isFollowNotificationEnabled() }
    }

    /**
     * The visibility flow is the same mutable flow that holds the owned toggle state.
     */
    override fun getVisibilityFlow(): MutableStateFlow<Boolean> = pushEnabledState

    /**
     * Picks the string resources for the screen. LEAD and ACTIVITY get a null second toggle title,
     * and unlisted entity types get the deal texts, the same fallback the two readers use.
     */
    override fun getOwnershipSettings() = when (args.entityType) {
        DEAL -> PreferenceUiModel(
            title = ResourceIds.dealTitle,
            firstToggleTitle = ResourceIds.dealFirstToggleTitle,
            secondToggleTitle = ResourceIds.dealSecondToggleTitle,
            description = ResourceIds.dealDescription
        )

        LEAD -> PreferenceUiModel(
            title = ResourceIds.leadTitle,
            firstToggleTitle = ResourceIds.leadFirstToggleTitle,
            secondToggleTitle = null,
            description = ResourceIds.leadDescription
        )

        PERSON -> PreferenceUiModel(
            title = ResourceIds.personTitle,
            firstToggleTitle = ResourceIds.personFirstToggleTitle,
            secondToggleTitle = ResourceIds.personSecondToggleTitle,
            description = ResourceIds.personDescription
        )

        ORG -> PreferenceUiModel(
            title = ResourceIds.organizationTitle,
            firstToggleTitle = ResourceIds.organizationFirstToggleTitle,
            secondToggleTitle = ResourceIds.organizationSecondToggleTitle,
            description = ResourceIds.organizationDescription
        )

        MENTIONS_AND_COMMENTS -> PreferenceUiModel(
            title = ResourceIds.mentionsAndCommentsTitle,
            firstToggleTitle = ResourceIds.mentionsAndCommentsFirstToggleTitle,
            secondToggleTitle = ResourceIds.mentionsAndCommentsSecondToggleTitle,
            description = ResourceIds.mentionsAndCommentsDescription
        )

        ACTIVITY -> PreferenceUiModel(
            title = ResourceIds.activityTitle,
            firstToggleTitle = ResourceIds.activityFirstToggleTitle,
            secondToggleTitle = null,
            description = ResourceIds.activityDescription
        )

        else -> PreferenceUiModel(
            title = ResourceIds.dealTitle,
            firstToggleTitle = ResourceIds.dealFirstToggleTitle,
            secondToggleTitle = ResourceIds.dealSecondToggleTitle,
            description = ResourceIds.dealDescription
        )
    }

    /**
     * The sync flow is the same mutable flow that holds the followed toggle state.
     */
    override fun getSyncEnabledFlow(): MutableStateFlow<Boolean> = followEnabledState
}
