package com.jalvolor.ui.activities.note

import app.notes.adapter.CommentDeleteAdapter
import app.notes.adapter.CommentUpdateAdapter
import app.notes.adapter.NoteTextRepositoryAdapter
import app.notes.adapter.PagedCommentsAdapter
import app.peltelor.NoteCommentCreator
import app.peltelor.NoteCommentDeleter
import app.peltelor.NoteCommentPager
import app.peltelor.NoteCommentUpdater
import app.currency.RecordSyncRepository
import app.notes.adapter.NoteFetchAdapter
import app.notes.adapter.NoteSaveAdapter
import app.peltelor.NoteCommentLoader
import app.peltelor.NoteCommentSaver
import com.jalvolor.base.business.domain.usecase.NordeFenService
import com.jalvolor.base.presentation.view.note.mention.DefaultMentionStyleProvider
import com.jalvolor.base.presentation.view.note.mention.MentionElementParser
import com.jalvolor.base.presentation.view.note.mention.MentionStyleProvider
import com.jalvolor.implementations.utils.UserSearchImpl
import com.jalvolor.ui.activities.gating.GatingTestApplication
import com.jalvolor.ui.note.NoteContentFormatter
import com.jalvolor.util.MentionCounter
import com.jalvolor.utils.NoteFormatter
import com.jalvolor.utils.UserSearchSource
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import session.Session

/**
 * GatingTestApplication whose session containers also bind what the note editor resolves and
 * only the modules not in the build yet bind: di2/UtilModuleKt (the mention style, parser and
 * counter, the note formatter, whose NoteMentionView is NoteContentFormatter, the user search) and
 * app/di/usecases/UseCasesKt (the permitted-user records, the comments summary load and save, the
 * comments' pages, add, update and delete).
 */
open class NoteEditorTestApplication : GatingTestApplication() {
    override fun createSessionDi(session: Session): DI = DI {
        extend(super.createSessionDi(session), copy = Copy.All)
        import(
            DI.Module("NoteEditorPending", allowSilentOverride = true) {
                bind<MentionStyleProvider>() with singleton { DefaultMentionStyleProvider() }
                bind<MentionElementParser>() with singleton { MentionElementParser() }
                bind<NoteFormatter>() with singleton { NoteContentFormatter(instance(), instance()) }
                bind<UserSearchSource>() with singleton { UserSearchImpl() }
                bind<MentionCounter>() with singleton { MentionCounter() }
                bind<RecordSyncRepository>() with singleton { NordeFenService(instance()) }
                bind<NoteCommentLoader>() with singleton { NoteFetchAdapter(instance()) }
                bind<NoteCommentSaver>() with singleton { NoteSaveAdapter(instance()) }
                bind<NoteCommentPager>() with singleton { PagedCommentsAdapter(instance()) }
                bind<NoteCommentCreator>() with singleton { NoteTextRepositoryAdapter(instance()) }
                bind<NoteCommentUpdater>() with singleton { CommentUpdateAdapter(instance()) }
                bind<NoteCommentDeleter>() with singleton { CommentDeleteAdapter(instance()) }
            },
            allowOverride = true,
        )
    }
}
