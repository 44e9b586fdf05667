/*
 * Drives a business-card scanning screen, from capturing or receiving a card image to saving the
 * person it describes. After launchCamera, onCameraResult passes the activity result code to
 * cameraUtil, and openImagePicker asks cameraUtil to deliver the saved snapshot to loadCardImage.
 * That method decodes the image and runs text recognition, whose callback hands the lines to
 * parseCardData. parseCardData builds a PersonDraft, looks up duplicates, publishes the draft and
 * moves currentStep. processCardScan then stores the person, organization, note and optional
 * image, and sends navigation events through eventChannel. The Compose state fields are what the
 * UI observes, and dependencies are resolved lazily from the Kodein container.
 */
package com.jalvolor.commonfeatures.businesscard

import analytics.AnalyticsFacade
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.ModelData
import com.jalvolor.models.Note
import com.jalvolor.models.PersonDraft
import com.jalvolor.models.Suggestion
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.BusinessCardReader
import com.jalvolor.util.CameraUtil
import com.jalvolor.util.CesSurveyType
import com.jalvolor.util.DateFormatter
import androidx.activity.result.ActivityResult
import core.datetime.Clock2
import core.datetime.JalvolorDateTime
import app.remote.SearchRepository
import app.models.organization.Organization
import app.models.organization.Person
import app.files.LinkedFile
import id.CoroutineContextProvider
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import analytics3.CrashReporter
import app.navigation.NavigationEvent
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import businesscard.BusinessCardReader as BusinessCardParser
import app.resources3.ResourceIds
import router.args.BusinessCardScannerInitArgs
import router.args.BusinessCardScannerResultArgs
import router.args.PersonDetailsArgs
import app.text.StreamUtils
import app.filters.ChangesTrigger
import theme.CuiTheme

/**
 * Holds one scanner session: args.skipTutorial seeds cardEditable and args.postResult decides
 * whether a saved person is returned as a result or opened directly.
 */
