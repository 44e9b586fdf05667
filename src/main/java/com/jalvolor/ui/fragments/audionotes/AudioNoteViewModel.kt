/*
 * Drives an audio-note screen that records either with MediaRecorder into AAC/MPEG-4 segments, or
 * by handing a speech-recognition intent to the UI, and publishes state, elapsed position and
 * amplitude through LiveData. Each pause stops the recorder and appends the current segment file
 * to recordedFiles, and each resume starts a new segment under a fresh file name. On save,
 * openFilePicker joins the segments (MP4 track append or AMR byte concatenation), builds a
 * LinkedFile tied to the entities loaded in init, passes it to PdfFilePreparer and reports
 * analytics. A timer coroutine caps a session at 120000 ms, then stops the recorder and marks the
 * state FINISHED.
 */
package com.jalvolor.ui.fragments.audionotes

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.speech.RecognizerIntent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.activity5.Activity2
import app.files.LinkedFile
import app.i18n.LocaleManager
import app.models.organization.Organization
import app.models.organization.Person
import app.notes2.toNormalizedLevel
import app.session.SessionDependencies
import app.text.StreamUtils
import analytics.AnalyticsFacade
import analytics3.CrashReporter
import com.coremedia.iso.boxes.Container
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.deal.presentation.detail.DealSynchronizer
import com.jalvolor.models.Deal
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.guests.PdfFilePreparer
import core.datetime.JalvolorDateTime
import events.SingleLiveEvent
import id.CoroutineContextProvider
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Implements AudioNotesView, so the UI observes its LiveData and calls its overrides; the four
 * linked-entity ids come from the Kodein container, and an id of zero or less means no entity of
 * that kind.
 */
class AudioNoteViewModel(override val di: DI) : ViewModel(), AudioNotesView, DIAware {

    private val session: SessionDependencies by instance()
    private val pdActivityRepository: ActivityRepository by instance()
    private val dealSqlId: Long by instance(tag = "kodein_audio_note_recording_deal_id")
    private val orgSqlId: Long by instance(tag = "kodein_audio_note_recording_company_id")
    private val personSqlId: Long by instance(tag = "kodein_audio_note_recording_person_id")
    private val activitySqlId: Long by instance(tag = "kodein_audio_note_recording_activity_id")
    private val dealUseCase: DealSynchronizer by instance()
    private val contextProvider: CoroutineContextProvider by instance()
    private val audioInteractor: AudioNoteUtils by instance()
    private val savePdFileUseCase: PdfFilePreparer by instance()
    /**
     * Passed unchanged to analytics as dealOrPerson when a note is saved.
     */
    private val source: String by instance(tag = "kodein_audio_note_recording_source")
    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val localeHelper: DateFormatter by instance()
    private val analytic: AnalyticsFacade by instance()

    /**
     * Wall-clock start of the session; elapsed time is always computed as now minus this value.
     */
    private var recordingStartTime: Long = 0
    /**
     * Elapsed milliseconds at the last pause; resumeRecording subtracts it from now, so elapsed
     * continues. Example: paused at 45000 ms, resumed at time T, start becomes T - 45000 and the
     * next tick reports about 45000.
     */
    private var pausedElapsedMillis = 0L

    @Volatile
    private var activity: Deal? = null

    override val amplitudeLiveData = MutableLiveData<Float>()
    override val positionLiveData = MutableLiveData<Int>()
    override val transcriptionState: MutableLiveData<RecordingState?> =
        MutableLiveData(RecordingState.OPENED)
    override val deleteEvent = SingleLiveEvent<Void>()
    override val renameEvent = SingleLiveEvent<Void>()
    override val intentLiveData = MutableLiveData<Intent>()
    override val fileNameLiveData = MutableLiveData<String>()
    override val durationLiveData = MutableLiveData(0)
    override val playEvent = SingleLiveEvent<Void>()

