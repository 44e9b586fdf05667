/*
 * Drives playback of one stored audio note. An init coroutine loads the file record and its device
 * file, then posts the duration and READY, or ERROR, into playbackState. play() prepares a
 * MediaPlayer when none exists, starts a 100 ms progress coroutine and, on a fresh start, attaches
 * a Visualizer whose FFT peaks feed amplitude. pause() and play() share playStartTime and
 * pausedElapsed, so position resumes from where it stopped. Completion or onCleared releases the
 * player and visualizer, and a later play() builds new ones.
 */
package com.jalvolor.ui.fragments.audionotes

import analytics3.CrashReporter
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.notes2.scaleDecibelsToUnit
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.FftUtils
import com.jalvolor.util.guests.PdfFileByLocalIdLoader
import com.jalvolor.util.guests.PdfFileRemover
import com.jalvolor.util.guests.PdfFileResolver
import com.jalvolor.util.guests.PdfFileUriCounter
import events.SingleLiveEvent
import app.files.LinkedFile
import java.io.File
import java.io.IOException
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class AudioNotePlayerViewModel(
    private val fileSqlId: Long,
    private val getFileByLocalIdUseCase: PdfFileByLocalIdLoader,
    private val getFileDurationUseCase: PdfFileUriCounter,
    private val deleteFileUseCase: PdfFileRemover,
    private val getDeviceFileForPdFileUseCase: PdfFileResolver,
    private val sharedSessionPrefs: FeatureFlagStore,
    private val userSelfStorageHelper: SelfStorage
) : ViewModel() {

    /**
     * Stays LOADING until loadFileData posts READY or ERROR; play and pause switch between PLAYING
     * and PAUSED, and playback completion returns to READY.
     */
    enum class PlaybackState {
        LOADING,
        READY,
        PLAYING,
        PAUSED,
        ERROR
    }

    private var player: MediaPlayer? = null
    private var audioFile: LinkedFile? = null
    private var localFile: File? = null
    /**
     * Wall-clock time at which playback would have started had it never paused; position is now
     * minus this value.
     */
    private var playStartTime: Long = 0
    /**
     * Milliseconds played before the last pause, which play() uses to shift playStartTime on
     * resume.
     */
    private var pausedElapsed: Long = 0
    private var progressJob: Job? = null
    private var visualizer: Visualizer? = null
    private var captureIndex = 0

    private val durationLiveData = MutableLiveData<Int>()
    private val positionLiveData = MutableLiveData<Int>()

    private val amplitudeLiveData = MutableLiveData<Float>()

    val finishEvent = SingleLiveEvent<Void>()
    val errorEvent = SingleLiveEvent<Boolean>()
    val playbackState = MutableLiveData<PlaybackState>().also { it.value = PlaybackState.LOADING }

    val duration: MutableLiveData<Int>
        get() = durationLiveData
    val position: MutableLiveData<Int>
        get() = positionLiveData

    val amplitude: MutableLiveData<Float>
        get() = amplitudeLiveData

    init {
        launchWithDefaultHandler(CoroutineScope(Dispatchers.Default)) { loadFileData() }
    }

    /**
     * True when the loaded file's userId equals the signed-in user's id, or when the user holds
     * CAN_DELETE_ACTIVITIES; until loading finishes audioFile is null, so its userId is compared
     * as null.
     */
    fun canDeleteActivity() =
        audioFile?.userId == sharedSessionPrefs.authenticatedUserId ||
            userSelfStorageHelper.hasPermission(Permission.CAN_DELETE_ACTIVITIES)

    fun deleteFile() {
        launchWithDefaultHandler(CoroutineScope(Dispatchers.IO)) {
            deleteFileUseCase.removePdfFile(audioFile)
        }
        // The finish event fires at once, without waiting for the removal coroutine started above.
        finishEvent.call()
    }

    fun pause() {
        player?.pause()
        // Example: started at 1000 ms and paused at 4000 ms gives pausedElapsed 3000.
        pausedElapsed = System.currentTimeMillis() - playStartTime
        playbackState.value = PlaybackState.PAUSED
    }

    fun play() {
        if (player == null) {
            prepareMediaPlayer()
            // prepareMediaPlayer leaves player null when preparation fails, after it has already
            // raised errorEvent.
            if (player == null) return
        }
        // Continuing the example, resuming at 10000 ms gives playStartTime 7000, so position picks
        // up at 3000 ms.
        playStartTime = if (playbackState.value == PlaybackState.PAUSED) {
            System.currentTimeMillis() - pausedElapsed
        } else {
            System.currentTimeMillis()
        }
        player?.start()
        startProgressTimer()
        // A paused session keeps its visualizer, so only a fresh start builds one and sets the
        // completion listener.
        if (playbackState.value != PlaybackState.PAUSED) setupVisualizer()
        playbackState.value = PlaybackState.PLAYING
    }

    override fun onCleared() {
        // The visualizer is disabled and released before the player whose audio session it reads;
        // cancelling progressJob stops position updates.
        visualizer?.setEnabled(false)
        visualizer?.release()
        visualizer = null
        player?.release()
        player = null
        progressJob?.cancel()
        super.onCleared()
    }

    private suspend fun loadFileData() {
        // Runs on Dispatchers.Default, so results reach LiveData through postValue.
        audioFile = getFileByLocalIdUseCase.loadPdfFileByLocalId(fileSqlId)
        localFile = getDeviceFileForPdFileUseCase.resolvePdfFile(audioFile)

        // Without a device file there is nothing to play: ERROR is posted and duration stays
        // unset.
        if (localFile == null) {
            playbackState.postValue(PlaybackState.ERROR)
        } else {
            duration.postValue(getFileDurationUseCase.countPdfFileByUri(localFile))
            playbackState.postValue(PlaybackState.READY)
        }
    }

    private fun prepareMediaPlayer() {
        val mediaPlayer = MediaPlayer()
        try {
            // player is assigned only after prepare() returns, so a failed prepare leaves it null.
            player = mediaPlayer.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )

                setDataSource(Uri.fromFile(localFile).toString())
                prepare()
            }
        } catch (e: IOException) {
            mediaPlayer.release()
            CrashReporter.logError(Throwable("Mediaplayer prepare failed error: ", e))
            errorEvent.value = true
        }
    }

    private fun setupVisualizer() {
        captureIndex = 0

            try {
                visualizer = Visualizer(player?.audioSessionId ?: 0)
            } catch (e: RuntimeException) {
                CrashReporter.logError(e)
            }
            visualizer?.setEnabled(false)
            // Capture size can only be changed while the visualizer is disabled, which is why it
            // is disabled just above; index 1 of the range is the largest supported size.
            visualizer?.setCaptureSize(Visualizer.getCaptureSizeRange()[1])
            // The last two arguments request FFT data only, so onWaveFormDataCapture stays empty
            // and onFftDataCapture runs at the maximum capture rate.
            visualizer?.setDataCaptureListener(
                object : Visualizer.OnDataCaptureListener {
                    override fun onWaveFormDataCapture(
                        visualizer: Visualizer,
                        bytes: ByteArray,
                        samplingRate: Int
                    ) {
                    }

                    override fun onFftDataCapture(
                        visualizer: Visualizer,
                        bytes: ByteArray,
                        samplingRate: Int
                    ) {
                        // Only half the byte count is scanned: a 1024-byte capture gives n = 512
                        // magnitudes.
                        val n = bytes.size / 2
                        val magnitudes = FftUtils.getMaginitutes(bytes)
                        // Because the peak starts at 0, magnitudes below zero never lower the
                        // reported value.
                        var peakDecibels = 0f
                        for (i in 0 until n) {
                            peakDecibels = max(peakDecibels, magnitudes[i])
                        }
                        // postValue lets this callback publish from whichever thread delivers it.
                        amplitudeLiveData.postValue(scaleDecibelsToUnit(peakDecibels))
                    }
                },
                Visualizer.getMaxCaptureRate(),
                false,
                true
            )
            visualizer?.setEnabled(true)
            player?.setOnCompletionListener { onPlaybackCompleted(it) }
    }

    /**
     * Nulling the released player makes the next play() prepare a new MediaPlayer, and READY makes
     * play() time from zero and build a new visualizer.
     */
    private fun onPlaybackCompleted(mp: MediaPlayer) {
        visualizer?.setEnabled(false)
        visualizer?.release()
        visualizer = null
        mp.release()
        player = null
        playbackState.value = PlaybackState.READY
    }

    private fun startProgressTimer() {
        // Any earlier timer is cancelled so that only one loop posts positions.
        progressJob?.cancel()
        progressJob = launchWithDefaultHandler(CoroutineScope(Dispatchers.Default)) {
            // The loop continues while elapsed time is below the duration, or while paused so that
            // a resume continues the same loop; with 5000 ms it ends about 5000 ms after the
            // effective start. duration.value must be non-null here.
            while (System.currentTimeMillis() - playStartTime < duration.value!!
                || PlaybackState.PAUSED == playbackState.value
            ) {
                // While paused no position is posted, so the shown position holds; the check
                // repeats every 100 ms.
                if (PlaybackState.PAUSED != playbackState.value) {
                    position.postValue((System.currentTimeMillis() - playStartTime).toInt())
                }
                delay(100)
            }
        }
    }

    companion object
}
