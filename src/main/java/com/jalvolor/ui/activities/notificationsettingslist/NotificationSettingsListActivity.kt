/*
 * An authenticated settings screen lists notification categories and reminder choices, each as a
 * MoreButton whose subtitle sums up its current state. onCreate inflates the layout and sets the
 * parts that never change: the toolbar, the description, the hidden mentions button and the
 * reminders warning. onResume re-reads NotificationSettingsViewModel and sharedSessionPrefs, so
 * subtitles and click handlers reflect changes made on other screens. Entity and mentions buttons
 * pass their enabled flags in PushNotificationSettingsInitArgs to
 * router.openPushNotificationSettings. The reminder buttons open dialog fragments, and the
 * activity implements their callbacks to refresh only the matching subtitle.
 */
package com.jalvolor.ui.activities.notificationsettingslist

import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.MoreButton
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.NotificationType
import com.jalvolor.models.OwnershipType
import com.jalvolor.preferences.presentation.ui.reminders.AllDayPdActivityReminderSelectorDialogFragment
import com.jalvolor.preferences.presentation.ui.reminders.PdActivityReminderSelectorDialogFragment
import app.ui.binding.MoreButtonsBinding
import app.theme.Icons
import extensions.hide
import extensions.show
import injection.configurer
import app.resources3.ResourceIds
import router.args.PushNotificationSettingsInitArgs
import notificationsettings.NotificationSettingsViewModel
import reminders.DateReminderOption
import reminders.DateTimeReminderOption
import java.util.Locale
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