    private val job = SupervisorJob()
    private val coroutineScope = CoroutineScope(contextProvider.main + job)
    /**
     * Its SupervisorJob is a child of job, so startTimer, showDeleteDialog and openFilePicker can
     * cancel timer loops alone, while onCleared, cancelling job's children, stops them too.
     */
    private val timerScope = CoroutineScope(contextProvider.main + SupervisorJob(job))
    private val storageDir = audioInteractor.getFilesDirPath(session.context)
    /**
     * Recomputed on every read, so it follows the current fileName; each createFileName call moves
     * it to a new file.
     */
    private val filePath get() = "$storageDir${File.separator}$fileName"

    private var recordingInfo: Person? = null
    private var linkedEntity: Organization? = null
    private var activityBundle: Activity2? = null
    private var recorder: MediaRecorder? = null
    private var fileName: String? = null
    private var transcriptionEnabled: Boolean = false
    private var recorderFailed = false
    private var speechActive = false
    /**
     * True only when none of the four ids is positive; it is passed to preparePdfFile as
     * localFileForActivity.
     */
    private var noTimersPending = false
    /**
     * Segment files in recording order; both merge paths join them in this list order.
     */
    private var recordedFiles = mutableListOf<File>()

    init {
        speechActive = true

        if (dealSqlId > 0) {
            coroutineScope.launchWithDefaultHandler {
                activity = dealUseCase.loadDeal(dealSqlId)
            }
        }

        if (personSqlId > 0) {
            coroutineScope.launchWithDefaultHandler {
                recordingInfo = personRepository.refreshById(personSqlId)
                recordingInfo?.organization?.id?.toLong()
                    ?.let { organizationRepository.getOrRefreshByLocalId(it) }
            }
        }

        if (orgSqlId > 0) {
            coroutineScope.launchWithDefaultHandler {
                linkedEntity = organizationRepository.getOrRefreshByLocalId(orgSqlId)
            }
        }

        if (activitySqlId > 0) {
            // Runs in a scope not tied to job, so onCleared does not cancel this load.
            CoroutineScope(Dispatchers.Default)
                .launchWithDefaultHandler {
                    activityBundle = pdActivityRepository.getActivityByLocalId(activitySqlId)
                }
        }
        noTimersPending = dealSqlId <= 0 && personSqlId <= 0 && orgSqlId <= 0 && activitySqlId <= 0
    }

    /**
     * MediaRecorder requires source, then format, then encoder, before prepare; the caller calls
     * prepare() after this returns. Any previous recorder is released first so only one holds the
     * microphone.
     */
    private fun prepareRecorder() {
        recorder?.release()
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(filePath)
        }

