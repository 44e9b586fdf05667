/*
 * Runs a bottom-sheet recorder for audio notes that can also build a speech transcript, tied
 * either to a deal, person or company or to an activity. The fragment sends taps and permission
 * results to AudioNoteViewModel and redraws itself from the view model's LiveData.
 * transcriptionState picks one of five show*State methods, while the amplitude, position, intent
 * and one-shot event streams drive the wave view, the countdown, speech launches, toasts and
 * dismissal. The transcript exists only as the text of timeText, which onSpeechResult appends to
 * and saveRecording reads. Every view access goes through the nullable binding, so callbacks that
 * arrive once it is cleared do nothing.
 */
package com.jalvolor.ui.fragments.audionotes

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.ui.fragments.BaseBottomSheetDialogFragment
import com.jalvolor.utils.LocaleManager as LocaleHelper
import com.jalvolor.util.setVisibleOrGone
import com.jalvolor.util.setVisibleOrInvisible
import com.jalvolor.util.DialogUtils.showToast
import resources.Drawables
import app.util2.PermissionUtils
import app.ui.binding.AudioNotePlaybackBinding
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import listeners.AudioNoteListener
import app.di.modules.recordingModules
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import strings.Strings
import app.theme.ColorRes
import app.theme.resolveIntAttr
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Bottom sheet that records an audio note, optionally with a speech transcription.
 */
class AudioNoteRecordingFragment : BaseBottomSheetDialogFragment() {

    companion object {

        /**
         * Builds a sheet for a deal, person or company. Any id left at -1 is passed on unchanged,
         * and configureDi reads it with the same -1 default, so callers pass only the ids that
         * apply. isFromActivity is not set, so getBoolean returns false and onViewCreated skips
         * setupFromActivityLayout.
         */
        fun newDealInstance(
            context: String,
            dealId: Long = -1L,
            personId: Long = -1L,
            companyId: Long = -1L,
        ): AudioNoteRecordingFragment {
            return AudioNoteRecordingFragment().also {
                it.arguments = Bundle().apply {
                    putLong("dealSqlId", dealId)
                    putLong("personSqlId", personId)
                    putLong("companySqlId", companyId)
                    putString("context", context)
                }
            }
        }

        /**
         * Builds a sheet for an activity. isFromActivity turns on the transcription layout in
         * onViewCreated and makes the analytics calls report the switch state. activityPdId is the
         * value onTranscriptSaved checks before it reports transcript counts.
         */
        fun newActivityInstance(
            context: String,
            activityId: Long
        ): AudioNoteRecordingFragment {
            return AudioNoteRecordingFragment().also {
                it.arguments = Bundle().apply {
                    putLong("activityPdId", activityId)
                    putBoolean("isFromActivity", true)
                    putString("context", context)
                }
            }
        }
    }

