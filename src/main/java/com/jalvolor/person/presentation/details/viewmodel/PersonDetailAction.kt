/*
 * Defines the sealed set of intents the person detail screen sends, including clicks, tab
 * switches, calls, and camera or file results. A when over it can be exhaustive. Intents without
 * data are data objects, each a single shared instance.
 */
package com.jalvolor.person.presentation.details.viewmodel

import android.content.Context
import android.net.Uri
import app.calling.CallerInterface
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem

sealed class PersonDetailAction {
    /**
     * This is a plain class, not a data class, so two requests with equal contact and caller still
     * compare unequal.
     */
    class ContactCallRequested(
        val callSheetContact: CallSheetItem,
        val caller: CallerInterface,
    ) : PersonDetailAction()

    data object BackClick : PersonDetailAction()

    data object CallClicked : PersonDetailAction()
    data object EditClicked : PersonDetailAction()
    data object SendMessageClicked : PersonDetailAction()
    data object AddDealClicked : PersonDetailAction()
    data object AddLeadClicked : PersonDetailAction()
    data object AddPersonClicked : PersonDetailAction()

    data object AddNoteClicked : PersonDetailAction()
    data object ScheduleActivityClicked : PersonDetailAction()
    data object AttachFileClicked : PersonDetailAction()
    data object TakePhotoClicked : PersonDetailAction()

    data object RecordAudioClicked : PersonDetailAction()

    data object DismissBottomSheet : PersonDetailAction()

    data object ContactDetailsOpened : PersonDetailAction()

    data class DetailViewHistoryTabChanged(val tab: Tab) : PersonDetailAction()

    data object FABClicked : PersonDetailAction()

    class OrganizationSelected(val orgLocalId: Long) : PersonDetailAction()

    data object DismissFollowUpAction : PersonDetailAction()

    data class RegisterCamera(val code: Int) : PersonDetailAction()
    data class RetrieveImage(val context: Context) : PersonDetailAction()
    /**
     * Equality compares the whole Uri list and the Context, and nothing here rejects an empty
     * list.
     */
    data class FilePicked(val files: List<Uri>, val context: Context) : PersonDetailAction()
}
