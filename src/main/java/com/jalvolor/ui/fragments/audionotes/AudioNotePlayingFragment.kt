/*
 * Shows a bottom sheet that plays one audio note, identified by the file id passed to newInstance,
 * and lets the user pause it or delete it. The fragment's DI scope binds that id so the view model
 * can reach it. The fragment observes the view model's LiveData streams in onCreate and turns them
 * into control states, progress, duration text and wave amplitude. A finish event stops the host
 * through callbacks and closes the sheet. Clicks are forwarded back to the view model.
 */
package com.jalvolor.ui.fragments.audionotes

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.AudioNoteRecordBinding
import callbacks.AudioNotePlayingCallbacks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.ui.fragments.BaseBottomSheetDialogFragment
import com.jalvolor.util.DialogUtils
import com.jalvolor.util.setVisibleOrInvisible
import com.google.android.material.R as DesignR
import app.di.modules.playbackModules
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import com.jalvolor.R

class AudioNotePlayingFragment : BaseBottomSheetDialogFragment() {

    companion object {

        /**
         * UTC keeps the time zone offset out, so a millisecond count prints as elapsed minutes and
         * seconds; for example, 75000 ms formats as "01:15".
         */
        private val timeFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

        @JvmStatic
        fun newInstance(
            fileSqlId: Long,
            openedFromContext: String
        ) = AudioNotePlayingFragment().apply {
            arguments = Bundle().apply {
                putLong("fileSqlId", fileSqlId)
                putString("openedFromContext", openedFromContext)
            }
        }
    }

    private var callbacks: AudioNotePlayingCallbacks? = null
    private var binding: AudioNoteRecordBinding? = null
    /**
     * Falls back to "note" when the fragment was created without arguments or without this key.
     */
    private val openedFromContext: String
        get() {
            return arguments?.getString("openedFromContext") ?: "note"
        }

    private val analytic: AnalyticsManager by instance()

    /**
     * Created on first access, which is the observer setup in onCreate, so the DI container must
     * already be usable by then.
     */
    private val viewModel: AudioNotePlayerViewModel by lazy {
        ViewModelProvider(
            this,
            direct.instance<KodeinViewModelFactory>()
        ).get(AudioNotePlayerViewModel::class.java)
    }

