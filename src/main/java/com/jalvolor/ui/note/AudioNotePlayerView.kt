/*
 * Shows an audio note as a bar whose visible controls and height follow a PlaybackState. The host
 * sets the state through applyState, then feeds duration and position through setDuration and
 * setPosition; each call redraws the time label and, while playing or paused, animates the
 * progress bar. Button taps log an analytics event with the offline flag and hand the action to
 * the NoteAudioListener callback, so the view never plays audio itself. applyState needs existing
 * layout params, because it rewrites their height.
 */
package com.jalvolor.ui.note

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources3.ResourceIds
import app.theme.CommonDimens
import app.util2.AppDimens
import app.viewbinding.AudioNotePlayerBinding
import analytics.AnalyticsFacade
import com.jalvolor.JalvolorApp
import com.jalvolor.analytics.event.unsorted.AudioNotePlayerButton
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.ui.activities.note.audionote.PlaybackState
import com.jalvolor.ui.activities.note.audionote.ProgressBarAnimation
import com.jalvolor.util.setVisibleOrGone
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AudioNotePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    companion object {
        /**
         * The locale is read once, when the class loads. The UTC zone keeps the local offset out
         * of raw millisecond counts, so 75000 formats as 01:15. With no hour field, minutes wrap:
         * 3600000 formats as 00:00.
         */
        @SuppressLint("ConstantLocale")
        private val timeFormat = SimpleDateFormat("mm:ss", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * Each list names the states in which one control is visible, and applyState tests
         * membership.
         */
        private val playButtonStates = listOf(PlaybackState.READY, PlaybackState.PAUSED)
        private val pauseButtonStates = listOf(PlaybackState.PLAYING)
        private val startOverStates = listOf(PlaybackState.PAUSED)
        private val seekStates = listOf(PlaybackState.PLAYING)
        /**
         * Delete is hidden while PLAYING, and it is also gated by canDeleteAudioNote.
         */
        private val deletableStates = listOf(
            PlaybackState.DOWNLOADING,
            PlaybackState.READY,
            PlaybackState.PAUSED
        )
        /**
         * Active states show the progress bar and use the expanded height.
         */
        private val activeStates = listOf(
            PlaybackState.PLAYING,
            PlaybackState.PAUSED
        )
    }

    private val binding = AudioNotePlayerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Both values are milliseconds, fed to timeFormat as Date values.
     */
    private var duration = 0
    private var position = 0
    /**
     * Stays NO_FILE until the first applyState call.
     */
    private var state = PlaybackState.NO_FILE

    var callback: NoteAudioListener? = null

    /**
     * When false, a tap on the bar dismisses it instead of doing nothing.
     */
    var hasAudioNote: Boolean = false

    init {
        // Playback is paused before the host is told the note changed.
        binding.deleteBtn.setOnClickListener { view ->
            callback?.pause()
            callback?.onAudioNoteUpdated()
            getAnalytic().audioNoteEvents().onAudioNoteDeleted(ConnectivityChecker(context).isOffline())
        }

        // applyState leaves the root clickable only in NO_FILE.
        this.setOnClickListener {
            if (!hasAudioNote){
                callback?.onAudioNoteDismissed()
            }
        }

        // READY means playback starts fresh, so it is logged as a play; from PAUSED it is logged
        // as CONTINUE.
        binding.playBtn.setOnClickListener {
            if (state == PlaybackState.READY) {
                getAnalytic().audioNoteEvents()
                    .onAudioNotePlayed(ConnectivityChecker(context).isOffline())
            } else {
                getAnalytic().audioNoteEvents()
                    .onAudioNotePlayerButtonTapped(AudioNotePlayerButton.CONTINUE.toString(), ConnectivityChecker(context).isOffline())
            }
            callback?.play()
        }

        binding.pauseBtn.setOnClickListener {
            getAnalytic().audioNoteEvents()
                .onAudioNotePlayerButtonTapped(AudioNotePlayerButton.PAUSE.toString(), ConnectivityChecker(context).isOffline())
            callback?.pause()
        }

        binding.rewindBtn.setOnClickListener {
            getAnalytic().audioNoteEvents()
                .onAudioNotePlayerButtonTapped(AudioNotePlayerButton.SKIP_TEN_SEC_BACK.toString(), ConnectivityChecker(context).isOffline())
            // 10000 ms is the ten-second skip named in the event.
            callback?.seekBackward(10000)
        }

        binding.forwardBtn.setOnClickListener {
            getAnalytic().audioNoteEvents()
                .onAudioNotePlayerButtonTapped(AudioNotePlayerButton.SKIP_TEN_SEC_FORWARD.toString(), ConnectivityChecker(context).isOffline())
            callback?.seekForward(10000)
        }

        binding.startOverBtn.setOnClickListener {
            getAnalytic().audioNoteEvents()
                .onAudioNotePlayerButtonTapped(AudioNotePlayerButton.SKIP_TO_BEGINNING.toString(), ConnectivityChecker(context).isOffline())
            // Start over is visible only when paused, and it is sent as stopPlayback.
            callback?.stopPlayback()
        }
    }

    /**
     * Progress max is updated only in active states, so a duration set earlier takes effect on the
     * next active redraw.
     */
    private fun updateTimeLabels() {
        if (activeStates.contains(state)) {
            binding.progressBar.max = duration
        }

        // In READY the label shows only the total and position resets to 0. Otherwise position
        // 30000 with duration 90000 fills the format with 00:30 and 01:30.
        if (this.state == PlaybackState.READY) {
            binding.recordedTimeTv.text = String.format(
                context.getString(ResourceIds.audio_note_duration),
                timeFormat.format(Date(duration.toLong())))
            position = 0
            binding.progressBar.progress = 0
        } else {

            val pos = timeFormat.format(Date(position.toLong()))
            val dur = timeFormat.format(Date(duration.toLong()))
            binding.recordedTimeTv.text = String.format(
                context.getString(ResourceIds.audio_note_position), pos, dur
            )

            if (activeStates.contains(state)) {
                // Animates from the bar's current progress to the new position over 100 ms, not
                // jumping straight to it.
                val progressBarAnimation = ProgressBarAnimation(
                    binding.progressBar,
                    binding.progressBar.progress.toFloat(),
                    position.toFloat()
                )
                progressBarAnimation.duration = 100
                binding.progressBar.startAnimation(progressBarAnimation)
            }
        }

    }

    /**
     * Each setter redraws at once, so the call order of setDuration and setPosition does not
     * matter.
     */
    fun setDuration(value: Int) {
        this.duration = value
        this.updateTimeLabels()
    }

    fun setPosition(value: Int) {
        this.position = value
        this.updateTimeLabels()
    }

    fun applyState(state: PlaybackState, canDeleteAudioNote: Boolean) {
        this.state = state

        binding.progressBar.setVisibleOrGone(activeStates.contains(state))
        binding.divider.setVisibleOrGone(!activeStates.contains(state))
        binding.playBtn.setVisibleOrGone(playButtonStates.contains(state))
        binding.pauseBtn.setVisibleOrGone(pauseButtonStates.contains(state))
        binding.deleteBtn.setVisibleOrGone(deletableStates.contains(state) && canDeleteAudioNote)
        binding.startOverBtn.setVisibleOrGone(startOverStates.contains(state))
        binding.forwardBtn.setVisibleOrGone(seekStates.contains(state))
        binding.rewindBtn.setVisibleOrGone(seekStates.contains(state))
        binding.recordTv.setVisibleOrGone(state == PlaybackState.NO_FILE)
        binding.recordBtn.setVisibleOrGone(state == PlaybackState.NO_FILE)
        binding.recordedTimeTv.setVisibleOrGone(state != PlaybackState.NO_FILE)
        binding.recordedNameTv.setVisibleOrGone(state != PlaybackState.NO_FILE)
        binding.download.setVisibleOrGone(state == PlaybackState.DOWNLOADING)

        // Only the NO_FILE bar reacts to taps on its body.
        isClickable = state == PlaybackState.NO_FILE
        // The view is taller while the progress bar is shown
        val params = this.layoutParams
        // Expanded height makes room for the progress bar; every other state uses the compact
        // height.
        params.height = context.resources.getDimensionPixelSize(
            if (activeStates.contains(state)) {
                AppDimens.audio_note_player_expanded_height
            } else {
                CommonDimens.compact_height
            }
        )
        this.layoutParams = params

        // Runs last so the label and bar max match the state just applied.
        updateTimeLabels()
    }

    fun setFileName(value: String) {
        binding.recordedNameTv.text = value
    }

    /**
     * Resolved from the DI container on every call instead of being cached.
     */
    private fun getAnalytic(): AnalyticsFacade {
        return di.direct.instance()
    }

    /**
     * The cast throws unless the application context is a JalvolorApp.
     */
    val di: DI
        get() = (JalvolorApp.getAppContext()?.applicationContext as JalvolorApp).di
}
