/*
 * Registers the audio-note dependencies with a Kodein container through three builder lambdas that
 * callers apply while building it. Each lambda imports a shared module of file helpers and
 * AudioNoteUtils, and the playback and recording lambdas also add a module with the matching view
 * model binding. Every binding is a singleton, so a container builds each object once, on first
 * retrieval. The repository, loaders, preferences, self storage and tagged file id are not bound
 * here, so they come from the container the lambdas are applied to.
 */
package app.di.modules

import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.ui.fragments.audionotes.AudioNotePlayerViewModel
import com.jalvolor.ui.fragments.audionotes.AudioNoteUtils
import com.jalvolor.ui.fragments.audionotes.AudioNoteViewModel
import com.jalvolor.util.guests.PdfFileByLocalIdLoader
import com.jalvolor.util.guests.PdfFileRemover
import com.jalvolor.util.guests.PdfFileResolver
import com.jalvolor.util.guests.PdfFileUriCounter
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Imports only the shared module, so neither view model is available from it; applying two of
 * these lambdas to one builder imports the shared module twice, which Kodein rejects by default.
 */
val allModules: (DI.Builder) -> Unit = { builder ->
    installAudioNoteModule(builder)
}

val recordingModules: (DI.Builder) -> Unit = { builder ->
    installRecordingModules(builder)
}
val playbackModules: (DI.Builder) -> Unit = { builder ->
    installPlaybackModules(builder)
}

private val audioNoteModule = DI.Module("AudioNoteModule") {
    declareAudioNoteModule()
}

private val audioNoteRecordingModule = DI.Module("AudioNoteRecordingModule") {
    declareRecordingModule()
}

private val audioNotePlayingModule = DI.Module("AudioNotePlayingModule") {
    declarePlayingModule()
}

private fun installAudioNoteModule(builder: DI.Builder) {
    builder.import(audioNoteModule)
}

private fun DI.Builder.declareAudioNoteModule() {

    // This binding and PdfFileResolver both need a PdFileRepository from the enclosing container.
    bind<PdfFileUriCounter>() with singleton {
        PdfFileUriCounter(
            instance<PdFileRepository>()
        )
    }
    bind<PdfFileResolver>() with singleton {
        PdfFileResolver(
            instance<PdFileRepository>()
        )
    }
    bind<AudioNoteUtils>() with singleton {
        AudioNoteUtils()
    }
}

private fun DI.Builder.declarePlayingModule() {
    // Tagged with the view model's class name
    bind<AudioNotePlayerViewModel>(tag = AudioNotePlayerViewModel::class.java.simpleName) with singleton {
        // Read once, when the singleton is first built, so one container serves one file id; the
        // Long must be bound under exactly this tag.
        val fileLocalId = instance<Long>(
            tag = "kodein_audio_note_playing_file_id"
        )
        // None of PdfFileByLocalIdLoader, PdfFileRemover, FeatureFlagStore or SelfStorage is bound in these modules,
        // so the enclosing container must provide them.
        val dealProvider = instance<PdfFileByLocalIdLoader>()
        // Comes from the shared module's singletons, so this view model gets the same helper
        // objects as any other consumer in the container.
        val recorderLookup = instance<PdfFileUriCounter>()
        val fileRemover = instance<PdfFileRemover>()
        val contactProvider = instance<PdfFileResolver>()
        val mainPreferences = instance<FeatureFlagStore>()
        val selfUserProvider = instance<SelfStorage>()
        AudioNotePlayerViewModel(
            fileSqlId = fileLocalId,
            getFileByLocalIdUseCase = dealProvider,
            getFileDurationUseCase = recorderLookup,
            deleteFileUseCase = fileRemover,
            getDeviceFileForPdFileUseCase = contactProvider,
            sharedSessionPrefs = mainPreferences,
            userSelfStorageHelper = selfUserProvider,
        )
    }
}

private fun installPlaybackModules(builder: DI.Builder) {
    builder.import(audioNoteModule)
    builder.import(audioNotePlayingModule)
}

private fun installRecordingModules(builder: DI.Builder) {
    builder.import(audioNoteModule)
    builder.import(audioNoteRecordingModule)
}


private fun DI.Builder.declareRecordingModule() {
    // Tagged with the view model's class name
    bind<AudioNoteViewModel>(tag = AudioNoteViewModel::class.java.simpleName) with singleton {
        // Receives the container itself and resolves its own dependencies from it, so whatever it
        // asks for must also be bound in that container.
        AudioNoteViewModel(
            di = di
        )
    }
}
