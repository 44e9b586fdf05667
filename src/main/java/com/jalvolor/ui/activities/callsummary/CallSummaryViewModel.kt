/*
 * Backs a call-summary screen: it loads the activity for a finished call, keeps an editable copy
 * beside an untouched snapshot, and lets the screen change type, done flag, note and links to
 * deal, lead, person and organization before saving. The init coroutine loads the activity on the
 * IO dispatcher, posts both copies, writes the activity locally and then loads its linked file.
 * Most setters change the PdActivity held in activityState in place and then reassign that same
 * object so observers fire. Deal and lead changes are also written locally in a background
 * coroutine, whose result is posted to isSaving. A second set of members near the end forwards to
 * the first under the names the screen reads.
 */
package com.jalvolor.ui.activities.callsummary

import app.activity5.ActivityTypeModel
import activity.PdActivity
import analytics3.CrashReporter
import android.content.Context
import android.content.Intent
import android.text.Spanned
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.activity.presentation.detail.ActivityWriteType
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.deal.presentation.detail.DealSynchronizer as DealUseCase
import com.jalvolor.domain.callsummary.GetPdActivityForCallUseCase
import com.jalvolor.domain.callsummary.CallSummaryHelper as UpdatePdActivityForCallUseCase
import com.jalvolor.models.Deal
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.repositories.ActivityRepository as PdActivityRepository
import com.jalvolor.util.guests.DelayedPdfFileRemover as ClearTempFileFromDeviceUseCase
import com.jalvolor.util.guests.ActivityPdfFileLoader as GetFileForActivityUseCase
import com.jalvolor.utils.NoteFormatter
import id.CoroutineContextProvider
import app.files.LinkedFile
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import app.lead2.Lead
import app.domain.NoteHtmlContent
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import com.jalvolor.repositories.OrganizationRepository as OrganizationUseCase
import com.jalvolor.repositories.PersonRepository as PersonUseCase

/**
 * Every collaborator comes from diContainer through Kodein's lazy instance() delegates, so each is
 * looked up on its first use, which for most is the init coroutine.
 */
class CallSummaryViewModel(private val diContainer: DI) : ViewModel(), DIAware {

    override val di: DI
        get() = diContainer

    /**
     * Bound in the container under the tag "call_source"; the screen reads it as callType.
     */
    val callSource: Int by instance(tag = "call_source")

    private val getFileForActivityUseCase: GetFileForActivityUseCase by instance()
    private val clearTempFileFromDeviceUseCase: ClearTempFileFromDeviceUseCase by instance()

    private val getPdActivityForCallUseCase: GetPdActivityForCallUseCase by instance()
    private val updatePdActivityForCallUseCase: UpdatePdActivityForCallUseCase by instance()
    private val dealUseCase: DealUseCase by instance()
    private val personUseCase: PersonUseCase by instance()
    private val pdActivityRepository: PdActivityRepository by instance()
    private val organizationUseCase: OrganizationUseCase by instance()
    private val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()

    /**
     * Holds whatever updateActivityLocal returned on the last local write; savingState exposes
     * this same LiveData.
     */
    private val isSaving = MutableLiveData<Boolean>()
    val savingState: MutableLiveData<Boolean>
        get() = isSaving

    /**
     * Holds whatever getActivityPdfFile returns for the activity's id, which may be null; the
     * screen reads it as audioFile.
     */
    val guestsState = MutableLiveData<LinkedFile?>()

    val activityState = MutableLiveData<PdActivity?>()
    /**
     * This class posts to it only in init; isActivityUnchanged compares against it and
     * discardChanges restores from it.
     */
    val originalActivityState = MutableLiveData<PdActivity?>()

    /**
     * Set from prepareCallSummary's result; the screen reads it as saveResult.
     */
    val saveResultState = MutableLiveData<Pair<Boolean, ActivityWriteType>>()
    /**
     * True from the start of saveActivity until it returns early or its coroutine finishes.
     */
    val saveRequestedState = MutableLiveData<Boolean>()

    init {
        // Runs off the main thread, so it uses postValue; until those posts land,
        // activityState.value is still null, and a saveActivity call in that window logs an error
        // and returns.
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {

            val pdActivity = getPdActivityForCallUseCase.execute()

            activityState.postValue(pdActivity)
            // Untouched snapshot used to detect whether the user changed anything
            originalActivityState.postValue(pdActivity.copy())

            // The local write happens before loadGuests, so the file lookup runs for an activity
            // already stored.
            isSaving.postValue(pdActivityRepository.updateActivityLocal(pdActivity))

            // Starts a separate coroutine, so a failure there does not affect the values already
            // posted above.
            loadGuests(pdActivity)
        }
    }

