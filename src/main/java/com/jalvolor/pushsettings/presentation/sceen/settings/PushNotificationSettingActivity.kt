/*
 * Shows a settings screen whose two toggles switch push notifications on or off for one entity
 * type, read from the launch intent's init args. onCreate chooses fixed mention-and-comment texts
 * with explicit notification types, or name-built texts with owned and followed ownership, then
 * writes the starting toggle states while applyingInitArgs mutes the listeners. Each later toggle
 * change goes through sendPushSettingUpdate, which either detours to the system notification
 * settings or hands a notification type, the new state and a permissions snapshot to
 * PushSettingsViewModel. awaitingPermissionResult links that detour to onResume.
 */
package com.jalvolor.pushsettings.presentation.sceen.settings

import router.args.PushNotificationSettingsInitArgs
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.R
import com.jalvolor.base.presentation.MoreButton
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.NotificationType2 as NotificationType
import com.jalvolor.models.OwnershipType
import com.jalvolor.models.PushPermissionsModel
import com.jalvolor.util.NotificationChannels
import com.jalvolor.util.NotificationChannels.ChannelType
import com.jalvolor.utils.PushNotificationsManager as MobileDevicesUtil
import com.jalvolor.utils.FlagProvider as PermissionsInfoUtils
import databinding.ActivityPushNotificationSettingBinding
import java.util.Locale
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton

class PushNotificationSettingActivity : BaseAuthedActivity() {

    private lateinit var binding: ActivityPushNotificationSettingBinding

    /**
     * Set when a toggle tried to turn on while the push channel was inactive; onResume consumes it
     * on the next resume after the detour to the system settings.
     */
    private var awaitingPermissionResult: Boolean = false

    /**
     * Set only while applyInitArgs checks the toggles, so that the bound listeners send nothing.
     */
    private var applyingInitArgs: Boolean = false

    /**
     * Built on first use from the factory in the activity's DI container; ViewModelProvider scopes
     * the instance to this activity, so it survives configuration changes.
     */
    private val viewModel: PushSettingsViewModel by lazy {
        val factory = (this as DIAware).di.direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(this, factory).get(PushSettingsViewModel::class.java)
    }

    private val permissionsInfoUtils: PermissionsInfoUtils by instance()
    private val mobileDevicesUtil: MobileDevicesUtil by instance()

    /**
     * Lazy, so the intent is read once, on first use in onCreate; it holds the entity type's
     * string form, which sendPushSettingUpdate parses back with AnalyticsEntityType.valueOf.
     */
    private val notificationTypeName: String by lazy { readPushTypeFromIntent() }

