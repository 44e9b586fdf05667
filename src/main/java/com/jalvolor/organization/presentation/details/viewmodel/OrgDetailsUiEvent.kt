/*
 * Lists the actions and one-off commands that the organization details screen sends to its view
 * model, as one sealed hierarchy so a `when` over it can be exhaustive. Most cases carry no data.
 * The data classes carry what handling needs: a Context for image retrieval and file picking, the
 * picked Uris, an Int code, a string resource Int or an analytics Tab.
 */
package com.jalvolor.organization.presentation.details.viewmodel

import android.content.Context
import android.net.Uri
import com.jalvolor.analytics.event.unsorted.Tab

sealed class OrgDetailsUiEvent {
    data object EditClicked : OrgDetailsUiEvent()

    data object FABClicked : OrgDetailsUiEvent()
    data object ScheduleActivityClicked : OrgDetailsUiEvent()
    data object AddNoteClicked : OrgDetailsUiEvent()
    data object AddDealClicked : OrgDetailsUiEvent()
    data object AddPersonClicked : OrgDetailsUiEvent()
    data object LocationClicked : OrgDetailsUiEvent()
    data object AttachFileClicked : OrgDetailsUiEvent()
    data object ContactDetailsOpened : OrgDetailsUiEvent()
    data object DismissBottomSheet : OrgDetailsUiEvent()
    /**
     * This event carries the history tab that was selected, while TrackDetailView carries the
     * source Tab for tracking.
     */
    data class DetailViewHistoryTabChanged(val tab: Tab) : OrgDetailsUiEvent()
    data class RegisterCamera(val code: Int) : OrgDetailsUiEvent()
    data class RetrieveImage(val context: Context) : OrgDetailsUiEvent()
    data object TakePhotoClicked : OrgDetailsUiEvent()
    data object RecordAudioClicked : OrgDetailsUiEvent()
    data object AddLeadClicked : OrgDetailsUiEvent()
    data class FilePicked(val files: List<Uri>, val context: Context) : OrgDetailsUiEvent()
    data object BackClick : OrgDetailsUiEvent()
    data object CopyId : OrgDetailsUiEvent()
    data object ShowLoading : OrgDetailsUiEvent()
    data object ResetUiFlags : OrgDetailsUiEvent()
    data class ShowMessage(val messageStringRes: Int) : OrgDetailsUiEvent()
    data class TrackDetailView(val source: Tab) : OrgDetailsUiEvent()
}
