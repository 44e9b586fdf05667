/*
 * Hosts a note editor screen that reads typed launch arguments from the intent, hands them to a
 * view model on a fresh start, and renders the view model's LiveData streams into the bound views.
 * Those streams carry note content, editor mode, the attached audio note and its playback state.
 * Edits flow back through onNoteContentChanged and onSaveInstanceState into
 * viewModel.updateNoteContent. Leaving through navigation or the clear action returns the editor's
 * HTML to the caller with RESULT_OK. For image-to-text, the camera result code is parked in
 * CameraUtil and the snapshot is decoded on the next onResume; the recognized text is then merged
 * into the note.
 */
package com.jalvolor.ui.note

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import router.args.NoteEditorActivityArgs
import app.files.LinkedFile
import app.notes2.NoteContentUtils
import com.jalvolor.R
import com.jalvolor.ui.activities.callsummary.countLinks
import com.jalvolor.ui.activities.callsummary.newInstance
import com.jalvolor.ui.activities.callsummary.toHtml
import featureusage.FeatureUsagePreferences
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.ViewModelInjectorFactory
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.ui.activities.note.audionote.PlaybackState
import com.jalvolor.ui.fragments.audionotes.AudioNoteRecordingFragment
import com.jalvolor.util.BusinessCardReader
import com.jalvolor.util.CameraUtil
import com.jalvolor.util.LocaleHelper
import com.jalvolor.util.MentionCounter
import com.jalvolor.utils.NoteFormatterUtils
import databinding.ActivityNoteEditorBinding
import core.datetime.JalvolorDateTime
import datetime.toCalendar
import uikit.R as DesignR
import theme.resolveColor
import ui.util.isHardwareKeyboardConnected as hasHardwareKeyboard
import util.hideKeyboard
import ui.util.showKeyboard
import editor.NoteContentListener
import extensions.hide
import extensions.show
import com.jalvolor.R as LocalizationR
import app.di.modules.noteEditorModuleInitializer
import com.jalvolor.R as NotesR
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.Copy
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import snackbar.SnackBarManager as SnackbarManager
import tooltip.Tooltip as TooltipView

class NoteEditorActivity : BaseAuthedActivity(), NoteContentListener {

    private lateinit var binding: ActivityNoteEditorBinding

