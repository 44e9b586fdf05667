/*
 * Draws an audio note control whose buttons forward taps to an optional player and callback,
 * logging one analytics event per tap. The owner assigns the player and callback; while either is
 * null its calls are skipped, but the events are still logged. The analytics manager is looked up
 * in the application's DI container on each use, so every tap needs a current context whose
 * application is a JalvolorApp.
 */
package com.jalvolor.ui.views.audionote

import analytics.AnalyticsManager
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvolor.JalvolorApp
import com.jalvolor.analytics.event.unsorted.AudioNotePlayerButton
import com.jalvolor.common.util.AnalyticsEventInfo
import databinding.AudioNoteViewBinding
import java.text.SimpleDateFormat
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance

open class AudioNoteView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * The two-argument inflate adds the layout's views under this view, so the buttons wired in
     * init are children of this layout.
     */
    private val binding = AudioNoteViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The owner assigns this; while it is null, the callback calls are no-ops, though analytics
     * still run.
     */
    var callback: AudioNoteCallback? = null
    var player: AudioNotePlayer? = null

    /**
     * Starts false, so empty taps reach the callback until the owner marks a note as present.
     */
    var hasAudioNote = false

    init {
        binding.details.setOnClickListener(::onDetailsClick)
        // Fires only for taps on this view itself; taps on the buttons go to their own listeners.
        setOnClickListener(::onEmptyTap)
        binding.play.setOnClickListener(::onPlayToggleClick)
        binding.pause.setOnClickListener(::onPauseClick)
        binding.skipBack.setOnClickListener(::onSkipBackClick)
        binding.skipForward.setOnClickListener(::onSkipForwardClick)
        binding.skipToBeginning.setOnClickListener(::onSkipToBeginningClick)
    }

    /**
     * Throws if there is no current context or its application context is not a JalvolorApp.
     */
    fun getDi(): DI {
        val appContext = JalvolorApp.currentContext()
        return (appContext?.applicationContext as JalvolorApp).di
    }

    private fun onDetailsClick(view: View) {
        // Pauses playback first, before the callback runs.
        player?.pause()

        callback?.onDetailsClick()

        analytic.audioNoteAnalytics().trackDetails(
                AnalyticsEventInfo(context).build()
        )
    }

    // Only reacts to taps while no audio note is attached.
    private fun onEmptyTap(view: View) {
        if (!hasAudioNote) {
            callback?.onEmptyTap()
        }
    }

    private fun onPlayToggleClick(view: View) {
        // READY counts as a fresh start and logs a play event. Any other state, for example
        // PAUSED, or a null player, logs CONTINUE instead. Either way the toggle happens after the
        // event is logged.
        if (player?.state?.value == AudioNoteState.READY) {
            analytic.audioNoteAnalytics().trackPlay(
                    AnalyticsEventInfo(context).build()
            )
        } else {
            analytic.audioNoteAnalytics().trackPlayerButton(
                    AudioNotePlayerButton.CONTINUE.toString(),
                    AnalyticsEventInfo(context).build()
            )
        }

        player?.togglePlayback()
    }

    private fun onPauseClick(view: View) {
        analytic.audioNoteAnalytics().trackPlayerButton(
                AudioNotePlayerButton.PAUSE.toString(),
                AnalyticsEventInfo(context).build()
        )

        player?.pause()
    }

    private fun onSkipBackClick(view: View) {
        analytic.audioNoteAnalytics().trackPlayerButton(
                AudioNotePlayerButton.SKIP_TEN_SEC_BACK.toString(),
                AnalyticsEventInfo(context).build()
        )

        // Skips by 10000, the same amount the forward button uses, matching the ten-second event
        // name.
        player?.skipBack(10000)
    }

    private fun onSkipForwardClick(view: View) {
        analytic.audioNoteAnalytics().trackPlayerButton(
                AudioNotePlayerButton.SKIP_TEN_SEC_FORWARD.toString(),
                AnalyticsEventInfo(context).build()
        )

        player?.skipForward(10000)
    }

    private fun onSkipToBeginningClick(view: View) {
        analytic.audioNoteAnalytics().trackPlayerButton(
                AudioNotePlayerButton.SKIP_TO_BEGINNING.toString(),
                AnalyticsEventInfo(context).build()
        )

        player?.skipToBeginning()
    }

    /**
     * Because this is a getter, each access calls getDi again and can throw just as that method
     * does.
     */
    private val analytic: AnalyticsManager
        get() = getDi().direct.instance<AnalyticsManager>()

    companion object {
        @SuppressLint("SimpleDateFormat")
        private val timeFormat = SimpleDateFormat("mm:ss")

        // READY and PAUSED appear here and also in enabledStates, while PLAYING sits in both
        // playingStates and progressStates.
        private val controlsVisibleStates = listOf(
            AudioNoteState.READY,
            AudioNoteState.PAUSED
        )

        private val playingStates = listOf(AudioNoteState.PLAYING)
        private val pausedStates = listOf(AudioNoteState.PAUSED)
        private val progressStates = listOf(AudioNoteState.PLAYING)
        private val enabledStates = listOf(
            AudioNoteState.DOWNLOADING,
            AudioNoteState.READY,
            AudioNoteState.PAUSED
        )
        private val activeStates = listOf(
            AudioNoteState.PLAYING,
            AudioNoteState.PAUSED
        )
    }
}