    override fun diConfigBlock(): DI.Builder.() -> Unit = {
        playbackModules.invoke(this)

        bind<Long>(tag = "kodein_audio_note_playing_file_id") with singleton {
            // A singleton block runs once, so the id read from arguments is fixed for the
            // fragment's DI scope; it is 0 when arguments are missing.
            arguments?.getLong("fileSqlId") ?: 0
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity takes precedence; the parent fragment is used only if the activity does not
        // implement the callbacks, and the field stays null if neither does.
        callbacks = context as? AudioNotePlayingCallbacks ?: parentFragment?.let { it as? AudioNotePlayingCallbacks }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callbacks?.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs once per onCreate, so a recreated fragment reports the open again.
        analytic.noteEvents.trackAudioNoteOpened(openedFromContext)

        viewModel.playbackState.observe(this, Observer<AudioNotePlayerViewModel.PlaybackState?> {
            it?.let { renderState(it) }
        })
        viewModel.duration.observe(this, Observer<Int?> { duration ->
            duration?.let {
                // write total duration of audio note
                showDuration(it)
                // set max for progress bar to duration of audio note
                binding?.progressBar?.progressMax = it.toFloat()
            }
        })
        viewModel.position.observe(this, Observer<Int?> { position ->
            position?.let {
                // Position shares the duration text, so while playing the label shows elapsed time
                // rather than the total.
                binding?.progressBar?.setProgressWithAnimation(it.toFloat(), 100L)
                // write current position of audio note
                showDuration(it)
            }
        })
        viewModel.amplitude.observe(this, Observer<Float?> {
            it?.let {
                binding?.soundWaves?.amplitude = it
            }
        })
        viewModel.finishEvent.observe(this, Observer<Void?> {
            callbacks?.stop()
            // The check avoids cancelling a dialog that is already gone.
            if (dialog?.isShowing == true) {
                dialog?.cancel()
            }
        })
        viewModel.errorEvent.observe(this, Observer<Boolean> {
            // Only a true value shows the toast; false is ignored.
            if (it) {
                context?.let { DialogUtils.showToast(it, R.string.errors_audio_play) }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AudioNoteRecordBinding.inflate(inflater, container, false)
        // The bottom sheet container exists only after the dialog is laid out, so its behavior is
        // set up on the first global layout pass.
        binding?.root?.viewTreeObserver
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Requires the dialog to be a BottomSheetDialog that contains the
                    // design_bottom_sheet view; otherwise the cast or the non-null assertion
                    // throws.
                    val bottomSheetDialog = this@AudioNotePlayingFragment.dialog as BottomSheetDialog
                    val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(DesignR.id.design_bottom_sheet)!!
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // With a peek height of 0 there is no collapsed height, so the sheet is either
                    // fully expanded or gone.
                    behavior.peekHeight = 0
                    // Removing the listener here makes this setup run once instead of on every
                    // layout.
                    binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                                // Snapping back to expanded as soon as a drag starts keeps the
                                // user from dragging the sheet closed.
                                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                        }
                    })
                }
            })
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, every binding?. access in the observers and render methods becomes a no-op.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding?.deleteImage?.setOnClickListener {
            // Analytics count a play only from READY, so resuming from PAUSED calls play without
            // tracking, and the offline flag is captured at click time.
            if (viewModel.playbackState.value == AudioNotePlayerViewModel.PlaybackState.READY) {
                analytic.noteEvents.trackAudioNotePlayed(
                    openedFromContext,
                    ConnectivityChecker(requireContext()).isOffline()
                )
            }
            viewModel.play()
        }
        binding?.pauseImage?.setOnClickListener {
            viewModel.pause()
        }

        // This view opens the delete confirmation rather than starting playback.
        binding?.playImage?.setOnClickListener { showDeleteConfirmation() }
    }

    private fun renderState(state: AudioNotePlayerViewModel.PlaybackState) {
        // Each PlaybackState value maps to exactly one render method.
        when (state) {
            AudioNotePlayerViewModel.PlaybackState.LOADING ->
                showLoadingState()
            AudioNotePlayerViewModel.PlaybackState.READY ->
                showReadyState()
            AudioNotePlayerViewModel.PlaybackState.PLAYING ->
                showPlayingState()
            AudioNotePlayerViewModel.PlaybackState.PAUSED ->
                showPausedState()
            AudioNotePlayerViewModel.PlaybackState.ERROR ->
                showErrorState()
        }
    }

    private fun showDuration(durationInMillis: Int) {
        // The formatted mm:ss string is inserted into the for_play_duration resource through
        // String.format.
        binding?.durationText?.text = String.format(getString(R.string.for_play_duration), timeFormat.format(Date(durationInMillis.toLong())))
    }

    private fun showReadyState() {
        binding?.deleteImage?.setVisibleOrInvisible(true)
        binding?.deleteImage?.isEnabled = true
        binding?.pauseImage?.setVisibleOrInvisible(false)
        // The delete control is shown and enabled only when the view model allows deletion.
        binding?.playImage?.isEnabled = viewModel.canDeleteActivity()
        binding?.playImage?.setVisibleOrInvisible(viewModel.canDeleteActivity())
        binding?.nameText?.setText(R.string.play_voice)
        binding?.progressBar?.indeterminateMode = false

        // Restores the total length, because position updates may have replaced the text during
        // playback.
        viewModel.duration.value?.let { showDuration(it) }
    }

    private fun showPlayingState() {
        binding?.deleteImage?.setVisibleOrInvisible(false)
        binding?.pauseImage?.setVisibleOrInvisible(true)
        binding?.playImage?.isEnabled = true
        // Clearing the label leaves the progress bar and duration text as the only playback
        // feedback.
        binding?.nameText?.text = ""
    }

    private fun showPausedState() {
        binding?.deleteImage?.setVisibleOrInvisible(true)
        binding?.deleteImage?.isEnabled = true
        binding?.pauseImage?.setVisibleOrInvisible(false)
        binding?.playImage?.isEnabled = true
        binding?.nameText?.setText(R.string.resume_voice)
    }

    private fun showErrorState() {
        context?.let { DialogUtils.showToast(it, R.string.errors_audio_play) }

        // Visibility is left unchanged, but both controls are disabled, so the user can neither
        // retry playback nor delete from this state.
        binding?.deleteImage?.let { it.isEnabled = false }
        binding?.playImage?.let { it.isEnabled = false }
        binding?.progressBar?.indeterminateMode = false
    }

    private fun showLoadingState() {
        binding?.deleteImage?.setVisibleOrInvisible(true)
        binding?.deleteImage?.isEnabled = false
        binding?.pauseImage?.setVisibleOrInvisible(false)
        binding?.playImage?.isEnabled = false
        binding?.nameText?.setText(R.string.loading_voice)
        // The bar stays indeterminate until READY or ERROR switches it back.
        binding?.progressBar?.indeterminateMode = true
    }

    private fun showDeleteConfirmation() {
        DialogUtils.showConfirmationDialog(
            requireContext(),
            resources.getString(R.string.delete_activity),
            resources.getString(R.string.confirm_activity_deletion),
            { viewModel.deleteFile() },
            null
        )
    }
}
