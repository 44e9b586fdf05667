/*
 * Binds an activity's data into a DetailItemBinding and wires that screen's clicks to pickers,
 * editors, dialogs and snackbars. Editors and pickers are started with ActivityResultLauncher
 * objects passed in by the caller, so their results come back to the caller, not here. The private
 * companion helpers back the click listeners set by the bind methods. isActivityUnchanged,
 * participantsChanged and hasGuestChanges compare the original model with the edited one. The
 * class has no fields, so all state lives in the binding views and the arguments.
 */
package com.jalvolor.ui.activities.activitydetail

import snackbar.SnackBarManager

import app.models.organization.Person
import app.activity5.GuestStatus
import app.models.organization.Organization

import router.args.LinkingArgs
import router.args.NoteEditorActivityArgs
import router.args.ShowCallAndMessageData
import router.args.UserPickerArgs
import router.args.DescriptionEditorArgs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View

import androidx.fragment.app.FragmentManager

import app.ui.binding.DetailItemBinding

import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Deal
import com.jalvolor.models.User
import com.jalvolor.ui.activities.activitydetail.description.DescriptionEditorActivity
import com.jalvolor.ui.activities.note.audionote.AudioNoteShortcutCallback
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.note.NoteEditorActivity
import com.jalvolor.util.DateFormatter

import androidx.activity.result.ActivityResultLauncher

import app.activity5.Activity2 as ActivityModel
import app.lead2.Lead
import activity.dates.ActivityDatesUIModel
import activity.dates.ActivityDateField
import app.dialer.CallAndMessageUIModel
import com.jalvolor.base.presentation.utils.CallActionsProvider
import app.activity.participants.AssociationType
import app.activity.participants.AssociationTypeListener
import app.navigation2.ScreenNavigator
import app.router.screen.Screen
import app.session.SessionDependencies
import com.jalvolor.R
import app.files.LinkedFile
import analytics.AnalyticsFacade
import featureusage.FeatureUsagePreferences
import core.datetime.JalvolorDateTime
import core.datetime.localCalendar
import dialogs.AlertDialogBuilder
import viewutils.ViewVisibilityUtils
import remoteconfig.RemoteConfig
import org.kodein.di.android.closestDI

import org.kodein.di.direct
import org.kodein.di.instance

class ActivityDetailBinder {

    companion object {

        /**
         * Opens the linking screen for a deal or lead through ComposeNavigationActivity; the
         * chosen item is returned through the given launcher.
         */
        private fun openDealOrLeadPicker(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
            val linkingArgs = LinkingArgs("lead/deal", "activity")

            ComposeNavigationActivity.startForResult(activity, Screen.LinkingScreen(linkingArgs), launcher)
        }

        /**
         * Opens the user picker through the router, with the assigned user's data as the current
         * selection and isNewActivity sent as the create-screen flag.
         */
        private fun openUserPicker(
            router: ScreenNavigator,
            activity: Activity,
            assignedUser: User,
            isNewActivity: Boolean,
            view: View
        ) {
            router.openThread(
                activity,
                UserPickerArgs(
                    selectedUser = assignedUser.data,
                    entityType = AnalyticsEntityType.ACTIVITY,
                    isCreateScreen = isNewActivity
                )
            )
        }

        /**
         * Toggles the note between two lines and unlimited lines. Analytics is logged only when
         * the note expands. Any maxLines other than 2 counts as expanded, so the next tap
         * collapses it to 2.
         */
        private fun toggleNoteExpanded(binding: DetailItemBinding, analytic: AnalyticsFacade, view: View) {
            if (binding.firstNote.maxLines == 2) {
                binding.firstNote.maxLines = Integer.MAX_VALUE
                analytic.activityEvents.logActivityRecommendationContextExpanded()
            } else {
                binding.firstNote.maxLines = 2
            }
        }

        private fun doNothing(dialog: DialogInterface, which: Int) {
            // Is called by the ok button
        }

        /**
         * The branch order matters: while guests are being modified, the guest error is shown even
         * to a user who may change owners. Otherwise the picker opens if the user may modify
         * owners, if the original owner id equals the session id, or if the activity is new. For
         * example, with no owner permission, a null original owner id and an existing activity,
         * the no-permission snackbar is shown.
         */
        private fun onAssigneeClicked(
            modifyingActivityWithGuests: Boolean,
            userSelfStorageHelper: SelfStorage,
            activityUserId: Long?,
            activityUserSelfStorageId: Long,
            isNewActivity: Boolean,
            router: ScreenNavigator,
            activity: Activity,
            assignedUser: User,
            view: View
        ) {
            when {
                modifyingActivityWithGuests -> SnackBarManager.showSnackBar(R.string.modify_activity_with_guests_error)
                userSelfStorageHelper.canModifyOwnerFor(AnalyticsEntityType.ACTIVITY) ||
                    activityUserId == activityUserSelfStorageId ||
                    isNewActivity -> {
                    openUserPicker(router, activity, assignedUser, isNewActivity, view)
                }
                else -> {
                    SnackBarManager.showSnackBar(R.string.no_permission_for_change_owner_to_anyone_else)
                }
            }
        }
    }