internal class NotificationSettingsListActivity : BaseAuthedActivity(), AllDayPdActivityReminderSelectorDialogFragment.Callback,
    PdActivityReminderSelectorDialogFragment.Callback {

    /**
     * Built on first access. The factory comes from DI by casting the CoreViewModel instance to
     * ViewModelProvider.Factory. Because the provider is scoped to this activity, the same view
     * model instance survives configuration changes.
     */
    private val viewModel: NotificationSettingsViewModel by lazy {
        val viewModelFactory = di.direct.instance<CoreViewModel>() as ViewModelProvider.Factory
        ViewModelProvider(this, viewModelFactory).get(NotificationSettingsViewModel::class.java)
    }
    /**
     * Assigned in onCreate before any helper runs. Every helper reads it, so calling one earlier
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var binding: MoreButtonsBinding

    companion object

    override fun diConfiguration(): DI.MainBuilder.() -> Unit = configurer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before setContentView and before the helpers below, which all
        // read from it.
        binding = MoreButtonsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        updateDescriptionText()
        hideMentionsButton()
        updateRemindersWarningVisibility()
    }

    /**
     * Each click lambda captures the boolean flags that were current when it was bound. Rebinding
     * on every resume is what keeps both the lambdas and the subtitles current after the user
     * returns from the push settings screen.
     */
    override fun onResume() {
        super.onResume()
        updateDealsSubtitle()
        updatePreferenceSubtitle()
        bindReminderButtons()
        bindEntityNotifications(AnalyticsEntityType.DEAL, binding.dealsNotifications)
        bindEntityNotifications(AnalyticsEntityType.PERSON, binding.peopleNotifications)
        bindEntityNotifications(AnalyticsEntityType.ORG, binding.orgNotifications)
        bindMentionsSettings()
    }

    /**
     * Callback from the all-day reminder dialog. updateDealsSubtitle actually refreshes
     * forwardButton from allDayActivityReminderId.
     */
    override fun onAllDayReminderSelected() {
        updateDealsSubtitle()
    }

    override fun onPdReminderSelected() {
        updatePreferenceSubtitle()
    }

    private fun updateDescriptionText() {
        with(binding) {
            toText.text = getString(ResourceIds.way_to_get_notified)
        }
    }

    /**
     * Runs once in onCreate. bindMentionsSettings still gives the hidden button a listener and
     * subtitle on each resume.
     */
    private fun hideMentionsButton() {
        with(binding) {
            mentionsPushNotifications.hide()
        }
    }

    private fun updateMentionsSubtitle(
        isNewMentionsEnabled: Boolean,
        isNewCommentsEnabled: Boolean
    ) {
        // Both flags on gives the two labels joined by ", ". Both off gives the "off" string.
        // Exactly one on gives only that label.
        val message = if (isNewMentionsEnabled && isNewCommentsEnabled) {
            getString(ResourceIds.mentions) + ", " + getString(ResourceIds.comments)
        } else if (!isNewMentionsEnabled && !isNewCommentsEnabled) {
            getString(ResourceIds.off)
        } else if (isNewMentionsEnabled) {
            getString(ResourceIds.mentions)
        } else if (isNewCommentsEnabled) {
            getString(ResourceIds.comments)
        } else {
            getString(ResourceIds.off)
        }

        with(binding) {
            mentionsPushNotifications.setSubtitle(message)
        }
    }

    private fun bindMentionsSettings() {
        // Mentions count as enabled only when both note and comment mention types are enabled. For
        // example, note mentions on with comment mentions off makes mentionsEnabled false.
        val mentionsEnabled = isPushNotificationEnabled(NotificationType.NOTE_NEW_MENTION) &&
            isPushNotificationEnabled(NotificationType.COMMENT_NEW_MENTION)
        val commentsEnabled = isPushNotificationEnabled(NotificationType.NEW_COMMENT)
        binding.mentionsPushNotifications.setOnClickListener {
            saveMentionsAndCommentsSettings(mentionsEnabled, commentsEnabled)
        }

        updateMentionsSubtitle(mentionsEnabled, commentsEnabled)
    }

    private fun saveMentionsAndCommentsSettings(mentionsEnabled: Boolean, commentsEnabled: Boolean) {
        val args = PushNotificationSettingsInitArgs(
            AnalyticsEntityType.MENTIONS_AND_COMMENTS,
            mentionsEnabled,
            commentsEnabled
        )
        router.openPushNotificationSettings(
            this,
            args
        )
    }

    /**
     * Reads the owned and followed flags once. The same values feed both the click handler and the
     * subtitle.
     */
    private fun bindEntityNotifications(entityType: AnalyticsEntityType, button: MoreButton) {
        val ownedEntitiesEnabled = isEntityNotificationEnabled(entityType, OwnershipType.OWNED)
        val followedEntitiesEnabled = isEntityNotificationEnabled(entityType, OwnershipType.FOLLOWED)

        button.setOnClickListener {
            updateEntityNotification(entityType, ownedEntitiesEnabled, followedEntitiesEnabled, button)
        }

        setEntitySubtitle(ownedEntitiesEnabled, followedEntitiesEnabled, entityType, button)
    }

    private fun updateEntityNotification(
        entityType: AnalyticsEntityType,
        ownedEntitiesEnabled: Boolean,
        followedEntitiesEnabled: Boolean,
        button: MoreButton
    ) {
        val args = PushNotificationSettingsInitArgs(
            entityType,
            ownedEntitiesEnabled,
            followedEntitiesEnabled
        )

        router.openPushNotificationSettings(
            button.context,
            args
        )
    }

    private fun setEntitySubtitle(
        ownedEntitiesEnabled: Boolean,
        followedEntitiesEnabled: Boolean,
        entityType: AnalyticsEntityType,
        button: MoreButton
    ) {
        val pluralSuffix = "s"
        // Locale.ROOT keeps the lowercase mapping independent of the device locale, so DEAL always
        // becomes "deals". PERSON becomes "persons". A string resource named with that suffix must
        // exist for each entity type. Otherwise getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        val entityNamePlural = entityType.toString().lowercase(Locale.ROOT) + pluralSuffix

        // Labels are looked up by name, e.g. "owned_deals" and "followed_deals"
        val ownedEntityLabel = getString(
            resources.getIdentifier(
                "owned_$entityNamePlural",
                "string",
                packageName
            )
        )
        val followedEntityLabel = getString(
            resources.getIdentifier(
                "followed_$entityNamePlural",
                "string",
                packageName
            )
        )

        // Covers all four flag combinations. When both are on, the two labels become format
        // arguments of owned_and_followed_entities.
        when {
            ownedEntitiesEnabled && followedEntitiesEnabled ->
                button.setSubtitle(
                    getString(
                        ResourceIds.owned_and_followed_entities,
                        ownedEntityLabel,
                        followedEntityLabel
                    )
                )
            !ownedEntitiesEnabled && !followedEntitiesEnabled ->
                button.setSubtitle(getString(ResourceIds.off))
            ownedEntitiesEnabled ->
                button.setSubtitle(ownedEntityLabel)
            followedEntitiesEnabled ->
                button.setSubtitle(followedEntityLabel)
        }
    }

    /**
     * forwardButton opens the all-day reminder selector and replyButton opens the timed activity
     * reminder selector. Their subtitles are set by updateDealsSubtitle and
     * updatePreferenceSubtitle.
     */
    private fun bindReminderButtons() {
        binding.forwardButton.setOnClickListener {
            showAllDayReminderSelector()
        }

        binding.replyButton.setOnClickListener {
            showActivityReminderSelector()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        // The safe call skips configuration if no action bar is present, but the toolbar's own
        // navigation icon and listener below are still set.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(ResourceIds.update_stream_notification_settings)
        }
        with(binding) {
            toolbar.navigationIcon = AppCompatResources.getDrawable(this@NotificationSettingsListActivity, Icons.ic_arrow_back_black)
            toolbar.setNavigationOnClickListener { navigateBack() }
        }
    }

    private fun navigateBack() {
        // Going through the dispatcher runs any registered back callbacks, just as the system back
        // gesture would.
        onBackPressedDispatcher.onBackPressed()
    }

    private fun isEntityNotificationEnabled(
        entityType: AnalyticsEntityType,
        ownershipType: OwnershipType
    ): Boolean {
        // NotificationType.fromEntityType turns an entity and ownership pair, such as DEAL with
        // OWNED, into the single type the view model checks.
        return viewModel.isNotificationEnabled(NotificationType.fromEntityType(entityType, ownershipType))
    }

    private fun isPushNotificationEnabled(pushNotificationType: NotificationType): Boolean {
        return viewModel.isNotificationEnabled(pushNotificationType)
    }

    private fun updatePreferenceSubtitle() {
        // The stored id is mapped to an option whose title is resolved with this activity as
        // context.
        val option = DateTimeReminderOption.fromId(sharedSessionPrefs.activityReminderId)
        binding.replyButton.setSubtitle(option.getTitle(this))
    }

    private fun updateRemindersWarningVisibility() {
        // Checked only in onCreate, so a change to this preference shows up only when the activity
        // is recreated.
        if (sharedSessionPrefs.isActivityRemindersWarningHidden) {
            binding.activityRemindersWarning.hide()
        } else {
            binding.activityRemindersWarning.show()
        }
    }

    private fun updateDealsSubtitle() {
        val option = DateReminderOption.fromId(sharedSessionPrefs.allDayActivityReminderId)
        binding.forwardButton.setSubtitle(option.getTitle(this))
    }

    private fun showActivityReminderSelector() {
        // The chosen result comes back through onPdReminderSelected, which this activity
        // implements.
        PdActivityReminderSelectorDialogFragment.show(session, supportFragmentManager)
    }

    private fun showAllDayReminderSelector() {
        // The chosen result comes back through onAllDayReminderSelected.
        AllDayPdActivityReminderSelectorDialogFragment.show(session, supportFragmentManager)
    }
}
