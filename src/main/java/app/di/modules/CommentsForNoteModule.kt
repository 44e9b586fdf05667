package app.di.modules

import com.jalvolor.note.comments.presentation.screen.CommentsViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider

/**
 * The note comments screen's own bindings (CommentsForNoteActivity.configureDi): its view model,
 * under the tag KodeinViewModelFactory looks it up by. The use cases, mappers and mention helpers
 * it resolves come from the session's container.
 */
val commentsForNoteModuleInitializer: DI.Builder.() -> Unit = {
    bind<CommentsViewModel>(tag = CommentsViewModel::class.java.simpleName) with provider { CommentsViewModel(di) }
}