    // Replaces the last line break with a space
    private fun removeLineBreaks(s: Editable) {
        // Scans from the end and replaces only one break per call. The replace edits the Editable
        // inside afterTextChanged, and Android then calls that method again, so "a\nb\nc" becomes
        // "a\nb c" and then "a b c".
        for (i in s.length - 1 downTo 0) {
            val c = s[i]
            if (c == '\n') {
                s.replace(i, i + 1, " ")
                break
            }
        }
    }

    /**
     * Returns true when the list sizes differ or an original participant is missing from the
     * current list, using Person equality. If both lists are null, the sizes are equal and the
     * loop is skipped, so the result is false. If only the current list is null, the sizes differ,
     * so the result is true.
     */
    private fun participantsChanged(
        participants: MutableList<Person>?,
        originalParticipants: MutableList<Person>?
    ): Boolean {
        var changed = originalParticipants?.size != participants?.size
        originalParticipants?.forEach {
            if (participants?.contains(it) == false) changed = true
        }
        return changed
    }

    fun openCallOrMessage(
        activity: Activity,
        callAndMessageModel: CallAndMessageUIModel,
        fragmentManager: FragmentManager,
        callUtils: CallActionsProvider
    ) {
        // run exposes the model's fields directly; the call context is always the fixed string
        // "activity detail".
        callAndMessageModel.run {
            callUtils.showCallAndMessage(
                activity = activity,
                fragmentManager = fragmentManager,
                showCallAndMessageData = ShowCallAndMessageData(
                    contactsId = participantsIdList,
                    dialogType = dialogType,
                    callContext = "activity detail",
                    activityLocalId = activityLocalId,
                    dealRemoteId = dealRemoteId,
                    orgRemoteId = orgRemoteId,
                    customNumber = customNumber,
                    customNumberTitle = customNumberTitle
                )
            )
        }
    }

    /**
     * With a null model, all four texts are set to null.
     */
    fun bindActivityDates(binding: DetailItemBinding, activityDates: ActivityDatesUIModel?) {
        val startDate = activityDates?.getFormattedStartDate()
        val endDate = activityDates?.getFormattedEndDate()
        val startTime = activityDates?.getFormattedStartTime()
        val endTime = activityDates?.getFormattedEndTime()

        binding.secondText.text = startDate
        binding.thirdText.text = endDate
        binding.fourthText.text = startTime
        binding.fifthText.text = endTime
    }

    fun bindDealOrLeadAssociation(
        context: Activity,
        binding: DetailItemBinding,
        deal: Deal?,
        lead: Lead?,
        listener: AssociationTypeListener,
        router: ScreenNavigator,
        participants: MutableList<Person>?,
        analytic: AnalyticsFacade,
        dealOrLeadPickerLauncher: ActivityResultLauncher<Intent>
    ) {
        // The remote config is resolved from the nearest Kodein DI container of the given
        // activity.
        val remoteConfig: RemoteConfig = closestDI(context).provideDelegate(context, null).value.direct.instance()

        // Fills the first association slot with the deal or lead. Tapping it opens the deal/lead
        // picker, and null is passed for both the person and org launchers.
        binding.firstAssociation.bind(
            AssociationType.DEAL_OR_LEAD_ASSOCIATION,
            deal = deal,
            lead = lead,
            associationListenerNew = listener,
            context = context,
            dealOrLeadAssociationClickListener = { openDealOrLeadPicker(context, dealOrLeadPickerLauncher) },
            personPickerLauncher = null,
            orgPickerLauncher = null
        )
    }

