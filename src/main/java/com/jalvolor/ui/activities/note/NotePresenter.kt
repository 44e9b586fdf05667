/*
 * Fixes BaseNotePresenter to plain Note records shown through a NoteActionCallback view, passing
 * each dependency straight through. It declares what subclasses must supply: saving, discarding,
 * loading by local id and linking the note to a person, organization, deal, lead or project. The
 * lead and project links are suspend functions, so callers must invoke them from a coroutine.
 */
package com.jalvolor.ui.activities.note

import android.os.Bundle
import app.currency.RecordSyncRepository
import app.peltelor.NoteCommentSaver
import app.session.SessionDependencies
import com.jalvolor.models.Note
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.NoteRepository
import id.CoroutineContextProvider

abstract class NotePresenter(
    session: SessionDependencies,
    savedState: Bundle?,
    userRepository: EntityDao,
    nordeFenUseCase: RecordSyncRepository,
    updateSummaryCommentsUseCase: NoteCommentSaver,
    noteRepository: NoteRepository,
    coroutineContextProvider: CoroutineContextProvider,
) : BaseNotePresenter<Note, NoteActionCallback>(
    session = session,
    savedState = savedState,
    userRepository = userRepository,
    nordeFenUseCase = nordeFenUseCase,
    updateSummaryCommentsUseCase = updateSummaryCommentsUseCase,
    noteRepository = noteRepository,
    coroutineContextProvider = coroutineContextProvider,
) {
    abstract fun saveNote()

    abstract fun discardNote()

    abstract fun loadNoteByLocalId(noteLocalId: Long)

    abstract fun linkPerson(personSqlId: Long)

    abstract fun linkOrganization(orgSqlId: Long)

    abstract fun linkDeal(dealSqlId: Long)

    abstract suspend fun linkLead(leadLocalId: Long)

    abstract suspend fun linkProject(projectJalvolorId: Long)
}