    fun loadDealById(localId: Long) {
        viewModelScope.launchWithDefaultHandler {
            // Only the load runs on IO; setDealAssociation runs after the block, because it
            // assigns activityState.value directly.
            val deal = withContext(coroutineContextProvider.io) {
                dealUseCase.loadDeal(localId)
            }
            setDealAssociation(deal)
        }
    }

    fun loadLeadById(localId: Long) {
        viewModelScope.launchWithDefaultHandler {
            val lead = withContext(coroutineContextProvider.io) {
                // The lead is hydrated on IO, and setLeadAssociation runs after the block for the
                // same reason as in loadDealById.
                leadDetailsRepository.hydrateLead(localId)
            }
            setLeadAssociation(lead)
        }
    }

    fun handleOrganizationResult(data: Intent) {
        // A missing extra yields -1L, which goes to findByLocalId unchanged.
        val organizationLocalId = data.getLongExtra("ORG_SQL_ID", -1L)

        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            val organization = organizationUseCase.findByLocalId(organizationLocalId)

            // LiveData's setValue must run on the main thread, so both the in-place change and the
            // reassignment happen there.
            withContext(coroutineContextProvider.main) {
                activityState.value?.organization = organization
                // Reassigning the same instance still notifies observers, because setValue
                // dispatches on every call.
                activityState.value = activityState.value
            }
        }
    }

    fun handlePersonResult(data: Intent) {
        // Same flow as handleOrganizationResult: -1L when the extra is missing, lookup on IO, then
        // the change on main.
        val personLocalId = data.getLongExtra("PERSON_SQL_ID", -1L)

        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            val person = personUseCase.getByLocalId(personLocalId)

            withContext(coroutineContextProvider.main) {
                activityState.value?.person = person
                activityState.value = activityState.value
            }
        }
    }

    fun setActivityType(activityType: ActivityTypeModel) {
        // Compared with !=, so picking the type already set causes no change and no notification.
        if (activityState.value?.type != activityType) {
            activityState.value?.type = activityType
            activityState.value = activityState.value
        }
    }

    fun setActivityChecked(checked: Boolean) {
        // Only changes memory; unlike deal and lead changes, nothing is written locally until
        // save.
        activityState.value?.isDone = checked
        activityState.value = activityState.value
    }

    fun clearOrganization() {
        activityState.value?.organization = null
        activityState.value = activityState.value
    }

    fun clearPerson() {
        activityState.value?.person = null
        activityState.value = activityState.value
    }

    fun clearDeal() {
        activityState.value?.deal = null
        activityState.value = activityState.value
        // The write reads activityState.value again inside the coroutine and posts its result to
        // isSaving.
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            activityState.value?.let {
                isSaving.postValue(pdActivityRepository.updateActivityLocal(it))
            }
        }
    }

    fun setNote(note: String) {
        // An empty note is ignored, so this cannot clear the note; any non-empty text, even
        // blanks, is stored.
        if (note.isEmpty()) {
            return
        }
        activityState.value?.note = note
        activityState.value = activityState.value
    }

    fun formatNote(
        newNoteContent: String?,
        spannedOldNoteContent: Spanned,
        noteFormatter: NoteFormatter,
    ): String {
        // A null new content is merged as an empty string.
        return noteFormatter.mergeNoteContent(newNoteContent.orEmpty(), spannedOldNoteContent)
    }

    fun saveActivity() {
        // This is posted before the checks below. When either activity is missing, the method
        // posts false and returns early.
        saveRequestedState.postValue(true)

        val pdActivity = activityState.value
        if (pdActivity == null) {
            CrashReporter.logError(Exception("Activity value is null"))
            saveRequestedState.postValue(false)
            return
        }

        val originalPdActivity = originalActivityState.value
        if (originalPdActivity == null) {
            CrashReporter.logError(Exception("Original activity value is null"))
            saveRequestedState.postValue(false)
            return
        }

        viewModelScope.launchWithDefaultHandler {
            try {
                // Gets both the edited activity and the snapshot, so the helper can see what
                // changed.
                val callSummaryResult = updatePdActivityForCallUseCase.prepareCallSummary(pdActivity, originalPdActivity)

                saveResultState.value = callSummaryResult
            } finally {
                // Runs even when prepareCallSummary throws, so the requested flag always drops
                // back to false.
                saveRequestedState.postValue(false)
            }
        }
    }

    fun buildNoteContent(
        context: Context,
        appendedContent: String,
        noteFormatter: NoteFormatter,
    ): NoteHtmlContent {
        // The screen reaches this through the three-argument formatNote, which keeps the note text
        // and takes only the result's content.
        return noteFormatter.formatToSpanned(context, appendedContent)
    }

    fun loadGuests(activity: PdActivity?) {
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            // A null activity passes a null id to the loader.
            guestsState.postValue(getFileForActivityUseCase.getActivityPdfFile(activity?.getId()))
        }
    }

    fun clearLeadAssociation() {
        activityState.value?.lead = null
        activityState.value = activityState.value
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            activityState.value?.let {
                isSaving.postValue(pdActivityRepository.updateActivityLocal(it))
            }
        }
    }

    /**
     * A null deal clears the link just as clearDeal does, including the local write.
     */
    private fun setDealAssociation(deal: Deal?) {
        activityState.value?.deal = deal
        activityState.value = activityState.value
        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            activityState.value?.let {
                isSaving.postValue(pdActivityRepository.updateActivityLocal(it))
            }
        }
    }

    /**
     * Same as setDealAssociation, for the lead link.
     */
    private fun setLeadAssociation(lead: Lead?) {
        activityState.value?.lead = lead
        activityState.value = activityState.value

        viewModelScope.launchOnDispatcherWithDefaultHandler(coroutineContextProvider.io) {
            activityState.value?.let {
                isSaving.postValue(pdActivityRepository.updateActivityLocal(it))
            }
        }
    }

    /**
     * False whenever the current activity is null, so hasChanges reports true before init has
     * posted anything.
     */
    fun isActivityUnchanged(): Boolean = activityState.value?.equals(originalActivityState.value) ?: false

    fun clearTempFiles() {
        // Uses the logging handler below instead of the default one.
        viewModelScope.launchWithHandler(exceptionHandler) {
            withContext(coroutineContextProvider.io) {
                clearTempFileFromDeviceUseCase.removePdfFileAfterDelay()
            }
        }
    }

    // The screen (CallSummaryFragment) reads the states and actions above under these names.
    val activity: MutableLiveData<PdActivity?>
        get() = activityState

    /** The activity as loaded, whose note fills the editor once. */
    val noteActivity: MutableLiveData<PdActivity?>
        get() = originalActivityState

    val audioFile: MutableLiveData<LinkedFile?>
        get() = guestsState

    /** Whether the follow-up switch starts on; off unless the user turns it on. */
    val shouldTriggerFollowup = MutableLiveData(false)

    val saveResult: MutableLiveData<Pair<Boolean, ActivityWriteType>>
        get() = saveResultState

    val callType: Int
        get() = callSource

    /**
     * These forwarders keep no state of their own; each only calls the matching method above.
     */
    fun setDone(done: Boolean) = setActivityChecked(done)

    fun unlinkDeal() = clearDeal()

    fun unlinkLead() = clearLeadAssociation()

    fun unlinkPerson() = clearPerson()

    fun unlinkOrganization() = clearOrganization()

    fun onPersonSelected(data: Intent) = handlePersonResult(data)

    fun onOrganizationSelected(data: Intent) = handleOrganizationResult(data)

    fun linkDeal(dealLocalId: Long) = loadDealById(dealLocalId)

    fun linkLead(leadLocalId: Long) = loadLeadById(leadLocalId)

    fun save() = saveActivity()

    /**
     * Inverse of isActivityUnchanged, so a null current activity also counts as changed.
     */
    fun hasChanges(): Boolean = !isActivityUnchanged()

    /** Drops the edits (back to the activity as loaded) and the temporary files. */
    fun discardChanges() {
        // Assigns a copy so that later in-place edits leave the snapshot untouched; a null
        // snapshot sets the activity to null.
        activityState.value = originalActivityState.value?.copy()
        clearTempFiles()
    }

    /** The note's html and the text the editor shows for it. */
    fun formatNote(context: Context, note: String, noteFormatter: NoteFormatter): Pair<String, Spanned> =
        note to buildNoteContent(context, note, noteFormatter).content

    /** The note after inserting [content], its mentions refreshed from the editor's text. */
    fun insertContent(content: String, spannedOldNoteContent: Spanned, noteFormatter: NoteFormatter): String =
        formatNote(content, spannedOldNoteContent, noteFormatter)

    /**
     * Replaces the whole object instead of changing the held one, so the screen's object becomes
     * the value that isActivityUnchanged compares; null clears it.
     */
    fun onNoteChanged(activity: PdActivity?) {
        activityState.value = activity
    }

    /**
     * Initialized in declaration order, after the init block has run; only clearTempFiles uses it,
     * and only after construction.
     */
    private val exceptionHandler = LogCoroutineExceptionHandler()

    /**
     * Passes each exception to CrashReporter and does nothing else, so a failed file removal is
     * only logged.
     */
    private class LogCoroutineExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }
}