class BusinessCardViewModel(
    override val di: DI,
    val args: BusinessCardScannerInitArgs
) : ViewModel(), DIAware {

    /**
     * Bitmap decoded by loadCardImage, kept only as the input to text recognition.
     */
    private var cardBitmap: Bitmap? = null

    // Uri of the last image handed over for scanning.
    var cardUri: Uri? = null
        /**
         * Only loadCardImage sets it; processCardScan reads it to attach the scanned image to the
         * new person.
         */
        private set
    /**
     * Set after decoding, so the reported duration covers recognition and parsing only: a start at
     * 10_000 ms and a parse end at 11_200 ms gives 1200.
     */
    private var scanStartTime: Long? = null

    // Reported together with the scan result analytics event.
    private var cardImported = false

    // Set once an organization from the scanned card has been created for the new person.
    private var cardSaved = false

    /**
     * Its io dispatcher is used by every coroutine this class launches.
     */
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val userSelfStorageHelper: SelfStorage by instance()
    private val sharedSessionPrefs: FeatureFlagStore by instance()
    /**
     * searchByName on this repository fills the draft's personDuplicates in applyDuplicateMatches.
     */
    private val duplicateUseCase: SearchRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val analyticsManager: AnalyticsFacade by instance()
    private val fileRepository: PdFileRepository by instance()
    /**
     * trigger() is called once per save, after the person is stored and before the note and image
     * are added.
     */
    private val changesTrigger: ChangesTrigger by instance()
    private val noteRepository: NoteRepository by instance()

    // Formats the date used in the scan note title.
    private val localeHelper: DateFormatter by instance()

    // Launches the camera and delivers the taken picture.
    private val cameraUtil: CameraUtil by instance()

    // When true, the scanned image is attached to the created person.
    val scanEnabled = mutableStateOf(true)

    /**
     * Values set here are 0 while a snapshot is being delivered, 1 when parsing found no name and
     * 2 when a name was parsed.
     */
    val currentStep = mutableIntStateOf(1)

    // Pair: (networkSuccess, personDuplicates)
    val duplicateState = mutableStateOf<Pair<Boolean, List<Suggestion>>>(Pair(true, emptyList()))

    // True when the parser could not extract any name from the recognized text.
    val parseFailed = mutableStateOf(false)

    val processing = mutableStateOf(false)

    // Raised to ask before leaving the edit step.
    val showExitDialog = mutableStateOf(false)

    // Raised when saving is requested while the parsed card has no name.
    val noContentDetected = mutableStateOf(false)

    // Fields parsed from the recognized text; set only when a name was found.
    val parsedCard = mutableStateOf<PersonDraft?>(null)

    /**
     * A default Channel has no buffer, so each send suspends until eventFlow is collected, and
     * events arrive in the order they were sent.
     */
    private val eventChannel = Channel<NavigationEvent>()
    val eventFlow = eventChannel.receiveAsFlow()

    // Local id of the person created from the card.
    val savedLocalId = mutableStateOf<Long?>(null)
    /**
     * Starts true; it is cleared by init when the warning has not been shown, by a cancelled
     * camera, after parsing, after saving and by the error handler.
     */
    val loadingState = mutableStateOf(true)
    /**
     * Starts from args.skipTutorial; init also forces it true once the image-to-text warning has
     * been acknowledged.
     */
    val cardEditable = mutableStateOf(args.skipTutorial)

    // Handler for exceptions in coroutines.
    private val exceptionHandler = CardCoroutineErrorHandler()

    /**
     * The scanner-opened event is tracked once, at construction, with the context the screen was
     * opened from.
     */
    init {
        // Set entry point for tracking
        analyticsManager.activityEditEvents.trackScannerOpened(args.openedFromContext)
        // With the warning already acknowledged, editing is enabled and loading stays on;
        // otherwise loading is cleared and cardEditable keeps its args value.
        if (sharedSessionPrefs.imageToTextWarningShown) {
            cardEditable.value = true
        } else {
            loadingState.value = false
        }
    }

    /**
     * Takes the current time from Clock2, formats it as a relative date and puts it into the title
     * resource through String.format, so that resource needs a matching placeholder.
     */
    private fun formatScanTitle(localeHelper: DateFormatter, context: Context): String {
        val formattedDate = localeHelper.formatRelativeDate(Date(Clock2.getInstance().currentTimeMillis()))
        return context.getString(ResourceIds.scan_note_title).format(formattedDate)
    }

    // Decodes the picked image and hands it to text recognition; on failure parses an empty result.
    private fun loadCardImage(context: Context, imageUri: Uri) {
        // Any exception from decoding or from starting recognition is logged, and parsing runs
        // with an empty list, the same path as a scan with no text.
        try {
            val source = ImageDecoder.createSource(context.contentResolver, imageUri)
            cardBitmap = ImageDecoder.decodeBitmap(source)
            cardUri = imageUri
            scanStartTime = System.currentTimeMillis()
            // Recognition may report null texts; parseCardData treats null as an empty list.
            cardBitmap?.let { bitmap ->
                BusinessCardReader.recognizeBusinessCards(bitmap, object : BusinessCardReader.BusinessCardsCallback {
                    override fun onBusinessCards(texts: List<String>?) {
                        parseCardData(texts, context)
                    }
                })
            }
        } catch (exeption: Exception) {
            CrashReporter.logException(exeption)
            parseCardData(emptyList(), context)
        }
    }

    private fun parseCardData(businessCardText: List<String>?, context: Context) {
        // Runs on the io dispatcher with exceptionHandler, so a parser exception is logged and
        // ends loading instead of crashing.
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io, exceptionHandler) {
            // Logs the raw recognized lines as JSON for debugging.
            Log.d("BusinessCardReader", "parseBusinessCardData: ${Gson().toJson(businessCardText)}")

            val parsed = BusinessCardParser.parseCard(businessCardText ?: emptyList())
            BusinessCardParser.buildNotes(
                context,
                formatScanTitle(localeHelper, context),
                parsed.organizationWebsite,
                parsed.position,
                parsed
            )

            // The duplicate search finishes before parsedCard is published, so the UI first sees
            // the draft with its personDuplicates already set.
            if (!parsed.name.isNullOrEmpty()) {
                applyDuplicateMatches(parsed)
                parsedCard.value = parsed
            }

            // Any non-empty name advances to step 2; a null or empty name returns to step 1 with
            // parseFailed set, and parsedCard keeps whatever value it had before.
            if (!parsed.name.isNullOrEmpty()) {
                parseFailed.value = false
                currentStep.value = 2
            } else {
                parseFailed.value = true
                currentStep.value = 1
            }
            // Log scan duration
            val scanEndTime = System.currentTimeMillis()
            // When no start time was recorded, the current time is used and the reported duration
            // is about 0.
            val scanStartTime = scanStartTime ?: System.currentTimeMillis()
            val scanDuration = scanEndTime - scanStartTime
            analyticsManager.activityEditEvents.trackScannerResult(scanDuration)
            loadingState.value = false
        }
    }

    /**
     * Builds a LinkedFile for the person, storing a missing size as 0 and the update time equal to
     * the add time, and passes it to prepareAndUploadFile; the result is true whenever no
     * exception is thrown.
     */
    private suspend fun attachDocument(
        person: Person,
        document: Uri?,
        documentName: String?,
        fileSizeInBytes: Long? = null,
        fileType: String? = null
    ): Boolean {
        val file = LinkedFile().apply {
            this.person = person
            url = document?.toString()
            name = documentName
            fileSize = fileSizeInBytes ?: 0L
            this.fileType = fileType
            addTime = JalvolorDateTime.now().timeInSeconds
            updateTime = addTime
        }
        fileRepository.prepareAndUploadFile(file, false)
        return true
    }

    /**
     * A null name gives null and no organization is saved; an empty string still creates one.
     * Owner fields come from the authenticated user and the stored user name.
     */
    private suspend fun createOrganization(name: String?): Organization? {
        if (name != null) {
            val visibility = userSelfStorageHelper.getInt("default.visibility.organization")
            return Organization(ModelData(null), name = name, visibleTo = visibility).apply {
                ownerJalvolorId = sharedSessionPrefs.authenticatedUserId
                ownerName = userSelfStorageHelper.getString("user.name")
                isActive = true
            }
        }
        return null
    }

    /**
     * Builds a Person from the scanned card fields. If the card names an organization, it is
     * saved and linked to the Person.
     */
    private suspend fun createPersonFromItem(item: PersonDraft): Person {
        // The person takes its visibility from the same default organization visibility key.
        val visibility = userSelfStorageHelper.getInt("default.visibility.organization")
        return Person(
            ModelData(null),
            name = item.name,
            visibleTo = visibility,
            phones = item.phone,
            emails = item.email
        ).apply {
            ownerJalvolorId = sharedSessionPrefs.authenticatedUserId
            ownerName = userSelfStorageHelper.getString("user.name")
            isActive = true
        }.also { person ->
            createOrganization(item.organizationName)?.let { org ->
                organizationRepository.updateEntity(org)
                // The organization is linked only after organizationRepository.updateEntity has
                // saved it.
                person.organization = org
                // Reported as the second argument of trackScannerEntitiesCreated in
                // processCardScan.
                cardSaved = true
            }
        }
    }

    /**
     * Creates a pinned note with [noteContent] for the person with [personLocalId] and its
     * organization.
     */
    private suspend fun addNoteForPerson(personLocalId: Long, noteContent: String) {
        // Reloads the stored person in a transaction so that the note links to its saved
        // organization; if no person is found, the note is created with a null person and a null
        // organization.
        val person = personRepository.getByLocalIdInTransaction(personLocalId)
        val organization = person?.organization
        val note = Note(
            ModelData(null),
            noteContent,
            true,
            null,
            null,
            person,
            organization,
            null,
            JalvolorDateTime.now().timeInSeconds,
            0,
            emptyList<Long>(),
            0L
        ).apply {
            setOwnerJalvolorId(sharedSessionPrefs.authenticatedUserId)
        }
        // collect() suspends until the flow returned by createNote completes, so the save does not
        // go on before the note step has finished.
        noteRepository.createNote(note).collect()
    }

    // Looks up possible duplicates of the parsed name and stores them on the draft.
    private suspend fun applyDuplicateMatches(entity: PersonDraft) {
        // A draft without a name keeps its existing personDuplicates.
        entity.name?.let { parsedName ->
            entity.personDuplicates = duplicateUseCase.searchByName(parsedName)
        }
    }

    /**
     * Resolves [remoteId] to the organization's local id. Returns null if [remoteId] is 0 or
     * no organization is found.
     */
    suspend fun findOrganizationLocalId(remoteId: Long): Long? {
        // A remote id of 0 is treated as no id, and no lookup is done.
        if (remoteId == 0L) return null
        val org = organizationRepository.getByJalvolorId(remoteId)
            ?: return null
        return org.id
    }

    /** Person counterpart to [findOrganizationLocalId]. */
    suspend fun findPersonLocalId(remoteId: Long): Long? {
        if (remoteId == 0L) return null
        // Resolved through refreshOrDelete; a null result gives null.
        val person = personRepository.refreshOrDelete(remoteId)
            ?: return null
        return person.id
    }

    /**
     * A code other than RESULT_OK ends the loading state; the code is passed to cameraUtil in
     * every case.
     */
    fun onCameraResult(resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) {
            loadingState.value = false
        }
        cameraUtil.setPendingResultCode(resultCode)
    }

    /**
     * Pops the scanner first, then opens the person detail screen with the follow-up tooltip. The
     * launch has no exception handler.
     */
    fun emitCardEvent(localPersonId: Long) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io) {
            eventChannel.send(NavigationEvent.PopBackStack)
            eventChannel.send(
                NavigationEvent.NavigateToPersonDetail(
                    PersonDetailsArgs(
                        personLocalId = localPersonId,
                        openedFromContext = "business card scanner",
                        showFollowUpActionTooltip = true
                    )
                )
            )
        }
    }

    /**
     * Saves the parsed card as a new Person together with its organization, note and, when
     * [scanEnabled] is set, the scanned image. Afterwards either posts the result, opens the
     * CES survey or navigates to the new person.
     */
    fun processCardScan() {
        // This check runs synchronously: a missing draft or an empty name raises
        // noContentDetected, and nothing is saved.
        if (parsedCard.value?.name.isNullOrEmpty()) {
            noContentDetected.value = true
            return
        }

        viewModelScope.launchOnDispatcher(coroutineContextProvider.io, exceptionHandler) {
            loadingState.value = true
            // Maps the new person's local id to the draft's notes; a null notes value means no
            // note is added.
            val newNotePersonAndContent = mutableMapOf<Long, String?>()

            // The draft is read again inside the coroutine; if it is null by now, the coroutine
            // returns without saving.
            val personDraft = parsedCard.value ?: return@launchOnDispatcher

            val person = createPersonFromItem(personDraft)
            personRepository.updateEntity(person)
            // The id is read after updateEntity. With a null id, the note and navigation are
            // skipped, but the image may still be attached.
            val createdId = person.id
            if (createdId != null) {
                newNotePersonAndContent[createdId] = personDraft.notes
            }

            changesTrigger.trigger()

            createdId?.let { personId ->
                newNotePersonAndContent[personId]?.let { addNoteForPerson(personId, it) }
            }

            // The file name for the attachment is derived from cardUri, the last image that was
            // loaded.
            if (this@BusinessCardViewModel.scanEnabled.value) {
                attachDocument(person, cardUri, StreamUtils.getFileName(cardUri))
            }

            loadingState.value = false
            // The first count is always 0; cardSaved tells whether an organization was created.
            analyticsManager.activityEditEvents.trackScannerEntitiesCreated(0, cardSaved, cardImported)
            if (createdId != null) {
                // With postResult, the new id is returned under the "businessCardResult" key and
                // the screen pops; otherwise the id is stored and either the CES survey or the
                // person detail is opened.
                if (args.postResult) {
                    person.id?.let {
                        eventChannel.send(NavigationEvent.ResultAndPop("businessCardResult", BusinessCardScannerResultArgs(it)))
                    }
                } else {
                    savedLocalId.value = createdId
                    if (shouldShowCardPrompt()) {
                        eventChannel.send(NavigationEvent.NavigateToGarsaNorScore(tag = CesSurveyType.BUSINESS_CARD.getTag()))
                    } else {
                        emitCardEvent(createdId)
                    }
                }
            }
        }
    }

    /**
     * Stores the flag that init reads in the next session to decide between edit mode and showing
     * the warning.
     */
    fun setDoNotShow(doNotShow: Boolean) {
        sharedSessionPrefs.imageToTextWarningShown = doNotShow
    }

    fun getUserSettings(): CuiTheme {
        return sharedSessionPrefs.cuiTheme
    }

    /**
     * Checked after every save through the BUSINESS_CARD survey type and the shared preferences.
     */
    fun shouldShowCardPrompt(): Boolean = CesSurveyType.BUSINESS_CARD.shouldShow(sharedSessionPrefs)

    /** Shows the loading state and launches the camera. */
    fun launchCamera(context: Context, cameraResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        // Loading stays on until onCameraResult reports a non-OK code or parsing finishes.
        loadingState.value = true
        cameraUtil.launchCamera(context, cameraResultLauncher, null)
    }

    /**
     * Sets step 0, then asks cameraUtil to deliver its pending snapshot; the listener loads the
     * image and returns true.
     */
    fun openImagePicker(context: Context) {
        currentStep.value = 0
        cameraUtil.deliverPendingResult(context, object : CameraUtil.CameraListener() {
            override fun onSnapshotSaved(localImageUri: Uri, snapshotFileName: String): Boolean {
                loadCardImage(context, localImageUri)
                return true
            }
        })
    }

    /**
     * Exceptions in coroutines launched with this handler are logged, end the loading state and
     * are not rethrown to the caller.
     */
    inner class CardCoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Installed only on the parse and save coroutines: it logs the error and clears
         * loadingState so the UI does not stay in the loading state.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
            loadingState.value = false
        }
    }
}