    /**
     * Built on first access through the factory bound in di below, so the view model receives the
     * bundle from provideArguments(); ViewModelProvider keeps the same instance across
     * configuration changes.
     */
    private val viewModel: NoteEditorViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelInjectorFactory>())[NoteViewModel::class.java]
    }
    private val noteFormatterUtils: NoteFormatterUtils by instance()
    private val mentionUtils: MentionCounter by instance()
    private val localeHelper: LocaleHelper by instance()
    private val cameraUtil: CameraUtil by instance()

    // Extends the parent DI with the view model factory of this screen
    override val di: DI by lazy {
        // Wrapping super.di in a lazy defers resolving the parent container until this child
        // container is first built.
        val parentDi = lazy { super.di }
        DI.lazy(allowSilentOverride = false) {
            extend(parentDi.value, copy = Copy.NonCached)
            bind {
                // One factory per container, and the container is itself created lazily per
                // activity instance.
                singleton {
                    ViewModelInjectorFactory(
                        this@NoteEditorActivity.direct,
                        this@NoteEditorActivity,
                        provideArguments()
                    )
                }
            }
        }
    }
    /**
     * Returns the builder lambda that installs the note editor module bindings.
     */
    override fun configureDi(): DI.Builder.() -> Unit = { noteEditorModuleInitializer(this) }

    private var imageToTextTooltip: TooltipView? = null
    /**
     * Set by applyBlocks just before merged content is pushed and cleared by renderUiModel when
     * that content is shown, so the tooltip only follows an image-to-text insertion.
     */
    private var shouldShowTooltip = false

    /**
     * Registered at construction, because result launchers must exist before the activity starts;
     * its callback only stores the result code, and the snapshot is handled later in onResume.
     */
    private val noteLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleCameraResult
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoteEditorBinding.inflate(layoutInflater)
        setContentView(binding.container)

        setupImageToText()

        enforcePortrait()

        setSupportActionBar(binding.toolbar)
        // The view model receives the audio view's callbacks; onPause stops playback through this
        // same callback reference.
        binding.audioNoteView.callback = viewModel
        // Runs only on a fresh start: after recreation the retained view model already holds the
        // content pushed in onSaveInstanceState, and re-initializing would replace it.
        if (savedInstanceState == null) {
            viewModel.initialize(
                this,
                intentExtras,
                noteFormatterUtils
            )
        }
        binding.recordAudioNoteButton.setOnClickListener { viewModel.onRecordAudioNoteClicked() }
        with(viewModel) {
            // Null models are skipped; every non-null model is rendered first and then passed to
            // trackEditorOpened, which reports only once per view model.
            observeState(this@NoteEditorActivity, noteFormatterUtils).observe(this@NoteEditorActivity) { uiModel ->
                if (uiModel == null) return@observe
                renderUiModel(uiModel)
                trackEditorOpened(uiModel)
            }
            observeAudioInfo().observe(this@NoteEditorActivity) { audioNoteEntity: LinkedFile? -> renderAudioNote(audioNoteEntity) }
            // A null state is shown as NO_FILE.
            playbackState().observe(this@NoteEditorActivity) { state ->
                binding.audioNoteView.applyState(state ?: PlaybackState.NO_FILE, viewModel.canDeleteNote())
            }
            playbackDuration().observe(this@NoteEditorActivity) { duration ->
                binding.audioNoteView.setDuration(duration!!)
            }
            // Null positions are dropped, so the view keeps its last position.
            currentPosition().observe(this@NoteEditorActivity) { progress ->
                if (progress != null) {
                    binding.audioNoteView.setPosition(progress)
                }
            }
            // The event's payload is ignored; every emission opens the recorder dialog.
            openAudioRecorderEvent.observe(this@NoteEditorActivity) { b ->
                openAudioNoteRecorder()
            }
            deleteAudioNoteEvent.observe(this@NoteEditorActivity) { b ->
                this@NoteEditorActivity.onDiscardPrompt(b)
            }
        }
        setupTextListeners()
    }

    /**
     * State 1 always enables editing; state 2 keeps editing only while a hardware keyboard is
     * attached and otherwise switches to read-only viewing; any other value leaves the editor
     * unchanged.
     */
    private fun setupViewingMode() {
        observeKeyboardState(this, binding.container) { state ->
            binding.apply {
                when (state) {
                    1 -> noteEditor.enableEditing()
                    2 -> if (hasHardwareKeyboard(this@NoteEditorActivity)) noteEditor.enableEditing() else noteEditor.enableViewing()
                }
            }
        }
    }

    private fun applyBlocks(blocks: List<List<String>>?) {
        // Each block's lines are joined with newlines and each block ends with one, e.g.
        // [["A","B"],["C"]] gives "A\nB\nC\n"; a null list gives "".
        val formattedLines = blocks?.fold("") { acc, block -> acc + block.joinToString("\n") + "\n" }.orEmpty()
        // Whitespace-only results stop here, so nothing is tracked and the tooltip flag stays
        // unset.
        if (formattedLines.trim().isEmpty()) return
        hideKeyboard(this)
        analyticsManager.noteEditor.trackImageToTextApplied(NoteContentUtils.countCharacters(formattedLines), NoteContentUtils.countWords(formattedLines))
        val titleLocalized = BusinessCardReader.getScanDateText(localeHelper, this)
        // A bold paragraph holding the localized scan date heads the recognized text.
        val contentPrefix = "<p><strong>$titleLocalized</strong></p>"
        // The prefixed text is merged with what the editor currently shows, so existing content is
        // kept alongside the scan.
        val textContent = noteFormatterUtils.mergeNoteContent(contentPrefix + formattedLines, binding.noteEditor.getTextAsSpanned())
        // Must be set before the update so that renderUiModel sees it when the merged content
        // comes back.
        shouldShowTooltip = true
        viewModel.updateNoteContent(textContent)
    }

    /**
     * Decodes the captured image with ImageDecoder on the calling thread, then runs recognition;
     * its callback applies the blocks and hides the progress indicator that onResume showed.
     */
    private fun processSnapshot(imageUri: Uri) {
        val source = ImageDecoder.createSource(contentResolver, imageUri)
        val bitmap = ImageDecoder.decodeBitmap(source)
        BusinessCardReader.recognizeText(bitmap, true, object : BusinessCardReader.TextBlocksCallback {
            override fun onTextBlocks(blocks: List<List<String>>?) {
                applyBlocks(blocks)
                binding.progress.hide()
            }
        })
    }

    /**
     * EDITING switches the editor on immediately and raises the soft keyboard; VIEWING defers the
     * choice to the keyboard-state observer.
     */
    private fun applyMode(mode: NoteMode) {
        when (mode) {
            NoteMode.EDITING -> {
                binding.noteEditor.enableEditing()
                showKeyboard()
            }

            NoteMode.VIEWING -> setupViewingMode()
        }
    }

    /**
     * Each part of the model is applied only when its consume() yields a value, so content and
     * mode are handled independently.
     */
    private fun renderUiModel(uIModel: NoteUIModel) {
        // Applying model
        uIModel.showNoteContent?.consume()?.let { uiModel ->
            binding.noteEditor.setText(uiModel.content)

            // The flag is reset before showing, so one insertion produces at most one tooltip
            // attempt.
            if (shouldShowTooltip){
                shouldShowTooltip = false
                showImageToTextTooltip()
            }
        }

        // Document editor mode
        uIModel.processNoteEditorMode?.consume()?.let { mode ->
            applyMode(mode)
        }
    }

    private fun renderAudioNote(file: LinkedFile?) {
        if (file != null) {
            binding.audioNoteView.show()
            binding.recordAudioNoteButton.hide()
            binding.audioNoteView.hasAudioNote = true

            // The file type serves as the extension, falling back to m4a.
            val fileName = file.fileType ?: "m4a"
            // The localized pattern is filled with the short date of addTime (epoch 0 when null),
            // and then the extension is appended after a dot.
            binding.audioNoteView.setFileName(
                getString(LocalizationR.string.audio_note_file_name).format(
                    localeHelper.formatDateTimeShort(java.util.Date(file.addTime ?: 0L))) + "." + fileName
            )
        } else {
            binding.audioNoteView.hide()
            binding.recordAudioNoteButton.show()
            binding.audioNoteView.hasAudioNote = false
        }
        // Runs for both present and absent files, so the view model always learns the current
        // audio note.
        viewModel.setNote(file)
        // The launch shortcut is checked on every audio-info emission and cleared with
        // insertShortcut(null) after acting, so it fires once.
        viewModel.observeArgs().value?.let {
            when (it.shortcut) {
                "audio_note" -> {
                    // With an existing recording the shortcut counts as an added note; otherwise
                    // it starts the recording flow.
                    if (file != null) onAudioNoteAdded() else viewModel.onRecordAudioNoteClicked()
                    viewModel.insertShortcut(null)
                }
                "image_to_text" -> {
                    // Returns before insertShortcut(null), so the shortcut stays pending and the
                    // check repeats on the next audio-info emission.
                    if (ConnectivityChecker(this).isOffline()) {
                        SnackbarManager.showSnackBar(LocalizationR.string.image_to_text_offline)
                        return
                    }
                    analyticsManager.noteEditor.trackImageToTextOpened("shortcut")
                    launchCamera()
                    viewModel.insertShortcut(null)
                }
                else -> {}
            }
        }
    }

    private fun onAudioNoteAdded() {
        analyticsManager.noteEditor.trackAudioNoteAdded("activity", ConnectivityChecker(this).isOffline())
        viewModel.onAudioNoteAdded()
    }

    private fun launchCamera(){
        cameraUtil.launchCamera(this, noteLauncher, null)
    }

    /**
     * Only the result code is stored; deliverPendingResult in onResume consumes it together with
     * the saved snapshot.
     */
    private fun handleCameraResult(result: ActivityResult) {
        cameraUtil.setPendingResultCode(result.resultCode)
    }

    private fun openAudioNoteRecorder() {
        val args = intentExtras
        // -1L stands in when the arguments carry no local activity id.
        AudioNoteRecordingFragment.newInstance("activity", args.activityLocalId ?: -1L)
            .show(supportFragmentManager, "AUDIO_NOTE")
    }

    override fun onPause() {
        super.onPause()
        // Stops any running playback and removes the tooltip when the screen leaves the
        // foreground.
        binding.audioNoteView.callback?.stopPlayback()
        imageToTextTooltip?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Hands any pending camera result to CameraUtil; a saved snapshot shows the progress
        // indicator and starts text recognition.
        cameraUtil.deliverPendingResult(
            this,
            object : CameraUtil.CameraListener() {
                override fun onSnapshotSaved(snapshot: Uri, snapshotFileName: String): Boolean {
                    binding.progress.show()
                    processSnapshot(snapshot)
                    return true
                }
            }
        )
    }

    private fun updateMinLines() {
        // Keeps the minimum line count equal to the current line count, e.g. 12 lines gives
        // minLines 12; it is called after every text change.
        binding.noteEditor.minLines = binding.noteEditor.lineCount
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(NotesR.menu.menu_note_editor, menu)

        // tint the navigation icon with the toolbar content color
        val navIcon = ContextCompat.getDrawable(this, DesignR.drawable.ic_arrow_back_24dp)
        val color = resolveColor(DesignR.attr.pdToolbarContentColor)
        navIcon?.setTint(color)
        binding.toolbar.navigationIcon = navIcon

        // retrieve clear icon to change visibility
        val clearMenuItem = binding.toolbar.menu.findItem(NotesR.id.action_clear_note)
        if (clearMenuItem != null) {
            // The clear item starts visible only when the view model reports the content can be
            // saved.
            clearMenuItem.isVisible = viewModel.canSave(noteFormatterUtils)
        }

        // navigation click listener
        binding.toolbar.setNavigationOnClickListener { onNavigationClicked() }
        // toolbar click listener
        binding.toolbar.setOnMenuItemClickListener { onMenuItemClicked(it) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        // onPrepareOptionsMenu runs on every menu invalidation, so earlier observers are removed
        // first; otherwise each call would add another observer holding its own Menu.
        viewModel.showClearMenuItemEvent.removeObservers(this)
        viewModel.showClearMenuItemEvent.observe(this) { isVisible: Boolean ->
            showClearMenuItem(menu, isVisible)
        }
        return true
    }

    private fun showClearMenuItem(menu: Menu, isVisible: Boolean) {
        val clearMenuItem = menu.findItem(NotesR.id.action_clear_note)
        clearMenuItem?.isVisible = isVisible
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pushes the editor's current HTML into the retained view model so that it survives
        // recreation, matching the skipped initialize in onCreate.
        viewModel.updateNoteContent(
            NoteContentUtils.toHtml(binding.noteEditor.getTextAsSpanned())
        )
    }

    override fun onNoteContentChanged(content: String?) {
        // Null content is treated as empty before it is merged with the editor's current spanned
        // text.
        val parsedNoteContent = noteFormatterUtils.mergeNoteContent(content.orEmpty(), binding.noteEditor.getTextAsSpanned())
        viewModel.updateNoteContent(parsedNoteContent)
    }

    fun onUpNavigation() {
        // Delegates to onNavigationClicked, which tracks the change, sets the result and finishes.
        onNavigationClicked()
        finish()
    }

    /**
     * Supplies the raw intent extras to the view model factory bound in di.
     */
    protected open fun provideArguments(): Bundle? = intent.extras

    // Tracks the save, returns the note content to the caller and closes the editor
    private fun onNavigationClicked() {
        // New notes report an addition and existing notes report an edit; both read the editor's
        // current text.
        if (viewModel.isNewNote()) {
            trackNoteAdded()
        } else {
            trackNoteEdited()
        }
        val intent = Intent().apply {
            // The caller reads the final HTML from this extra on RESULT_OK.
            putExtra("RESULT_EXTRA_NOTE_CONTENT", NoteContentUtils.toHtml(binding.noteEditor.getTextAsSpanned()))
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun trackEditorOpened(uiModel: NoteUIModel) {
        // The flag lives in the view model, so recreation does not send a second opened event.
        if (viewModel.isEditorOpenTracked()) return
        viewModel.setEditorOpenTracked(true)
        val args = intentExtras
        // Mentions are counted from the model's content when consume() yields it, and otherwise
        // from an empty string.
        val spanned = uiModel.showNoteContent?.consume()?.content ?: SpannableString("")
        analyticsManager.noteEditor.trackNoteEditorOpened(
            "activity",
            mentionUtils.countUniqueMentions(spanned),
            args.activityRemoteId ?: 0L,
            NoteContentUtils.countCharacters(viewModel.observeArgs().value?.noteContentOrEmpty() ?: ""),
            NoteContentUtils.countWords(viewModel.observeArgs().value?.noteContentOrEmpty() ?: ""),
            isTablet(this)
        )
    }

    private fun trackNoteAdded() {
        // No event is sent when the editor returns no spanned text.
        binding.noteEditor.getTextAsSpanned()?.let { spanned ->
            analyticsManager.noteEditor.trackNoteAdded(
                "activity",
                mentionUtils.countUniqueMentions(spanned),
                NoteContentUtils.countCharacters(spanned.toString()),
                NoteContentUtils.countWords(spanned.toString()),
                NoteContentUtils.countLinks(this, spanned.toString()),
                false
            )
        }
    }

    private fun trackNoteEdited() {
        binding.noteEditor.getTextAsSpanned()?.let { spanned ->
            val args = intentExtras
            // Unlike the opened event, which falls back to 0L, a missing remote id is reported
            // here as -1L.
            analyticsManager.noteEditor.trackNoteEdited(
                "activity",
                mentionUtils.countUniqueMentions(spanned),
                args.activityRemoteId ?: -1L,
                NoteContentUtils.countCharacters(spanned.toString()),
                NoteContentUtils.countWords(spanned.toString()),
                NoteContentUtils.countLinks(this, spanned.toString()),
                false
            )
        }
    }

    private fun onDiscardPrompt(show: Boolean) {
        showConfirmationDialog(
            this,
            resources.getString(LocalizationR.string.delete_audio_note_confirmation),
            resources.getString(LocalizationR.string.are_you_sure),
            {
                // On confirmation the view model saves the note; the dialog has no cancel action.
                viewModel.saveNote()
            },
            null
        )
    }

    private fun onMenuItemClicked(item: MenuItem): Boolean {
        // Confirming clears the editor and then leaves through onNavigationClicked, so the caller
        // receives the HTML of the empty text; the method returns true only for this item.
        if (item.itemId == NotesR.id.action_clear_note) {
            showConfirmationDialog(
                this,
                resources.getString(LocalizationR.string.clear_note_confirmation),
                resources.getString(LocalizationR.string.are_you_sure),
                {
                    binding.noteEditor.setText(null)
                    onNavigationClicked()
                },
                null
            )
            return true
        }
        return false
    }

    private fun showImageToTextTooltip(){
        // Shown until the feature is recorded as used, which happens only on tap; a dismissal in
        // onPause records nothing, so the tooltip can appear again later.
        if (!FeatureUsagePreferences.hasUsedFeature(this, FeatureUsagePreferences.Feature.IMAGE_TO_TEXT_TOOLTIP)) {
            // Move the anchor below the text
            val tooltipTop = calculateTooltipTop(
                binding.noteEditor.lineCount * binding.noteEditor.lineHeight,
                this
            )
            // The anchor is pushed down by a top margin of about the text height, estimated as
            // lineCount times lineHeight.
            val params = binding.imageToTextAnchor.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, tooltipTop, 0, 0)
            binding.imageToTextAnchor.layoutParams = params

            // Find the ViewGroup root
            val rootView = findViewById<View>(android.R.id.content) as ViewGroup

            // Create tooltip over the root
            imageToTextTooltip = TooltipView.attachTo(rootView, "ImageToTextTooltip")

            // Show the tooltip once the anchor is laid out
            binding.imageToTextAnchor.post {
                imageToTextTooltip?.show(
                    getString(LocalizationR.string.image_to_text_tooltip),
                    binding.imageToTextAnchor
                )
            }

            // remember the tooltip as seen once it is tapped
            imageToTextTooltip?.setOnClickListener {
                FeatureUsagePreferences.recordFeatureUsage(this, FeatureUsagePreferences.Feature.IMAGE_TO_TEXT_TOOLTIP)
                imageToTextTooltip?.dismiss()
            }
        }
    }

    /**
     * Multiplies before dividing to keep integer precision: 150 dp at 420 dpi gives 63000 / 160 =
     * 393 px, with the fraction dropped.
     */
    private fun dpToPx(dp: Int) = dp * resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT

    /**
     * Caps the anchor at 350 dp above the screen bottom. On a 2000 px screen at 420 dpi, maxTop =
     * 2000 - 918 = 1082, so a text height of 600 gives 600 + 393 = 993, while 1200 gives 1082.
     */
    private fun calculateTooltipTop(textHeight: Int, activity: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val maxTop = displayMetrics.heightPixels - dpToPx(350)

        return if (textHeight > maxTop) {
            maxTop
        } else {
            textHeight + dpToPx(150)
        }
    }

    private fun setupImageToText() {
        binding.imageToTextButton.let { it.show() }

        // Offline taps show a snackbar and stop there; online taps are tracked and then open the
        // camera.
        binding.imageToTextButton.setOnClickListener {
            if (ConnectivityChecker(this).isOffline()) {
                SnackbarManager.showSnackBar(LocalizationR.string.image_to_text_offline)
                return@setOnClickListener
            }
            analyticsManager.noteEditor.trackImageToTextClicked()
            launchCamera()
        }
    }

    private fun setupTextListeners() {
        class TapListener : GestureDetector.SimpleOnGestureListener() {
            /**
             * A confirmed single tap on a read-only editor switches it to editing and raises the
             * keyboard; taps while already editing change nothing.
             */
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                if (binding.noteEditor.isViewable()) {
                    binding.noteEditor.enableEditing()
                    showKeyboard()
                }
                return true
            }
        }
        val mDetector = GestureDetector(this, TapListener())
        // performClick keeps click handling and accessibility events firing, and the detector's
        // return value decides whether the touch counts as consumed.
        binding.noteEditor.setOnTouchListener { v, event ->
            v.performClick()
            // forward touches to the gesture detector to catch single taps
            mDetector.onTouchEvent(event)
        }
        binding.noteEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateMinLines()
            }
        })
    }

    private fun enforcePortrait(){
        // A resource flag decides whether this configuration locks the screen to portrait.
        val isPortrait = resources.getBoolean(NotesR.bool.portrait_only)
        if (isPortrait) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private val intentExtras: NoteEditorActivityArgs
        /**
         * Read fresh on each access from the ".init.args" extra, using the typed getter on API 33+
         * and a cast before that; a missing or mistyped value throws IllegalStateException.
         */
        @Suppress("DEPRECATION") get() = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra(".init.args", NoteEditorActivityArgs::class.java)
            else
                intent.getParcelableExtra<Parcelable>(".init.args")
            ) as? NoteEditorActivityArgs ?: throw IllegalStateException("initArgs should not be null")

    companion object {
        // Stores the arguments under the same ".init.args" key that intentExtras reads, then
        // launches through the caller's launcher so that the result goes back to that caller.
        fun start(
            context: Context,
            noteEditorActivityArgs: NoteEditorActivityArgs,
            noteResultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, NoteEditorActivity::class.java)
            intent.putExtra(".init.args", noteEditorActivityArgs)
            noteResultLauncher.launch(intent)
        }
    }
}