    fun bindOrganization(
        context: Context,
        binding: DetailItemBinding,
        organization: Organization?,
        listener: AssociationTypeListener,
        orgPickerLauncher: ActivityResultLauncher<Intent>
    ) {
        // Fills the second association slot with the organization; only the org launcher is
        // supplied.
        binding.secondAssociation.bind(
            AssociationType.ORG_ASSOCIATION,
            organization = organization,
            associationListenerNew = listener,
            context = context,
            personPickerLauncher = null,
            orgPickerLauncher = orgPickerLauncher
        )
    }

    fun bindPerson(
        context: Context,
        binding: DetailItemBinding,
        person: Person?,
        listener: AssociationTypeListener,
        personPickerLauncher: ActivityResultLauncher<Intent>
    ) {
        // Fills the third association slot with the person; only the person launcher is supplied.
        binding.thirdAssociation.bind(
            AssociationType.PERSON_ASSOCIATION,
            person = person,
            associationListenerNew = listener,
            context = context,
            personPickerLauncher = personPickerLauncher,
            orgPickerLauncher = null
        )
    }

    fun bindSubject(binding: DetailItemBinding, subject: String?) {
        binding.editText.setText(subject)

        // firstText is shown only while the subject is null or empty; addSubjectWatcher applies
        // the same rule as the user types.
        if (subject.isNullOrEmpty()) {
            binding.firstText.visibility = View.VISIBLE
        } else {
            binding.firstText.visibility = View.GONE
        }

        // Reveals the content and stops the shimmer only when the binding has a shimmer layout.
        ViewVisibilityUtils.show(binding.scrollView)
        binding.shimmerLayout?.let {
            ViewVisibilityUtils.hideShimmer(it)
        }
    }

    fun showFreeBusyDialog(isBusy: Boolean?, fragmentManager: FragmentManager) {
        FreeBusyDialog().apply {
            arguments = Bundle().apply {
                // A null busy flag defaults to busy.
                putBoolean("is_busy", isBusy ?: true)
            }
        }.show(
            fragmentManager,
            FreeBusyDialog.getDialogTag()
        )
    }

    fun showDatePicker(type: ActivityDateField, fragmentManager: FragmentManager) {
        // Shown under the fragment tag "date"; showTimePicker uses "time".
        DatePickerDialogRetained
            .newInstance(type)
            .show(
                fragmentManager,
                "date"
            )
    }