    private val analytic: AnalyticsManager by instance()
    private var listener: AudioNoteListener? = null
    private var binding: AudioNotePlaybackBinding? = null

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment. It is
     * used only for the one-second delayed enabling in showRecordingState, which showPausedState
     * cancels.
     */
    private val handler = Handler()
    /**
     * Registered during construction, as the Activity Result API requires. It receives the result
     * of the recognizer intent that onLaunchIntent starts.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onSpeechResult(it)
    }

    private val localeHelper: LocaleHelper by instance()
    /**
     * Shared by the record button and the transcription switch, so a grant from either path ends
     * in onPermissionResult.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            onPermissionResult(it)
        }

    /**
     * Created on first use, which is the first observer registration in onCreate. Passing this to
     * ViewModelProvider scopes the view model to this fragment.
     */
    private val viewModel: AudioNoteViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>())[AudioNoteViewModel::class.java]
    }

    /**
     * Extends the fragment's DI container with recordingModules and with bindings read from the
     * arguments bundle that the factory methods build.
     */
    override fun diConfigBlock(): (DI.Builder.() -> Unit) = {
        configureDi(this)
    }

    /**
     * Looks for the callback on the host activity first, then on the parent fragment. If neither
     * implements AudioNoteListener, listener stays null and the later dismissRecording and
     * onAudioNoteSaved calls are skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? AudioNoteListener

        if (listener == null) {
            listener = parentFragment as? AudioNoteListener
        }
    }

    /**
     * Runs whenever the sheet's dialog is cancelled, including the dialog.cancel() calls in
     * dismissDialogIfShowing and onCloseConfirmed. The switch state is reported only for activity
     * sheets; other sheets send null.
     */
    override fun onCancel(dialog: DialogInterface) {
        val isTranscriptionSwitchEnabled: Boolean? = if (arguments?.getBoolean("isFromActivity") == true) {
            binding?.switchMaterial?.isChecked
        } else {
            null
        }

        analytic.noteEvents.trackRecorderCancelled(isTranscriptionSwitchEnabled)
        viewModel.showSavedMessage()
    }

    /**
     * Observers use the fragment itself as lifecycle owner, so they are registered before any view
     * exists; the handlers rely on binding?. when no view is present. The Void? events carry no
     * payload, so only their arrival matters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRecordingSession()

        // Null states are filtered out here, so renderState always gets one of the enum values.
        viewModel.transcriptionState.observe(this) { state ->
            state?.let { renderState(state) }
        }

        viewModel.renameEvent.observe(this) { onSaveAndDismiss(it) }
        viewModel.deleteEvent.observe(this) { onDismissRequested(it) }
        viewModel.amplitudeLiveData.observe(this) { onAmplitudeChanged(it) }
        viewModel.positionLiveData.observe(this) { onProgressChanged(it) }
        viewModel.intentLiveData.observe(this) { onLaunchIntent(it) }
        viewModel.playEvent.observe(this) { showErrorToast(it) }
    }

    private fun onAmplitudeChanged(amplitude: Float?) {
        amplitude?.let {
            binding?.soundWaves?.amplitude = it.toFloat()
        }
    }

    private fun onProgressChanged(position: Int?) {
        position?.let {
            updateProgress(position)
        }
    }

    /**
     * Launches through resultLauncher only when an installed activity resolves the intent. On a
     * device with no handler a toast is shown instead of throwing ActivityNotFoundException.
     * Nothing happens when the intent or the context is null.
     */
    private fun onLaunchIntent(intent: Intent?) {
        intent?.let {
            context?.packageManager?.let {
                if (intent.resolveActivity(it) != null) {
                    resultLauncher.launch(intent)
                } else {
                    showToast(requireContext(), Strings.gcm_not_support)
                }
            }
        }
    }

    private fun showErrorToast(event: Void?) {
        context?.let {
            showToast(it, Strings.audio_note_error)
        }
    }

    /**
     * Saving has to run before dismiss, because saveRecording reads timeText from the binding and
     * registers an observer on this fragment.
     */
    private fun onSaveAndDismiss(event: Void?) {
        saveRecording()
        dismiss()
    }

    private fun onDismissRequested(event: Void?) {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AudioNotePlaybackBinding.inflate(inflater, container, false)

        // This one-shot global-layout listener forces the sheet fully expanded with a zero peek
        // height once the content has been laid out. It removes itself on the first call, so later
        // layouts do not reset the sheet.
        binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val dialog = dialog as BottomSheetDialog
                    // The cast and the !! require a BottomSheetDialog that contains the Material
                    // library's design_bottom_sheet container.
                    val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
                    val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    sheetBehavior.peekHeight = 0
                    binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                    // Keep the sheet expanded when the user starts dragging it
                    sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            // Any drag snaps straight back to expanded, so swiping cannot collapse
                            // or hide the sheet. Closing goes through the back key, an outside tap
                            // or the toolbar.
                            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            // NOOP
                        }
                    })
                }
            })
        return binding?.root
    }

    /**
     * Once binding is cleared, every binding?. access in late LiveData or handler callbacks
     * becomes a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Paired with onResume. With the switch off, finishScreen runs when the sheet loses the
     * foreground. With the switch on, it runs when the sheet comes back instead, for example after
     * the activity started by resultLauncher returns.
     */
    override fun onPause() {
        super.onPause()
        binding?.switchMaterial?.let {
            if (!it.isChecked) {
                viewModel.finishScreen()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.switchMaterial?.let {
            if (it.isChecked) {
                viewModel.finishScreen()
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters here. setupFromActivityLayout sets the switch's checked state before
        // setupRecordSwitch attaches the listener, so restoring the saved value does not run
        // applyRecordingToggle or a permission request.
        super.onViewCreated(view, savedInstanceState)

        if (arguments?.getBoolean("isFromActivity") == true) {
            setupFromActivityLayout()
        }

        setupButtons()
        setupRecordSwitch()
    }

    private fun setupRecordSwitch() {
        binding?.switchMaterial?.setOnCheckedChangeListener { button, isChecked ->
            applyRecordingToggle(button, isChecked)
        }
    }

    private fun setupButtons() {
        // The 120000 ms maximum must match the 120000L total in updateProgress, or the ring and
        // the countdown text disagree.
        binding?.progressBar?.progressMax = 120000f // 2 minutes in ms
        binding?.recordImage?.setOnClickListener(::onRecordButtonClick)
        // actionButton and titleText both lead to openFilePicker.
        binding?.actionButton?.setOnClickListener(::onPrimaryActionClicked)
        binding?.titleText?.setOnClickListener(::onSecondaryActionClicked)
        binding?.moreImage?.setOnClickListener(::onDiscardClicked)
        binding?.shareImage?.setOnClickListener(::onShareImageClicked)
    }

    /**
     * If permission is missing, the tap only requests it. After a grant, onPermissionResult
     * repeats the setLoopEnabled call with the switch state, so the tap's effect resumes.
     */
    private fun onRecordButtonClick(view: View) {
        val isTranscriptionSwitchEnabled: Boolean? = if (arguments?.getBoolean("isFromActivity") == true) {
            binding?.switchMaterial?.isChecked
        } else {
            null
        }

        analytic.noteEvents.trackNoteTranscriptionToggle(isTranscriptionSwitchEnabled)
        activity?.let {
            if (PermissionUtils.hasRecordAudioPermission(it)) {
                viewModel.setLoopEnabled(binding?.switchMaterial?.isChecked ?: false)
            } else {
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    private fun onPrimaryActionClicked(view: View) {
        viewModel.openFilePicker()
    }

    /**
     * finishScreen is called before the confirmation appears, so it runs even if the user then
     * picks Cancel. Cancel only closes the alert.
     */
    private fun onDiscardClicked(view: View) {
        viewModel.finishScreen()
        context?.let {
            AlertDialogBuilder(it)
                .setMessage(Strings.audio_note_discard_dialog_message)
                .setPositiveButton(Strings.audio_note_discard_dialog_confirm) { dialog, whichButton ->
                    discardRecording(dialog, whichButton)
                }
                .setNegativeButton(Strings.cancel, null)
                .show()
        }
    }

    /**
     * Runs on the positive button. A null switch state, as on non-activity sheets, reaches
     * analytics as false. The action button is then hidden and disabled, and the transcript is
     * cleared and re-centred to the same empty layout that applyRecordingToggle uses.
     */
    private fun discardRecording(dialog: DialogInterface, whichButton: Int) {
        val isTranscriptionSwitchEnabled: Boolean? = if (arguments?.getBoolean("isFromActivity") == true) {
            binding?.switchMaterial?.isChecked
        } else {
            null
        }

        analytic.noteEvents.trackNoteTranscription(isTranscriptionSwitchEnabled == true)

        binding?.actionButton?.setVisibleOrInvisible(false)
        binding?.actionButton?.isEnabled = false
        viewModel.showDeleteDialog()
        binding?.timeText?.text = ""
        binding?.timeText?.gravity = Gravity.CENTER
    }

    private fun onSecondaryActionClicked(view: View) {
        viewModel.openFilePicker()
    }

    private fun onShareImageClicked(view: View) {
        viewModel.finishScreen()
    }

    /**
     * Restores the last transcription choice from sessionPrefs. When that choice was on, the
     * transcript area, divider and app bar are shown and elapsedText is hidden, as in
     * applyRecordingToggle(true). The switch and its label are made visible only here, and that
     * visibility is what showOpenedState, showSavingState and showRecordingState check before
     * enabling or disabling the switch.
     */
    private fun setupFromActivityLayout() {
        binding?.switchMaterial?.isChecked = sessionPrefs.isTranscriptionToggleEnabled
        if (sessionPrefs.isTranscriptionToggleEnabled) {
            binding?.timeText?.visibility = View.VISIBLE
            binding?.timeText?.movementMethod = ScrollingMovementMethod()
            binding?.dividerView?.visibility = View.VISIBLE
            binding?.appBarLayout?.visibility = View.VISIBLE
            binding?.elapsedText?.visibility = View.GONE
        }
        binding?.switchMaterial?.visibility = View.VISIBLE
        binding?.transcriptionLabel?.visibility = View.VISIBLE

        context?.let {
            val color = it.resolveIntAttr(ColorRes.navigationIconColor)
            binding?.toolbar?.navigationIcon?.setTint(color)
        }
        binding?.toolbar?.setNavigationOnClickListener { onToolbarBackClicked(it) }
    }

    private fun onToolbarBackClicked(view: View) {
        confirmClose()
    }

    /**
     * Appends the first recognizer candidate to timeText. For example, "hello" becomes "hello.\n",
     * "Done!" becomes "Done!\n", and an empty or missing result adds "", leaving the text
     * unchanged. The punctuation test comes before isEmpty, which makes no difference because an
     * empty string ends with none of the marks.
     */
    private fun onSpeechResult(result: ActivityResult) {
        val spokenText: String? = result.data?.extras?.getStringArrayList(RecognizerIntent.EXTRA_RESULTS)?.get(0)

        val newTranscription = when {
            spokenText == null -> ""
            endsWithPunctuation(spokenText) -> "$spokenText\n"
            spokenText.isEmpty() -> ""
            else -> "$spokenText.\n"
        }

        val currentTranscript: String = binding?.timeText?.text.toString()
        val fullTranscript = currentTranscript + newTranscription
        binding?.timeText?.text = fullTranscript

        // An empty or missing result only ends the pending progress. Otherwise the text is
        // left-aligned, since CENTER is used only for the empty state. The audio URI returned in
        // the result data is then imported through the content resolver, and titleText is shown.
        if (spokenText == null || spokenText.isEmpty()) {
            viewModel.hideProgress()
        } else {
            binding?.timeText?.gravity = Gravity.NO_GRAVITY

            val audioUri = result.data?.data
            if (audioUri != null) {
                context?.let {
                    viewModel.importFile(audioUri, it.contentResolver)
                    binding?.titleText?.setVisibleOrInvisible(true)
                }
            }
        }
    }

    /**
     * Trims before testing, so "Really? " counts as punctuated and gets only a newline. Null gives
     * false.
     */
    private fun endsWithPunctuation(value: String?): Boolean {
        if (value == null) return false

        val input = value.trim().toString()
        return input.endsWith(".") || input.endsWith("?") || input.endsWith("!")
    }

    /**
     * Each binding is a singleton in this fragment's container, so each id is read from the bundle
     * once. If arguments is null, none of the four ids is bound. The source string is always bound
     * from contextArg, which falls back to "note".
     */
    private fun configureDi(diBuilder: DI.Builder) {
        recordingModules.invoke(diBuilder)

        arguments?.let { bundle ->

            diBuilder.bind<Long>(tag = "kodein_audio_note_recording_deal_id") with diBuilder.singleton {
                bundle.getLong("dealSqlId", -1L)
            }

            diBuilder.bind<Long>(tag = "kodein_audio_note_recording_person_id") with diBuilder.singleton {
                bundle.getLong("personSqlId", -1L)
            }

            diBuilder.bind<Long>(tag = "kodein_audio_note_recording_company_id") with diBuilder.singleton {
                bundle.getLong("companySqlId", -1L)
            }

            diBuilder.bind<Long>(tag = "kodein_audio_note_recording_activity_id") with diBuilder.singleton {
                bundle.getLong("activityPdId", -1L)
            }
        }
        diBuilder.bind<String>(tag = "kodein_audio_note_recording_source") with diBuilder.singleton {
            contextArg
        }
    }

    /**
     * Finished state: the record button is disabled and shows the finished icon, share and the
     * countdown are hidden, and the ring is hidden. titleText is shown only when transcription is
     * on.
     */
    private fun showFinishedState() {
        binding?.recordImage?.isEnabled = false
        binding?.recordImage?.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                Drawables.ic_recording_finished
            )
        )
        binding?.subtitleText?.setVisibleOrInvisible(true)
        binding?.shareImage?.setVisibleOrInvisible(false)
        binding?.shareImage?.isEnabled = false
        binding?.headerText?.setVisibleOrInvisible(false)
        if (binding?.switchMaterial?.isChecked == true) {
            binding?.titleText?.setVisibleOrInvisible(true)
        }
        binding?.subtitleText?.setText(Strings.audio_note_recording_dialog_subtitle_finished)
        binding?.progressBar?.visibility = View.INVISIBLE
    }

    /**
     * Initial state. The sheet becomes cancelable again, and updateProgress(0) resets the
     * countdown: left = 120000 ms, which is formatted as "02:00".
     */
    private fun showOpenedState() {
        binding?.recordImage?.isEnabled = true
        binding?.moreImage?.setVisibleOrInvisible(false)
        binding?.actionButton?.setVisibleOrInvisible(false)
        binding?.actionButton?.isEnabled = false
        binding?.progressBar?.visibility = View.INVISIBLE
        binding?.subtitleText?.setVisibleOrInvisible(true)
        binding?.headerText?.setVisibleOrInvisible(false)
        binding?.shareImage?.setVisibleOrInvisible(false)
        binding?.shareImage?.isEnabled = false
        binding?.subtitleText?.setText(Strings.audio_note_recording_dialog_subtitle_initial)
        binding?.titleText?.setVisibleOrInvisible(false)
        applyCancelable(true)
        updateProgress(0)

        // When offline, the switch is disabled and unchecked. Unchecking fires the checked-change
        // listener, so applyRecordingToggle(false) runs and stores false in sessionPrefs. When
        // online, only a visible switch is re-enabled.
        val connectivityChecker = ConnectivityChecker(requireContext())

        if (connectivityChecker.isConnected()) {
            binding?.switchMaterial?.apply {
                if (visibility == View.VISIBLE) { isEnabled = true }
            }
        } else {
            binding?.switchMaterial?.isEnabled = false
            binding?.switchMaterial?.isChecked = false
        }

        // The wave view shows only with transcription off, and the footer countdown only with it
        // on. isChecked?.let skips the footer when the binding is null.
        binding?.soundWaves?.setVisibleOrGone(binding?.switchMaterial?.isChecked == false)
        binding?.switchMaterial?.isChecked?.let { binding?.footerText?.setVisibleOrGone(it) }
    }

    private fun showPausedState() {
        // Dropping all pending posts cancels the enableActionsDelayed call from
        // showRecordingState, so pausing within the first second leaves actionButton as it was.
        handler.removeCallbacksAndMessages(null)
        binding?.recordImage?.isEnabled = true
        binding?.subtitleText?.setVisibleOrInvisible(true)
        binding?.shareImage?.setVisibleOrInvisible(false)
        binding?.shareImage?.isEnabled = false
        binding?.headerText?.setVisibleOrInvisible(false)

        if (binding?.switchMaterial?.isChecked == true) {
            // titleText appears only once the transcript has some text.
            if (binding?.timeText?.text != null && binding?.timeText?.text!!.isNotEmpty()) {
                binding?.titleText?.setVisibleOrInvisible(true)
            }
            binding?.actionButton?.setVisibleOrInvisible(false)
            binding?.footerText?.setVisibleOrInvisible(true)
        } else {
            binding?.footerText?.setVisibleOrInvisible(false)
            binding?.titleText?.setVisibleOrInvisible(false)
        }
        binding?.subtitleText?.setText(Strings.audio_note_recording_dialog_subtitle_paused)

        context?.let {
            binding?.progressBar?.progressBarColor = it.resolveIntAttr(ColorRes.pausedProgressColor)
        }
    }

    /**
     * progress is elapsed milliseconds, and the remaining time is 120000 minus progress. For
     * example, progress 95000 leaves 25000, which is under 30000, so the header turns to the
     * warning colour and reads "00:25". The colour is compared before it is set, so most ticks
     * skip setTextColor.
     */
    private fun updateProgress(progress: Int) {
        val left = 120000L - progress
        if (left < 30000) {
            context?.let {
                if (binding?.headerText?.currentTextColor != it.resolveIntAttr(ColorRes.countdownWarningColor)) {
                    binding?.headerText?.setTextColor(it.resolveIntAttr(
                        ColorRes.countdownWarningColor
                    ))
                }
            }
        } else {
            context?.let {
                if (binding?.headerText?.currentTextColor != it.resolveIntAttr(ColorRes.countdownDefaultColor)) {
                    binding?.headerText?.setTextColor(it.resolveIntAttr(
                        ColorRes.countdownDefaultColor
                    ))
                }
            }
        }
        // 32L is passed as the animation duration for each progress step.
        binding?.progressBar?.setProgressWithAnimation(progress.toFloat(), 32L)

        @SuppressLint("SimpleDateFormat") val format: DateFormat = SimpleDateFormat("mm:ss", localeHelper.getCurrentLocale())
        // Formatting in UTC treats the remaining milliseconds as a pure duration. In a +05:30
        // zone, Date(25000) would otherwise format as "30:25".
        format.timeZone = TimeZone.getTimeZone("UTC")
        val timeString = format.format(Date(left))
        binding?.headerText?.text = String.format(
            getString(Strings.audio_note_recording_elapsed_text_pattern),
            timeString
        )
        binding?.footerText?.text = String.format(
            getString(Strings.audio_note_recording_elapsed_text_pattern),
            timeString
        )
    }

    /**
     * Installs a back-key handler on the root view whatever the flag is, so back always leads to
     * confirmClose. The flag changes only outside-tap handling and whether the sheet can hide.
     * Making the view focusable in touch mode and requesting focus lets it receive key events.
     */
    fun applyCancelable(isCancelable: Boolean) {

        // enable back button press
        this.view?.isFocusableInTouchMode = true
        this.view?.requestFocus()
        this.view?.setOnKeyListener(object : DialogInterface.OnKeyListener, View.OnKeyListener {

            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                    confirmClose()
                    return true
                }
                return false
            }

            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Acting only on ACTION_UP gives one confirmation per press, and returning true
                // consumes the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                    confirmClose()
                    return true
                }
                return false
            }
        })

        val dialog = dialog
        // touch_outside and design_bottom_sheet are the Material bottom sheet's own view ids. If a
        // view is not found, its step is skipped.
        val outsideView = dialog?.window?.decorView?.findViewById<View>(R.id.touch_outside)
        val bottomSheetView = this.dialog?.window?.decorView?.findViewById<View>(R.id.design_bottom_sheet)
        // When cancelable, an outside tap cancels the dialog, which runs onCancel. Otherwise an
        // outside tap asks for confirmation, and the sheet cannot be hidden.
        if (isCancelable) {
            outsideView?.setOnClickListener { dismissDialogIfShowing(it) }
            bottomSheetView?.let { BottomSheetBehavior.from(it).isHideable = true }
        } else {
            outsideView?.setOnClickListener { confirmCancel(it) }
            bottomSheetView?.let { BottomSheetBehavior.from(it).isHideable = false }
        }
    }

    private fun dismissDialogIfShowing(view: View) {
        val dialog = dialog
        if (dialog != null && dialog.isShowing) {
            dialog.cancel()
        }
    }

    private fun confirmCancel(view: View) {
        confirmClose()
    }

    /**
     * finishScreen runs before the alert appears, so it runs whatever the user chooses. The
     * positive button closes the sheet, and the negative button only closes the alert.
     */
    private fun confirmClose() {
        viewModel.finishScreen()
        context?.let {
            AlertDialogBuilder(it)
                .setMessage(Strings.audio_note_close_dialog_message)
                .setPositiveButton(Strings.audio_note_close_dialog_confirm) { dialog, whichButton ->
                    onCloseConfirmed(dialog, whichButton)
                }
                .setNegativeButton(Strings.cancel) { dialog, whichButton ->
                    onCloseCancelled(dialog, whichButton)
                }
                .show()
        }
    }

    /**
     * The parameter is the alert, while this.dialog is the sheet. The sheet is cancelled first so
     * that onCancel's analytics and showSavedMessage run, and then the fragment is dismissed.
     */
    private fun onCloseConfirmed(dialog: DialogInterface, whichButton: Int) {
        val dialog = this.dialog
        if (dialog != null && dialog.isShowing) {
            dialog.cancel()
        }
        dismiss()
    }

    private fun onCloseCancelled(dialog: DialogInterface, whichButton: Int) {}

    /**
     * Saving state locks the sheet. Controls are disabled, the toolbar loses its navigation icon,
     * outside taps need confirmation, and the ring switches to indeterminate mode.
     */
    private fun showSavingState() {
        binding?.recordImage?.isEnabled = false
        binding?.moreImage?.setVisibleOrInvisible(false)
        binding?.actionButton?.setVisibleOrInvisible(false)
        binding?.actionButton?.isEnabled = false
        binding?.subtitleText?.setVisibleOrInvisible(false)
        binding?.headerText?.setVisibleOrInvisible(false)
        binding?.shareImage?.setVisibleOrInvisible(false)
        binding?.shareImage?.isEnabled = false
        binding?.titleText?.isEnabled = false

        binding?.toolbar?.navigationIcon = null

        applyCancelable(false)
        binding?.progressBar?.run {
            progressMax = 100f
            progress = 50f
            indeterminateMode = true
        }

        context?.let {
            val savingTitleColor = it.resolveIntAttr(ColorRes.savingTitleColor)
            binding?.titleText?.setTextColor(savingTitleColor)

            val activeProgressColor = it.resolveIntAttr(ColorRes.activeProgressColor)
            binding?.progressBar?.progressBarColor = activeProgressColor
        }
        if (binding?.switchMaterial?.visibility == View.VISIBLE) { binding?.switchMaterial?.isEnabled = false }
        binding?.soundWaves?.setVisibleOrGone(binding?.switchMaterial?.isChecked == false)
        binding?.switchMaterial?.isChecked?.let { binding?.footerText?.setVisibleOrGone(it) }
    }

    /**
     * Posted with a one-second delay from showRecordingState, and cancelled by showPausedState.
     */
    private fun enableActionsDelayed() {
        binding?.actionButton?.setVisibleOrInvisible(true)
        binding?.actionButton?.isEnabled = true
        binding?.shareImage?.isEnabled = true
    }

    /**
     * Recording state: the sheet cannot be cancelled directly and the record button is disabled.
     * With transcription off, the header countdown shows and actionButton is enabled after 1000
     * ms. With transcription on, only the footer countdown shows.
     */
    private fun showRecordingState() {
        applyCancelable(false)
        binding?.recordImage?.isEnabled = false
        binding?.moreImage?.setVisibleOrInvisible(true)
        if (binding?.switchMaterial?.isChecked == false) {
            handler.postDelayed({ enableActionsDelayed() }, 1000L)
            binding?.headerText?.setVisibleOrInvisible(true)
        } else {
            binding?.footerText?.setVisibleOrInvisible(true)
        }
        binding?.titleText?.setVisibleOrInvisible(false)
        binding?.progressBar?.visibility = View.VISIBLE
        context?.let {
            binding?.progressBar?.progressBarColor = it.resolveIntAttr(ColorRes.activeProgressColor)
        }
        if (binding?.switchMaterial?.visibility == View.VISIBLE) { binding?.switchMaterial?.isEnabled = false }
        binding?.subtitleText?.setVisibleOrInvisible(false)
        binding?.shareImage?.setVisibleOrInvisible(true)
        binding?.recordImage?.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                Drawables.ic_recording_active
            )
        )
    }

    /**
     * Switches between the plain recording view and the transcription preview.
     */
    private fun applyRecordingToggle(button: CompoundButton, isChecked: Boolean) {
        // Checked shows the transcript, divider, app bar and footer countdown, and hides the
        // elapsed text and the wave view. The wave amplitude is reset to 0 first.
        if (isChecked) {
            binding?.dividerView?.setVisibleOrInvisible(true)
            binding?.timeText?.setVisibleOrInvisible(true)
            binding?.appBarLayout?.setVisibleOrInvisible(true)
            binding?.elapsedText?.setVisibleOrInvisible(false)
            binding?.actionButton?.setVisibleOrInvisible(false)
            binding?.footerText?.setVisibleOrInvisible(true)
            binding?.soundWaves?.amplitude = 0f
            binding?.soundWaves?.setVisibleOrGone(false)
        } else {
            binding?.dividerView?.visibility = View.GONE
            binding?.timeText?.setVisibleOrInvisible(false)
            binding?.appBarLayout?.setVisibleOrInvisible(false)
            binding?.titleText?.setVisibleOrInvisible(false)
            binding?.elapsedText?.setVisibleOrInvisible(true)
            binding?.footerText?.setVisibleOrInvisible(false)
            binding?.soundWaves?.setVisibleOrGone(true)
        }

        // saving the current state of the transcription switch
        sessionPrefs.isTranscriptionToggleEnabled = isChecked

        // With permission granted, the transcript is cleared and re-centred and the view model is
        // told about the new state. Without it, only the permission request runs here.
        activity?.let {
            if (PermissionUtils.hasRecordAudioPermission(it)) {
                binding?.timeText?.text = ""
                binding?.timeText?.gravity = Gravity.CENTER
                viewModel.setTranscriptionVisible(isChecked)
            } else {
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    /**
     * Maps each of the five states to exactly one show method. The when covers every enum value.
     */
    private fun renderState(state: AudioNoteViewModel.RecordingState) {
        when (state) {
            AudioNoteViewModel.RecordingState.OPENED -> {
                showOpenedState()
            }
            AudioNoteViewModel.RecordingState.RECORDING -> {
                showRecordingState()
            }
            AudioNoteViewModel.RecordingState.PAUSED -> {
                showPausedState()
            }
            AudioNoteViewModel.RecordingState.SAVING -> {
                showSavingState()
            }
            AudioNoteViewModel.RecordingState.FINISHED -> {
                showFinishedState()
            }
        }
    }

    /**
     * On a grant, setLoopEnabled runs with the current switch state. On a denial, the settings
     * dialog appears only when shouldShowRationale returns true, and its callback does nothing.
     */
    private fun onPermissionResult(permissionGranted: Boolean) {
        if (permissionGranted) {
            binding?.switchMaterial?.let { viewModel.setLoopEnabled(it.isChecked) }
        } else {
            activity?.let {
                if (PermissionUtils.shouldShowRationale(it, arrayOf(Manifest.permission.RECORD_AUDIO))) {
                    PermissionUtils.showSettingsDialog(it) {}
                }
            }
        }
    }

    /**
     * Called from onCreate before any view exists, so activity sheets report true rather than the
     * switch state. Other sheets send null.
     */
    private fun initRecordingSession() {
        val isTranscriptionSwitchEnabled: Boolean? = if (arguments?.getBoolean("isFromActivity") == true) {
            true
        } else {
            null
        }
        analytic.noteEvents.trackRecorderOpened(contextArg, isTranscriptionSwitchEnabled)
    }

    /**
     * The source label from the factory argument, or "note" when it is absent. It is used for
     * analytics and for the DI source binding.
     */
    private val contextArg: String get() = arguments?.getString("context") ?: "note"

    /**
     * Drops everything up to and including the first ">", then reports the length and the
     * whitespace-separated word count. For example, "tag> hello  world" gives "hello  world", with
     * length 12 and 2 words. With no ">", indexOf returns -1 and substring(0) keeps everything.
     * Empty text splits to [""], which dropLastWhile removes, so the count is 0. The duration
     * falls back to 0.
     */
    private fun reportTranscriptStats(content: String) {
        val content = content.trim().toString().substring(content.indexOf(">") + 1)
        val trimmedContent = content.trim().toString()
        val wordCount = trimmedContent.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.size
        analytic.noteEvents.trackNoteCounts(trimmedContent.length, wordCount, viewModel.durationLiveData.value ?: 0)
    }

    /**
     * An empty transcript only calls listener.dismissRecording. Otherwise the text goes to
     * shareText, using session.context when the fragment has no context. The file name that comes
     * back is handled by onTranscriptSaved through an observer tied to this fragment's lifecycle.
     */
    private fun saveRecording() {
        if (binding?.timeText?.text == null || binding?.timeText?.text?.isEmpty() == true) {
            // No transcription to save
            listener?.dismissRecording()
            return
        }

        val content = binding?.timeText?.text.toString()

        viewModel.shareText(content, context ?: session.context)
        viewModel.fileNameLiveData.observe(this) { fileName ->
            onTranscriptSaved(fileName)
        }
    }

    /**
     * Null names are ignored. The received name goes to the listener, and counts are reported only
     * for activity sheets with a positive activityPdId. Deal sheets fall back to -1 and skip the
     * counts.
     */
    private fun onTranscriptSaved(fileName: String?) {
        fileName?.let {
            listener?.onAudioNoteSaved(it)

            val activityPdId = arguments?.getLong("activityPdId", -1L) ?: -1L
            if (activityPdId > 0) {
                reportTranscriptStats(fileName)
            }
        }
    }
}