    /**
     * Adds a singleton PushSettingsViewModel tagged with its class's simple name; its six
     * constructor arguments are resolved from the container by type.
     */
    override fun getDiModule(): DI.Builder.() -> Unit =
        {
            bind<PushSettingsViewModel>(tag = PushSettingsViewModel::class.java.simpleName) with singleton {
                PushSettingsViewModel(
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPushNotificationSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        with(supportActionBar) {
            this?.setDisplayHomeAsUpEnabled(true)
        }
        binding.toolbar.setNavigationIcon(
            ContextCompat.getDrawable(
                this,
                com.jalvolor.base.R.drawable.icn_navbar_back
            )
        )
        binding.toolbar.setNavigationOnClickListener {
            onNavigateUpClicked(it)
        }
        binding.toolbar.setNavigationContentDescription(com.jalvolor.base.R.string.navbar_back)

        // Texts and listeners are set up before applyInitArgs, so the listeners are already
        // attached when the initial toggle states are written.
        if (notificationTypeName == AnalyticsEntityType.MENTIONS_AND_COMMENTS.toString()) {
            applyMentionTexts()
            bindMentionToggles()
        } else {
            applyNotificationTexts()
            bindDefaultToggles()
        }
        applyInitArgs()
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared after the call, so later resumes, such as returning from another
        // screen, do not repeat it.
        if (awaitingPermissionResult) {
            viewModel.openLanguageSettings(this)
            awaitingPermissionResult = false
        }
    }

    /**
     * Routed through the back dispatcher so registered back callbacks run as they would for the
     * system back action.
     */
    private fun onNavigateUpClicked(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun applyNotificationTexts() {
        // For an entity name such as ITEM the key becomes items, giving resource names like
        // preferences_notifications_items and owned_items; every prefix used below needs a
        // matching string resource.
        val translationKey = notificationTypeName.lowercase(Locale.ROOT) + "s"
        supportActionBar?.title =
            getPrefixedString(translationKey, "preferences_notifications_")
        binding.notificationsDescriptionSwitch.text =
            getPrefixedString(translationKey, "notifications_description_")
        binding.firstToggle.title =
            getPrefixedString(translationKey, "owned_")
        binding.secondToggle.title =
            getPrefixedString(translationKey, "followed_")
    }

    // Looks up a string resource by its name built from a prefix and the entity key
    private fun getPrefixedString(translationKey: String, prefix: String): String {
        // getIdentifier returns 0 when no resource has the built name, and getString then throws
        // Resources.NotFoundException.
        return this.getString(
            resources.getIdentifier(
                prefix + translationKey, "string",
                packageName
            )
        )
    }

    /**
     * These toggles pass only an ownership type; sendPushSettingUpdate derives the concrete
     * notification type from it and the entity type.
     */
    private fun bindDefaultToggles() {
        binding.firstToggle
            .setOnCheckedChangeListener { _, isChecked ->
                sendPushSettingUpdate(
                    isChecked = isChecked,
                    moreButton = binding.firstToggle,
                    ownershipType = OwnershipType.OWNED
                )
            }
        binding.secondToggle
            .setOnCheckedChangeListener { _, isChecked ->
                sendPushSettingUpdate(
                    isChecked = isChecked,
                    moreButton = binding.secondToggle,
                    ownershipType = OwnershipType.FOLLOWED
                )
            }
    }

    private fun applyMentionTexts() {
        supportActionBar?.title =
            getString(R.string.preferences_notifications_mentions_and_comments)
        binding.notificationsDescriptionSwitch.text =
            getString(R.string.drawer_item_mentions_and_comments_notifications_description)
        binding.firstToggle.title =
            getString(R.string.mentions_and_comments_settings_mention_title)
        binding.secondToggle.title =
            getString(R.string.mentions_and_comments_settings_comment_title)
    }

    /**
     * The first toggle covers mentions in both notes and comments, so each change sends two
     * updates with the same state; the second toggle maps to new comments only.
     */
    private fun bindMentionToggles() {
        binding.firstToggle
            .setOnCheckedChangeListener { _, isChecked ->
                sendPushSettingUpdate(
                    isChecked = isChecked,
                    moreButton = binding.firstToggle,
                    pushNotificationType = NotificationType.NOTE_NEW_MENTION
                )
                sendPushSettingUpdate(
                    isChecked = isChecked,
                    moreButton = binding.firstToggle,
                    pushNotificationType = NotificationType.COMMENT_NEW_MENTION
                )
            }
        binding.secondToggle
            .setOnCheckedChangeListener { _, isChecked ->
                sendPushSettingUpdate(
                    isChecked = isChecked,
                    moreButton = binding.secondToggle,
                    pushNotificationType = NotificationType.NEW_COMMENT
                )
            }
    }

    private fun applyInitArgs() {
        // API 33 and above use the typed overload; older versions read an untyped Parcelable and
        // cast it with as?, so a missing or wrongly typed extra throws and stops onCreate.
        val initArgs: PushNotificationSettingsInitArgs = (
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(".init.args", PushNotificationSettingsInitArgs::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>(".init.args") as? PushNotificationSettingsInitArgs
            }
        ) ?: throw IllegalStateException("initArgs should not be null")
        // The flag is cleared right after both assignments, so only listener calls made during
        // them are skipped.
        applyingInitArgs = true
        binding.firstToggle.isChecked = initArgs.firstToggle
        binding.secondToggle.isChecked = initArgs.secondToggle
        applyingInitArgs = false
    }

    private fun sendPushSettingUpdate(
        isChecked: Boolean,
        moreButton: MoreButton,
        ownershipType: OwnershipType? = null,
        pushNotificationType: NotificationType? = null
    ) {
        // Turning a toggle on while the push channel is inactive sends nothing. It opens the
        // system notification settings, flips the toggle back off and marks the screen so that
        // onResume reacts once the user returns. Toggles set from the init args send and open
        // nothing.
        if (applyingInitArgs) return
        if (isChecked && ChannelType.FCM_NOTIFICATIONS.isActive(this).not()) {
            NotificationChannels.openNotificationSettings(this)
            moreButton.isChecked = false
            awaitingPermissionResult = true
            return
        }

        // The snapshot is taken fresh on each change, after the channel check, and sent with the
        // new state.
        val pushPermissions = PushPermissionsModel(
            isPushEnabled = NotificationChannels.areNotificationsEnabled(this),
            isSimAvailable = mobileDevicesUtil.isPushEnabled(),
            isCallEnabled = permissionsInfoUtils.getFlag()
        )

        // An ownership type takes precedence; when neither argument is given, nothing is sent.
        when {
            ownershipType != null -> {
                // valueOf throws IllegalArgumentException when the stored name matches no
                // AnalyticsEntityType constant.
                val pushNotificationType = NotificationType.fromEntityType(
                    entityType = AnalyticsEntityType.valueOf(notificationTypeName),
                    ownershipType = ownershipType
                )
                viewModel.setNotificationEnabled(
                    pushNotificationType,
                    isChecked,
                    pushPermissions
                )
            }

            pushNotificationType != null -> viewModel.setNotificationEnabled(
                pushNotificationType,
                isChecked,
                pushPermissions
            )
        }
    }

    private fun readPushTypeFromIntent(): String {
        // Same extraction as applyInitArgs; it runs on first access of notificationTypeName, which
        // in onCreate comes before applyInitArgs, so a missing extra throws here first.
        val initArgs: PushNotificationSettingsInitArgs = (
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(".init.args", PushNotificationSettingsInitArgs::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>(".init.args") as? PushNotificationSettingsInitArgs
            }
        ) ?: throw IllegalStateException("initArgs should not be null")
        return initArgs.entityType.toString()
    }
}
