/*
 * Plays a note's linked audio file through a MediaPlayer and publishes its state, duration and
 * position as LiveData. setNote calls loadFile, which resolves the note to a device file on an IO
 * coroutine, posts its duration and moves the state from DOWNLOADING to READY, ERROR or NO_FILE. A
 * play request made before loading ends is remembered and replayed on the main thread. play
 * prepares the player lazily and starts a coroutine that polls the position. pause, the seeks and
 * stop each act only from particular states. The player is released on stop, on completion and
 * before a new load.
 */
package com.jalvolor.ui.activities.note.audionote

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import analytics3.CrashReporter
import androidx.lifecycle.MutableLiveData
import app.files.LinkedFile
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.guests.DelayedPdfFileRemover
import com.jalvolor.util.guests.PdfFileRemover
import com.jalvolor.util.guests.PdfFileResolver
import com.jalvolor.util.guests.PdfFileUriCounter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

class AudioNotePlayerImpl(
    private val getFileDurationUseCase: PdfFileUriCounter,
    private val deleteFileUseCase: PdfFileRemover,
    private val clearTempFileFromDeviceUseCase: DelayedPdfFileRemover,
    private val getDeviceFileForPdFileUseCase: PdfFileResolver,
    private val sharedSessionPrefs: FeatureFlagStore,
    private val userSelfStorageHelper: SelfStorage
) : AudioNotePlayer {

    /**
     * The initial NO_FILE is posted, not set, so it reaches observers later through the main
     * thread, and value reads null until then.
     */
    private val playbackState = MutableLiveData<PlaybackState>().apply {
        postValue(PlaybackState.NO_FILE)
    }
    private val playbackDuration = MutableLiveData<Int>()
    private val currentPosition = MutableLiveData<Int>()
    /**
     * play sets this to true when preparing the player left it null; it is not part of
     * AudioNotePlayer.
     */
    val playbackFailed = MutableLiveData<Boolean>()

    override fun playbackState(): MutableLiveData<PlaybackState> = playbackState

    private var currentNote: LinkedFile? = null

    val note: LinkedFile?
        get() = currentNote

    /**
     * Equality uses LinkedFile's equals, so passing the same note again keeps the cached file and
     * loadFile returns without reloading.
     */
    override fun setNote(value: LinkedFile?) {
        val noteChanged = value != currentNote
        currentNote = value

        // A null or different note clears the cached file. loadFile skips loading while both file and note
        // are set.
        if (value == null || noteChanged) {
            file = null
        }

        loadFile()
    }

    override fun currentPosition(): MutableLiveData<Int> = currentPosition

    /**
     * A note whose userId equals sharedSessionPrefs.getDealCounter() can be deleted; any other
     * note depends on the CAN_DELETE_ACTIVITIES permission.
     */
    override fun canDeleteNote(): Boolean {
        return if (note?.userId == sharedSessionPrefs.getDealCounter()) {
            true
        } else {
            userSelfStorageHelper.canModifyOwnerFor(Permission.CAN_DELETE_ACTIVITIES)
        }
    }

    private var file: File? = null

    override fun playbackDuration(): MutableLiveData<Int> = playbackDuration
    /**
     * Only acts from PAUSED, so a playing note must be paused first. Back in READY, the next play
     * prepares a new player from the cached file.
     */
    override fun stopPlayback() {
        if (playbackState.value != PlaybackState.PAUSED) {
            return
        }

        releasePlayer()
        playbackState.postValue(PlaybackState.READY)
    }

    /**
     * Setting PAUSED with setValue requires the main thread, and it also ends the polling loop.
     */
    override fun pause() {
        if (playbackState.value != PlaybackState.PLAYING) {
            return
        }

        mediaPlayer?.pause()
        playbackState.value = PlaybackState.PAUSED
    }

    /**
     * Clamps to the end. Example: position 58000, duration 60000, millis 5000 gives 63000, which
     * is past 60000, so it seeks to 60000.
     */
    override fun seekForward(millis: Int) {
        if (playbackState.value != PlaybackState.PLAYING) {
            return
        }

        mediaPlayer?.let {
            if (it.currentPosition + millis <= it.duration) {
                it.seekTo(it.currentPosition + millis)
            } else {
                it.seekTo(it.duration)
            }
            currentPosition.postValue(it.currentPosition)
        }
    }

    /**
     * In DOWNLOADING or NO_FILE it only records the request. From PAUSED with a live player, start
     * resumes at the paused position. If preparation failed, mediaPlayer stays null, so the state
     * is posted back to PAUSED and playbackFailed is raised.
     */
    override fun play() {
        if (playbackState.value == PlaybackState.DOWNLOADING || playbackState.value == PlaybackState.NO_FILE) {
            pendingPlayback = true
        }
        if (playbackState.value == PlaybackState.READY || playbackState.value == PlaybackState.PAUSED) {
            if (mediaPlayer == null) {
                preparePlayer()
                mediaPlayer?.setOnCompletionListener { mp -> onPlaybackCompleted(mp) }
            }
            mediaPlayer?.start()
            playbackState.value = PlaybackState.PLAYING
            startPositionPolling()
            if (mediaPlayer == null) {
                playbackFailed.postValue(true)
                playbackState.postValue(PlaybackState.PAUSED)
            }
        }
    }

    /**
     * Clamps at the start. Example: position 3000 and millis 5000 give -2000, so it seeks to 0.
     */
    override fun seekBackward(millis: Int) {
        if (playbackState.value != PlaybackState.PLAYING) return

        mediaPlayer?.let {
            if (it.currentPosition - millis >= 0) {
                it.seekTo(it.currentPosition - millis)
            } else {
                it.seekTo(0)
            }
            currentPosition.postValue(it.currentPosition)
        }
    }

    /**
     * The state becomes READY, not PAUSED, so the polling loop would keep running unless it is
     * cancelled here.
     */
    private fun onPlaybackCompleted(mp: MediaPlayer) {
        progressJob?.cancel()
        releasePlayer()
        playbackState.postValue(PlaybackState.READY)
    }

    private var mediaPlayer: MediaPlayer? = null
    private var progressJob: Job? = null

    private var loadJob: Job? = null

    /**
     * Set by play while loading or with no file, and cleared by loadFile after it replays the play
     * request.
     */
    private var pendingPlayback = false

    /**
     * Returns early while a load job is still active, so only one load runs at a time.
     */
    private fun loadFile() {
        if (file != null && note != null) {
            return
        }

        if (mediaPlayer != null) {
            releasePlayer()
        }

        if (loadJob?.isActive == true) return

        playbackState.postValue(PlaybackState.DOWNLOADING)

        // This runs on IO, so every state change is posted rather than set.
        loadJob = CoroutineScope(Dispatchers.IO).launchWithDefaultHandler {
            val noteValue = note

            if (noteValue != null) {
                file = getDeviceFileForPdFileUseCase.resolvePdfFile(linkedFile = noteValue)

                if (file != null) {
                    playbackDuration.postValue(
                        getFileDurationUseCase.countPdfFileByUri(
                            fileUri = file!!
                        )
                    )

                    playbackState.postValue(PlaybackState.READY)
                } else {
                    playbackState.postValue(PlaybackState.ERROR)
                }
            } else {
                playbackState.postValue(PlaybackState.NO_FILE)
            }

            // play uses setValue, so it is switched to Main. play checks the state it finds there.
            // From ERROR nothing happens, and the request is dropped because the flag is cleared.
            withContext(Dispatchers.Main) {
                if (pendingPlayback) {
                    play()
                    pendingPlayback = false
                }
            }
        }
    }

    /**
     * Nulling the field makes the next play prepare a fresh player.
     */
    private fun releasePlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * prepare() is synchronous on the calling thread. If it fails with IOException or
     * IllegalStateException, the player is released and mediaPlayer keeps its previous value.
     */
    private fun preparePlayer() {
        val player = MediaPlayer()
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            player.setDataSource(Uri.fromFile(file).toString())
            player.prepare()
            mediaPlayer = player
        } catch (e: IOException) {
            player.release()
            CrashReporter.logError(exception = e)
        } catch (e: IllegalStateException) {
            player.release()
            CrashReporter.logError(exception = e)
        }
    }

    private fun startPositionPolling() {
        // Cancelling the earlier job keeps a single polling loop running.
        progressJob?.cancel()

        progressJob = CoroutineScope(Dispatchers.Default).launchWithDefaultHandler {
            // Publishes the position every 100 ms until the state is PAUSED or playback completes. A released player
            // throws IllegalStateException, which is logged and the loop continues.
            while (playbackState.value != PlaybackState.PAUSED) {
                try {
                    currentPosition.postValue(mediaPlayer?.currentPosition ?: 0)
                } catch (e: IllegalStateException) {
                    CrashReporter.logError(exception = e)
                }

                delay(timeMillis = 100)
            }
        }
    }
}