        val directory = File(storageDir)
        if (!directory.exists()) {
            directory.mkdir()
        }
    }

    /**
     * Builds one Movie per segment, collects every sound track, joins them end to end with
     * AppendTrack and writes a single MP4 under a new .m4a name; example: segments of 20 s, 15 s
     * and 25 s give one 60 s track. Returns false after logging an IOException.
     */
    private fun mergeAudioFiles(): Boolean {
        return try {
            fileName = audioInteractor.createFileName(".m4a")

            val newFilePath = filePath
            val inputMovies = recordedFiles.map { file -> MovieCreator.build(file.absolutePath) }
            val audioTracks = mutableListOf<Track>().let {
                inputMovies.forEach { movie ->
                    movie.tracks.filter { track -> track.handler == "soun" }.let { audioTracks ->
                        it.addAll(audioTracks)
                    }
                }
                it
            }

            val movie = Movie().apply {
                // With no sound tracks the movie has no tracks and an empty container is written.
                if (audioTracks.isNotEmpty()) addTrack(AppendTrack(*audioTracks.toTypedArray()))
            }

            val file: Container = DefaultMp4Builder().build(movie)
            // Mode "rw" creates the target file when it does not exist.
            val channel = RandomAccessFile(String.format(newFilePath), "rw").channel
            try {
                file.writeContainer(channel)
            } finally {
                channel.close()
                inputMovies.forEach { movie -> movie.tracks.forEach(Track::close) }
            }

            // Segments are deleted only after the write succeeded; on an IOException they stay on
            // disk.
            recordedFiles.forEach(File::delete)
            recordedFiles.clear()

            true
        } catch (exception: IOException) {
            CrashReporter.logError(exception)
            false
        }
    }

    /**
     * Writes all segments into one new .amr file, stripping the header from every segment but the
     * first; on an IOException the partial output is deleted. The segment files themselves are
     * left in place.
     */
    private fun concatenateAmrFiles() {
        try {
            fileName = audioInteractor.createFileName(".amr")
            FileOutputStream(filePath).use { output ->
                recordedFiles.forEach {
                    if (it.name == recordedFiles[0].name) {
                        output.write(it.readBytes())
                    } else {
                        // Skip the AMR header of every file after the first one
                        output.write(it.readBytes().drop(6).toByteArray())
                    }
                }
            }
        } catch (e: IOException) {
            CrashReporter.logError(e)
            File(filePath).delete()
        }
    }

    /**
     * Returns without saving when fileMetadata finds no file. Each link prefers the entity loaded
     * from its own id and falls back to the activity's; example: with only activitySqlId positive,
     * deal, person and organization all come from activityBundle.
     */
    private suspend fun submitAudioNote() {
        val metadata = fileMetadata() ?: return

        val linkedFile = LinkedFile().apply {
            deal = this@AudioNoteViewModel.activity ?: activityBundle?.deal
            person = recordingInfo ?: activityBundle?.person
            organization = linkedEntity ?: activityBundle?.organization
            activity = activityBundle
            url = metadata.fileUrl
            name = this@AudioNoteViewModel.fileName
            this.fileName = this@AudioNoteViewModel.fileName
            // A null size becomes 0, which makes finishAudioNote report a duration of 0.
            fileSize = metadata.fileSizeInBytes ?: 0L
            fileType = if (transcriptionEnabled) {
                "amr"
            } else {
                "m4a"
            }
            // Seconds since the epoch; updateTime starts equal to addTime.
            addTime = JalvolorDateTime.now().timeInSeconds.toLong()
            updateTime = addTime
        }
        savePdFileUseCase.preparePdfFile(
            pdFile = linkedFile,
            localFileForActivity = noTimersPending
        )

        finishAudioNote(metadata, linkedFile.fileSize)
    }

    /**
     * With startOver true the segment list, start clock and timer are reset; with false the
     * current session continues. Either way a new file name is taken, so each call records a
     * separate segment.
     */
    private fun startAacRecording(startOver: Boolean) {
        if (startOver) {
            recordedFiles = mutableListOf()
            recordingStartTime = System.currentTimeMillis()
            startTimer()
        }

        fileName = audioInteractor.createFileName(".m4a")
        prepareRecorder()
        recorder?.prepare()
        try {
            recorder?.start()
        } catch (e: IllegalStateException) {
            // Retry only once after a failed start
            CrashReporter.logError(e)
            // recorderFailed is never reset, so across the ViewModel's life at most one retry
            // happens.
            if (!recorderFailed) {
                recorderFailed = true
                // The retry repeats the same start, so it resumes or restarts as the first attempt
                // did.
                startAacRecording(startOver)
            }
            return
        }
        // Reached only after start() succeeded; on failure the state keeps its previous value.
        transcriptionState.value = RecordingState.RECORDING
    }

    /**
     * The loop is chosen by transcriptionEnabled at launch. When a loop returns because the cap
     * was reached, the tail stops the recorder, keeps the segment and posts FINISHED.
     */
    private fun startTimer() {
        // This cancels only the previous timer loop. Entity loads from init keep running.
        timerScope.coroutineContext.cancelChildren()
        timerScope.launchWithDefaultHandler {
            if (transcriptionEnabled) {
                updateProgressLoop()
            } else {
                updateElapsedLoop()
            }
            // The segment is kept only when stop() succeeded; File equality compares paths, so a
            // segment finishScreen already added is not added twice.
            if (stopRecorder() && !recordedFiles.contains(File(filePath))) {
                recordedFiles.add(File(filePath))
            }
            transcriptionState.postValue(RecordingState.FINISHED)
        }
    }

    /**
     * Asks the UI, through intentLiveData, to launch free-form recognition in the current locale
     * (for example "en-US") and to return its audio as AMR. The audio later arrives through
     * importFile, which copies it to the .amr name taken here.
     */
    private fun startSpeechRecognition(startOver: Boolean) {
        if (startOver) {
            recordedFiles = mutableListOf()
            recordingStartTime = System.currentTimeMillis()
            startTimer()
        }

        fileName = audioInteractor.createFileName(".amr")
        transcriptionState.value = RecordingState.RECORDING
        speechActive = true
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        val language = "${LocaleManager.getCurrentLocale().language}-${LocaleManager.getCurrentLocale().country}"
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
        intent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR")
        intent.putExtra("android.speech.extra.GET_AUDIO", true)
        intentLiveData.value = intent
        // Counts recognizer launches; setTranscriptionVisible resets it to 0.
        durationLiveData.value = durationLiveData.value?.plus(1)
    }

    /**
     * Returns true when no recorder exists and false when stop() threw, for example on a recorder
     * that never started; callers keep the segment only on true.
     */
    private fun stopRecorder(): Boolean {
        // release() is called even if stop() fails
        var success = true
        recorder?.apply {
            try {
                stop()
            } catch (exception: IllegalStateException) {
                CrashReporter.logError(exception)
                success = false
            }
            release()
        }
        recorder = null
        return success
    }

    /**
     * Duration is milliseconds divided by 1000 with integer truncation; example: 65432 ms reports
     * 65 s. The transcription flag is sent only when an activity was loaded, otherwise null.
     */
    private fun finishAudioNote(audioNoteMetaData: AudioNoteMetaData, fileSize: Long) {
        val duration = if (audioNoteMetaData.fileUrl != null && fileSize > 0) {
            audioInteractor.getAudioDuration(audioNoteMetaData.fileUrl, session.context) / 1000
        } else {
            0
        }
        analytic.audioNotes.trackSaved(
            dealOrPerson = source,
            durationInSec = duration,
            transcription = if (activityBundle != null) transcriptionEnabled else null
        )
        renameEvent.call()
    }

    /**
     * While state is PAUSED or FINISHED it only waits; otherwise it only raises position to 1 when
     * it is below. The loop ends when position reaches 120000 outside a pause, which in this mode
     * happens through importFile.
     */
    private suspend fun updateProgressLoop() {
        // keep the recorded progress value at least at 1
        while (true) {
            // Elvis binds tighter than <, so a null position counts as 0.
            if (positionLiveData.value ?: 0 < 120000 ||
                RecordingState.PAUSED == transcriptionState.value
            ) {
                if (RecordingState.PAUSED == transcriptionState.value ||
                    RecordingState.FINISHED == transcriptionState.value
                ) {
                    delay(32)
                    continue
                }
                if ((positionLiveData.value ?: 0) >= 1) {
                    delay(32)
                    continue
                }
                positionLiveData.postValue(1)
                delay(32)
            } else {
                return
            }
        }
    }

    /**
     * Every 32 ms it posts elapsed milliseconds and the normalized amplitude. During a pause
     * elapsed keeps growing, but the PAUSED check keeps the loop alive until resumeRecording moves
     * the start; example: 125000 ms elapsed while RECORDING ends the loop.
     */
    private suspend fun updateElapsedLoop() {
        while (true) {
            if (System.currentTimeMillis() - recordingStartTime < 120000 ||
                RecordingState.PAUSED == transcriptionState.value
            ) {
                if (RecordingState.PAUSED == transcriptionState.value ||
                    RecordingState.FINISHED == transcriptionState.value
                ) {
                    delay(32)
                    continue
                }
                positionLiveData.postValue(
                    (System.currentTimeMillis() - recordingStartTime).toInt()
                )
                amplitudeLiveData.postValue(readMaxAmplitude().toNormalizedLevel())
                delay(32)
            } else {
                return
            }
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks, then writes it to filePath. A null
     * stream leaves an empty file; on an IOException the target is deleted.
     */
    private fun copyUriToFile(sourceUri: Uri, contentResolver: ContentResolver) {
        try {
            val inputStream = contentResolver.openInputStream(sourceUri)
            val audioStream = ByteArrayOutputStream()
            inputStream?.use {
                val chunk = ByteArray(1024)
                var bytesRead: Int
                while (inputStream.read(chunk).also { bytesRead = it } > 0) {
                    audioStream.write(chunk, 0, bytesRead)
                }
            }

            val file = File(filePath)
            file.createNewFile()
            BufferedOutputStream(FileOutputStream(file)).use { output ->
                audioStream.writeTo(output)
            }
            audioStream.close()
        } catch (e: IOException) {
            CrashReporter.logError(e)
            File(filePath).delete()
        }
    }

    /**
     * Returns null when StreamUtils finds no file at filePath, which makes submitAudioNote skip
     * saving.
     */
    private fun fileMetadata(): AudioNoteMetaData? {
        val uri = Uri.fromFile(File(filePath))
        val streamFile = StreamUtils.getFile(uri)
        return if (streamFile != null) {
            AudioNoteMetaData(
                filename = filePath,
                fileUrl = uri.toString(),
                fileSizeInBytes = streamFile.length(),
                fileType = null
            )
        } else {
            null
        }
    }

    /**
     * maxAmplitude returns the peak since the previous call; a null recorder or a RuntimeException
     * both yield 0.
     */
    private fun readMaxAmplitude(): Int = try {
        recorder?.maxAmplitude
    } catch (e: RuntimeException) {
        CrashReporter.logError(e)
        0
    } ?: 0

    /**
     * finishScreen keeps a segment only while speechActive is true, so after this call pauses drop
     * the current segment.
     */
    override fun hideProgress() {
        speechActive = false
    }

    /**
     * An empty uri only fires playEvent. Otherwise the imported length is added to position,
     * capped at 120000; example: position 1 plus 30000 ms gives 30001, below the cap, so
     * finishScreen pauses and keeps the file; reaching 120000 instead keeps it and posts FINISHED.
     */
    override fun importFile(uri: Uri, contentResolver: ContentResolver) {
        if (uri.toString().isEmpty()) {
            playEvent.call()
        } else {
            copyUriToFile(uri, contentResolver)
            if (!File(filePath).exists()) return
            val newFileUrl = Uri.fromFile(File(filePath)).toString()
            val duration = audioInteractor.getAudioDuration(newFileUrl, session.context)
            // A null position yields 1, not the duration.
            val progress = min((positionLiveData.value?.plus(duration) ?: 1), 120000)
            positionLiveData.postValue(progress)
            if (progress != 120000) {
                finishScreen()
            } else {
                if (!recordedFiles.contains(File(filePath))) {
                    recordedFiles.add(File(filePath))
                }
                transcriptionState.postValue(RecordingState.FINISHED)
            }
        }
    }

    /**
     * Discards the note: stops the recorder and deletes the current file and every segment before
     * signalling the UI.
     */
    override fun showSavedMessage() {
        stopRecorder()

        File(filePath).delete()
        recordedFiles.forEach(File::delete)

        deleteEvent.call()
    }

    /**
     * Acts only while RECORDING: stores elapsed time for resumeRecording and stops the recorder.
     * Example: started at t0 and paused at t0 + 45000 stores 45000.
     */
    override fun finishScreen() {
        if (transcriptionState.value == RecordingState.RECORDING) {
            if (transcriptionState.value != RecordingState.FINISHED) {
                transcriptionState.value = RecordingState.PAUSED
            }
            pausedElapsedMillis = System.currentTimeMillis() - recordingStartTime
            if (stopRecorder() && speechActive && !recordedFiles.contains(File(filePath))) {
                recordedFiles.add(File(filePath))
            }
        }
    }

    /**
     * When paused, the existing mode resumes and checked is ignored; otherwise checked picks the
     * mode and a fresh session starts.
     */
    override fun setLoopEnabled(checked: Boolean) {
        if (transcriptionState.value == RecordingState.PAUSED) {
            resumeRecording()
            return
        }

        transcriptionEnabled = checked

        if (transcriptionEnabled) {
            startSpeechRecognition(true)
        } else {
            startAacRecording(true)
        }
    }

    /**
     * Prepends the title as a bold HTML paragraph; example: title "Note" and text "hi" give
     * "<p><strong>Note</strong></p>hi".
     */
    override fun shareText(text: String, context: Context) {
        val title = audioInteractor.createTitle("", localeHelper, context)
        val shareText = "<p><strong>$title</strong></p>$text"
        fileNameLiveData.value = shareText
    }

    /**
     * Switching mode resets the launch counter and discards current files through
     * showDeleteDialog.
     */
    override fun setTranscriptionVisible(isTranscription: Boolean) {
        transcriptionEnabled = isTranscription
        analytic.audioNotes.setTranscriptionVisible(isTranscription)
        durationLiveData.value = 0

        showDeleteDialog()
        if (!isTranscription) finishScreen()
    }

    /**
     * The timer is cancelled first so its tail cannot keep a file or post FINISHED after the
     * reset.
     */
    override fun showDeleteDialog() {
        timerScope.coroutineContext.cancelChildren()
        stopRecorder()
        File(filePath).delete()
        recordedFiles.forEach(File::delete)
        positionLiveData.postValue(1)
        transcriptionState.postValue(RecordingState.OPENED)
    }

    /**
     * Cancelling job's children also cancels timerScope's SupervisorJob, one of them. release()
     * runs even when stop() throws.
     */
    override fun onCleared() {
        super.onCleared()

        coroutineScope.coroutineContext.cancelChildren()
        try {
            recorder?.stop()
        } catch (exception: IllegalStateException) {
            CrashReporter.logError(exception)
        }
        recorder?.release()
    }

    /**
     * startOver is false, so the segment list and timer loop survive; in AAC mode position is
     * posted at once rather than on the next tick.
     */
    fun resumeRecording() {
        transcriptionState.value = RecordingState.RECORDING
        recordingStartTime = System.currentTimeMillis() - pausedElapsedMillis
        if (!transcriptionEnabled) {
            positionLiveData.postValue((System.currentTimeMillis() - recordingStartTime).toInt())
        }
        if (transcriptionEnabled) {
            startSpeechRecognition(false)
        } else {
            startAacRecording(false)
        }
    }

    /**
     * Stops recording and the timer, then on Dispatchers.Default keeps the current segment, joins
     * segments only when more than one exists, and saves. A join gives fileName the merged file's
     * name, so submitAudioNote reads the merged file; with one segment it reads that segment.
     */
    override fun openFilePicker() {
        stopRecorder()
        timerScope.coroutineContext.cancelChildren()
        CoroutineScope(Dispatchers.Default).launchWithDefaultHandler {
            if (!recordedFiles.contains(File(filePath))) {
                recordedFiles.add(File(filePath))
            }
            if (recordedFiles.size > 1) {
                if (transcriptionEnabled) {
                    concatenateAmrFiles()
                } else {
                    mergeAudioFiles()
                }
            }
            submitAudioNote()
        }
        transcriptionState.value = RecordingState.SAVING
    }

    /**
     * OPENED after a reset, RECORDING while capturing, PAUSED after finishScreen, SAVING once
     * openFilePicker runs, FINISHED when the cap is reached.
     */
    enum class RecordingState {
        OPENED,
        RECORDING,
        PAUSED,
        SAVING,
        FINISHED
    }

    /**
     * Built by fileMetadata; fileUrl feeds the LinkedFile url and duration lookup, fileSizeInBytes
     * its size.
     */
    private data class AudioNoteMetaData(
        val filename: String?,
        val fileUrl: String?,
        val fileSizeInBytes: Long?,
        val fileType: String?
    )

    companion object
}
