/*
 * Runs the call summary screen, which turns a finished phone call into an activity that the user
 * can review, link and save. Call timing and linked-record ids travel as Intent extras or fragment
 * arguments. readArguments copies them into fields in onAttach, and createDiModule passes those
 * fields on to build the view model. After the view is created, observeViewModel renders every
 * LiveData emission into the binding: subject, done and follow-up switches, person, organization,
 * deal or lead links, activity type, and audio note. Results from the picker screens come back
 * through onActivityResult as view model calls. A save reports through saveResult, which leads to
 * handleSaveResult and then finishes the host activity.
 */
package com.jalvolor.ui.activities.callsummary

import activity.PdActivity
import app.activity5.ActivityTypeModel as PdActivityType
import app.activity5.toTotalMinutes as toMinutes
import analytics.AnalyticsFacade as AnalyticsManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import uikit.button.PrimaryButton
import app.di.modules.CallSummaryDIModuleData
import app.di.modules.buildModule as callSummaryModule
import com.jalvolor.activity.presentation.detail.ActivityWriteType
import com.jalvolor.base.presentation.core.BaseAuthedFragment
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallUtils
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.launchSafely
import com.jalvolor.repositories.ActivityTypeRepository as PdActivityTypeRepository
import com.jalvolor.room.datasources.CallLogIgnoreRepository as IgnoreCallLogDataSource
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.ui.activities.activitydetail.ActivityDetailLauncher
import com.jalvolor.ui.activities.note.audionote.AudioNoteShortcutCallback
import com.jalvolor.ui.fragments.audionotes.AudioNotePlayingFragment
import com.jalvolor.ui.fragments.audionotes.AudioNoteRecordingFragment
import com.jalvolor.util.DialogUtils
import com.jalvolor.util.DateFormatter as LocaleHelper
import com.jalvolor.util.MentionCounter as MentionUtils
import com.jalvolor.util.TextHelper
import com.jalvolor.utils.NoteFormatter as NoteFormatterUtils
import app.ui.binding.AudioNoteEditBinding
import core.datetime.JalvolorDateTime
import datetime.toCalendar
import datetime.toDate
import app.theme.toAppTheme
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import app.files.LinkedFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.linkedentity.LinkedEntityUiModel
import router.args.CallSummaryArgs as CallSummaryData
import router.args.LeadDetailsInitArgs as LeadDetailArgs
import router.args.OrganizationDetailsArgs as OrganizationDetailArgs
import router.args.PersonDetailsArgs as PersonDetailArgs
import navargs.SelectDealOrLeadArgs
import app.notes2.NoteContentUtils
import noteeditor.NoteEditorListener
import org.kodein.di.DI
import org.kodein.di.DITrigger
import org.kodein.di.direct
import org.kodein.di.instance
import session.Session
import com.jalvolor.base.business.data.session.SessionTools
import snackbar.SnackBarManager
import com.jalvolor.R
import theme2.JalvolorTheme
import toolbarhost.ToolbarHostView
import viewext.setVisible
import com.jalvolor.R as DesignR
import com.jalvolor.R as LayoutR

/**
 * Extra keys shared by createIntent, which writes them, and readArguments, which reads them back
 * from the arguments Bundle, so both sides must use the same strings.
 */
private const val CALL_START_TIME_IN_MILLIS_EXTRA = "call_start_time_in_millis"
private const val CALL_DURATION_IN_MILLIS_EXTRA = "call_duration_in_millis"
private const val CALL_SOURCE_EXTRA = "call_source"
private const val PERSON_SQL_ID_EXTRA = "person_sql_id"
private const val ORG_SQL_ID_EXTRA = "org_sql_id"
private const val LEAD_LOCAL_ID_EXTRA = "lead_local_id"
private const val DEAL_SQL_ID_EXTRA = "deal_sql_id"
private const val ACTIVITY_SQL_ID_EXTRA = "activity_sql_id"

