/*
 * Wires the note editor screen into Kodein. It binds NoteViewModel as a factory taking a
 * SavedStateHandle, a single shared ActivityPdfFileFlowProvider, and per-lookup AudioNotePlayer
 * and DelayedPdfFileRemover. The public initializer imports this module and then hands the same
 * builder to allModules. Every dependency is resolved with instance() when a binding is first
 * requested, not when the module is imported, so registration order inside declareBindings does
 * not matter.
 */
package app.di.modules

import androidx.lifecycle.SavedStateHandle
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.ui.activities.note.audionote.AudioNotePlayer
import com.jalvolor.ui.activities.note.audionote.AudioNotePlayerImpl
import com.jalvolor.ui.note.NoteViewModel
import com.jalvolor.util.guests.ActivityPdfFileFlowProvider
import com.jalvolor.util.guests.DelayedPdfFileRemover
import com.jalvolor.util.guests.PdfFileRemover
import com.jalvolor.util.guests.PdfFileResolver
import com.jalvolor.util.guests.PdfFileUriCounter
import id.CoroutineContextProvider
import org.kodein.di.DI
import org.kodein.di.bindings.BindingDI
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import org.kodein.type.generic

/**
 * Imports the module that binds [NoteViewModel], together with the audio note bindings, into a builder.
 */
val noteEditorModuleInitializer = { builder: DI.Builder -> builder.importModule() }

private val module = DI.Module("NoteEditorModule") {
    this.declareBindings()
}

/**
 * Inside also, this is still the DI.Builder receiver, so allModules gets the builder after this
 * module's bindings are imported.
 */
private fun DI.Builder.importModule() = this.import(module, false).also {
    allModules(this)
}

private fun DI.Builder.declareBindings() {

    // Tagged with the simple class name; each lookup with a SavedStateHandle builds a new
    // NoteViewModel.
    Bind(
        generic<NoteViewModel>(),
        NoteViewModel::class.java.simpleName,
        null
    ) with factory { state: SavedStateHandle ->
        this.createNoteEditor(state)
    }

    // A singleton, so every NoteViewModel from the same container shares one
    // ActivityPdfFileFlowProvider and the repository it wraps.
    Bind(
        generic<ActivityPdfFileFlowProvider>(),
        null,
        null
    ) with singleton {
        this.provideGuestsManager()
    }

    // Bound under the AudioNotePlayer interface but built as AudioNotePlayerImpl; as a provider it
    // yields a new player on every lookup.
    Bind(
        generic<AudioNotePlayer>(),
        null,
        null
    ) with provider {
        this.provideAudioNoteController()
    }

    Bind(
        generic<DelayedPdfFileRemover>(),
        null,
        null
    ) with provider {
        this.provideGuestsFetcher()
    }
}

/**
 * The AudioNotePlayer lookup here runs the provider binding, so each view model gets its own
 * player.
 */
private fun BindingDI<*>.createNoteEditor(state: SavedStateHandle): NoteViewModel {
    return NoteViewModel(
        state,
        instance<CoroutineContextProvider>(),
        instance<AudioNotePlayer>(),
        instance<ActivityPdfFileFlowProvider>(),
        instance<PdfFileRemover>()
    )
}

private fun NoArgBindingDI<*>.provideGuestsManager(): ActivityPdfFileFlowProvider {
    return ActivityPdfFileFlowProvider(
        instance<PdFileRepository>()
    )
}

private fun NoArgBindingDI<*>.provideAudioNoteController(): AudioNotePlayerImpl {
    return AudioNotePlayerImpl(
        instance<PdfFileUriCounter>(),
        instance<PdfFileRemover>(),
        instance<DelayedPdfFileRemover>(),
        instance<PdfFileResolver>(),
        instance<FeatureFlagStore>(),
        instance<SelfStorage>()
    )
}

private fun NoArgBindingDI<*>.provideGuestsFetcher(): DelayedPdfFileRemover {
    return DelayedPdfFileRemover(
        instance<PdFileRepository>()
    )
}
