/*
 * Kodein setup: moduleInitializer imports a named module that binds one CommentsViewModel
 * singleton, built with the container's own di.
 */
package comments.di

import com.jalvolor.note.comments.presentation.screen.CommentsViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

internal val moduleInitializer: DI.Builder.() -> Unit = {
    initCommentsModule()
}

private val commentsModule = DI.Module("CommentsForNoteModule") {
    bindCommentsScreen()
}

private fun DI.Builder.initCommentsModule() {
    `import`(commentsModule)
}

private fun DI.Builder.bindCommentsScreen() {
    // Lookups must pass the same tag, the class simple name, or this binding is not matched.
    bind<CommentsViewModel>(tag = CommentsViewModel::class.java.simpleName) with singleton {
        CommentsViewModel(di)
    }
}