class CallSummaryFragment :
    BaseAuthedFragment(),
    AudioNoteShortcutCallback,
    NoteEditorListener,
    ConfirmDiscardChangesDialogFragment.DiscardChangesListener,
    ToolbarHostView {

    companion object {
        /**
         * Request code passed to startActivityForResult; the caller receives RESULT_OK from
         * finishWithResult under this code.
         */
        private const val ACTIVITY_DETAIL_CODE_PLACEHOLDER = 0
        private const val CAN_GO_BACK = "can_go_back"
        /**
         * The three request codes below are matched in onActivityResult, so they must stay
         * distinct from each other.
         */
        private const val PERSON_REQUEST_CODE = 1287
        private const val ORGANIZATION_REQUEST_CODE = 1288
        private const val DEAL_OR_LEAD_REQUEST_CODE = 9502

        @JvmStatic
        fun newInstance(args: Bundle?): CallSummaryFragment {
            val result = CallSummaryFragment()
            if (args != null) {
                result.arguments = args
            }
            return result
        }

        @JvmStatic
        fun createIntent(
            context: Activity,
            callSummaryData: CallSummaryData,
            canGoBack: Boolean
        ): Intent {
            // FLAG_ACTIVITY_SINGLE_TOP lets an existing instance at the top of the task receive
            // the Intent instead of stacking a second copy.
            return Intent(context, CallSummaryNewActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(CAN_GO_BACK, canGoBack)
                // Start time and duration are written whenever they are non-null, including a
                // value of 0.
                callSummaryData.callStartTimeInMillis?.let { putExtra(CALL_START_TIME_IN_MILLIS_EXTRA, it) }
                callSummaryData.callDurationInMillis?.let { putExtra(CALL_DURATION_IN_MILLIS_EXTRA, it) }
                // Ids are written only when positive, so a null, 0 or -1 personSqlId is left out
                // and reads back as 0, the value every id field treats as absent.
                callSummaryData.personSqlId?.takeIf { it > 0 }
                    ?.let { personSqlLong ->
                        putExtra(PERSON_SQL_ID_EXTRA, personSqlLong)
                    }
                callSummaryData.orgSqlId?.takeIf { it > 0 }
                    ?.let { orgSqlLong ->
                        putExtra(ORG_SQL_ID_EXTRA, orgSqlLong)
                    }
                callSummaryData.leadLocalId?.takeIf { it > 0 }
                    ?.let { leadIdLong ->
                        putExtra(LEAD_LOCAL_ID_EXTRA, leadIdLong)
                    }
                callSummaryData.dealSqlId?.takeIf { it > 0 }
                    ?.let { dealSqlLong ->
                        putExtra(DEAL_SQL_ID_EXTRA, dealSqlLong)
                    }
                callSummaryData.activitySqlId?.takeIf { it > 0 }
                    ?.let { activitySqlLong ->
                        putExtra(ACTIVITY_SQL_ID_EXTRA, activitySqlLong)
                    }
                // The call source is written unconditionally, even when it is null.
                putExtra(CALL_SOURCE_EXTRA, callSummaryData.callSource)
            }
        }

        @JvmStatic
        fun startActivity(
            context: Activity,
            callSummaryData: CallSummaryData,
            canGoBack: Boolean
        ) {
            val intent = createIntent(context, callSummaryData, canGoBack)
            context.startActivityForResult(intent, ACTIVITY_DETAIL_CODE_PLACEHOLDER)
        }
    }

    /**
     * Argument fields filled by readArguments; each id stays 0 when its extra was missing.
     */
    private var callStartTimeInMillis: Long = 0L
    private var callDurationInMillis: Long = 0L
    private var personSqlId: Long = 0L
    private var orgSqlId: Long = 0L
    private var leadLocalId: Long = 0L
    private var dealSqlId: Long = 0L
    private var activitySqlId: Long = 0L
    private var callSource: Int = 0
    private var canGoBack = false
    /**
     * Set in onCreateView and cleared in onDestroy; every access goes through ?. so calls that
     * arrive without a view do nothing.
     */
    private var binding: AudioNoteEditBinding? = null

    /**
     * Fired in onAttach only after readArguments has run, so DI-provided values built from
     * createDiModule see the argument fields rather than their zero defaults.
     */
    override val diTrigger = DITrigger()

    private val sessionOld: Session by instance()

    /**
     * Created on first use from the injected ViewModelFactory, so the first access must come after
     * the DI trigger has fired in onAttach.
     */
    private val viewModel: CallSummaryViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>()).get(CallSummaryViewModel::class.java)
    }

    private val noteFormatterUtils: NoteFormatterUtils by instance()
    private val mentionUtils: MentionUtils by instance()
    private val typeRepo: PdActivityTypeRepository by instance()
    private val localeHelper: LocaleHelper by instance()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val analytics: AnalyticsManager by instance()
    private val callUtils: CallUtils by instance()
    private val session: SessionTools by instance()

    /**
     * Converts the duration to whole minutes and fills the plural resource; for example, 5 minutes
     * gives count 5 and the "%d"-style quantity string for 5. Returns null when there is no
     * duration, and updateActivityInfo then appends nothing.
     */
    private fun getActivityCountText(activity: PdActivity): String? {
        val duration = activity.duration
        if (duration != null) {
            val count = duration.toMinutes().toInt()
            val formattedText = resources.getQuantityString(R.plurals.duration_minutes, count)
            return String.format(formattedText, count)
        }
        return null
    }

    /**
     * Appends the separator only to a non-empty date text, so an activity without a formattable
     * date adds no dangling separator before the duration.
     */
    private fun getActivityTitle(activity: PdActivity): String {
        val title = localeHelper.formatActivityDate(activity)
        if (!TextHelper.isEmpty(title)) {
            return title!! + resources.getString(R.string.duration_separator)
        }
        return ""
    }

    /**
     * Confirm runs onDeleteConfirmed; cancel passes a null listener, so it only dismisses the
     * dialog.
     */
    private fun showDiscardDialog() {
        val context = context ?: return
        AlertDialogBuilder(context)
            .setTitle(R.string.ignore_calls_dialog_title)
            .setMessage(R.string.ignore_calls_dialog_message)
            .setPositiveButton(R.string.ignore_calls_dialog_confirm) { _, _ -> onDeleteConfirmed() }
            .setNegativeButton(R.string.ignore_calls_dialog_cancel, null)
            .create()
            .show()
    }

    /**
     * Does nothing at all unless the linked person has a jalvolorId, so confirming with no person
     * linked leaves the screen open.
     */
    private fun onDeleteConfirmed() {
        val person = viewModel.activity.value?.person
        if (person?.jalvolorId != null) {
            analytics.activityTracker.trackIgnoreCalls(true, "callSummary")

            // Stop logging calls of this person
            lifecycleScope.launchSafely {
                // Launched in a coroutine; saveAndSync and finishWithResult below run without
                // waiting for this write to complete.
                IgnoreCallLogDataSource(sessionOld.database.ignoreCallLogDao(), transactionManager)
                    .setIgnored(person.jalvolorId, true)
            }

            saveAndSync()
            finishWithResult()
        }
    }

    /**
     * On failure the toast is posted to the UI thread and the screen stays open so the user can
     * retry. On success the follow-up is started first, then the screen finishes, and a snackbar
     * is queued according to the write type.
     */
    private fun handleSaveResult(success: Boolean, type: ActivityWriteType) {
        if (!success) {
            val activity = activity ?: return
            activity.runOnUiThread { showErrorToast(activity) }
            return
        }

        // A follow-up is started only when the switch is on and a current activity exists; a
        // missing context skips it silently.
        if (binding?.followupSwitch?.isChecked == true && viewModel.activity.value != null) {
            val context = context
            if (context != null) {
                ActivityDetailLauncher.startFollowUp(context as Activity, viewModel.activity.value as PdActivity)
            }
        }

        finishWithResult()

        // Only Create and Update queue a message; any other write type finishes without one.
        if (success && type == ActivityWriteType.Create) {
            SnackBarManager.setDelayedSnackBar(R.string.activity_added)
        }
        if (success && type == ActivityWriteType.Update) {
            SnackBarManager.setDelayedSnackBar(R.string.activity_updated)
        }
    }

    private fun showErrorToast(activity: FragmentActivity) {
        DialogUtils.showToast(activity, R.string.error_saving_activity)
    }

    /**
     * Only reports note analytics (mention, character, word and link counts from the editor text);
     * the note itself is stored by viewModel.setNote in onNavigationIconClick.
     */
    private fun saveCallSummary() {
        val summary = SpannableStringBuilder(binding?.noteEditView?.text)
        val mentionCount = mentionUtils.countMentions(summary)
        analytics.activityTracker.trackNoteAdded(
            "call summary",
            mentionCount,
            NoteContentUtils.countCharacters(binding?.noteEditView?.text.toString()),
            NoteContentUtils.countWords(binding?.noteEditView?.text.toString()),
            NoteContentUtils.countLinks(session.context, binding?.noteEditView?.text.toString()),
            false
        )
    }

    private fun setupActivityTypeSpinner(activeActivityTypes: List<PdActivityType>) {
        // Spinner positions index directly into activeActivityTypes, so this list must be the same
        // one given to the adapter in showActivityTypes.
        binding?.activityTypeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedType = activeActivityTypes[position]
                viewModel.setActivityType(selectedType)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupToolbar() {
        toolbase?.setTitle(R.string.call_summary_title)

        val activityForToolbar = activity
        if (activityForToolbar is AppCompatActivity) {
            activityForToolbar.setSupportActionBar(toolbase)
            if (activityForToolbar.supportActionBar != null) {
                activityForToolbar.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                if (canGoBack) {
                    toolbase?.setNavigationIcon(DesignR.drawable.icon_close_white_24)
                } else {
                    val iconDrawable: Drawable? = ContextCompat.getDrawable(
                        activityForToolbar,
                        DesignR.drawable.icon_bars_white_24
                    )
                    toolbase?.navigationIcon = iconDrawable
                }
            }
        }
    }

    private fun showActivityTypes(activityType: PdActivityType, activeActivityTypes: List<PdActivityType>) {
        val activityTypeAdapter = CallSummaryAdapter(
            requireContext(), LayoutR.layout.item_activity_type_spinner_dropdown, activeActivityTypes
        )
        binding?.activityTypeSpinner?.adapter = activityTypeAdapter

        // Matches by key. For example, with types [call, meeting] and a current key of meeting
        // this yields 1, and a key absent from the list yields -1.
        var selectedPosition = activeActivityTypes.indexOfFirst {
            it.key == activityType.key
        }

        // Default to first position if not found
        if (selectedPosition < 0) {
            selectedPosition = 0
        }

        // INVISIBLE rather than GONE keeps the icon's layout space, so the row does not shift when
        // the spinner appears.
        binding?.activityTypeIcon?.visibility = View.INVISIBLE
        binding?.activityTypeSpinner?.visibility = View.VISIBLE
        binding?.activityTypeSpinner?.setSelection(selectedPosition)

        // The listener is attached after setSelection, and it sends each later pick to
        // viewModel.setActivityType.
        setupActivityTypeSpinner(activeActivityTypes)
    }

    /**
     * Re-runs on every activity emission; a null activity or a null type leaves the current type
     * views unchanged.
     */
    private fun loadActivityTypes(activity: PdActivity?) {
        lifecycleScope.launchSafely {
            val activityType = activity?.type ?: return@launchSafely

            val activeActivityTypes = mutableListOf<PdActivityType>()

            // The repository is read on the IO dispatcher; the views are then updated back on the
            // lifecycleScope dispatcher.
            withContext(Dispatchers.IO) {
                activeActivityTypes.addAll(
                    typeRepo.getActiveActivityTypes(DesignR.drawable.icon_activity_type_default)
                )
            }
            // With a single type there is nothing to choose, so only its icon is shown
            if (activeActivityTypes.size == 1) {
                binding?.activityTypeSpinner?.visibility = View.GONE
                binding?.activityTypeIcon?.visibility = View.VISIBLE
                return@launchSafely
            }
            showActivityTypes(activityType, activeActivityTypes)
        }
    }

    /**
     * Resets to the empty state first, then applies the deal and then the lead, so if both exist
     * the lead's entity and icon are the ones shown. The listeners capture this activity snapshot
     * and are replaced on every emission.
     */
    private fun setupSalesLinking(activity: PdActivity?) {
        binding?.salesLinkingView?.setupEmptyState(R.string.link_deal_or_lead)
        activity?.deal?.let { dealData ->
            val viewModelData = LinkedEntityUiModel(dealData.sqlId, dealData.title, dealData.isClosed)
            binding?.salesLinkingView?.setLinkedEntity(viewModelData)
            binding?.salesLinkingView?.showDealIcon()
        }
        activity?.lead?.let { leadData ->
            val viewModelData = LinkedEntityUiModel(leadData.localId, leadData.title, leadData.isArchived)
            binding?.salesLinkingView?.setLinkedEntity(viewModelData)
            binding?.salesLinkingView?.showLeadIcon()
        }
        binding?.salesLinkingView?.setOnClickListener { onSalesLinkingClicked(activity) }
        binding?.salesLinkingView?.setUnlinkListener { onSalesUnlinked(activity) }
    }

    /**
     * Binds the done switch, despite the method's name, to activity.isDone and forwards each
     * toggle to viewModel.setDone.
     */
    private fun setupFollowupToggle(activity: PdActivity) {
        binding?.doneSwitch?.isChecked = activity.isDone
        binding?.doneSwitch?.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setDone(isChecked)
        }
    }

    private fun observeViewModel() {
        // Drops any observers registered with the fragment itself as owner; the ones below use
        // viewLifecycleOwner, so they end with the view.
        viewModel.activity.removeObservers(this)

        viewModel.activity.observe(viewLifecycleOwner) { activity ->
            onActivityChanged(activity)
        }

        viewModel.noteActivity.observe(viewLifecycleOwner) { activity ->
            onNoteChanged(activity)
        }

        viewModel.audioFile.observe(viewLifecycleOwner) { file ->
            showAudioNote(file)
        }

        viewModel.shouldTriggerFollowup.observe(viewLifecycleOwner) { shouldTriggerFollowup ->
            setFollowupSwitch(shouldTriggerFollowup == true)
        }

        // A null result is skipped; otherwise the pair is read as success flag and write type.
        viewModel.saveResult.observe(viewLifecycleOwner) { result ->
            if (result == null) {
                return@observe
            }
            handleSaveResult(result.first, result.second)
        }

        viewModel.isSaving.observe(viewLifecycleOwner) { isSaving ->
            updateSavingIndicator(isSaving)
        }

        binding?.cancelButton?.setOnClickListener {
            onCancelClick(requireActivity())
        }

        binding?.ignoreCallsButton?.setOnClickListener {
            showDiscardDialog()
        }
    }

    /**
     * Every emission rebuilds the whole form, including a fresh repository load of activity types.
     */
    private fun onActivityChanged(activity: PdActivity?) {
        activity ?: return

        setActivityTitle(activity)
        setupFollowupToggle(activity)
        setupPersonLinking(activity)
        setupOrganizationLinking(activity)
        setupSalesLinking(activity)
        updateActivityInfo(activity)
        loadActivityTypes(activity)
    }

    private fun onNoteChanged(activity: PdActivity?) {
        // formatNote returns a pair, and only its second part is put into the editor; an activity
        // without a note leaves the editor text untouched.
        val note = activity?.note ?: return
        binding?.noteEditView?.setText(viewModel.formatNote(requireContext(), note, noteFormatterUtils).second)
    }

    private fun showAudioNote(file: LinkedFile?) {
        // The shortcut is shown whether or not a file exists; the callback routes taps to
        // onRecordClicked and onPlayClicked.
        binding?.audioNoteShortcutView?.visibility = View.VISIBLE
        binding?.audioNoteShortcutView?.setCallback(this)

        if (file != null) {
            binding?.audioNoteShortcutView?.setHasAudioNote(true)

            // A missing extension falls back to "m4a", and a missing addTime falls back to the
            // current time, so a name can always be built as the formatted date plus "." plus the
            // type.
            val type = file.extension ?: "m4a"
            binding?.audioNoteShortcutView?.let { audioNoteView ->
                val audioNameFormat = getString(R.string.audio_note_file_name)

                val audioFileTime = file.addTime?.let {
                    JalvolorDateTime.fromTimestamp(it.toLong()).toCalendar().time
                } ?: JalvolorDateTime.now().toDate()

                val date = localeHelper.formatDateTime(audioFileTime)

                audioNoteView.setFileName("${String.format(audioNameFormat, date)}.${type}")
            }
            binding?.audioNoteShortcutView?.showAudioNote()
        } else {
            binding?.audioNoteShortcutView?.setHasAudioNote(false)
        }
    }

    private fun updateSavingIndicator(isSaving: Boolean?) {
        binding?.progressIndicator?.setVisible(isSaving!!)
    }

    /**
     * With nothing linked this opens the picker; otherwise a deal wins over a lead, so the lead
     * detail opens only when no deal is linked.
     */
    private fun onSalesLinkingClicked(activity: PdActivity?) {
        val hasDeal = activity?.deal != null
        val hasLead = activity?.lead != null
        if (!hasDeal && !hasLead) {
            selectDealOrLead(activity)
            return
        }
        if (hasDeal) {
            activity?.deal?.sqlId?.let { dealSqlId ->
                navigator.openDealDetail(requireActivity(), dealSqlId.toLong(), "call summary")
            }
        } else if (hasLead) {
            activity?.lead?.localId?.let { leadId ->
                val args = LeadDetailArgs(leadId.toLong(), true, "call summary")
                navigator.openLeadDetail(requireActivity(), args)
            }
        }
    }

    /**
     * Unlinks every sales entity present on the snapshot, so both are cleared if both are set.
     */
    private fun onSalesUnlinked(activity: PdActivity?) {
        if (activity?.deal != null) {
            viewModel.unlinkDeal()
        }
        if (activity?.lead != null) {
            viewModel.unlinkLead()
        }
    }

    private fun selectDealOrLead(activity: PdActivity?) {
        val personId = activity?.person?.jalvolorId
        // Passes the person's id as the only filter, or an empty list when no person is linked;
        // the picker's answer returns under DEAL_OR_LEAD_REQUEST_CODE.
        val args = SelectDealOrLeadArgs(listOfNotNull(personId))
        navigator.openDealOrLeadPicker(requireActivity(), args, DEAL_OR_LEAD_REQUEST_CODE, "call summary")
    }

    private fun setActivityTitle(activity: PdActivity) {
        // A null subject leaves whatever text the view already shows.
        if (activity.subject != null) {
            binding?.subject?.text = activity.subject
        }
    }

    /**
     * Person and organization rows follow the same pattern: empty state, then the entity if
     * present, then listeners bound to this snapshot. The closed or archived flag is fixed to
     * false.
     */
    private fun setupPersonLinking(activity: PdActivity?) {
        binding?.personLinkingView?.showEmptyState()

        activity?.person?.let { personData ->
            val viewModelData = LinkedEntityUiModel(personData.sqlId, personData.name, false)
            binding?.personLinkingView?.setLinkedEntity(viewModelData)
        }
        binding?.personLinkingView?.setOnClickListener { onPersonLinkingClicked(activity) }
        binding?.personLinkingView?.setUnlinkListener { onPersonUnlinked() }
    }

    private fun setupOrganizationLinking(activity: PdActivity?) {
        binding?.organizationLinkingView?.showEmptyState()

        activity?.organization?.let { organizationData ->
            val viewModelData = LinkedEntityUiModel(organizationData.sqlId, organizationData.name, false)
            binding?.organizationLinkingView?.setLinkedEntity(viewModelData)
        }
        binding?.organizationLinkingView?.setOnClickListener { onOrganizationLinkingClicked(activity) }
        binding?.organizationLinkingView?.setUnlinkListener { onOrganizationUnlinked() }
    }

    /**
     * With no person the picker opens and its result arrives under PERSON_REQUEST_CODE; otherwise
     * the linked person's detail screen opens.
     */
    private fun onPersonLinkingClicked(activity: PdActivity?) {
        if (activity?.person == null) {
            navigator.openPersonPicker(requireActivity(), PERSON_REQUEST_CODE, "call summary")
            return
        }
        activity.person?.sqlId?.let { personSqlId ->
            val args = PersonDetailArgs(personSqlId.toLong(), "call summary", null, null)
            detailNavigator.openPersonDetail(args)
        }
    }

    private fun onPersonUnlinked() {
        viewModel.unlinkPerson()
    }

    /**
     * Same pattern as the person row, using ORGANIZATION_REQUEST_CODE.
     */
    private fun onOrganizationLinkingClicked(activity: PdActivity?) {
        if (activity?.organization == null) {
            navigator.openOrganizationPicker(requireActivity(), ORGANIZATION_REQUEST_CODE, "call summary")
            return
        }
        activity.organization?.sqlId?.let { organizationSqlId ->
            val args = OrganizationDetailArgs(organizationSqlId.toLong(), "call summary", null, null)
            detailNavigator.openOrganizationDetail(args)
        }
    }

    private fun onOrganizationUnlinked() {
        viewModel.unlinkOrganization()
    }

    /**
     * Builds "date text + separator + duration", for example date text, then the separator, then
     * "5 …" for a 5-minute call. Without a duration only the date and separator remain; without a
     * date only the duration shows.
     */
    private fun updateActivityInfo(activity: PdActivity?) {
        if (activity == null) {
            binding?.activityInfo?.visibility = View.INVISIBLE
            return
        }
        val count = getActivityCountText(activity)
        val title = getActivityTitle(activity) + (count ?: "")
        binding?.activityInfo?.text = title
        binding?.activityInfo?.visibility = View.VISIBLE
    }

    /**
     * Called from onViewCreated and again from each setFollowupSwitch; reassigning the same
     * listener is harmless.
     */
    private fun setupRootClick() {
        // The whole row around the follow-up switch toggles it
        val parent = binding?.followupSwitch?.parent as ViewGroup
        parent.setOnClickListener { binding?.followupSwitch?.performClick() }
    }

    /**
     * Used by the ignore-calls confirm and by onDiscardChanges just before finishing: it calls the
     * view model's discardChanges and then reports the close with the current activity and the
     * call source.
     */
    fun saveAndSync() {
        viewModel.discardChanges()

        analytics.activityTracker.trackCallSummaryClosed(
            viewModel.activity.value,
            callUtils.toCallSource(viewModel.callType),
            null
        )
    }

    private fun finishWithResult() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * The switch state comes only from the view model here; enabling it lets the user change it
     * afterwards.
     */
    private fun setFollowupSwitch(shouldTriggerFollowup: Boolean) {
        binding?.followupSwitch?.isChecked = shouldTriggerFollowup
        binding?.followupSwitch?.isEnabled = true
        setupRootClick()
    }

    private fun setupSaveButton() {
        // The save button is Compose content themed from the stored preference; its click goes to
        // onSaveClick with the host activity.
        binding?.saveButtonContainer?.setContent {
            JalvolorTheme(sharedSessionPrefs.cuiTheme.toAppTheme().composeTheme) {
                PrimaryButton(
                    onClick = { onSaveClick(requireActivity()) },
                    text = getString(R.string.save)
                )
            }
        }
    }

    private fun readArguments(args: Bundle?) {
        // Missing keys fall back to Bundle defaults, 0 for numbers and false for the flag,
        // matching the absent-id convention of createIntent.
        if (args != null) {
            callStartTimeInMillis = args.getLong(CALL_START_TIME_IN_MILLIS_EXTRA)
            callDurationInMillis = args.getLong(CALL_DURATION_IN_MILLIS_EXTRA)
            personSqlId = args.getLong(PERSON_SQL_ID_EXTRA)
            orgSqlId = args.getLong(ORG_SQL_ID_EXTRA)
            leadLocalId = args.getLong(LEAD_LOCAL_ID_EXTRA)
            dealSqlId = args.getLong(DEAL_SQL_ID_EXTRA)
            activitySqlId = args.getLong(ACTIVITY_SQL_ID_EXTRA)
            callSource = args.getInt(CALL_SOURCE_EXTRA)
            canGoBack = args.getBoolean(CAN_GO_BACK)
        }
    }

    /**
     * Returns false whatever canGoBack holds; that field only picks the toolbar navigation icon.
     */
    override fun canGoBack(): Boolean {
        return false
    }

    override fun onNavigationIconClick() {
        // Ignored while a save is in progress
        if (viewModel.isSaving.value == true) {
            return
        }

        // The note is stored only when its HTML form is neither empty nor the exact markup string
        // compared against here; viewModel.save() runs in every case, and its outcome arrives
        // through saveResult.
        val strippedText = NoteContentUtils.toHtml(SpannableStringBuilder(binding?.noteEditView?.text))
        if (!TextHelper.isEmpty(strippedText) && strippedText != "<html><html/>") {
            viewModel.setNote(strippedText)
            saveCallSummary()
        }
        viewModel.save()
    }

    /**
     * True when the view model reports changes, the editor holds any text, or the follow-up switch
     * is on.
     */
    override fun hasUnsavedChanges(): Boolean {
        return canProceed()
    }

    override val isRootScreen: Boolean
        get() = true

    override fun onNavigateUp() {}

    override fun createDiModule(): DI.MainBuilder.() -> Unit {
        // Passes the argument fields plus localized default subject and note texts; requireNotNull
        // throws if this runs while the fragment is detached.
        return callSummaryModule(
            CallSummaryDIModuleData(
                callStartTimeInMillis,
                callDurationInMillis,
                callSource,
                requireNotNull(context).getString(R.string.call_summary_subject),
                requireNotNull(context).getString(R.string.call_summary_note),
                personSqlId,
                orgSqlId,
                dealSqlId,
                leadLocalId,
                activitySqlId
            )
        )
    }

    override fun onRecordClicked() {
        // activitySqlId is 0 when no activity id was passed in.
        AudioNoteRecordingFragment.newInstance("call summary", activitySqlId)
            .show(childFragmentManager, "AUDIO_NOTE")
    }

    override fun onPlayClicked() {
        // Uses -1 as the file id when no audio file is loaded.
        val audioFileId = viewModel.audioFile.value?.id ?: -1L
        AudioNotePlayingFragment.newInstance(audioFileId, "call summary")
            .show(childFragmentManager, "AUDIO_NOTE")
    }

    override fun onEditorOpened() {}

    /**
     * Callback from the discard-changes dialog; it runs the same close path as ignoring calls,
     * minus the ignore write.
     */
    override fun onDiscardChanges() {
        saveAndSync()
        finishWithResult()
    }

    override fun isSaveEnabled(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and results without data are ignored entirely.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                PERSON_REQUEST_CODE -> {
                    viewModel.onPersonSelected(data)
                }

                ORGANIZATION_REQUEST_CODE -> {
                    viewModel.onOrganizationSelected(data)
                }

                DEAL_OR_LEAD_REQUEST_CODE -> {
                    // An id of 0 means nothing was picked. A missing type defaults to "deal", and
                    // any other type string is linked as a lead.
                    val itemId = data.getLongExtra("DEAL_LEAD_SQL_ID", 0L)
                    if (itemId != 0L) {
                        val bundle = data.extras
                        val itemType = bundle?.getString("SELECTED_ITEM_TYPE") ?: "deal"

                        if (itemType == "deal") {
                            viewModel.linkDeal(itemId)
                        } else {
                            viewModel.linkLead(itemId)
                        }
                        analytics.activityTracker.trackItemLinked("call summary", itemType.lowercase(), false)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The argument fields must be filled before the trigger fires, because createDiModule
        // reads them.
        readArguments(arguments)
        diTrigger.trigger()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu is called and can set up the toolbar menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        toolbase?.let {
            setupToolbarMenu(it, requireActivity())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AudioNoteEditBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // While the note editor has focus, keep the parent from taking over its touch events
        binding?.noteEditView?.setOnTouchListener { v, event ->
            v.performClick()
            binding?.noteEditView?.activate()
            if (binding?.noteEditView?.hasFocus() == true) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    return@setOnTouchListener true
                }
            }
            false
        }
        binding?.noteEditView?.setHint(R.string.call_summary_note_hint)

        setupToolbar()
        // Wired here and again after the first follow-up value arrives.
        setupRootClick()
        observeViewModel()
        setupSaveButton()
    }

    override fun onEditorClosed() {}

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onContentInserted(content: String) {
        // Merges the inserted content into the current editor text, reformats the result into the
        // editor, and tells the view model that the note changed.
        val noteText = viewModel.insertContent(
            content,
            SpannableStringBuilder(binding?.noteEditView?.text),
            noteFormatterUtils
        )
        binding?.noteEditView?.setText(viewModel.formatNote(requireContext(), noteText, noteFormatterUtils).second)
        viewModel.onNoteChanged(viewModel.activity.value)
    }

    private fun canProceed(): Boolean {
        return viewModel.hasChanges() || !TextHelper.isEmpty(binding?.noteEditView?.text) ||
            binding?.followupSwitch?.isChecked == true
    }
}