    /**
     * Title and message are optional resource ids and are set only when non-null. The positive
     * button runs the action, and Cancel has no listener, so it only dismisses.
     */
    fun showConfirmDialog(context: Context, title: Int?, message: Int?, positiveButtonTextId: Int, action: () -> Unit) {
        AlertDialogBuilder(context)
            .apply {
                title?.let { setTitle(title) }
                message?.let { setMessage(message) }
            }
            .setPositiveButton(positiveButtonTextId) { _, _ -> action.invoke() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun showTimePicker(type: ActivityDateField, fragmentManager: FragmentManager) {
        TimePickerDialogRetained
            .newInstance(type)
            .show(
                fragmentManager,
                "time"
            )
    }

    fun bindNote(note: String, binding: DetailItemBinding, contextNotePrefix: String, analytic: AnalyticsFacade) {
        // The prefix stays plain and only the note is italic. For example, a 9-character prefix
        // with the note "call back" gives italic over indices 9 to 18.
        SpannableString(contextNotePrefix.plus(note)).apply {
            setSpan(StyleSpan(Typeface.ITALIC), contextNotePrefix.length, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
            .run {
                binding.firstNote.text = this
                binding.firstNote.setVisibility(View.VISIBLE)
                binding.firstNote.setOnClickListener { view ->
                    toggleNoteExpanded(
                        binding,
                        analytic,
                        view
                    )
                }
            }
    }

    /**
     * Counts only participants who have a non-empty email or phone and a pending guest status.
     */
    fun hasPendingGuests(participantList: MutableList<Person>): Boolean {
        return participantList.any {
            (it.hasNonEmptyEmail() || it.hasNonEmptyPhone()) && it.guestStatus.isPending()
        }
    }

    fun hasConfirmedGuests(participantList: MutableList<Person>): Boolean {
        return participantList.any {
            // Unlike hasPendingGuests, only a non-empty phone qualifies here, together with
            // ACCEPTED status.
            it.hasNonEmptyPhone() && it.guestStatus == GuestStatus.ACCEPTED
        }
    }

    fun showErrorDialog(context: Context) {
        // The only button is the negative one labelled OK.
        AlertDialogBuilder(context)
            .setTitle(R.string.activity_no_owner_title)
            .setMessage(R.string.activity_no_owner_message)
            .setNegativeButton(R.string.ok) { dialog, which -> doNothing(dialog, which) } // Is called by the ok button
            .show()
    }

    fun showSaveResult(success: Boolean, successMessage: Int, fromActivityList: Boolean) {
        // On failure the fixed save-error message replaces successMessage. The second argument
        // passed to setDelayedSnackBar is chosen by fromActivityList.
        SnackBarManager.setDelayedSnackBar(
            if (success) {
                successMessage
            } else {
                R.string.error_message_activity_save
            },
            if (fromActivityList) {
                348
            } else {
                192
            }
        )
    }

    /**
     * Keeps the subject on one line and shows firstText while the field is empty. If the watcher
     * is added before bindSubject, setText also runs through it.
     */
    fun addSubjectWatcher(binding: DetailItemBinding) {
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                removeLineBreaks(s)

                if (s.isEmpty()) {
                    binding.firstText.visibility = View.VISIBLE
                } else {
                    binding.firstText.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Despite its name, this returns true when anything differs. Subjects go through orEmpty, so
     * null and "" count as equal. Duration is compared with the dates model's interval, the start
     * with getDurationMillis, and all-day with the dates model. Linked person, organization, deal
     * and lead are compared by jalvolorId. Because && short-circuits, participantsChanged and
     * hasGuestChanges run only if every field before them is equal.
     */
    fun isActivityUnchanged(
        original: ActivityModel?,
        current: ActivityModel?,
        datesUIModel: ActivityDatesUIModel?,
        participants: MutableList<Person>?,
        originalParticipants: MutableList<Person>?,
        hasGuests: Boolean,
        hasGuestChanged: Boolean
    ): Boolean {
        return !(original?.subject.orEmpty() == current?.subject.orEmpty() &&
            original?.duration == datesUIModel?.getDateInterval() &&
            original?.note == current?.note &&
            original?.isDone == current?.isDone &&
            original?.type == current?.type &&
            original?.isActive == current?.isActive &&
            original?.person?.jalvolorId == current?.person?.jalvolorId &&
            original?.organization?.jalvolorId == current?.organization?.jalvolorId &&
            original?.deal?.jalvolorId == current?.deal?.jalvolorId &&
            original?.assignedUserId == current?.assignedUserId &&
            original?.activityStartInSeconds == datesUIModel?.getDurationMillis() &&
            original?.isAllDay == datesUIModel?.isAllDay &&
            original?.markedAsDoneDateTimeInSeconds == current?.markedAsDoneDateTimeInSeconds &&
            original?.description == current?.description &&
            original?.location == current?.location &&
            original?.isBusy == current?.isBusy &&
            original?.lead?.jalvolorId == current?.lead?.jalvolorId &&
            original?.priority == current?.priority &&
            !participantsChanged(participants, originalParticipants) &&
            !hasGuestChanges(
                original,
                current,
                datesUIModel,
                hasGuests,
                hasGuestChanged
            ))
    }

    fun hasGuestChanges(
        original: ActivityModel?,
        current: ActivityModel?,
        datesUIModel: ActivityDatesUIModel?,
        hasGuests: Boolean,
        hasGuestChanged: Boolean
    ): Boolean {
        // An explicit guest-change flag always wins.
        return if (hasGuestChanged) {
            true
        } else {
            // Without guests or an original model, this is never a guest change. Here the subject
            // is compared without orEmpty, so null against "" counts as a change.
            if (hasGuests && original != null) {
                original.subject != current?.subject ||
                    original.location != current?.location ||
                    original.description != current?.description ||
                    original.activityStartInSeconds != datesUIModel?.getDurationMillis() ||
                    original.duration != datesUIModel?.getDateInterval()
            } else {
                false
            }
        }
    }

    fun openAudioNote(
        context: Activity,
        activity: ActivityModel?,
        noteResultLauncher: ActivityResultLauncher<Intent>
    ) {
        // Records the feature use before opening the note editor with the "audio_note" shortcut.
        FeatureUsagePreferences.recordFeatureUsage(
            context, FeatureUsagePreferences.Feature.ACTIVITY_DETAILS_AUDIO_NOTES
        )
        openNoteEditor(
            context = context,
            shortcut = "audio_note",
            activity,
            noteResultLauncher
        )
    }

    fun openDescriptionEditor(
        context: Activity,
        description: String?,
        descriptionResultLauncher: ActivityResultLauncher<Intent>
    ) {
        // apply passes the args themselves as this to start.
        DescriptionEditorArgs(description).apply {
            DescriptionEditorActivity.start(
                context,
                this,
                descriptionResultLauncher
            )
        }
    }

    fun openNoteEditor(
        context: Activity,
        shortcut: String,
        activity: ActivityModel?,
        noteResultLauncher: ActivityResultLauncher<Intent>
    ) {
        // The note content is null when there is no activity model.
        NoteEditorActivityArgs(
            noteContent = activity?.note,
            shortcut = shortcut
        ).apply {
            NoteEditorActivity.start(
                context,
                this,
                noteResultLauncher
            )
        }
    }

    fun bindAudioNote(
        audioNote: LinkedFile?,
        binding: DetailItemBinding,
        audioName: String,
        localeHelper: DateFormatter,
        callback: AudioNoteShortcutCallback
    ) {
        // The shortcut is always shown; hasAudioNote only tells it whether a file exists.
        binding.audioNoteShortcut.callback = callback
        binding.audioNoteShortcut.visibility = View.VISIBLE
        binding.audioNoteShortcut.hasAudioNote = audioNote != null
        // The extension defaults to "m4a" when there is no file or no file type.
        val extension = audioNote?.fileType ?: "m4a"
        // The file name is set only when an add time exists. audioName is a format string filled
        // with the relative date. For example, "Audio note %s", "Yesterday" and a null type give
        // "Audio note Yesterday.m4a".
        audioNote?.addTime?.let {
            val date = JalvolorDateTime.fromSeconds(it).localCalendar.time
            val formattedRelativeDate = localeHelper.formatRelativeDate(date)
            binding.audioNoteShortcut.setFileName(
                String.format(
                    audioName,
                    formattedRelativeDate
                ) + "." + extension
            )
        }
        // The delete button is hidden on every bind.
        binding.audioNoteShortcut.hideDeleteButton()
    }

    fun bindAssignedUser(
        activity: Activity,
        binding: DetailItemBinding,
        assignedUser: User,
        session: SessionDependencies,
        assignedName: String,
        userSelfStorageHelper: SelfStorage,
        isNewActivity: Boolean,
        originalUserId: Long?,
        guestsAdded: Boolean,
        router: ScreenNavigator
    ) {
        binding.profilePicture.setUser(assignedUser)
        // The session's expiryTime is used as the id to compare with assignedUser.data; when they
        // match, assignedName is shown instead of the user's own name.
        val activityUserSelfStorageId = session.expiryTime
        val name = if (activityUserSelfStorageId == assignedUser.data) assignedName else assignedUser.getName()
        binding.sixthText.text = name

        // The permission check uses originalUserId, the owner before editing, not the user
        // currently shown, and guestsAdded acts as the guest-modification block.
        binding.firstConstraintLayout.setOnClickListener { view: View ->
            onAssigneeClicked(
                guestsAdded,
                userSelfStorageHelper,
                originalUserId,
                activityUserSelfStorageId,
                isNewActivity,
                router,
                activity,
                assignedUser,
                view
            )
        }
    }

    /**
     * Unlike bindAssignedUser, a click here opens the user picker with no guest or permission
     * check.
     */
    fun bindAssignedUserField(router: ScreenNavigator, activity: Activity, binding: DetailItemBinding, assignedUser: User, isNewActivity: Boolean) {
        binding.ownerView.bindOwner(assignedUser.data, AnalyticsEntityType.ACTIVITY, isNewActivity)
        binding.ownerView.setOnClickListener { view: View ->
            openUserPicker(router, activity, assignedUser, isNewActivity, view)
        }
    }
}
